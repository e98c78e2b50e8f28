/*
 * Payment screen for the customer to scan. The amount from the "money" extra is shown and stored
 * in preferences, then a ViewPager of two fragments, one per payment channel, is linked to a
 * TabLayout so that tabs and swipes stay in step. TabFragmetPagerAdapter is a general adapter over
 * parallel arrays of titles and fragment instances, and EvaluationActivity shares it.
 */
package com.priletor.android.business.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.priletor.android.business.R;
import com.priletor.android.business.fragment.FragmentWx;
import com.priletor.android.business.fragment.FragmentZfb;
import com.priletor.android.business.view.PreferenceUtils;

/**
 * 用户扫我: shows the amount and a WeChat and an Alipay payment QR for it, as two tabs.
 * The amount reaches the fragments through the userinfo preference "zfmoney".
 */
public class CaptureActivity extends AppCompatActivity {
    private ImageView fanhui;
    private TextView tv_money;
    private TabLayout tabLayout;
    private ViewPager viewPaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_capture);
        String money = getIntent().getStringExtra("money");
        // Written before the fragments are created, since both read it when they load.
        PreferenceUtils.setPrefString(this, "userinfo", "zfmoney", money);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money.setText("¥" + money);
        //创建对应的Fragment
        Fragment[] tabFrames = {new FragmentWx(), new FragmentZfb()};
        //Fragment的标题
        String[] titles = new String[]{"微信", "支付宝"};
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // The two arrays are parallel: titles[0] labels tabFrames[0], so both must keep the same
        // order and length.
        TabFragmetPagerAdapter fAdapter = new TabFragmetPagerAdapter(getSupportFragmentManager(), titles, tabFrames);
        viewPaper = (ViewPager) findViewById(R.id.container);
        //给ViewPager设置适配器
        viewPaper.setAdapter(fAdapter);
        //将TabLayout和ViewPager关联起来, tab名称取自adapter的getPageTitle
        tabLayout.setupWithViewPager(viewPaper);
    }

    /**
     * Serves the fragment instances built in onCreate; EvaluationActivity uses it too.
     */
    public static class TabFragmetPagerAdapter extends FragmentPagerAdapter {
        /**
         * The length of titles is the page count, so tabFrames must be at least this long.
         */
        public String[] titles;
        public Fragment[] tabFrames;

        public TabFragmetPagerAdapter(FragmentManager fm, String[] titles, Fragment[] tabFrames) {
            super(fm);
            this.titles = titles;
            this.tabFrames = tabFrames;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks getItem only for a page the FragmentManager does not
            // already hold; otherwise it reattaches the fragment it holds, which after recreation
            // may not be the instance in this array.
            return tabFrames[position];
        }

        @Override
        public int getCount() {
            // The count comes from titles, not tabFrames; with a shorter tabFrames, getItem would
            // throw ArrayIndexOutOfBoundsException.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
