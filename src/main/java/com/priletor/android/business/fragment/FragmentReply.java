/*
 * Shows the replies to the selected merchant as a paged ListView with pull-to-refresh and
 * load-more. onCreateView builds the view once, registers with EventBus and requests page 1.
 * yihfhttp turns each result of a "0000" response into a ListBean and appends it to the shared
 * datas list, which the adapter then displays. onRefresh and a MyReply event set pageNum back to 1
 * and clear datas before fetching, while onLoad moves to the next page so its rows are appended. A
 * "403" response opens SignActivity.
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

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priletor.android.business.R;
import com.priletor.android.business.activity.SignActivity;
import com.priletor.android.business.adapter.List1Adapter;
import com.priletor.android.business.data.ListBean;
import com.priletor.android.business.data.WodpjData;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.toolkit.RefreshLayout;
import com.priletor.android.business.view.MyReply;
import com.priletor.android.business.view.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class FragmentReply extends Fragment implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener {
    /**
     * Cached root view, so that onCreateView builds the layout and starts the first request only
     * once per fragment instance.
     */
    private View mView = null;
    private RefreshLayout swipeLayout;
    private ListView lv_weihf;
   private List1Adapter adapter;
    /**
     * Raw results of the most recent page only, replaced on every successful response.
     */
    private List<WodpjData.ResultListBean> WodpjDatas=new ArrayList<>();
    /**
     * Rows from every page loaded so far, given to the adapter; refresh and MyReply events empty
     * it, and onLoad responses add to it.
     */
    private ArrayList<ListBean> datas=new ArrayList<>();
/**
 * Background image shown only while datas is empty.
 */
