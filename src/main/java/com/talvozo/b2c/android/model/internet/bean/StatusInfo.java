/*
 * Holds the outer result block that every API reply carries. Reply classes extend it and add their
 * own data, and the request layer reads getResult to decide whether the call succeeded.
 */
package com.talvozo.b2c.android.model.internet.bean;

import com.talvozo.b2c.android.entity.BaseEntity;
import com.talvozo.b2c.android.entity.Result;

/**
 * 接口应答的外层：{"result":{"result":"1","message":""},"data":...}；各应答类继承它并加上自己的 data。
 */
public class StatusInfo extends BaseEntity {

	private Result result;

	public StatusInfo() {
	}

	public StatusInfo(Result result) {
		this.result = result;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}
}
