/*
 * Wraps the xUtils3 HTTP client behind one shared instance: xGet, xPost and xRequest each pass the
 * caller's RequestParams to x.http(). Each supplies an inner callback that logs the URL, headers,
 * parameters and result through Loger, then forwards every event to the caller's CommonCallback.
 * xPost and xRequest can show a MyDialog "Loading..." box before sending, and they close it on
 * success, error or cancel, so the caller never dismisses it. xGet shows no dialog, but it toasts
 * when a failure is not an HttpException. The network check reads the context field of the shared
 * instance.
 */
package com.priletor.android.business.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.toolkit.MyDialog;

import javax.net.ssl.SSLContext;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class xHttp {

    private static final String TAG = "HttpXUtils3Manager";
    private static SSLContext s_sSLContext = null;

    private ConnectivityManager manager;
    private Context context;
    /**
     * 单例
     */
    public static xHttp getInstance() {
        // Returns the same object on every call. The holder class below is loaded, and the
        // instance built, only on the first call, and the JVM runs that class initialization once,
        // so concurrent first calls still get a single instance.
        return xHttpHolder.instance;
    }



    private static class xHttpHolder {
        private static xHttp instance = new xHttp();
    }

    /**
     * get请求
     * @param context
     * @param isDialog
     * @param params
     */
    public void xGet(final Context context, final boolean isDialog, final RequestParams params
            ,final Callback.CommonCallback<String> commonCallback){
        // The Cancelable returned by get() is dropped, so a GET started here cannot be aborted by
        // the caller. All results arrive only through the inner callback.
        x.http().get(params,new Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String s) {
                if(context != null){
                }
                Loger.e("GET--url:" + params.getUri());
                Loger.e("GET--Headers:" + String.valueOf(params.getHeaders()));
                Loger.e("GET--Params:" + String.valueOf(params.getQueryStringParams()));
                Loger.e("GET--请求成功："+s);
                // The caller's onSuccess runs after the log lines, so the logged body is exactly
                // the string passed on.
                commonCallback.onSuccess(s);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if(context != null) {
                }
                // Here the caller's onError runs first, and the logging and toast below follow it.
                commonCallback.onError(throwable,isOnCallback);
                // An HttpException carries a status code, which is logged as Code. Any other
                // throwable is treated as a connectivity problem: only its message is logged, and
                // a toast is shown when a context was given.
                if (throwable instanceof HttpException){
                    HttpException ex = (HttpException) throwable;
                    Loger.e("GET--请求失败:url="+params.getUri());
                    Loger.e("GET--Headers:" + String.valueOf(params.getHeaders()));
                    Loger.e("GET--Params:" + String.valueOf(params.getQueryStringParams()));
                    Loger.e("GET--请求失败:Message="+ex.getMessage()+"--b:"+isOnCallback);
                    Loger.e("GET--请求失败:LocalizedMessage="+ex.getLocalizedMessage()+"--b:"+isOnCallback);
                    Loger.e("GET--请求失败:Code="+ex.getCode()+"--b:"+isOnCallback);
                }else{
                    Loger.e("GET--请求失败:url="+params.getUri());
                    Loger.e("GET--Headers:" + String.valueOf(params.getHeaders()));
                    Loger.e("GET--Params:" + String.valueOf(params.getQueryStringParams()));
                    Loger.e("GET--Message:"+throwable.getMessage());
                    if (context != null) {
                        Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Loger.e("GET--请求取消："+e.getMessage());
                commonCallback.onCancelled(e);
            }

            @Override
            public void onFinished() {
                // Only passed through, with no logging or cleanup done here.
                commonCallback.onFinished();
            }
        });
    }

    /**
     * post请求
     * @param context
     * @param isDialog 是否弹出dialog
     * @param params
     * @param commonCallback
     * @return
     */
    public Callback.Cancelable xPost(final Context context, final boolean isDialog, final RequestParams params
            , final Callback.CommonCallback<String> commonCallback) {
        // The dialog is created only when a context is given and isDialog is true. Every later
        // dismiss repeats that same two-part test, so myDialog is not null whenever dismiss is
        // called on it.
        final MyDialog myDialog = context == null || !isDialog ? null : MyDialog.getMyDialog(context).setMessage("Loading...");
        if(myDialog != null)
            myDialog.show();
           // The Cancelable from xUtils is returned so the caller can abort the POST. A cancel
           // arrives in onCancelled below, which also closes the dialog.
           Callback.Cancelable post=  x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                if(context != null && isDialog){
                    myDialog.dismiss();
                }
                // The caller's onSuccess runs before the logging here, the reverse of the order in
                // xGet.
                commonCallback.onSuccess(s);
                Loger.e("POST--url:" + params.getUri());
                Loger.e("POST--Headers:" + String.valueOf(params.getHeaders()));
                // POST logs getStringParams, while GET logs getQueryStringParams.
                Loger.e("POST--Params:" + String.valueOf(params.getStringParams()));
                Loger.e("POST--请求成功："+s);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (throwable instanceof HttpException){
                    HttpException ex = (HttpException) throwable;
                    Loger.e("POST--请求失败:url="+params.getUri());
                    Loger.e("POST--Headers:" + String.valueOf(params.getHeaders()));
                    Loger.e("POST--Params:" + String.valueOf(params.getStringParams()));
                    Loger.e("POST--请求失败:Message="+ex.getMessage()+"--b:"+isOnCallback);
                    Loger.e("POST--请求失败:LocalizedMessage="+ex.getLocalizedMessage()+"--b:"+isOnCallback);
                    Loger.e("POST--请求失败:Code="+ex.getCode()+"--b:"+isOnCallback);
                }else{
                    Loger.e("POST--请求失败:url="+params.getUri());
                    Loger.e("POST--Headers:" + String.valueOf(params.getHeaders()));
                    Loger.e("POST--Params:" + String.valueOf(params.getStringParams()));
                    Loger.e("POST--Message:"+throwable.getMessage());

                }
                // The dialog is closed after logging and before the caller's onError runs, so the
                // Loading box is gone when the caller reacts to the failure.
                if(context != null && isDialog){
                    myDialog.dismiss();
                }
                commonCallback.onError(throwable,isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Loger.e("POST--请求取消："+e.getMessage());
                if(context != null && isDialog){
                    myDialog.dismiss();
                }
                commonCallback.onCancelled(e);
            }

            @Override
            public void onFinished() {
                commonCallback.onFinished();
            }
        });
        return post;
    }

    /**
     * 按指定请求方式发送请求
     * @param context
     * @param isDialog 是否弹出dialog
     * @param method
     * @param params
     * @param commonCallback
     */
    public void xRequest(final Context context,  final boolean isDialog, final HttpMethod method, final RequestParams params
            , final Callback.CommonCallback<String> commonCallback) {
        // As in xPost, the dialog exists only when a context is given and isDialog is true, and
        // it is closed on success, error and cancel.
        final MyDialog myDialog = context == null || !isDialog ? null : MyDialog.getMyDialog(context).setMessage("Loading...");
        if(myDialog != null){
            myDialog.show();
        }
        // Sends with whatever HttpMethod the caller passes. Unlike xPost, the Cancelable is not
        // handed back.
        x.http().request(method, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                if(context != null && isDialog){
                    myDialog.dismiss();
                }
                // Log lines are prefixed with the method, so output from a request made through
                // this path shows which verb was used.
                Loger.e(method+"--url:" + params.getUri());
                Loger.e(method+"--Headers:" + String.valueOf(params.getHeaders()));
                Loger.e(method+"--Params:" + String.valueOf(params.getQueryStringParams()));
                Loger.e(method+"--请求成功："+s);
                commonCallback.onSuccess(s);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (throwable instanceof HttpException){
                    HttpException ex = (HttpException) throwable;
                    Loger.e(method+"--请求失败:url="+params.getUri());
                    Loger.e(method+"--Headers:" + String.valueOf(params.getHeaders()));
                    Loger.e(method+"--Params:" + String.valueOf(params.getQueryStringParams()));
                    Loger.e(method+"--请求失败:Message="+ex.getMessage()+"--b:"+isOnCallback);
                    Loger.e(method+"--请求失败:LocalizedMessage="+ex.getLocalizedMessage()+"--b:"+isOnCallback);
                    Loger.e(method+"T--请求失败:Code="+ex.getCode()+"--b:"+isOnCallback);
                }else{
                    Loger.e(method+"--请求失败:url="+params.getUri());
                    Loger.e(method+"--Headers:" + String.valueOf(params.getHeaders()));
                    // This branch logs both getStringParams and getQueryStringParams, while the
                    // other branches log only the query-string form.
                    Loger.e(method+"--Params:" + String.valueOf(params.getStringParams()));
                    Loger.e(method+"--Params:" + String.valueOf(params.getQueryStringParams()));
                    Loger.e(method+"--请求失败:Message="+throwable.getMessage());
                }
                if(context != null  && isDialog) {
                    myDialog.dismiss();
                }
                commonCallback.onError(throwable,isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Loger.e(method+"--请求取消："+e.getMessage());
                if(context != null && isDialog){
                    myDialog.dismiss();
                }
                commonCallback.onCancelled(e);
            }

            @Override
            public void onFinished() {
                commonCallback.onFinished();
            }
        });
    }


    /**
     * Returns true only when ConnectivityManager reports an active network whose info says it is
     * available; with no active network the result is false.
     */
    private boolean checkNetworkState() {
        Toast.makeText(xHttp.getInstance().context, "网络未连接", Toast.LENGTH_SHORT).show();
        boolean flag = false;
        Loger.e("----------------------------------------------");
        manager = (ConnectivityManager) xHttp.getInstance().context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo() returns null when no network is active, and the null test guards
        // the second call.
        if (manager.getActiveNetworkInfo() != null)
            flag = manager.getActiveNetworkInfo().isAvailable();

        if (!flag)
            Toast.makeText(xHttp.getInstance().context, "网络未连接", Toast.LENGTH_SHORT).show();
        return flag;
    }
}
