/*
 * Holds five String fields of one comment. The accessors store and return values unchanged, with
 * no validation, so null or empty values pass straight through. Extending BaseEntity makes it
 * Serializable.
 */
package com.talvozo.b2c.android.entity;

public class CommentInfo extends BaseEntity {
    private String context;//评价内容
    /**
     * The star rating is kept as text, not a number, and no range is enforced here.
     */
    private String leve;//评价星级
    private String commentId;//评价id
    private String pId;
    private String skuId;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setLeve(String leve) {
        this.leve = leve;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getContext() {
        return context;
    }

    public String getLeve() {
        return leve;
    }

    public String getpId() {
        return pId;
    }

    public String getSkuId() {
        return skuId;
    }
}
