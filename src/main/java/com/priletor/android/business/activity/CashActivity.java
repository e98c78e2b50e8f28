/*
 * Lists the merchant's cash-flow records one page at a time. cashhttp requests the page given by
 * pageNum and appends the results to CashDatas, which the adapter shares and displays.
 * Pull-to-refresh resets pageNum to 1 and clears the list before requesting again. Pull-up loading
 * increments pageNum first, so each load asks for the next page. The im_bj image appears only when
 * the first page comes back empty.
 */
package com.priletor.android.business.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priletor.android.business.R;
import com.priletor.android.business.adapter.CashAdapter;
import com.priletor.android.business.data.CashData;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.toolkit.RefreshLayout;
import com.priletor.android.business.view.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 历史流水账单
 */
public class CashActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener
{
    private ListView lv_cash;
    private ImageView fanhui, im_bj;
    /**
     * This list is the one the adapter is built with. Changes made here become visible once
     * notifyDataSetChanged is called, so clearing or appending must go through this same list
     * instance.
     */
    private List<CashData.ResultListBean> CashDatas = new ArrayList<>();
    private CashAdapter myadapter;
    /**
     * The same layout delivers both the refresh and the load events to this activity.
     */
    private RefreshLayout swipeLayout;
    /**
     * 当前请求的页码
     */
    private int pageNum = 1;
    /**
     * 每页请求的条目数量
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cash);
        swipeLayout = (RefreshLayout) findViewById(R.id.swipecontainer);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);
        lv_cash = (ListView) findViewById(R.id.lv_cash);
        im_bj = (ImageView) findViewById(R.id.im_bj);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        fanhui.setOnClickListener(this);
        myadapter = new CashAdapter(CashDatas, this);
        lv_cash.setAdapter(myadapter);
        // The first page is requested as soon as the views are ready.
        cashhttp();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
        }
    }


    /**
     * Reads the token and newMerchantId from the "userinfo" preferences and requests the page for
     * the current pageNum and pageSize. On success it appends the rows, so the caller decides
     * whether the list was cleared first.
     */
    private void cashhttp()
    {
        String strtoken = PreferenceUtils.getPrefString(CashActivity.this, "userinfo", "token", "");
        PreferenceUtils.getPrefString(CashActivity.this, "userinfo", "MerchantId", "");
        String strnewMerchantId = PreferenceUtils.getPrefString(CashActivity.this, "userinfo", "newMerchantId", "");
        RequestParams params = new RequestParams(Constants.CASH);
        params.addQueryStringParameter("token", strtoken);
        params.addQueryStringParameter("merchantId", strnewMerchantId);
        params.addQueryStringParameter("page", String.valueOf(pageNum));
        params.addQueryStringParameter("pageSize", String.valueOf(pageSize));

        xHttp.getInstance().xGet(CashActivity.this, true, params, new org.xutils.common.Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                Log.e("接口数据", result);
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt gives 0 when resCode is missing or not a number, so such responses
                    // take the success path. A string code such as "0000" also parses to 0.
                    if (jsonObject.optInt("resCode") == 0)
                    {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<CashData>()
                        {
                        }.getType();
                        CashData qd = gson.fromJson(result, type);
                        List<CashData.ResultListBean> CashDataslist = qd.getResultList();
                        // An empty first page shows the im_bj image, an empty later page tells the
                        // end of the list, and a non-empty page hides the image. A null result list
                        // throws here and is caught below, leaving the list unchanged.
                        if (CashDataslist.size() == 0)
                        {
                            if (pageNum != 1)
                            {
                                Toast.makeText(CashActivity.this, "到底了", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                im_bj.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            im_bj.setVisibility(View.GONE);
                            if (CashDataslist.size() < 10)
                            {

                            }
                            if (CashDataslist.size() > 0)
                            {

                            }
                            else
                            {
                                if (pageNum != 1)
                                {
                                    Toast.makeText(CashActivity.this, "到底了", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // The rows are appended, not substituted. Page 3 adds rows 21–30 after the
                        // 20 already shown.
                        CashDatas.addAll(CashDataslist);
                        myadapter.notifyDataSetChanged();
                        Log.e("=================接口数据", result);
                    }
                    else
                    {
                        jsonObject.optInt("code");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                Log.e("接口数据", result);
            }

            // Cancellation and the final callback do nothing, so only an error changes pageNum.
            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                // A later page that failed is asked for again by the next load.
                if (pageNum > 1)
                {
                    pageNum--;
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex)
            {
            }

            @Override
            public void onFinished()
            {
            }
        });
    }

    /**
     * 刷新事件
     */
    @Override
    public void onRefresh()
    {
        // The reset and the request run two seconds after the pull.
        swipeLayout.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                pageNum = 1;
                // The list is cleared before the request is sent, so the refreshed page is not
                // appended after stale rows.
                CashDatas.clear();
                cashhttp();
                // This notification shows the cleared list at once. The success handler notifies
                // again after adding the new rows.
                myadapter.notifyDataSetChanged();
                // The refresh spinner stops right after the request is issued, without waiting for
                // its response.
                swipeLayout.setRefreshing(false);// 停止刷新
            }
        }, 2000);
    }

    /**
     * 上拉加载事件
     */
    @Override
    public void onLoad()
    {
        // Increments before requesting. After page 1, the first load asks for page 2, which is
        // rows 11–20 with pageSize 10. Only a failed request steps pageNum back.
        pageNum++;
        cashhttp();
        // This notification happens before the response is handled. The success handler notifies
        // again once the page is appended.
        myadapter.notifyDataSetChanged();
        // 修改标记位
        swipeLayout.setLoading(false);
    }


}
