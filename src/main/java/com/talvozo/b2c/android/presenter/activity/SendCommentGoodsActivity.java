/*
 * Shows one row per order item, skipping items whose product type is "1", so the user can rate and
 * review each one. When opened with commentType "1" it instead loads the order's existing reviews,
 * shows them read-only, and offers a box for a follow-up review. onCreate reads the order from the
 * intent and either builds the rows at once or calls loadOrderComments, whose callback fills
 * commentsBySku and then builds the rows. On submit, onClick reads each row's rating and text by
 * index, and submitComments sends them as first reviews (this activity is the callback) or as
 * follow-ups (an inline callback). On success it broadcasts an order-list refresh and closes the
 * screen.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.CommentInfo;
import com.talvozo.b2c.android.entity.Order;
import com.talvozo.b2c.android.entity.OrderComment;
import com.talvozo.b2c.android.entity.OrderComments;
import com.talvozo.b2c.android.entity.ProductOfOrder;
import com.talvozo.b2c.android.model.AddressModel;
import com.talvozo.b2c.android.model.CommentModel;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.PictureModel;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.utils.imageload.ImageLoaderUtil;
import com.talvozo.b2c.android.utils.imageload.bean.ImageViewBean;
import com.talvozo.b2c.android.utils.imageload.config.TalvozoImagConfig;
import com.talvozo.b2c.android.view.LoadingDialog;

import io.techery.properratingbar.ProperRatingBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单评论页面
 */

public class SendCommentGoodsActivity extends BaseActivity implements View.OnClickListener, RequestCallback<StatusInfo> {
    // 提交评论
    private AddressModel commentSubmitModel = new AddressModel();
    private OrderModel orderModel = new OrderModel();
    // 0 未评价过 1 评价过
    private String commentType;
    // 订单商品列表
    private List<ProductOfOrder> productList;
    /**
     * Products that get a row, in row order; index i here matches index i in commentItemViews.
     */
    private List<ProductOfOrder> commentableProducts;
    private LinearLayout productListLayout;
    private LoadingDialog loadingDialog;
    /**
     * Stays null until buildCommentItems runs, which onClick checks before reading rows.
     */
    private ArrayList<View> commentItemViews;
    // 评论按钮
    private Button commitButton;
    // 匿名评论
    private CheckBox submitCheckBox;
    // 提交给后台的对象
    private List<CommentInfo> commentInfos;
    private Intent intent;
    private Order order;
    /**
     * Overwritten for every row, so after building it holds only the last row's layout.
     */
    private LinearLayout commentLayout;
    private LinearLayout customLayout;
    private OrderComments orderComments;
    /**
     * Keyed by each loaded comment's OrderInfo skuId and looked up with a product's getPid, so
     * every commentable product needs an entry in follow-up mode.
     */
    private Map<String, OrderComment> commentsBySku = new HashMap<String, OrderComment>();
    private CommentModel commentModel = new CommentModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(true);
        setTitleResId(R.string.activity_title_product_comments);
        intent = getIntent();
        // The order must be passed as the Serializable extra "orderInfo"; the product list is
        // taken from it at once.
        order = (Order) intent.getSerializableExtra("orderInfo");
        commentType = intent.getStringExtra("commentType");
        productList = order.getProductList();
        commentableProducts = new ArrayList<ProductOfOrder>();

