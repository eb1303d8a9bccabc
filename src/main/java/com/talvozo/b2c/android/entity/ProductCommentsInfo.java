/*
 * Holds one page of product reviews together with the count and ratio for each of the good, ok and
 * bad groups; ProductCommentsResponse wraps it as its data. Each value is stored as given, and
 * nothing here recomputes a ratio from the counts.
 */
package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * 商品评价列表与好评率
 */
public class ProductCommentsInfo extends BaseEntity {
	private int totalCount;
	private int goodCount;
	private int okCount;
	private int badCount;
	/**
	 * The ratios are ints, so any fraction is lost, and the setters do not check that they match
	 * the counts or add up to a whole.
	 */
	private int goodRatio;
	private int okRatio;
	private int badRatio;
	private List<ProductComment> comments;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getGoodCount() {
		return goodCount;
	}

	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}

	public int getOkCount() {
		return okCount;
	}

	public void setOkCount(int okCount) {
		this.okCount = okCount;
	}

	public int getBadCount() {
		return badCount;
	}

	public void setBadCount(int badCount) {
		this.badCount = badCount;
	}

	public int getGoodRatio() {
		return goodRatio;
	}

	public void setGoodRatio(int goodRatio) {
		this.goodRatio = goodRatio;
	}

	public int getOkRatio() {
		return okRatio;
	}

	public void setOkRatio(int okRatio) {
		this.okRatio = okRatio;
	}

	public int getBadRatio() {
		return badRatio;
	}

	public void setBadRatio(int badRatio) {
		this.badRatio = badRatio;
	}

	public List<ProductComment> getComments() {
		return comments;
	}

	public void setComments(List<ProductComment> comments) {
		this.comments = comments;
	}
}
