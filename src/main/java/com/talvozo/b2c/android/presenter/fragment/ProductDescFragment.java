/*
 * Shows a product's description and its purchase notes as two tabs in one fragment. onCreateView
 * builds the tab bar and the two web views, then registers with the host ProductDetailsActivity.
 * When that activity delivers details through onDetailLoaded, the product and its description URL
 * are stored and tab 0 is selected. Tab 0 downloads the description HTML on a worker thread and
 * passes it through the handler, which renders it in graphicView. Tab 1 loads a notes page from
 * the API host into sampleWebView.
 */
package com.talvozo.b2c.android.presenter.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.ProductAtt;
import com.talvozo.b2c.android.entity.ProductDetail;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.presenter.activity.ProductDetailsActivity;
import com.talvozo.b2c.android.presenter.fragment.main.BaseFragment;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.view.MyTextViewFont;
import com.talvozo.b2c.android.view.product.GraphicView;
import com.talvozo.b2c.android.view.webview.SampleWebView;

import java.io.IOException;

public class ProductDescFragment extends BaseFragment implements View.OnClickListener,ProductDetailsActivity.DetailSubscriber {
	private LinearLayout priceSortLayout;
	private LinearLayout focusSortLayout;

	private MyTextViewFont priceSortText;
	private MyTextViewFont focusSortText;
	
	private FrameLayout webLayout;
	private SampleWebView sampleWebView;
	private GraphicView graphicView;
	private ProductAtt product ;
	private String b2cDescription;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.productdescfragment, null);
		webLayout = (FrameLayout)view.findViewById(R.id.product_details_web_layout);
		
		priceSortLayout = (LinearLayout) view.findViewById(R.id.rl_sort_price);
		priceSortText = (MyTextViewFont) view.findViewById(R.id.product_detail_tv_sort_price);
		focusSortLayout = (LinearLayout) view.findViewById(R.id.rl_sort_focus);
		focusSortText = (MyTextViewFont) view.findViewById(R.id.product_detail_tv_sort_focus);
		priceSortLayout.setOnClickListener(this);
		focusSortLayout.setOnClickListener(this);
		// The web views must exist before the fragment registers for details, because
		// onDetailLoaded calls selectTab, which uses both views.
		initWebViews();
		// 注册为商品详情的接收者
		((ProductDetailsActivity)getActivity()).setDetailSubscriber(this);
		return view;
	}
	
	/**
	 * 初始化两个WebView
	 */
	private void initWebViews() {
		// Clears the container first so that a repeated call leaves only one inflated web layout
		// inside it.
		webLayout.removeAllViews();
		
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.product_details_web_layout, null);
		graphicView = (GraphicView)v.findViewById(R.id.web_view_1);
		sampleWebView = (SampleWebView)v.findViewById(R.id.web_view_2);
		
		webLayout.addView(v);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_sort_price:
			selectTab(0);
			break;
		case R.id.rl_sort_focus:
			selectTab(1);
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * A Handler built without a looper binds to the looper of the thread that creates the
	 * fragment, so handleMessage runs there rather than on the download thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only message code 2, sent by the download thread in selectTab, is handled; any other
			// code is ignored.
			case 2:
				String html = (String) msg.obj;
				graphicView.loadDataWithBaseURL(null, html, "text/html","utf-8", null);
				break;
			}
			
		}
	};
	
	/**
	 * 切换标签：0 显示描述页，1 显示购买须知
	 */
	private void selectTab(int tab){
		switch (tab) {
		case 0:
			priceSortText.setTextColor(getResources().getColor(R.color.main_black_text_2));
			focusSortText.setTextColor(getResources().getColor(R.color.main_text_gray));
			graphicView.setVisibility(View.VISIBLE);
			sampleWebView.setVisibility(View.GONE);
			// TextUtils.isEmpty covers both null and "", so with no description URL nothing is
			// fetched and graphicView keeps its previous content.
			if (!TextUtils.isEmpty(b2cDescription)) {
				// The fetch runs off the main thread because Android throws
				// NetworkOnMainThreadException for network access on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String html;
						try {
							html = Misc.getHtmlOfUrl(b2cDescription);
							// The HTML goes back as message 2 so that graphicView is touched only
							// from the handler's thread.
							handler.obtainMessage(2, html).sendToTarget();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
			
			break;
		case 1:
			priceSortText.setTextColor(getResources().getColor(R.color.main_text_gray));
			focusSortText.setTextColor(getResources().getColor(R.color.main_black_text_2));
			graphicView.setVisibility(View.GONE);
			sampleWebView.setVisibility(View.VISIBLE);
			// Needs product, so it only works after onDetailLoaded has run. Supply values 11 to 19
			// choose the cross purchase notes. For example "15" takes this branch, while "10" or
			// "20" fall through to the ordinary notes.
			if (Integer.valueOf(product.getSupply()) > 10 && Integer.valueOf(product.getSupply()) < 20) {
				// The page address is the API host with "/router" removed plus the page name, for
				// example "X/router" becomes "X/cross_purchase_notes.jsp".
				sampleWebView.loadUrl(ServiceUrlConstants.getApiHost().replace("/router", "") + "/cross_purchase_notes.jsp");
			} else {
				sampleWebView.loadUrl(ServiceUrlConstants.getApiHost().replace("/router", "") + "/purchase_notes.jsp");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDetailLoaded(ProductDetail productDetail) {
		// Each delivery replaces the stored product and selects tab 0 again, which downloads the
		// description once more.
		product = productDetail.getProduct();
		b2cDescription = product.getB2cDescription();
		selectTab(0);
	}

}
