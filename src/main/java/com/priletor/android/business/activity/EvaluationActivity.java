/*
 * Comments screen with two tabs, not yet replied and replied, built the same way as
 * CaptureActivity's screen. Parallel arrays of titles and fragments go into the shared
 * TabFragmetPagerAdapter, which backs a ViewPager linked to a TabLayout. The back arrow finishes
 * the activity.
 */
package com.priletor.android.business.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.priletor.android.business.R;
import com.priletor.android.business.fragment.FragmentNotreply;
import com.priletor.android.business.fragment.FragmentReply;

/**
 * 评价管理: customer comments in two tabs, not yet replied and replied.
 */
public class EvaluationActivity extends AppCompatActivity {
    private ImageView fanhui;
    private TabLayout tabLayout;
    private ViewPager viewPaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_evaluation);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //创建对应的Fragment
        Fragment[] tabFrames = {new FragmentNotreply(), new FragmentReply()};
        //Fragment的标题
        String[] titles = new String[]{"未回复", "已回复"};
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // getSupportFragmentManager ties the pages to this activity's lifecycle rather than to a
        // child fragment manager.
        CaptureActivity.TabFragmetPagerAdapter fAdapter = new CaptureActivity.TabFragmetPagerAdapter(getSupportFragmentManager(), titles, tabFrames);
        viewPaper = (ViewPager) findViewById(R.id.container);
        //给ViewPager设置适配器
        viewPaper.setAdapter(fAdapter);
        //将TabLayout和ViewPager关联起来, tab名称取自adapter的getPageTitle
        tabLayout.setupWithViewPager(viewPaper);
    }
}
