/*
 * Shows the signed-in merchant's wallet balance and masked phone number, and routes taps on its
 * rows to other screens. Preferences under "userinfo" supply the phone, role, card, token and
 * merchant id. The balance request stores the wallet in yue, which both its response handler and
 * the eye toggle use to fill tv_money. hideText is shared by the toggle and the balance response,
 * so a refresh never reveals a balance the user has hidden. Views are bound in onCreateView, so
 * onResume, onHiddenChanged and onClick rely on it having run first.
 */
package com.priletor.android.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priletor.android.business.R;
import com.priletor.android.business.activity.BankcardActivity;
import com.priletor.android.business.activity.CashActivity;
import com.priletor.android.business.activity.EmployeeActivity;
import com.priletor.android.business.activity.EvaluationActivity;
import com.priletor.android.business.activity.QrcodeActivity;
import com.priletor.android.business.activity.SettingActivity;
import com.priletor.android.business.activity.SignActivity;
import com.priletor.android.business.activity.StoreActivity;
import com.priletor.android.business.activity.WithdrawalsActivity;
import com.priletor.android.business.data.ErwmData;
import com.priletor.android.business.data.MoneyData;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.view.PreferenceUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Serves as the click listener for every row and text it wires, and onClick tells them apart by
 * view id.
 */
public class Fragment3 extends Fragment implements View.OnClickListener {

