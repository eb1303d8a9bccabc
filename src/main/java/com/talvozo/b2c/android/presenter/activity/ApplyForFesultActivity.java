/*
 * Result screen for an exchange-goods application: it sets the title from
 * string_apply_exchange_goods and shows the application number passed in the "data" intent extra.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.talvozo.b2c.android.R;

public class ApplyForFesultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(true);
        setTitleText(getResources().getString(R.string.string_apply_exchange_goods));

        initView();
    }

    private void initView(){
        Intent intent = getIntent();
        // Null when the extra is absent; the text view then shows no number.
        String apply_num = intent.getStringExtra("data");
        TextView appleTextView = (TextView)findViewById(R.id.apply_order_number_tv);
        appleTextView.setText(apply_num);
    }
}
