/*
 * Validates a typed amount and forwards it to one of two screens chosen by a scan mode. Typing
 * passes through three layers: the key listener admits only digits and dots, onTextChanged
 * rewrites the text (second dot, third decimal, leading dot), and judgeNumber drops the character
 * just typed when the integer part or the decimals grow too long. The toggle writes the current
 * mode both to scanMode and to the "userinfo" preferences under "sqr", and onClick reads scanMode
 * to pick QRActivity or CaptureActivity. initView must run before initClick, since the latter uses
 * tv_edit and mGoldAdapter set by the former.
 */
package com.priletor.android.business.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.priletor.android.business.R;
import com.priletor.android.business.data.MyEventmoney;
import com.priletor.android.business.receivables.GoldAdapter;
import com.priletor.android.business.receivables.GoldInfo;
import com.priletor.android.business.receivables.Utils;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.view.PreferenceUtils;

import de.greenrobot.event.EventBus;

/**
 * Amount-entry screen that hands the amount to a scanning or QR screen. Registers with EventBus in
 * onCreate, until onDestroy, so onEvent can reset the quick-amount panel.
 */
public class ReceivablesActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    private GoldAdapter mGoldAdapter;
    private EditText et_money;
    /**
     * Delete mode of the quick-amount grid. initView sets it if any stored item is already marked
     * for deletion, tv_edit flips it, and it is passed on to mGoldAdapter.
     */
    private boolean isDel;
    private GridView gv_money;
    private TextView tv_edit;
    private Button btn_tuichu;
   /**
    * Current scan mode. onClick compares it against 我扫用户 and treats every other value, including
    * this default, as the CaptureActivity route.
    */
   private String scanMode = "用户扫我";

    private String QYQD = "成功";

    private ToggleButton tv_yhsw;
    private ImageView fanhui;
    RelativeLayout rl_tianjia;
    private ImageView im_tianjia;
    RelativeLayout rl_vist;
    private InputMethodManager manager;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_receivables);
        EventBus.getDefault().register(this);

        tv_yhsw = (ToggleButton) findViewById(R.id.tv_yhsw);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        et_money = (EditText) findViewById(R.id.et_money);
        btn_tuichu = (Button) findViewById(R.id.btn_tuichu);
        btn_tuichu.setOnClickListener(this);
        tv_yhsw.setOnCheckedChangeListener(mOnCheckedChangeListener);
        fanhui.setOnClickListener(this);

        // Must be set before initView, which reads stored amounts through mContext and builds the
        // adapter with it.
        mContext = ReceivablesActivity.this;



        initView();
        initClick();

	    // Stores the default mode so the preference matches the field before the toggle is
	    // touched; the toggle listener overwrites it on each change.
	    PreferenceUtils.setPrefString(ReceivablesActivity.this, "userinfo", "sqr", scanMode);
        et_money.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // A second dot after the first: "1.2." shows a toast and drops the last character,
                // leaving "1.2". setText here fires this watcher again with the shortened text.
                if (et_money.getText().toString().indexOf(".")>=0&&et_money.getText().toString().indexOf(".", et_money.getText().toString().indexOf(".")+1)>0) {
                    Toast.makeText(ReceivablesActivity.this,"已经输入小数点,不能重复输入",Toast.LENGTH_SHORT).show();
                    et_money.setText(et_money.getText().toString().substring(0, et_money.getText().toString().length()-1));
                    et_money.setSelection(et_money.getText().toString().length());
                }

                if(s.toString().contains(".")) {
                    // More than two digits after the dot: "3.456" has its dot at 1 and length 5,
                    // so 5-1-1=3 > 2 and the text is cut to its first 4 characters, "3.45".
                    if(s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        et_money.setText(s);
                        et_money.setSelection(s.length());
                    }
                }
                // A lone dot becomes "0." with the cursor placed after it at position 2.
                if(s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_money.setText(s);
                    et_money.setSelection(2);
                }

            }

            public void afterTextChanged(Editable s) {
                judgeNumber(s,et_money);

            }
        });
        et_money.setFocusable(true);

        // Restricts keyboard input to digits and the dot; the watcher above then enforces where
        // and how often the dot may appear.
        et_money.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = {'0','1','2','3','4','5','6','7','8','9','.'};
                return numberChars;
            }

            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_CLASS_NUMBER;
            }
        });
    }


    /**
     * Removes the single character before the cursor, then stops, when the text breaks a limit.
     * Without a dot the limit is 7 characters, so typing an 8th digit into "1234567" removes it.
     * With a dot, a dot past index 7 or more than two decimals is removed. The largest typable
     * value is 7 integer digits with 2 decimals, such as 9999999.99, which onClick then rejects as
     * too large.
     */
    public static void judgeNumber(final Editable edt, EditText editText){
        String temp = edt.toString();
        int posDot = temp.indexOf(".");
        int index = editText.getSelectionStart();
        if (posDot<0) {
            if (temp.length()>7) {
                edt.delete(index-1, index);
                return;
            }
        }else{
            if (posDot>7) {
                edt.delete(index - 1, index);
                return;
            }
            if (temp.length()-posDot-1>2)
            {
                //删除多余输入的字（不会显示出来）
                edt.delete(index-1,index);
                return;
            }
        }

    }

    /**
     * Checked selects 用户扫我 and unchecked selects 我扫用户. Each change is mirrored into the same
     * preference key that onCreate writes.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked == true) {
                //开启
                scanMode = "用户扫我";
                Loger.e("" + scanMode);
	            PreferenceUtils.setPrefString(ReceivablesActivity.this, "userinfo", "sqr", scanMode);
            } else {
                scanMode = "我扫用户";
                Loger.e("" + scanMode);
	            PreferenceUtils.setPrefString(ReceivablesActivity.this, "userinfo", "sqr", scanMode);
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press that starts a gesture is checked. The event always goes on to super
        // afterwards, so the touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch falls outside its on-screen
     * rectangle. Points exactly on the edge count as outside because the comparisons are strict.
     * Non-EditText focus, or no focus, returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns the quick-amount area to its empty state: only the add row is shown, and the grid
     * and rl_vist are hidden.
     */
    public void onEvent(MyEventmoney event) {
            rl_tianjia.setVisibility(View.VISIBLE);
            gv_money.setVisibility(View.GONE);
            rl_vist.setVisibility(View.GONE);
    }
    public void onEventMainThread(MyEventmoney msg) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.btn_tuichu:
                // Checks run in order: empty text, then a value of at least 1000000, then a value
                // equal to zero. For example, "0.00" parses to 0 and gets the zero toast. Only
                // text passing all three checks is sent on.
                if (TextUtils.isEmpty(et_money.getText().toString())) {
                    Toast.makeText(ReceivablesActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
                } else if(Double.parseDouble(et_money.getText().toString().trim())>=1000000){
                    Toast.makeText(ReceivablesActivity.this, "输入金额不能大于百万", Toast.LENGTH_SHORT).show();
                }else if(Double.parseDouble(et_money.getText().toString().trim())==0){
                    Toast.makeText(ReceivablesActivity.this, "输入金额不能等于零", Toast.LENGTH_SHORT).show();
                } else {

                    // The amount goes as the trimmed string extra "money", not as a number. The
                    // field is cleared once the next screen is started.
                    if (scanMode.equals("我扫用户")) {
                        Intent it = new Intent();
                        it.setClass(ReceivablesActivity.this, QRActivity.class);
                        it.putExtra("money", et_money.getText().toString().trim());
                        startActivity(it);
                        et_money.setText("");
                    } else {
                        Intent it = new Intent();
                        it.setClass(ReceivablesActivity.this, CaptureActivity.class);
                        it.putExtra("money", et_money.getText().toString().trim());
                        startActivity(it);
                        et_money.setText("");
                    }
                }
                break;
        }
    }

    private void initView() {

        rl_tianjia = (RelativeLayout) findViewById(R.id.rl_tianjia);
        rl_vist = (RelativeLayout) findViewById(R.id.rl_vist);
        im_tianjia = (ImageView) findViewById(R.id.im_tianjia);
        im_tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_tianjia.setVisibility(View.GONE);
                gv_money.setVisibility(View.VISIBLE);
                rl_vist.setVisibility(View.VISIBLE);
            }
        });
        gv_money = (GridView) findViewById(R.id.gv_money);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        // With no stored amounts only the add row is shown. Otherwise the grid and rl_vist are
        // shown and the add row is hidden.
        if(Utils.getListSP(mContext).size()==0){
            rl_tianjia.setVisibility(View.VISIBLE);
            gv_money.setVisibility(View.GONE);
            rl_vist.setVisibility(View.GONE);
        }else{
            rl_tianjia.setVisibility(View.GONE);
            gv_money.setVisibility(View.VISIBLE);
            rl_vist.setVisibility(View.VISIBLE);
        }

        mGoldAdapter = new GoldAdapter(mContext);
        gv_money.setAdapter(mGoldAdapter);
        // Adapter data is set only when stored amounts exist. Otherwise the loop below walks
        // whatever getData returns for a fresh adapter.
        if(Utils.getListSP(mContext).size()>0){
            mGoldAdapter.setData(Utils.getListSP(mContext));
            Loger.e("Utils.getListSP(mContext)"+Utils.getListSP(mContext));
        }

        // If any stored item is already flagged for deletion, the screen opens in delete mode with
        // the 完成 label. The first such item ends the scan.
        for (GoldInfo goldInfo : mGoldAdapter.getData()) {
            if (goldInfo.isDel()) {
                isDel = true;
                tv_edit.setText("完成");
                break;
            }
        }
    }

    /**
     * Relies on tv_edit and mGoldAdapter from initView, so it must be called after it.
     */
    private void initClick() {
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips delete mode and pushes it to the adapter. The label reads 完成 in
                // delete mode and 删除 otherwise.
                isDel = !isDel;
                mGoldAdapter.setDelStatus(isDel);
                if(isDel) {
                    tv_edit.setText("完成");
                }else {
                    tv_edit.setText("删除");
                }
            }
        });

    }


}