    /**
     * Bound in onCreateView: tv_money holds the balance or its mask, openeye toggles the mask, and
     * tv_tixian and rl_tixian open the withdrawal and cash screens.
     */
    private TextView openeye,tv_money,tv_phone,tv_tixian;
    private RelativeLayout rl_setting,rl_tixian,rl_pj,rl_yhk,rl_erweima,rl_md,rl_yggl;
    private String url;
    /**
     * Last wallet value from a "0000" balance response. It is null until such a response arrives
     * and again after a "4001" code, and a null value is shown as ¥0.00.
     */
    private String yue;
    /**
     * True while the balance is masked as ¥****. Only the eye toggle in onClick changes it, so it
     * keeps its value across resumes and refreshes.
     */
    private boolean hideText=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The local starts as null, so every call inflates a fresh view and applies the listeners
        // and role-based hiding to it.
        View view = null;
        if(view==null){
            if(inflater!=null){
                // 初始化视图结构到mainView中去
                view = inflater.inflate(R.layout.fg3, null);
                openeye=(TextView)view.findViewById(R.id.openeye);
                tv_money=(TextView)view.findViewById(R.id.tv_money);
                tv_tixian=(TextView)view.findViewById(R.id.tv_tixian);
                tv_phone=(TextView)view.findViewById(R.id.tv_phone);
                rl_setting=(RelativeLayout)view.findViewById(R.id.rl_setting);
                rl_pj=(RelativeLayout)view.findViewById(R.id.rl_pj);
                rl_yhk=(RelativeLayout)view.findViewById(R.id.rl_yhk);
                rl_erweima=(RelativeLayout)view.findViewById(R.id.rl_erweima);
                rl_md=(RelativeLayout)view.findViewById(R.id.rl_md);
                rl_yggl=(RelativeLayout)view.findViewById(R.id.rl_yggl);
                // Each bound row and text sends its taps to this fragment's onClick.
                rl_yhk.setOnClickListener(this);
                rl_erweima.setOnClickListener(this);
                rl_yggl.setOnClickListener(this);
                openeye.setOnClickListener(this);
                rl_setting.setOnClickListener(this);
                rl_pj.setOnClickListener(this);
                tv_tixian.setOnClickListener(this);
                rl_md.setOnClickListener(this);
                rl_tixian=(RelativeLayout)view.findViewById(R.id.rl_tixian);
                rl_tixian.setOnClickListener(this);
                // A stored role of "2" hides the cash, employee, withdrawal and bank-card entries.
                // Any other role, including the empty default, leaves them visible.
                String role = PreferenceUtils.getPrefString(getContext(), "userinfo", "role", "");
                if (role.equals("2")){
                    rl_tixian.setVisibility(View.GONE);
                    rl_yggl.setVisibility(View.GONE);
                    tv_tixian.setVisibility(View.GONE);
                    rl_tixian.setVisibility(View.GONE);
                    rl_yhk.setVisibility(View.GONE);
                }
            }

        }
        return view;
    }
    @Override
    public void onResume() {
        Loger.e("继续方法走起========mobilephone="+"");
        // An empty stored mobile phone means no signed-in session. The host activity is finished
        // after opening sign-in, so back does not return here. Otherwise the balance is fetched
        // again on every resume.
        String phone = PreferenceUtils.getPrefString(getContext(), "userinfo", "mobilephone", "");
        if (phone.length() == 0 || phone == null) {
            Intent it = new Intent();
            it.setClass(getContext(), SignActivity.class);
            startActivity(it);
            getActivity().finish();
        } else {
            tixianhttp();
            if (!TextUtils.isEmpty(phone) && phone.length() > 6) {
                // 手机号第4到第7位用*遮住
                StringBuilder builder = new StringBuilder();
                // Indexes 3 to 6 become '*'. For example, "12345678901" is shown as "123****8901",
                // and a 7-character value such as "1234567" becomes "123****".
                for (int i = 0; i < phone.length(); i++) {
                    char c = phone.charAt(i);
                    if (i < 3 || i > 6) {
                        builder.append(c);
                    } else {
                        builder.append('*');
                    }
                }
                tv_phone.setText("" + builder.toString());
            }
        }
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when a fragment transaction shows or hides this fragment. Becoming visible fetches
        // the balance again, while being hidden only logs.
        if (hidden) {
            Loger.e("f33333333333========mobilephone="+"");

        } else {
            tixianhttp();
        }
    }
    @Override
    public void onClick(View v) {
        // Ids not listed below have no effect.
        switch (v.getId()) {
            case R.id.rl_tixian:
                Intent itt = new Intent();
                itt.setClass(getContext(), CashActivity.class);
                startActivity(itt);
                break;
            case R.id.openeye:
                // Hiding shows ¥**** with the closed-eye image. Showing restores the text from
                // yue, the last fetched wallet, or ¥0.00 when none has been received.
                if (hideText == false) {
                    openeye.setBackgroundResource(R.drawable.closeeye);
                    tv_money.setText("¥****");
                    hideText = true;
                    Loger.e("true=========");
                } else {
                    openeye.setBackgroundResource(R.drawable.openeye);
                    Loger.e("false=========");
                    if (yue == null) {
                        tv_money.setText("¥0.00");
                    } else {
                        tv_money.setText("¥" + yue);
                    }
                    hideText = false;
                    Loger.e("true=========");
                }
                break;

            case R.id.tv_tixian:// 提现
                // The withdrawal and bank-card entries both need a stored card. An empty value
                // shows a toast instead of opening the screen.
                String card = PreferenceUtils.getPrefString(getContext(), "userinfo", "card", "");
                if(card.length()==0||card==null){
                    Toast.makeText(getContext(), "未绑定银行卡", Toast.LENGTH_SHORT).show();
                }else {
                    Intent it1 = new Intent();
                    it1.setClass(getContext(), WithdrawalsActivity.class);
                    startActivity(it1);
                }
                break;
            case R.id.rl_yhk:

                String card2 = PreferenceUtils.getPrefString(getContext(), "userinfo", "card", "");
                if(card2==null||card2.length()==0){
                    Toast.makeText(getContext(), "未绑定银行卡", Toast.LENGTH_SHORT).show();
                }else {
                    Intent it4 = new Intent();
                    it4.setClass(getContext(), BankcardActivity.class);
                    startActivity(it4);
                }
                break;
            case R.id.rl_md:
                Intent it6 = new Intent();
                it6.setClass(getContext(), StoreActivity.class);
                startActivity(it6);
                break;
            case R.id.rl_yggl:
                Intent it5 = new Intent();
                it5.setClass(getContext(), EmployeeActivity.class);
                startActivity(it5);
                break;
            case R.id.rl_erweima://二维码
                // The QR screen is opened only after the request in erwmhttp confirms that the
                // store has a code.
                erwmhttp();
                break;
            case R.id.rl_pj://评价
                Intent it2 = new Intent();
                it2.setClass(getContext(), EvaluationActivity.class);
                startActivity(it2);
                break;
            case R.id.rl_setting:
                Intent it = new Intent();
                it.setClass(getContext(), SettingActivity.class);
                startActivity(it);
                break;
        }
    }

    /**
     * Asks the server, with the stored token and newMerchantId, whether this store has a QR code.
     * QrcodeActivity opens only for a "0000" response with a non-empty codeUrl or qrCode, and no
     * data is passed to that screen.
     */
    private void erwmhttp() {
        String token = PreferenceUtils.getPrefString(getContext(), "userinfo", "token", "");
        PreferenceUtils.getPrefString(getContext(), "userinfo", "MerchantId", "");
        String newid = PreferenceUtils.getPrefString(getContext(), "userinfo", "newMerchantId", "");

        RequestParams params =new RequestParams(Constants.ERWEIMA);
        params.addQueryStringParameter("token",token);
        params.addQueryStringParameter("merchantId",newid);
        xHttp.getInstance().xGet(getContext(),true, params, new Callback.CommonCallback<String>( ) {

            @Override
            public void onSuccess(String result) {
                Log.e("接口数据", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only "0000" has an effect. A "403", any other code and a parse failure
                    // caught below all leave the screen as it is.
                    if (jsonObject.optString("resCode").equals("0000")){
                        Gson gson=new Gson();
                        Type type = new TypeToken<ErwmData>(){}.getType();
                        ErwmData qd=gson.fromJson(result,type);
                        String urlqr = qd.getQrCode();
                        String url = qd.getCodeUrl();
                        // codeUrl is checked first, and qrCode only when codeUrl is empty. For
                        // example, an empty codeUrl with an empty qrCode shows a toast, while
                        // either one being non-empty opens the screen.
                        if(url.length()==0){
                            if(urlqr==null||urlqr.length()==0){
                                Toast.makeText(getContext(), "此店铺暂无二维码", Toast.LENGTH_SHORT).show();
                            }else {
                                Intent it3 = new Intent();
                                it3.setClass(getContext(), QrcodeActivity.class);
                                startActivity(it3);
                            }
                        }else {
                            Intent it3 = new Intent();
                            it3.setClass(getContext(), QrcodeActivity.class);
                            startActivity(it3);
                        }
                        Log.e("=================接口数据", result);

                    }else if (jsonObject.optString("resCode").equals("403")){

                    }

                } catch (Exception e){
                    e.printStackTrace();
                }
                Log.e("接口数据", result);
            }

            // Failures and cancellation are ignored, so the screen stays as it was.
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
     * Fetches the wallet balance for the stored token and merchant id, then updates yue and
     * tv_money. It runs on every resume with a stored phone and each time the fragment is shown
     * again.
     */
    private void tixianhttp() {


        String token = PreferenceUtils.getPrefString(getContext(), "userinfo", "token", "");
        PreferenceUtils.getPrefString(getContext(), "userinfo", "MerchantId", "");
        String newid = PreferenceUtils.getPrefString(getContext(), "userinfo", "newMerchantId", "");

        RequestParams params =new RequestParams(Constants.SHYE);
        params.addQueryStringParameter("token",token);
        String merchantId="";
        // An empty newMerchantId is sent as "0", so with no stored id the request carries
        // merchantId=0.
        if (newid.length()==0){
            merchantId="0";
        }else {
            merchantId=newid;
        }
        params.addQueryStringParameter("merchantId",merchantId);
        xHttp.getInstance().xGet(getContext(),true, params, new Callback.CommonCallback<String>( ) {

            @Override
            public void onSuccess(String result) {
                Log.e("接口数据", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // "0000" shows the wallet, "403" goes to sign-in and finishes the host
                    // activity, and "4001" shows zero; both keep a masked balance masked. Other
                    // codes leave the text unchanged.
                    if (jsonObject.optString("resCode").equals("0000")){
                        Gson gson=new Gson();
                        Type type = new TypeToken<MoneyData>(){}.getType();
                        MoneyData qd=gson.fromJson(result,type);
                        yue = qd.getWallet();
                        if(hideText){
                            // A masked balance stays masked; opening the eye shows yue.
                        }else if(yue==null){
                            tv_money.setText("¥0.00");
                        }else {
                            tv_money.setText("¥"+yue);
                        }
                        Log.e("=================接口数据", result);

                    }else if (jsonObject.optString("resCode").equals("403")){

                        Intent it = new Intent();
                        it.setClass(getContext(), SignActivity.class);
                        startActivity(it);
                        getActivity().finish();
                    }else if (jsonObject.optString("resCode").equals("4001")){
                        // Clearing yue makes a later unmask show ¥0.00 instead of an older wallet
                        // value.
                        yue = null;
                        if(!hideText){
                            tv_money.setText("¥0.00");
                        }
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }
                Log.e("接口数据", result);
            }

            // Failures and cancellation leave yue and tv_money as they were.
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
