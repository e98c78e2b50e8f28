/*
 * Shows the result of one payment. onCreate reads the order id, pay type, amount, time, failure
 * message, status and store name from the intent, then shows either the success panel (status "1")
 * or the failure panel with the tv_wancheng button. listhttp asks the server for the order's
 * current state by id and payType and redraws the same panels from the response. It runs when
 * tv_wancheng is tapped or when a MyEventtuisong event whose type equals this order id arrives.
 * After a confirmed success it posts a MyEvent1 for other subscribers.
 */
package com.priletor.android.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priletor.android.business.R;
import com.priletor.android.business.data.MyEventtuisong;
import com.priletor.android.business.data.QrData;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.toolkit.MyEvent1;
import com.priletor.android.business.view.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 *  支付结果
 */
public class PayActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout ll_ok;
    private LinearLayout ll_no;
    private TextView tv_dingdanhao;
    private TextView tv_xiaofeimoney;
    private TextView tv_jiaoyifangshi;
    private TextView tv_dingdantime;
    private TextView tv_qianshu;
    private TextView tv_no;
    private TextView text;
    private TextView tv_wancheng;
    private String id;
    private String type;
    private String pay;
    private String time;
    private String thirdmsg;
    private String status;
    private String name;
    private ImageView fanhui;
      @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pay);
          // Registration lets onEvent receive MyEventtuisong posts until onDestroy. onEvent runs on
          // the posting thread.
          EventBus.getDefault().register(this);
          // The extras are read once. id and type are reused later as query parameters, and id is
          // also used to match incoming events.
          Intent intent=getIntent();
          id= intent.getStringExtra("id");
          type= intent.getStringExtra("type");
          pay= intent.getStringExtra("pay");
          time= intent.getStringExtra("time");
          thirdmsg= intent.getStringExtra("thirdmsg");
          status= intent.getStringExtra("status");
          name= intent.getStringExtra("name");
          ll_ok = (LinearLayout) findViewById(R.id.ll_ok);
          ll_no = (LinearLayout) findViewById(R.id.ll_no);

          tv_dingdanhao = (TextView) findViewById(R.id.tv_dingdanhao);//订单号
          tv_xiaofeimoney = (TextView) findViewById(R.id.tv_xiaofeimoney);
          tv_jiaoyifangshi = (TextView) findViewById(R.id.tv_jiaoyifangshi);
          tv_dingdantime = (TextView) findViewById(R.id.tv_dingdantime);
          tv_qianshu = (TextView) findViewById(R.id.tv_qianshu);
          tv_no = (TextView) findViewById(R.id.tv_no);
          text = (TextView) findViewById(R.id.text);
          tv_wancheng = (TextView) findViewById(R.id.tv_wancheng);
          tv_wancheng.setOnClickListener(this);
          fanhui = (ImageView) findViewById(R.id.fanhui);
          fanhui.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  finish();
              }
          });
          // Any status other than "1" counts as failure; for example, "0" or "2" both show ll_no
          // with thirdmsg.
          if(status.equals("1")){
              ll_ok.setVisibility(View.VISIBLE);
              ll_no.setVisibility(View.GONE);
              // The button that re-runs the query appears only on the failure panel.
              tv_wancheng.setVisibility(View.GONE);
              tv_dingdanhao.setText("订单号:  "+id);
              tv_xiaofeimoney.setText("交易金额:  ¥"+pay);
              // "1" selects one payment-method label and every other value selects the other.
              if(type.equals("1")){
                  tv_jiaoyifangshi.setText("交易方式:  支付宝");
              }else{
                  tv_jiaoyifangshi.setText("交易方式:  微信");
              }
              tv_dingdantime.setText("下单时间:  "+time);
              tv_qianshu.setText("¥ "+pay);
              text.setText("交易门店:  "+name);

          }else{
              tv_wancheng.setVisibility(View.VISIBLE);
              ll_ok.setVisibility(View.GONE);
              ll_no.setVisibility(View.VISIBLE);
              tv_no.setText(thirdmsg);
              text.setText("交易门店:  "+name);

          }
    }

    /**
     * Only events whose type equals this screen's order id trigger a query; events for other
     * orders are ignored.
     */
    public void onEvent(MyEventtuisong message) {
        if(message.getType().equals(id)){
            listhttp();
        }
    }
    /**
     * EventBus calls both onEvent and this main-thread handler for the same post, but only onEvent
     * does any work.
     */
    public void onEventMainThread(final MyEventtuisong message) {


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register in onCreate, so a destroyed screen receives
        // no further events.
        EventBus.getDefault().unregister(this);
    }
    private void listhttp() {
        String token = PreferenceUtils.getPrefString(this, "userinfo", "token", "");
        RequestParams params = new RequestParams(Constants.QRCX);
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("orderId", id);
        params.addQueryStringParameter("payType", type);
        xHttp.getInstance().xGet(this, true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("接口数据", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resCode = jsonObject.optString("resCode");
                    // Here the server decides the result: status 1 means success, and payType,
                    // amount and time come from the model. The order id, failure message and store
                    // name still come from the intent.
                    if (resCode.equals("0000")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<QrData>() {
                        }.getType();
                        QrData qd = gson.fromJson(result, type);
                        if(qd.getModel().getStatus()==1){
                            ll_ok.setVisibility(View.VISIBLE);
                            ll_no.setVisibility(View.GONE);
                            tv_wancheng.setVisibility(View.GONE);
                            tv_dingdanhao.setText("订单号:  "+id);
                            tv_xiaofeimoney.setText("交易金额:  ¥"+qd.getModel().getPay());
                            if(qd.getModel().getPayType().equals("1")){
                                tv_jiaoyifangshi.setText("交易方式:  支付宝");
                            }else{
                                tv_jiaoyifangshi.setText("交易方式:  微信");
                            }
                            tv_dingdantime.setText("下单时间:  "+qd.getModel().getCreateTime());
                            tv_qianshu.setText("¥ "+qd.getModel().getPay());
                            text.setText("交易门店:  "+name);
                            // The broadcast carries type "1" and null content. It is posted only
                            // after the server confirms success, not for the intent-reported
                            // success shown in onCreate.
                            MyEvent1 my=new MyEvent1();
                            my.setType("1");
                            my.setContent(null);
                            EventBus.getDefault().post(my);
                        }else{
                            tv_wancheng.setVisibility(View.VISIBLE);
                            ll_ok.setVisibility(View.GONE);
                            ll_no.setVisibility(View.VISIBLE);
                            tv_no.setText(thirdmsg);
                            text.setText("交易门店:  "+name);
                        }

                        Log.e("=================接口数据", result);
                    } else {
                        jsonObject.optInt("code");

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
    public void onClick(View v) {
        // tv_wancheng is the only view registered with this listener, so it is the only case
        // handled.
        switch (v.getId()){
            case R.id.tv_wancheng:
                listhttp();
                break;
        }
    }
}
