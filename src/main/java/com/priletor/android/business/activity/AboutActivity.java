/*
 * Screen that shows the app's label and installed versionName, with a back arrow that finishes it.
 * Both values come from the PackageManager for this package when the activity is created, and
 * nothing refreshes them later.
 */
package com.priletor.android.business.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.priletor.android.business.R;

/**
 * 关于我们: the app's name and installed version.
 */
public class AboutActivity extends AppCompatActivity {
    private ImageView fanhui;
    private TextView tv_name;
    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features cannot be requested once
        // content has been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_version = (TextView) findViewById(R.id.tv_version);
        PackageManager packageManager = getPackageManager();
        // loadLabel gives the manifest label, or the package name when no label is set.
        tv_name.setText(getApplicationInfo().loadLabel(packageManager));
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            tv_version.setText("版本号: " + packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
