/*
 * Shows the merchant's bill for one saved day. Two tabs page between the offline and online
 * fragments, and a header shows the totals and order counts. The totals come from a transaction
 * request that covers that whole day. The activity registers with EventBus when it is created and
 * unregisters when it is destroyed, and each MyEvent1 posted in between triggers the request
 * again. Values from a successful response replace the header texts, a 403 code opens the sign-in
 * screen, and any other outcome leaves the header unchanged.
 */
package com.priletor.android.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priletor.android.business.R;
import com.priletor.android.business.data.DingdanData;
import com.priletor.android.business.data.TransactionData;
import com.priletor.android.business.fragment.FragmentLine;
import com.priletor.android.business.fragment.FragmentOnline;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.toolkit.MyEvent1;
import com.priletor.android.business.view.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class BillActivity extends AppCompatActivity {
    private ImageView fanhui;
    private TextView text;
    /**
     * This list is not read or filled anywhere in this class.
     */
    private List<DingdanData.ResultListBean> DingdanDatas = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPaper;
    private TextView tv_leiji, tv_xianshangmoney, tv_xianxiamoney, tv_bishu, tv_xianshang, tv_xianxia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bill);
        // Registering here without a matching unregister would keep delivering events to a
        // destroyed activity. onDestroy removes the registration.
        EventBus.getDefault().register(this);
        // The saved day string serves both as the title prefix and, in jinehttp, as the start of
        // the request's time range.
        String Merchanttime = PreferenceUtils.getPrefString(BillActivity.this, "userinfo", "Merchanttime", "");
        fanhui = (ImageView) findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        text = (TextView) findViewById(R.id.text);
        text.setText(Merchanttime + "账单");
        //创建对应的Fragment
        Fragment[] tabFrames = {new FragmentLine(), new FragmentOnline()};
        //Fragment的标题
        String[] titles = new String[]{"线下经营账单", "线上经营账单"};
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        TabFragmetPagerAdapter fAdapter = new TabFragmetPagerAdapter(getSupportFragmentManager(), titles, tabFrames);
        //为TabLayout添加tab名称
        for (int ii = 0; ii < titles.length; ii++) {
            // setupWithViewPager below rebuilds the tabs from the adapter's page titles, so the
            // visible tab labels come from titles through getPageTitle.
            tabLayout.addTab(tabLayout.newTab().setText(titles[ii]));
        }
        // The adapter hands out the fragments in the order of tabFrames: position 0 is
        // FragmentLine ("线下经营账单") and position 1 is FragmentOnline.
        viewPaper = (ViewPager) findViewById(R.id.container);
        //给ViewPager设置适配器
        viewPaper.setAdapter(fAdapter);
        //将TabLayout和ViewPager关联起来。
        tabLayout.setupWithViewPager(viewPaper);

        tv_leiji = (TextView) findViewById(R.id.tv_leiji);
        tv_xianshangmoney = (TextView) findViewById(R.id.tv_xianshangmoney);
        tv_xianxiamoney = (TextView) findViewById(R.id.tv_xianxiamoney);
        tv_bishu = (TextView) findViewById(R.id.tv_bishu);
        tv_xianshang = (TextView) findViewById(R.id.tv_xianshang);
        tv_xianxia = (TextView) findViewById(R.id.tv_xianxia);
        // The first load happens here, and later loads happen only through onEvent.
        jinehttp();

    }

    //带参数的消息回调
    public void onEvent(MyEvent1 messageEvent) {
        jinehttp();
    }

    /**
     * EventBus delivers the same MyEvent1 on the main thread as well, but this handler only logs
     * the content.
     */
    public void onEventMainThread(MyEvent1 event) {
        Loger.e("1333", "33333" + event.getContent());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This removes both event handlers, so events posted after destruction no longer reach
        // this activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the query from saved preferences, using token, newMerchantId and a full-day range.
     * For a saved day D, the range is "D 0:00:00" to "D 23:59:59". An empty day sends " 0:00:00"
     * and " 23:59:59".
     */
    private void jinehttp() {
        String strtoken = PreferenceUtils.getPrefString(BillActivity.this, "userinfo", "token", "");
        PreferenceUtils.getPrefString(BillActivity.this, "userinfo", "MerchantId", "");
        String strnewMerchantId = PreferenceUtils.getPrefString(BillActivity.this, "userinfo", "newMerchantId", "");
        String Merchanttime = PreferenceUtils.getPrefString(BillActivity.this, "userinfo", "Merchanttime", "");


        RequestParams params = new RequestParams(Constants.TRANSACTION);
        params.addQueryStringParameter("token", strtoken);
        params.addQueryStringParameter("merchantId", strnewMerchantId);
        params.addQueryStringParameter("startTime", Merchanttime + " 0:00:00");
        params.addQueryStringParameter("endTime", Merchanttime + " 23:59:59");
        xHttp.getInstance().xGet(BillActivity.this, true, params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("接口数据", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultCode = jsonObject.optString("resCode");
                    // The code is compared as a string, so only exactly "0000" counts as success.
                    // A missing resCode becomes an empty string and matches neither branch.
                    if (resultCode.equals("0000")) {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<TransactionData>() {
                        }.getType();
                        // Gson parses the whole response text into TransactionData. A null model
                        // throws at the first getModel() call, and the catch below handles it.
                        TransactionData qd = gson.fromJson(result, type);
                        tv_leiji.setText("¥" + qd.getModel().getAmount());
                        tv_xianshangmoney.setText("线上收益: ¥" + qd.getModel().getOnLineAmount());
                        tv_xianxiamoney.setText("线下收益: ¥" + qd.getModel().getOffLineAmount());

                        // Appending "" turns the count into a String, so setText shows it as text.
                        tv_bishu.setText(qd.getModel().getOrderAmount()+"");
                        tv_xianshang.setText("线上单数:" + qd.getModel().getOnLineOrderAmount());
                        tv_xianxia.setText("线下单数:" + qd.getModel().getOffLineOrderAmount());
                        Log.e("=================接口数据", result);
                    } else if (resultCode.equals("403")) {
                        Intent it = new Intent();
                        it.setClass(BillActivity.this, SignActivity.class);
                        // A 403 starts the sign-in screen on top and leaves this activity in the
                        // back stack.
                        startActivity(it);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("接口数据", result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Serves tab pages from two parallel arrays indexed by position. The count is taken from
     * titles, so tabFrames must be at least as long, or getItem will go out of bounds.
     */
    public class TabFragmetPagerAdapter extends FragmentPagerAdapter {
        public String[] titles;
        public Fragment[] tabFrames;

        public TabFragmetPagerAdapter(FragmentManager fm, String[] titles, Fragment[] tabFrames) {
            super(fm);
            this.titles = titles;
            this.tabFrames = tabFrames;
        }

        @Override
        public Fragment getItem(int position) {
            Loger.e("打印---" + position);
            // The same fragment instances are returned for every call, because they are created
            // once in onCreate.
            return tabFrames[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
