/*
 * Shows the orders of one status as a paged list that the user can pull down to reload or pull up
 * to extend, with an empty-content view when the first page has nothing. Each load goes through
 * OrderListModel.queryOrderList with this fragment as callback, and onOrderListLoaded or
 * onOrderListFailed handles the result. Pull-down, a broadcast carrying the same status, and the
 * adapter's onOrderReceived all reset pageIndex to 0 before querying, so their result replaces the
 * list. Pull-up queries at the current pageIndex, so its result is appended. The refresh receiver
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.talvozo.b2c.android.presenter.fragment.orderlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.Order;
import com.talvozo.b2c.android.entity.OrderListInfo;
import com.talvozo.b2c.android.entity.OrderListResponse;
import com.talvozo.b2c.android.model.OrderListModel;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.presenter.activity.OrderListActivity;
import com.talvozo.b2c.android.presenter.fragment.main.BaseFragment;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.EmptyContentView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseFragment implements OrderListModel.OrderListCallback {

    private View mView;
    private PullToRefreshListView refreshListView;
    private OrderListActivity.OrderListAdapter adapter;
    /**
     * Index of the next page to request; 0 means the next non-empty result replaces the list, and
     * it only advances after a non-empty page arrives.
     */
    private int pageIndex = 0;
    private int pageSize = 15;
    /**
     * The same list instance is handed to the adapter, so it is changed in place with clear and
     * addAll and never reassigned.
     */
    private List<Order> orders = new ArrayList<Order>();
    private OrderListModel orderRequester = new OrderListModel();
    private ListView listView;
    /**
     * Compared with == against the broadcast status; it is an enum, since onCreateView switches on
     * its bare constants.
     */
    private OrderModel.OrderStatus status;
    private EmptyContentView emptyView;

    /**
     * Used when the system rebuilds the fragment; onCreate takes the status back from the
     * arguments.
     */
    public OrderListFragment() {
    }

    /**
     * Putting the status into the arguments lets onCreate read it back both here and when the
     * system rebuilds the fragment with the no-argument constructor.
     */
    public OrderListFragment(OrderModel.OrderStatus status) {
        this.status = status;
        Bundle args = new Bundle();
        args.putSerializable("order_status", status);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the field with the argument value, so the arguments bundle is what decides
        // the status.
        status = (OrderModel.OrderStatus) getArguments().getSerializable("order_status");
        IntentFilter filter = new IntentFilter("action_refresh_order_list");
        // Registered on the activity, so onDestroy must unregister it from the same activity.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Reloads from the first page only when the broadcast's status equals this fragment's own; a
     * broadcast with another status or no status is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_refresh_order_list".equals(action)) {
                Serializable status = intent.getSerializableExtra("order_status");
                if (status != null && status instanceof OrderModel.OrderStatus) {
                    OrderModel.OrderStatus orderStatus = (OrderModel.OrderStatus) status;
                    if (OrderListFragment.this.status == orderStatus) {
                        pageIndex = 0;
                        orderRequester.queryOrderList(OrderListFragment.this.status, pageIndex, pageSize,
                                OrderListFragment.this);
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.order_list_fragment_layout, container, false);
        refreshListView = (PullToRefreshListView) mView.findViewById(R.id.lv_order_list);
        emptyView = (EmptyContentView) mView.findViewById(R.id.all_order);
        // Fallback text for a status other than the four handled below.
        int resId = R.string.empty_content_text;
        switch (status) {
            case ALL:
                resId = R.string.empty_order_all;
                break;
            case UN_PAY:
                resId = R.string.empty_order_unpay;
                break;
            case UN_RECEIVED:
                resId = R.string.empty_order_unreceive;
                break;
            case WAIT_COMMENT:
                resId = R.string.empty_order_uncomment;
                break;
        }
        emptyView.setTextContent(resId);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over, so the result replaces the current orders.
                pageIndex = 0;
                orderRequester.queryOrderList(status, pageIndex, pageSize,
                        OrderListFragment.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex already points past the last loaded page, e.g. 2 after two non-empty
                // pages, so this asks for the next one without changing it here.
                orderRequester.queryOrderList(status, pageIndex, pageSize,
                        OrderListFragment.this);
            }
        });
        listView = refreshListView.getRefreshableView();
        // The orders list passed here is the one onOrderListLoaded fills, which is why
        // notifyDataSetChanged is enough to redraw.
        adapter = new OrderListActivity.OrderListAdapter(getActivity(), orders) {
            @Override
            public void onOrderReceived() {
                pageIndex = 0;
                orderRequester.queryOrderList(status, pageIndex, pageSize,
                        OrderListFragment.this);
            }
        };
        refreshListView.setAdapter(adapter);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is the first load. pageIndex is still 0, so the result fills the list from scratch.
        // A fragment that the system rebuilt already gets the load of selectTab's broadcast.
        if (savedInstanceState == null) {
            // The query uses pageIndex 0 from the field's initial value.
            orderRequester.queryOrderList(status, pageIndex, pageSize,
                    OrderListFragment.this);
        }
    }

    @Override
    public void onOrderListFailed(ResponseException exp) {
        // pageIndex is left as it was, so the next pull-up asks for the same page again; the
        // refresh indicator must still be stopped.
        ToastUtil.showToastShort(getActivity(), exp.getResultMsg());
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onOrderListLoaded(OrderListResponse response) {
        OrderListInfo orderListInfo = response.getData();
        // A null payload, a null result list and an empty result list are all handled the same
        // way.
        if (orderListInfo == null || orderListInfo.getResult() == null ||
                orderListInfo.getResult().size() == 0) {
            // On a later page an empty result changes nothing, so the list stays and pageIndex
            // stays put for another pull-up.
            if (pageIndex == 0) {// 第一页就没有数据
                if (emptyView.getVisibility() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (listView.getVisibility() == View.VISIBLE) {
                    listView.setVisibility(View.GONE);
                }
            }
        } else {
            // Example: page 0 with 15 orders gives 15 entries and pageIndex 1; a pull-up then adds
            // page 1, giving 30 entries and pageIndex 2.
            if (pageIndex == 0) {
                orders.clear();
                orders.addAll(orderListInfo.getResult());
            } else {
                orders.addAll(orderListInfo.getResult());
            }
            // A list that came back after an empty first page is shown again.
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            pageIndex += 1;
            adapter.notifyDataSetChanged();
        }
        // Runs for both empty and non-empty results so the pull indicator never stays spinning.
        refreshListView.onRefreshComplete();
    }

}
