/*
 * Holds one second-level category entry, pairing a CdInfo with a local selection flag that stays
 * false until set.
 */
package com.talvozo.b2c.android.entity;

/**
 * 二级类目项
 */
public class CdSecondItem extends BaseEntity {
	private CdInfo cdInfo;
	private boolean isSelect;

	public CdInfo getCdInfo() {
		return cdInfo;
	}

	public void setCdInfo(CdInfo cdInfo) {
		this.cdInfo = cdInfo;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
