/*
 * Binds one CategoryInfo per list row: country name, shipping text, product name, unit and
 * domestic prices, a struck-through price and a promotion badge, plus flag and product images.
 * Views are found by id on every bind rather than cached in a holder, and a new row is inflated
 * only when no view is passed in.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.CategoryInfo;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.PictureModel;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.imageload.ImageLoaderUtil;
import com.talvozo.b2c.android.utils.imageload.bean.ImageViewBean;
import com.talvozo.b2c.android.utils.imageload.config.TalvozoImagConfig;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * May be null; getCount and getItem treat null as empty.
	 */
	private List<CategoryInfo> items;

	public CategoryListAdapter(Activity activity, List<CategoryInfo> items) {
		this.activity = activity;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// The position must lie within the list, as there is no bounds check.
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.category_vertical, null);
		}
		// These lookups run on every call, since no holder is kept in the view's tag.
		ImageViewBean ractImage = (ImageViewBean) convertView.findViewById(R.id.product_image);
		ImageViewBean flag = (ImageViewBean) convertView.findViewById(R.id.flag);
		ImageView promote = (ImageView) convertView.findViewById(R.id.promote);
		TextView country = (TextView) convertView.findViewById(R.id.country);
		TextView detail = (TextView) convertView.findViewById(R.id.detail);
		TextView productName = (TextView) convertView.findViewById(R.id.product_name);
		TextView actPrice = (TextView) convertView.findViewById(R.id.price);
		TextView domesticPrice = (TextView) 
				convertView.findViewById(R.id.domestic_price);
		TextView price = (TextView) convertView.findViewById(R.id.home_price_detail);
		
		CategoryInfo item = items.get(position);
		// A null entry is returned without any binding.
		if(item != null){
			// Every text branch sets a value, even an empty one, so a reused row drops the
			// previous entry's text.
			if (!TextUtils.isEmpty(item.getCyid())) {// 国家名称
				country.setText(item.getCyid());
			} else {
				country.setText("");
			}

			if (!TextUtils.isEmpty(item.getProStyleDescribe())) {// 物流
				detail.setText(item.getProStyleDescribe());
			} else {
				detail.setText("");
			}

			if (!TextUtils.isEmpty(item.getHighlightedPname())) {// 商品名称
				productName.setText(Html.fromHtml(item
						.getHighlightedPname()));
			} else if (!TextUtils.isEmpty(item.getB2cPname())) {
				productName.setText(item.getB2cPname());
			} else {
				productName.setText("");
			}

			// A non-empty unit price must parse as a double, or NumberFormatException stops the
			// bind.
			if (!TextUtils.isEmpty(item.getUnit_price())) {// 商品价格
				actPrice.setText(String.format(activity.getResources()
						.getString(R.string.renminbi),
						Misc.scale(Double.parseDouble(item.getUnit_price()), 2)));
			} else {
				actPrice.setText("");
			}
			Misc.setPrice(activity, actPrice, true);
			// The domestic price block is INVISIBLE when either price is empty or the domestic
			// price is not above the unit price. A non-empty string must hold a number.
			if(TextUtils.isEmpty(item.getDomestic_price()) || TextUtils.isEmpty(item.getUnit_price())
					|| Double.parseDouble(item.getDomestic_price()) <= Double.parseDouble(item.getUnit_price())){
				convertView.findViewById(R.id.list_item_domestic_price_llyt2).setVisibility(View.INVISIBLE);
			}else{
				convertView.findViewById(R.id.list_item_domestic_price_llyt2).setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(item.getDomestic_price())) {// 商品价格
				domesticPrice.setText(String.format(activity.getResources()
						.getString(R.string.renminbi),
						Misc.scale(Double.parseDouble(item.getDomestic_price()), 2)));
			} else {
				domesticPrice.setText("");
			}
			Misc.setPrice(activity, domesticPrice, false);
			
			// setFlags replaces the paint's flags with strike-through alone, drawing a line
			// through the price text.
			price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
			
			// The struck-through view shows the same domestic price as domesticPrice, formatted
			// the same way.
			if (!TextUtils.isEmpty(item.getDomestic_price())) {// 商品价格
				price.setText(String.format(activity.getResources()
						.getString(R.string.renminbi),
						Misc.scale(Double.parseDouble(item.getDomestic_price()), 2)));
			} else {
				price.setText("");
			}
			Misc.setPrice(activity, price, false);
			
			String promotion = item.getPromotion();
			// Only the promotion string "10" shows the badge and struck price. Otherwise both go
			// GONE and, unlike the grid's badge, free their space.
			if(promotion != null && promotion.equals("10")){
				promote.setVisibility(View.VISIBLE);
				price.setVisibility(View.VISIBLE);
			}else{
				promote.setVisibility(View.GONE);
				price.setVisibility(View.GONE);
			}
			
			// Concatenation turns the supply value into text for OrderModel.findSupplyType, whose
			// result goes into both image URLs.
			String supply = item.getB2csupply() + "";
			
			// 国家图标
			ImageLoaderUtil.loadImage(
					PictureModel.DisplayModule.CountryIcon.urlWithHost(
							item.getCountryImg(), OrderModel
									.findSupplyType(supply)), flag,
					TalvozoImagConfig.getCircleConfigInstance(activity));
			
			// 商品图标
			ImageLoaderUtil.loadImage(
					PictureModel.DisplayModule.ProductList.urlWithHost(item.getImageurl(),
							OrderModel.findSupplyType(supply)),
					ractImage, TalvozoImagConfig.getInstance(activity));
		}
		return convertView;
	}

}
