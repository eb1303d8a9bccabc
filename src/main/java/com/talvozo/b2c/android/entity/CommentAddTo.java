/*
 * Holds a follow-up review: its text and a date stored as a primitive long, which reads 0 if never
 * set.
 */
package com.talvozo.b2c.android.entity;

/**
 * 追加评价
 */
public class CommentAddTo extends BaseEntity {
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
