/*
 * Shows a paged list of comments fetched with status 0, turns each row into a ListBean for a
 * ListAdapter, and opens ReplyActivity for a tapped row. onCreateView builds the view and
 * registers with EventBus once. onResume, a MyReply event and a pull-to-refresh each reset pageNum
 * to 1 and call weihfhttp, while a pull-up load raises pageNum first. weihfhttp fills datas only
 * in its asynchronous success callback, so pageNum and datas are shared between the triggers and
 * the response. A 403 code sends the user to SignActivity.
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
import com.priletor.android.business.activity.ReplyActivity;
import com.priletor.android.business.activity.SignActivity;
import com.priletor.android.business.adapter.ListAdapter;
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

public class FragmentNotreply extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    /**
     * Kept across calls so the view is inflated, and the fragment registered with EventBus, only
     * once; onDestroy undoes the registration.
     */
    private View mView = null;
    private ListView lv_weihf;
    /**
     * Holds only the last response's rows and is replaced on every successful fetch, while datas
     * collects rows across pages.
     */
    private List<WodpjData.ResultListBean> WodpjDatas = new ArrayList<WodpjData.ResultListBean>();

    private ListAdapter adapter;
    /**
     * The rows on screen: cleared before a first-page load, appended to by each successful
     * response, then handed to the adapter through setData.
     */
    private ArrayList<ListBean> datas = new ArrayList<>();
    /**
     * Background image shown when datas is still empty after a successful response.
     */
    private ImageView im_bj;
    private RefreshLayout swipeLayout;

    /**
     * Raised by onLoad before its request, reset to 1 by onResume, onEvent and onRefresh, and
     * stepped back by onError.
     */
    private int pageNum = 1; // 默认头一页
    private int pageSize = 5; // 固定显示五条数据

    public FragmentNotreply() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The view is built only on the first call and no load starts here; onResume loads page 1
        // each time the fragment resumes.
        if (mView == null && inflater != null) {
            mView = inflater.inflate(R.layout.notreply, null);
            EventBus.getDefault().register(this); // 订阅者注册
            swipeLayout = (RefreshLayout) mView.findViewById(R.id.swipecontainer);
            swipeLayout.setOnRefreshListener(this);
            swipeLayout.setOnLoadListener(this);
            lv_weihf = (ListView) mView.findViewById(R.id.lv_weihf);
            im_bj = (ImageView) mView.findViewById(R.id.im_bj);
            // The adapter starts with no rows; they reach it through setData in the success
            // callback.
            adapter = new ListAdapter(getContext());
            lv_weihf.setAdapter(adapter);
        }
        return mView;
    }


    @Override
    public void onResume() {
        // Every resume restarts from page 1, so coming back from ReplyActivity shows the list as
        // the server now returns it; adapter already exists because onCreateView runs before
        // onResume.
        datas.clear();
        adapter.notifyDataSetChanged();
        pageNum = 1;
        weihfhttp();
        Loger.e("测试继续返还no");
        super.onResume();
    }


    /**
     * 接收事件，重新加载第一页
     */
    public void onEvent(MyReply event) {
        // EventBus calls this method on the thread that posted the event and also calls
        // onEventMainThread below, so each MyReply reaches both methods.
        Loger.e("12222", "22" + event.getReply());

        datas.clear();
        adapter.notifyDataSetChanged();
        pageNum = 1;
        weihfhttp();
    }

    /*
    * 订阅事件
    * */
    public void onEventMainThread(MyReply event) {
        // Only logs; the reload for the same event is done by onEvent.
        Loger.e("1333", "33333" + event.getReply());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in onCreateView, so no events arrive after the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Requests page pageNum of size pageSize; on success the rows are appended to datas, or
     * replace it for page 1.
     */
    private void weihfhttp() {
        //1.获取数据
        String token = PreferenceUtils.getPrefString(getContext(), "userinfo", "token", "");
        PreferenceUtils.getPrefString(getContext(), "userinfo", "MerchantId", "");
        // The merchant id sent to the server is the newMerchantId preference, read from the same
        // userinfo store as the token.
        String newMerchantId = PreferenceUtils.getPrefString(getContext(), "userinfo", "newMerchantId", "");
        //2.实例化接口地址
        RequestParams params = new RequestParams(Constants.LIST);
        //3.添加参数
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("merchantId", newMerchantId);
        params.addQueryStringParameter("status", "0");
        params.addQueryStringParameter("page", String.valueOf(pageNum));
        params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        // 4.发送请求
        xHttp.getInstance().xGet(getContext(), true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Loger.e("接口数据" + result);
                try {
                    // 5.适配数据
                    JSONObject jsonObject = new JSONObject(result);
                    // Only resCode 0000 fills the list; 403 opens sign-in, 9016 shows a toast, and
                    // any other code leaves datas and pageNum unchanged.
                    if (jsonObject.optString("resCode").equals("0000")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<WodpjData>() {
                        }.getType();
                        WodpjData qd = gson.fromJson(result, type);
                        WodpjDatas = qd.getResultList();
                        // Page 1 replaces the rows, so a reply event and the resume that follows it
                        // show the first page once.
                        if (pageNum == 1) {
                            datas.clear();
                        }
                        Loger.e("测试数据-222--" + datas.size());
                        // Each server row becomes one ListBean appended after earlier pages, e.g.
                        // five rows on page 1 and three on page 2 leave eight rows in datas.
                        for (int i = 0; i < WodpjDatas.size(); i++) {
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
                            listBean.setId(WodpjDatas.get(i).getId());
                            datas.add(listBean);
                        }
                        Loger.e("测试数据WodpjDatas---" + WodpjDatas.size());
                        // 6.判断显示
                        if (datas.size() == 0) {
                            im_bj.setVisibility(View.VISIBLE);
                        } else {
                            im_bj.setVisibility(View.GONE);
                        }
                        // An empty later page means there is nothing more to load; an empty first
                        // page is shown only by im_bj, with no toast.
                        if (WodpjDatas.size() == 0) {
                            if (pageNum != 1) {
                                Toast.makeText(getContext(), "暂无新数据", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            if (WodpjDatas.size() >= 5) {
                            }
                            if (WodpjDatas.size() <= 0) {
                                if (pageNum != 1) {
                                    Toast.makeText(getContext(), "暂无新数据", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        //自动更新列表
                        adapter.setData(datas);
                        Loger.e("datas" + datas);
                        // After setData, notifyDataSetChanged makes the ListView redraw with the
                        // current rows.
                        adapter.notifyDataSetChanged();
                        // 查看评价详情
                        adapter.setOnClickListenerEditOrDelete(new ListAdapter.OnClickListenerEditOrDelete() {
                            @Override
                            public void OnClickListenerEdit(int position) {
                                // The tapped position is looked up in datas, the list last passed
                                // to setData.
                                ListBean dataBean = datas.get(position);
                                Intent data = new Intent(getContext(), ReplyActivity.class);

                                // The extra named MerchantId carries the comment id from getId,
                                // not a merchant id.
                                data.putExtra("MerchantId", dataBean.getId());// 评价id
                                data.putExtra("name", dataBean.getName()); // 姓名
                                data.putExtra("Content", dataBean.getContent());// 评价内容
                                data.putExtra("Face", dataBean.getFace()); // 图像显示
                                data.putExtra("CreateTime", dataBean.getCreateTime()); // 创建时间
                                data.putExtra("Score",
                                        String.valueOf(dataBean.getScore())); // 评分以String类型传递
                                data.setClass(getContext(), ReplyActivity.class);
                                startActivity(data);
                            }
                        });
                        Log.e("=================接口数据", result);
                    } else if (jsonObject.optString("resCode").equals("403")) {
                        // A 403 opens SignActivity without touching datas or pageNum.
                        Intent it1 = new Intent();
                        it1.setClass(getContext(), SignActivity.class);
                        startActivity(it1);
                    }

                    else if (jsonObject.optString("resCode").equals("9016")) {
                        Toast.makeText(getContext(), "商户已评价", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Any failure while parsing or filling the list is only printed; the toasts,
                    // adapter update and click listener after the failing step are skipped.
                    e.printStackTrace();
                }
                Log.e("接口数据", result);
            }

            // A failure steps back any increment from onLoad, so the next load asks for that page
            // again; cancellations do nothing.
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
        // The reload waits 2000 ms after the pull, and the spinner is hidden as soon as the
        // request is sent rather than when it answers.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1; // 默认头一页
                datas.clear();
                weihfhttp();
                // This runs before the answer arrives, so the new rows are shown by the success
                // callback, not here.
                adapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);
            }
        }, 2000);

    }

    @Override
    public void onLoad() {
        // pageNum is raised before the request, e.g. after page 2 is shown a pull-up asks for page
        // 3.
        pageNum++;
        weihfhttp();
        adapter.notifyDataSetChanged();
        // The loading indicator is cleared right away, before the page arrives.
        swipeLayout.setLoading(false);
    }
}
