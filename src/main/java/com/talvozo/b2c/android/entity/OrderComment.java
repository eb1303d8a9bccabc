/*
 * Holds one review written on an order item, with its replies, an optional follow-up, the order
 * item it belongs to and the reviewer. Two nested types carry the order link and the reviewer
 * data, each extending BaseEntity like the outer class. The star level and reply count are
 * strings, so they must be parsed before any arithmetic or comparison.
 */
package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * 订单商品的评价
 */
public class OrderComment extends BaseEntity {
	private String context;
	/**
	 * Primitive long, reading 0 when never set.
	 */
	private long date;
	/**
	 * 评价星级
	 */
	private String level;
	/**
	 * Set apart from replies, so it need not equal replies.size().
	 */
	private String repliesCount;
	private List<CommentReplieVo> replies;
	/**
	 * Null when no follow-up review has been set.
	 */
	private CommentAddTo commentAddTo;
	private CommentOrderInfo orderInfo;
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

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getRepliesCount() {
		return repliesCount;
	}

	public void setRepliesCount(String repliesCount) {
		this.repliesCount = repliesCount;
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

	public CommentOrderInfo getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(CommentOrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

	public Commenter getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(Commenter userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * 评价所属的订单商品
	 */
	public static class CommentOrderInfo extends BaseEntity {
		/**
		 * Both ids are strings here, including skuId, which OrderPromoteRelationDTO keeps as a
		 * Long.
		 */
		private String skuId;
		private String commentid;

		public String getSkuId() {
			return skuId;
		}

		public void setSkuId(String skuId) {
			this.skuId = skuId;
		}

		public String getCommentid() {
			return commentid;
		}

		public void setCommentid(String commentid) {
			this.commentid = commentid;
		}
	}

	/**
	 * 评价人
	 */
	public static class Commenter extends BaseEntity {
		/**
		 * "1" 匿名，"0" 不匿名
		 */
		private String isAnonymity;

		/**
		 * Returns the raw string flag; test it with "1".equals(...) so that null counts as not
		 * anonymous.
		 */
		public String getIsAnonymity() {
			return isAnonymity;
		}

		public void setIsAnonymity(String isAnonymity) {
			this.isAnonymity = isAnonymity;
		}
	}
}
