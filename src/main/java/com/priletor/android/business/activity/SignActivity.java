/*
 * Sign-in screen that logs in with a phone number and a verification code. Creating it wipes the
 * "userinfo" preferences. Requesting a code takes two chained posts: basehttp sends a Base64 key
 * built from the phone and receives a model string in Model, and only then does yzmhttp send a
 * second key built from phone and Model and start a countdown on the send button. loginhttp posts
 * phone and code, and on success stores the token and profile fields under "userinfo" before
 * opening SildeActivity. Two text watchers on the phone field strip spaces and switch the send
 * button between its active and grey styles at exactly 11 characters.
 */
package com.priletor.android.business.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priletor.android.business.R;
import com.priletor.android.business.data.PhoneData;
import com.priletor.android.business.data.SignData;
import com.priletor.android.business.http.CountDownButtonHelper;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.view.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class SignActivity extends AppCompatActivity implements TextWatcher,View.OnClickListener{
    private EditText tv_phone,tv_yanzhengma;
    private Button button,btn_denglu;
    private ImageView im_fanhui;
    /**
     * Written only by basehttp's success branch, immediately before that branch calls yzmhttp, so
     * yzmhttp always has the value from the latest response.
     */
    private String Model;
    private String strUTF8;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sign);


        // Lets the layout extend under a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        tv_phone = (EditText) findViewById(R.id.tv_phone);
        // Registers this activity's afterTextChanged, which restyles the send button on every
        // change.
        tv_phone.addTextChangedListener(this);

        tv_phone.requestFocus();
        // Second watcher that removes spaces as they are typed or pasted. For example, "138 1234"
        // is split into "138" and "1234", which are joined back as "1381234".
        tv_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().contains(" ")){
                    String[] str =s.toString().split(" ");
                    String str1= "";
                    for (int i = 0; i < str.length; i++) {
                        str1 +=str[i];
                    }
                    // setText fires both watchers again with the stripped text. Because that text
                    // has no spaces, the second pass does nothing and the recursion stops.
                    tv_phone.setText(str1);
                    // Puts the cursor back at the position where the edit began.
                    tv_phone.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_yanzhengma = (EditText) findViewById(R.id.tv_yanzhengma);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);
        btn_denglu = (Button) findViewById(R.id.btn_denglu);
        btn_denglu.setOnClickListener(this);
        // Every time this screen is created, all stored login and profile data is wiped, so no
        // earlier token survives into a new sign-in.
        SharedPreferences sp = getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();

    }

    /**
     * First step of requesting a code. It is only reached after onClick has checked that the phone
     * is 11 digits, so the text encoded here is always 13 ASCII bytes: 11 digits plus "&1".
     */
    private void basehttp(){
        String number= tv_phone.getText().toString()+"&1";
        // NO_WRAP keeps the output on a single line with no line breaks.
        String base=Base64.encodeToString(number.getBytes(),Base64.NO_WRAP);

        // strip the "==" padding from the encoded key
        int postion= base.indexOf("==");
        int length = "==".length();
        int Length = base.length();

        // With 13 input bytes, Base64 produces 20 characters ending in "==" (13 mod 3 = 1).
        // indexOf therefore returns 18, the tail substring is empty, and the key sent is the first
        // 18 characters.
        String newString = base.substring(0,postion) + base.substring(postion + length,Length);

        RequestParams params = new RequestParams(Constants.XYZM);
        params.addQueryStringParameter("key", newString);

        xHttp.getInstance().xPost(this, false, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // resCode 0 stores the model and chains straight into yzmhttp. The 4003 branch
                    // reads the "code" key instead and stays silent. Any other result shows the
                    // server's resDesc.
                    if (jsonObject.optInt("resCode") == 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<PhoneData>() {
                        }.getType();
                        PhoneData qd = gson.fromJson(result,type);
                        Model = qd.getModel();

                        yzmhttp();

                    } else if (jsonObject.optInt("code") == 4003) {

                    } else {
                        Toast.makeText(SignActivity.this, ""+jsonObject.optString("resDesc"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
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
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     判断手机号是否正确

     */
    public static boolean isMobile(final String str) {
        String Is_Num = "[1][3456789]\\d{9}"; // 第一位必须为1，第二位为3到9之一，剩下9位
        // Null or empty input returns false before the regex is tried. String.matches must match
        // the whole string, so "13812345678" passes, while "12812345678" and a 12-digit number
        // both fail.
        return TextUtils.isEmpty(str) ? false : str.matches(Is_Num);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button:
                // The length check runs before isMobile. Both failure paths show the same toast,
                // and only a valid number starts basehttp.
                if (tv_phone.length()==11){
                    String number = tv_phone.getText().toString(); // 输入的手机号是
                    boolean judge = isMobile(number);
                    if (judge) {
                        basehttp();
                    } else if (judge == false) {
                        Toast.makeText(SignActivity.this,"请填写正确的手机号",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(SignActivity.this,"请填写正确的手机号",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_denglu:
                // The first branch catches the case where both fields are empty. Otherwise login
                // needs exactly 11 phone characters and at least 4 code characters; the phone is
                // not checked with isMobile on this path.
                if (tv_phone.length()==0&&tv_yanzhengma.length()==0){
                    Toast.makeText(SignActivity.this,"输入有误,请重新输入",Toast.LENGTH_SHORT).show();
                }else {
                    if (tv_phone.length()==11&&tv_yanzhengma.length()>=4){
                        loginhttp();
                    }else {
                        Toast.makeText(SignActivity.this,"输入有误,请重新输入",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Login request that sends the trimmed phone as loginName and the trimmed code as password.
     */
    private void loginhttp(){

        RequestParams params = new RequestParams(Constants.SIGN);
        params.addQueryStringParameter("loginName", tv_phone.getText().toString().trim());
        params.addQueryStringParameter("password", tv_yanzhengma.getText().toString().trim());

        xHttp.getInstance().xPost(this, false, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject json = new JSONObject(result);
                    // Success here is the string "0000", read with optString, whereas basehttp and
                    // yzmhttp compare resCode as the integer 0.
                    if (json.optString("resCode").equals("0000")) {

                        Gson gson = new Gson();
                        Type type = new TypeToken<SignData>() {
                        }.getType();
                        SignData qd = gson.fromJson(result,type);

                        // The stored token is what SettingActivity later sends to log out; that
                        // screen also clears all of these keys.
                        PreferenceUtils.setPrefString(SignActivity.this, "userinfo", "token",qd.getToken());
                        PreferenceUtils.setPrefString(SignActivity.this, "userinfo", "imgtouxiang",qd.getModel().getFace());
                        PreferenceUtils.setPrefString(SignActivity.this, "userinfo", "role",String.valueOf(qd.getModel().getRole()));
                        PreferenceUtils.setPrefString(SignActivity.this, "userinfo", "mobilephone",String.valueOf(qd.getModel().getMobile()));
                        PreferenceUtils.setPrefString(SignActivity.this, "userinfo", "card",qd.getModel().getCard());
                        PreferenceUtils.setPrefString(SignActivity.this, "userinfo", "bank",qd.getModel().getBank());
                        PreferenceUtils.setPrefString(SignActivity.this, "userinfo", "holder",qd.getModel().getHolder());

                        Intent it = new Intent();
                        it.setClass(SignActivity.this, SildeActivity.class);
                        startActivity(it);
                        // This screen is finished so that going back from SildeActivity does not
                        // return to sign-in.
                        finish();
                        Toast.makeText(SignActivity.this,"登录成功",Toast.LENGTH_SHORT).show();

                    }else {
                        // On failure the body is still parsed as SignData to read resDesc. A body
                        // that cannot be parsed throws and is only printed.
                        Gson gson = new Gson();
                        Type type = new TypeToken<SignData>() {
                        }.getType();
                        SignData qd = gson.fromJson(result,type);
                        Toast.makeText(SignActivity.this, ""+qd.getResDesc() , Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
     * Second step of requesting a code, reached only from basehttp's success branch. The key text
     * is phone, "&1&" and Model, run through URLDecoder, so percent escapes and '+' characters in
     * it are decoded before encoding. Unlike basehttp, it keeps the Base64 padding and uses the
     * DEFAULT flags rather than NO_WRAP.
     */
    private void yzmhttp(){

        RequestParams params = new RequestParams(Constants.YZM);
        try {
            strUTF8= URLDecoder.decode(tv_phone.getText().toString().trim()+"&1&"+Model, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Loger.e("strUTF8---"+strUTF8);
        String encodedString = Base64.encodeToString(strUTF8.getBytes(), Base64.DEFAULT);
        params.addQueryStringParameter("key", encodedString);

        xHttp.getInstance().xPost(this, false, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // The countdown starts only after the server accepts the request; on any other
                // outcome the button keeps its style and the server's resDesc is shown. Its finish
                // listener restores the grey style and the original label.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("resCode") != 0) {
                        Toast.makeText(SignActivity.this, ""+jsonObject.optString("resDesc"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // A new helper is created for each accepted request, with the "已发送" label and the
                // arguments 60 and 1.
                CountDownButtonHelper helper = new CountDownButtonHelper(button, "已发送", 60, 1);
                helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                    @Override
                    public void finish() {
                        button.setTextColor(Color.parseColor("#666666"));
                        button.setBackgroundColor(Color.parseColor("#cccccc"));
                        button.setBackgroundResource(R.drawable.shape4);
                        button.setText("发送验证码"); //修改button上显示的文字
                    }
                });
                helper.start();

                // Switches the button to the active style while the countdown runs; the finish
                // listener above switches it back.
                button.setTextColor(Color.parseColor("#ffffff"));
                button.setBackgroundColor(Color.parseColor("#e62129"));
                button.setBackgroundResource(R.drawable.shape2);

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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Active style only when the text is exactly 11 characters long, otherwise grey. Because this
     * watcher also runs after the space-stripping setText, the style follows the length after
     * stripping.
     */
    @Override
    public void afterTextChanged(Editable s) {

        if (s.length()==11){
            button.setTextColor(Color.parseColor("#ffffff"));
            button.setBackgroundColor(Color.parseColor("#e62129"));
            button.setBackgroundResource(R.drawable.shape2);
        }else {
            button.setTextColor(Color.parseColor("#666666"));
            button.setBackgroundColor(Color.parseColor("#cccccc"));
            button.setBackgroundResource(R.drawable.shape4);
        }

    }


}
