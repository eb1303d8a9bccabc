/*
 * Shows orders in the TAKE_OVER status as a paged pull-to-refresh list, with an apply button for
 * each product that opens ApplyForExchangeGoodsActivity. onCreate registers a broadcast receiver
 * and asks for the server time, then loads page 0. Pull-down, the receiver and a result for
 * request code 20000 (which sends that broadcast) all reset pageIndex to 0 and reload, while
 * pull-up asks for the current pageIndex. onOrderListLoaded replaces or extends the shared orders
 * list, moves pageIndex forward and switches between the list and the empty view. The adapter
 * reads orders and serverTime to decide whether each apply button is active.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.Order;
import com.talvozo.b2c.android.entity.OrderListInfo;
import com.talvozo.b2c.android.entity.OrderListResponse;
import com.talvozo.b2c.android.entity.ProductOfOrder;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.PictureModel;
import com.talvozo.b2c.android.model.ServerTimeFetcher;
import com.talvozo.b2c.android.model.OrderListModel;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.imageload.ImageLoaderUtil;
import com.talvozo.b2c.android.utils.imageload.bean.ImageViewBean;
import com.talvozo.b2c.android.utils.imageload.config.TalvozoImagConfig;
import com.talvozo.b2c.android.view.EmptyContentView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 申請換貨列表
 */
public class ExchangeGoodsActivity extends BaseActivity implements OrderListModel.OrderListCallback{

