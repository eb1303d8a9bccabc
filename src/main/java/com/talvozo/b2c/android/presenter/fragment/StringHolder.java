/*
 * Holds a single string value, exposed read-only through getValue.
 */
package com.talvozo.b2c.android.presenter.fragment;

public class StringHolder {

	private String value;

	public String getValue() {
		return value;
	}
}
