/*
 * Shows an order's progress messages in a list. The Serializable "msg" intent extra is passed
 * straight to OrderProgressAdapter, under a title bar set to the order status text.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.view.widget.adapter.OrderProgressAdapter;

import java.util.List;

public class OrderProgressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(true);
        setTitleText(getString(R.string.order_status));

        ListView listView = (ListView) findViewById(R.id.lv_progress);
        // The list is unchecked and raw, and it is null when the extra is missing.
        List msgList = (List) getIntent().getSerializableExtra("msg");
        OrderProgressAdapter adapter = new OrderProgressAdapter(this, msgList);
        listView.setAdapter(adapter);

    }
}
