/*
 * Extends StatusInfo without adding fields; one constructor forwards a Result to the superclass.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

public class FastRegisterResponse extends StatusInfo {

	public FastRegisterResponse(Result result) {
		super(result);
	}

	public FastRegisterResponse() {	}
}
