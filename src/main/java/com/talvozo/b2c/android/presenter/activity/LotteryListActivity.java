/*
 * Lists the user's prize records page by page in a pull-to-refresh list, and shows an empty-state
 * view when the first page has nothing. onCreate creates the shared record list, wires the views
 * and adapter, then loads the first page. Pulling down resets pageIndex to 0 and reloads, while
 * pulling up requests whatever page pageIndex points to. The callback either replaces or appends
 * records, advances pageIndex, and ends the refresh animation on both success and failure.
 */
package com.talvozo.b2c.android.presenter.activity;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LotteryListActivity extends BaseActivity {

    private ListView listView;
    private PullToRefreshListView pullToRefreshList;
    private EmptyContentView emptyView;
    private PrizeRecordAdapter prizeAdapter;
    private List<PrizeRecordDto> prizeRecords;
    private TurntableModel prizeModel;
    /**
     * Index of the next page to request; it starts at 0 and advances only after a non-empty page
     * arrives.
     */
    private int pageIndex = 0;
    private int pageSize = 15;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must exist before initViews, because the adapter is built around this same
        // instance and later changes to it are shown through notifyDataSetChanged.
        prizeRecords = new ArrayList<>();
        initViews();
        loadPrizeRecords();
    }

    private void initViews() {
        setTitleBarVisible(true);
        setTitleText("获奖记录");
        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.lv_order_list);
        emptyView = (EmptyContentView)findViewById(R.id.all_order);
        emptyView.setTextContent(R.string.empty_lottery_text);
        prizeModel = TurntableModel.getInstance();

        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 0 makes the callback clear the old records instead of appending to
                // them.
                pageIndex = 0;
                loadPrizeRecords();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No reset here, since pageIndex already points past the last page loaded, so this
                // fetches the next one.
                loadPrizeRecords();
            }
        });
        listView = pullToRefreshList.getRefreshableView();
        prizeAdapter = new PrizeRecordAdapter(this,prizeRecords);
        pullToRefreshList.setAdapter(prizeAdapter);
    }

    /**
     * 获取抽奖结果
     */
    private void loadPrizeRecords() {
        prizeModel.getPrizeList(pageIndex, new TurntableModel.PrizeCallback() {
            @Override
            public void onPrizeList(PrizeResponse response) {
                List<PrizeRecordDto> data = response.getData();
                if (response != null && data != null && data.size() != 0){
                    // Page 0 replaces the list and later pages append, so pages 0 and 1 of 10
                    // records each leave 20 rows and pageIndex at 2.
                    if (pageIndex == 0){
                        prizeRecords.clear();
                        prizeRecords.addAll(data);
                    } else {
                        prizeRecords.addAll(data);
                    }
                    // Advancing only on non-empty data means an empty reply to a pull-up leaves
                    // pageIndex unchanged, so the next pull-up asks for the same page again.
                    pageIndex ++;
                    prizeAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    // The empty-state view appears only when the first page is empty; an empty
                    // later page leaves the existing rows on screen.
                    if(pageIndex == 0){
                        if(emptyView.getVisibility() == View.GONE){
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        if(listView.getVisibility() == View.VISIBLE){
                            listView.setVisibility(View.GONE);
                        }
                    }
                }
                // Called on every successful reply so the pull-to-refresh header leaves its
                // refreshing state.
                pullToRefreshList.onRefreshComplete();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailed(ResponseException e) {
                // On failure the server message is shown as a toast, and both the records and
                // pageIndex stay as they were.
                ToastUtil.showToastShort(LotteryListActivity.this, e.getResultMsg());
                pullToRefreshList.onRefreshComplete();
            }
        });
    }
}
