/*
 * Shows one customer review passed in by Intent extras and posts the merchant's reply to the
 * server. onCreate fills the views from the extras and wires the submit button, which sends only
 * non-blank text. fasonghttp sends the token, the reply text and the review id as a GET to
 * Constants.TIANJIA and reacts to the resCode in the JSON answer. On success it posts a MyReply
 * event holding "NO" for EventBus subscribers, then closes.
 */
package com.priletor.android.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priletor.android.business.R;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.toolkit.RatingBar;
import com.priletor.android.business.view.CircleImageView;
import com.priletor.android.business.view.MyReply;
import com.priletor.android.business.view.PreferenceUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReplyActivity extends AppCompatActivity {

    private RatingBar starBar;
    private CircleImageView im_tx;
    private TextView desc_collapse_tv;
    private TextView tv_time;
    private EditText edt_content;
    private ImageView fanhui;
    /**
     * Kept as a field because fasonghttp reads it later, from the click handler.
     */
    private String commentId;
    private Button btn_tuichu;
    private TextView tv_name;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reply);
        Intent intent = getIntent();
        // All extras are read as strings. The comment id comes as "MerchantId" and is later sent as
        // the request "id".
        commentId = intent.getStringExtra("MerchantId");
        String name = intent.getStringExtra("name");
        String Content = intent.getStringExtra("Content");
        String Face = intent.getStringExtra("Face");
        String CreateTime = intent.getStringExtra("CreateTime");
        String Score = intent.getStringExtra("Score");
        im_tx = (CircleImageView) findViewById(R.id.im_tx);
        btn_tuichu = (Button) findViewById(R.id.btn_tuichu);
        // The listener reads edt_content, which is assigned a few lines later. This works because
        // clicks arrive only after onCreate returns.
        btn_tuichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(edt_content.getText().toString().trim().length()==0){
                    Toast.makeText(ReplyActivity.this, "内容不为空", Toast.LENGTH_SHORT).show();
                }else {
                    fasonghttp();
                }
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        edt_content = (EditText) findViewById(R.id.edt_content);
        tv_time = (TextView) findViewById(R.id.tv_time);
        desc_collapse_tv = (TextView) findViewById(R.id.desc_collapse_tv);
        starBar = (RatingBar) findViewById(R.id.starBar);
        // The star bar is for display only: clicks are disabled and it steps in halves.
        starBar.setClickable(false);
        starBar.setStepSize(RatingBar.StepSize.Half);

        x.image().bind(im_tx, Face);
        tv_name.setText(name);
        desc_collapse_tv.setText(Content);
        tv_time.setText(CreateTime);
        // Score must be a numeric string such as "4.5", since it is parsed as a float to set the
        // stars.
        starBar.setStar(Float.parseFloat(Score));
        fanhui = (ImageView) findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void fasonghttp() {
        // The token comes from the "userinfo" preferences, with an empty string when none is
        // stored.
        String token = PreferenceUtils.getPrefString(this,"userinfo","token","");
        RequestParams params = new RequestParams(Constants.TIANJIA);
        params.addQueryStringParameter("token",token);
        params.addQueryStringParameter("content",edt_content.getText().toString().trim());
        params.addQueryStringParameter("id",commentId);
        // Results arrive in onSuccess as raw text. onError, onCancelled and onFinished do nothing,
        // so a failed request leaves the screen open with no message.
        xHttp.getInstance().xGet(this, true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("接口数据", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On resCode "0000" the screen shows a toast, posts the MyReply event, then
                    // finishes itself.
                    if (jsonObject.optString("resCode").equals("0000")) {
                        Toast.makeText(ReplyActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
                        MyReply my = new MyReply();
                        my.setReply("NO");
                        EventBus.getDefault().post(my);
                        ReplyActivity.this.finish();
                        Log.e("=================接口数据", result);
                    } else if (jsonObject.optString("resCode").equals("4003")) {
                        // 4003: nothing is done
                    } else if (jsonObject.optString("resCode").equals("9016")) {
                        // 9016 shows a toast and keeps the screen open. Codes other than 0000,
                        // 4003 and 9016 are ignored.
                        Toast.makeText(ReplyActivity.this,"商户已评价",Toast.LENGTH_SHORT).show();;
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON is caught here and only printed, so the user
                    // sees nothing.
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
