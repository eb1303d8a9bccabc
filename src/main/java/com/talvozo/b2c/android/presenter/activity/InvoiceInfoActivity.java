/*
 * Shows the two invoice types, personal and company, as a single-choice list: onCreate calls
 * initView, which builds the labels from string resources and binds them to the list through an
 * InvoiceDownAdapter.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.InvoiceDownAdapter;

public class InvoiceInfoActivity extends BaseActivity {
	private String[] invoiceTypes;
	private ListView listView;
	private InvoiceDownAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("InvoiceInfoActivity","onCreate");
		initView();
	}

	private void initView() {
		// Resources are only available once the activity is attached
		invoiceTypes = new String[]{getString(R.string.personal_hint), getString(R.string.company)};
		Log.i("htp","beans.size:"+invoiceTypes.length);
		listView = (ListView) findViewById(R.id.listView1);
		adapter = new InvoiceDownAdapter(this,invoiceTypes);
		listView.setAdapter(adapter);
		// Single-choice mode keeps at most one row checked, so only one invoice type can be picked
		// at a time.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

}
