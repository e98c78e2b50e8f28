/*
 * Hosts three bottom-tab fragments in one container and reads out pushed messages with a speech
 * synthesizer. Creation binds the tab views, builds the synthesizer, shows the first tab,
 * publishes the static instance and registers a local broadcast receiver. Each received message
 * has its extras parsed into the shared qd field and its text spoken. When speaking begins, the
 * listener reads qd to decide which EventBus event to post. Destruction unregisters the receiver
 * and releases the synthesizer only while this object is still the published instance.
 */
package com.priletor.android.business.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priletor.android.business.R;
import com.priletor.android.business.data.MyEventtuisong;
import com.priletor.android.business.data.TuisongData;
import com.priletor.android.business.fragment.Fragment2;
import com.priletor.android.business.fragment.Fragment3;
import com.priletor.android.business.fragment.Fragment4;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.toolkit.MyEvent1;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;

public class SildeActivity extends AppCompatActivity implements
        View.OnClickListener {
    /**
     * Tab icons, labels and rows, in order: tab 0 (course), tab 1 (found), tab 2 (settings);
     * setChioceItem and clearChioce repaint them together.
     */
    private ImageView course_image, found_image, settings_image2;
    private TextView course_text, found_text, settings_text2;
    private RelativeLayout course_layout, found_layout, settings_layout2;
    FragmentManager fManager;
    /**
     * Lazily created tab fragments; null until the tab is first shown or restored by tag, and
     * hideFragments skips null ones.
     */
    private Fragment4 fg1;
    private Fragment2 fg2;
    private Fragment3 fg3;
    private int white = Color.WHITE;
    private String voicer = "xiaoyan";
    private Toast mToast;
    /**
     * Created in initViews; used by the receiver to speak and released in onDestroy.
     */
    private SpeechSynthesizer mTts;
    private int mPercentForBuffering = 0;
    private int mPercentForPlaying = 0;
    private String mEngineType = "cloud";
    private FrameLayout flayout;
    private MessageReceiver mMessageReceiver;
    /**
     * Action the receiver listens for on the local broadcast bus; the title, message and extras
     * keys name its intent extras.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    private String messge;
    /**
     * Assigned after the first tab is shown and cleared when that instance is destroyed.
     */
    public static SildeActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_silde);
        fManager = getSupportFragmentManager();
        // After a recreation the manager has restored the tab fragments; they are shown again
        // instead of adding new ones over them.
        fg1 = (Fragment4) fManager.findFragmentByTag("fg1");
        fg2 = (Fragment2) fManager.findFragmentByTag("fg2");
        fg3 = (Fragment3) fManager.findFragmentByTag("fg3");
        // initViews must run before setChioceItem(0), because selecting a tab repaints the views
        // it binds, and the receiver later needs the synthesizer it creates.
        initViews();
        setChioceItem(0);
        instance = this;
        registerMessageReceiver();


    }

    /**
     * Binds the three tab rows, routes their clicks to onClick, and sets up the synthesizer with
     * voice, speed and volume parameters passed as strings.
     */
    public void initViews() {
        // 底部导航栏
        course_image = (ImageView) findViewById(R.id.course_image);
        found_image = (ImageView) findViewById(R.id.found_image);
        settings_image2 = (ImageView) findViewById(R.id.setting_image2);

        course_text = (TextView) findViewById(R.id.course_text);
        found_text = (TextView) findViewById(R.id.found_text);
        settings_text2 = (TextView) findViewById(R.id.setting_text2);

        course_layout = (RelativeLayout) findViewById(R.id.course_layout);
        found_layout = (RelativeLayout) findViewById(R.id.found_layout);
        settings_layout2 = (RelativeLayout) findViewById(R.id.setting_layout2);

        // 底部导航条三个布局设置点击监听器
        course_layout.setOnClickListener(this);
        found_layout.setOnClickListener(this);
        settings_layout2.setOnClickListener(this);
        //初始化合成对象
        SpeechUtility.createUtility(SildeActivity.this, "appid=YOUR_APP_ID");
        mTts = SpeechSynthesizer.createSynthesizer(this, null);
        mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
        mTts.setParameter(SpeechConstant.SPEED, "50");
        mTts.setParameter(SpeechConstant.VOLUME, "80");
    }

    @Override
    public void onClick(View v) {
        // Maps each tab row's id to its index; clicks on any other view change nothing.
        switch (v.getId()) {
            case R.id.course_layout:
                setChioceItem(0);
                break;
            case R.id.found_layout:
                setChioceItem(1);
                break;
            case R.id.setting_layout2:
                setChioceItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * 选择某一项后呈现的效果
     *
     * @param index (项目的下标)
     */
    public void setChioceItem(int index) {
        FragmentTransaction fTransaction = fManager.beginTransaction();
        clearChioce(); // 清空上次的选择项，全部重新设置为未选中状态
        hideFragments(fTransaction);
        switch (index) {
            case 0:
                // 设置选中状态
                // 点击第一项后的那个界面
                course_image.setImageResource(R.drawable.transaction_red);
                course_text.setTextColor(Color.parseColor("#e62129"));
                // First visit adds the fragment under a tag that matches the findFragmentByTag
                // lookup in onCreate; later visits only show the hidden instance.
                if (fg1 == null) {
                    fg1 = new Fragment4();
                    fTransaction.add(R.id.content, fg1, "fg1");
                } else {
                    fTransaction.show(fg1);
                }
                break;
            case 1:
                found_image.setImageResource(R.drawable.bill_red);
                found_text.setTextColor(Color.parseColor("#e62129"));
                if (fg2 == null) {
                    fg2 = new Fragment2();
                    fTransaction.add(R.id.content, fg2, "fg2");
                } else {
                    fTransaction.show(fg2);
                }

                break;
            case 2:
                // 设置选中状态
                settings_image2.setImageResource(R.drawable.cash_red);
                settings_text2.setTextColor(Color.parseColor("#e62129"));
                if (fg3 == null) {
                    fg3 = new Fragment3();
                    fTransaction.add(R.id.content, fg3, "fg3");
                } else {
                    fTransaction.show(fg3);
                }

                break;
        }
        // Commits the hides plus the single add or show together, so only the selected fragment
        // stays visible.
        fTransaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (fg1 != null) {
            transaction.hide(fg1);
        }
        if (fg2 != null) {
            transaction.hide(fg2);
        }
        if (fg3 != null) {
            transaction.hide(fg3);
        }
    }

    /**
     * Sets all three tabs to the plain icon, white row background and label color #333333;
     * setChioceItem then paints only the chosen one.
     */
    public void clearChioce() {
        course_image.setImageResource(R.drawable.transaction);
        course_layout.setBackgroundColor(white);
        course_text.setTextColor(Color.parseColor("#333333"));

        found_image.setImageResource(R.drawable.bill);
        found_layout.setBackgroundColor(white);
        found_text.setTextColor(Color.parseColor("#333333"));

        settings_image2.setImageResource(R.drawable.cash);
        settings_layout2.setBackgroundColor(white);
        settings_text2.setTextColor(Color.parseColor("#333333"));
    }

    @Override
    public void onResume() {
        Loger.e("继续方法---");
        // Any requested orientation other than landscape is forced to portrait; for example, an
        // unspecified orientation becomes portrait, while landscape stays as is.
        int currentOrientation = getRequestedOrientation();
        if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    /**
     * 初始化MessageReceiver
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Inner class, so it reads and writes the activity's messge, qd and synthesizer.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Loger.e("----------22--------");
            // Intents with any other action are ignored.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                messge = intent.getStringExtra(KEY_MESSAGE);
                String EXTRAS = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(("message : " + messge + "\n"));
                Loger.e("messge=" + messge);
                Loger.e("EXTRAS=" + EXTRAS);
                Gson gson = new Gson();
                // Gson gives null for null extras, so a message without extras leaves qd null and
                // onSpeakBegin takes its type "1" branch.
                Type type = new TypeToken<TuisongData>() {
                }.getType();
                // qd must be set before startSpeaking, because the listener reads it when speech
                // begins; each new message overwrites the previous value.
                qd = gson.fromJson(EXTRAS, type);
                mTts.startSpeaking(messge, mSynListener);

            }
        }

    }

    /**
     * Last parsed push extras, shared between the receiver and the speech listener.
     */
    public TuisongData qd;
    /**
     * Only onSpeakBegin acts; the other speech callbacks are left empty.
     */
    private SynthesizerListener mSynListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
            // A message without extras or order id, or with an empty one, posts MyEvent1 with type
            // "1". Otherwise MyEventtuisong carries the order id as its type; for example, order
            // id "A1" gives type "A1".
            if (qd == null || TextUtils.isEmpty(qd.getOrderId())) {
                MyEvent1 my = new MyEvent1();
                my.setType("1");
                my.setContent(null);
                EventBus.getDefault().post(my);
            } else {
                MyEventtuisong my = new MyEventtuisong();
                my.setType(qd.getOrderId());
                my.setContent(null);
                EventBus.getDefault().post(my);
            }

        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };


    /**
     * 取消Receiver。
     */
    @Override
    protected void onDestroy() {
        // The receiver is always unregistered, even when the synthesizer is kept for another
        // instance.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // A newer main screen (after a shop switch) keeps the synthesizer and the instance.
        if (instance == this) {
            instance = null;
            mTts.stopSpeaking();
            mTts.destroy();
        }
        super.onDestroy();
    }
}
