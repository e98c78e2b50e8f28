/*
 * Side menu that lists the user's merchants and switches to one when tapped. onCreateView inflates
 * the layout once and registers with EventBus. onActivityCreated stores the context, and init sets
 * the item click listener and fetches the list with shhttp, which builds a new adapter from a
 * "0000" response. A MyPopwin event clears the list and fetches it again. Tapping a row saves that
 * merchant's id, face URL and name in "userinfo" preferences, opens SildeActivity and finishes the
 * current activity.
 */
package com.priletor.android.business.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priletor.android.business.R;
import com.priletor.android.business.activity.SignActivity;
import com.priletor.android.business.activity.SildeActivity;
import com.priletor.android.business.adapter.BusinesslistAdapter;
import com.priletor.android.business.data.BusinesslistingsData;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.view.MyPopwin;
import com.priletor.android.business.view.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class SlidingMenuNewFragment extends Fragment implements AdapterView.OnItemClickListener {

	private View rootView;
	private Context mContext;
	/**
	 * Static reference set in onCreate to the most recently created instance.
	 */
	public static SlidingMenuNewFragment instance = null;
	private TextView slide_user_name;
	private ListView lv_list;
	private Parcelable state;
	private BusinesslistAdapter myadapter;
	private int scrolledX;
	private int scrolledY;
	/**
	 * List the adapter shows; each successful response replaces it, so onItemClick positions index
	 * the latest loaded list.
	 */
	private List<BusinesslistingsData.ResultListBean> BusinesslistingsDatas = new ArrayList<>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept, so the layout is inflated and EventBus registered only the first
		// time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.slidingmenu_layout, null);
			EventBus.getDefault().register(this);

		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Assigned here because the activity is only available once it has been created.
		mContext = getActivity();
		// Runs on every onActivityCreated, so the merchant list is fetched each time.
		init();
	}
	/**
	 * On a MyPopwin event the list is cleared and reloaded. myadapter stays null until the first
	 * successful response, hence the check.
	 */
	public void onEvent(MyPopwin event) {
		BusinesslistingsDatas.clear();
		if (myadapter != null) {
			myadapter.notifyDataSetChanged();
		}
		shhttp();
	}

	public void onEventMainThread(MyPopwin event) {

	}

	private void init() {   //获取侧滑菜单的列表并设置点击事件
		lv_list = (ListView) rootView.findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(this);
		shhttp();

	}

	private void shhttp() {
		String token= PreferenceUtils.getPrefString(getContext(),"userinfo","token","");
		// Only the token is sent; the server decides which merchants to return.
		RequestParams params = new RequestParams(Constants.SHLB);
		params.addQueryStringParameter("token",token);
		xHttp.getInstance().xGet(getContext(), true, params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("接口数据", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optString("resCode").equals("0000")) {
						//json数据解析
						Gson gson=new Gson();
						Type type=new TypeToken<BusinesslistingsData>(){}.getType();
						BusinesslistingsData qd=gson.fromJson(result,type);
						BusinesslistingsDatas = qd.getResultList();
						// A new adapter is built and attached for each response rather than
						// updating the old one.
						myadapter = new BusinesslistAdapter(BusinesslistingsDatas, getContext());
						lv_list.setAdapter(myadapter);
						myadapter.notifyDataSetChanged();
						Loger.e("-----------------------------------------------");
					}else if (jsonObject.optString("resCode").equals("403")){
						Intent it1 = new Intent();
						it1.setClass(getContext(),SignActivity.class);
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
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BusinesslistingsData.ResultListBean dataBean;
		// The clicked position indexes straight into the list the adapter was built from.
		dataBean = BusinesslistingsDatas.get(position);
		Intent data = new Intent(getContext(), SildeActivity.class);
		// newMerchantId is the key FragmentReply, FragmentWx and FragmentZfb read when building
		// their requests.
		PreferenceUtils.setPrefString(getContext(),"userinfo","newMerchantId",dataBean.getMerchantId());
		PreferenceUtils.setPrefString(getContext(),"userinfo","Merchanturl",dataBean.getMerchantFace());
		PreferenceUtils.setPrefString(getContext(),"userinfo","dianpuname",dataBean.getMerchantName());
		Loger.e("sdssssssss"+dataBean.getMerchantName());
		Loger.e("getMerchantId"+dataBean.getMerchantId());
     startActivity(data);
		// The hosting activity is finished so that SildeActivity replaces it.
		getActivity().finish();
	}
}
