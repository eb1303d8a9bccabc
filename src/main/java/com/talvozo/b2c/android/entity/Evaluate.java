/*
 * Summarises a product's reviews as a total count and a list of Comment entries; the two are set
 * independently, so nothing here keeps the count equal to the list size.
 */
package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * 商品评价概要
 */
public class Evaluate extends BaseEntity {
	private int totalComments;
	private List<Comment> comments;

	public int getTotalComments() {
		return totalComments;
	}

	public void setTotalComments(int totalComments) {
		this.totalComments = totalComments;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
}
