/*
 * Shows a paged list of orders of type 1 for the day held in the Merchanttime preference, kept in
 * DingdanDatas and displayed through DingdanAdapter. onCreateView inflates the view, registers
 * with EventBus and loads page 1 once. A MyEvent1 event and a pull-to-refresh clear the list and
 * reload page 1, and a pull-up load raises pageNum and fetches the next page. jinehttp appends
 * each successful page and never clears the list, so each path that reloads page 1 clears it
 * before the call.
 */
package com.priletor.android.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priletor.android.business.R;
import com.priletor.android.business.activity.SignActivity;
import com.priletor.android.business.adapter.DingdanAdapter;
import com.priletor.android.business.data.DingdanData;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.toolkit.MyEvent1;
import com.priletor.android.business.toolkit.RefreshLayout;
import com.priletor.android.business.view.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 线上订单
 */
public class FragmentOnline extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    private ListView lv_dd;
    /**
     * Handed to DingdanAdapter at creation, appended to only by jinehttp, and cleared only before
     * a page-1 reload.
     */
    private List<DingdanData.ResultListBean> DingdanDatas = new ArrayList<DingdanData.ResultListBean>();;

    private DingdanAdapter myadapter;
    private ImageView im_bj;
    private String eventtime;
    private RefreshLayout  swipeLayout;

    private int pageNum = 1; // 默认头一页
    /**
     * Each request asks for ten orders per page.
     */
    private int pageSize = 10;
    /**
     * Kept, so a recreated view of this fragment registers and loads only once.
     */
    private View mView = null;


    public FragmentOnline() {

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        // The view is inflated, registered with EventBus and loaded on the first call only; later
        // calls return the same view.
        if (mView == null && inflater != null) {
            mView = inflater.inflate(R.layout.fgonline, null);
            EventBus.getDefault().register(this); // 订阅者注册
            swipeLayout = (RefreshLayout) mView.findViewById(R.id.swipecontainer);
            swipeLayout.setOnRefreshListener(this);
            swipeLayout.setOnLoadListener(this);

            lv_dd = (ListView) mView.findViewById(R.id.lv_dd);
            im_bj=(ImageView)mView.findViewById(R.id.im_bj);
            // The adapter receives DingdanDatas itself, and each later change to that list is
            // followed by notifyDataSetChanged.
            myadapter = new DingdanAdapter(DingdanDatas, getContext());
            lv_dd.setAdapter(myadapter);
            // This first load runs only when the view is first built; there is no reload on
            // resume.
            jinehttp();

        }


        return mView;
    }

    /**
     * 接收事件，重新加载第一页
     */
    public void onEvent(MyEvent1 event) {
        // Clearing first matters because jinehttp only appends; without it page 1 would be added
        // after the old rows.
        DingdanDatas.clear();
        myadapter.notifyDataSetChanged();
        pageNum = 1;
        jinehttp();
    }



    /*
    * 订阅事件
    * */
    public void onEventMainThread(MyEvent1 event) {
        // Only logs the event content; the reload for the same event is done by onEvent.
        Loger.e("1333", "33333" + event.getContent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    private void jinehttp() {

        String token = PreferenceUtils.getPrefString(getContext(), "userinfo", "token", "");
        PreferenceUtils.getPrefString(getContext(), "userinfo", "MerchantId", "");
        String newMerchantId = PreferenceUtils.getPrefString(getContext(), "userinfo", "newMerchantId", "");
        // Merchanttime supplies the day used for both ends of the time range.
        String Merchanttime = PreferenceUtils.getPrefString(getContext(), "userinfo", "Merchanttime", "");
        RequestParams params = new RequestParams(Constants.DINGDAN);
        //3.添加参数
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("orderType", "1");
        params.addQueryStringParameter("merchantId", newMerchantId);
        params.addQueryStringParameter("page", String.valueOf(pageNum));
        params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        // The range spans the whole stored day: a stored value X gives startTime "X 0:00:00" and
        // endTime "X 23:59:59".
        params.addQueryStringParameter("endTime", Merchanttime + " " + "23:59:59");
        params.addQueryStringParameter("startTime", Merchanttime + " " + "0:00:00");

        // 4.发送请求
        xHttp.getInstance().xGet(getContext(), true, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("接口数据", result);
                try {
                    // 5.适配数据
                    JSONObject jsonObject = new JSONObject(result);
                    // Only resCode 0000 changes the list; 403 opens SignActivity and any other
                    // code does nothing.
                    if (jsonObject.optString("resCode").equals("0000")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<DingdanData>() {
                        }.getType();
                        DingdanData qd = gson.fromJson(result, type);
                        List<DingdanData.ResultListBean> DingdanDataslist=qd.getResultList();
                        // 6.判断显示
                        // An empty first page shows im_bj; an empty later page tells the end of
                        // the list.
                        if (DingdanDataslist.size() == 0) {
                            if (pageNum != 1) {
                                Toast.makeText(getContext(), "到底了", Toast.LENGTH_SHORT).show();
                            } else {
                                im_bj.setVisibility(View.VISIBLE);
                            }

                        } else {
                            im_bj.setVisibility(View.GONE);
                            if (DingdanDataslist.size() <= 0) {
                                if (pageNum != 1) {
                                    Toast.makeText(getContext(), "到底了", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Rows are appended whatever the page number is, e.g. ten orders on page 1
                        // and four on page 2 give fourteen rows; an empty page adds none.
                        DingdanDatas.addAll(DingdanDataslist);
                        myadapter.notifyDataSetChanged();
                        Log.e("=================接口数据", result);
                    } else if (jsonObject.optString("resCode").equals("403")) {
                        Intent it1 = new Intent();
                        it1.setClass(getContext(), SignActivity.class);
                        startActivity(it1);
                    }
                } catch (Exception e) {
                    // A failed parse is only printed, and the list keeps its earlier rows.
                    e.printStackTrace();
                }
                Log.e("接口数据", result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A later page that failed is asked for again by the next load.
                if (pageNum > 1) {
                    pageNum--;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

        });
    }

    @Override
    public void onRefresh() {
        // After a 2000 ms delay the list is emptied and redrawn before page 1 is requested, and
        // the spinner is hidden without waiting for the answer.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1; // 默认头一页
                DingdanDatas.clear();
                myadapter.notifyDataSetChanged();
                jinehttp();
                swipeLayout.setRefreshing(false);
            }
        }, 2000);
    }

    @Override
    public void onLoad() {
        // Raising the page first makes a pull-up after page 1 ask for page 2.
        pageNum++;
        jinehttp();
        Loger.e("子增一");
        // The loading indicator is cleared immediately, not when the page arrives.
        swipeLayout.setLoading(false);
    }
}
