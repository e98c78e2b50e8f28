/*
 * Runs a merchant dashboard screen. On creation it reads the app version and asks the server
 * whether an update is needed, registers the push registration ID, and then loads the merchant
 * list. From that list it loads one day's transaction summary, which fills the stats, the shop
 * name and the banner. Pull-to-refresh, showing the fragment again, picking a date and each
 * MyEvent1 all rerun this list-then-summary chain through shhttp. The last summary is kept in qd
 * so the two popups can split amounts and order counts into online and offline parts. The picked
 * date lives in str and is sent as a whole-day range, with null meaning today.
 */
package com.priletor.android.business.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priletor.android.business.CustomDrawerLayout;
import com.priletor.android.business.R;
import com.priletor.android.business.activity.HistoricalprofitActivity;
import com.priletor.android.business.activity.ReceivablesActivity;
import com.priletor.android.business.activity.SettingActivity;
import com.priletor.android.business.activity.SignActivity;
import com.priletor.android.business.adapter.NumericWheelAdapter;
import com.priletor.android.business.data.BanbenhaoData;
import com.priletor.android.business.data.BusinesslistingsData;
import com.priletor.android.business.data.TransactionData;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.pullview.PullToRefreshLayout;
import com.priletor.android.business.pullview.PullableScrollView;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.toolkit.GlideImageLoader;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.toolkit.MyEvent1;
import com.priletor.android.business.up.UpdateManger1;
import com.priletor.android.business.view.PreferenceUtils;
import com.priletor.android.business.widget.WheelView;
import com.youth.banner.Banner;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Handles clicks for every tappable view on the dashboard and takes pull-to-refresh callbacks from
 * the layout's PullToRefreshLayout.
 */
