/*
 * Shows a merchant's sales for a chosen date range as a paged list of per-day rows plus a block of
 * totals. Each reload clears the row list, sets pageNum to 1 and sends two GET requests: shrlshttp
 * for the paged rows and jinehttp for the totals. Both read the dates from tv_starttime and
 * tv_endtime and the token and merchant id from the "userinfo" preferences. Reloads come from
 * onResume, the query button, pull-to-refresh and two EventBus events, and onLoad asks for the
 * next page only while the previous page returned rows.
 */
package com.priletor.android.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priletor.android.business.R;
import com.priletor.android.business.activity.BillActivity;
import com.priletor.android.business.activity.SignActivity;
import com.priletor.android.business.adapter.BusinessdayAdapter;
import com.priletor.android.business.data.BusinessdayData;
import com.priletor.android.business.data.TransactionData;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.toolkit.CustomDatePicker;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.toolkit.MyEvent1;
import com.priletor.android.business.toolkit.RefreshLayout;
import com.priletor.android.business.toolkit.TakePhotoPopWinyhq;
import com.priletor.android.business.view.MyPopwin;
import com.priletor.android.business.view.PreferenceUtils;
import com.priletor.android.business.widget.WheelView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

 /**
  * Handles clicks, row taps, pull-to-refresh and load-more in one class, and every handler shares
  * BusinessdayDatas (the rows on screen) and pageNum (the page the next row request asks for).
  */
 public class Fragment2 extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener{
    private CustomDatePicker customDatePicker1, customDatePicker2;
    private LayoutInflater inflater=null;
     /**
      * The inflated view is cached, so later onCreateView calls return the same view without
      * inflating or wiring it again.
      */
     View mView=null;
    private TextView tv_starttime,tv_leiji,tv_xianshangmoney,tv_xianxiamoney,tv_bishu,tv_xianshang,tv_xianxia;
    private TextView tv_endtime;
    private Button btn_chaxun;
    private ImageView im_cehua,im_bj;
    private ListView im_shuju;
    private TakePhotoPopWinyhq takePhotoPopWin;
    private BusinessdayAdapter myadapter;
      private   String strtime;
    private  String dianpuname,endtime,oldStarttime,oldEndtime;
    private  RefreshLayout swipeLayout;
     private  TextView text;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private WheelView hour;
    private WheelView mins;
     int curDate;
     int curMonth;
     /**
      * The adapter is built on this instance, and the code only clears and refills it in place,
      * each time followed by notifyDataSetChanged.
      */
     private List<BusinessdayData.ResultListBean> BusinessdayDatas=new ArrayList<BusinessdayData.ResultListBean>();
    /**
     * Holds the rows of the most recent successful page. It stays null until one arrives, and
     * onLoad reads it to decide whether another page may exist.
     */
    private List<BusinessdayData.ResultListBean> BusinessdayDatalist;
     private  int pageNum=1;
     /**
      * Rows asked for per request. It is sent with every row request but not checked against the
      * reply.
      */
     int pageSize=10;
     @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // The null check means the views, listeners and the EventBus registration are set up once
         // per instance. If inflater is null, mView stays null and null is returned.
         if (mView==null&&inflater!=null){
             mView=inflater.inflate(R.layout.fg2,null);
             EventBus.getDefault().register(this);
              // The store name shown in the header comes from preferences and is read again when a
              // MyPopwin event arrives.
              dianpuname= PreferenceUtils.getPrefString(getContext(),"userinfo", "dianpuname", "");
             text= (TextView) mView.findViewById(R.id.text);
             swipeLayout= (RefreshLayout) mView.findViewById(R.id.swipecontainer);
             swipeLayout.setOnRefreshListener(this);
             swipeLayout.setOnLoadListener(this);
             btn_chaxun= (Button) mView.findViewById(R.id.btn_chaxun);
             btn_chaxun.setOnClickListener(this);
             text.setText(dianpuname);
             tv_starttime= (TextView) mView.findViewById(R.id.tv_starttime);
             tv_starttime.setOnClickListener(this);
             tv_endtime= (TextView) mView.findViewById(R.id.tv_endtime);
             tv_endtime.setOnClickListener(this);
             im_cehua= (ImageView) mView.findViewById(R.id.im_cehua);
             im_cehua.setOnClickListener(this);
             im_shuju= (ListView) mView.findViewById(R.id.im_shuju);
             im_shuju.setOnItemClickListener(this);
             // The adapter gets the shared row list, so clearing or filling that list and
             // notifying is enough to redraw it.
             myadapter=new BusinessdayAdapter(BusinessdayDatas,getContext());
             im_shuju.setAdapter(myadapter);
             im_bj= (ImageView) mView.findViewById(R.id.im_bj);
             tv_leiji= (TextView) mView.findViewById(R.id.tv_leiji);
             tv_xianshangmoney= (TextView) mView.findViewById(R.id.tv_xianshangmoney);
             tv_xianxiamoney= (TextView) mView.findViewById(R.id.tv_xianxiamoney);
             tv_bishu= (TextView) mView.findViewById(R.id.tv_bishu);
             tv_xianshang= (TextView) mView.findViewById(R.id.tv_xianshang);
             tv_xianxia= (TextView) mView.findViewById(R.id.tv_xianxia);
     }
         return mView;
    }


    @Override
    public void onResume() {
          // This runs on every resume, so returning to the fragment resets the range to the last
          // seven days and reloads page 1, dropping loaded pages and any range the user picked.
          initDatePicker();
          super.onResume();
    }

    private void initDatePicker() {
        // Minutes are included to match the picker's format, but only the part before the space,
        // the date, is written to the text views.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        // getOldDate(-6) together with today gives seven days counting today. For example, if
        // today is the 10th, the range runs from the 4th to the 10th.
        tv_starttime.setText(getOldDate(-6).split(" ")[0]);
        tv_endtime.setText(now.split(" ")[0]);
        Loger.e("zdsdsdsds=====");
           // The dates must be written before the two requests, because both build their query
           // from the text views.
           BusinessdayDatas.clear();
           myadapter.notifyDataSetChanged();
            pageNum=1;
           jinehttp();
           shrlshttp();
        // The picker covers 2010-01-01 00:00 up to the current minute, so no future date can be
        // chosen, and its handler keeps only the date part.
        customDatePicker1 = new CustomDatePicker(getContext(), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间

                tv_starttime.setText(time.split(" ")[0]);
                Loger.e("33333");
            }
        }, "2010-01-01 00:00", now);
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        Loger.e("44444");
        customDatePicker1.setIsLoop(true); // 允许循环滚动
        Loger.e("55555");
        customDatePicker2 = new CustomDatePicker(getContext(), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间

                tv_endtime.setText(time.split(" ")[0]);
                Loger.e("66666");
            }
        }, "2010-01-01 00:00", now);
        customDatePicker2.showSpecificTime(false); // 不显示时和分
        Loger.e("777777");
        customDatePicker2.setIsLoop(true); // 允许循环滚动
        Loger.e("888888");
    }



    /**
     * @Title: getOldDate
     * @Description: 返回距今天distanceDay天的日期，格式为yyyy-MM-dd
     */
    public static String getOldDate( int distanceDay) {
        // Returns today shifted by distanceDay days, as yyyy-MM-dd.
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Date beginDate = new Date();
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        // Calendar is lenient by default, so a day below 1 rolls into the previous month. For
        // example, day 3 plus -6 gives 0-based -3, which lands three days before the previous
        // month's last day.
        date.set(Calendar.DATE, date.get(Calendar.DATE) + distanceDay);
        Date endDate = null;
        try {
            // Formatting and parsing again drops the time of day, and the result is then formatted
            // once more for the return value.
            endDate = dft.parse(dft.format(date.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d("前7天=="+dft.format(endDate));
        return dft.format(endDate);
    }


    private void shrlshttp() {
        Loger.e("-------------------------------------");
        // Token and merchant id are read on each call, so a change stored in preferences is used
        // by the next request.
        String token = PreferenceUtils.getPrefString(getContext(), "userinfo", "token", "");
        String newMerchantId= PreferenceUtils.getPrefString(getContext(), "userinfo", "newMerchantId", "");
        RequestParams params=new RequestParams(Constants.SJRLS);
        params.addQueryStringParameter("token",token);
        params.addQueryStringParameter("merchantId",newMerchantId);
        // Appending 0:00:00 to the start and 23:59:59 to the end makes the range include both
        // whole days.
        params.addQueryStringParameter("startTime",tv_starttime.getText().toString().trim()+" 0:00:00");
        params.addQueryStringParameter("endTime",tv_endtime.getText().toString().trim()+" 23:59:59");
        // Pages start at 1. Callers reset pageNum to 1 and clear the list before the first page,
        // whose rows replace the list when they arrive.
        params.addQueryStringParameter("page",String.valueOf(pageNum));
        params.addQueryStringParameter("pageSize",String.valueOf(pageSize));
        Loger.e("-------------------------------------");
        xHttp.getInstance().xGet(getContext(), true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Loger.e("c成功====");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a resCode of "0000" updates the rows. Any other code, or a parse
                    // exception, leaves the list as it was.
                    if (jsonObject.optString("resCode").equals("0000")) {
                        Gson gson=new Gson();
                        Type type=new TypeToken<BusinessdayData>(){}.getType();
                        BusinessdayData qd= gson.fromJson(result,type);
                        // This is replaced on each successful reply, so an empty page here makes
                        // the next onLoad stop asking for more.
                        BusinessdayDatalist=qd.getResultList();

                            // Page 1 replaces the rows, so two reloads that overlap show it once;
                            // later pages are appended, which lets onLoad stack them under earlier
                            // ones.
                            if (pageNum == 1) {
                                BusinessdayDatas.clear();
                            }
                            BusinessdayDatas.addAll(BusinessdayDatalist);
                             Loger.e("数字-=="+BusinessdayDatas.size());
                           myadapter.notifyDataSetChanged();
                          Log.e("=================接口数据", result);
                    } else if (jsonObject.optString("resCode").equals("403")) {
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    private void jinehttp() {
         String token = PreferenceUtils.getPrefString(getContext(), "userinfo", "token", "");
         String newMerchantId= PreferenceUtils.getPrefString(getContext(), "userinfo", "newMerchantId", "");
          // Totals are for the whole range and are not paged, so a repeat call from onLoad redraws
          // the same figures.
          RequestParams params=new RequestParams(Constants.TRANSACTION);
          params.addQueryStringParameter("token",token);
          params.addQueryStringParameter("merchantId",newMerchantId);
          params.addQueryStringParameter("startTime",tv_starttime.getText().toString().trim()+" 0:00:00");
          params.addQueryStringParameter("endTime",tv_endtime.getText().toString().trim()+" 23:59:59");
          xHttp.getInstance().xGet(getContext(), true, params, new Callback.CommonCallback<String>() {
              @Override
              public void onSuccess(String result) {
                  try {
                      JSONObject jsonObject = new JSONObject(result);
                      if (jsonObject.optString("resCode").equals("0000")) {
                          Gson gson=new Gson();
                          Type type=new TypeToken<TransactionData>(){}.getType();
                          TransactionData qd= gson.fromJson(result,type);
                            // Fills the total amount, the online and offline amounts, and the
                            // three order counts from the reply's model. The amounts get a ¥
                            // prefix and Chinese labels.
                            tv_leiji.setText("¥"+qd.getModel().getAmount());
                            tv_xianshangmoney.setText("线上收益: ¥"+qd.getModel().getOnLineAmount());
                            tv_xianxiamoney.setText("线下收益: ¥"+qd.getModel().getOffLineAmount());
                            tv_bishu.setText(qd.getModel().getOrderAmount()+"");
                             tv_xianshang.setText("线上单数:"+qd.getModel().getOnLineOrderAmount());
                             tv_xianxia.setText("线下单数:"+qd.getModel().getOffLineOrderAmount());

                          Log.e("=================接口数据", result);
                      }
                      else if (jsonObject.optString("resCode").equals("403")){
                          // A resCode of "403" starts SignActivity instead of showing totals.
                          Intent it1 = new Intent();
                          it1.setClass(getContext(), SignActivity.class);
                          startActivity(it1);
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
              public void onCancelled(CancelledException cex) {

              }

              @Override
              public void onFinished() {

              }
          });


    }

    /**
     * Named onEvent, so EventBus calls it for MyPopwin posts on the posting thread. It refreshes
     * the header name from preferences and reloads from page 1.
     */
    public void onEvent(MyPopwin event) {
        dianpuname= PreferenceUtils.getPrefString(getContext(),"userinfo", "dianpuname", "");
        Loger.e("接受到信息"+dianpuname);
        text.setText(dianpuname);
         BusinessdayDatas.clear();
         myadapter.notifyDataSetChanged();
         pageNum=1;
         shrlshttp();
        jinehttp();
     }


    public void onEventMainThread(MyPopwin event) {
    }

    /**
     * For MyEvent1 it reloads from page 1 like the query button does, without touching the header
     * name.
     */
    public void onEvent(MyEvent1 event) {

        Loger.e("12222","22"+ event.getContent());

        BusinessdayDatas.clear();
        myadapter.notifyDataSetChanged();
               pageNum=1;
               shrlshttp();
               jinehttp();

    }


    public void onEventMainThread(MyEvent1 event) {

        Loger.e("1333","33333"+ event.getContent());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the single registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.im_cehua:
                // A new popup is built on each tap and shown centred over ll_fg.
                takePhotoPopWin = new TakePhotoPopWinyhq(getContext(), onClickListener);
               takePhotoPopWin.showAtLocation((View) mView.findViewById(R.id.ll_fg), Gravity.CENTER, 0, 0);
                 break;
            case R.id.tv_starttime:
                // The picker opens on the date currently shown. Its handler writes the chosen date
                // back, but a new query runs only when the button is pressed.
                customDatePicker1.show(tv_starttime.getText().toString());
                Loger.e("11111");

                break;
            case R.id.tv_endtime:
                customDatePicker2.show(tv_endtime.getText().toString());
                Loger.e("222222");

               break;
            case R.id.btn_chaxun:
                // Both strings are zero-padded year-month-day, so comparing them character by
                // character matches date order. A start after the end only shows a toast and sends
                // no request.
                int res=tv_starttime.getText().toString().trim().compareTo(tv_endtime.getText().toString().trim());
                 if (res>0){
                    Toast.makeText(getContext(),"起始时间不能大于结束时间",Toast.LENGTH_SHORT).show();
                 }else if(res==0){
                     // A start equal to or before the end takes the same reload path: clear, page
                     // 1, then both requests.
                     BusinessdayDatas.clear();
                     myadapter.notifyDataSetChanged();
                     pageNum=1;
                     shrlshttp();
                     jinehttp();
                 }else{
                     BusinessdayDatas.clear();
                     myadapter.notifyDataSetChanged();
                     pageNum=1;
                     shrlshttp();
                     jinehttp();
                 }
                break;
        }

    }


    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.getId();
        }
    };


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped position is used directly as an index into the shared row list.
        BusinessdayData.ResultListBean dataBean = BusinessdayDatas.get(i);
        Intent data=new Intent();
        // The row's date is stored under "Merchanttime" in preferences before BillActivity is
        // started.
        PreferenceUtils.setPrefString(getContext(), "userinfo", "Merchanttime",dataBean.getDate());
        data.setClass(getContext(), BillActivity.class);
        startActivity(data);
    }

    @Override
    public void onRefresh() {
        // The reload runs after a 2000 ms delay. The spinner is hidden right after the requests
        // are sent, not when their replies arrive.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum=1;
                BusinessdayDatas.clear();
                myadapter.notifyDataSetChanged();
                shrlshttp();
                jinehttp();
                swipeLayout.setRefreshing(false);
            }
        }, 2000);


    }

    @Override
    public void onLoad() {
        // no page loaded yet, or the last page was empty
        if (BusinessdayDatalist==null||BusinessdayDatalist.size()==0){
            swipeLayout.setLoading(false);
        }else{
            // pageNum is raised before the call because shrlshttp reads it to pick the page. The
            // loading indicator is cleared right away, without waiting for the reply.
            pageNum++;
            shrlshttp();
            // Totals are fetched again with each page, even though the range has not changed.
            jinehttp();
            swipeLayout.setLoading(false);

        }
    }
}
