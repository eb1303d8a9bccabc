/*
 * Lists the products of one order, found by the "extra_order_id" extra. onCreate attaches an inner
 * adapter over the products list, then asks OrderModel for the order's products with this activity
 * as callback. onProductsLoaded appends the result and notifies the adapter, and onProductsError
 * shows the error message. The adapter reads the shared list directly, so each change to it needs
 * notifyDataSetChanged.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.ProductObject;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.PictureModel;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.utils.imageload.ImageLoaderUtil;
import com.talvozo.b2c.android.utils.imageload.bean.ImageViewBean;
import com.talvozo.b2c.android.utils.imageload.config.TalvozoImagConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ProductsListActivity
 * @Description: 订单商品列表
 *
 */
public class ProductsListActivity extends BaseActivity implements OrderModel.ProductListCallback {

	private ListView listView;
	private ProductsAdapter adapter;
	private OrderModel orderModel = new OrderModel();
	private LayoutInflater inflater;
	/**
	 * Backing list for ProductsAdapter; only onProductsLoaded adds to it.
	 */
	private List<ProductObject> products = new ArrayList<ProductObject>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(true);
		setTitleResId(R.string.activity_title_products_list);
		String orderId = getIntent().getStringExtra("extra_order_id");
		
		inflater = LayoutInflater.from(this);
		adapter = new ProductsAdapter();
		listView = (ListView) this.findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		
		// Requested after the adapter is attached, so the callback has an adapter to notify.
		orderModel.loadOrderProducts(orderId, this);
	}

	@Override
	public void onProductsLoaded(List<ProductObject> products) {
		// A null result leaves the list as it is; a non-null one is appended, and onCreate asks
		// for the products only once.
		if (products != null) {
			this.products.addAll(products);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onProductsError(ResponseException e) {
		ToastUtil.showToastShort(this, e.getResultMsg());
	}

	private class ProductsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int arg0) {
			return products.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row position doubles as its id.
			return arg0;
		}

		@Override
		public View getView(int arg0, View view, ViewGroup viewGroup) {
			// A new row is inflated only when no recycled view is passed in; otherwise the old row
			// is refilled below.
			if (view == null) {
				view = inflater.inflate(R.layout.orderdetail_product_single_layout, null);
			}
			
			// Fills the name, the SKU name, the price formatted through the renminbi string
			// resource, and the quantity with an X prefix, e.g. quantity 3 reads "X3".
			ProductObject product = products.get(arg0);
			((TextView) view.findViewById(R.id.order_single_name)).setText(product.getpName());
			((TextView) view.findViewById(R.id.order_single_value)).setText(product.getSkuNameCn());
			((TextView) view.findViewById(R.id.order_single_amount)).setText(String.format(
					getResources().getString(R.string.renminbi), product.getPrice()));
			// Runs after the amount text is set, so it works on the formatted price just written.
			Misc.setPrice(ProductsListActivity.this, (TextView) view.findViewById(R.id.order_single_amount), false);
			((TextView) view.findViewById(R.id.order_single_number)).setText("X"+product.getSkuQty());
			// INVISIBLE hides the arrow but keeps its space, so the row layout does not shift.
			view.findViewById(R.id.arrow_icon).setVisibility(View.INVISIBLE);
			
			ImageViewBean imageView = ((ImageViewBean) view.findViewById(R.id.image));
			// The product's image path is turned into a full URL by PictureModel before the loader
			// fetches it into the row's image view.
			String imgUrl = PictureModel.DisplayModule.ProductList.urlWithHost(product.getImgUrl(), null);
			ImageLoaderUtil.loadImage(imgUrl, imageView, TalvozoImagConfig.getInstance(ProductsListActivity.this));
			
			return view;
		}
		
	}
}
