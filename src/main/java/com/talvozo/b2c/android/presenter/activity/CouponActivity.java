/*
 * Shows the user's coupons in one of two modes, chosen by whether the "OrderId" extra is present.
 * In browse mode, three tabs each load one coupon status and show it read-only. In pick mode, the
 * screen first asks which coupon stocks fit the row's SKUs. It then loads the unused coupons,
 * keeps those of a fitting stock that no other row has taken, and returns the choice through
 * pickListener. Every request goes through UserActionModel with a CouponRequest, which handles the
 * loading dialog and failure toasts. showCoupons then swaps in the adapter and toggles the empty
 * text.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.CartSkuDTO;
import com.talvozo.b2c.android.entity.CouponCount;
import com.talvozo.b2c.android.entity.CouponModel;
import com.talvozo.b2c.android.entity.SkuStr;
import com.talvozo.b2c.android.entity.UserBaseInfo;
import com.talvozo.b2c.android.entity.UserStrs;
import com.talvozo.b2c.android.model.UserActionModel;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.bean.InputBean;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.listener.UserBussListener;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.CouponAdapter;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.CopUtils;
import com.talvozo.b2c.android.utils.JsonUtils;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券：从“我的”进入时按未使用/已使用/已过期分页查看；从确认订单进入（带 "OrderId"）时为该行商品挑选优惠券。
 * The picker gets "CouponModelList" (the coupons already chosen, keyed by order row), "skuList"
 * (the row's SKUs) and "OrderId" (the row), and answers RESULT_OK with "CouponModel" (null when
 * the row's coupon is given up) and "OrderId".
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The adapter's use and cancel buttons.
	 */
	public interface CouponActivityListener {
		/**
		 * orderId is the row whose coupon is given up; it goes back as "OrderId" with no
		 * "CouponModel".
		 */
		void cancelCoupon(int orderId);

		void useCoupon(CouponModel couponModel);
	}

	private ListView couponListView;
	private TextView emptyView;
	private TextView[] tabs;
	private LoadingDialog loadingDialog;

	/**
	 * The row being served, in pick mode only; it is -1 if the extra holds no int.
	 */
	private int orderId;
	/**
	 * Coupons already chosen, keyed by row. It may be null, and then no stock counts as taken
	 * elsewhere.
	 */
	private HashMap<Integer, CouponModel> chosenCoupons;
	/**
	 * The row's SKUs; when this is null, an empty SKU list is sent.
	 */
	private List<CartSkuDTO> skuList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(true);
		loadingDialog = new LoadingDialog(this);
		couponListView = (ListView) findViewById(R.id.coupon_list);
		emptyView = (TextView) findViewById(R.id.coupon_empty);
		tabs = new TextView[] { (TextView) findViewById(R.id.coupon_tab_unused),
				(TextView) findViewById(R.id.coupon_tab_used),
				(TextView) findViewById(R.id.coupon_tab_expired) };

		Intent intent = getIntent();
		if (intent.hasExtra("OrderId")) {
			setTitleResId(R.string.coupon_select_title);
			// Pick mode shows only unused coupons, so the tabs are hidden and never get click
			// listeners.
			findViewById(R.id.coupon_tabs).setVisibility(View.GONE);
			orderId = intent.getIntExtra("OrderId", -1);
			chosenCoupons = (HashMap<Integer, CouponModel>) intent.getSerializableExtra("CouponModelList");
			skuList = (List<CartSkuDTO>) intent.getSerializableExtra("skuList");
			loadUsableStockIds();
		} else {
			setTitleResId(R.string.coupon_my_title);
			for (TextView tab : tabs) {
				tab.setOnClickListener(this);
			}
			// Browse mode opens on the unused tab.
			selectTab(0);
		}
	}

	@Override
	public void onClick(View v) {
		// Only a tab view matches, compared by identity; a click from any other view selects
		// nothing.
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				selectTab(i);
			}
		}
	}

	/**
	 * Tab 0 unused, 1 used, 2 expired: the same number is the "identification" sent to
	 * "my.coupon.get" and the card style of CouponAdapter.
	 */
	private void selectTab(final int type) {
		// The highlight moves at once, while the list changes only when the reply arrives.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == type);
		}
		// Each tap starts a new request, and each reply replaces the list when it comes back.
		loadCoupons(type, new CouponsLoaded() {
			@Override
			public void onCoupons(List<CouponModel> coupons) {
				// A non-null action makes the list read-only.
				showCoupons(new CouponAdapter(coupons, null, 0, LayoutInflater.from(CouponActivity.this),
						type, UserActionModel.UserAction.ACTION_COUPON_NO_USE, null, CouponActivity.this));
			}
		});
	}

	/**
	 * Asks which coupon stocks fit the row's SKUs ("myorder.coupon.getCount"), then lists the
	 * user's unused coupons of those stocks that no other row has taken.
	 */
	private void loadUsableStockIds() {
		List<SkuStr> skuStrs = new ArrayList<SkuStr>();
		if (skuList != null) {
			for (CartSkuDTO dto : skuList) {
				SkuStr skuStr = new SkuStr();
				// Every SKU is sent with index 0.
				skuStr.setIndex(0);
				skuStr.setSkuId(dto.getSkuId().toString());
				// Sends the row subtotal when it is positive, otherwise unit price times quantity.
				// For example, price 12.5 with qty 3 and no subtotal gives "37.5".
				if (dto.getSubTotalPrice() != null && 0 < dto.getSubTotalPrice().doubleValue()) {
					skuStr.setPrice(dto.getSubTotalPrice().doubleValue() + "");
				} else {
					skuStr.setPrice(dto.getPrice().doubleValue() * dto.getQty() + "");
				}
				skuStrs.add(skuStr);
			}
		}
		try {
			UserStrs userStrs = new UserStrs();
			// Requires a logged-in user, because the user id is read from the session user info.
			userStrs.setUserid(UserSession.getInstance().getUserInfo().getUserId());
			InputBean inputBean = new InputBean();
			inputBean.putQueryParam("method", "myorder.coupon.getCount");
			inputBean.putQueryParam("appKey", "YOUR_APP_KEY");
			inputBean.putQueryParam("v", "1.0");
			// UserStrs and SkusStrs travel as JSON text in query parameters; if generating them
			// fails, the error is only logged and no request is sent.
			inputBean.putQueryParam("UserStrs", JsonUtils.generate(userStrs));
			inputBean.putQueryParam("SkusStrs", JsonUtils.generate(skuStrs));
			UserActionModel.requestUserAction(new CouponRequest() {
				@Override
				void onLoaded(UserBaseInfo info) {
					// The data is parsed from its text form, so a null data leaves counts null
					// rather than empty.
					List<CouponCount> counts = info.getData() == null ? null
							: JSON.parseArray(info.getData().toString(), CouponCount.class);
					// Only the first count entry's stock ids are used. No data, an empty list or a
					// null id list leaves no usable stock, so nothing is listed.
					final List<String> stockIds = (counts == null || counts.isEmpty()
							|| counts.get(0).getStockid() == null) ? new ArrayList<String>()
							: counts.get(0).getStockid();
					// Loads status 0, the unused coupons, only once the stock ids are known,
					// because the filter needs them.
					loadCoupons(0, new CouponsLoaded() {
						@Override
						public void onCoupons(List<CouponModel> coupons) {
							// The adapter gets the chosen map, the row, a null action and
							// pickListener, so its buttons pick or give up a coupon instead of
							// showing it read-only.
							showCoupons(new CouponAdapter(usableCoupons(coupons, stockIds), chosenCoupons,
									orderId, LayoutInflater.from(CouponActivity.this), 0, null,
									pickListener, CouponActivity.this));
						}
					});
				}
			}, null, inputBean);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the coupons whose stock fits the row and that no other row has chosen; the row's own
	 * choice stays so that it can be given up.
	 */
	private List<CouponModel> usableCoupons(List<CouponModel> coupons, List<String> stockIds) {
		List<CouponModel> usable = new ArrayList<CouponModel>();
		for (CouponModel coupon : coupons) {
			// Compared as text because the stock ids come back as strings; for example, stock 105
			// becomes "105".
			String stockId = String.valueOf(coupon.getCouponstockid());
			if (!stockIds.contains(stockId)) {
				continue;
			}
			boolean takenElsewhere = false;
			if (chosenCoupons != null) {
				for (Map.Entry<Integer, CouponModel> entry : chosenCoupons.entrySet()) {
					// The row's own entry is skipped, so its current coupon stays listed. Another
					// row holding the same stock hides every coupon of that stock: if row 2 chose
					// stock "105", row 1 sees no "105" coupons.
					if (entry.getKey() != orderId
							&& stockId.equals(String.valueOf(entry.getValue().getCouponstockid()))) {
						takenElsewhere = true;
					}
				}
			}
			if (!takenElsewhere) {
				usable.add(coupon);
			}
		}
		return usable;
	}

	/**
	 * Both buttons answer RESULT_OK and finish; the caller tells a give-up from a choice by
	 * whether "CouponModel" is present.
	 */
	private CouponActivityListener pickListener = new CouponActivityListener() {
		@Override
		public void cancelCoupon(int row) {
			Intent data = new Intent();
			// The row comes from the adapter's argument, not from the orderId field.
			data.putExtra("OrderId", row);
			setResult(RESULT_OK, data);
			finish();
		}

		@Override
		public void useCoupon(CouponModel couponModel) {
			Intent data = new Intent();
			data.putExtra("CouponModel", couponModel);
			data.putExtra("OrderId", orderId);
			setResult(RESULT_OK, data);
			finish();
		}
	};

	private interface CouponsLoaded {
		void onCoupons(List<CouponModel> coupons);
	}

	/**
	 * "my.coupon.get" for the logged-in user, signed like the coupon count of the "my" tab.
	 */
	private void loadCoupons(int identification, final CouponsLoaded loaded) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appKey", "YOUR_APP_KEY");
		params.put("v", "1.0");
		params.put("method", "my.coupon.get");
		// Requires a logged-in user; the request is made per user id.
		params.put("userid", UserSession.getInstance().getUserInfo().getUserId());
		params.put("identification", String.valueOf(identification));
		// Signs over every parameter put before it, so "sign" is added last and is never part of
		// its own input.
		params.put("sign", CopUtils.sign(params, "YOUR_APP_SECRET"));
		String url = CopUtils.buildGetUrl(params, ServiceUrlConstants.getApiHost());
		// Every status is tagged ACTION_COUPON_NO_USE, and the reply handling here does not depend
		// on the action.
		UserActionModel.requestUserAction(url, new CouponRequest() {
			@Override
			void onLoaded(UserBaseInfo info) {
				List<CouponModel> coupons = info.getData() == null ? null
						: JSON.parseArray(info.getData().toString(), CouponModel.class);
				// Null data, or a parse that yields null, becomes an empty list, so CouponsLoaded
				// never receives null.
				loaded.onCoupons(coupons == null ? new ArrayList<CouponModel>() : coupons);
			}
		}, UserActionModel.UserAction.ACTION_COUPON_NO_USE);
	}

	private void showCoupons(CouponAdapter adapter) {
		couponListView.setAdapter(adapter);
		// Emptiness is judged from the adapter, so in pick mode it reflects the filtered list.
		boolean empty = adapter.getCount() == 0;
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		couponListView.setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	/**
	 * Shows the loading dialog for the request and a toast for any failure.
	 */
	private abstract class CouponRequest implements UserBussListener {
		/**
		 * Receives the reply after the dialog is dismissed; failures never reach it.
		 */
		abstract void onLoaded(UserBaseInfo info);

		@Override
		public void onStartTask() {
			loadingDialog.show();
		}

		@Override
		public void onFinishTask() {
			loadingDialog.dismiss();
		}

		@Override
		public void onSuccess(UserActionModel.UserAction action, UserBaseInfo info) {
			// Dismisses before onLoaded runs, because onLoaded may start the next request, whose
			// onStartTask shows the dialog again.
			loadingDialog.dismiss();
			onLoaded(info);
		}

		@Override
		public void onFaile(UserActionModel.UserAction action, BusinessException e) {
			loadingDialog.dismiss();
			ToastUtil.showToastShort(CouponActivity.this, e.getResultMsg());
		}

		@Override
		public void onHttpException(UserActionModel.UserAction action, HttpResponseException e) {
			loadingDialog.dismiss();
			ToastUtil.showToastShort(CouponActivity.this, e.getResultMsg());
		}

		@Override
		public void onOtherException(UserActionModel.UserAction action, Throwable e) {
			loadingDialog.dismiss();
			// Parse errors and similar failures carry no server message, so a fixed load-failure
			// text is shown.
			ToastUtil.showToastShort(CouponActivity.this, R.string.coupon_load_fail);
		}
	}
}
