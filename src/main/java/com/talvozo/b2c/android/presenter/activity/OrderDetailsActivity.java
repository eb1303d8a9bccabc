/*
 * Shows one order's details: it reads the Order passed under "extra_order_info", asks OrderModel
 * for its detail, and fills the header, price, invoice, product and shipment-package views as the
 * callbacks arrive. A status callback such as onWaitingPayment or onWaitingReceipt then decides
 * which of the two bottom buttons are shown and what they launch: payment, cancellation,
 * logistics, receipt confirmation or comments. Cancel and receipt requests go back through
 * OrderModel. Their success callbacks broadcast "action_refresh_order_list" and move on to the
 * order list or the finish page. The fields size and flag are shared by onShipOrdersLoaded and the
 * per-package receipt callbacks to tell when every listed package counts as received.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.BaseEntity;
import com.talvozo.b2c.android.entity.Order;
import com.talvozo.b2c.android.entity.OrderDetailInfo;
import com.talvozo.b2c.android.entity.OrderLogisticsMsg;
import com.talvozo.b2c.android.entity.ProductObject;
import com.talvozo.b2c.android.entity.ShipItemDto;
import com.talvozo.b2c.android.entity.ShipOrderDTO;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.OrderModel.CancelCallback;
import com.talvozo.b2c.android.model.OrderModel.OrderDetailCallback;
import com.talvozo.b2c.android.model.OrderModel.OrderStatus;
import com.talvozo.b2c.android.model.OrderModel.ReceiptCallback;
import com.talvozo.b2c.android.model.SymeToModel;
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

import java.io.Serializable;
import java.util.List;

public class OrderDetailsActivity extends BaseActivity implements
		OnClickListener, CancelCallback, ReceiptCallback, OrderDetailCallback {
	/**
	 * Pixel margin around each thumbnail in a multi-item package row, set from 10dp in onCreate.
	 */
	private int imageMargin;
	/**
	 * Pixel width and height of each thumbnail in a multi-item package row, read from
	 * R.dimen.image_big_size.
	 */
	private int width;
	/**
	 * The order taken from the launching intent; every button handler reads its id or passes it
	 * on, so it must be set before any request is made.
	 */
	private Order order;
	private TextView statusView;
	private TextView orderIdView;
	private TextView createTimeView;
	private TextView addressView;
	private TextView receiverView;
	private TextView remarksView;
	private TextView productTextView;
	private TextView payMethodView;
	private TextView discountView;
	private TextView couponView;
	private TextView productsAmountView;
	private TextView freightView;
	private TextView productsTaxView;
	private TextView amountView;
	private LinearLayout discountLayout;
	private LinearLayout productsTaxLayout;

	private LinearLayout operationArea;
	private LinearLayout logisticsPackageArea;
	private LinearLayout productListArea;
	private LinearLayout orderStatusArea;
	private Button firstButton;
	private Button secondButton;
	private ImageView invoiceIcon;
	private TextView invoiceTitleView;
	private TextView invoiceInfoView;
	private LoadingDialog loadingDialog;
	private LinearLayout invoiceLayout;
	/**
	 * One model instance serves the detail load, cancel and receipt requests, with this activity
	 * as the callback for each.
	 */
	private OrderModel orderModel = new OrderModel();

	@Override
	public void onRequestSuccess(Order result) {
		// Forwards the loaded Order to onOrderLoaded, whose body is empty; the screen is filled by
		// the detail, item, package and status callbacks instead.
		onOrderLoaded((Order) result);
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(true);
		setTitleResId(R.string.activity_title_order_detail);

		Intent intent = getIntent();
		Serializable serializable = intent
				.getSerializableExtra("extra_order_info");

		// A missing or non-Order extra skips all view lookups and closes the screen at once, so no
		// request is sent and no callback can touch the unset fields.
		if (serializable != null && serializable instanceof Order) {
			Order order = (Order) serializable;
			this.order = order;
			loadingDialog = new LoadingDialog(this);
			// Fixed thumbnail size and margin are worked out once here and reused for every
			// multi-item package row built later.
			this.width = getResources().getDimensionPixelOffset(
					R.dimen.image_big_size);
			this.imageMargin = Misc.dip2px(this, 10.0f);
			statusView = (TextView) findViewById(R.id.order_status);
			orderIdView = (TextView) findViewById(R.id.order_id);
			createTimeView = (TextView) findViewById(R.id.order_create_time);
			addressView = (TextView) findViewById(R.id.order_receive_address);
			receiverView = (TextView) findViewById(R.id.order_receive_name_phone);
			remarksView = (TextView) findViewById(R.id.order_remarks);
			payMethodView = (TextView) findViewById(R.id.pay_method);
			discountView = (TextView) findViewById(R.id.discount);
			discountLayout = (LinearLayout) findViewById(R.id.order_details_discount_layout);
			couponView = (TextView) findViewById(R.id.coupon);
			productsAmountView = (TextView) findViewById(R.id.all_products_amount);
			freightView = (TextView) findViewById(R.id.order_freight);
			productsTaxView = (TextView) findViewById(R.id.all_products_tax);
			productsTaxLayout = (LinearLayout) findViewById(R.id.all_products_tax_layout);
			amountView = (TextView) findViewById(R.id.order_amount);

			// Placeholder text is shown until the detail arrives; the coupon line gets an empty
			// argument in its format string.
			discountView.setText("");
			couponView.setText(String.format(getResources().getString(
					R.string.order_coupon), ""));

			operationArea = (LinearLayout) findViewById(R.id.order_operation_area);
			logisticsPackageArea = (LinearLayout) findViewById(R.id.logistics_package_info_area);

			productListArea = (LinearLayout) findViewById(R.id.prodcut_list_area);
			orderStatusArea = (LinearLayout) findViewById(R.id.llyt_orderStatus_orderdetails);
			firstButton = (Button) findViewById(R.id.order_detail_btn_1);
			secondButton = (Button) findViewById(R.id.order_detail_btn_2);
			productTextView = (TextView) findViewById(R.id.pro_tv);
			invoiceIcon = (ImageView) findViewById(R.id.invoice_iv);
			invoiceIcon.setOnClickListener(this);
			invoiceTitleView = (TextView) findViewById(R.id.invoice_title_tv);
			invoiceInfoView = (TextView) findViewById(R.id.invoice_info_tv);

			invoiceLayout = (LinearLayout) findViewById(R.id.ll_invoice);
			// The request is sent last, after every view field has been found, because its
			// callbacks write straight into those fields.
			orderModel.loadOrderDetail(order, this);
		} else {
			finish();
		}
	}

	@Override
	public void onDetailLoaded(OrderDetailInfo orderDetailInfo) {
		// The flag goes through String.valueOf, so only a value that prints as "1" shows the
		// invoice block; anything else, including null, hides it.
		if ("1".equals(String.valueOf(orderDetailInfo.getNeedInvoice()))) {
			invoiceLayout.setVisibility(View.VISIBLE);
			invoiceTitleView.setText(orderDetailInfo.getInvoiceTitle());
			invoiceInfoView.setText(orderDetailInfo.getInvoiceDetail());
		} else {
			invoiceLayout.setVisibility(View.GONE);
		}

		// A null receiver name or a single space counts as no receiver. Orders whose source is
		// ORDER_SOURCE_WIRE_H then get blank text, and all other orders get the self-pickup label
		// "自提".
		if (orderDetailInfo.getReceiveName() != null
				&& !" ".equals(orderDetailInfo.getReceiveName())) {
			receiverView.setText(orderDetailInfo.getReceiveName() + " "
					+ orderDetailInfo.getReceiveMobilePhone());
		} else {
			if (Order.ORDER_SOURCE_WIRE_H
					.equals(orderDetailInfo.getOrderSource())) {
				receiverView.setText("");
			} else {
				receiverView.setText("自提");
			}
		}
		orderIdView.setText(String.format(getResources().getString(
				R.string.order_number), orderDetailInfo.getId()));
		createTimeView.setText(String.format(getResources().getString(
				R.string.order_time),
				Misc.dateFormat(orderDetailInfo.getCreateTime(), null)));
		addressView.setText(orderDetailInfo.getReceiveAddress());

		if (TextUtils.isEmpty(orderDetailInfo.getMessage())) {
			remarksView.setVisibility(View.GONE);
		} else {
			remarksView.setVisibility(View.VISIBLE);
			remarksView.setText(orderDetailInfo.getMessage());
		}
		// The payment line first takes the name for channel "-1". Only a payType of "1" replaces
		// it with the name for channel "2".
		payMethodView.setText(OrderModel.getPaymentChannelName("-1"));
		statusView.setText(OrderModel.getOrderStatusText(orderDetailInfo
				.getStatus()));
		if ("1".equals(orderDetailInfo.getPayType())) {
			payMethodView.setText(OrderModel.getPaymentChannelName("2"));
		}

		// A null or exactly 0.0 discount hides the whole discount row and leaves "¥0.00" in it;
		// any other value is shown with a leading minus, e.g. 5.0 becomes "-¥" followed by
		// Misc.scale(5.0, 2).
		if (orderDetailInfo.getDiscountPrice() != null && 0.0 != orderDetailInfo.getDiscountPrice()) {
			discountView.setText("-¥" + Misc.scale(orderDetailInfo.getDiscountPrice(), 2));
		} else {
			discountLayout.setVisibility(View.GONE);
			discountView.setText("¥0.00");
		}
		// Price styling is applied to the discount text in both branches, after its final text is
		// set.
		Misc.setPrice(this, discountView, false);
		
		// Each amount row is filled only when its value is non-null; otherwise the row keeps
		// whatever the layout holds.
		if (orderDetailInfo.getOrderPrice() != null) {
			productsAmountView.setText(String.format(
					getResources().getString(R.string.renminbi), Misc.scale(orderDetailInfo.getOrderPrice(), 2)));
			Misc.setPrice(this, productsAmountView, false);
		}
		if (orderDetailInfo.getRealTransferprice() != null) {
			freightView.setText(String.format(getResources().getString(
					R.string.renminbi), Misc.scale(orderDetailInfo.getRealTransferprice(), 2)));
			Misc.setPrice(this, freightView, false);
		}

		// The tax row is hidden for the InternalSend, KoreaDirectMail, POP and OverseasDirectMail
		// supply types and shown for every other type.
		if (OrderModel.OrderSupplyType.InternalSend.getTypeId().equals(
				orderDetailInfo.getSupplyType())
				|| OrderModel.OrderSupplyType.KoreaDirectMail.getTypeId()
						.equals(orderDetailInfo.getSupplyType())
				|| OrderModel.OrderSupplyType.POP.getTypeId().equals(
						orderDetailInfo.getSupplyType()) || OrderModel.OrderSupplyType.OverseasDirectMail
						.getTypeId().equals(orderDetailInfo.getSupplyType())) {
			productsTaxLayout.setVisibility(View.GONE);
		} else {
			productsTaxLayout.setVisibility(View.VISIBLE);
		}

		if (orderDetailInfo.getRealTotalTax() != null) {
			// For OverseasSale orders the tax shows as zero, even when getRealTotalTax returns a
			// value; other types show that value.
			if (OrderModel.OrderSupplyType.OverseasSale.getTypeId().equals(
					orderDetailInfo.getSupplyType())) {
				productsTaxView.setText(String.format(getResources()
						.getString(R.string.renminbi), Misc.scale(0, 2)));
			} else {
				productsTaxView.setText(String.format(getResources()
						.getString(R.string.renminbi), Misc.scale(orderDetailInfo.getRealTotalTax(), 2)));
			}
			Misc.setPrice(this, productsTaxView, false);
		}

		if (orderDetailInfo.getPrice() != null) {
			amountView.setText(String.format(
					getResources().getString(R.string.renminbi), Misc.scale(orderDetailInfo.getPrice(), 2)));
			Misc.setPrice(this, amountView, false);
		}
	}
	
	/**
	 * Number of shipment packages in the last onShipOrdersLoaded call, including packages with no
	 * items that are never drawn; compared with flag to decide when to open the finish page.
	 */
	int size;
	@Override
	public void onError(ResponseException error) {
		// A failed load hides the action buttons, so no operation can be started on a half-filled
		// order.
		operationArea.setVisibility(View.GONE);
		ToastUtil.showToastShort(this, error.getResultMsg());
	}

	@Override
	public void onCancelled() {

	}

	@Override
	public void onRejected() {
		// Rejected orders get no action buttons at all.
		operationArea.setVisibility(View.GONE);
		firstButton.setVisibility(View.GONE);
		secondButton.setVisibility(View.GONE);
	}

	@Override
	public void onWaitingEvaluate() {
		// Waiting for a review: the first button opens logistics for the order id, and the second
		// opens the comment screen with the whole order.
		operationArea.setVisibility(View.VISIBLE);
		firstButton.setVisibility(View.VISIBLE);
		firstButton.setText(R.string.order_operation_view_logistics);
		firstButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailsActivity.this,
						LogisticsActivity.class);
				// The id is sent as a String by appending an empty string; LogisticsActivity reads
				// "extra_order_id" in that form.
				intent.putExtra("extra_order_id", order.getId() + "");
				startActivity(intent);
			}
		});

		secondButton.setVisibility(View.VISIBLE);
		secondButton.setText(R.string.order_item_add_comment);
		secondButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailsActivity.this,
						SendCommentGoodsActivity.class);
				intent.putExtra("orderInfo", order);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onFollowUpEvaluated() {
		// After a follow-up review: the first button opens logistics, and the second opens the
		// existing comment details.
		operationArea.setVisibility(View.VISIBLE);
		firstButton.setVisibility(View.VISIBLE);
		firstButton.setText(R.string.activity_title_logistics);
		firstButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailsActivity.this,
						LogisticsActivity.class);
				intent.putExtra("extra_order_id", order.getId() + "");
				startActivity(intent);
			}
		});

		secondButton.setVisibility(View.VISIBLE);
		secondButton.setText(R.string.look_comment_details);
		secondButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailsActivity.this,
						CommentDetailsActivity.class);
				intent.putExtra("orderInfo", order);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onEvaluated() {
		// Reviewed orders offer logistics and an added comment; the second button's handler also
		// finishes this screen.
		operationArea.setVisibility(View.VISIBLE);
		firstButton.setVisibility(View.VISIBLE);
		secondButton.setVisibility(View.VISIBLE);

		firstButton.setVisibility(View.VISIBLE);
		firstButton.setText(R.string.activity_title_logistics);
		firstButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailsActivity.this,
						LogisticsActivity.class);
				intent.putExtra("extra_order_id", order.getId() + "");
				startActivity(intent);
			}
		});

		secondButton.setText(R.string.add_commont_title);
		secondButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailsActivity.this,
						SendCommentGoodsActivity.class);
				intent.putExtra("orderInfo", order);
				// commentType "1" is set only on this path and in onInternalEvaluated, which
				// separates it from the plain comment launch in onWaitingEvaluate.
				intent.putExtra("commentType", "1");
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onCancelSuccess(StatusInfo result) {
		// secondButton is disabled before navigating away so it can't be pressed again while this
		// screen closes.
		secondButton.setEnabled(false);
		ToastUtil.showToastShort(OrderDetailsActivity.this,
				R.string.cancel_order_success);
		// The cancelled order's id is passed to SymeToModel.deleteOrder as a String.
		new SymeToModel(this).deleteOrder(String.valueOf(order.getId()));
		Intent intent = new Intent(OrderDetailsActivity.this,
				OrderListActivity.class);
		intent.putExtra("extra_order_type", OrderStatus.ALL);
		// CLEAR_TOP with SINGLE_TOP returns to an existing OrderListActivity, if any, removing the
		// screens above it and handing it this intent instead of building a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		
		// Three refresh broadcasts go out, one each for the ALL, UN_RECEIVED and UN_PAY lists,
		// because a cancelled order can appear in all three.
		Intent intent1 = new Intent("action_refresh_order_list");
		intent1.putExtra("order_status", OrderStatus.ALL);
		sendBroadcast(intent1);
		
		Intent intent2 = new Intent("action_refresh_order_list");
		intent2.putExtra("order_status", OrderStatus.UN_RECEIVED);
		sendBroadcast(intent2);
		
		Intent intent3 = new Intent("action_refresh_order_list");
		intent3.putExtra("order_status", OrderStatus.UN_PAY);
		sendBroadcast(intent3);
		finish();
	}

	@Override
	public void onCancelError(ResponseException error) {
		// The loading dialog is dismissed here explicitly so it doesn't stay on screen after a
		// failed cancel.
		loadingDialog.dismiss();
		ToastUtil.showToastShort(this, error.getResultMsg());
	}

	@Override
	public void onReceiptSuccess(StatusInfo result, String info) {
		ToastUtil.showToastShort(this,
				R.string.order_operation_confirm_receipt_success);
		// Only the ALL and UN_RECEIVED lists are told to refresh, since a received order leaves
		// the unreceived tab.
		Intent intent = new Intent("action_refresh_order_list");
		intent.putExtra("order_status", OrderStatus.ALL);
		sendBroadcast(intent);
		
		Intent intent2 = new Intent("action_refresh_order_list");
		intent2.putExtra("order_status", OrderStatus.UN_RECEIVED);
		sendBroadcast(intent2);
		
		// A reload is requested and the finish page is opened with the same order, then this
		// screen closes. Any detail callbacks from the reload can still arrive on this finishing
		// activity.
		orderModel.loadOrderDetail(order, this);
		Intent intent3 = new Intent(this, OrderFinishActivity.class);
		intent3.putExtra("extra_order_info", order);
		startActivity(intent3);
		OrderDetailsActivity.this.finish();
	}

	@Override
	public void onReceiptError(ResponseException error) {
		ToastUtil.showToastShort(this, error.getResultMsg());
	};

	@Override
	public void onRequestStart() {
		// The loading dialog is created in onCreate only when a valid order was passed; requests
		// start only on that path.
		loadingDialog.show();
	}

	public void onOrderLoaded(Order data) {

	}

	@Override
	public void onRequestFail(ResponseException error) {
		ToastUtil.showToastShort(this, error.getResultMsg());
	}

	@Override
	public void onRequestFinish() {
		loadingDialog.dismiss();
	}

	@Override
	public void onInternalWaitingPayment() {
		// Internal orders waiting for payment get the same two buttons as onWaitingPayment: cancel
		// with confirmation, and pay now.
		operationArea.setVisibility(View.VISIBLE);
		firstButton.setVisibility(View.VISIBLE);
		secondButton.setVisibility(View.VISIBLE);
		firstButton.setText(R.string.order_operation_cancel_order);
		secondButton.setText(R.string.order_operation_pay_now);
		firstButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A custom confirmation dialog: button_1 only closes it, and button_2 closes it
				// and sends the cancel request, whose result comes back to onCancelSuccess or
				// onCancelError.
				final AlertDialog cancelDialog = new AlertDialog.Builder(
						OrderDetailsActivity.this).create();
				View view = getLayoutInflater().inflate(
						R.layout.dialog_cancel, null);
				TextView cancelCofirmTv = (TextView) view
						.findViewById(R.id.order_cancel_dialog_default_content_tv);
				cancelCofirmTv.setText(R.string.sure_cancel_the_order);
				TextView secondbTextView = (TextView) view.findViewById(R.id.order_cancel_dialog_default_button_2);
				TextView confirmButton = (TextView) view
						.findViewById(R.id.order_cancel_dialog_default_button_1);
				confirmButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						cancelDialog.dismiss();
					}
				});
				secondbTextView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						cancelDialog.dismiss();
						orderModel.cancelOrder(order.getId() + "",
								OrderDetailsActivity.this);
					}
				});
				// setContentView comes after show(), because showing an AlertDialog builds its own
				// default content and would replace a view set before.
				cancelDialog.show();
				cancelDialog.setContentView(view);
			}
		});

		// Paying passes the order and whether its source is ORDER_SOURCE_WIRE_H as
		// "extra_is_phone_recharge", then closes this screen.
		secondButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailsActivity.this,
						OrderPayActivity.class);
				intent.putExtra("extra_order_info", order);
				intent.putExtra(
						"extra_is_phone_recharge",
						Order.ORDER_SOURCE_WIRE_H.equals(order.getOrderSource()));
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onPaid() {
	}

	@Override
	public void onWaitingShipment() {
	}

	@Override
	public void onWaitingPayment() {
		// Waiting for payment: the first button cancels after confirmation, and the second opens
		// the payment screen.
		operationArea.setVisibility(View.VISIBLE);
		firstButton.setVisibility(View.VISIBLE);
		secondButton.setVisibility(View.VISIBLE);
		firstButton.setText(R.string.order_operation_cancel_order);
		secondButton.setText(R.string.order_operation_pay_now);
		firstButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final AlertDialog cancelDialog = new AlertDialog.Builder(
						OrderDetailsActivity.this).create();
				View view = getLayoutInflater().inflate(
						R.layout.dialog_cancel, null);
				TextView cancelCofirmTv = (TextView) view
						.findViewById(R.id.order_cancel_dialog_default_content_tv);
				cancelCofirmTv.setText(R.string.sure_cancel_the_order);
				TextView secondb = (TextView) view.findViewById(R.id.order_cancel_dialog_default_button_2);
				TextView confirmButton = (TextView) view
						.findViewById(R.id.order_cancel_dialog_default_button_1);
				confirmButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						cancelDialog.dismiss();
					}
				});
				secondb.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						cancelDialog.dismiss();
						orderModel.cancelOrder(order.getId() + "",
								OrderDetailsActivity.this);
					}
				});
				cancelDialog.show();
				cancelDialog.setContentView(view);
			}
		});

		secondButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailsActivity.this,
						OrderPayActivity.class);
				intent.putExtra("extra_order_info", order);
				intent.putExtra(
						"extra_is_phone_recharge",
						Order.ORDER_SOURCE_WIRE_H.equals(order.getOrderSource()));
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onWaitingReceipt() {
		// Waiting for receipt of the whole order: the first button shows logistics, and the second
		// confirms receipt of the order after a dialog with the same layout as the cancel dialog.
		operationArea.setVisibility(View.VISIBLE);
		firstButton.setVisibility(View.VISIBLE);
		secondButton.setVisibility(View.VISIBLE);
		firstButton.setText(R.string.order_operation_view_logistics);
		secondButton.setText(R.string.order_operation_confirm_receipt);
		firstButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailsActivity.this,
						LogisticsActivity.class);
				intent.putExtra("extra_order_id", order.getId() + "");
				startActivity(intent);
			}
		});
		secondButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final AlertDialog cancelDialog = new AlertDialog.Builder(
						OrderDetailsActivity.this).create();
				View view = getLayoutInflater().inflate(
						R.layout.dialog_cancel, null);
				TextView cancelCofirmTv = (TextView) view
						.findViewById(R.id.order_cancel_dialog_default_content_tv);
				cancelCofirmTv.setText(R.string.sure_pick_up);
				TextView secondbView = (TextView) view.findViewById(R.id.order_cancel_dialog_default_button_2);
				TextView confirmButton = (TextView) view
						.findViewById(R.id.order_cancel_dialog_default_button_1);
				confirmButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						cancelDialog.dismiss();
					}
				});
				secondbView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						cancelDialog.dismiss();
						// Confirms receipt for the whole order id, unlike the per-package
						// confirmShipReceipt in onShipOrdersLoaded; the result arrives in
						// onReceiptSuccess or onReceiptError.
						orderModel.confirmReceipt(order.getId() + "",
								OrderDetailsActivity.this);
					}
				});
				cancelDialog.show();
				cancelDialog.setContentView(view);
			}
		});
	}

	@Override
	public void onOtherStatus() {
		// Any status without its own handler gets no action buttons.
		operationArea.setVisibility(View.GONE);
	}

	@Override
	public void onInternalFollowUpEvaluated() {
		// Single-button variant: only the first button shows, opening the comment details.
		operationArea.setVisibility(View.VISIBLE);
		secondButton.setVisibility(View.GONE);
		firstButton.setVisibility(View.VISIBLE);
		firstButton.setText(R.string.look_comment_details);
		firstButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailsActivity.this,
						CommentDetailsActivity.class);
				intent.putExtra("orderInfo", order);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onInternalEvaluated() {
		// Single-button variant for an added comment; it sends commentType "1" like onEvaluated
		// and finishes this screen.
		operationArea.setVisibility(View.VISIBLE);
		secondButton.setVisibility(View.GONE);
		firstButton.setVisibility(View.VISIBLE);
		firstButton.setVisibility(View.VISIBLE);
		firstButton.setText(R.string.add_commont_title);
		firstButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailsActivity.this,
						SendCommentGoodsActivity.class);
				intent.putExtra("orderInfo", order);
				intent.putExtra("commentType", "1");
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onItemsLoaded(List<ProductObject> result) {
		// Rows are cleared first, so a repeated item callback replaces the list instead of adding
		// to it.
		productListArea.removeAllViews();
		for (ProductObject product : result) {
			View itemView = LayoutInflater.from(OrderDetailsActivity.this)
					.inflate(R.layout.orderdetail_product_single_layout, null);
			LinearLayout productLayout = (LinearLayout) itemView
					.findViewById(R.id.product_ll);
			RelativeLayout freebieLayout = (RelativeLayout) itemView
					.findViewById(R.id.freebie_rl);
			// productType "1" is drawn as a freebie row showing only name and "X" quantity, with
			// no price or image. Every other type gets the full row with spec name, price,
			// quantity and a loaded image.
			if ("1".equals(product.getProductType())) {
				productLayout.setVisibility(View.GONE);
				freebieLayout.setVisibility(View.VISIBLE);
				((TextView) itemView.findViewById(R.id.freebie_content))
						.setText(product.getpName());
				((TextView) itemView.findViewById(R.id.number_free_count))
						.setText("X" + String.valueOf(product.getSkuQty()));
				// Both branches tag the row with its ProductObject; productClickListener reads the
				// product id back from that tag, so freebie rows open product details too.
				itemView.setTag(product);
			} else {
				productLayout.setVisibility(View.VISIBLE);
				freebieLayout.setVisibility(View.GONE);
				((TextView) itemView.findViewById(R.id.order_single_name))
						.setText(product.getpName());
				((TextView) itemView.findViewById(R.id.order_single_value))
						.setText(product.getSkuNameCn());
				((TextView) itemView.findViewById(R.id.order_single_amount))
						.setVisibility(View.VISIBLE);
				((TextView) itemView.findViewById(R.id.order_single_amount))
						.setText(String.format(getResources().getString(
								R.string.renminbi), Misc.scale(product.getPrice(), 2)));
				Misc.setPrice(this,
						(TextView) itemView.findViewById(R.id.order_single_amount),
						false);
				((TextView) itemView.findViewById(R.id.order_single_number))
						.setText("X" + product.getSkuQty());

				ImageViewBean imageView = (ImageViewBean) itemView
						.findViewById(R.id.image);
				// The image URL is built from the product's image path and the supply type that
				// OrderModel.findSupplyType maps from the product type.
				ImageLoaderUtil.loadImage(
						PictureModel.DisplayModule.OrderDetailProduct.urlWithHost(
								product.getImgUrl(),
								OrderModel.findSupplyType(product
										.getProductType())), imageView,
						TalvozoImagConfig.getInstance(this));
				itemView.setTag(product);
			}
			itemView.setOnClickListener(productClickListener);
			productListArea.addView(itemView);
		}
	}

	/**
	 * Shared by every product row; it relies on each row's tag holding a ProductObject, which
	 * onItemsLoaded sets before attaching it.
	 */
	private OnClickListener productClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ProductObject productObject = (ProductObject) v.getTag();
			Intent intent = new Intent(OrderDetailsActivity.this,
					ProductDetailsActivity.class);
			intent.putExtra("extra_product_id",
					productObject.getPid());
			startActivity(intent);
		}
	};
	
	/**
	 * Count of packages counted as received: one for each package already at status 3 when drawn,
	 * plus one for each confirmShipReceipt success. When it equals size, the finish page opens.
	 * For example, with 3 packages and one already received, flag starts at 1, and two successful
	 * confirmations bring it to 3.
	 */
	int flag = 0;
	@Override
	public void onShipOrdersLoaded(List<ShipOrderDTO> result) {
		// size counts every package in the result, whether or not it ends up being drawn below.
		size = result.size();
		// Old package rows are removed before the new ones are built.
		logisticsPackageArea.removeAllViews();
		for (final ShipOrderDTO shipOrderDTO : result) {
			List<ShipItemDto> list = shipOrderDTO.getShipItemDtoList();
			View view = LayoutInflater.from(this).inflate(
					R.layout.package_info_layout, null);
			TextView packageId = ((TextView) view
					.findViewById(R.id.package_id));
			packageId
					.setText(String.format(
							getResources().getString(
									R.string.package_id_format),
							TextUtils.isEmpty(shipOrderDTO.getPackNo()) ? ""
									: shipOrderDTO.getPackNo()));
			LinearLayout operationLayout = ((LinearLayout) view
					.findViewById(R.id.operation_area));
			Button btn1 = (Button) operationLayout.findViewById(R.id.btn_1);
			final Button btn2 = (Button) operationLayout.findViewById(R.id.btn_2);
			// Only shipped (2) or received (3) packages get the operation area; the view-logistics
			// button is wired for both.
			if (shipOrderDTO.getStatus() == 2 || shipOrderDTO.getStatus() == 3) { // 物流派件状态	1:等待发货	2:已发货	3:已受领	9:取消
				operationLayout.setVisibility(View.VISIBLE);
				btn1.setText(R.string.order_operation_view_logistics);
				btn2.setText(R.string.order_operation_confirm_receipt);
				// A received package hides its confirm button and adds to flag right away, so it
				// counts toward the finish check without a new request.
				if (shipOrderDTO.getStatus() == 3) {
					flag++;
					btn2.setVisibility(View.GONE);
				} else {
					btn2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							final AlertDialog cancelDialog = new AlertDialog.Builder(
									OrderDetailsActivity.this).create();
							View view = getLayoutInflater().inflate(
									R.layout.dialog_cancel, null);
							TextView cancelCofirmTv = (TextView) view
									.findViewById(R.id.order_cancel_dialog_default_content_tv);
							cancelCofirmTv.setText(R.string.sure_pick_up);
							TextView secondbView = (TextView) view.findViewById(R.id.order_cancel_dialog_default_button_2);
							TextView confirmButton = (TextView) view
									.findViewById(R.id.order_cancel_dialog_default_button_1);
							confirmButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									cancelDialog.dismiss();
								}
							});
							secondbView.setOnClickListener(new OnClickListener() {
						
								@Override
								public void onClick(View v) {
									cancelDialog.dismiss();
									// Receipt is confirmed per package, keyed by its pack number.
									// The callback is a fresh anonymous RequestCallback, so these
									// results never reach onReceiptSuccess.
									orderModel.confirmShipReceipt(shipOrderDTO.getPackNo(), new RequestCallback() {
										
										@Override
										public void onRequestSuccess(Object resultData) {
											onReceiptConfirmed((BaseEntity) resultData);
										}

										public void onReceiptConfirmed(BaseEntity entity) {
											flag++;
											ToastUtil.showToastShort(OrderDetailsActivity.this, R.string.order_operation_confirm_receipt_success);
											// Only this package's confirm button is hidden; the
											// other package rows stay as they were.
											btn2.setVisibility(View.GONE);
											Intent intent = new Intent("action_refresh_order_list");
											intent.putExtra("order_status", OrderStatus.ALL);
											sendBroadcast(intent);
											
											Intent intent2 = new Intent("action_refresh_order_list");
											intent2.putExtra("order_status", OrderStatus.UN_RECEIVED);
											sendBroadcast(intent2);
											
											// The finish page opens only when every package
											// counted in size has been counted as received.
											if (flag == size) {
												Intent intent1 = new Intent(OrderDetailsActivity.this, OrderFinishActivity.class);
												intent1.putExtra("extra_order_info", order);
												startActivity(intent1);
												OrderDetailsActivity.this.finish();
											}
										}
										
										@Override
										public void onRequestStart() {
											loadingDialog.show();
										}
										
										@Override
										public void onRequestFinish() {
											loadingDialog.dismiss();
										}
										
										@Override
										public void onRequestFail(ResponseException error) {
											// A failed package confirmation shows a fixed message
											// and does not change flag.
											ToastUtil.showToastShort(OrderDetailsActivity.this, R.string.comfirm_pick_up_fail);
										}
									});
								}
							});
							cancelDialog.show();
							cancelDialog.setContentView(view);
						}
					});
				}
				btn1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(OrderDetailsActivity.this, LogisticsActivity.class);
						// Package-level logistics passes both the package object and the order id.
						intent.putExtra("extra_ship_order_dto", shipOrderDTO);
						intent.putExtra("extra_order_id", order.getId() + "");
						startActivity(intent);
					}
				});
			}
			// Status codes without a case leave the label empty.
			String status = "";
			switch (shipOrderDTO.getStatus()) {
			case 1:
				status =  getString(R.string.wait_send_out_goods);
				break;
			case 2:
				status = getString(R.string.already_send_out_goods);
				break;
			case 3:
				status = getString(R.string.already_pick_up);
				break;
			case 9:
				status = getString(R.string.cancel);
				break;

			default:
				break;
			}
			// A package with a null or empty item list gets no product area and is never added to
			// the package list.
			if (null != list && list.size() != 0) {
				FrameLayout detailLayout = (FrameLayout) view
						.findViewById(R.id.order_product_detail_container);
				// One item gets the full single-product row; two or more get a thumbnail strip
				// with a total count.
				if (list.size() == 1) {
					View detailView = LayoutInflater.from(this).inflate(
							R.layout.orderdetail_product_single_layout, null);
					ShipItemDto itemDto = list.get(0);
					((TextView) detailView.findViewById(R.id.order_single_name))
							.setText(itemDto.getpName());
					((TextView) detailView
							.findViewById(R.id.order_single_value))
							.setText(itemDto.getSkuName());
					if (itemDto.getPirce() != null) {
						Misc.scale(itemDto.getPirce(), 2);
					}
					((TextView) detailView
							.findViewById(R.id.order_single_amount))
							.setText(status);
					((TextView) detailView
							.findViewById(R.id.order_single_number))
							.setText("X" + itemDto.getQty());
					// Package rows hide the arrow because they have no click handler of their own.
					detailView.findViewById(R.id.arrow_icon).setVisibility(
							View.GONE);
					ImageViewBean imageView = (ImageViewBean) detailView
							.findViewById(R.id.image);
					ImageLoaderUtil.loadImage(
							PictureModel.DisplayModule.OrderDetailPackage.urlWithHost(itemDto.getProductUrl(), null),
							imageView, TalvozoImagConfig.getInstance(this));
					detailLayout.addView(detailView);
				} else {
					int number = 0;
					View detailView = LayoutInflater.from(this).inflate(
							R.layout.orderdetail_product_multiple_layout, null);
					LinearLayout imageContainer = (LinearLayout) detailView
							.findViewById(R.id.order_multiple_container);
					detailView.findViewById(R.id.arrow_icon).setVisibility(
							View.GONE);
					// The total counts every item's quantity, but only indexes 0 to 2 get a
					// thumbnail. For example, 5 items with quantities 1, 2, 1, 1 and 3 give 3
					// images and a total of 8.
					for (int i = 0; i < list.size(); i++) {
						ShipItemDto itemDto = list.get(i);
						number += itemDto.getQty();
						if (i <= 2) {
							FrameLayout imageLayout = (FrameLayout) LayoutInflater
									.from(this).inflate(
											R.layout.order_list_item_image_default,
											null);
							ImageViewBean imageView = (ImageViewBean) imageLayout
									.findViewById(R.id.image);
							ImageLoaderUtil.loadImage(
									PictureModel.DisplayModule.OrderDetailPackage.urlWithHost(itemDto.getProductUrl(), null),
									imageView,
									TalvozoImagConfig.getInstance(this));
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									this.width, this.width);
							// Half margins on the left and right add up to a full margin between
							// neighbouring thumbnails, while top and bottom get the full margin.
							params.leftMargin = this.imageMargin / 2;
							params.topMargin = this.imageMargin;
							params.rightMargin = this.imageMargin / 2;
							params.bottomMargin = this.imageMargin;
							imageLayout.setLayoutParams(params);
							imageContainer.addView(imageLayout);
						}
					}
					((TextView) detailView.findViewById(R.id.order_multiple_number)).setText(String.format(
							this.getResources().getString(
									R.string.order_total_number), number));
					detailLayout.addView(detailView);
				}
				logisticsPackageArea.addView(view);
			}
		}
	}

	@Override
	public void onMessagesLoaded(final List<OrderLogisticsMsg> result) {
		// The status area becomes clickable only once messages have loaded; until then a tap does
		// nothing.
		orderStatusArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailsActivity.this,
						OrderProgressActivity.class);
				// The list is cast to Serializable to go into the intent, so its actual class must
				// be Serializable or the cast throws on click.
				intent.putExtra("msg", (Serializable) result);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 0x2 is the request code used by onInternalWaitingEvaluate when it starts the comment
		// screen.
		case 0x2:
			if (data != null) {
				Bundle bundle = data.getExtras();
				String status = bundle.getString("result");
				// On an "ok" result this screen passes "ok" back under "result" with
				// RESULT_CANCELED and closes itself.
				if ("ok".equals(status)) {
					Intent intent = new Intent();
					intent.putExtra("result", "ok");
					setResult(Activity.RESULT_CANCELED, intent);
					finish();
				}
			}
			break;
		}
	}

	@Override
	public void onInternalWaitingEvaluate() {
		// Internal orders waiting for a review show only the second button, which starts the
		// comment screen for a result and then finishes.
		operationArea.setVisibility(View.VISIBLE);
		firstButton.setVisibility(View.GONE);
		secondButton.setVisibility(View.VISIBLE);
		secondButton.setText(R.string.order_operation_comment_now);
		secondButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailsActivity.this,
						SendCommentGoodsActivity.class);
				intent.putExtra("orderInfo", order);
				startActivityForResult(intent, 0x2);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the invoice icon is registered with this listener in onCreate; it opens
		// InvoiceActivity with no extras.
		switch (v.getId()) {
		case R.id.invoice_iv:
			Intent intent = new Intent();
			intent.setClass(this, InvoiceActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
