/*
 * Shows the signed-in user's stores in a list with a count, loaded by one GET request when the
 * screen opens. The token is read from preferences and sent as a query parameter. A successful
 * response is parsed with Gson into StoreData, and its result list feeds an adapter that also gets
 * the screen width. An empty list reveals a placeholder image; other response codes or parse
 * errors leave the views unchanged.
 */
package com.priletor.android.business.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priletor.android.business.R;
import com.priletor.android.business.adapter.StoreAdapter;
import com.priletor.android.business.data.StoreData;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.view.PreferenceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class StoreActivity extends AppCompatActivity {
    private TextView tv_mdsj;
    private ImageView fanhui;
    private int pageNum = 1;
    private int pageSize = 10;
    private List<StoreData.ResultListBean> StoreDatas = new ArrayList<>();
    private StoreAdapter myadapter;

    private ListView lv_md;
    private ImageView im_bj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_store);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        tv_mdsj = (TextView) findViewById(R.id.tv_mdsj);
        // The back image just finishes the activity.
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lv_md = (ListView) findViewById(R.id.lv_md);
        im_bj = (ImageView) findViewById(R.id.im_bj);
        // Views must be bound before the request, because the callback fills tv_mdsj, lv_md and
        // im_bj.
        mdhttp();
    }

    private void mdhttp() {
        // Missing token falls back to the empty string, which is still sent as the token
        // parameter.
        String token = PreferenceUtils.getPrefString(this,
                "userinfo", "token", "");
        RequestParams params = new RequestParams(Constants.MYSTORE);
        params.addQueryStringParameter("token",token);
        xHttp.getInstance().xGet(this, true, params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("接口数据", result);

                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // Only resCode "0000" fills the list; "403" and any other code change nothing
                    // on screen.
                    if (jsonObject.optString("resCode").equals("0000")) {

                        Gson gson = new Gson();
                        Type type = new TypeToken<StoreData>() {
                        }.getType();
                        StoreData qd = gson.fromJson(result, type);
                        // Replaces the list wholesale; the cast below holds because Gson builds
                        // List fields as ArrayList.
                        StoreDatas  = qd.getResultList();
                        // Shows the number of stores as text, e.g. three results display "3".
                        tv_mdsj.setText(qd.getResultList().size()+"");

                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        myadapter = new StoreAdapter((ArrayList<StoreData.ResultListBean>) StoreDatas, StoreActivity.this, dm.widthPixels);

                        lv_md.setAdapter(myadapter);
                        myadapter.notifyDataSetChanged();
                        // An empty result shows the placeholder image instead of the list; any
                        // stores hide it.
                        if (StoreDatas.size()==0){
                            im_bj.setVisibility(View.VISIBLE);
                        }else {
                            im_bj.setVisibility(View.GONE);
                        }

                        Loger.e("-----------------------------------------------" + result);

                    } else if (jsonObject.optString("resCode").equals("403")) {


                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing result list lands here, leaving the previous
                    // list and count on screen.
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

}