private ImageView im_bj;
    /**
     * One-based page to request next; onRefresh, onLoad, onEvent and the onError rollback change
     * it.
     */
    private int pageNum=1;
    /**
     * Rows asked for per request, sent as pageSize.
     */
    private int pageSize=5;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mView) {
            if (null == inflater) {
                return null;
            }
            mView = inflater.inflate(R.layout.reply, null);
            // Registration happens only on this first build, so the single unregister in onDestroy
            // matches it.
            EventBus.getDefault().register(this);
            swipeLayout = (RefreshLayout) mView.findViewById(R.id.swipecontainer);
            swipeLayout.setOnRefreshListener(this);
            swipeLayout.setOnLoadListener(this);
            lv_weihf = (ListView) mView.findViewById(R.id.lv_weihf);
            im_bj = (ImageView) mView.findViewById(R.id.im_bj);
            adapter = new List1Adapter(getContext());
            lv_weihf.setAdapter(adapter);
            // Initial load of page 1.
            yihfhttp();
        }

        return mView;
    }
    /**
     * Called by EventBus for each posted MyReply; drops all rows and reloads from page 1.
     */
    public void onEvent(MyReply event) {
        Loger.e("12222","22"+event.getReply());
        datas.clear();
        adapter.notifyDataSetChanged();
        pageNum=1;
        yihfhttp();
    }

    /**
     * Receives the same MyReply events on the main thread but only logs them.
     */
    public void onEventMainThread(MyReply event) {
        Loger.e("1333","33333"+event.getReply());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void yihfhttp() {
        // Credentials and merchant come from the "userinfo" preferences, with an empty string when
        // a key is absent.
        String token= PreferenceUtils.getPrefString(getContext(),"userinfo","token","");
       PreferenceUtils.getPrefString(getContext(), "userinfo", "MerchantId", "");
        // newMerchantId is the value SlidingMenuNewFragment stores when a merchant is picked.
        String newMerchantId= PreferenceUtils.getPrefString(getContext(), "userinfo", "newMerchantId", "");
        RequestParams params = new RequestParams(Constants.LIST);
        params.addQueryStringParameter("token",token);
        params.addQueryStringParameter("merchantId",newMerchantId);
        params.addQueryStringParameter("status","1");
        params.addQueryStringParameter("page",String.valueOf(pageNum));
        params.addQueryStringParameter("pageSize",String.valueOf(pageSize));
        xHttp.getInstance().xGet(getContext(), true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Loger.e("接口数据"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only resCode "0000" counts as success; other codes besides "403" are
                    // ignored.
                    if (jsonObject.optString("resCode").equals("0000")) {

                      //json数据解析
                        Gson gson=new Gson();
                        Type type=new TypeToken<WodpjData>(){}.getType();
                        WodpjData qd=gson.fromJson(result,type);
                        WodpjDatas = qd.getResultList();
                        Loger.e("原始数据----" + JSON.toJSONString(WodpjDatas));
                        Loger.e("测试数据-1111--" + datas.size());
                        // Each result is copied field by field into a new ListBean appended to
                        // datas. With pageSize 5, two full pages leave 10 rows.
                        for (int i=0;i<WodpjDatas.size();i++){
                            ListBean listBean = new ListBean();
                           listBean.setTitle(WodpjDatas.get(i).getMerchantName());
                            listBean.setImageUrls(WodpjDatas.get(i).getCommentPicList());
                           listBean.setContent(WodpjDatas.get(i).getContent());
                           listBean.setName(WodpjDatas.get(i).getUserName());
                            listBean.setFace(WodpjDatas.get(i).getFace());
                            listBean.setUserFace(WodpjDatas.get(i).getUserFace());
                           listBean.setScore(WodpjDatas.get(i).getScore());
                            listBean.setPerCapita(WodpjDatas.get(i).getPerCapita());
                            listBean.setCreateTime(WodpjDatas.get(i).getCreateTime());
                            listBean.setBusinessHours(WodpjDatas.get(i).getBusinessHours());
                            listBean.setMerchantId(WodpjDatas.get(i).getMerchantId());
                            listBean.setReplyContent(WodpjDatas.get(i).getReplyContent());
                            listBean.setReplyTime(WodpjDatas.get(i).getReplyTime());
                            datas.add(listBean);

                        }
                        Loger.e("测试数据--111111-" + datas.size());
                        // The background depends on all rows loaded, not on this page, so an empty
                        // later page keeps the list visible.
                        if (datas.size()==0){
                            im_bj.setVisibility(View.VISIBLE);
                        }else {

                            im_bj.setVisibility(View.GONE);
                        }
                        // An empty page after the first shows the "暂无新数据" toast, while an empty
                        // first page only shows the background.
                        if (WodpjDatas.size()==0){
                            if (pageNum!=1){
                                Toast.makeText(getContext(), "暂无新数据", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            if (WodpjDatas.size()>=5){

                            }
                            if (WodpjDatas.size() <=0) {
                                if (pageNum == 1) {
                                } else {
                                    Toast.makeText(getContext(), "暂无新数据", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // The whole accumulated list is handed to the adapter before it redraws.
                        adapter.setData(datas);
                        Loger.e("datas111111" + JSON.toJSONString(datas));
                        adapter.notifyDataSetChanged();
                        Log.e("=============1111====接据", result);
                    }else if (jsonObject.optString("resCode").equals("403")){

                        // A "403" code opens SignActivity instead of updating the list.
                        Intent it1 = new Intent();
                        it1.setClass(getContext(),SignActivity.class);
                        startActivity(it1);

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                Log.e("接口数据", result);
            }

            // pageNum is rolled back here, so after a failed load-more the next one asks for the
            // same page again.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
        // The reset runs 2000 ms after the pull, on the main thread through the layout's post
        // queue.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
              pageNum=1;
                datas.clear();
                yihfhttp();
                // yihfhttp only queues the request, so this redraw happens before any new rows
                // arrive; they come later through onSuccess.
                adapter.notifyDataSetChanged();
                // The spinner stops right away instead of waiting for the response.
                swipeLayout.setRefreshing(false);
            }
        }, 2000);
    }

    @Override
    public void onLoad() {
    // Moves to the next page, for example pageNum 2 with pageSize 5 asks for the second group of
    // five rows.
    pageNum=pageNum+1;
                yihfhttp();
                adapter.notifyDataSetChanged();
                // The loading footer is cleared at once; the appended rows arrive later.
                swipeLayout.setLoading(false);
            }
        }
