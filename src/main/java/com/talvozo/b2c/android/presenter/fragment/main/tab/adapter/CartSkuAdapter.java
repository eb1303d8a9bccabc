/*
 * Fills cart rows from a list of CartSkuDTO: product name, quantity as "x N", SKU name, a price
 * and a product image. getView inflates buy_goods_list_item only when there is no recycled row and
 * caches its five views in a CartViewHolder stored in the tag, then binds the data on every call.
 * The price text is built here and then handed to Misc.setPrice. The image URL comes from
 * PictureModel's product-list module before ImageLoaderUtil loads it.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.CartSkuDTO;
import com.talvozo.b2c.android.model.PictureModel;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.imageload.ImageLoaderUtil;
import com.talvozo.b2c.android.utils.imageload.bean.ImageViewBean;
import com.talvozo.b2c.android.utils.imageload.config.TalvozoImagConfig;
import com.talvozo.b2c.android.view.MyTextViewFont;

import java.util.List;

public class CartSkuAdapter extends BaseAdapter {

    /**
     * Kept in each row's tag so the five findViewById lookups run only once per inflated row.
     */
    static class CartViewHolder {
        private TextView nameView;
        private ImageViewBean imageView;
        private TextView priceView;
        private TextView countView;
        private MyTextViewFont skuText;
    }

    private Activity activity;
    /**
     * Held by reference; getCount and getView read it directly, so it must be non-null.
     */
    private List<CartSkuDTO> skus;
    private ListView listView;

    public CartSkuAdapter(Activity activity, List<CartSkuDTO> skus, ListView listView) {
        this.activity = activity;
        this.skus = skus;
        this.listView = listView;
    }

    public int getCount() {
        return skus.size();
    }

    public Object getItem(int position) {
        return skus.get(position);
    }

    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CartViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.buy_goods_list_item, null);
            holder = new CartViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.item_buy_goods_list_name);
            holder.imageView = (ImageViewBean) convertView.findViewById(R.id.image);
            holder.priceView = (TextView) convertView.findViewById(R.id.item_buy_goods_list_amount);
            holder.countView = (TextView) convertView.findViewById(R.id.item_buy_goods_list_count);
            holder.skuText = (MyTextViewFont) convertView.findViewById(R.id.order_single_sku);
            convertView.setTag(holder);
        } else {
            holder = (CartViewHolder) convertView.getTag();
        }

        // Binding runs on every call, so every value left in a recycled row is overwritten.
        CartSkuDTO skuDTO = skus.get(position);
        holder.nameView.setText(skuDTO.getpName());
        // A quantity of 3 shows as "x 3".
        holder.countView.setText("x " + skuDTO.getQty());
        holder.skuText.setText(skuDTO.getSkuName());
        // Both branches show the unit price
        String payTotalPrice = (skuDTO.getSubTotalPrice() == null
                || 0.00 >= skuDTO.getSubTotalPrice().doubleValue()) ?
				Misc.scale(skuDTO.getPrice().doubleValue(), 2) :
				Misc.scale(skuDTO.getPrice().doubleValue(), 2);
        holder.priceView.setText("\u00A5"
                + payTotalPrice);
		// Called after setText, so it gets the view with the finished price text already in place.
		Misc.setPrice(activity, holder.priceView, false);
        // The stored image path becomes a full URL through urlWithHost, with null as its second
        // argument; every row uses the image config from TalvozoImagConfig.getInstance.
        ImageLoaderUtil.loadImage(PictureModel.DisplayModule.ProductList.urlWithHost(skuDTO.getImgUrl(),null), holder.imageView, TalvozoImagConfig.getInstance(activity));

        return convertView;
    }


}