public class Fragment4 extends Fragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    private RelativeLayout imageView,rl_phone,rl_zsj;
    private CustomDrawerLayout person_drawer_layout;
    private FragmentManager fragmentManager;
    private SlidingMenuNewFragment slidingMenuFragment;
    private ImageView im_touxiang;
    private Banner im_fengmian;
    private TextView tv_jyje,tv_shoukuan,tv_dpdjl,tv_jyds, tv_fxje, tv_splll,tv_newname,text,tv_t2,tv_t4;
    /**
     * Last transaction summary parsed in jinehttp; it stays null until the first successful
     * summary response, and both popups read their figures from it.
     */
    private TransactionData qd;
    private ImageView fanhui;
    /**
     * Merchant ID of the first entry in the last merchant list; jinehttp uses it only while no
     * newMerchantId preference is stored.
     */
    private String stringid;
    private List<BusinesslistingsData.ResultListBean> BusinesslistingsDatas = new ArrayList<>();
    private LinearLayout linearLayout,linearLayout2;
    /**
     * One PopupWindow shared by the amount and order-count popups, so opening either one replaces
     * the other; the touch handlers set it back to null after dismissing it.
     */
    private PopupWindow popupwindow;
    //时间选择
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private WheelView hour;
    private WheelView mins;
    /**
     * Date chosen in the date dialog as year-month-day with unpadded month and day; null until a
     * date is confirmed, and jinehttp then falls back to today.
     */
    private String str;
    /**
     * Current month (1-12) and day of month, captured each time the date dialog opens and read
     * later by its OK handler to reject future dates.
     */
    int curMonth;
    int curDate;
    /**
     * Update download URL, latest version code and force flag, all filled from the version-check
     * response in bbgxhttp1.
     */
    private String Url;
    private String code;
    private int Force;
     /**
      * Installed app version name, set by getVersionName before bbgxhttp1 sends it as the version
      * parameter.
      */
     private String  version;
   private UpdateManger1 mUpdateManger;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is a fresh local, so the null check always passes and every call inflates a new
        // view tree.
        View mView = null;

        if (null == mView) {
            if (null != inflater) {
                mView = inflater.inflate(R.layout.fg4, null);
                // The child fragment manager must be assigned before initSlideFragment, which uses
                // it to place the side menu.
                fragmentManager = getChildFragmentManager();
                person_drawer_layout = (CustomDrawerLayout) mView.findViewById(R.id.person_drawer_layout);
                initSlideFragment();
                // Registration here is paired with the unregister in onDestroy; between the two,
                // every posted MyEvent1 reaches onEvent and onEventMainThread.
                EventBus.getDefault().register(this);
                View subLayout = mView.findViewById(R.id.activity_person_main_view);
                // The return value is discarded, so this lookup has no effect on any field.
                mView.findViewById(R.id.slide_drawer);
                fanhui= (ImageView) subLayout.findViewById(R.id.fanhui);
                im_touxiang= (ImageView) subLayout.findViewById(R.id.im_touxiang);
                im_touxiang.setOnClickListener(this);
                im_fengmian= (Banner) subLayout.findViewById(R.id.im_fengmian);
                imageView= (RelativeLayout) subLayout.findViewById(R.id.imageView);
                tv_jyje= (TextView) subLayout.findViewById(R.id.tv_jyje);
                tv_shoukuan= (TextView) subLayout.findViewById(R.id.tv_shoukuan);
                tv_jyds= (TextView) subLayout.findViewById(R.id.tv_jyds);
                tv_fxje= (TextView) subLayout.findViewById(R.id.tv_fxje);
                tv_splll= (TextView) subLayout.findViewById(R.id.tv_splll);
                tv_dpdjl= (TextView) subLayout.findViewById(R.id.tv_dpdjl);
                text= (TextView) subLayout.findViewById(R.id.text);
                tv_newname= (TextView) subLayout.findViewById(R.id.tv_newname);
                linearLayout2= (LinearLayout) subLayout.findViewById(R.id.linearLayout2);
                linearLayout= (LinearLayout) subLayout.findViewById(R.id.linearLayout);
                rl_phone= (RelativeLayout) subLayout.findViewById(R.id.rl_phone);
                rl_zsj= (RelativeLayout) subLayout.findViewById(R.id.rl_zsj);
                rl_zsj.setOnClickListener(this);
                fanhui.setOnClickListener(this);
               im_touxiang.setOnClickListener(this);
                imageView.setOnClickListener(this);
                rl_phone.setOnClickListener(this);
                linearLayout2.setOnClickListener(this);
                linearLayout.setOnClickListener(this);
                tv_shoukuan.setOnClickListener(this);
                PullToRefreshLayout refreshView = (PullToRefreshLayout) mView.findViewById(R.id.refresh_view);
                //设置下拉刷新监听
                refreshView.setOnRefreshListener(this);
                // getVersionName also starts the version check, so that request goes out before
                // the registration and merchant-list requests; a PackageManager failure is only
                // printed and the rest of setup still runs.
                try {
                    getVersionName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sbhhttp();
                shhttp();
           }
        }

        return mView;
    }
    /**
     * EventBus calls this on the thread that posted the event, and it reloads the merchant list
     * and summary; onEventMainThread below receives the same event on the main thread but only
     * logs it.
     */
    public void onEvent(MyEvent1 event) {
        Loger.e("12222", "22" + event.getContent());
        shhttp();
    }
    public void onEventMainThread(MyEvent1 event){
        Loger.e("1333", "33333"+ event.getContent());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * First step of the data chain. It fetches the merchant list with the stored token, saves the
     * first merchant's ID in stringid and then calls jinehttp, so the summary always follows a
     * successful list response.
     */
    private void shhttp() {
        String token = PreferenceUtils.getPrefString(getContext(), "userinfo", "token", "");
        RequestParams params = new RequestParams(Constants.SHLB);
        params.addQueryStringParameter("token", token);
        xHttp.getInstance().xGet(getContext(), true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("接口数据", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only "0000" continues the chain and "403" sends the user to sign in again;
                    // any other code is ignored and the screen keeps its old values.
                    if (jsonObject.optString("resCode").equals("0000")) {
                        ////成功解析
                        Gson gson = new Gson();
                        Type type = new TypeToken<BusinesslistingsData>() {
                        }.getType();
                        BusinesslistingsData qd = gson.fromJson(result, type);
                        BusinesslistingsDatas = qd.getResultList();
                        // An empty result list makes get(0) throw, and the catch below swallows
                        // it, so jinehttp is not called for that response.
                        stringid = BusinesslistingsDatas.get(0).getMerchantId();
                        jinehttp();
                        Loger.e("-------------------------------------让人突然----------");
                    }else if (jsonObject.optString("resCode").equals("403")) {//token过期
                        Intent it1 = new Intent();
                        it1.setClass(getContext(), SignActivity.class);
                        startActivity(it1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("接口数据", result);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {}
            @Override
            public void onCancelled(Callback.CancelledException cex) {}
            @Override
            public void onFinished() {}
        });
    }
    /**
     * Sends this device's push registration ID to the server with type 1, tied to the stored
     * token; the response only decides between logging and going to the sign-in screen.
     */
    private void sbhhttp() {
        //调用此方法后返回Registration And 每部手机都有一个ID
        final String registrationId = JPushInterface.getRegistrationID(getContext());
        Loger.e("registrationId========"+registrationId);
        String token = PreferenceUtils.getPrefString(getContext(), "userinfo", "token", "");
        RequestParams params = new RequestParams(Constants.SBH);
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("number", registrationId);
        params.addQueryStringParameter("type","1");//1为安卓
        xHttp.getInstance().xGet(getContext(), true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("接口数据", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("resCode").equals("0000")) {
                        Loger.e("成功");
                    }else if (jsonObject.optString("resCode").equals("403")) {//token过期
                        Intent it1 = new Intent();
                        it1.setClass(getContext(), SignActivity.class);
                        startActivity(it1);
                    } else {
                        Loger.e("失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("接口数据", result);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {}
            @Override
            public void onCancelled(Callback.CancelledException cex) {}
            @Override
            public void onFinished() {}
        });
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            Loger.e("f33333333333=========");
        } else {
            Loger.e("f3f3f3f3f3f3f3f3f3f3f33f3f3=========");
            shhttp();
        }
    }
    /**
     * Loads the transaction summary for one merchant and one day, then fills the stat texts, the
     * shop name, the banner and the dianpuname preference.
     */
    private void jinehttp() {
        String token = PreferenceUtils.getPrefString(getContext(), "userinfo", "token", "");
        String newMerchantId = PreferenceUtils.getPrefString(getContext(), "userinfo", "newMerchantId", "");
        SimpleDateFormat sDateFormat    =   new SimpleDateFormat("yyyy-MM-dd");
        String    date    =    sDateFormat.format(new    Date());
        RequestParams params = new RequestParams(Constants.TRANSACTION);
        params.addQueryStringParameter("token", token);
        Loger.e("newMerchantId"+newMerchantId);
        // The first call with no stored newMerchantId saves stringid into that preference, so
        // every later call, including qyqdhttp, uses the stored ID rather than a newer list
        // result.
        if (newMerchantId.length() == 0) {
            params.addQueryStringParameter("merchantId", stringid);
            PreferenceUtils.setPrefString(getContext(), "userinfo", "newMerchantId", stringid);
        } else {
            params.addQueryStringParameter("merchantId", newMerchantId);
        }
        Loger.e("newtime----"+str);
        // The range covers the whole day from 0:00:00 to 23:59:59. Today is formatted as
        // yyyy-MM-dd with zero padding, while a picked date in str is unpadded; for example, month
        // index 2 and day index 4 give "-3-5".
        if (str == null) {
            params.addQueryStringParameter("endTime",date+" 23:59:59");
            params.addQueryStringParameter("startTime",date+" 0:00:00");
        } else {
            params.addQueryStringParameter("endTime",str+" 23:59:59");
            params.addQueryStringParameter("startTime",str+" 0:00:00");
        }
        xHttp.getInstance().xGet(getContext(), true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("接口数据", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("resCode").equals("0000")) {
                        ////成功解析
                        Gson gson = new Gson();
                        Type type = new TypeToken<TransactionData>() {
                        }.getType();
                        qd = gson.fromJson(result, type);
                        tv_jyje.setText(qd.getModel().getAmount()+"");
                        tv_jyds.setText(qd.getModel().getOrderAmount()+"");//交易单数
                        tv_dpdjl.setText(qd.getModel().getMerchantClick()+"");
                        tv_splll.setText(qd.getModel().getVideoClick()+"");
                        tv_fxje.setText(qd.getModel().getCashBack()+"");
                        text.setText(qd.getModel().getName()+"");
                        // The banner takes one picture URL per entry of the merchant's banner
                        // list, turns every 3000 ms and loads images through Glide; an empty list
                        // still calls start with no images.
                        List tupianlist = new ArrayList<>();
                        for (int i = 0; i < qd.getModel().getBannerMerchantList().size(); i++) {
                            String ss = qd.getModel().getBannerMerchantList().get(i).getPic();
                            tupianlist.add(ss);
                        }
                        im_fengmian.setImages(tupianlist).setDelayTime(3000).setImageLoader(new GlideImageLoader()).start();
                        PreferenceUtils.setPrefString(getContext(), "userinfo", "dianpuname", qd.getModel().getName());
                        Log.e("=================接口数据", result);
                    }else if (jsonObject.optString("resCode").equals("403")) {//token过期
                        Intent it1 = new Intent();
                        it1.setClass(getContext(), SignActivity.class);
                        startActivity(it1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("接口数据", result);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {}
            @Override
            public void onCancelled(Callback.CancelledException cex) {}
            @Override
            public void onFinished() {}
        });
    }
    /**
     * Puts a new SlidingMenuNewFragment into slide_container through the child fragment manager;
     * each call replaces whatever menu fragment was there.
     */
    private void initSlideFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        slidingMenuFragment = new SlidingMenuNewFragment();
        transaction.replace(R.id.slide_container, slidingMenuFragment).commit();
    }
    //打开侧滑菜单
    public void openSlideMenu() {
        person_drawer_layout.openDrawer(Gravity.LEFT);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The view named fanhui opens SettingActivity; it does not leave the screen.
            case R.id.fanhui:
                Intent it=new Intent();
                it.setClass(getContext(), SettingActivity.class);
                startActivity(it);
                break;
            case R.id.imageView:
                showDateDialog();
                break;
            case R.id.tv_shoukuan:
                qyqdhttp();
                break;
            case R.id.im_touxiang:
                openSlideMenu();
                break;
            // Each popup tap toggles: if the shared popup is showing it is dismissed, otherwise a
            // new one is built and shown 5 px below the tapped view. A tap on the other layout
            // while one is open only closes it.
            case R.id.linearLayout:
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    initmPopupWindowView();
                    popupwindow.showAsDropDown(v, 0, 5);
                }
                break;
            case R.id.linearLayout2:
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    initmPopupWindowView1();
                    popupwindow.showAsDropDown(v, 0, 5);
                }
                break;
            case R.id.rl_zsj:
                Intent intent2=new Intent();
                intent2.setClass(getContext(), HistoricalprofitActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_phone:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000-000-000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }

    }
    //收款
    private void qyqdhttp() {
        // Asks the server whether collecting payment is allowed for the stored merchant ID. This
        // ID is empty until jinehttp has stored one.
        String token = PreferenceUtils.getPrefString(getContext(), "userinfo", "token", "");
        String newMerchantId = PreferenceUtils.getPrefString(getContext(), "userinfo", "newMerchantId", "");
        RequestParams params = new RequestParams(Constants.QYQD);
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("merchantId",newMerchantId);
        xHttp.getInstance().xGet(getContext(), true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("接口数据", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any code other than "0000", 403 included, is read as a BusinesslistingsData
                    // only to show its resDesc in a toast; it does not go to the sign-in screen.
                    if (jsonObject.optString("resCode").equals("0000")) {
                        ////成功解析
                        Intent intent3 = new Intent();
                        intent3.setClass(getContext(), ReceivablesActivity.class);
                        startActivity(intent3);
                    } else {
                        Gson gson = new Gson();
                        Type type = new TypeToken<BusinesslistingsData>() {
                        }.getType();
                        BusinesslistingsData qd = gson.fromJson(result, type);
                        Toast.makeText(getContext(), qd.getResDesc() + "", Toast.LENGTH_SHORT).show();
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
     * 初始化popmenu
     */
    public void initmPopupWindowView() {
        // 获取自定义布局文件popview_item.xml的视图
        View customView = getActivity().getLayoutInflater().inflate(R.layout.popview_item, null, false);
        // 创建PopupWindow实例
        popupwindow = new PopupWindow(customView, 350, 450);
        // Focusable plus outside-touchable lets a tap outside the 350 by 450 px popup close it.
        popupwindow.setFocusable(true);
        popupwindow.setTouchable(true);
        popupwindow.setOutsideTouchable(true);
        // A touch anywhere on the popup content also closes it and nulls the field, so the next
        // tap on the layout rebuilds it.
        customView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                return false;
            }
        });
        TextView view1 = (TextView) customView.findViewById(R.id.tv_t1);
        tv_t2 = (TextView) customView.findViewById(R.id.tv_t2);
        TextView view2 = (TextView) customView.findViewById(R.id.tv_t3);
        tv_t4 = (TextView) customView.findViewById(R.id.tv_t4);
        // If no summary has loaded yet, qd is null and the exception is swallowed, so the popup
        // shows the layout's default texts.
        try {
            tv_t2.setText(qd.getModel().getOnLineAmount() + "");
            tv_t4.setText(qd.getModel().getOffLineAmount() + "");
        } catch (Exception e) {}

    }
    /**
     * Same popup as initmPopupWindowView but built from popview_item1, and it shows online and
     * offline order counts instead of amounts.
     */
    public void initmPopupWindowView1() {
        // 获取自定义布局文件popview_item1.xml的视图
        View customView = getActivity().getLayoutInflater().inflate(R.layout.popview_item1, null, false);
        // 创建PopupWindow实例
        popupwindow = new PopupWindow(customView, 350, 450);
        popupwindow.setFocusable(true);
        popupwindow.setTouchable(true);
        popupwindow.setOutsideTouchable(true);
        customView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                return false;
            }
        });
        TextView view1 = (TextView) customView.findViewById(R.id.tv_t1);
        tv_t2 = (TextView) customView.findViewById(R.id.tv_t2);
        TextView view2 = (TextView) customView.findViewById(R.id.tv_t3);
        tv_t4 = (TextView) customView.findViewById(R.id.tv_t4);
        try {
            tv_t2.setText(qd.getModel().getOnLineOrderAmount() + "");
            tv_t4.setText(qd.getModel().getOffLineOrderAmount() + "");
        } catch (Exception e) {}

    }
    /**
     * Reads the installed versionName into the version field and only then starts bbgxhttp1, which
     * needs that field set; the returned value is not used by onCreateView.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例

        PackageManager packageManager = getContext().getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getContext().getPackageName(),
                0);
         version = packInfo.versionName;
        Loger.e("版本号"+version);
        bbgxhttp1();
        return version;
    }
    /**
     * Sends app type 2, mobile type 1 and the installed version. Nothing happens when the returned
     * code equals the installed version name, or when it differs but the force flag is not 1.
     */
    private void bbgxhttp1(){
        RequestParams params = new RequestParams(Constants.BBGX);
        params.addQueryStringParameter("appType","2");
        params.addQueryStringParameter("mobileType","1");
        params.addQueryStringParameter("version",version);
        xHttp.getInstance().xGet(getContext(), true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("接口数据", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("resCode").equals("0000")) {
                        ////成功解析
                        Gson gson = new Gson();
                        Type type = new TypeToken<BanbenhaoData>() {
                        }.getType();
                        BanbenhaoData qd = gson.fromJson(result, type);
                        code=qd.getModel().getCode();
                        Force=qd.getModel().getForce();
                        Url = qd.getModel().getUrl();
                        if (code.equals(version)) {
                            Loger.e("版本号不更新" + version);
                        }else {
                            Loger.e("版本号更新" + version);
                            // With force 1 the update URL is saved in the bbgxurl preference
                            // before UpdateManger1 runs its check, so the download URL is stored
                            // before the update manager is created.
                            if (Force == 1) {
                                PreferenceUtils.setPrefString(getContext(), "userinfo", "bbgxurl", Url);
                                mUpdateManger = new UpdateManger1(getContext());
                                mUpdateManger.checkUpdateInfo();
                            }
                        }
                    }else {
                        // The value is only read into a local and not used, so any code other than
                        // "0000" leaves the screen unchanged.
                        int resCode = jsonObject.optInt("resCode");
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
    @Override
    public void onScrollChanged(PullableScrollView scrollView, int x, int y, int oldx, int oldy) {

    }
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        shhttp();
        pullToRefreshLayout.refreshFinish(0);
    }
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        shhttp();
        pullToRefreshLayout.loadmoreFinish(0);
    }

    /**
     * Shows a year, month and day picker limited to the years from 1950 to now. Confirming a date
     * that is not in the future stores it in str, shows it in tv_newname and reloads the data for
     * that day.
     */
    private void showDateDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        // show() runs before setContentView because the AlertDialog builds its own content when
        // first shown, which would replace a layout set earlier.
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.datapick);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 设置布局大小

        window.setWindowAnimations(R.style.AnimBottom);

        Calendar c = Calendar.getInstance();
        final int curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        curDate = c.get(Calendar.DATE);
        year = (WheelView) window.findViewById(R.id.year);
        initYear(curYear);

        month = (WheelView) window.findViewById(R.id.month);
        initMonth();

        day = (WheelView) window.findViewById(R.id.day);
        initDay(curYear, curMonth);

        // Wheel items are zero-based offsets from each adapter's start, so the year index is year
        // minus 1950 and the month and day indexes are value minus 1; the current year, for
        // example, sits at index curYear minus 1950.
        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth - 1);
        // The day wheel is sized for the current month only; it is not rebuilt when the year or
        // month wheels move, so a day past the end of the picked month is taken as its last day.
        day.setCurrentItem(curDate - 1);
        year.setVisibleItems(7);
        month.setVisibleItems(7);
        day.setVisibleItems(7);

        Button ok = (Button) window.findViewById(R.id.set);
        Button cancel = (Button) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Loger.e("yue1" + month.getCurrentItem() + "1");
                Loger.e("yue2" + curMonth);
                // 只有选中当前年份时才需要和当前月、日比较
                boolean isCurrentYear = year.getCurrentItem() + 1950 == curYear;
                if (isCurrentYear && month.getCurrentItem() + 1 > curMonth) {
                    Toast.makeText(getContext(), "不能大于当前时间", Toast.LENGTH_LONG).show();
                } else if (isCurrentYear && month.getCurrentItem() + 1 == curMonth) {
                    if (day.getCurrentItem() + 1 > curDate) {
                        Toast.makeText(getContext(), "不能大于当前时间", Toast.LENGTH_LONG).show();
                    } else {
                        str = (year.getCurrentItem() + 1950) + "-" + (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1);
                        dialog.cancel();
                        tv_newname.setText(str);
                        shhttp();
                    }

                } else {
                    // Clamping to getDay keeps the date valid when the day wheel is past the
                    // picked month's end: day index 30 in February of a year not divisible by 4
                    // gives min(31, 28) = 28.
                    str = (year.getCurrentItem() + 1950) + "-" + (month.getCurrentItem() + 1) + "-"
                            + Math.min(day.getCurrentItem() + 1, getDay(year.getCurrentItem() + 1950, month.getCurrentItem() + 1));
                    dialog.cancel();
                    tv_newname.setText(str);
                    shhttp();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Touching the area outside the picker panel closes the dialog; returning false lets the
        // touch pass on.
        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });
    }

    /**
     * 初始化年
     */
    private void initYear(int curYear) {
        // The year wheel spans 1950 up to the current year inclusive, so index 0 is 1950; cyclic
        // scrolling wraps from the current year back to 1950.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(getContext(), 1950, curYear);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);//是否可循环滑动
    }

    /**
     * 初始化月
     */
    private void initMonth() {
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(getContext(), 1, 12, "%02d");
        numericWheelAdapter2.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
    }

    /**
     * 初始化天
     */
    private void initDay(int curYear, int curMonth) {
        // The day count comes from getDay for the year and month passed in, so showDateDialog
        // builds it once for the current month only.
        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(getContext(), 1, getDay(curYear, curMonth), "%02d");
        numericWheelAdapter3.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter3);
        day.setCyclic(true);
    }

    /**
     * 返回指定年月的天数（能被4整除的年份按闰年算）
     */
    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

}
