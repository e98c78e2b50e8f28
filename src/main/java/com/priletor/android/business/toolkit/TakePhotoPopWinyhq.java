/*
 * Full-screen popup that lists merchants loaded from the server and lets the user pick one. The
 * constructor inflates the layout and starts the request at once. A "0000" reply fills the list,
 * while a "403" reply opens SignActivity. Tapping a row stores that merchant's id, image url and
 * name in the "userinfo" preferences, posts a MyPopwin event carrying "1" through EventBus, and
 * closes the popup. Taps on pop_layout, or releases above its top edge, also close it.
 */
package com.priletor.android.business.toolkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priletor.android.business.R;
import com.priletor.android.business.activity.SignActivity;
import com.priletor.android.business.adapter.BusinesslistAdapter;
import com.priletor.android.business.data.BusinesslistingsData;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.view.MyPopwin;
import com.priletor.android.business.view.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class TakePhotoPopWinyhq extends PopupWindow implements AdapterView.OnItemClickListener {

    private View view;
    private ListView lv_list;
    private Context context;
    private LinearLayout ll_delete;
    private BusinesslistAdapter myadapter;
    private RelativeLayout rl_photo;
    private ImageView tv_photograph;
    /**
     * Starts empty and is replaced by the server result. onItemClick indexes it by position, so it
     * must stay the same list the adapter was built from.
     */
    private List<BusinesslistingsData.ResultListBean> BusinesslistingsDatas = new ArrayList<BusinesslistingsData.ResultListBean>();
    private LinearLayout pop_layout;
    private RelativeLayout rl_photograph;



    public TakePhotoPopWinyhq(Context mContext, View.OnClickListener itemsOnClick) {
        this.context = mContext;
        // The request starts inside init() before the popup's content view is set.
        view = LayoutInflater.from(mContext).inflate(R.layout.take_photo_popyhq, null);

        rl_photograph = (RelativeLayout) view.findViewById(R.id.rl_photograph);
        pop_layout = (LinearLayout) view.findViewById(R.id.pop_layout);
        init();
        // A tap on pop_layout itself (not on a child that handles clicks) closes the popup.
        pop_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setOutsideTouchable(true);

        // view添加OnTouchListener监听判断获取触屏位置如果在选择框上方则销毁弹出框
        this.view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // An ACTION_UP whose y lies above pop_layout's top closes the popup. For example,
                // with a top of 600, a release at y 400 dismisses it. Returning true consumes
                // every touch event on the root view.
                int height = TakePhotoPopWinyhq.this.view.findViewById(R.id.pop_layout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);

        this.setFocusable(true);

        // ARGB value: black at alpha 0xb0 (176 of 255, about 69%) dims the screen behind the
        // popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        this.setBackgroundDrawable(dw);

        this.setAnimationStyle(R.style.take_photo_anim);
    }

    private void init() {
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        // The listener is attached before loading, so rows respond as soon as an adapter is set.
        lv_list.setOnItemClickListener(this);
        shhttp();
    }

    private void shhttp() {
        // Missing token falls back to "", and the request is still sent with an empty token.
        String token = PreferenceUtils.getPrefString(context, "userinfo", "token", "");
        RequestParams params = new RequestParams(Constants.SHLB);

        params.addQueryStringParameter("token", token);

        xHttp.getInstance().xGet(context, true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("接口数据", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    // Reply codes other than "0000" and "403" do nothing. A parse failure is
                    // caught and printed, leaving the list as it was.
                    if (jsonObject.optString("resCode").equals("0000")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<BusinesslistingsData>() {
                        }.getType();
                        // The whole body is parsed into BusinesslistingsData. Its result list then
                        // becomes both the field and the new adapter's data.
                        BusinesslistingsData qd = gson.fromJson(s, type);
                        BusinesslistingsDatas = qd.getResultList();
                        myadapter = new BusinesslistAdapter(BusinesslistingsDatas, context);
                        lv_list.setAdapter(myadapter);
                        myadapter.notifyDataSetChanged();
                        Loger.e("-----------------------------------------------");
                    } else if (jsonObject.optString("resCode").equals("403")) {
                        Intent it1 = new Intent();
                        it1.setClass(context, SignActivity.class);
                        context.startActivity(it1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("接口数据", s);
            }

            // Errors, cancellation and completion are ignored, so a failed request leaves the list
            // empty.
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        BusinesslistingsData.ResultListBean dataBean = BusinesslistingsDatas.get(position);
        // All three values go into the "userinfo" file for other screens to read.
        PreferenceUtils.setPrefString(context, "userinfo", "newMerchantId", dataBean.getMerchantId());
        PreferenceUtils.setPrefString(context, "userinfo", "Merchanturl", dataBean.getMerchantFace());
        PreferenceUtils.setPrefString(context, "userinfo", "dianpuname", dataBean.getMerchantName());
        Loger.e("店铺名字"+dataBean.getMerchantName());
        // Subscribers receive a MyPopwin whose popwin is "1".
        MyPopwin mypopwin = new MyPopwin();
        mypopwin.setPopwin("1");
        EventBus.getDefault().post(mypopwin);
        dismiss();
    }
}
