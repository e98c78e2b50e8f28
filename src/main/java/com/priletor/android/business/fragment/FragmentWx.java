/*
 * Requests a payment link of type "wx_pub_qr" for the stored amount and merchant, and shows it as
 * a QR code. onCreateView inflates the layout, picks a timestamped JPEG path and calls qrhttp. On
 * a "0000" response a worker thread has QRCodeUtil write the code for the returned url to that
 * file, adding a logo if the checkbox is ticked. The file is then decoded and set on the ImageView
 * through the view's message queue.
 */
package com.priletor.android.business.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priletor.android.business.R;
import com.priletor.android.business.data.QrscData;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.toolkit.QRCodeUtil;
import com.priletor.android.business.view.PreferenceUtils;

import java.io.File;
import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class FragmentWx extends Fragment {
    private ImageView imageView;
    private String filePath;
    private CheckBox addLogoCB;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is a fresh local set to null, so the check always passes and every onCreateView
        // call inflates and fetches again.
        View mView = null;
        if (null == mView) {
            if (null == inflater) {
                return null;
            }
            mView = inflater.inflate(R.layout.fgwx, null);
            PreferenceUtils.getPrefString(getContext(),"userinfo","zfmoney","");
            imageView= (ImageView) mView.findViewById(R.id.create_qr_iv);
            // The checkbox is read only when the worker thread runs, so ticking it later does not
            // change an image already generated.
            addLogoCB = (CheckBox) mView.findViewById(R.id.create_qr_addLogo);
            // 文件路径
            filePath = getFileRoot(getContext()) + File.separator
                    + "qr_" + System.currentTimeMillis() + ".jpg";
            qrhttp();

        }

        return mView;
    }

    private void qrhttp() {
        Loger.e("-------------------------------------");
        // The amount and merchant come from "userinfo" preferences and are sent as pay and
        // merchantId.
        String zfmoney= PreferenceUtils.getPrefString(getContext(), "userinfo", "zfmoney", "");
        String newMerchantId= PreferenceUtils.getPrefString(getContext(), "userinfo", "newMerchantId", "");
        RequestParams params = new RequestParams(Constants.QRSC);
        params.addQueryStringParameter("pay",zfmoney);
        params.addQueryStringParameter("merchantId",newMerchantId);
        // The type value picks the payment channel; FragmentZfb calls the same endpoint with
        // "alipay_qr".
        params.addQueryStringParameter("type","wx_pub_qr");

        Loger.e("-------------------------------------");

        xHttp.getInstance().xGet(getContext(), true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Loger.e("c成功====");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("resCode").equals("0000")) {
                        //json数据解析
                        Gson gson=new Gson();
                        Type type=new TypeToken<QrscData>(){}.getType();
                        // final so the worker thread below can capture it.
                        final QrscData qd=gson.fromJson(result,type);
                        // QR encoding and writing the file run on a new thread to keep that work
                        // off the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Concatenating with "" turns a null url into the text "null"
                                // rather than throwing. The image is 1500 by 1500 pixels.
                                boolean success = QRCodeUtil.createQRImage( ""+qd.getUrl(), 1500, 1500,
                                        addLogoCB.isChecked() ? BitmapFactory.decodeResource(
                                                imageView.getResources(), R.mipmap.logo_12): null, filePath);
                                // If creating the image fails, nothing is shown and no error is
                                // reported.
                                if (success) {
                                    // Posted through the view, which works after the fragment is
                                    // detached too; getActivity() is null then.
                                    imageView.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // The bitmap is read back from the file just written,
                                            // so the file path links the worker and the UI step.
                                            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                                            imageView.setImageBitmap(bitmap);
                                        }
                                    });
                                }
                            }
                        }).start();
                        Log.e("=================接口数据", result);
                    }else if (jsonObject.optString("resCode").equals("403")){

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                Log.e("接口数据", result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 获取文件存储路径
     */
    private String getFileRoot(Context context) {
        // Uses the app's external files directory when storage is mounted and that directory
        // exists, otherwise internal files storage. getExternalFilesDir can return null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }


}
