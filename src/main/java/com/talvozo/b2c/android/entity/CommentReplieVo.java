/*
 * Holds one reply to a review, shaped like CommentAddTo: the reply text plus a long date that
 * stays 0 until set.
 */
package com.talvozo.b2c.android.entity;

/**
 * 评价回复
 */
public class CommentReplieVo extends BaseEntity {
	private String context;
	private long date;

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