    /**
     * Index of the next page to request; 0 means the next non-empty response replaces the list
     * instead of extending it. It only goes up after a non-empty page, so an empty page leaves it
     * as it is and a later pull-up asks for the same index again.
     */
    private int pageIndex = 0;
    /**
     * Sent unchanged with every query, whichever page is being requested.
     */
    private int pageSize = 15;
    /**
     * Backs OrderAdapter; it is only changed in onOrderListLoaded, which runs before
     * notifyDataSetChanged.
     */
    private List<Order> orders = new ArrayList<Order>();
    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    private OrderListModel orderListPresenter = new OrderListModel();
    private OrderAdapter orderAdapter;
    private EmptyContentView emptyView ;
    /**
     * Starts as the device clock and is replaced only when the server time arrives, so after a
     * failed time request the seven-day apply window is measured against device time.
     */
    private long serverTime = System.currentTimeMillis();
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 20000 refreshes the list through the same broadcast the
        // receiver handles, so both paths share one reload routine.
        switch (requestCode){
            case 20000 :
                sendBroadcast(new Intent("action_refresh_exchange_goods_list"));
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterReceiver in onDestroy, so the receiver is active only while this
        // activity exists.
        IntentFilter filter = new IntentFilter("action_refresh_exchange_goods_list");
        registerReceiver(receiver,filter);
        setTitleBarVisible(true);
        setTitleText(getString(R.string.string_exchange_goods));
        // Runs before any query is sent, because the load callbacks use emptyView, listView and
        // the adapter that init sets up.
        init();
        // The first page is requested once the server time request ends, so the initial exchange
        // window uses the server clock when it is available.
        ServerTimeFetcher.fetchServerTime(new ServerTimeFetcher.ServerTimeCallback() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onTimeReceived(long timeLong) {
                serverTime = timeLong;
                // Reset so the first response replaces the list rather than being added to it.
                pageIndex = 0;
                orderListPresenter.queryOrderList(OrderModel.OrderStatus.TAKE_OVER, pageIndex, pageSize, ExchangeGoodsActivity.this);
            }

            @Override
            public void onRequestFail(ResponseException e) {
                // On failure serverTime keeps its device-clock default, but the first page is
                // still requested.
                pageIndex = 0;
                orderListPresenter.queryOrderList(OrderModel.OrderStatus.TAKE_OVER, pageIndex, pageSize, ExchangeGoodsActivity.this);
            }

            @Override
            public void onRequestFinish() {

            }
        });
    }

    /**
     * Handles the refresh action by reloading page 0 from the start.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_refresh_exchange_goods_list".equals(intent.getAction())){
                pageIndex = 0;
                orderListPresenter.queryOrderList(OrderModel.OrderStatus.TAKE_OVER, pageIndex, pageSize, ExchangeGoodsActivity.this);
                pullRefreshList.setAdapter(orderAdapter);
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Binds the empty view and the pull list, attaches the adapter, and wires separate pull-down
     * and pull-up callbacks through OnRefreshListener2.
     */
    private void init() {
        emptyView = (EmptyContentView) findViewById(R.id.all_order);
        emptyView.setImage(R.drawable.ic_return_empty_normal);
        emptyView.setTextContent(R.string.empty_exchange_goods_text);
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.exchange_goods_list);
        listView = pullRefreshList.getRefreshableView();
        orderAdapter = new OrderAdapter();
        pullRefreshList.setAdapter(orderAdapter);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts again from page 0, so the response replaces everything already
                // shown.
                pageIndex=0;
                orderListPresenter.queryOrderList(OrderModel.OrderStatus.TAKE_OVER,pageIndex,pageSize,ExchangeGoodsActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex already points past the last loaded page: after pages 0 and 1 have
                // loaded it is 2, so pull-up fetches page 2.
                orderListPresenter.queryOrderList(OrderModel.OrderStatus.TAKE_OVER,pageIndex,pageSize,ExchangeGoodsActivity.this);
            }
        });
    }


    @Override
    public void onOrderListFailed(ResponseException responseException) {
        // Only stops the refresh indicator; orders, pageIndex and the visible views stay
        // unchanged.
        pullRefreshList.onRefreshComplete();
    }

    @Override
    public void onOrderListLoaded(OrderListResponse orderListResponse) {
        OrderListInfo response = orderListResponse.getData();
        // Null data, a null result or an empty result all take the else branch.
        if (response != null && response.getResult() != null && response.getResult().size() != 0) {
            if (this.pageIndex == 0) {
                orders.clear();
                orders.addAll(response.getResult());
            } else {
                orders.addAll(response.getResult());
            }
            // For example, loading 15 orders on page 0 sets pageIndex to 1, so the next pull-up
            // asks for page 1.
            pageIndex++;
            // A list that came back after an empty first page is shown again.
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            orderAdapter.notifyDataSetChanged();
        }else {
            // An empty later page keeps the loaded list on screen; only an empty first page swaps
            // in the empty view.
            if (pageIndex == 0){
                if (emptyView.getVisibility() == View.GONE){
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (listView.getVisibility() == View.VISIBLE){
                    listView.setVisibility(View.GONE);
                }
            }
        }
        // Called on both branches so the pull indicator always stops after a response.
        pullRefreshList.onRefreshComplete();
    }

    /**
     * Caches the four text views of a row so recycled rows skip the findViewById lookups.
     */
    static class OrderItemViewHolder{
        TextView statusText ; // 交易状态
        TextView idText ; // 订单号
        TextView moneyText ; //订单价格
        TextView timeText; //时间
    }
    private class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids change when orders are reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The header fields reuse the cached holder, but the product area below them is
            // rebuilt on every call.
            OrderItemViewHolder viewHolder = null;
            if (convertView == null) {
                convertView =  LayoutInflater.from(ExchangeGoodsActivity.this).inflate(R.layout.exchange_goods_item, null);
                viewHolder = new OrderItemViewHolder();
                viewHolder.statusText = (TextView) convertView.findViewById(R.id.order_status);
                viewHolder.idText = (TextView) convertView.findViewById(R.id.order_id);
                viewHolder.moneyText = (TextView) convertView.findViewById(R.id.order_money);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.order_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (OrderItemViewHolder) convertView.getTag();
            }
            final Order order = orders.get(position);
            // 设定订单状态的文字
            viewHolder.statusText.setText(OrderModel
                    .getOrderStatusText(order.getStatus().shortValue()));
            viewHolder.idText.setText(String.valueOf(order.getId()));
            viewHolder.moneyText.setText(String.format(
                    getResources().getString(R.string.renminbi),
                    Misc.scale(order.getPrice().doubleValue(), 2)));
            Misc.setPrice(ExchangeGoodsActivity.this, viewHolder.moneyText, false);
            // createTime, like status and price above, is dereferenced without a null check, so
            // each loaded order must have them set.
            viewHolder.timeText.setText(Misc.dateFormatShort(order.getCreateTime()
                    .getTime(), null));
            // 生成订单里面已选择的产品详细信息的界面
            final List<ProductOfOrder> products = order.getProductList();
            final Date lastEditTime = order.getLastEditTime();   //最后修改时间
            if (products != null && products.size() > 0) {
                FrameLayout itemsView = (FrameLayout) convertView
                        .findViewById(R.id.order_item_product_detail_container);
                // Needed because a recycled convertView may still hold another order's product
                // views, which would otherwise pile up.
                itemsView.removeAllViews();
                itemsView.setTag(order);
                View itemView;
                // One product inflates the item layout directly; two or more are each inflated
                // into a LinearLayout. This branch does not check the product type.
                if (products.size() == 1) { // 单个产品
                    itemView = LayoutInflater.from(ExchangeGoodsActivity.this).inflate(R.layout.exchange_goods_items_item_layout,null);
                    final ProductOfOrder product = products.get(0);
                    TextView productNameText = (TextView) itemView.findViewById(R.id.order_single_name);
                    productNameText.setText(product.getProductName());
                    TextView skuText =(TextView) itemView.findViewById(R.id.sku_tv);
                    skuText.setText(product.getpName());
                    ImageViewBean productImg = (ImageViewBean) itemView.findViewById(R.id.image);
                    String imgUrl = product.getImgUrl();
                    String url = PictureModel.DisplayModule.ProductList.urlWithHost(imgUrl, null);
                    ImageLoaderUtil.loadImage(url, productImg, TalvozoImagConfig.getInstance(ExchangeGoodsActivity.this));
                    Button applybt = (Button)itemView.findViewById(R.id.apply_bt);
                    // Only the exact string "true" allows an exchange; any other value, null
                    // included, shows the finished label on a disabled gray button.
                    if ("true".equals(products.get(0).getRrgStatus())){
                        // The window is 7*24*60*60*1000 = 604,800,000 ms, which fits in an int. An
                        // edit 3 days before serverTime gives 259,200,000 and enables the button;
                        // exactly 7 days or more disables it. lastEditTime must be non-null for
                        // eligible products.
                        if ((serverTime - lastEditTime.getTime())< 7 * 24 * 60 * 60 * 1000) {
                            applybt.setClickable(true);
                            applybt.setText(R.string.apply_for);
                            applybt.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_round_conner_bg_red));
                            // Passes the chosen product and its whole order as extras to the apply
                            // screen.
                            applybt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent it = new Intent();
                                    it.setClass(ExchangeGoodsActivity.this, ApplyForExchangeGoodsActivity.class);
                                    it.putExtra("product", product);
                                    it.putExtra("order", order);
                                    startActivity(it);
                                }
                            });
                        }else {
                            // Outside the window the label still reads apply_for, but the button
                            // is gray and not clickable.
                            applybt.setText(R.string.apply_for);
                            applybt.setClickable(false);
                            applybt.setBackgroundColor(getResources().getColor(R.color.gray_1));
                            applybt.setTextColor(getResources().getColor(R.color.white));
                        }

                    }else {
                        applybt.setText(R.string.apply_finish);
                        applybt.setClickable(false);
                        applybt.setBackgroundColor(getResources().getColor(R.color.gray_1));
                        applybt.setTextColor(getResources().getColor(R.color.white));
                    }

                } else {
                    itemView = LayoutInflater.from(ExchangeGoodsActivity.this).inflate(R.layout.exchange_goods_llinearlayout,null);
                    LinearLayout llItem = (LinearLayout) itemView.findViewById(R.id.exchange_goods_ll);
                    // Each product row is built and its button set up exactly as in the
                    // single-product branch, using the order-level lastEditTime for every product.
                    for (int i = 0; i < products.size(); i++) {
                        final ProductOfOrder product = products.get(i);
                        // The view is fully built and bound even for products that are then left
                        // out of the layout.
                        View productView =LayoutInflater.from(ExchangeGoodsActivity.this).inflate(R.layout.exchange_goods_items_item_layout, null);
                        ImageViewBean productImg = (ImageViewBean) productView.findViewById(R.id.image);
                        TextView productNameText = (TextView) productView.findViewById(R.id.order_single_name);
                        productNameText.setText(product.getProductName());
                        TextView skuText =(TextView) productView.findViewById(R.id.sku_tv);
                        skuText.setText(product.getpName());
                        String imgUrl = product.getImgUrl();
                        String url = PictureModel.DisplayModule.ProductList.urlWithHost(imgUrl, null);
                        ImageLoaderUtil.loadImage(url, productImg, TalvozoImagConfig.getInstance(ExchangeGoodsActivity.this));
                        Button applybt = (Button)productView.findViewById(R.id.apply_bt);
                        if ("true".equals(products.get(i).getRrgStatus())){
                            if ((serverTime - lastEditTime.getTime())< 7 * 24 * 60 * 60 * 1000) {
                                applybt.setClickable(true);
                                applybt.setText(R.string.apply_for);
                                applybt.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_round_conner_bg_red));
                                applybt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent it = new Intent();
                                        it.setClass(ExchangeGoodsActivity.this, ApplyForExchangeGoodsActivity.class);
                                        it.putExtra("product", product);
                                        it.putExtra("order", order);
                                        startActivity(it);
                                    }
                                });
                            }else {
                                applybt.setText(R.string.apply_for);
                                applybt.setClickable(false);
                                applybt.setBackgroundColor(getResources().getColor(R.color.gray_1));
                                applybt.setTextColor(getResources().getColor(R.color.white));
                            }
                        }else {
                            applybt.setText(R.string.apply_finish);
                            applybt.setClickable(false);
                            applybt.setBackgroundColor(getResources().getColor(R.color.gray_1));
                            applybt.setTextColor(getResources().getColor(R.color.white));
                        }
                        // 产品类型为1的不显示
                        if (!"1".equals(product.getProductType()))
                            llItem.addView(productView);
                    }
                }
                // The single or multi-product view is attached only when the order has at least
                // one product; otherwise the container is left as it is.
                itemsView.addView(itemView);
            }
            return convertView;
        }
    }
}
