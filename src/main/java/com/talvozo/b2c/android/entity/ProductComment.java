/*
 * Holds one product review: its text, a long time value, an int level, the replies, a CommentAddTo
 * and the reviewer, whose nested Commenter type exposes only a user name. ProductCommentsInfo
 * carries a list of these.
 */
package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * 商品评价
 */
public class ProductComment extends BaseEntity {
	private String context;
	/**
	 * Defaults to 0 when never set, so a 0 should not be shown as a real date.
	 */
	private long date;
	/**
	 * Defaults to 0 when unset, and the setter enforces no range.
	 */
	private int level;
	private List<CommentReplieVo> replies;
	private CommentAddTo commentAddTo;
	private Commenter userInfo;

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

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public List<CommentReplieVo> getReplies() {
		return replies;
	}

	public void setReplies(List<CommentReplieVo> replies) {
		this.replies = replies;
	}

	public CommentAddTo getCommentAddTo() {
		return commentAddTo;
	}

	public void setCommentAddTo(CommentAddTo commentAddTo) {
		this.commentAddTo = commentAddTo;
	}

	public Commenter getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(Commenter userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * 评价人
	 */
	public static class Commenter extends BaseEntity {
		private String userName;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}
	}
}
