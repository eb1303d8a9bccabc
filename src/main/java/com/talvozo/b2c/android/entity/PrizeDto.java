/*
 * Serializable value object for one prize. Every String setter except setPrizeId trims its
 * argument and passes null through unchanged, so stored text carries no leading or trailing
 * whitespace. prizeId and number are stored exactly as given.
 */
package com.talvozo.b2c.android.entity;

public class PrizeDto extends BaseEntity {
	/**
	 * Fixed serialization version; changing it stops previously serialized instances from
	 * deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private String prizeId;

    private String level;

    private String title;

    private String content;

    /**
     * A primitive long, so it reads 0 until setNumber is called.
     */
    private long number;
    //状态0 未开始，1进行中，2已结束
    private String status;

    private String prizeImg;
    //类型：1拍一拍，2奖中奖
    private String type;
    
	public String getPrizeId() {
		return prizeId;
	}

	public void setPrizeId(String prizeId) {
		this.prizeId = prizeId;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level == null ? null : level.trim();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title == null ? null : title.trim();
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content == null ? null : content.trim();
	}

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * A value like " 1 " is stored as "1", so it can match the status codes listed on the field
	 * exactly.
	 */
	public void setStatus(String status) {
		this.status = status == null ? null : status.trim();
	}

	public String getPrizeImg() {
		return prizeImg;
	}

	public void setPrizeImg(String prizeImg) {
		this.prizeImg = prizeImg == null ? null : prizeImg.trim();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type == null ? null : type.trim();
	}
    
}
