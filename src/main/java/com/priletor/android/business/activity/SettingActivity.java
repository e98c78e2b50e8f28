/*
 * Settings screen that shows the installed version name, checks a version endpoint, and offers
 * about, feedback, update and logout actions. On creation it reads the version name into
 * `version`, which both version requests send as a query parameter. A silent check on creation
 * toggles an indicator image. A click on the version row repeats the check, saves the server's
 * code and URL, and then either confirms the version or hands off to the update manager. Logout
 * goes through a confirmation dialog whose OK button calls the delete endpoint with the stored
 * token, wipes the "userinfo" preferences and returns to the sign-in screen.
 */
package com.priletor.android.business.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priletor.android.business.R;
import com.priletor.android.business.data.BanbenhaoData;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.toolkit.CustomerDialog;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.up.UpdateManger;
import com.priletor.android.business.view.PreferenceUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView fanhui,im_hd;
    private RelativeLayout rl_gywomen,rl_yjfk,rl_bbh,rl_phone,rl_qchc;
    /**
     * Installed version name as set by getVersionName; it stays null if that lookup throws.
     */
    private String version;
    private TextView im_banben,tv_xiaoxi_1,tv_name,tv_shezhi_1,tv_wxgl;
    /**
     * Created in onCreate and used only from the click-triggered version check when the server
     * reports a different code.
     */
    private UpdateManger mUpdateManger;
    private Button btn_tuichu;
    private TextView mTvCancel1, mTvOK1,mTvOK2;
    /**
     * Shared by showDialog1, initDialogView, DialogClick and deletehttp; each logout click
     * replaces it with a new dialog.
     */
    private CustomerDialog customDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        rl_gywomen = (RelativeLayout) findViewById(R.id.rl_gywomen);
        rl_yjfk = (RelativeLayout) findViewById(R.id.rl_yjfk);
        rl_bbh = (RelativeLayout) findViewById(R.id.rl_bbh);
        btn_tuichu = (Button) findViewById(R.id.btn_tuichu);
        fanhui.setOnClickListener(this);
        rl_gywomen.setOnClickListener(this);
        rl_yjfk.setOnClickListener(this);
        rl_bbh.setOnClickListener(this);
        btn_tuichu.setOnClickListener(this);
        im_banben = (TextView) findViewById(R.id.im_banben);
        im_hd = (ImageView) findViewById(R.id.im_hd);

        // im_banben must already be looked up, because getVersionName writes the version into it.
        // This call also has to come before bbgxhttp1 so that the request carries the version. A
        // failed package lookup is only printed.
        try {
            getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUpdateManger = new UpdateManger(this);
        bbgxhttp1();
    }

    /**
     * Silent version check run once on creation. Only a resCode of 0 changes anything: the
     * server's model code is compared with the local version by exact string equality. For
     * example, "1.0.2" against "1.0.3" shows im_hd, and "1.0" against "1.0.0" also counts as
     * different. Other codes, errors and cancellations leave the image as it is in the layout.
     */
    private void bbgxhttp1(){

        RequestParams params = new RequestParams(Constants.BBGX);
        params.addQueryStringParameter("appType", "2");
        params.addQueryStringParameter("mobileType", "1");
        params.addQueryStringParameter("version", version);

        xHttp.getInstance().xGet(this, true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.e("接口数据", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.optInt("resCode") == 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<BanbenhaoData>() {
                        }.getType();
                        // A response with no model or no code throws inside the try; the exception
                        // is only printed and the image stays unchanged.
                        BanbenhaoData qd = gson.fromJson(result,type);

                        if (qd.getModel().getCode().equals(version)){
                            im_hd.setVisibility(View.GONE);
                        }else {
                            im_hd.setVisibility(View.VISIBLE);
                        }

                    } else if (jsonObject.optInt("resCode") == 4003) {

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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.fanhui:
                finish();
                break;
            case R.id.btn_tuichu:
                showDialog1(view);
                break;
            case R.id.rl_gywomen:
                Intent itt = new Intent();
                itt.setClass(SettingActivity.this, AboutActivity.class);
                startActivity(itt);
                break;
            case R.id.rl_yjfk:
                Intent it1 = new Intent();
                it1.setClass(SettingActivity.this, FeedbackActivity.class);
                startActivity(it1);
                break;
            case R.id.rl_bbh:
                bbgxhttp();
                break;
        }
    }
    /**
     * The dialog is shown first and its buttons are wired afterwards by initDialogView.
     */
    public void showDialog1(View view) {
        customDialog = new CustomerDialog(this, R.style.customDialog, R.layout.dialog6);
        customDialog.show();
        initDialogView();
    }
    private void initDialogView() {

        mTvCancel1 = (TextView) customDialog.findViewById(R.id.cancel);

        mTvOK1 = (TextView) customDialog.findViewById(R.id.ok);

        mTvCancel1.setOnClickListener(new DialogClick());
        mTvOK1.setOnClickListener(new DialogClick());
    }

    /**
     * Cancel only dismisses the dialog. OK leaves it open while deletehttp runs, and only a
     * successful logout dismisses it.
     */
    class DialogClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    customDialog.dismiss();
                    break;
                case R.id.ok:
                    deletehttp();
                    break;
            }
        }
    }

    /**
     * Version check triggered by the version row. On resCode 0 it saves the server code and
     * download URL under "userinfo" before comparing, so both are stored whether or not an update
     * is needed. Matching versions produce a toast; otherwise the update manager takes over. Only
     * resCode 403 shows the failure toast; other codes do nothing.
     */
    private void bbgxhttp(){
        RequestParams params = new RequestParams(Constants.BBGX);
        params.addQueryStringParameter("appType", "2");
        params.addQueryStringParameter("mobileType", "1");
        params.addQueryStringParameter("version", version);

        xHttp.getInstance().xGet(this, true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.e("接口数据", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.optInt("resCode") == 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<BanbenhaoData>() {
                        }.getType();
                        BanbenhaoData qd = gson.fromJson(result,type);
                        PreferenceUtils.setPrefString(SettingActivity.this, "userinfo", "getcode",qd.getModel().getCode());
                        PreferenceUtils.setPrefString(SettingActivity.this, "userinfo", "bbgxurl",qd.getModel().getUrl());
                        if (qd.getModel().getCode().equals(version)){
                            Toast.makeText(SettingActivity.this,"这是最新版本",Toast.LENGTH_SHORT).show();
                        }else {
                            mUpdateManger.checkUpdateInfo();
                        }

                    } else if (jsonObject.optInt("resCode") == 403) {
                        Toast.makeText(SettingActivity.this,"检查更新失败",Toast.LENGTH_SHORT).show();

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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Logout request. The token is read from "userinfo" with "" as the default when none is
     * stored. Success is judged by the "code" key, not "resCode". Any other code, or a parse
     * failure, leaves the dialog open and the user signed in.
     */
    private void deletehttp(){
        String token =PreferenceUtils.getPrefString(SettingActivity.this, "userinfo", "token", "");
        RequestParams params = new RequestParams(Constants.DELETE);
        params.addQueryStringParameter("token", token);

        xHttp.getInstance().xGet(this, true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.e("接口数据", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.optInt("code") == 0) {

                        SharedPreferences sp = getSharedPreferences("userinfo",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // clear() removes every "userinfo" key, including the token and the
                        // version data saved by bbgxhttp. commit() writes synchronously, so the
                        // sign-in screen started below sees empty preferences.
                        editor.clear();
                        editor.commit();

                        // The main screen is finished when it still exists.
                        if (SildeActivity.instance != null) {
                            SildeActivity.instance.finish();
                        }
                        // The dialog is dismissed before this activity finishes.
                        customDialog.dismiss();

                        Intent it = new Intent();
                        it.setClass(SettingActivity.this, SignActivity.class);
                        startActivity(it);
                        finish();

                    } else if (jsonObject.optInt("code") == 4003) {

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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Reads this app's own versionName through PackageManager with no extra flags. The result is
     * stored in `version` and also shown in im_banben, so im_banben must be set before this runs.
     * A missing package throws to the caller.
     */
    private String getVersionName() throws Exception{

        PackageManager packageManager=getPackageManager();
        PackageInfo packInfo =packageManager.getPackageInfo(getPackageName(),0);
        version =packInfo.versionName;
        Loger.e("版本号","版本号"+ version);
        im_banben.setText(version);
        return version;
    }
}
