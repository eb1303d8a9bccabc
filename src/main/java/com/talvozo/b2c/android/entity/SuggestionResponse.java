/*
 * Reply of the search suggestion request. data is declared as ArrayList rather than List, so
 * anyone calling the setter must pass an ArrayList.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

import java.util.ArrayList;

/**
 * 搜索联想返回对象
 */
public class SuggestionResponse extends StatusInfo {
	private ArrayList<SuggestionInfo> data;

	public ArrayList<SuggestionInfo> getData() {
		return data;
	}

	public void setData(ArrayList<SuggestionInfo> data) {
		this.data = data;
	}
}
