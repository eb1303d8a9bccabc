/*
 * Drives the search screen. Typing in the input fetches suggestions from SuggestionModel into a
 * list, while hot searches, search history and recommended products sit in three fragments.
 * Pressing the keyboard action key or tapping a suggestion saves the keyword to history in shared
 * preferences and opens ProductSortActivity with it as the "keyword" extra. The suggestion list
 * and the empty layout swap visibility: the list shows while there is text and suggestions, and
 * the empty layout shows when the input is empty or no suggestion comes back.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.SuggestionInfo;
import com.talvozo.b2c.android.entity.SuggestionResponse;
import com.talvozo.b2c.android.model.SearchHotModel;
import com.talvozo.b2c.android.model.SuggestionModel;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.presenter.fragment.RecommendProductFragment;
import com.talvozo.b2c.android.presenter.fragment.SearchFragmentHistory;
import com.talvozo.b2c.android.presenter.fragment.SearchFragmentHot;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.SuggestionAdapter;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.MyTextViewFont;
import com.talvozo.b2c.android.view.WrapList;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener,
		SuggestionModel.SuggestionCallback {
	/*
	 * 搜索页面
	 */

	private MyTextViewFont cancelButton;
	private Fragment hotFragment;
	private Fragment historyFragment;
	private Fragment recommendFragment;//推荐列表
	private EditText searchInput;
	private WrapList searchingList;
	private ArrayList<SuggestionInfo> suggestions;
	private SuggestionAdapter suggestionAdapter;
	private String keyword;
	/**
	 * The list is static and rebuilt from shared preferences on each saveSearchHistory call, so it
	 * holds only the list from the latest save.
	 */
	private static ArrayList<String> historyKeywords;
	private LinearLayout emptyLayout;//空的布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Looking the fragments up first lets a recreated activity reuse the ones the fragment
		// manager restored instead of adding second copies.
		hotFragment = getSupportFragmentManager().findFragmentById(R.id.search_container);
		historyFragment = getSupportFragmentManager().findFragmentById(R.id.search_container_history);
		recommendFragment = getSupportFragmentManager().findFragmentById(R.id.search_recommend);
		initView();
	}

	private void initView() {
		addHotFragment();
		addHistoryFragment();
		addRecommendFragment();
		searchInput = (EditText) findViewById(R.id.search_input);
		searchInput.addTextChangedListener(this);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Every editor action id is handled the same way. The text is trimmed first, so
				// input made only of spaces counts as empty.
				keyword = searchInput.getText().toString().trim();

				InputMethodManager inputManager = (InputMethodManager) SearchActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

				if (keyword == null || keyword.equals("")) {
					ToastUtil.showToastShort(SearchActivity.this,
							R.string.input_product_name_hint);
				} else {
					saveSearchHistory(keyword);

					Intent intent = new Intent(SearchActivity.this, ProductSortActivity.class);
					intent.putExtra("keyword", keyword);
					SearchActivity.this.startActivity(intent);
				}
				// True is returned for empty input as well, so the event is always consumed here.
				return true;
			}
		});
		cancelButton = (MyTextViewFont) findViewById(R.id.search_cancel);
		cancelButton.setOnClickListener(this);
		emptyLayout = (LinearLayout)findViewById(R.id.ff_layout);
		searchingList = (WrapList) findViewById(R.id.searching_list);
		searchingList.setVisibility(View.GONE);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each change that leaves text starts a new suggestion request, whose result arrives in
		// onSuggestionLoaded or onNetworkError.
		keyword = searchInput.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			searchingList.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			SuggestionModel suggestionModel = new SuggestionModel();
			suggestionModel.loadSuggestions(keyword, this);
			searchingList.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// TextWatcher calls this before afterTextChanged, so the list visibility is set here and
		// then set again there.
		String content = searchInput.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			searchingList.setVisibility(View.GONE);
		} else {
			searchingList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cancel:
			this.finish();
			break;
		}
	}

	@Override
	public void onSuggestionLoaded(SuggestionResponse response) {
		// Each response replaces this list, and onItemClick indexes into it by position, so clicks
		// read from the latest response.
		suggestions = response.getData();
		if (suggestions.size() == 0){
			searchingList.setAdapter(null);
			searchingList.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}else {
			searchingList.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			suggestionAdapter = new SuggestionAdapter(this, suggestions);
			searchingList.setAdapter(suggestionAdapter);
			searchingList.setOnItemClickListener(this);
		}
	}

	@Override
	public void onNetworkError(HttpResponseException error) {
		ToastUtil.showToastShort(this, R.string.network_not_available);
	}

	/**
	 * History is stored as one string under key "history" in the "history_search" preferences,
	 * with each entry followed by a comma. A saved keyword moves to the end: with "a,b,c," stored,
	 * saving "b" writes "a,c,b,".
	 */
	public static void saveSearchHistory(String keyword) {
		String key = "history_search";
		String keykey = "history";
		String history = SharedPreferencesUtil.getSharedPreferences(key,
				keykey, "");
		String[] historys = history.split(",");
		historyKeywords = new ArrayList<String>();
		// Empty pieces are skipped, so an empty stored string yields an empty list.
		for (int i = 0; i < historys.length; i++) {
			if (historys[i] == null || "".equals(historys[i]))
				continue;
			historyKeywords.add(historys[i]);
		}
		int j = historyKeywords.size();
		// Below ten entries, a matching entry is removed and the keyword is appended. With more
		// than ten stored entries both branches are skipped and the list is written back
		// unchanged.
		if (j < 10) {
			for (int i = 0; i < historyKeywords.size(); i++) {
				if (historyKeywords.get(i).equals(keyword)) {
					historyKeywords.remove(i);
				}
			}
			historyKeywords.add(keyword);
		} else if (j == 10) {
			for (int i = 0; i < historyKeywords.size(); i++) {
				if (historyKeywords.get(i).equals(keyword)) {
					historyKeywords.remove(i);
				}
			}
			// At ten entries, removing a duplicate already makes room. Otherwise the oldest entry
			// at index 0 is dropped, so the list stays at ten.
			if (historyKeywords.size() == 10) {
				historyKeywords.remove(0);
			}
			historyKeywords.add(keyword);
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < historyKeywords.size(); i++) {
			sb.append(historyKeywords.get(i) + ",");
		}
		SharedPreferencesUtil.setSharedPreferences(key, keykey,
				sb.toString());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		InputMethodManager inputManager = (InputMethodManager) SearchActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		searchingList.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		// The keyword comes from the clicked suggestion and is handled like a typed search.
		saveSearchHistory(suggestions.get(position).getKeyword());
		Intent intent = new Intent(this, ProductSortActivity.class);
		intent.putExtra("keyword", suggestions.get(position).getKeyword());
		startActivity(intent);
	}

	/**
	 * 热门搜索的fragment
	 */
	private Fragment addHotFragment() {
		// The fragment is added only when onCreate found none in the container.
		if (hotFragment == null) {
			hotFragment = new SearchFragmentHot(this);
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			t.add(R.id.search_container, hotFragment);
			t.commit();
		}
		return hotFragment;
	}

	/**
	 * 历史搜索的fragment
	 */
	private Fragment addHistoryFragment() {
		if (historyFragment == null) {
			historyFragment = new SearchFragmentHistory();
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			t.add(R.id.search_container_history, historyFragment);
			t.commit();
		}
		return historyFragment;
	}

	/**
	 * 搜索模块的的 推荐商品列表
     */
	private Fragment addRecommendFragment() {
		if (this.recommendFragment == null) {
			// Asks the fragment for recommendations of the SEARCH_RESULT type.
			this.recommendFragment = new RecommendProductFragment(SearchHotModel.RecommendProductType.SEARCH_RESULT);
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			t.add(R.id.search_recommend, this.recommendFragment);
			t.commit();
		}
		return this.recommendFragment;
	}
}
