/*
 * Exposes a set of methods to page scripts in a WebView and turns their calls into native actions:
 * opening category, product, order and main-tab screens, adding a SKU to the cart, sharing,
 * closing the page, and reporting user and device identity. The constructor casts the given
 * context to SharePopupWindowListener, and most methods cast it to Activity, so the host must be
 * an Activity that implements that listener. Navigation methods that also finish the host close
 * the web page once the target screen is started. Cart results come back through a callback and
 * are reported with toasts.
 */
package com.talvozo.b2c.android.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.AddToCarsResponse;
import com.talvozo.b2c.android.entity.CarsDTo;
import com.talvozo.b2c.android.entity.CategoryDTO;
import com.talvozo.b2c.android.entity.Order;
import com.talvozo.b2c.android.entity.ProductDTO;
import com.talvozo.b2c.android.model.CarsModel;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.presenter.AgentApplication;
import com.talvozo.b2c.android.presenter.activity.MainActivity;
import com.talvozo.b2c.android.presenter.activity.OrderDetailsActivity;
import com.talvozo.b2c.android.presenter.activity.OrderListActivity;
import com.talvozo.b2c.android.presenter.activity.ProductDetailsActivity;
import com.talvozo.b2c.android.presenter.activity.ProductSortActivity;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.LoggerDebug;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MyJavaScriptInterface {
	private CarsModel carsModel = new CarsModel();
	private Context context;
	private SharePopupWindowListener shareListener;

	/**
	 * Throws ClassCastException here if the context does not implement SharePopupWindowListener,
	 * before any script can call in.
	 */
	public MyJavaScriptInterface(Context context) {
		this.context = context;
		shareListener = (SharePopupWindowListener) context;
	}

	/**
	 * 跳到分类
	 * 
	 * @param json
	 */
	@JavascriptInterface
	public void jumpToCategory(String json) {
		// The JSON must be an object with a cdid field; only that value is forwarded to the sort
		// screen.
		CategoryDTO categoryDto = JSON.parseObject(json, CategoryDTO.class);
		Intent intent = new Intent();
		intent.putExtra("cdid", categoryDto.getCdid());
		intent.setClass(context, ProductSortActivity.class);
		((Activity) context).startActivity(intent);
	}

	/**
	 * 跳到主页
	 */
	@JavascriptInterface
	public void goToHome() {
		Intent intent = new Intent(context, MainActivity.class);
		// Index 0 is the value sent by the home jump and 4 by the "my" jump; MainActivity decides
		// which tab each index shows.
		intent.putExtra("switch_index", 0);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	/**
	 * 跳到我的
	 */
	@JavascriptInterface
	public void goToMy() {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("switch_index", 4);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	@JavascriptInterface
	public void jumpToProductDetails(String json) {
		// 跳转到商品详情
		ProductDTO productDTO = JSON.parseObject(json, ProductDTO.class);
		Intent intent = new Intent();
		// The whole parsed ProductDTO is passed under this key, not a bare id.
		intent.putExtra("extra_product_id", productDTO);
		intent.setClass(context, ProductDetailsActivity.class);
		((Activity) context).startActivity(intent);
	}

	@JavascriptInterface
	public void jumpToCars(final String json) {

		// A null or unparseable payload leaves the map empty, and the add-to-cart request is still
		// sent with no items.
		CarsDTo dto = JSON.parseObject(json, CarsDTo.class);
		Map<String, String> map = new HashMap<>();
		if (dto != null) {
			// Each call adds exactly one unit of the SKU, so the map is always {skuId: "1"}.
			map.put(dto.getSkuId(), "1");
		}

		carsModel.addToCart(map, new CarsModel.AddToCartCallback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onCompleted(AddToCarsResponse response) {
				// first tells whether the add succeeded and second carries the message to show
				// when it did not.
				Pair<Boolean, String> pair = CarsModel.parseAddToCarsResponse(response);
				if (!pair.first) {
					ToastUtil.showToastShort(context, pair.second);

				} else {
					// Broadcasts the refresh action so any cart screen registered for it can
					// reload its contents.
					Intent intent = new Intent("INTENT_ACTION_refresh_cart");
					context.sendBroadcast(intent);
					ToastUtil.showToastShort(context, R.string.add_shop_car_success);
				}

			}

			@Override
			public void onFailed(ResponseException ex) {
				ToastUtil.showToastShort(context, ex.getResultMsg());
			}

			public void onHttpException(HttpResponseException ex) {
				ToastUtil.showToastShort(context, R.string.add_shop_car_error);
			}

			@Override
			public void onFinish() {

			}
		}, null, null);


	}

	// 统计参数：平台&设备id&用户id&用户名&主机
	@JavascriptInterface
	public String getSymeToParam() {
		String deviceid = Misc.getDeviceId(AgentApplication.getInstance());
		String siteId = ServiceUrlConstants.phpJsHost.getHost();
		// Joins platform, device id, user id, user name and host with '&'. Concatenating a null
		// value writes the text "null", so a logged-out user gives
		// "android&<device>&null&null&<host>".
		String cookie = "android&" + deviceid + "&" + (UserSession.getInstance().getUserInfo() == null || UserSession.getInstance().getUserInfo().getUserId() == null ? null : UserSession.getInstance().getUserInfo().getUserId()) + "&"
				+ (UserSession.getInstance().getUserInfo() == null || UserSession.getInstance().getUserInfo().getUserName() == null ? null : UserSession.getInstance().getUserInfo().getUserName()) + "&" + siteId;
		LoggerDebug.i("MyJavaScriptInterface", cookie);
		return cookie;
	}

	@JavascriptInterface
	public void jumpToCategory() {
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the task and
		// drops the screens above it, rather than stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("switch_index", 1);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	@JavascriptInterface
	public void jumpToOrderList() {
		Intent intent = new Intent(context, OrderListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("extra_order_type", OrderModel.OrderStatus.ALL);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	@JavascriptInterface
	public void jumpToOrderDetail(String json) {
		Order order = JSON.parseObject(json, Order.class);
		Intent intent = new Intent(context, OrderDetailsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Order is cast to Serializable so the extra goes through the Serializable overload of
		// putExtra.
		intent.putExtra("extra_order_info", (Serializable) order);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	@JavascriptInterface
	public void finish() {
		((Activity) context).finish();
	}

	@JavascriptInterface
	public void share(final String data) {
		// 脚本在自己的线程上调用，分享框要在界面线程上弹出
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				shareListener.onShare(data);
			}
		});
	}

	@JavascriptInterface
	public String getUserId() {
		// Returns null to the script when no user is logged in.
		if (UserSession.getInstance().getUserInfo() == null) {
			return null;
		}
		return UserSession.getInstance().getUserInfo().getUserId();
	}

	/**
	 * Implemented by the host Activity; it receives the script's raw share payload on the UI
	 * thread.
	 */
	public interface SharePopupWindowListener {
		public void onShare(String data);
	}
}
