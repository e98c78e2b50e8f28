/*
 * Gives default pull-to-refresh behaviour: both the pull-down refresh and the pull-up load-more
 * simply finish after five seconds by reporting 0 to the PullToRefreshLayout, and subclasses can
 * override either method.
 */
package com.priletor.android.business.pullview;

import android.os.Handler;
import android.os.Message;

/**
 * ListView刷新监听
 * 
 */
public abstract class MyListener implements PullToRefreshLayout.OnRefreshListener {
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// The Handler attaches to the calling thread's Looper, so refreshFinish runs back on that
		// thread 5000 ms later.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				//延时后调用refreshFinish方法。
				pullToRefreshLayout.refreshFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 5000);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				//延时后调用loadmoreFinish方法。
				pullToRefreshLayout.loadmoreFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 5000);
	}
}
