/*
 * Shows a feedback text box with a submit button and a back arrow. Submitting non-empty text
 * closes the screen with a success toast, while empty text shows a toast and keeps the screen
 * open.
 */
package com.priletor.android.business.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.priletor.android.business.R;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener{
    private  Button  btn_feed;
    private EditText et_feed;
    private ImageView fanhui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        et_feed = (EditText)findViewById(R.id.et_feed);
        // et_feed has no case in onClick, so its clicks only give normal focus.
        et_feed.setOnClickListener(this);
        btn_feed = (Button)findViewById(R.id.btn_feed);
        btn_feed.setOnClickListener(this);
        fanhui = (ImageView)findViewById(R.id.fanhui);
        fanhui.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fanhui:
                finish();
                break;
            case R.id.btn_feed:
                // Only the length is checked, so whitespace-only text counts as content. finish()
                // does not end the activity at once, so the toast made afterwards with this
                // context still shows.
                if (et_feed.getText().length()!=0){
                    finish();
                    Toast.makeText(this,"反馈成功",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(this,"内容不为空",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
