/*
 * Shows the user's orders under four tabs (all, unpaid, awaiting receipt, awaiting comment), each
 * an OrderListFragment kept in one container and switched by hide and show transactions. onCreate
 * wires the tab areas, hides any fragments restored by the manager, and picks the first tab from
 * the "extra_order_type" intent extra, falling back to the all tab. Every tab switch goes through
 * selectTab, which moves the red underline, hides the old fragment, updates currentStatus,
 * broadcasts "action_refresh_order_list" with the new status and shows the new fragment. The
 * nested abstract OrderListAdapter draws order rows and sends taps to the pay, receipt, delete,
 * comment and detail flows. It rebroadcasts a refresh after a delete and calls onOrderReceived
 * after a confirmed receipt.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.Order;
import com.talvozo.b2c.android.entity.ProductOfOrder;
import com.talvozo.b2c.android.model.OrderListModel;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.OrderModel.OrderStatus;
import com.talvozo.b2c.android.model.OrderModel.OrderSupplyType;
import com.talvozo.b2c.android.model.OrderModel.ReceiptCallback;
import com.talvozo.b2c.android.model.PictureModel.DisplayModule;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.presenter.fragment.orderlist.OrderListFragment;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.utils.imageload.ImageLoaderUtil;
import com.talvozo.b2c.android.utils.imageload.bean.ImageViewBean;
import com.talvozo.b2c.android.utils.imageload.config.TalvozoImagConfig;
import com.talvozo.b2c.android.view.ConfirmDialog;
import com.talvozo.b2c.android.view.LoadingDialog;

import java.io.Serializable;
import java.util.List;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created with the activity but not read by any code in this class.
     */
    private OrderListModel supplyHelper = new OrderListModel();

    /**
     * Cached tab fragments. Each one is filled on demand by its getter, either from the fragment
     * manager by tag or by creating and adding a new fragment.
     */
    Fragment waitCommentFragment;
    Fragment allFragment;
    Fragment unPayFragment;
    Fragment unReceivedFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.order_shouhuoArea).setOnClickListener(this);
        findViewById(R.id.order_zhifuArea).setOnClickListener(this);
        findViewById(R.id.order_allArea).setOnClickListener(this);
        findViewById(R.id.order_take_over).setOnClickListener(this);
        setTitleBarVisible(true);
        setTitleResId(R.string.activity_title_my_order);

        // Fragments restored by the manager keep their old hidden state; hide them all so only the
        // tab selected below is shown.
        if (savedInstanceState != null) {
            FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
            // Only these four statuses are looked up, matching the four getters that add fragments
            // under each status tag.
            for (OrderStatus s : new OrderStatus[] { OrderStatus.ALL, OrderStatus.UN_PAY, OrderStatus.UN_RECEIVED, OrderStatus.WAIT_COMMENT }) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag(s.getTag());
                if (restored != null) {
                    restoredTransaction.hide(restored);
                }
            }
            restoredTransaction.commit();
        }

        // The extra may be missing or of another Serializable type; in both cases status stays
        // null and the all tab is chosen.
        Serializable extraType = getIntent().getSerializableExtra("extra_order_type");
        OrderStatus status = null;
        if (extraType != null && extraType instanceof OrderStatus) {
            status = (OrderStatus) extraType;
        }

        // selectTab runs here while currentStatus is still null, so its equality check always
        // passes on the first call and a fragment is always shown.
        if (status == null) {
            selectTab(R.id.order_line_oneView, R.id.order_allTet, OrderStatus.ALL);
        } else {
            switch (status) {
            case WAIT_COMMENT:
                selectTab(R.id.order_line_foreView, R.id.order_take_Tet, OrderStatus.WAIT_COMMENT);
                break;
            case ALL:
                selectTab(R.id.order_line_oneView, R.id.order_allTet, OrderStatus.ALL);
                break;
            case UN_PAY:
                selectTab(R.id.order_line_twoView, R.id.order_zhifuTet, OrderStatus.UN_PAY);
                break;
            case UN_RECEIVED:
                selectTab(R.id.order_line_threeView, R.id.order_shouhuoTet, OrderStatus.UN_RECEIVED);
                break;
            }
        }
    }

    /**
     * Maps currentStatus to its fragment through the lazy getters, so calling this can add a new
     * fragment to the container as a side effect. It returns null only while no tab has been
     * selected yet.
     */
    private Fragment currentFragment() {
        Fragment fragment = null;
        if (null != currentStatus) {
            switch (currentStatus) {
            case ALL:
                fragment = getAllFragment();
                break;

            case UN_PAY:
                fragment = getUnPayFragment();
                break;

            case UN_RECEIVED:
                fragment = getUnReceivedFragment();
                break;
            case WAIT_COMMENT:
                fragment = getWaitCommentFragment();
                break;
            }
        }

        return fragment;
    }

    /**
     * The cached field is checked first, then the manager by tag. This reuses a fragment restored
     * after recreation instead of adding a second one to the same container. The same pattern is
     * used by the three getters below.
     */
    private Fragment getWaitCommentFragment() {
        if (waitCommentFragment == null) {
            waitCommentFragment = getSupportFragmentManager().findFragmentByTag(OrderStatus.WAIT_COMMENT.getTag());
        }
        if (waitCommentFragment == null) {
            // The tag passed to add is the one that findFragmentByTag and the restore loop in
            // onCreate search for, so the two must stay the same.
            waitCommentFragment = new OrderListFragment(OrderStatus.WAIT_COMMENT);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.order_list_container, waitCommentFragment, OrderStatus.WAIT_COMMENT.getTag());
            transaction.commit();
        }
        return waitCommentFragment;
    }

    /**
     * Same lookup-then-create pattern as getWaitCommentFragment, for the all-orders tab.
     */
    private Fragment getAllFragment() {
        if (allFragment == null) {
            allFragment = getSupportFragmentManager().findFragmentByTag(OrderStatus.ALL.getTag());
        }
        if (allFragment == null) {
            allFragment = new OrderListFragment(OrderStatus.ALL);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.order_list_container, allFragment, OrderStatus.ALL.getTag());
            transaction.commit();
        }
        return allFragment;
    }

    /**
     * Same lookup-then-create pattern, for the unpaid tab.
     */
    private Fragment getUnPayFragment() {
        if (unPayFragment == null) {
            unPayFragment = getSupportFragmentManager().findFragmentByTag(OrderStatus.UN_PAY.getTag());
        }
        if (unPayFragment == null) {
            unPayFragment = new OrderListFragment(OrderStatus.UN_PAY);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.order_list_container, unPayFragment, OrderStatus.UN_PAY.getTag());
            transaction.commit();
        }
        return unPayFragment;
    }

    /**
     * Same lookup-then-create pattern, for the awaiting-receipt tab.
     */
    private Fragment getUnReceivedFragment() {
        if (unReceivedFragment == null) {
            unReceivedFragment = getSupportFragmentManager().findFragmentByTag(OrderStatus.UN_RECEIVED.getTag());
        }
        if (unReceivedFragment == null) {
            unReceivedFragment = new OrderListFragment(OrderStatus.UN_RECEIVED);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.order_list_container, unReceivedFragment, OrderStatus.UN_RECEIVED.getTag());
            transaction.commit();
        }
        return unReceivedFragment;
    }

    /**
     * Status of the visible tab. It is null until the first selectTab call and is also sent as the
     * broadcast status in onActivityResult.
     */
    private OrderStatus currentStatus = null;
    /**
     * The underline view of the selected tab, kept so the next switch can turn it back to white.
     */
    private View selectedTabLine;
    private TextView selectedTabText;

    /**
     * Each tab area maps to its underline view, its text view and its status. The order_take_over
     * area selects the awaiting-comment tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.order_shouhuoArea:
            selectTab(R.id.order_line_threeView, R.id.order_shouhuoTet, OrderStatus.UN_RECEIVED);
            break;

        case R.id.order_zhifuArea:
            selectTab(R.id.order_line_twoView, R.id.order_zhifuTet, OrderStatus.UN_PAY);
            break;

        case R.id.order_take_over:
            selectTab(R.id.order_line_foreView, R.id.order_take_Tet, OrderStatus.WAIT_COMMENT);
            break;

        case R.id.order_allArea:
            selectTab(R.id.order_line_oneView, R.id.order_allTet, OrderStatus.ALL);
            break;
        }
    }

    /**
     * Switches to the tab for status. Selecting the tab that is already current does nothing, so
     * repeated taps send no extra broadcasts or transactions.
     */
    private void selectTab(final int tab, final int textView, final OrderStatus status) {
        if (this.currentStatus != status) {
            if (selectedTabLine != null) {
                // Resets the previous underline before the new one turns red, so only one tab is
                // marked at a time.
                selectedTabLine.setBackgroundResource(R.color.white);
            }
            selectedTabLine = null;
            selectedTabText = null;
            selectedTabLine = findViewById(tab);
            selectedTabText = (TextView) findViewById(textView);
            selectedTabLine.setBackgroundResource(R.color.main_red);
            // This must run before currentStatus is reassigned, because currentFragment reads the
            // old status to find the fragment to hide.
            final Fragment fromFragment = currentFragment();
            if (fromFragment != null) {
                // 隐藏当前fragment
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(fromFragment);
                fragmentTransaction.commit();
            }
            currentStatus = status;

            // 发送通知
            Intent intent = new Intent("action_refresh_order_list");
            // The status travels as a Serializable extra, so any receiver can tell which tab asked
            // for the refresh.
            intent.putExtra("order_status", status);
            sendBroadcast(intent);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // currentFragment now resolves the new status. If that fragment did not exist yet, its
            // getter has already committed an add transaction before this show transaction.
            fragmentTransaction.show(currentFragment());
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the one the adapter uses to open order details and the first comment
        // screen.
        switch (requestCode) {
        // Refreshes the tab that is currently shown, using the status stored in currentStatus.
        case 20000:
            Intent intent = new Intent("action_refresh_order_list");
            intent.putExtra("order_status", currentStatus);
            sendBroadcast(intent);
            break;
        case 2:
            if (data != null) {
                final Bundle bundle = data.getExtras();
                final String str = bundle.getString("result");
                // Only an explicit "ok" result switches to the all tab. A missing result or any
                // other value leaves the tab unchanged.
                if ("ok".equals(str)) {
                    selectTab(R.id.order_line_oneView, R.id.order_allTet, OrderStatus.ALL);
                }
            }
            break;
        }

    }

    /**
     * Abstract list adapter for order rows. Subclasses supply onOrderReceived, which runs after a
     * confirmed receipt has changed the matching order's status. It also acts as the
     * ReceiptCallback for confirmReceipt, driving the shared loading dialog through onRequestStart
     * and onRequestFinish.
     */
    public static abstract class OrderListAdapter extends BaseAdapter implements View.OnClickListener, ReceiptCallback {

        private Activity activity;
        private List<Order> list;
        private Resources resources;
        /**
         * The order whose receipt was last confirmed. Its status is set to 91 and it is passed to
         * OrderFinishActivity.
         */
        private Order pendingOrder;
        /**
         * Side length in pixels of each square thumbnail in the multi-product layout, read from
         * the image_big_size dimension.
         */
        private int width;
        /**
         * 10dp converted to pixels. It is the vertical margin of each thumbnail, and half of it is
         * the horizontal margin.
         */
        private int itemSpacing;
        private OrderModel orderModel;
        /**
         * A single loading dialog is shared by the delete request and the receipt request.
         */
        private LoadingDialog loadingDialog;

        public OrderListAdapter(Activity activity, List<Order> list) {
            this.activity = activity;
            this.list = list;
            this.resources = activity.getResources();
            this.width = activity.getResources().getDimensionPixelOffset(R.dimen.image_big_size);
            itemSpacing = Misc.dip2px(activity, 10.0F);

            orderModel = new OrderModel();
            loadingDialog = new LoadingDialog(this.activity);
        }

        @Override
        public int getCount() {
            // A null list is treated as empty, so the list view shows no rows rather than failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id, so ids are not stable when the list changes.
            return position;
        }

        @TargetApi(16)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View convert = convertView;
            if (convertView == null) {
                convert = LayoutInflater.from(activity).inflate(R.layout.order_list_item_layout, null);
            }

            Order order = list.get(position);

            // 订单来源
            TextView vTitle = (TextView) convert.findViewById(R.id.tv_order_info_1);

            // POP orders show the merchant name. All other supply types show the text that
            // OrderListModel gives for that type id.
            vTitle.setText(OrderSupplyType.POP.getTypeId().equals(order.getSupplyType()) ? order.getMerchantName() : OrderListModel.getSupplyTypeDescription(order.getSupplyType()));

            // 订单状态
            String statusInfo = OrderModel.getOrderStatusText(order.getStatus());
            TextView vTxtState = (TextView) convert.findViewById(R.id.tv_order_state);

            // Cancelled orders are found by comparing the status text with the localized cancel
            // string. They are drawn in the divider color, and every other status is drawn in main
            // red.
            if (activity.getResources().getString(R.string.order_status_cancel).equals(statusInfo)) {
                vTxtState.setTextColor(activity.getResources().getColor(R.color.divider));
            } else {
                vTxtState.setTextColor(activity.getResources().getColor(R.color.main_red));
            }
            vTxtState.setText(statusInfo);

            // 数量、金额、运费

            TextView vTxtAmount = (TextView) convert.findViewById(R.id.tv_order_amount);
            TextView vTxtYunfei = (TextView) convert.findViewById(R.id.tv_order_yunfei);
            TextView vTxtCount = (TextView) convert.findViewById(R.id.tv_order_count);

            // The price is rounded to 2 decimals before it is put into the renminbi format string.
            vTxtAmount.setText(String.format(resources.getString(R.string.renminbi), Misc.scale(order.getPrice().doubleValue(), 2)));

            Misc.setPrice(activity, vTxtAmount, false);

            vTxtYunfei.setText(String.format(activity.getResources().getString(R.string.order_item_yunfei), order.getRealTransferprice()));
            vTxtCount.setText(String.format(activity.getResources().getString(R.string.order_item_count), order.getTotalQty()));

            // 产品列表
            List<ProductOfOrder> productList = order.getProductList();
            // The product area is cleared and rebuilt only when the order has products. It carries
            // the order as its tag, so a tap on it reaches the details case in onClick.
            if (productList != null && productList.size() > 0) {
                FrameLayout productContainer = (FrameLayout) convert.findViewById(R.id.order_item_product_detail_container);
                productContainer.removeAllViews();
                productContainer.setTag(order);
                productContainer.setOnClickListener(this);

                View v = null;
                // Exactly one product gets the detailed layout with name, sku, unit price and
                // image. Two or more get a row of thumbnails.
                if (productList.size() == 1) {
                    v = LayoutInflater.from(activity).inflate(R.layout.order_list_item_single_product_layout, null);
                    ProductOfOrder p = productList.get(0);
                    TextView vSingleTitleTxt = (TextView) v.findViewById(R.id.order_single_name);
                    vSingleTitleTxt.setText(p.getProductName());
                    TextView vSingleTitleSubTxt = (TextView) v.findViewById(R.id.order_single_sku);
                    vSingleTitleSubTxt.setText(p.getpName());
                    TextView vSingleTitleRightTxt = (TextView) v.findViewById(R.id.order_single_amount);
                    vSingleTitleRightTxt.setText(String.format(resources.getString(R.string.renminbi), Misc.scale(p.getPrice().doubleValue(), 2)));

                    TextView vSingleSubTxt = (TextView) v.findViewById(R.id.order_single_qty);
                    // The quantity shown is the order's total quantity, not a per-product
                    // quantity.
                    vSingleSubTxt.setText("x " + order.getTotalQty());

                    ImageViewBean product = (ImageViewBean) v.findViewById(R.id.image);
                    ImageLoaderUtil.loadImage(DisplayModule.OrderList.urlWithHost(p.getImgUrl(), OrderModel.findSupplyType(p.getProductType())), product, TalvozoImagConfig.getInstance(activity));
                } else {
                    v = LayoutInflater.from(activity).inflate(R.layout.order_list_item_multiple_product_layout, null);
                    LinearLayout multipleContainer = (LinearLayout) v.findViewById(R.id.order_list_multiple_container);

                    ImageView vMore = (ImageView) v.findViewById(R.id.order_list_product_more);
                    v.findViewById(R.id.order_list_multiple_arrow).setVisibility(View.VISIBLE);

                    // At most 3 thumbnails are drawn. For example, 5 products give shortCount 3
                    // and the "more" icon is shown, while 2 products give 2 thumbnails and the
                    // icon is hidden.
                    int shortCount = productList.size() > 3 ? 3 : productList.size();
                    if (productList.size() > 3) {

                        vMore.setVisibility(View.VISIBLE);
                    } else {

                        vMore.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < shortCount; i++) {

                        ProductOfOrder p = productList.get(i);
                        FrameLayout productItem = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.order_list_item_image_default, null);
                        ImageViewBean product = (ImageViewBean) productItem.findViewById(R.id.image);

                        ImageLoaderUtil.loadImage(DisplayModule.OrderList.urlWithHost(p.getImgUrl(), OrderModel.findSupplyType(p.getProductType())), product, TalvozoImagConfig.getInstance(activity));

                        // Each thumbnail is width by width. Half-spacing side margins put a full
                        // itemSpacing gap between neighbours, for example 5dp plus 5dp for 10dp.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                        params.leftMargin = itemSpacing / 2;
                        params.topMargin = itemSpacing;
                        params.rightMargin = itemSpacing / 2;
                        params.bottomMargin = itemSpacing;
                        productItem.setLayoutParams(params);
                        multipleContainer.addView(productItem);
                    }
                }

                productContainer.addView(v);
            }

            // 取消订单

            Button cancleBut = (Button) convert.findViewById(R.id.order_cancel_btn);

            {
                // The cancel button is tagged with the order so that onClick can open
                // CancelOrderActivity with its id.
                cancleBut.setOnClickListener(this);
                cancleBut.setTag(order);
                if (!TextUtils.isEmpty(order.getSupplyType())
                        && order.getSupplyType().equals(OrderSupplyType.InternalSend.getTypeId()))
                {
                    if (order.getStatus() == 21 || order.getStatus() == 41
                            || order.getStatus() == 81)
                    {
                        cancleBut.setVisibility(View.GONE);
                    }
                    else
                    {
                        cancleBut.setVisibility(View.GONE);
                    }
                }
                else
                {
                    cancleBut.setVisibility(View.GONE);
                }
            }

            // 操作按钮：付款、确认收货、评价
            Button button = (Button) convert.findViewById(R.id.order_item_button);
            // 删除订单
            Button deleteBut = (Button) convert.findViewById(R.id.order_dele_bt);
            {

                // The delete button gets its tag and listener on every bind. Whether it is visible
                // is decided by the status chain below.
                deleteBut.setOnClickListener(this);
                deleteBut.setTag(order);
            }

            // Branches on status and evaluation flag. Status 1 shows pay, status 81 shows confirm
            // receipt, and status 91 shows a comment action chosen by getIsEvaluate, with delete
            // also shown. Statuses 93, 99, 100 and 101 show only delete, and every other status
            // hides both buttons.
            if (order.getStatus() == 1) { // 立即付款
                button.setVisibility(View.VISIBLE);
                button.setText(R.string.pay_money);
                button.setTag(order);
                button.setOnClickListener(this);
                deleteBut.setVisibility(View.GONE);
            } else if (order.getStatus() == 81) { // 确认收货
                button.setVisibility(View.VISIBLE);
                button.setText(R.string.order_item_confirm_received);
                button.setTag(order);
                button.setOnClickListener(this);
                deleteBut.setVisibility(View.GONE);
            } else if (order.getStatus() == 91 && order.getIsEvaluate() == 0) {
                button.setVisibility(View.VISIBLE);
                button.setText(R.string.order_item_add_comment);
                button.setTag(order);
                button.setOnClickListener(this);
                deleteBut.setVisibility(View.VISIBLE);
            } else if (order.getStatus() == 91 && order.getIsEvaluate() == 1) {
                button.setVisibility(View.VISIBLE);
                button.setText(R.string.add_commont_title);
                button.setTag(order);
                button.setClickable(true);
                button.setOnClickListener(this);
                deleteBut.setVisibility(View.VISIBLE);
            } else if (order.getStatus() == 91 && order.getIsEvaluate() == 2) {
                button.setVisibility(View.VISIBLE);
                button.setText(R.string.look_comment_details);
                button.setTag(order);
                // The setOnClickListener call that follows makes the view clickable again, so a
                // tap still reaches the comment-details branch in onClick.
                button.setClickable(false);
                button.setOnClickListener(this);
                deleteBut.setVisibility(View.VISIBLE);
            } else if (order.getStatus() == 100){
                deleteBut.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
            } else if (order.getStatus() == 99){
                deleteBut.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
            } else if (order.getStatus() == 101){
                deleteBut.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
            }else if (order.getStatus() == 93){
                deleteBut.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.GONE);
                deleteBut.setVisibility(View.GONE);
            }

            // The row root is tagged too, so onClick can handle taps on the whole row under
            // R.id.order_list_item.
            convert.setTag(order);
            convert.setOnClickListener(this);

            return convert;
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && (tag instanceof Order)) {
                Order order = (Order) tag;
                switch (v.getId()) {
                case R.id.order_cancel_btn:

                    Intent intentToCancel = new Intent(activity, CancelOrderActivity.class);
                    intentToCancel.putExtra("orderId", String.valueOf(order.getId()));
                    activity.startActivity(intentToCancel);

                    break;
                case R.id.order_dele_bt:

                    // An anonymous ConfirmDialog with no custom content view. Only its title,
                    // message and buttons are used.
                    ConfirmDialog deleteDialog = new ConfirmDialog(activity) {

                        @Override
                        public View getContentView() {
                            return null;
                        }
                    };

                    deleteDialog.setButtons(R.string.cancel, R.color.main_red, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismisses the loading dialog along with the confirmation, even
                            // though no request has started at this point.
                            loadingDialog.dismiss();
                            dialog.dismiss();

                        }
                    }, R.string.ok, R.color.main_red, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The loading dialog opens before the request starts; onSuccess or
                            // an error callback dismisses it.
                            loadingDialog.show();
                            orderModel.deleteOrder(String.valueOf(order.getId()), new HttpResponseListener<StatusInfo>() {

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(StatusInfo statusInfo) {
                                    loadingDialog.dismiss();
                                    // Only a result of "1" counts as a successful delete. Any
                                    // other result closes the loading dialog and shows nothing.
                                    if ("1".equals(statusInfo.getResult().getResult())) {

                                        ToastUtil.showToastShort(activity, R.string.order_delete_success);

                                        // Two broadcasts go out, one for the all tab and one for
                                        // the awaiting-comment tab, since delete is only offered
                                        // for statuses that can appear in those lists.
                                        Intent intent = new Intent("action_refresh_order_list");
                                        intent.putExtra("order_status", OrderStatus.ALL);
                                        activity.sendBroadcast(intent);

                                        Intent intent2 = new Intent("action_refresh_order_list");
                                        intent2.putExtra("order_status", OrderStatus.WAIT_COMMENT);
                                        activity.sendBroadcast(intent2);
                                    }

                                }

                                @Override
                                public void onOtherException(final Throwable other) {
                                    loadingDialog.dismiss();
                                    ToastUtil.showToastShort(activity, R.string.request_error_text);
                                }

                                @Override
                                public void onHttpException(final HttpResponseException httpException) {
                                    loadingDialog.dismiss();
                                    ToastUtil.showToastShort(activity, httpException.getResultMsg());
                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onBusinessException(final BusinessException businessException) {
                                    loadingDialog.dismiss();
                                    ToastUtil.showToastShort(activity, businessException.getResultMsg());
                                }
                            });
                        }
                    });

                    deleteDialog.hideTitle();

                    deleteDialog.setMessageText(activity.getString(R.string.sure_delete_the_order), R.color.main_black_text);

                    deleteDialog.show();

                    break;

                case R.id.order_list_item:
                case R.id.order_item_product_detail_container:
                    // Opened with request code 2, so an "ok" result can make OrderListActivity
                    // switch to the all tab.
                    Intent intent = new Intent(activity, OrderDetailsActivity.class);
                    intent.putExtra("extra_order_info", order);
                    activity.startActivityForResult(intent, 2);
                    break;
                case R.id.order_item_button:
                    if (order.getStatus() == 1) { // 立即付款
                        Intent pay = new Intent(activity, OrderPayActivity.class);
                        pay.putExtra("extra_order_info", order);
                        // The recharge flag is true only when the order source equals
                        // Order.ORDER_SOURCE_WIRE_H.
                        pay.putExtra("extra_is_phone_recharge", Order.ORDER_SOURCE_WIRE_H.equals(order.getOrderSource()));
                        activity.startActivity(pay);
                    } else if (order.getStatus() == 81) { // 去收货
                        // Orders that are not InternalSend or KoreaDirectMail confirm receipt here
                        // after a dialog. Those two supply types open the details screen instead.
                        if (!OrderSupplyType.InternalSend.getTypeId().equals(order.getSupplyType()) && !OrderSupplyType.KoreaDirectMail.getTypeId().equals(order.getSupplyType())) {
                            ConfirmDialog dialog = new ConfirmDialog(activity) {

                                @Override
                                public View getContentView() {
                                    return null;
                                }

                            };

                            dialog.setTitleText(R.string.order_operation_confirm_receipt, 0);
                            dialog.setMessageText(R.string.order_operation_confirm_receipt_info, 0);
                            dialog.setButtons(R.string.cancel, 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, R.string.ok, 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // This adapter is the callback, so the loading dialog and
                                    // onReceiptSuccess or onReceiptError handle the outcome.
                                    orderModel.confirmReceipt(order.getId() + "", OrderListAdapter.this);
                                }
                            });

                            dialog.show();
                        } else {
                            Intent intent2 = new Intent(activity, OrderDetailsActivity.class);
                            intent2.putExtra("extra_order_info", order);
                            // Request code 0 has no case in OrderListActivity.onActivityResult, so
                            // the list is not refreshed when the details screen returns.
                            activity.startActivityForResult(intent2, 0);
                        }

                    } else if (order.getStatus() == 91 && order.getIsEvaluate()==0) { // 添加评价
                        // commentType "0" starts a first comment and is opened for result code 2.
                        // commentType "1" below continues an existing comment with no result.
                        Intent intentTo = new Intent(activity, SendCommentGoodsActivity.class);
                        intentTo.putExtra("orderInfo", order);
                        intentTo.putExtra("commentType", "0");
                        activity.startActivityForResult(intentTo, 2);
                    } else if (order.getStatus() == 91 && order.getIsEvaluate()==1) { // 继续评价
                        Intent intentTo = new Intent(activity, SendCommentGoodsActivity.class);
                        intentTo.putExtra("orderInfo", order);
                        intentTo.putExtra("commentType", "1");
                        activity.startActivity(intentTo);
                    } else if (order.getStatus() == 91 && order.getIsEvaluate()==2) { // 评论详情
                        Intent intentTo = new Intent(activity, CommentDetailsActivity.class);
                        intentTo.putExtra("orderInfo", order);
                        activity.startActivity(intentTo);
                    }
                    break;
                default:
                    break;
                }
            }
        }

        @Override
        public void onReceiptError(ResponseException httpException) {
            ToastUtil.showToastShort(activity, R.string.comfirm_pick_up_fail);
        }

        @Override
        public void onReceiptSuccess(StatusInfo statusInfo, String orderId) {
            ToastUtil.showToastShort(activity, R.string.order_operation_confirm_receipt_success);
            if (list != null && list.size() > 0) {
                for (final Order o : list) {
                    if ((o.getId() + "").equals(orderId)) {
                        pendingOrder = o;
                        pendingOrder.setStatus((short) 91);
                        onOrderReceived();
                        break;
                    }
                }
            }
            // The finish screen always starts. If no order matched, pendingOrder keeps its earlier
            // value, which is null before any match.
            Intent intent = new Intent(activity, OrderFinishActivity.class);
            intent.putExtra("extra_order_info", pendingOrder);
            activity.startActivity(intent);
        }

        @Override
        public void onRequestStart() {
            loadingDialog.show();
        }

        @Override
        public void onRequestFinish() {
            loadingDialog.dismiss();
        }

        /**
         * Hook called after a received order's status has changed locally, for example so the
         * subclass can refresh its list.
         */
        public abstract void onOrderReceived();
    }
}
