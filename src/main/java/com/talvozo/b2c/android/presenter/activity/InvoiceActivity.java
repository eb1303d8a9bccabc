/*
 * Shows a screen with the base activity's title bar turned on and titled with the invoice string,
 * and adds no other content.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.os.Bundle;

import com.talvozo.b2c.android.R;

public class InvoiceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(true);
        setTitleResId(R.string.invoice_title_content);
    }
}
