/*
 * Binds product rows for any item type: image, name, current price and a struck-through domestic
 * price. Subclasses only turn an item into five strings through getProductFields. getView reuses a
 * holder kept in the row's tag and makes the image square at imageSize. It loads the image from a
 * URL built from the path and supply type, and formats both prices with the renminbi string. The
 * domestic price box shows only when that price is higher than the current one, and the strike
 * line is sized to the price text after layout.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.PictureModel;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.imageload.ImageLoaderUtil;
import com.talvozo.b2c.android.utils.imageload.bean.ImageViewBean;
import com.talvozo.b2c.android.utils.imageload.config.TalvozoImagConfig;
import com.talvozo.b2c.android.view.MyTextViewFont;

import java.util.List;

abstract public class ProductAdapter<T> extends BaseAdapter{
public Context context;
	
	/**
	 * Returns image url, supply type, name, current price and domestic price of the item.
	 */
	public abstract String[] getProductFields(T p);

	private List<T> list;
	
	/**
	 * Side length in pixels, given to the square product image on every bind.
	 */
	private int imageSize = 0;
	
	public ProductAdapter(Context context, List<T> list, int imageSize) {
		
		this.context = context;
		this.list = list;
		this.imageSize = imageSize;
	}
	
	public int getCount() {
		
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	public Object getItem(int position) {
		
		return list.get(position);
	}

	public long getItemId(int position) {
		
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ProductViewHolder holder = null;
		
		if (convertView == null) {
			
			holder = new ProductViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.recommend_product_lv_item, null);
			
			holder.productImage = (ImageViewBean)convertView.findViewById(R.id.grid_item_product_image);
			holder.nameText = (MyTextViewFont)convertView.findViewById(R.id.grid_item_product_name);
			holder.actPriceText = (MyTextViewFont)convertView.findViewById(R.id.grid_item_act_price);
			holder.domesticPriceLayout = (LinearLayout)convertView.findViewById(R.id.grid_item_domestic_price_llyt);
			holder.domesticPriceText = (MyTextViewFont)convertView.findViewById(R.id.grid_item_domestic_price);
			holder.domesticPriceLine = convertView.findViewById(R.id.txt_product_domestic_price_line1);
			
			convertView.setTag(holder);
		}else {
			
			holder = (ProductViewHolder)convertView.getTag();
		}
		
		// The cast needs the image's parent to be a RelativeLayout. Width and height are reset on
		// every bind, including for recycled rows.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.productImage.getLayoutParams();
		lp.width = imageSize;
		lp.height = imageSize;
		holder.productImage.setLayoutParams(lp);
		
		T p = (T)list.get(position);
		// Index order is 0 image path, 1 supply type, 2 name, 3 current price and 4 domestic
		// price. The array needs at least five entries.
		String[] fields = getProductFields(p);
		
		// The supply type string goes through OrderModel.findSupplyType and is passed with the
		// image path to urlWithHost.
		String imageUrl = PictureModel.DisplayModule.ProductList.urlWithHost(
				fields[0], OrderModel.findSupplyType(fields[1]));
		ImageLoaderUtil.loadImage(imageUrl, holder.productImage, TalvozoImagConfig.getInstance(context));
		
		if (!TextUtils.isEmpty(fields[2])) {
			
			holder.nameText.setText(fields[2]);
		}else {
			
			holder.nameText.setText("");
		}
		
		// A non-empty price must parse as a double, or parseDouble throws NumberFormatException.
		// The value passes through Misc.scale with 2 and then into the renminbi format string.
		if (!TextUtils.isEmpty(fields[3])) {
			
			holder.actPriceText.setText(String.format(context.getResources().getString(R.string.renminbi), Misc.scale(Double.parseDouble(fields[3]), 2)));
		}else {
			
			holder.actPriceText.setText("");
		}
		
		Misc.setRecommendPrice(context, holder.actPriceText, true);
		
		// An empty current or domestic price hides the domestic price box. The domestic price is
		// shown only when it is strictly greater than the current price. INVISIBLE keeps the box's
		// space, so the row layout does not shift.
		if (TextUtils.isEmpty(fields[4]) || TextUtils.isEmpty(fields[3])
				|| Double.parseDouble(fields[4]) <= Double.parseDouble(fields[3])) {
			
			// Example: a current price of 99 with a domestic price of 120 shows the box, while a
			// domestic price of 99 or 80 hides it.
			holder.domesticPriceLayout.setVisibility(View.INVISIBLE);
		} else {
			
			holder.domesticPriceLayout.setVisibility(View.VISIBLE);
		}
		
		// The text is set even while the box is hidden, so a recycled row never keeps an old
		// price.
		if (!TextUtils.isEmpty(fields[4])) {
			
			holder.domesticPriceText.setText(String.format(context.getResources().getString(R.string.renminbi), 
					Misc.scale(Double.parseDouble(fields[4]), 2)));
		} else {
			
			holder.domesticPriceText.setText("");
		}
		Misc.setRecommendPrice(context, holder.domesticPriceText, false);
		// Match the strike-through line's width to the domestic price text once it is laid out
		final View line = (View) convertView.findViewById(R.id.txt_product_domestic_price_line1);
		final TextView priceText = holder.domesticPriceText;
		// Each bind adds a new one-shot listener, which copies the width once after the next
		// layout pass.
		priceText.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// Removing the listener first stops it from running again on every later
						// layout of the row.
						priceText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						ViewGroup.LayoutParams lp = line.getLayoutParams();
						lp.width = priceText.getWidth();
						line.setLayoutParams(lp);						
					}
				});

		return convertView;
	}
	
	/**
	 * Stored as the row's tag, so nothing else may use that tag.
	 */
	class ProductViewHolder {
		ImageViewBean productImage;
		MyTextViewFont nameText;
		MyTextViewFont actPriceText;
		LinearLayout domesticPriceLayout;
		MyTextViewFont domesticPriceText;
		View domesticPriceLine;
	}
}
