/*
 * Shows the yue returned by a GET to Constants.SHYE and lets the user request a withdrawal through
 * a GET to Constants.SQTX. Two text watchers shape the amount field. An anonymous one trims extra
 * dots and decimals and then applies judgeNumber's length cap, while the activity's own watcher
 * only toggles the clear icon. The submit button checks the amount against yue and opens a
 * confirmation dialog whose OK calls qrtxhttp; a success reply swaps in a result dialog and
 * reloads yue. Both requests choose the stored MerchantId, or newMerchantId when it is empty, and
 * share the customDialog field, which points at the dialog created last.
 */
package com.priletor.android.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priletor.android.business.R;
import com.priletor.android.business.data.MoneyData;
import com.priletor.android.business.data.TixianData;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.toolkit.CustomerDialog;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.view.PreferenceUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Registers itself as the clear-icon watcher on et_input and as the click listener for im_sx,
 * rl_tixian, qbtx and, unless role is "2", btn_tixian.
 */
public class WithdrawalsActivity extends AppCompatActivity implements TextWatcher,View.OnClickListener {
    private ImageView fanhui;
    private ImageView im_sx;
    private TextView qbtx;
    private RelativeLayout rl_tixian;
    private ImageView im_delete;
    private EditText et_input;
    private Button btn_tixian;
    /** The balance; "0" until a "0000" reply gives it, so the checks below always have a number. */
    private String yue = "0";
    private TextView tv_qian;
    private String role;
    private TextView text;
    private TextView mTvCancel1;
    private TextView mTvOK1;
    private TextView mTvOK2;
    /**
     * Holds the dialog last built by showDialog1 or showDialog2; DialogClick and DialogClick1
     * dismiss whatever it points at when clicked.
     */
    private CustomerDialog customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_withdrawals);

        // Read once here, so the checks against "2" below and in onClick use this value until the
        // screen is created again.
        role = PreferenceUtils.getPrefString(WithdrawalsActivity.this, "userinfo", "role", "");
        text = (TextView) findViewById(R.id.text);
        qbtx = (TextView) findViewById(R.id.qbtx);
        qbtx.setOnClickListener(this);

        fanhui = (ImageView) findViewById(R.id.fanhui);
        im_sx = (ImageView) findViewById(R.id.im_sx);
        im_sx.setOnClickListener(this);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_qian = (TextView) findViewById(R.id.tv_qian);

        rl_tixian = (RelativeLayout) findViewById(R.id.rl_tixian);
        rl_tixian.setOnClickListener(this);
        et_input = (EditText) findViewById(R.id.et_input);
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Catches a second dot by searching again from just past the first one, then drops
                // the last character, e.g. "1.2." becomes "1.2"; setSelection moves the cursor
                // back to the end.
                if (et_input.getText().toString().indexOf(".") >= 0) {
                    if (et_input.getText().toString().indexOf(".",et_input.getText().toString().indexOf(".")+1) > 0) {
                        Toast.makeText(WithdrawalsActivity.this, "已经输入小数点,不能重复输入", Toast.LENGTH_SHORT).show();
                        et_input.setText(et_input.getText().toString().substring(0,et_input.getText().toString().length()-1));
                        et_input.setSelection(et_input.getText().toString().length());
                    }
                }
                // Keeps at most two digits after the dot by cutting at the dot index plus 3, e.g.
                // "3.145" has its dot at 1 and 5-1-1=3 decimals, so it becomes "3.14".
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        et_input.setText(s);
                        et_input.setSelection(s.length());
                    }
                }
                // A lone dot is turned into "0." and the cursor is placed after it, at position 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_input.setText(s);
                    et_input.setSelection(2);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after the fixes above have been applied, and hands the text to judgeNumber
                // for the length cap.
                judgeNumber(s, et_input);
            }
        });
        et_input.setFocusable(true);
        // Only digits and the dot can be typed; the number input type asks for a numeric keyboard.
        et_input.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] c = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.' };
                return c;
            }
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }
        });

        im_delete = (ImageView) findViewById(R.id.im_delete);
        // A second watcher, the activity's own afterTextChanged, which only shows or hides
        // im_delete.
        et_input.addTextChangedListener(this);
        im_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input.setText("");
            }
        });

        btn_tixian = (Button) findViewById(R.id.btn_tixian);
        // For role "2" the button gets no click listener and is drawn with shape4, so no
        // withdrawal can start from it.
        if (role.equals("2")){
            btn_tixian.setEnabled(false);
            btn_tixian.setBackgroundResource(R.drawable.shape4);
        }else {
            btn_tixian.setOnClickListener(this);
        }
        // Loads the balance when the screen opens; yue stays "0" until a "0000" reply arrives.
        tixianhttp();
    }
    /**
     * Caps the amount by deleting the character just before the cursor. With no dot, this happens
     * past 7 characters (typing an eighth digit after "1234567" removes it). With a dot, it
     * happens when more than 7 characters precede the dot or more than two follow it. Because the
     * cursor position decides which character goes, an edit in the middle removes that character
     * rather than the last one.
     */
    public static void judgeNumber(Editable edt, EditText editText) {
        String temp = edt.toString();
        int posDot = temp.indexOf(".");
        int index = editText.getSelectionStart();
        if (posDot < 0) {
            if (temp.length() > 7) {
                edt.delete(index - 1, index);
            }
        } else {
            if (posDot > 7) {
                edt.delete(index - 1, index);
            } else {
                if (temp.length() - posDot - 1 > 2) {
                    edt.delete(index - 1, index);
                    return;
                } else {
                    return;
                }
            }
        }
    }
    /**
     * Fetches yue. Only a "0000" reply updates it and tv_qian. A "403" reply opens SildeActivity
     * and closes this screen. Any other code, network error or parse failure leaves the shown
     * value as it was.
     */
    private void tixianhttp() {
        String token = PreferenceUtils.getPrefString(WithdrawalsActivity.this, "userinfo", "token", "");
        String MerchantId = PreferenceUtils.getPrefString(WithdrawalsActivity.this, "userinfo", "MerchantId", "");
        String newMerchantId = PreferenceUtils.getPrefString(WithdrawalsActivity.this, "userinfo", "newMerchantId", "");

        RequestParams params = new RequestParams(Constants.SHYE);
        params.addQueryStringParameter("token", token);
        // An empty MerchantId falls back to newMerchantId; qrtxhttp picks the id the same way.
        if (MerchantId.length() == 0){
            params.addQueryStringParameter("merchantId", newMerchantId);
        }else {
            params.addQueryStringParameter("merchantId", MerchantId);
        }

        xHttp.getInstance().xGet(WithdrawalsActivity.this, true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("接口数据",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("resCode").equals("0000")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<MoneyData>() {
                        }.getType();
                        MoneyData qd = gson.fromJson(result, type);
                        // Kept as the wallet string so that qbtx can copy it and the btn_tixian
                        // check can parse it with Double.parseDouble.
                        yue = qd.getWallet();
                        tv_qian.setText("¥"+yue);
                        Log.e("=================接口数据",result);
                    }else if (jsonObject.optString("resCode").equals("403")){
                        Intent it = new Intent();
                        it.setClass(WithdrawalsActivity.this,SildeActivity.class);
                        startActivity(it);
                        finish();
                        Toast.makeText(WithdrawalsActivity.this, "无权限", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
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
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Shows im_delete only while there is text to clear.
        if (editable.length() == 0){
            im_delete.setVisibility(View.GONE);
        }else {
            im_delete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
             case R.id.im_sx:
                 tixianhttp();

                 break;
            case R.id.rl_tixian:
                if (role.equals("2")) {
                    Toast.makeText(WithdrawalsActivity.this, "无权限", Toast.LENGTH_SHORT).show();
                }else {
                    Intent it = new Intent();
                    it.setClass(WithdrawalsActivity.this, CashActivity.class);
                    startActivity(it);
                }

                break;
            case R.id.qbtx:
                // Copies yue into the field as it is, so it then passes through both watchers like
                // typed text.
                et_input.setText(""+yue);
                break;
            case R.id.btn_tixian:
                // Checks run in order: empty field, amount above yue, amount below 0.01. Only an
                // amount that passes all three opens the confirmation. E.g. with yue "100.50",
                // "100.6" is refused as too high, "0.00" is refused as zero, and "50" opens the
                // dialog.
                if (et_input.length() == 0){
                    Toast.makeText(WithdrawalsActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
                }else {
                    double et_yue = Double.parseDouble(et_input.getText().toString().trim());
                    double yuee = Double.parseDouble(yue);
                    if (et_yue > yuee) {
                        Toast.makeText(WithdrawalsActivity.this, "提现金额大于账户余额", Toast.LENGTH_SHORT).show();
                    }else {
                        if (et_yue < 0.01) {
                            Toast.makeText(WithdrawalsActivity.this, "提现金额不能为0", Toast.LENGTH_SHORT).show();
                        }else {
                            showDialog1(view);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sends the trimmed field text as amount; the field is not cleared here, because
     * initDialogView1 reads it later for the success dialog.
     */
    private void qrtxhttp() {
        String token = PreferenceUtils.getPrefString(WithdrawalsActivity.this, "userinfo", "token", "");
        String  MerchantId = PreferenceUtils.getPrefString(WithdrawalsActivity.this, "userinfo", "MerchantId", "");
        String newMerchantId = PreferenceUtils.getPrefString(WithdrawalsActivity.this, "userinfo", "newMerchantId", "");

        RequestParams params = new RequestParams(Constants.SQTX);
        params.addQueryStringParameter("token", token);
        if (MerchantId.length() == 0){
            params.addQueryStringParameter("merchantId", newMerchantId);
        }else {
            params.addQueryStringParameter("merchantId", MerchantId);
        }
        params.addQueryStringParameter("amount",et_input.getText().toString().trim());

        xHttp.getInstance().xGet(WithdrawalsActivity.this, true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("接口数据",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("resCode").equals("0000")) {
                        // Dismiss has to come before showDialog2, which replaces customDialog; the
                        // other order would leave the confirmation on screen and close the new
                        // dialog instead. tixianhttp then reloads yue.
                        customDialog.dismiss();
                        showDialog2();
                        tixianhttp();
                        Log.e("=================接口数据",result);
                    }else {
                        // On any other code the server's resDesc is shown and the confirmation
                        // dialog stays open, so OK can be pressed again.
                        Gson gson = new Gson();
                        Type type = new TypeToken<TixianData>() {
                        }.getType();
                        TixianData qd = gson.fromJson(result, type);
                        Toast.makeText(WithdrawalsActivity.this, ""+qd.getResDesc(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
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
    //确认是否提现
    public void showDialog1(View v) {
        // 创建自定义样式dialog
        customDialog = new CustomerDialog(WithdrawalsActivity.this, R.style.customDialog,
                R.layout.dialog1);
        // initDialogView runs after the dialog is built and shown, because it looks up its views
        // inside customDialog.
        customDialog.show();
        initDialogView();
    }
    private void initDialogView() {
        mTvCancel1 = (TextView) customDialog.findViewById(R.id.cancel);
        mTvOK1 = (TextView) customDialog.findViewById(R.id.ok);
        TextView tv_2 = (TextView) customDialog.findViewById(R.id.tv_2);
        // The confirmation repeats the amount as it stands in et_input when the dialog opens.
        tv_2.setText("提交提现申请,提现金额" + et_input.getText().toString().trim() + "元");
        mTvCancel1.setOnClickListener(new DialogClick());
        mTvOK1.setOnClickListener(new DialogClick());

    }
    /**
     * OK does not dismiss here; qrtxhttp closes the dialog only on a "0000" reply, while Cancel
     * closes it at once.
     */
    class DialogClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    customDialog.dismiss();
                    break;
                case R.id.ok:

                    qrtxhttp();
                    break;
            }
        }
    }
    //申请成功对话框
    public void showDialog2() {
        // 创建自定义样式dialog
        customDialog = new CustomerDialog(WithdrawalsActivity.this, R.style.customDialog,
                R.layout.dialog2);
        customDialog.show();
        initDialogView1();
    }
    private void initDialogView1() {
        mTvOK2 = (TextView) customDialog.findViewById(R.id.ok);
        TextView tv_2 = (TextView) customDialog.findViewById(R.id.tv_2);
        // et_input still holds the submitted amount at this point, because it is cleared only when
        // this dialog's OK is pressed.
        tv_2.setText("提现金额: ¥" + et_input.getText().toString().trim());
        Loger.e("----------------------------"+et_input.getText().toString().trim());
        TextView tv_3 = (TextView) customDialog.findViewById(R.id.tv_3);
        TextView tv_4 = (TextView) customDialog.findViewById(R.id.tv_4);
        tv_3.setText("您已成功申请提现");
        tv_4.setText("提现后1-2个工作日内到账");
        mTvOK2.setOnClickListener(new DialogClick1());
    }
    /**
     * Closing the success dialog also empties the field, which hides im_delete through
     * afterTextChanged.
     */
    class DialogClick1 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ok:
                    customDialog.dismiss();
                    et_input.setText("");
                    break;
            }
        }
    }
}
