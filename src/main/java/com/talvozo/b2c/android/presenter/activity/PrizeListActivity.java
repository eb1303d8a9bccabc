/*
 * Shows the user's prize records in a pull-to-refresh list that TurntableModel fills page by page.
 * initViews sets up the views and adapter and registers a receiver for "action_refresh", then
 * makes the first request. Pull-down and the receiver both reset pageIndex to 0 and call
 * loadPrizes again. The callback replaces the shared prizes list on page 0 and appends on later
 * pages, toggles the empty view, and ends the refresh indicator. The receiver is registered in
 * initViews and unregistered in onDestroy, so these two calls must stay paired.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.PrizeRecordDto;
import com.talvozo.b2c.android.entity.PrizeResponse;
import com.talvozo.b2c.android.model.TurntableModel;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.PrizeRecordAdapter;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.EmptyContentView;
import com.talvozo.b2c.android.view.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: PrizeListActivity
 * @Description: 中奖记录 页面
 *
 */
public class PrizeListActivity extends BaseActivity {

	/** 中奖记录 刷新 广播接收器 */
	private PrizeRefreshReceiver refreshReceiver;
	private PullToRefreshListView pullRefreshList;
	private ListView listView;

	/**
	 * Next page to request; 0 means the reply replaces the list, and it advances only after a
	 * non-empty page.
	 */
	private int pageIndex = 0;
	private int pageSize = 15;
	private TurntableModel prizeModel;
	private PrizeRecordAdapter prizeAdapter;
	private EmptyContentView emptyView;

	/**
	 * The adapter holds this same instance, so it is only changed in place and the adapter is
	 * notified after each change.
	 */
	private List<PrizeRecordDto> prizes = new ArrayList<PrizeRecordDto>();

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		loadingDialog = new LoadingDialog(this);
		refreshReceiver = new PrizeRefreshReceiver();
		// Any broadcast with this action reloads from the first page; the registration is undone
		// in onDestroy.
		registerReceiver(refreshReceiver, new IntentFilter(
				"action_refresh"));
		setTitleBarVisible(true);
		setTitleText("获奖记录");
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.lottery_list);
		pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		emptyView = (EmptyContentView) findViewById(R.id.no_lottery);
		emptyView.setTextContent(R.string.empty_lottery_text);

		prizeModel = com.talvozo.b2c.android.model.TurntableModel
				.getInstance();
		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 0;
				loadPrizes();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

		});

		listView = pullRefreshList.getRefreshableView();
		
		prizeAdapter = new PrizeRecordAdapter(this, prizes);

		pullRefreshList.setAdapter(prizeAdapter);
		// Runs last so that listView, emptyView and the adapter already exist when the callback
		// touches them.
		loadPrizes();
	}

	private void loadPrizes() {
		prizeModel.getPrizeList(pageIndex, new TurntableModel.PrizeCallback() {
			@Override
			public void onPrizeList(PrizeResponse response) {
				final List<PrizeRecordDto> ps = response == null ? null : response.getData();
				// A null response, a null data list and an empty list are all treated as no
				// records.
				if ((response != null) && (ps != null) && (ps.size() != 0)) {
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// Page 0 comes from the first load, a pull-down or the broadcast, so old
					// records are dropped before adding the new ones.
					if (pageIndex == 0) {
						prizes.clear();
						prizes.addAll(ps);
					} else {
						prizes.addAll(ps);
					}

					// After the first page is shown pageIndex becomes 1, so the next call would
					// ask for page 1.
					pageIndex++;
					prizeAdapter.notifyDataSetChanged();
				}else{
					// Only an empty first page shows the empty view; an empty later page leaves
					// the records already listed on screen.
					if(pageIndex == 0){
						if(emptyView.getVisibility() == View.GONE){
							emptyView.setVisibility(View.VISIBLE);
						}
						if(listView.getVisibility() == View.VISIBLE){
							listView.setVisibility(View.GONE);
						}
					}
				}
				// Reached on both branches, so the pull indicator stops whether or not records
				// came back.
				pullRefreshList.onRefreshComplete();
			}

			@Override
			public void onFinish() {
				loadingDialog.dismiss();
			}

			@Override
			public void onFailed(ResponseException re) {
				ToastUtil.showToastShort(PrizeListActivity.this, re.getResultMsg());
				// A failure keeps the current list and pageIndex and only stops the pull
				// indicator.
				pullRefreshList.onRefreshComplete();
			}

			@Override
			public void onStart() {
				// Paired with onFinish, which dismisses the same dialog.
				loadingDialog.show();
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}

	/**
	 * @ClassName: PrizeRefreshReceiver
	 * @Description: 中奖记录 刷新 数据 广播接收器
	 *
	 */
	class PrizeRefreshReceiver extends BroadcastReceiver {

		/**
		 * As an inner class it resets the activity's own pageIndex and reuses loadPrizes, so a
		 * broadcast acts like a pull-down.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			pageIndex = 0;
			loadPrizes();
		}

	}
}
