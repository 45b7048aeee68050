/*
 * Waits 200 ms on a background thread, then calls onRefreshComplete on the UI thread through
 * onPostExecute, ending a pull-to-refresh that has nothing to load.
 */
package com.nortarex.travel.util;

import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 没有数据可加载时结束下拉/上拉刷新：稍等片刻再收起，直接在 onRefresh 里收起会卡住头部
 */
public class EmpDataTask extends AsyncTask<Void, Void, Void> {
	private final PullToRefreshBase<?> refreshView;

	public EmpDataTask(PullToRefreshBase<?> refreshView) {
		this.refreshView = refreshView;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// An interruption only ends the wait early; completion still runs.
			Thread.sleep(200);
		} catch (InterruptedException e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		refreshView.onRefreshComplete();
	}
}