        // Filters out type-"1" items; for example, types "0","1","0" give two rows, for the first
        // and third items.
        for (int i = 0; i < productList.size(); i++) {
            if (!"1".equals(productList.get(i).getProductType())) {
                commentableProducts.add(productList.get(i));
            }
        }
        loadingDialog = new LoadingDialog(this);
        commitButton = (Button) findViewById(R.id.btn_commit_evaluation);
        commitButton.setOnClickListener(this);
        submitCheckBox = (CheckBox) findViewById(R.id.checkbox_submit);
        // Starts checked; onClick sends 0 when checked and 1 when unchecked, and loadOrderComments
        // may override this.
        submitCheckBox.setChecked(true);
        productListLayout = (LinearLayout) findViewById(R.id.product_lists_ll);
        // In follow-up mode the rows are built only after the existing comments arrive, because
        // each row reads its comment from commentsBySku.
        if ("1".equals(commentType)) {
            loadOrderComments(String.valueOf(order.getId()));
            commitButton.setText(R.string.add_commont_title);
        } else {
            buildCommentItems();
            commitButton.setText(R.string.submit_comment_btn);
        }
    }

    /**
     * Inflates one row per commentable product and adds it to both productListLayout and
     * commentItemViews in the same order, which is what lets onClick pair rows with products by
     * index.
     */
    private void buildCommentItems() {
        commentItemViews = new ArrayList<View>();
        for (int i = 0; i < commentableProducts.size(); i++) {
            ProductOfOrder productOfOrder = commentableProducts.get(i);
            // 加载一个commentItemViews的view出来
            View v = LayoutInflater.from(this).inflate(R.layout.comments_list_item_layout, null);
            View vBreakLine = v.findViewById(R.id.v_break_line);
            // 是否显示分割线
            if (i == 0) {
                vBreakLine.setVisibility(View.GONE);
            } else {
                vBreakLine.setVisibility(View.VISIBLE);
            }
            TextView productNameTv = (TextView) v.findViewById(R.id.comment_product_name);
            ImageViewBean imgView = (ImageViewBean) v.findViewById(R.id.image);
            ProperRatingBar ratingBar = (ProperRatingBar) v.findViewById(R.id.ratingBar);
            String productImgUrl = PictureModel.DisplayModule.ProductList.urlWithHost(productOfOrder.getImgUrl(), null);
            ImageLoaderUtil.loadImage(productImgUrl, imgView, TalvozoImagConfig.getInstance(this));
            productNameTv.setText(productOfOrder.getProductName());
            // A new review starts at five stars.
            ratingBar.setRating(5);

            commentLayout = (LinearLayout) v.findViewById(R.id.ll_comment_layout);
            if ("1".equals(commentType)) {
                // Finds this product's existing review by its SKU id.
                OrderComment orderComment = commentsBySku.get(productOfOrder.getPid());
                // The stored level must parse as an integer, or Integer.valueOf throws. This
                // replaces the default of 5, and a follow-up keeps it, so the bar takes no taps.
                ratingBar.setRating(Integer.valueOf(orderComment.getLevel()));
                ratingBar.setClickable(false);
                commentLayout.setVisibility(View.VISIBLE);
                TextView commentContentTv = (TextView) v.findViewById(R.id.content_tv);
                TextView commentTimeTv = (TextView) v.findViewById(R.id.comment_time_tv);
                commentContentTv.setText(orderComment.getContext());
                commentTimeTv.setText(Misc.dateFormat(orderComment.getDate(), null));
                customLayout = (LinearLayout) v.findViewById(R.id.rl_custom_layout);
                LinearLayout commentToLayout = (LinearLayout) v.findViewById(R.id.ll_comment_to);
                TextView commentContentTv2 = (TextView) v.findViewById(R.id.content_tv2);
                TextView commentTimeTv2 = (TextView) v.findViewById(R.id.comment_time_tv2);
                LinearLayout isContentLayout = (LinearLayout) v.findViewById(R.id.ll_is_visble_content);
                EditText addCommentEdttv = (EditText) v.findViewById(R.id.et_content);
                addCommentEdttv.setHint(R.string.how_about_goods);
                TextView tvCommentAdd = (TextView) v.findViewById(R.id.tv_comment_add);
                tvCommentAdd.setVisibility(View.VISIBLE);
                commentToLayout.setVisibility(View.VISIBLE);
                // 0: 厂家未回复 ，！=0 厂家回复
                if ("0".equals(orderComment.getRepliesCount())) {
                    customLayout.setVisibility(View.GONE);
                } else {
                    customLayout.setVisibility(View.VISIBLE);
                    TextView contentTvReple = (TextView) v.findViewById(R.id.content_tv_replie);
                    contentTvReple.setText(orderComment.getReplies().get(0).getContext());
                    TextView timeTv02 = (TextView) v.findViewById(R.id.time_tv_02);
                    timeTv02.setText(Misc.dateFormat(orderComment.getReplies().get(0).getDate(), null));
                }
                // If a follow-up already exists it is shown and the input box is hidden; otherwise
                // the box is shown for a new one.
                if (orderComment.getCommentAddTo() != null) {
                    isContentLayout.setVisibility(View.VISIBLE);
                    addCommentEdttv.setVisibility(View.GONE);
                    commentContentTv2.setText(orderComment.getCommentAddTo().getContext());
                    // The follow-up date arrives as text and goes through Long.valueOf, so it must
                    // be a numeric string.
                    commentTimeTv2.setText(Misc.dateFormat(Long.valueOf(orderComment.getCommentAddTo().getDate()), null));
                    addCommentEdttv.setVisibility(View.GONE);
                } else {
                    isContentLayout.setVisibility(View.GONE);
                    addCommentEdttv.setVisibility(View.VISIBLE);
                }
            } else {
                commentLayout.setVisibility(View.GONE);
            }
            commentItemViews.add(v);
            productListLayout.addView(v);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit_evaluation:
                // Disabled to block repeated taps; it is re-enabled on the early exit below and in
                // the request callbacks.
                commitButton.setClickable(false);

                // Rows are missing when follow-up mode has not yet received the comments, or when
                // that load failed, since its failure callback does nothing.
                if (commentItemViews == null) {
                    ToastUtil.showToastShort(SendCommentGoodsActivity.this,
                            getResources().getString(R.string.request_error_text));
                    commitButton.setClickable(true);
                    break;
                }
                loadingDialog.show();
                commentInfos = new ArrayList<CommentInfo>();
                for (int i = 0; i < commentItemViews.size(); i++) {
                    View commentItemView = commentItemViews.get(i);
                    ProperRatingBar ratingBar = (ProperRatingBar) commentItemView.findViewById(R.id.ratingBar);
                    EditText content = (EditText) commentItemView.findViewById(R.id.et_content);
                    CommentInfo commentInfo = new CommentInfo();
                    commentInfo.setLeve(String.valueOf(ratingBar.getRating()));
                    commentInfo.setContext(content.getText().toString());
                    // Row i belongs to commentableProducts.get(i) because both lists were filled
                    // in the same loop.
                    commentInfo.setpId(commentableProducts.get(i).getProductId());
                    commentInfo.setSkuId(commentableProducts.get(i).getPid());
                    if ("1".equals(commentType)) {
                        OrderComment orderComment = commentsBySku.get(commentableProducts.get(i).getPid());
                        // A follow-up carries the id of the review it extends, taken from that
                        // product's loaded comment.
                        commentInfo.setCommentId(orderComment.getOrderInfo().getCommentid());
                    }
                    commentInfos.add(commentInfo);
                }
                if (submitCheckBox.isChecked()) {
                    submitComments(commentInfos, 0);
                } else {
                    submitComments(commentInfos, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the order's existing reviews; only the success path does anything, so on failure no
     * rows are built.
     */
    private void loadOrderComments(String orderId) {
        commentModel.getOrderComments(orderId, new RequestCallback() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(Object result) {
                OrderComments orderComments = (OrderComments) result;
                onCommentsLoaded(orderComments);
            }

            public void onCommentsLoaded(OrderComments orderComments) {
                SendCommentGoodsActivity.this.orderComments = orderComments;
                // The first comment's anonymity flag locks the checkbox: "0" keeps it checked, "1"
                // unchecks it, and any other value leaves it editable.
                if ("0".equals(SendCommentGoodsActivity.this.orderComments.getData().get(0).getUserInfo().getIsAnonymity())) {
                    submitCheckBox.setClickable(false);
                } else if ("1".equals(SendCommentGoodsActivity.this.orderComments.getData().get(0).getUserInfo().getIsAnonymity())) {
                    submitCheckBox.setClickable(false);
                    submitCheckBox.setChecked(false);
                } else {
                    submitCheckBox.setClickable(true);
                }
                // Indexes every loaded comment by SKU id; if two share an id, the later one wins.
                for (int i = 0; i < SendCommentGoodsActivity.this.orderComments.getData().size(); i++) {
                    OrderComment orderComment = SendCommentGoodsActivity.this.orderComments.getData().get(i);
                    commentsBySku.put(orderComment.getOrderInfo().getSkuId(),
                            SendCommentGoodsActivity.this.orderComments.getData().get(i));
                }
                buildCommentItems();
            }

            @Override
            public void onRequestFail(ResponseException exception) {

            }

            @Override
            public void onRequestFinish() {

            }
        });
    }

    /**
     * Follow-ups go through appendComments, with the order id, pay id and the first commentable
     * product's pid; first reviews go through addComments with this activity as the callback.
     */
    private void submitComments(List<CommentInfo> commentInfos, int isAnonymous) {
        if ("1".equals(commentType)) {
            try {
                commentSubmitModel.appendComments(commentInfos, isAnonymous, String.valueOf(order.getId()),
                        String.valueOf(order.getPayId()), commentableProducts.get(0).getPid(), new RequestCallback<StatusInfo>() {
                            @Override
                            public void onRequestStart() {
                                // Runs when the request begins, closing the loading dialog and
                                // re-enabling the button straight away.
                                loadingDialog.dismiss();
                                commitButton.setClickable(true);
                            }

                            @Override
                            public void onRequestSuccess(StatusInfo result) {
                                // A nested result of "1" counts as success: toast, refresh
                                // broadcast, close. Any other value only re-enables the button.
                                if (result.getResult().getResult().equals("1")) {
                                    ToastUtil.showToastShort(SendCommentGoodsActivity.this, R.string.add_comment_success);
                                    Intent intent = new Intent("action_refresh_order_list");
                                    intent.putExtra("order_status", OrderModel.OrderStatus.ALL);
                                    sendBroadcast(intent);
                                    finish();
                                } else {
                                    commitButton.setClickable(true);
                                }
                            }

                            @Override
                            public void onRequestFail(ResponseException exception) {
                                commitButton.setClickable(true);
                                ToastUtil.showToastShort(SendCommentGoodsActivity.this, R.string.invalid_comment);
                            }

                            @Override
                            public void onRequestFinish() {

                            }
                        });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                commentSubmitModel.addComments(commentInfos, isAnonymous, String.valueOf(order.getId()), SendCommentGoodsActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared callback for first-review submission; like the follow-up callback, it closes the
     * dialog and frees the button as soon as the request starts.
     */
    @Override
    public void onRequestStart() {
        loadingDialog.dismiss();
        commitButton.setClickable(true);
    }

    @Override
    public void onRequestSuccess(StatusInfo result) {
        // On success, two broadcasts go out on the same action, one for the full order list and
        // one for the waiting-for-review list.
        if (result.getResult().getResult().equals("1")) {
            ToastUtil.showToastShort(SendCommentGoodsActivity.this, R.string.comment_success_hint);
            Intent intent = new Intent("action_refresh_order_list");
            intent.putExtra("order_status", OrderModel.OrderStatus.ALL);
            sendBroadcast(intent);
            // 通知“待评价”列表刷新
            intent = new Intent("action_refresh_order_list");
            intent.putExtra(
                    "order_status",
                    OrderModel.OrderStatus.WAIT_COMMENT);
            sendBroadcast(intent);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", "ok");
            // The result code is RESULT_CANCELED and the extra "result" is "ok", so a caller sees
            // both.
            setResult(Activity.RESULT_CANCELED, resultIntent);
            finish();
        } else {
            // A failed result only shows a toast; the button was already re-enabled in
            // onRequestStart.
            ToastUtil.showToastShort(SendCommentGoodsActivity.this, R.string.comment_fail_hint);
        }
    }

    @Override
    public void onRequestFail(ResponseException exception) {
        commitButton.setClickable(true);
        ToastUtil.showToastShort(this, R.string.invalid_comment);
    }

    @Override
    public void onRequestFinish() {
    }
}
