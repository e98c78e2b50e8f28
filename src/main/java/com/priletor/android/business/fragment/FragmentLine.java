/*
 * Lists one day's orders of type 2 for the stored merchant in a pull-to-refresh list, and loads
 * further pages on each load callback from RefreshLayout. Every load goes through jinehttp, which
 * requests page pageNum and appends the result to DingdanDatas, the list the adapter shows.
 * Refresh and an incoming MyEvent1 first clear that list and reset pageNum to 1, while onLoad
 * advances it. The day comes from the stored Merchanttime value. The fragment stays registered on
 * the default EventBus from its first view until it is destroyed.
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
import com.priletor.android.business.adapter.DingdanlineAdapter;
import com.priletor.android.business.data.DingdanlineData;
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

public class FragmentLine extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private ListView lv_dd;
    private String eventtime;
    private DingdanlineAdapter myadapter;
    /**
     * The adapter shows this list directly, so each change to it is followed by
     * notifyDataSetChanged.
     */
    private List<DingdanlineData.ResultListBean> DingdanDatas = new ArrayList<>();
    private RefreshLayout swipeLayout;
    /**
     * 1-based page to request next. Each page holds pageSize, 10, rows.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private ImageView im_bj;
    /**
     * Kept, so a recreated view of this fragment registers and loads only once.
     */
    private View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            if (inflater != null) {
                // 初始化视图结构到mainView中去
                view = inflater.inflate(R.layout.fgline, null);
                // Paired with the unregister in onDestroy. While registered, EventBus delivers
                // MyEvent1 to onEvent and onEventMainThread.
                EventBus.getDefault().register(this);
                lv_dd = (ListView) view.findViewById(R.id.lv_dd);
                im_bj = (ImageView) view.findViewById(R.id.im_bj);
                swipeLayout = (RefreshLayout) view.findViewById(R.id.swipecontainer);
                swipeLayout.setOnRefreshListener(this);
                swipeLayout.setOnLoadListener(this);
                myadapter = new DingdanlineAdapter(DingdanDatas, getContext());
                lv_dd.setAdapter(myadapter);
                jinehttp();
            }
        }
        return view;
    }
    /**
     * EventBus calls this on the posting thread for each MyEvent1. It empties the list, resets to
     * page 1 and reloads from the start.
     */
    public void onEvent(MyEvent1 event) {
        DingdanDatas.clear();
        myadapter.notifyDataSetChanged();
        pageNum = 1;
        jinehttp();

    }

    // 在主UI执行的方式
    public void onEventMainThread(MyEvent1 event) {
        // Receives the same MyEvent1 on the main thread and only logs its content. The reload
        // happens in onEvent.
        Loger.e("1333", "33333" + event.getContent());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销广播
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests page pageNum of orderType 2 for the stored newMerchantId and token, limited to the
     * single day stored as Merchanttime.
     */
    private void jinehttp() {
        String token = PreferenceUtils.getPrefString(getContext(), "userinfo", "token", "");
        PreferenceUtils.getPrefString(getContext(), "userinfo", "MerchantId", "");
        String time = PreferenceUtils.getPrefString(getContext(), "userinfo", "Merchanttime", "");
        String newid = PreferenceUtils.getPrefString(getContext(), "userinfo", "newMerchantId", "");

        RequestParams params = new RequestParams(Constants.DINGDAN);
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("orderType", "2");
        params.addQueryStringParameter("merchantId", newid);
        params.addQueryStringParameter("page", String.valueOf(pageNum));
        params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        // The stored day is used as a prefix. A stored day D gives startTime "D 0:00:00" and
        // endTime "D 23:59:59".
        params.addQueryStringParameter("endTime", time + " 23:59:59");
        params.addQueryStringParameter("startTime", time + " 0:00:00");
        xHttp.getInstance().xGet(getContext(), true, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("接口数据", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("resCode").equals("0000")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<DingdanlineData>() {
                        }.getType();
                        DingdanlineData qd = gson.fromJson(result, type);
                        List<DingdanlineData.ResultListBean> DingdanDataslist = qd.getResultList();
                        // An empty first page shows im_bj, an empty later page tells the end of the
                        // list, and a non-empty page hides im_bj.
                        if(DingdanDataslist.size()==0){
                            if (pageNum == 1) {
                                im_bj.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(getContext(), "到底了", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            im_bj.setVisibility(View.GONE);
                            if (DingdanDataslist.size() <= 0) {
                                if (pageNum == 1) {
                                } else {

                                    Toast.makeText(getContext(), "到底了", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        // Pages are appended, so any caller that starts over must clear
                        // DingdanDatas first, as onRefresh and onEvent do.
                        DingdanDatas.addAll(DingdanDataslist);
                        myadapter.notifyDataSetChanged();
                        Log.e("=================接口数据", result);

                    } else if (jsonObject.optString("resCode").equals("403")) {
                        // A "403" opens sign-in, but this activity is not finished, so back
                        // returns here. Other codes leave the list unchanged.
                        Intent it = new Intent();
                        it.setClass(getContext(), SignActivity.class);
                        startActivity(it);
                    }

                } catch (Exception e) {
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
        // The reload runs after 2000 ms. The spinner is stopped right after the request is sent,
        // not when its response arrives.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                DingdanDatas.clear();
                myadapter.notifyDataSetChanged();
                jinehttp();
                swipeLayout.setRefreshing(false);
            }
        }, 2000);

    }

    @Override
    public void onLoad() {
        // The page number advances before the request and is rolled back only on a failed
        // response. With pages 1 and 2 loaded, the next load asks for page 3.
        pageNum++;
        jinehttp();
        Loger.e("子增一");
        // Loading is marked done as soon as the request is queued, and the response arrives later
        // through the callback.
        swipeLayout.setLoading(false);
    }
}
