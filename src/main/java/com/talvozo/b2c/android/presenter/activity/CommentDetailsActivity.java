/*
 * Shows the customer's comments for one order, one block per product. The order comes in through
 * the "orderInfo" extra, and products of type "1" are left out. loadComments fetches the order's
 * comments. Its success callback puts each comment in a map keyed by SKU id and then calls
 * showComments. showComments inflates a block for each listed product that has a comment, with
 * image, name, rating, comment text and date, any seller replies and an added follow-up comment.
 * Start, finish and failure callbacks do nothing, so a failed load leaves the list empty.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.CommentReplieVo;
import com.talvozo.b2c.android.entity.Order;
import com.talvozo.b2c.android.entity.OrderComment;
import com.talvozo.b2c.android.entity.OrderComments;
import com.talvozo.b2c.android.entity.ProductOfOrder;
import com.talvozo.b2c.android.model.CommentModel;
import com.talvozo.b2c.android.model.PictureModel;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.imageload.ImageLoaderUtil;
import com.talvozo.b2c.android.utils.imageload.bean.ImageViewBean;
import com.talvozo.b2c.android.utils.imageload.config.TalvozoImagConfig;

import io.techery.properratingbar.ProperRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentDetailsActivity extends BaseActivity {
	private LinearLayout commentListLayout;
	private LinearLayout commentLayout; // 评论楼层
	private LinearLayout replyLayout; // 回复楼层

	private Order order;
	/**
	 * productList is every product in the order. commentableProducts keeps those whose type is not
	 * "1", in the same order.
	 */
	private List<ProductOfOrder> productList, commentableProducts;
	private CommentModel commentModel = new CommentModel();
	private OrderComments orderComments; // 订单评价列表
	/**
	 * Filled only by the load callback, and read by showComments afterwards.
	 */
	private Map<String, OrderComment> orderCommentMap = new HashMap<String, OrderComment>();
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(true);
		setTitleResId(R.string.activity_title_product_comments);

		intent = getIntent();
		order = (Order) intent.getSerializableExtra("orderInfo");
		productList = order.getProductList();
		commentableProducts = new ArrayList<ProductOfOrder>();
		// The order extra must be present; order and its product list are used without a null
		// check.
		for (int i = 0; i < productList.size(); i++) {//跳过类型为 "1" 的商品
			if(!"1".equals(productList.get(i).getProductType()))
			commentableProducts.add(productList.get(i));
		}
		init();
	}

	private void init() {
		commentListLayout = (LinearLayout) findViewById(R.id.comment_details);
		loadComments(String.valueOf(order.getId()));
	}

	/**
	 * 显示评价列表
	 */
	private void showComments() {
		// Counts only blocks actually added, so products skipped for lack of a comment leave no
		// gaps in the indexes.
		int added = 0;
		for (int i = 0; i < commentableProducts.size(); i++) {
			// Reused inside the loop below to inflate reply rows.
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(
					R.layout.query_comments_list_item_layout, null);

			// layout2 产品信息
			TextView tv_comment_add = (TextView) view.findViewById(R.id.tv_comment_add);
			tv_comment_add.setTextColor(getResources().getColor(R.color.gray));
			tv_comment_add	.setText(R.string.add_commont_again);
			
			TextView pName = (TextView) view.findViewById(R.id.comment_product_name);

			// layout image
			ImageViewBean image = (ImageViewBean) view.findViewById(R.id.image);

			// layout ratingbar
			ProperRatingBar ratingBar = (ProperRatingBar) view.findViewById(R.id.ratingBar);

			ProductOfOrder product = commentableProducts.get(i);
			// Keys in this map come from each comment's orderInfo skuId, so the product pid must
			// hold the same value. A product with no entry gets no block.
			OrderComment orderComment = orderCommentMap.get(product.getPid());
			if (orderComment == null) {
				continue;
			}

			ImageLoaderUtil.loadImage(PictureModel.DisplayModule.ProductList.urlWithHost(product.getImgUrl(), null),
					image, TalvozoImagConfig.getInstance(this));

			pName.setText(product.getProductName());
			// The level arrives as text and must parse as an integer, or Integer.valueOf throws.
			ratingBar.setRating(Integer.valueOf(orderComment.getLevel()));

			// layout评论层楼 3
			commentLayout = (LinearLayout) view.findViewById(R.id.ll_comment_layout);
			commentLayout.setVisibility(View.VISIBLE);

			TextView content = (TextView) view.findViewById(R.id.content_tv);
			TextView time = (TextView) view.findViewById(R.id.comment_time_tv);

			content.setText(orderComment.getContext());
			time.setText(Misc.dateFormat(orderComment.getDate(), null));

			// 回复层
			replyLayout = (LinearLayout) view.findViewById(R.id.rl_custom_layout);

			// 追加评论 层
			LinearLayout addCommentLayout = (LinearLayout) view.findViewById(R.id.ll_comment_to);
			TextView content2 = (TextView) view.findViewById(R.id.content_tv2);
			TextView time2 = (TextView) view.findViewById(R.id.comment_time_tv2);

			LinearLayout ll_is_visble = (LinearLayout) view.findViewById(R.id.ll_is_visble_content);
			// Replies are hidden only when the count is exactly the string "0". Any other value,
			// null included, walks the replies list, which must then be non-null.
			if ("0".equals(orderComment.getRepliesCount())) {
				replyLayout.setVisibility(View.GONE);
			} else {
				replyLayout.setVisibility(View.VISIBLE);
				for (int j = 0; j < orderComment.getReplies().size(); j++) {
					View customComment = inflater.inflate(R.layout.comment_list_r, null);
					TextView content3 = (TextView) customComment.findViewById(R.id.content_tv_replie);
					TextView time3 = (TextView) customComment.findViewById(R.id.time_tv_02);

					CommentReplieVo replie = orderComment.getReplies().get(j);
					content3.setText(replie.getContext());
					time3.setText(Misc.dateFormat(replie.getDate(), null));

					// Each reply row is appended in list order below the comment.
					replyLayout.addView(customComment);
				}

			}

			// A non-null add-on comment shows its own row and the container that holds it.
			if (orderComment.getCommentAddTo() != null) {
				//显示“追加评论”楼层
				addCommentLayout.setVisibility(View.VISIBLE);
				ll_is_visble.setVisibility(View.VISIBLE);
				content2.setText(orderComment.getCommentAddTo().getContext());
				// The add-on date is text here and is parsed as a long timestamp before
				// formatting.
				time2.setText(Misc.dateFormat(Long.valueOf(orderComment
						.getCommentAddTo().getDate()),null));
			} else {
				addCommentLayout.setVisibility(View.GONE);
			}
			// Adding at the running index keeps the blocks in product order.
			commentListLayout.addView(view, added++);
		}
	}

	/**
	 * 加载评论
	 *
	 * @param orderId
	 */
	private void loadComments(String orderId) {
		// Only the success path has effect. The other callbacks are left empty, so no loading or
		// error feedback is shown.
		commentModel.getOrderComments(orderId, new RequestCallback() {

			@Override
			public void onRequestSuccess(Object data) {
				handleComments((OrderComments) data);
			}

			@Override
			public void onRequestStart() {

			}

			/**
			 * 处理加载到的订单评价
			 */
			public void handleComments(OrderComments oComments) {

				orderComments = oComments;

				for (int i = 0; i < orderComments.getData().size(); i++) {
					// Keys come from each comment's SKU id. If two comments share one, the later
					// one replaces the earlier.
					orderCommentMap.put(orderComments.getData().get(i).getOrderInfo().getSkuId(), orderComments.getData().get(i));
				}
				// Called only after the map is full, because showComments finds each product's
				// comment through it.
				showComments();
			}

			@Override
			public void onRequestFinish() {

			}

			@Override
			public void onRequestFail(ResponseException responseException) {

			}
		});
	}
}
