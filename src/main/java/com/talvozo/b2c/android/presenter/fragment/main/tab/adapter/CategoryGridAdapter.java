/*
 * Binds CategoryInfo entries into a two-column grid built from list rows, where row n shows entry
 * 2n on the left and entry 2n+1 on the right. The constructor fixes the divider thickness and a
 * square image size from the screen width. getView then applies both sizes, binds the left cell
 * and binds or hides the right one. It also wires clicks that open ProductDetailsActivity with the
 * entry's pid, and sizes each strike line to its price text after layout.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.CategoryInfo;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.PictureModel;
import com.talvozo.b2c.android.presenter.activity.ProductDetailsActivity;
import com.talvozo.b2c.android.utils.ImageUtil;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.imageload.ImageLoaderUtil;
import com.talvozo.b2c.android.utils.imageload.bean.ImageViewBean;
import com.talvozo.b2c.android.utils.imageload.config.TalvozoImagConfig;

import java.util.List;

public class CategoryGridAdapter extends BaseAdapter {
	/**
	 * The Activity is used to inflate views, read resources and start the product detail screen.
	 */
	private Activity activity;
	/**
	 * Thickness in pixels of every divider, computed once in the constructor.
	 */
	private int dividerWidth = 0;
	/**
	 * Side length in pixels of both product images in a row; width and height both get this value,
	 * so the images stay square.
	 */
	private int imageSize = 0;
	private List<CategoryInfo> categories;

	public CategoryGridAdapter(Activity activity, List<CategoryInfo> categories) {
		this.activity = activity;
		this.categories = categories;
		dividerWidth = Misc.dip2px(activity, 1.0f);
		// Two images share the screen width with three dividers, so three divider widths are
		// subtracted before halving. A 1080 px screen with a 3 px divider gives (1080 - 9) / 2 =
		// 535 px.
		imageSize = (ImageUtil.getScreenWidth(activity) - dividerWidth * 3) / 2;
	}

	/**
	 * The row count is the entry count halved and rounded up; a null or empty list gives 0 rows.
	 */
	public int getCount() {
		if (categories == null || categories.size() <= 0) {
			return 0;
		}
		// An odd count adds a row for the last, unpaired entry: 5 entries give 5 / 2 + 1 = 3 rows,
		// and 4 entries give 2.
		return categories.size() % 2 == 0 ? (categories.size() / 2) : (categories
				.size() / 2 + 1);
	}

	/**
	 * Returns null for every position, so callers cannot read entries through the adapter; each
	 * row handles its own clicks instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The left entry always exists because getCount never exceeds the number of pairs rounded up,
	 * but the right entry may not.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		// A new view is inflated and all child lookups are cached in a holder; a reused view reads
		// the holder back from its tag. With a null parent, the root's XML layout params are not
		// applied.
		if (convertView == null) {
			holder = new GridViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.category_grid_item, null);
			holder.promoteIcon = (ImageView) convertView
					.findViewById(R.id.grid_item_promote);
			holder.productImage = (ImageViewBean) convertView
					.findViewById(R.id.grid_item_product_image);
			holder.flag = (ImageViewBean) convertView
					.findViewById(R.id.grid_item_flag);
			holder.productName = (TextView) convertView
					.findViewById(R.id.grid_item_product_name);
			holder.actPrice = (TextView) convertView
					.findViewById(R.id.grid_item_act_price);
			holder.price = (TextView) convertView
					.findViewById(R.id.grid_item_price);
			holder.domesticPrice = (TextView) convertView.findViewById(R.id.grid_item_domestic_price);
			holder.countryName = (TextView) convertView
					.findViewById(R.id.grid_item_country_name);
			holder.sendsAdd = (TextView) convertView
					.findViewById(R.id.grid_item_sends_add);
			holder.promoteIcon2 = (ImageView) convertView
					.findViewById(R.id.grid_item_promote_2);
			holder.productImage2 = (ImageViewBean) convertView
					.findViewById(R.id.grid_item_product_image_2);
			holder.flag2 = (ImageViewBean) convertView
					.findViewById(R.id.grid_item_flag_2);
			holder.productName2 = (TextView) convertView
					.findViewById(R.id.grid_item_product_name_2);
			holder.actPrice2 = (TextView) convertView
					.findViewById(R.id.grid_item_act_price_2);
			holder.domesticPrice2 = (TextView) convertView
					.findViewById(R.id.grid_item_domestic_price2);
			holder.price2 = (TextView) convertView
					.findViewById(R.id.grid_item_price_2);
			holder.countryName2 = (TextView) convertView
					.findViewById(R.id.grid_item_country_name_2);
			holder.sendsAdd2 = (TextView) convertView
					.findViewById(R.id.grid_item_sends_add_2);
			holder.layout1 = (LinearLayout) convertView
					.findViewById(R.id.grid_item_layout_1);
			holder.layout2 = (LinearLayout) convertView
					.findViewById(R.id.grid_item_layout_2);
			holder.horDivide1 = convertView.findViewById(R.id.grid_item_hor_divide_1);
			holder.horDivide2 = convertView.findViewById(R.id.grid_item_hor_divide_2);
			holder.horDivide3 = convertView.findViewById(R.id.grid_item_hor_divide_3);
			holder.verDivide = convertView.findViewById(R.id.grid_item_ver_divide);
			holder.countrySendLayout1 = (RelativeLayout) convertView.
					findViewById(R.id.category_grid_item_country_send_layout1);
			holder.countrySendLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.category_grid_item_country_send_layout2);
			
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		// Sizes are reapplied on every bind. The casts require the dividers to sit in LinearLayout
		// parents and both images in RelativeLayout parents, or a ClassCastException is thrown.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.horDivide1.getLayoutParams();
		params.width = dividerWidth;
		holder.horDivide1.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams) holder.horDivide2.getLayoutParams();
		params.width = dividerWidth;
		holder.horDivide2.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams) holder.horDivide3.getLayoutParams();
		params.width = dividerWidth;
		holder.horDivide3.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams) holder.verDivide.getLayoutParams();
		params.height = dividerWidth;
		holder.verDivide.setLayoutParams(params);
		
		android.widget.RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) holder.productImage.getLayoutParams();
		params2.width = imageSize;
		params2.height = imageSize;
		holder.productImage.setLayoutParams(params2);
		
		params2 = (android.widget.RelativeLayout.LayoutParams) holder.productImage2.getLayoutParams();
		params2.width = imageSize;
		params2.height = imageSize;
		holder.productImage2.setLayoutParams(params2);
		
		// Index of the right-hand entry: position 2 gives left index 4 and right index 5.
		final int index1 = position * 2 + 1;
		final CategoryInfo item = categories.get(position * 2);
		// Only the promotion string "10" shows the badge and the extra price view. Otherwise the
		// badge turns INVISIBLE and keeps its space, while the price view is dropped from layout
		// with GONE.
		if (item.getPromotion() != null && item.getPromotion().equals("10")) {
			holder.promoteIcon.setVisibility(View.VISIBLE);
			holder.price.setVisibility(View.VISIBLE);
		} else {
			holder.promoteIcon.setVisibility(View.INVISIBLE);
			holder.price.setVisibility(View.GONE);
		}
		// Concatenation turns the supply value into text for OrderModel.findSupplyType, whose
		// result goes into both image URLs below.
		String supply = item.getB2csupply() + "";

		// 国家图标
		ImageLoaderUtil.loadImage(
				PictureModel.DisplayModule.CountryIcon.urlWithHost(
						item.getCountryImg(), OrderModel
								.findSupplyType(supply)), holder.flag,
				TalvozoImagConfig.getCircleConfigInstance(activity));

		// 商品图标
		ImageLoaderUtil.loadImage(
				PictureModel.DisplayModule.ProductList.urlWithHost(item.getImageurl(),
						OrderModel.findSupplyType(supply)),
				holder.productImage, TalvozoImagConfig.getInstance(activity));

		// The highlighted name wins and is parsed as HTML, with the plain name as fallback. Every
		// branch sets text, so a reused view never keeps the previous row's name.
		if (!TextUtils.isEmpty(item.getHighlightedPname())) {// 商品名称
			holder.productName
					.setText(Html.fromHtml(item.getHighlightedPname()));
		} else if (!TextUtils.isEmpty(item.getB2cPname())) {
			holder.productName.setText(item.getB2cPname());
		} else {
			holder.productName.setText("");
		}

		// A non-empty unit price must parse as a double, or Double.parseDouble throws
		// NumberFormatException and binding stops.
		if (!TextUtils.isEmpty(item.getUnit_price())) {// 商品价格
			holder.actPrice.setText(String.format(
					activity.getResources().getString(R.string.renminbi),
					Misc.scale(Double.parseDouble(item.getUnit_price()), 2)));
		} else {
			holder.actPrice.setText("");
		}
		Misc.setPrice(activity, holder.actPrice, true);
		// The domestic price block is INVISIBLE when the domestic price is not above the unit
		// price, or when either price is empty.
		if(TextUtils.isEmpty(item.getDomestic_price()) || TextUtils.isEmpty(item.getUnit_price())
				|| Double.parseDouble(item.getDomestic_price()) <= Double.parseDouble(item.getUnit_price())){
			convertView.findViewById(R.id.grid_item_domestic_price_llyt).setVisibility(View.INVISIBLE);
		}else{
			convertView.findViewById(R.id.grid_item_domestic_price_llyt).setVisibility(View.VISIBLE);
		}
		// The domestic price text is filled even when its block is hidden.
		if (!TextUtils.isEmpty(item.getDomestic_price())) {// 商品价格
			holder.domesticPrice.setText(String.format(
					activity.getResources().getString(R.string.renminbi),
					Misc.scale(Double.parseDouble(item.getDomestic_price()), 2)));
		} else {
			holder.domesticPrice.setText("");
		}
		Misc.setPrice(activity, holder.domesticPrice, false);
		
		if (!TextUtils.isEmpty(item.getCyid())) {// 国家名称
			holder.countryName.setText(item.getCyid());
		} else {
			holder.countryName.setText("");
		}

		if (!TextUtils.isEmpty(item.getProStyleDescribe())) {// 物流
			holder.sendsAdd.setText(item.getProStyleDescribe());
		} else {
			holder.sendsAdd.setText("");
		}
		// With 5 entries, row 2 gives index1 = 5, past the last index 4, so the right cell turns
		// INVISIBLE. It keeps its width, and the left cell stays at half the row.
		if (index1 > categories.size() - 1) {
			holder.layout2.setVisibility(View.INVISIBLE);
		} else {
			holder.layout2.setVisibility(View.VISIBLE);
			final CategoryInfo item2 = categories.get(index1);
			if (item2.getPromotion() != null
					&& item2.getPromotion().equals("10")) {
				holder.promoteIcon2.setVisibility(View.VISIBLE);
				holder.price2.setVisibility(View.VISIBLE);
			} else {
				holder.promoteIcon2.setVisibility(View.INVISIBLE);
				holder.price2.setVisibility(View.GONE);
			}

			String supply2 = item2.getB2csupply() + "";

			// 国家图标
			ImageLoaderUtil.loadImage(PictureModel.DisplayModule.CountryIcon
					.urlWithHost(item2.getCountryImg(),
							OrderModel.findSupplyType(supply2)), holder.flag2,
					TalvozoImagConfig.getCircleConfigInstance(activity));

			// 商品图标
			ImageLoaderUtil.loadImage(
					PictureModel.DisplayModule.ProductList.urlWithHost(item2.getImageurl(),
							OrderModel.findSupplyType(supply2)),
					holder.productImage2,
					TalvozoImagConfig.getInstance(activity));

			if (!TextUtils.isEmpty(item2.getHighlightedPname())) {// 商品名称
				holder.productName2.setText(Html.fromHtml(item2
						.getHighlightedPname()));
			} else if (!TextUtils.isEmpty(item2.getB2cPname())) {
				holder.productName2.setText(item2.getB2cPname());
			} else {
				holder.productName2.setText("");
			}

			if (!TextUtils.isEmpty(item2.getUnit_price())) {// 商品价格
				holder.actPrice2.setText(String.format(activity.getResources()
						.getString(R.string.renminbi),
						Misc.scale(
								Double.parseDouble(item2.getUnit_price()), 2)));
			} else {
				holder.actPrice2.setText("");
			}
			Misc.setPrice(activity, holder.actPrice2, true);
			if(TextUtils.isEmpty(item2.getDomestic_price()) || TextUtils.isEmpty(item2.getUnit_price())
					|| Double.parseDouble(item2.getDomestic_price()) <= Double.parseDouble(item2.getUnit_price())){
				convertView.findViewById(R.id.grid_item_domestic_price_llyt2).setVisibility(View.INVISIBLE);
			}else{
				convertView.findViewById(R.id.grid_item_domestic_price_llyt2).setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(item2.getDomestic_price())) {// 商品价格
				holder.domesticPrice2.setText(String.format(activity.getResources()
						.getString(R.string.renminbi),
						Misc.scale(Double.parseDouble(item2.getDomestic_price()), 2)));
			} else {
				holder.domesticPrice2.setText("");
			}
			Misc.setPrice(activity, holder.domesticPrice2, false);
			
			if (!TextUtils.isEmpty(item2.getCyid())) {// 国家名称
				holder.countryName2.setText(item2.getCyid());
			} else {
				holder.countryName2.setText("");
			}

			if (!TextUtils.isEmpty(item2.getProStyleDescribe())) {// 物流
				holder.sendsAdd2.setText(item2.getProStyleDescribe());
			} else {
				holder.sendsAdd2.setText("");
			}
		}

		// The listener captures the entry bound now, and each bind installs a new one, so a
		// recycled row opens the product it currently shows.
		holder.layout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ProductDetailsActivity.class);
				intent.putExtra("extra_product_id", item.getPid());
				activity.startActivity(intent);
			}
		});
		
		// Unlike the left listener, this one reads categories.get(index1) at click time, so the
		// list must still hold that index then.
		holder.layout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ProductDetailsActivity.class);
				intent.putExtra("extra_product_id", categories.get(index1).getPid());
				activity.startActivity(intent);
			}
		});
		
		// Both country and shipping layouts are hidden on every bind, though their texts are
		// filled above.
		holder.countrySendLayout1.setVisibility(View.GONE);
		holder.countrySendLayout2.setVisibility(View.GONE);
		
		// The strike line's width copies the price text's width, which is only known after layout.
		// A one-shot global layout listener therefore does the sizing and removes itself on its
		// first call.
		final View line1 = convertView.findViewById(R.id.txt_product_domestic_price_line1);
		final TextView domesticPrice = holder.domesticPrice;
		domesticPrice.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						domesticPrice.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);

						ViewGroup.LayoutParams params = line1.getLayoutParams();
						params.width = domesticPrice.getWidth();
						line1.setLayoutParams(params);
					}
				});
		
		final View line2 = convertView.findViewById(R.id.txt_product_domestic_price_line2);
		final TextView domesticPrice2 = holder.domesticPrice2;
		holder.domesticPrice.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						domesticPrice2.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);

						ViewGroup.LayoutParams params = line2.getLayoutParams();
						params.width = domesticPrice2.getWidth();
						line2.setLayoutParams(params);
					}
				});
		
		return convertView;
	}

	/**
	 * Caches one row's child views so getView skips repeated findViewById calls; fields ending in
	 * 2 belong to the right cell.
	 */
	static class GridViewHolder {
		LinearLayout layout1;
		ImageView promoteIcon;
		ImageViewBean productImage;
		ImageViewBean flag;
		TextView productName;
		TextView actPrice;
		TextView price;
		TextView domesticPrice;
		TextView countryName;
		TextView sendsAdd;
		LinearLayout layout2;
		ImageView promoteIcon2;
		ImageViewBean productImage2;
		ImageViewBean flag2;
		TextView productName2;
		TextView actPrice2;
		TextView domesticPrice2;
		TextView price2;
		TextView countryName2;
		TextView sendsAdd2;
		View horDivide1;
		View horDivide2;
		View horDivide3;
		View verDivide;
		
		RelativeLayout countrySendLayout1;
		RelativeLayout countrySendLayout2;
	}
}
