/*
 * Holds one private string value, exposed only through a read-only getter.
 */
package com.talvozo.b2c.android.presenter.fragment;

public class TextHolder {

    private String value;

    public String getValue() {
        return value;
    }


}
