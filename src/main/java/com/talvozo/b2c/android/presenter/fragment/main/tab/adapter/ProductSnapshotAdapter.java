/*
 * Adapts product snapshots to the shared product row by turning each one into the five strings
 * ProductAdapter reads.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import android.content.Context;

import com.talvozo.b2c.android.entity.ProductSnapshot;

import java.math.BigDecimal;
import java.util.List;

public class ProductSnapshotAdapter extends ProductAdapter<ProductSnapshot>{
	@Override
	public String[] getProductFields(ProductSnapshot p) {
		
		return toFields(p);
	}
	
	public ProductSnapshotAdapter(Context context, List<ProductSnapshot> list, int imageSize) {
		
		super(context, list, imageSize);
	}

	/**
	 * Builds the array in ProductAdapter's order, using BigDecimal strings for prices. Example: a
	 * null promotion price with a unit price of 59.90 gives fields[3] "59.90". Unit and domestic
	 * prices must be non-null when read, or toString throws NullPointerException.
	 */
	public String[] toFields(ProductSnapshot snapshot) {
		
		String[] fields = new String[5];
		fields[0] = snapshot.getImageurl();
		fields[1] = snapshot.getB2csupply();
		fields[2] = snapshot.getB2cPname();
		// Prefer the promotion price, fall back to the unit price
		BigDecimal promotionPrice = snapshot.getPromotion_price();
		fields[3] = promotionPrice == null ? snapshot.getUnit_price().toString() : promotionPrice.toString();
		fields[4] = snapshot.getDomestic_price().toString();
		return fields;
	}

}
