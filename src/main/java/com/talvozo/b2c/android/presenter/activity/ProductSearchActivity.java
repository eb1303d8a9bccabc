/*
 * Takes a product keyword from the user. On the keyboard's search action it opens
 * ProductSortActivity with that keyword as the "keyword" extra and closes itself. An empty entry
 * shows a hint toast instead.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.ClearEditText;

/**
 * 
 * @ClassName: ProductSearchActivity
 * @Description: 商品搜索页面
 * 
 */
public class ProductSearchActivity extends BaseActivity {
	private ClearEditText searchEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(true);
		setTitleText(getString(R.string.product_search_title));
		searchEditText = (ClearEditText) findViewById(R.id.product_search_et);
		//点击软键盘的搜索按钮
		searchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Returns true only for the search action, consuming it; any other action
						// returns false and keeps its default handling.
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// Trimmed first, so input of only spaces counts as empty and gets the
							// hint toast.
							String productname = searchEditText.getText().toString().trim();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							// The keyboard is hidden before either branch, so it is down for both
							// the toast and the next screen.
							imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
							if(!TextUtils.isEmpty(productname)){
								Intent intent = new Intent(ProductSearchActivity.this, ProductSortActivity.class);
								intent.putExtra("keyword", productname);
								startActivity(intent);
								// Finishing removes the search page from the back stack, so going
								// back from the results skips it.
								finish();
							}else{
								ToastUtil.showToastShort(ProductSearchActivity.this, R.string.input_product_name_hint);
							}
							handled = true;
						}
						return handled;
					}
				});
	}
}
