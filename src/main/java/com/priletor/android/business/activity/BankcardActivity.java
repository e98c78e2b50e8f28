/*
 * Shows the saved bank card. It reads the bank name, card number and holder from the "userinfo"
 * preferences, masks every card digit except the last four, and closes when the back image is
 * tapped.
 */
package com.priletor.android.business.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.priletor.android.business.R;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.view.PreferenceUtils;

public class BankcardActivity extends AppCompatActivity {
    private ImageView fanhui;
    private TextView bank, card, hoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bankcard);
        // Each missing key falls back to an empty string, so the screen still builds with no saved
        // card and shows only the mask and label.
        String strcard = PreferenceUtils.getPrefString(BankcardActivity.this, "userinfo", "card", "");
        String strbank = PreferenceUtils.getPrefString(BankcardActivity.this, "userinfo", "bank", "");
        String strhoder = PreferenceUtils.getPrefString(BankcardActivity.this, "userinfo", "holder", "");
        fanhui = (ImageView) findViewById(R.id.fanhui);
        bank = (TextView) findViewById(R.id.bank);
        card = (TextView) findViewById(R.id.card);
        hoder = (TextView) findViewById(R.id.hoder);
        bank.setText(strbank);
        Loger.e("strsub" + strcard);
        // 只显示卡号后四位
        String strsub = strcard.length() >= 4 ? strcard.substring(strcard.length() - 4, strcard.length()) : strcard;
        // A saved number ending in 1234 shows as "**** **** **** 1234". A number shorter than four
        // characters is appended whole after the mask, and an empty number leaves only the mask.
        card.setText("**** **** **** " + strsub);
        hoder.setText("持卡人:" + strhoder);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only way off the screen besides the system back key.
                finish();
            }
        });


    }

}
