/*
 * Builds the product page: three fragments in a ViewPager with a tab strip, a cart badge, and
 * share and add-to-cart buttons. onCreate resolves the product id, builds the pages with their
 * arguments and starts one detail request. On success the request stores productDetail and pushes
 * it to whichever ProductStateListener and DetailSubscriber are registered. A later registration
 * is served from the stored copy, so it does not matter whether loading or registration happens
 * first. The share dialog is created only when the details page reports its share info. Cart and
 * SKU actions are passed on by intent and by broadcast.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.Evaluate;
import com.talvozo.b2c.android.entity.ProdAttrVal;
import com.talvozo.b2c.android.entity.ProductAtt;
import com.talvozo.b2c.android.entity.ProductDTO;
import com.talvozo.b2c.android.entity.ProductDetail;
import com.talvozo.b2c.android.entity.ProductDetailResponse;
import com.talvozo.b2c.android.entity.SkuShowAttr;
import com.talvozo.b2c.android.model.CarsModel;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.ProductDetailModel;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.presenter.fragment.ProductCommentFragment;
import com.talvozo.b2c.android.presenter.fragment.ProductDescFragment;
import com.talvozo.b2c.android.presenter.fragment.ProductDetailsFragment;
import com.talvozo.b2c.android.utils.ActionTool;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.LoadingDialog;
import com.talvozo.b2c.android.view.ShareDialog;

import java.io.Serializable;
import java.util.Map;

/**
 * 商品详情页：三个分页（商品、详情、评价），底部购物车角标与加入购物车。
 * Started with "extra_product_id" (a String id, or a ProductDTO from the web bridge) and optionally
 * "site", "saletype", "pageType" and "endDate". The product is loaded once with
 * "product.detail.get" and pushed to the fragments through ProductStateListener and
 * DetailSubscriber; a fragment that registers after the load gets the data at once.
 */
