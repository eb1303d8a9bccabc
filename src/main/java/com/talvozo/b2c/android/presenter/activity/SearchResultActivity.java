/*
 * Shows product search results in one activity whose container holds three stacked tab fragments:
 * the paged result list, the hot-and-history view and the keyword suggestion list. A search starts
 * from the intent extras, from the typed keyword, from a tapped suggestion or from a route
 * returned by the filter screen. Each request goes to a model that calls back into this class, and
 * those callbacks fill the shared products list and the hits count, then show the result tab.
 * pageIndex, route and isKeywordSearch are shared state: they pick what the next pull-down or
 * pull-up request sends, and each new search resets pageIndex to 1.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.CategoryInfo;
import com.talvozo.b2c.android.entity.CategoryListResponse;
import com.talvozo.b2c.android.entity.ScreenResponse;
import com.talvozo.b2c.android.entity.SuggestionInfo;
import com.talvozo.b2c.android.entity.SuggestionResponse;
import com.talvozo.b2c.android.model.ProductSearchModel;
import com.talvozo.b2c.android.model.RouteProductModel;
import com.talvozo.b2c.android.model.SuggestionModel;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.presenter.fragment.HotAndHistoryFragment;
import com.talvozo.b2c.android.presenter.fragment.SearchResultListFragment;
import com.talvozo.b2c.android.presenter.fragment.SuggestListFragment;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.CategoryListAdapter;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.SuggestionAdapter;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.ClearEditText;
import com.talvozo.b2c.android.view.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends com.talvozo.b2c.android.presenter.activity.BaseActivity implements
		TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
		ProductSearchModel.ProductSearchListener,
		RouteProductModel.RouteProductListener, SuggestionModel.SuggestionCallback {
	/**
	 * Tab ids read by getCurrentFragment and switchTab; currentTab starts at 1, so the result tab
	 * is created first.
	 */
	private static final int SEARCH_RESULT_TAB = 1;
	private static final int HOT_AND_HISTORY_TAB = 2;
	private static final int SUGGESTION_TAB = 3;
	private LinearLayout emptyView;
	private TextView emptyText;
	private PullToRefreshListView resultList;
	private SuggestionAdapter suggestionAdapter;
	private CategoryListAdapter resultAdapter;
	private ClearEditText searchInput;
	private Button searchButton;
	private ImageView backToTopButton;
	private TextView pageText;
	private ListView suggestList;
	private String message;
	private String buttonText;
	private String pid;
	private String searchFrom;
	private String searchValue;
	private String keyword;
	private String route;
	/**
	 * Backing list of the result adapter; it is cleared and refilled in place rather than
	 * replaced, so every adapter built over it sees the current rows.
	 */
	private List<CategoryInfo> products = new ArrayList<CategoryInfo>();
	private ArrayList<SuggestionInfo> suggestions;
	/**
	 * Total match count from the last response; pull-up only loads more while fewer rows than this
	 * are shown, and pageCount is derived from it.
	 */
	private int hits;
	/**
	 * Next page number to request: set to 1 before any new search or pull-down, and raised by one
	 * after each response that carries items.
	 */
	private int pageIndex = 1;
	private ProductSearchModel productSearchModel = new ProductSearchModel();
	private Bundle returnExtras;
	/**
	 * Static flag that chooses the source for pull refreshes: true sends a keyword or intent
	 * search through ProductSearchModel, false reloads route through RouteProductModel;
	 * onScreenLoaded sets it false.
	 */
	public static boolean isKeywordSearch = true;
	private LoadingDialog loadingDialog;
	private int currentTab = 1;
	private SearchResultListFragment resultFragment;
	private HotAndHistoryFragment hotAndHistoryFragment;
	private SuggestListFragment suggestFragment;
	private View hotView, resultView, suggestView;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Number of pages at ten rows each, rounded up, for the page indicator; for example 25 hits
	 * gives 3.
	 */
	private int pageCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs' fragments are handed their views by this activity, which the fragment manager
		// cannot restore; so they are not restored, and the tabs are built anew.
		super.onCreate(null);
		// initView runs first because the intent handling below writes into searchInput, which
		// initView sets.
		initView();
		// search_from names both the kind of search and the extra key that holds its value; with
		// no such extra, nothing is loaded and the dialog is not shown.
		searchFrom = getIntent().getStringExtra("search_from");
		loadingDialog = new LoadingDialog(this);
		if (searchFrom != null) {
			searchValue = getIntent().getStringExtra(searchFrom);
			// searchValue keeps the "017-" prefix, so the stored route, the first search and the
			// pull refreshes all send the same category.
			if (searchFrom.equals("cdid")) {
				searchValue = "017-" + searchValue;
				// For example, search_from "cdid" with value "5" gives searchValue "017-5" and
				// route "cdid=017-5", which the filter screen receives later.
				route = searchFrom + "=" + searchValue;
				productSearchModel.search(searchFrom, searchValue,
						pageIndex, this);
			} else {
				route = searchFrom + "=" + searchValue;
				if (searchFrom.equals("keyword")) {
					searchInput.setText(searchValue);
				} else {
					// Non-keyword sources store their value in preferences; onDestroy and each new
					// keyword search clear it again.
					SharedPreferencesUtil.setSharedPreferences(
							"talvozo_search_share_prefs", "talvozo_country",
							searchValue);
				}
				productSearchModel.search(searchFrom, searchValue, pageIndex,
						this);
			}
			// The dialog is dismissed in onProductsLoaded or onProductsError.
			loadingDialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the stored value so it does not carry into later searches.
		SharedPreferencesUtil
				.clearSharedPreferences("talvozo_search_share_prefs");
	}

	private void initView() {
		// The three tab views are inflated without a parent and handed to their fragments; the
		// widgets below are looked up inside them.
		resultView = LayoutInflater.from(this).inflate(
				R.layout.view_search_result_list_fragment, null);
		hotView = LayoutInflater.from(this).inflate(R.layout.fragment_search,
				null);
		suggestView = LayoutInflater.from(this).inflate(
				R.layout.view_suggest_list_fragment, null);
		// With currentTab at 1, this creates and adds the result fragment as the first tab.
		getCurrentFragment();
		resultList = (PullToRefreshListView) resultView
				.findViewById(R.id.lv_goods_list);
		emptyView = (LinearLayout) resultView
				.findViewById(R.id.empty_list_view);
		emptyText = (TextView) emptyView.findViewById(R.id.empty_view_text);
		backToTopButton = (ImageView) resultView
				.findViewById(R.id.backToStart);
		backToTopButton.setOnClickListener(this);
		pageText = (TextView) resultView.findViewById(R.id.page_tv);
		pageText.getBackground().setAlpha(150);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(SearchResultActivity.this,
						ProductDetailsActivity.class);
				// The list's row positions count the pull-to-refresh header as row 0, so position
				// 1 maps to products index 0.
				pid = products.get(position - 1).getPid();
				intent.putExtra("extra_product_id", pid);
				startActivity(intent);
			}
		});
		resultList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down reloads page 1 from the current source: the typed keyword if
						// there is one, otherwise the intent's source, or route when the last
						// results came from a route.
						pageIndex = 1;
						keyword = searchInput.getText().toString().trim();
						if (isKeywordSearch) {
							if (!TextUtils.isEmpty(keyword)) {
								productSearchModel.search("keyword", keyword,
										pageIndex,
										SearchResultActivity.this);
							} else {
								productSearchModel.search(searchFrom,
										searchValue, pageIndex,
										SearchResultActivity.this);
							}
						} else {
							new RouteProductModel()
									.loadProducts(route, pageIndex,
											SearchResultActivity.this);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up requests pageIndex, which the last response has already
						// advanced; when every hit is loaded, it just closes the indicator.
						if (resultAdapter.getCount() < hits) {
							if (isKeywordSearch) {
								if (!TextUtils.isEmpty(searchInput.getText()
										.toString().trim())) {
									productSearchModel.search("keyword",
											keyword, pageIndex,
											SearchResultActivity.this);
								} else {
									productSearchModel.search(searchFrom,
											searchValue, pageIndex,
											SearchResultActivity.this);
								}
							} else {
								new RouteProductModel()
										.loadProducts(route, pageIndex,
												SearchResultActivity.this);
							}
						} else {
							resultList.onRefreshComplete();
						}
					}
				});
		resultList.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
													 int scrollState) {
						// The page indicator shows during a fling and otherwise fades out over two
						// seconds before it is hidden.
						if (scrollState == SCROLL_STATE_FLING) {
							pageText.setVisibility(View.VISIBLE);
						} else {
							AlphaAnimation animation = new AlphaAnimation(1, 0);
							animation.setDuration(2000);
							pageText.startAnimation(animation);
							pageText.setVisibility(View.GONE);
						}
					}

					@Override
					public void onScroll(AbsListView view,
										 int firstVisibleItem, int visibleItemCount,
										 int totalItemCount) {
						// The visible rows reach hits + 2 only at the bottom, since the header and
						// footer rows are counted, so the last page is shown; otherwise the page
						// is first visible row / 10 + 1, e.g. row 23 gives page 3.
						if (firstVisibleItem + visibleItemCount == (hits + 2)) {
							pageText.setText(String.valueOf(pageCount) + "/"
									+ pageCount);
						} else {
							pageText.setText(String.valueOf(firstVisibleItem
									/ 10 + 1)
									+ "/" + pageCount);
						}
						// The back-to-top button shows once the first row has scrolled off and
						// hides again at the top.
						if (firstVisibleItem > 0) {
							if (backToTopButton.getVisibility() == View.GONE) {
								backToTopButton.setVisibility(View.VISIBLE);
							}
						} else {
							if (backToTopButton.getVisibility() == View.VISIBLE) {
								backToTopButton.setVisibility(View.GONE);
							}
						}
					}
				});
		suggestList = (ListView) suggestView
				.findViewById(R.id.searching_list_result);
		// The input and button come from the activity's own view, not from the inflated tab views.
		searchInput = (ClearEditText) findViewById(R.id.search_input);
		searchButton = (Button) findViewById(R.id.search_cancel);
		searchButton.setOnClickListener(this);
		searchInput.setImeActionLabel(getResources().getString(R.string.search),
				EditorInfo.IME_ACTION_DONE);
		// The keyboard's done key runs the same keyword search as the Search button, but without
		// showing the loading dialog.
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					keyword = searchInput.getText().toString().trim();
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchInput.getWindowToken(),
							0);
					if (!TextUtils.isEmpty(keyword)) {
						// The keyword is saved to history, and the stored intent value is cleared
						// so later searches ignore it; route is updated for the filter screen.
						SearchActivity.saveSearchHistory(keyword);
						isKeywordSearch = true;
						SharedPreferencesUtil
								.clearSharedPreferences("talvozo_search_share_prefs");
						pageIndex = 1;
						route = "keyword=" + keyword;
						productSearchModel.search("keyword", keyword, pageIndex,
								SearchResultActivity.this);
					} else {
						ToastUtil.showToastShort(SearchResultActivity.this,
								R.string.input_product_name_hint);
					}
					// Returning true consumes the done action; other actions fall through to
					// default handling.
					return true;
				}
				return false;
			}
		});
		searchInput.addTextChangedListener(this);
		resultAdapter = new CategoryListAdapter(this, products);
		resultList.setAdapter(resultAdapter);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int before,
								  int count) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The button's label is the state onClick acts on: Cancel for empty input, Search
		// otherwise.
		if (searchInput.getText().toString().trim().equals("")) {
			searchButton.setText(getResources().getString(R.string.cancel));
		} else {
			searchButton.setText(getResources().getString(R.string.search));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		keyword = searchInput.getText().toString().trim();
		// Any non-empty text starts a suggestion request, whose reply switches to the suggestion
		// tab; clearing the text brings back the hot-and-history tab.
		if(!TextUtils.isEmpty(searchInput.getText().toString().trim())){
			searchButton.setText(getResources().getString(R.string.search));
			new SuggestionModel().loadSuggestions(keyword, this);
		}else{
			searchButton.setText(getResources().getString(
					R.string.cancel));
			switchTab(HOT_AND_HISTORY_TAB);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_cancel:
				// The button acts by its current label: Filter (set after results with hits) opens
				// PopActivity with route, Search runs a keyword search, and Cancel hides the
				// keyboard and closes the activity.
				buttonText = searchButton.getText().toString().trim();
				if (buttonText.equals(getResources().getString(
						R.string.btn_filter))) {
					Intent intent = new Intent(SearchResultActivity.this,
							PopActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("route", route);
					intent.putExtras(bundle);
					// The filter screen's reply comes back through onActivityResult.
					startActivityForResult(intent, 0);
				}
				if (buttonText
						.equals(getResources().getString(R.string.search))) {
					isKeywordSearch = true;
					message = searchInput.getText().toString().trim();
					if (!TextUtils.isEmpty(message)) {
						SearchActivity.saveSearchHistory(message);
						SharedPreferencesUtil
								.clearSharedPreferences("talvozo_search_share_prefs");
						pageIndex = 1;
						route = "keyword=" + message;
						productSearchModel.search("keyword", message, pageIndex,
								SearchResultActivity.this);
						loadingDialog.show();
					} else {
						ToastUtil.showToastShort(SearchResultActivity.this,
								R.string.input_product_name_hint);
					}
				}
				if (buttonText
						.equals(getResources().getString(R.string.cancel))) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchInput.getWindowToken(),
							0);
					finish();
				}
				break;
			case R.id.backToStart:
				// Refreshes the list, jumps to the first row and hides the button until the user
				// scrolls again.
				resultAdapter.notifyDataSetChanged();
				resultList.getRefreshableView().setSelection(0);
				backToTopButton.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// suggestions is the list last delivered to onSuggestionLoaded. This listener is attached
		// only after that list is set and is non-empty.
		String name = suggestions.get(position).getKeyword();
		SearchActivity.saveSearchHistory(name);
		// Unlike the typed search, isKeywordSearch is left as it is and no loading dialog is
		// shown.
		pageIndex = 1;
		route = "keyword=" + name;
		productSearchModel.search("keyword", name, pageIndex, this);
	}

	@Override
	public void onProductsLoaded(CategoryListResponse response) {
		loadingDialog.dismiss();
		// Zero hits detaches the adapter and shows the empty view, and the button goes back to
		// Cancel so it closes the screen.
		hits = response.getData().getHits();
		if (hits == 0) {
			resultList.setAdapter(null);
			searchButton.setText(getResources().getString(R.string.cancel));
			emptyView.setVisibility(View.VISIBLE);
		} else if (hits > 0) {
			searchButton.setText(getResources().getString(R.string.btn_filter));
			emptyView.setVisibility(View.GONE);
			// The response data is put in a static field of PopActivity before the filter screen
			// can be opened from the Filter label.
			PopActivity.categoryInfo = response.getData();
			if (response.getData().getItems() != null) {
				// Page 1 replaces the list, as on a new search or pull-down, and puts the adapter
				// back that zero hits took off; later pages append to it.
				if (pageIndex == 1) {
					products.clear();
					products.addAll(response.getData().getItems());
					resultList.setAdapter(resultAdapter);
				} else {
					products.addAll(response.getData().getItems());
				}
				pageIndex++;
				resultAdapter.notifyDataSetChanged();
			}
		}
		// Every response ends on the result tab with the refresh indicator closed; pageCount
		// rounds up, so 30 hits give 3 pages and 31 give 4.
		switchTab(SEARCH_RESULT_TAB);
		resultList.onRefreshComplete();
		if (hits % 10 == 0) {
			pageCount = hits / 10;
		} else {
			pageCount = hits / 10 + 1;
		}
	}

	@Override
	public void onProductsError(ResponseException error) {
		// Switches to the result tab even on failure, so the refresh indicator and toast belong to
		// the list the user sees.
		switchTab(SEARCH_RESULT_TAB);
		if (resultList != null) {
			resultList.onRefreshComplete();
		}
		loadingDialog.dismiss();
		ToastUtil.showToastShort(this, R.string.loading_fail);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a returned Intent is handled; pageIndex is reset, then result codes 1 to 5 all load
		// page 1 of the route in return_route, and any other code loads nothing.
		if (data != null) {
			returnExtras = data.getExtras();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
			pageIndex = 1;
			switch (resultCode) {
				case 1:
					new RouteProductModel().loadProducts(
							returnExtras.getString("return_route"), 1, this);
					break;
				case 2:
					new RouteProductModel().loadProducts(
							returnExtras.getString("return_route"), 1, this);
					break;
				case 3:
					new RouteProductModel().loadProducts(
							returnExtras.getString("return_route"), 1, this);
					break;
				case 4:
					new RouteProductModel().loadProducts(
							returnExtras.getString("return_route"), 1, this);
					break;
				case 5:
					new RouteProductModel().loadProducts(
							returnExtras.getString("return_route"), 1, this);
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSuggestionLoaded(SuggestionResponse response) {
		// A fresh adapter is built for each reply; an empty reply detaches the adapter, and both
		// cases show the suggestion tab.
		suggestions = response.getData();
		suggestList.setVisibility(View.VISIBLE);
		if (suggestions.size() == 0) {
			suggestList.setAdapter(null);
		} else {
			suggestionAdapter = new SuggestionAdapter(this, suggestions);
			suggestList.setAdapter(suggestionAdapter);
			// The item listener reads the suggestions field, so it always indexes the list this
			// adapter was built on.
			suggestList.setOnItemClickListener(this);
		}
		switchTab(SUGGESTION_TAB);
	}

	@Override
	public void onNetworkError(HttpResponseException ex) {
		ToastUtil.showToastShort(this, R.string.network_not_available);
	}

	private Fragment getCurrentFragment() {
		// Returns the fragment for currentTab and creates it on first use, so each tab is added
		// lazily the first time switchTab reaches it.
		Fragment fragment = null;
		switch (currentTab) {
			case SEARCH_RESULT_TAB:
				fragment = getResultFragment();
				break;
			case HOT_AND_HISTORY_TAB:
				fragment = getHotAndHistoryFragment();
				break;
			case SUGGESTION_TAB:
				fragment = getSuggestFragment();
				break;
		}
		return fragment;
	}

	private Fragment getHotAndHistoryFragment() {
		// Each tab fragment is built once and added to the same fragment_result container;
		// switchTab then only hides and shows them.
		if (hotAndHistoryFragment == null) {
			hotAndHistoryFragment = new HotAndHistoryFragment(
					SearchResultActivity.this, hotView);
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.add(R.id.fragment_result, hotAndHistoryFragment);
			fragmentTransaction.commit();
		}
		return hotAndHistoryFragment;
	}

	private Fragment getSuggestFragment() {
		if (suggestFragment == null) {
			suggestFragment = new SuggestListFragment(
					SearchResultActivity.this, suggestView);
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.add(R.id.fragment_result, suggestFragment);
			transaction.commit();
		}
		return suggestFragment;
	}

	private Fragment getResultFragment() {
		if (resultFragment == null) {
			resultFragment = new SearchResultListFragment(
					SearchResultActivity.this, resultView, hits);
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.add(R.id.fragment_result, resultFragment);
			transaction.commit();
		}
		return resultFragment;
	}

	private void switchTab(int tab) {
		// Asking for the tab that is already current does nothing; otherwise the old fragment is
		// hidden and currentTab is set before getCurrentFragment runs again, so the new tab is
		// created if needed and then shown.
		if (currentTab != tab) {
			Fragment fragment = getCurrentFragment();
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (fragment != null) {
				transaction.hide(fragment);
			}
			currentTab = tab;
			transaction.show(getCurrentFragment());
			transaction.commit();
		}
	}

	@Override
	public void onScreenLoaded(ScreenResponse response) {
		// Works like onProductsLoaded, but page 1 builds a new adapter over the same products
		// list, and the loading dialog and button label are left alone.
		hits = response.getData().getHits();
		if (hits > 0) {
			if (emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
			}
			if (response.getData().getItems() != null) {
				if (pageIndex == 1) {
					products.clear();
					products.addAll(response.getData().getItems());
					resultAdapter = new CategoryListAdapter(
							SearchResultActivity.this, products);
					resultList.setAdapter(resultAdapter);
				} else {
					products.addAll(response.getData().getItems());
					resultAdapter.notifyDataSetChanged();
				}
				pageIndex++;
			}
			switchTab(SEARCH_RESULT_TAB);
			resultList.onRefreshComplete();
			if (hits % 10 == 0) {
				pageCount = hits / 10;
			} else {
				pageCount = hits / 10 + 1;
			}
		} else {
			// With no hits only the empty view and its message change; the tab and the refresh
			// indicator are left as they are.
			resultList.setAdapter(null);
			if (emptyView.getVisibility() == View.GONE) {
				emptyView.setVisibility(View.VISIBLE);
			}
			emptyText.setText("我们的商品正在完善,敬请期待!");
		}
		// Set on every reply, so later pull refreshes reload route rather than search by keyword.
		isKeywordSearch = false;
	}

	@Override
	public void onScreenError(ResponseException error) {
		// Shows the empty view with a timeout message and closes the refresh indicator. The
		// loading dialog is left as it is.
		resultList.onRefreshComplete();
		if (emptyView.getVisibility() == View.GONE) {
			emptyView.setVisibility(View.VISIBLE);
		}
		emptyText.setText("加载超时啦，请重试!");
	}
}
