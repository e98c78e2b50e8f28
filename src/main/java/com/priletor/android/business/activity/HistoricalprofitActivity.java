/*
 * Shows a merchant's historical earnings summary. onCreate binds eight text views and a back
 * button, then calls fithttp, which sends a GET with the saved token and newMerchantId. When the
 * response code is "0000", fithttp parses the body into HistoricalprofitData and fills the views;
 * a "403" code opens SignActivity instead. The text views are the only state that onCreate and the
 * callback share, so they must be bound before the request is sent.
 */
package com.priletor.android.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priletor.android.business.R;
import com.priletor.android.business.data.HistoricalprofitData;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.view.PreferenceUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 历史收益
 */
public class HistoricalprofitActivity extends AppCompatActivity {
    private TextView tv_jsyje;
    private TextView tv_xiansje;
    private TextView tv_xianxje;
    private TextView tv_ddsb;
    private TextView tv_xiansjeb;
    private TextView tv_xianxjeb;
    private TextView tv_llcs;
    private TextView tv_dddj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, because Android rejects a
        // feature request once content has been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_historicalprofit);
        tv_jsyje = (TextView) findViewById(R.id.tv_jsyje);
        tv_xiansje = (TextView) findViewById(R.id.tv_xiansje);
        tv_xianxje = (TextView) findViewById(R.id.tv_xianxje);
        tv_ddsb = (TextView) findViewById(R.id.tv_ddsb);
        tv_xiansjeb = (TextView) findViewById(R.id.tv_xiansjeb);
        tv_xianxjeb = (TextView) findViewById(R.id.tv_xianxjeb);
        tv_llcs = (TextView) findViewById(R.id.tv_llcs);
        tv_dddj = (TextView) findViewById(R.id.tv_dddj);

        ImageView fanhui  = (ImageView) findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request is started last so the callback finds every text view already assigned.
        fithttp();
    }
    private void fithttp() {
        // Credentials come from the "userinfo" preferences; a missing key yields "" and the
        // request is still sent with that empty value.
        String token = PreferenceUtils.getPrefString(this, "userinfo", "token", "");
        PreferenceUtils.getPrefString(this, "userinfo", "MerchantId", "");
        String newMerchantId = PreferenceUtils.getPrefString(this, "userinfo", "newMerchantId", "");
        RequestParams params = new RequestParams(Constants.LSSY);
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("merchantId", newMerchantId);
        // The body is parsed twice: once with org.json to read resCode, then with Gson for the
        // full model.
        xHttp.getInstance().xGet(this, true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("接口数据", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resCode = jsonObject.optString("resCode");
                    // optString returns "" when resCode is absent, so such a body matches neither
                    // branch and the screen is left unchanged.
                    if (resCode.equals("0000")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<HistoricalprofitData>() {
                        }.getType();
                        HistoricalprofitData qd = gson.fromJson(result, type);
                        // Money fields get a "¥" prefix. The fields below are concatenated with ""
                        // so each getter's value becomes a String, because setText(int) would
                        // treat a bare int as a string resource id.
                        tv_jsyje.setText("¥"+qd.getModel().getAmount());
                        tv_xiansje.setText("¥"+qd.getModel().getOnLineAmount());
                        tv_xianxje.setText("¥"+qd.getModel().getOffLineAmount());
                        tv_ddsb.setText(""+qd.getModel().getOrderAmount());
                        tv_xiansjeb.setText(""+qd.getModel().getOnLineOrderAmount());
                        tv_xianxjeb.setText(""+qd.getModel().getOffLineOrderAmount());
                        tv_llcs.setText(""+qd.getModel().getVideoClick());
                        tv_dddj.setText(""+qd.getModel().getMerchantClick());

                    } else if (resCode.equals("403")) {
                        Intent it1 = new Intent();
                        it1.setClass(HistoricalprofitActivity.this, SignActivity.class);
                        startActivity(it1);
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

}