public class ProductDetailsActivity extends BaseActivity implements
		ProductDetailModel.DetailCallback, View.OnClickListener {

	/**
	 * Receives the loaded product. onLayoutReady always comes first, because it builds the views
	 * the other calls fill.
	 */
	public interface ProductStateListener {
		/**
		 * Receives the product's first attribute value and the supply type looked up from its
		 * supply code.
		 */
		void onAttrValUpdated(ProdAttrVal attrVal, OrderModel.OrderSupplyType supplyType);

		void onLayoutReady();

		void onEvaluateUpdated(Evaluate evaluate);

		void onSkuUpdated(SkuShowAttr skuShow, ProdAttrVal prodAttrVal);

		/**
		 * Called with true each time a loaded product is published.
		 */
		void onCartVisibilityUpdated(boolean isShown);

		void onProductDetailUpdated(ProductDetail productDetail);
	}

	public interface DetailSubscriber {
		/**
		 * Receives the same ProductDetail as the state listener, once per load or at registration
		 * when the product is already loaded.
		 */
		void onDetailLoaded(ProductDetail productDetail);
	}

	public ViewPager viewPager;

	public TabIndicator detailsIndicator;

	private TextView cartCountView;
	private View shareButton;
	private LoadingDialog loadingDialog;

	private String productId;
	/**
	 * Null until a reply with data and a product arrives; it is then kept so that late
	 * registrations can be served.
	 */
	private ProductDetail productDetail;
	/**
	 * Only one of each is held, and a second registration replaces the first.
	 */
	private ProductStateListener stateListener;
	private DetailSubscriber detailSubscriber;

	/**
	 * Created on the first onShareInfoReady; the share button is made visible only at that point.
	 */
	private ShareDialog shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The web bridge passes the whole ProductDTO; every other caller passes the id itself.
		Serializable extra = intent.getSerializableExtra("extra_product_id");
		if (extra instanceof ProductDTO) {
			productId = ((ProductDTO) extra).getPid();
		} else if (extra != null) {
			// String.valueOf turns any other serializable extra into text; with no extra at all,
			// productId stays null.
			productId = String.valueOf(extra);
		}
		loadingDialog = new LoadingDialog(this);

		cartCountView = (TextView) findViewById(R.id.product_details_cart_count);
		shareButton = findViewById(R.id.product_details_share);
		shareButton.setOnClickListener(this);
		findViewById(R.id.product_details_back).setOnClickListener(this);
		findViewById(R.id.product_details_cart_layout).setOnClickListener(this);
		findViewById(R.id.product_details_add_cart).setOnClickListener(this);

		// 商品分页的参数：门店、销售类型，以及抢购/特卖的截止时间
		Bundle detailArgs = new Bundle();
		// A missing extra is stored as null under its key.
		detailArgs.putString("site", intent.getStringExtra("site"));
		String saleType = intent.getStringExtra("saletype");
		detailArgs.putString("saletype", saleType);
		// saletype "1" marks a store-discount product.
		detailArgs.putBoolean("saletypeFlg", "1".equals(saleType));
		// The "pageType" extra travels to the page under the key "flashBuy".
		detailArgs.putString("flashBuy", intent.getStringExtra("pageType"));
		detailArgs.putString("endDate", intent.getStringExtra("endDate"));
		final ProductDetailsFragment detailsFragment = new ProductDetailsFragment();
		detailsFragment.setArguments(detailArgs);

		Bundle commentArgs = new Bundle();
		// The comment page gets the resolved id, so it works with either kind of extra.
		commentArgs.putString("extra_product_id", productId);
		final ProductCommentFragment commentFragment = new ProductCommentFragment();
		commentFragment.setArguments(commentArgs);

		final Fragment[] pages = new Fragment[] { detailsFragment, new ProductDescFragment(),
				commentFragment };
		viewPager = (ViewPager) findViewById(R.id.product_details_view_pager);
		// All three pages stay alive, so each registers its listener before the data arrives.
		viewPager.setOffscreenPageLimit(pages.length - 1);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			// getItem returns the instances built above by index: 0 goods, 1 description, 2
			// comments.
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		detailsIndicator = new TabIndicator(new TextView[] {
				(TextView) findViewById(R.id.product_details_tab_goods),
				(TextView) findViewById(R.id.product_details_tab_desc),
				(TextView) findViewById(R.id.product_details_tab_comment) });
		// Starts on the goods page with its tab highlighted.
		detailsIndicator.setViewPager(viewPager, 0);

		// Requested after the pages exist; a registration made during loading is still served,
		// either by publishState on success or by the setters afterwards.
		loadProductDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the count stored under "cart_count" (0 when none is saved), formatted by CarsModel
		// and refreshed each time the page resumes.
		updateCartBadge(CarsModel.formatCartCount(""
				+ SharedPreferencesUtil.getSharedPreferences("shopping_cart", "cart_count", 0)));
	}

	private void loadProductDetail() {
		// The signed parameters carry only the method and productId.
		Map<String, String> signParams = ActionTool.getActionSignParams(
				"method", "product.detail.get", "productId", productId);
		String url = ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(), signParams);
		HttpHelper.get(url, null, ProductDetailResponse.class,
				new HttpResponseListener<ProductDetailResponse>() {
					@Override
					public void onStart() {
						loadingDialog.show();
					}

					@Override
					public void onSuccess(ProductDetailResponse response) {
						// A reply without data or without a product counts as a failure: nothing
						// is stored and the listeners are not called.
						if (response.getData() == null || response.getData().getProduct() == null) {
							ToastUtil.showToastShort(ProductDetailsActivity.this,
									R.string.product_details_load_fail);
						} else {
							productDetail = response.getData();
							// The state listener is fed before the subscriber.
							publishState();
							if (detailSubscriber != null) {
								detailSubscriber.onDetailLoaded(productDetail);
							}
						}
					}

					@Override
					public void onHttpException(HttpResponseException e) {
						ToastUtil.showToastShort(ProductDetailsActivity.this, e.getResultMsg());
					}

					@Override
					public void onBusinessException(BusinessException e) {
						ToastUtil.showToastShort(ProductDetailsActivity.this, e.getResultMsg());
					}

					@Override
					public void onOtherException(Throwable e) {
						ToastUtil.showToastShort(ProductDetailsActivity.this,
								R.string.product_details_load_fail);
					}

					@Override
					public void onFinish() {
						// Dismissed for every outcome, so the error callbacks do not dismiss it
						// themselves.
						loadingDialog.dismiss();
					}
				});
	}

	/**
	 * Hands the loaded product to the details page. The gallery comes before the product, because
	 * the price row reads the first gallery image for the share picture; a fresh product starts
	 * again at quantity 1.
	 */
	private void publishState() {
		// With no listener, nothing is sent; setProductStateListener calls this again once a
		// listener registers.
		if (stateListener == null) {
			return;
		}
		ProductAtt product = productDetail.getProduct();
		// Comes first, as the interface requires, so the views exist before they are filled.
		stateListener.onLayoutReady();
		// Sends only the first attribute value, so the product must have at least one; the supply
		// code is turned into text for the lookup.
		stateListener.onAttrValUpdated(product.getShowProdAttr().getProdAttrVals().get(0),
				OrderModel.findSupplyType(product.getSupply() + ""));
		stateListener.onCartVisibilityUpdated(true);
		stateListener.onProductDetailUpdated(productDetail);
		// The evaluate call is skipped when the product has none.
		if (productDetail.getEvaluate() != null) {
			stateListener.onEvaluateUpdated(productDetail.getEvaluate());
		}
	}

	/**
	 * Replaces any earlier listener; if the product is already loaded, the new listener gets the
	 * full sequence at once.
	 */
	public void setProductStateListener(ProductStateListener listener) {
		stateListener = listener;
		if (productDetail != null) {
			publishState();
		}
	}

	/**
	 * Replays the stored product to a subscriber that registers after loading, so the subscriber
	 * must be non-null at that point.
	 */
	public void setDetailSubscriber(DetailSubscriber subscriber) {
		detailSubscriber = subscriber;
		if (productDetail != null) {
			subscriber.onDetailLoaded(productDetail);
		}
	}

	/**
	 * 更新购物车角标；空文字时隐藏
	 */
	public void updateCartBadge(String countText) {
		if (TextUtils.isEmpty(countText)) {
			cartCountView.setVisibility(View.GONE);
		} else {
			// Non-empty text is handed to Misc.notifyTvCount to display on the badge.
			Misc.notifyTvCount(this, cartCountView, countText);
		}
	}

	/**
	 * The details page keeps the quantity itself and hands it to its SKU popup.
	 */
	@Override
	public void onQuantityChanged(int newQuantity) {
	}

	/**
	 * The details page keeps the chosen SKU itself.
	 */
	@Override
	public void onSkuChanged(SkuShowAttr sku) {
	}

	/**
	 * The page can be shared once the price row has been drawn: the product's name, price and
	 * picture as it stands.
	 */
	@Override
	public void onShareInfoReady(String name, String amount, String imgUrl) {
		// Created once; later calls only update the product the dialog shares.
		if (shareDialog == null) {
			// The same product page that web links open ("item/get/<id>").
			shareDialog = new ShareDialog(this, transLayout,
					"http://m.shop.example/item/get/" + productId);
		}
		shareDialog.setProduct(name, amount, imgUrl);
		// Sharing becomes available only from this point.
		shareButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_details_back:
			finish();
			break;
		case R.id.product_details_share:
			// The button becomes visible only after onShareInfoReady has created the dialog.
			shareDialog.show();
			break;
		case R.id.product_details_cart_layout:
			Intent cartIntent = new Intent(this, MainActivity.class);
			// Opens the main screen on tab index 3, reached here from the cart layout.
			cartIntent.putExtra("switch_index", 3);
			startActivity(cartIntent);
			break;
		case R.id.product_details_add_cart:
			// The details page opens its SKU popup, which adds to the cart or buys at once.
			sendBroadcast(new Intent("show_sku_attrs"));
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (shareDialog != null) {
			// Share results that return as a new intent go to the dialog; before the dialog
			// exists, they are dropped.
			shareDialog.handleIntent(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (shareDialog != null) {
			// Share authorization results are forwarded first, and the login check below runs
			// regardless.
			shareDialog.authorizeCallBack(requestCode, resultCode, data);
		}
		// Login opened from the SKU popup (request 11) answers 11 on success; the popup opens
		// again so the purchase can go on.
		if (requestCode == 11 && resultCode == 11) {
			sendBroadcast(new Intent("show_sku_attrs"));
		}
	}

	/**
	 * 分页标签：点选或滑动时高亮当前页
	 */
	public class TabIndicator implements ViewPager.OnPageChangeListener {
		private final TextView[] tabs;
		/**
		 * Null until setViewPager is called, so tab taps before then do nothing.
		 */
		private ViewPager pager;

		TabIndicator(TextView[] tabs) {
			this.tabs = tabs;
			for (int i = 0; i < tabs.length; i++) {
				// Captured per tab so each click moves the pager to the page with the same index.
				final int page = i;
				tabs[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pager != null) {
							pager.setCurrentItem(page);
						}
					}
				});
			}
		}

		/**
		 * Follows the pager from now on and moves it to the given page.
		 */
		public void setViewPager(ViewPager viewPager, int position) {
			// Adds itself as page-change listener only once per pager; calling again with the same
			// pager only moves it.
			if (pager != viewPager) {
				pager = viewPager;
				pager.addOnPageChangeListener(this);
			}
			pager.setCurrentItem(position);
			// Called directly because setCurrentItem on the page already shown reports no change,
			// and this keeps the starting highlight right.
			onPageSelected(position);
		}

		@Override
		public void onPageSelected(int position) {
			// Tabs and pages share indices, so exactly one tab is selected, or none if position is
			// out of range.
			for (int i = 0; i < tabs.length; i++) {
				tabs[i].setSelected(i == position);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
