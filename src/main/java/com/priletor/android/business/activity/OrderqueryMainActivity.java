/*
 * Shows the order-query screen by inflating activity_orderquery_main with the title bar removed;
 * it has no other logic.
 */
package com.priletor.android.business.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.priletor.android.business.R;

public class OrderqueryMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_orderquery_main);
    }
}
