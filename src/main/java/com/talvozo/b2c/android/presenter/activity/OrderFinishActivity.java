/*
 * Shows the id, creation time and price of the order passed under extra_order_info, and lets the
 * user go on to its details or to commenting. Each field is filled only when the order and that
 * value are present. A click needs an order id; with one, it opens the chosen screen with the
 * order and closes this one.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.Order;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.ToastUtil;

public class OrderFinishActivity extends BaseActivity implements
		View.OnClickListener {
	private String id;
	private TextView orderIdText;
	private TextView orderTimeText;
	private TextView orderMoneyText;
	private Button detailsButton;
	private Button commentButton;
	private Order order;
	private LinearLayout detailsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(true);
		setTitleResId(R.string.order_finish);

		detailsLayout = (LinearLayout) findViewById(R.id.goto_order_details);
		orderIdText = (TextView) findViewById(R.id.finish_id_value);
		orderTimeText = (TextView) findViewById(R.id.finish_time_value);
		orderMoneyText = (TextView) findViewById(R.id.finish_money_value);
		detailsButton = (Button) findViewById(R.id.finish_btn_01);
		commentButton = (Button) findViewById(R.id.finish_btn_02);
		detailsButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		detailsLayout.setOnClickListener(this);
		order = (Order) getIntent().getSerializableExtra(
				"extra_order_info");
		// A missing order or id leaves id null, which makes every click show only the empty-order
		// toast.
		if (order != null) {
			if (order.getId() != null) {
				id = order.getId().toString();
				orderIdText.setText(id);
			}
			if (order.getCreateTime() != null) {
				orderTimeText.setText(Misc.dateFormat(
						order.getCreateTime().getTime(), ""));
			}
			if (order.getPrice() != null) {
				// The price is formatted by Misc.scale to 2 places and prefixed with the rmb
				// string before Misc.setPrice adjusts the view.
				orderMoneyText.setText(getResources().getString(R.string.rmb)
						+ Misc.scale(order.getPrice().doubleValue(), 2));
				Misc.setPrice(this, orderMoneyText, false);
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (id == null) {
			ToastUtil.showToastShort(this, R.string.order_num_empty_error);
		} else {
			switch (v.getId()) {
			// The details area and the first button both open OrderDetailsActivity with the order
			// under the same extra key.
			case R.id.goto_order_details:
				Intent i = new Intent(this, OrderDetailsActivity.class);
				i.putExtra("extra_order_info", order);
				startActivity(i);
				break;
			case R.id.finish_btn_01:
				Intent intent = new Intent(this, OrderDetailsActivity.class);
				intent.putExtra("extra_order_info", order);
				startActivity(intent);
				break;
			// The comment screen expects the order under orderInfo rather than extra_order_info.
			case R.id.finish_btn_02:
				Intent intentComment = new Intent();
				intentComment.setClass(this, SendCommentGoodsActivity.class);
				Intent finishComment = intentComment;
				finishComment.putExtra("orderInfo", order);
				startActivity(finishComment);
				break;
			}
			// Any click made while an id is present closes this page, even a click on a view the
			// switch does not handle.
			this.finish();
		}
	}
}
