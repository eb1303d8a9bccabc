/*
 * Drives a product search screen that filters results by keyword, category, brand, place, price,
 * supply and sort order, and shows them as a list or as a two-products-per-row grid. onCreate
 * copies the starting filters from the launching intent, and init wires every view and sends the
 * first request. With a launch category id that request is the category recommendation, and the
 * product search is issued later from onRequestFinish; without one, init searches at once. Each
 * response reaches onSearchResult, which rebuilds the filter panels from a first page, then
 * replaces or appends the shared productItems and advances pageNum. Keyword, brand, place and
 * category choices and the OK and clear buttons search again from page 1; sort, price and supply
 * taps only record a choice until OK is pressed.
 */
package com.talvozo.b2c.android.presenter.activity;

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
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.BrandInfo;
import com.talvozo.b2c.android.entity.CategoryInfo;
import com.talvozo.b2c.android.entity.CategoryListResponse;
import com.talvozo.b2c.android.entity.CdFirstItem;
import com.talvozo.b2c.android.entity.CdInfo;
import com.talvozo.b2c.android.entity.CdSecondItem;
import com.talvozo.b2c.android.entity.CyidInfo;
import com.talvozo.b2c.android.entity.PriceInfo;
import com.talvozo.b2c.android.entity.SortInfo;
import com.talvozo.b2c.android.entity.SuggestionInfo;
import com.talvozo.b2c.android.entity.SuggestionResponse;
import com.talvozo.b2c.android.entity.SupplyInfo;
import com.talvozo.b2c.android.model.SearchHotModel.RecommendProductType;
import com.talvozo.b2c.android.model.SuggestionModel;
import com.talvozo.b2c.android.model.SuggestionModel.SuggestionCallback;
import com.talvozo.b2c.android.model.ProductDataRequester;
import com.talvozo.b2c.android.model.ProductDataRequester.CdSecondItemSelectListener;
import com.talvozo.b2c.android.model.ProductDataRequester.SearchResultListener;
import com.talvozo.b2c.android.model.ProductDataRequester.SortRecommendListener;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.presenter.fragment.RecommendProductFragment;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.CategoryGridAdapter;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.CategoryListAdapter;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.SearchConditionAdapter;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.PriceConditionAdapter;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.SupplyConditionAdapter;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.SortConditionAdapter;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.SuggestionAdapter;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.LoadingDialog;
import com.talvozo.b2c.android.view.MyEditTextFount;
import com.talvozo.b2c.android.view.SearchTipsView;
import com.talvozo.b2c.android.view.SearchTipsView.ItemClickListener;
import com.talvozo.b2c.android.view.SortGridView;
import com.talvozo.b2c.android.view.WrapList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as click handler for its own views and as the search, recommendation and suggestion
 * callback, so ProductDataRequester and SuggestionModel report straight back into this activity's
 * fields.
 */
public class ProductSortActivity extends BaseActivity implements OnClickListener, SearchResultListener, SortRecommendListener, SuggestionCallback {

    // top Category bar
    private LinearLayout searchResultLayout;
    /**
     * Suggestion dropdown, swapped with searchResultLayout after each text change so that only one
     * of the two is visible.
     */
    private ListView searchingList;
    private ImageView gridOrListIv;
    private MyEditTextFount searchInput;
    /**
     * Underlines of the four tabs; the tapped tab's line gets main_text_color and the other three
     * get main_black_text.
     */
    private View sortLine, classifyLine, placeLine, selectLine;
    /**
     * Drop-down filter panels. showConditionPanel keeps at most one of them open, and both back
     * paths close an open panel before they leave the screen.
     */
    private LinearLayout cdConditionLayout, classifyConditionLayout, placeConditionLayout, selectConditionLayout;
    /**
     * Areas beside each panel; tapping any of them closes every panel.
     */
    private LinearLayout cdLeftLayout, classifyLeftLayout, placeLeftLayout, selectLeftLayout;
    private ArrayList<SuggestionInfo> suggestionList;
    /**
     * Shown only when a first page comes back with a null item list, together with the
     * recommendation fragment.
     */
    private ScrollView emptyViewLayout;
    // main container
    private PullToRefreshListView productListView, categoryGridView;
    // top back to top bar
    private ImageView backToTopIv;
    /**
     * Page indicator in "current/total" form, shown while flinging or briefly by the page_to_gone
     * animation once every result is loaded.
     */
    private TextView pageTv;
    // condition filter
    private List<SortInfo> sortList = new ArrayList<SortInfo>();
    /**
     * Toggled by the grid/list button and read by updateViewMode to decide which widget is
     * visible.
     */
    private String viewMode = "list"; // "list" or "grid"
    private LoadingDialog loadingDialog;
    // data
    private String sortType = "";
    /**
     * Each working value sits beside its launch value. Undoing a choice restores the original, and
     * comparing the two decides the last flag passed to searchProducts.
     */
    private String keyword = "";
    private String originalKeyword = "";
    private String originalCdid = "";
    private String cdid = "";
    private String brandName = "";
    private String originalBrandName = "";
    /**
     * Set only from the intent and passed unchanged to every search.
     */
    private String countryName = "";
    /**
     * Place id from the place panel; an empty value means no place filter.
     */
    private String cyid = "";
    private String priceId = "";
    /**
     * Makes sure the categories from onCategoriesLoaded go ahead of the products only once, on the
     * first non-empty first page.
     */
    private boolean firstLoad = true;
    private ProductDataRequester productModel = null;
    /**
     * Page to request next. It is set to 1 before a fresh search and incremented after each
     * result, so a pull-up asks for the page after the last one shown.
     */
    private int pageNum = 1;
    /**
     * Total result count from the last response. It drives totalPage, the pull-up guard and the
     * end-of-list page indicator.
     */
    private int hits = 0;
    private CategoryListAdapter listAdapter = null;
    private CategoryGridAdapter gridAdapter = null;
    /**
     * Backing list shared by listAdapter and gridAdapter, so both views always show the same
     * items.
     */
    private List<CategoryInfo> productItems = new ArrayList<CategoryInfo>();
    // classify
    private LinearLayout cdListContainer;
    /**
     * cdList holds the top-level categories with flattened children. cdFirstItems and
     * cdSecondItems wrap them with the expand and select flags the panel needs.
     */
    private List<CdInfo> cdList = null;
    private List<CdFirstItem> cdFirstItems = null;
    private List<CdSecondItem> cdSecondItems = null;
    // sort select
    private WrapList sortWrapList;
    private SortConditionAdapter sortAdapter = null;
    /**
     * Maps a position to the chosen option. Click handlers clear it before putting, so it holds at
     * most one entry, and an empty map means nothing is chosen.
     */
    private Map<Integer, SortInfo> selectedSortMap = new HashMap<Integer, SortInfo>();
    // select brand
    private SearchTipsView searchTipsView;
    private List<CategoryInfo> categories;
    /**
     * Brand entries from the latest first page. A brand tap sends the entry's id as brandName.
     */
    private List<BrandInfo> listBrandValue;
    /**
     * Position of the chosen brand mapped to its name, passed to searchTipsView to mark the chosen
     * tip.
     */
    private Map<Integer, String> selectedBrandMap = new HashMap<Integer, String>();
    /**
     * Names in the same order as listBrandValue, so a tip position indexes both lists.
     */
    List<String> brandNames = null;
    // place
    private ListView placeConditionLv;
    private List<CyidInfo> listCyidValue;
    private SearchConditionAdapter placeAdapter = null;
    /**
     * Same one-entry rule as selectedSortMap, keyed by position in listCyidValue.
     */
    private Map<Integer, CyidInfo> selectedPlaceMap = new HashMap<Integer, CyidInfo>();
    /**
     * Created on the first empty result and reused after that.
     */
    private RecommendProductFragment recommendFragment;
    // price
    private SortGridView priceGridView;
    private List<PriceInfo> listPriceValue;
    private PriceConditionAdapter priceAdapter = null;
    /**
     * One-entry maps for the price and supply grids, keyed by position in their lists.
     */
    private Map<Integer, PriceInfo> selectedPriceMap = new HashMap<Integer, PriceInfo>();
    // supply
    private SortGridView supplyGridView;
    private List<SupplyInfo> listB2csupplyValue = null;
    private SupplyConditionAdapter supplyAdapter = null;
    private Map<Integer, SupplyInfo> selectedSupplyMap = new HashMap<Integer, SupplyInfo>();
    /**
     * Supply id from the supply grid; an empty value means no supply filter.
     */
    private String supplyId = "";
    private SuggestionAdapter suggestionAdapter;

    /**
     * Ceiling of hits / 10, computed in onSearchResult.
     */
    private int totalPage = 0;

    /**
     * Index of the first visible product. Both scroll listeners keep it in list-item units, so
     * updateViewMode can restore the position after a mode switch.
     */
    private int scrollPosition = 0;

    /**
     * Copies the intent extras into both the original and the working fields, so later undo
     * actions can fall back to the launch values. The loading dialog is shown before init sends
     * the first request, and onSearchResult or onSearchError dismisses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        originalCdid = intent.getStringExtra("cdid");
        originalKeyword = intent.getStringExtra("keyword");
        countryName = intent.getStringExtra("countryName");
        originalBrandName = intent.getStringExtra("brandName");
        sortType = intent.getStringExtra("sortType");
        cdid = originalCdid;
        brandName = originalBrandName;
        keyword = originalKeyword;

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // Must exist before init, which sends the first request through it.
        productModel = new ProductDataRequester();
        init();
    }

    /**
     * Binds every view and listener, builds the fixed sort options, then starts the first request.
     * The product adapters and the refresh and scroll listeners are attached right after that
     * request is issued.
     */
    @SuppressWarnings("unchecked")
    private void init() {
        searchResultLayout = (LinearLayout) findViewById(R.id.sort_search_result_layout);
        searchingList = (ListView) findViewById(R.id.sort_searching_list);
        // Results are shown and suggestions hidden until the user types.
        searchResultLayout.setVisibility(View.VISIBLE);
        searchingList.setVisibility(View.GONE);

        RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.sort_left_back_layout);
        leftLayout.setOnClickListener(this);
        gridOrListIv = (ImageView) findViewById(R.id.sort_grid_or_list_iv);
        gridOrListIv.setImageResource(R.drawable.btn_actionbar_grid);
        RelativeLayout gridOrListLayout = (RelativeLayout) findViewById(R.id.sort_grid_or_list_layout);
        gridOrListLayout.setOnClickListener(this);
        searchInput = (MyEditTextFount) findViewById(R.id.prodcut_sort_search_input);
        // Prefills the box with the launch keyword and puts the cursor at its end.
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
        }
        // Search from the keyboard action: hides the keyboard, then searches page 1 with the
        // trimmed text and every current filter and closes the panels. Blank text only shows a
        // hint toast and leaves keyword unchanged. It returns true either way, so the action is
        // consumed.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    pageNum = 1;
                    keyword = searchInput.getText().toString().trim();

                    loadingDialog.show();
                    productModel.searchProducts(sortType, supplyId, keyword, cdid, brandName, countryName, cyid, priceId, pageNum,
                            ProductSortActivity.this, false);
                    hideConditionPanels();
                } else {
                    ToastUtil.showToastShort(ProductSortActivity.this, R.string.input_product_name_hint);
                }
                return true;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int befor, int count) {
                // Clearing the box reverts keyword to the launch keyword, so later searches and
                // pull-downs fall back to it and not to the last typed text.
                if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    keyword = originalKeyword;
                }

                if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    // 搜索文本框为空
                    searchingList.setVisibility(View.GONE);
                } else {
                    searchingList.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText calls this class makes itself. Each
                // non-blank text starts a new suggestion request, which is answered in
                // onSuggestionLoaded.
                if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    // 搜索文本框为空
                    searchingList.setVisibility(View.GONE);
                    searchResultLayout.setVisibility(View.VISIBLE);
                } else {
                    // 根据文本框中的内容加载查询建议TipList
                    SuggestionModel model = new SuggestionModel();
                    model.loadSuggestions(searchInput.getText().toString().trim(), ProductSortActivity.this);
                    searchingList.setVisibility(View.VISIBLE);
                    searchResultLayout.setVisibility(View.GONE);
                }
            }
        });

        RelativeLayout cdLayout = (RelativeLayout) findViewById(R.id.product_sort_cd_layout);
        RelativeLayout classifyLayout = (RelativeLayout) findViewById(R.id.product_sort_classify_layout);
        RelativeLayout placeLayout = (RelativeLayout) findViewById(R.id.product_sort_place_layout);
        RelativeLayout selectLayout = (RelativeLayout) findViewById(R.id.product_sort_select_layout);
        // All four tabs route through onClick, which highlights the tab and toggles its panel.
        cdLayout.setOnClickListener(this);
        classifyLayout.setOnClickListener(this);
        placeLayout.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        sortLine = findViewById(R.id.line_product_sort_sort);
        classifyLine = findViewById(R.id.line_product_sort_classify);
        placeLine = findViewById(R.id.line_product_sort_place);
        selectLine = findViewById(R.id.line_product_sort_select);

        cdConditionLayout = (LinearLayout) findViewById(R.id.product_sort_cd_condition_layout);
        classifyConditionLayout = (LinearLayout) findViewById(R.id.product_sort_classify_condition_layout);
        placeConditionLayout = (LinearLayout) findViewById(R.id.product_sort_place_condition_layout);
        selectConditionLayout = (LinearLayout) findViewById(R.id.product_sort_select_condition_layout);

        cdLeftLayout = (LinearLayout) findViewById(R.id.product_sort_cd_left_layout);
        cdLeftLayout.setOnClickListener(this);
        classifyLeftLayout = (LinearLayout) findViewById(R.id.product_sort_classify_left_layout);
        classifyLeftLayout.setOnClickListener(this);
        placeLeftLayout = (LinearLayout) findViewById(R.id.product_sort_place_left_layout);
        placeLeftLayout.setOnClickListener(this);
        selectLeftLayout = (LinearLayout) findViewById(R.id.product_sort_select_left_layout);
        selectLeftLayout.setOnClickListener(this);

        backToTopIv = (ImageView) findViewById(R.id.backToTop);
        backToTopIv.setOnClickListener(this);
        pageTv = (TextView) findViewById(R.id.page_tv);
        emptyViewLayout = (ScrollView) findViewById(R.id.empty_view_layout);
        emptyViewLayout.setVisibility(View.GONE);

        // Four fixed sort options. The first two share the price label and differ only in the
        // parameter string sent as sortType. Their order is what SortConditionAdapter shows and
        // what selectedSortMap keys refer to.
        SortInfo info1 = new SortInfo();
        info1.setSort_condition_content(this.getResources().getString(R.string.sort_select_price));
        info1.setSort_inter_param("4");
        sortList.add(info1);

        SortInfo info2 = new SortInfo();
        info2.setSort_condition_content(this.getResources().getString(R.string.sort_select_price));
        info2.setSort_inter_param("3");
        sortList.add(info2);

        SortInfo info3 = new SortInfo();
        info3.setSort_condition_content(this.getResources().getString(R.string.sort_sales_product));
        info3.setSort_inter_param("7");
        sortList.add(info3);

        SortInfo info4 = new SortInfo();
        info4.setSort_condition_content(this.getResources().getString(R.string.sort_new_product));
        info4.setSort_inter_param("1");
        sortList.add(info4);

        // Preselects the option whose parameter equals the launch sortType; for example, an intent
        // sortType of "7" puts position 2 into the map.
        if (!TextUtils.isEmpty(sortType)) {
            for (int i = 0; i < sortList.size(); i++) {
                SortInfo sort = sortList.get(i);
                if (sort.getSort_inter_param().equals(sortType)) {
                    selectedSortMap.put(i, sort);
                }
            }
        }

        cdListContainer = (LinearLayout) findViewById(R.id.product_sort_cd_condition_lv);
        sortWrapList = (WrapList) findViewById(R.id.sort_select_sort_wlv);
        searchTipsView = (SearchTipsView) findViewById(R.id.product_sort_tips_search_view);
        placeConditionLv = (ListView) findViewById(R.id.product_sort_place_condition_lv);
        priceGridView = (SortGridView) findViewById(R.id.sort_select_price_gv);
        supplyGridView = (SortGridView) findViewById(R.id.sort_select_send_gv);
        View footView = LayoutInflater.from(this).inflate(R.layout.talvozo_search_condition_lv_foot, null);
        // The footer is added as not selectable, so a tap on it never reaches the place click
        // handler below.
        placeConditionLv.addFooterView(footView, null, false);

        TextView delectTv = (TextView) findViewById(R.id.sort_select_delect_tv);
        TextView okTv = (TextView) findViewById(R.id.sort_select_ok_tv);
        delectTv.setOnClickListener(this);
        okTv.setOnClickListener(this);

        sortAdapter = new SortConditionAdapter(this, sortList, selectedSortMap);
        sortWrapList.setAdapter(sortAdapter);
        // A sort tap only records the choice. Tapping the chosen option clears it, tapping another
        // replaces it, and no search is sent until OK.
        sortWrapList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pageNum = 1;
                if (selectedSortMap.get(position) != null) {
                    // 不选
                    selectedSortMap.clear();
                    sortType = "";
                } else {
                    selectedSortMap.clear();
                    SortInfo info = sortList.get(position);
                    sortType = info.getSort_inter_param();
                    selectedSortMap.put(position, info);
                }
                sortAdapter.notifyDataSetChanged();

            }
        });

        // Brand taps search at once. The sent brandName is the brand's id while the map keeps its
        // name for display, and undoing falls back to the launch brandName. The tips are redrawn
        // with the new map after the request is issued.
        searchTipsView.setTipsOnItemClickListener(new ItemClickListener() {

            @Override
            public void onItemClick(View tipView, int position) {
                pageNum = 1;
                if (selectedBrandMap.get(position) != null) {
                    // 不选
                    selectedBrandMap.clear();
                    brandName = originalBrandName;
                } else {
                    selectedBrandMap.clear();
                    brandName = listBrandValue.get(position).getId();
                    selectedBrandMap.put(position, listBrandValue.get(position).getName());
                }
                loadingDialog.show();
                productModel.searchProducts(sortType, supplyId, keyword, cdid, brandName, countryName, cyid, priceId, pageNum,
                        ProductSortActivity.this, false);
                searchTipsView.setTips(brandNames, selectedBrandMap);
                hideConditionPanels();
            }

        });

        // Place taps toggle cyid the same way, search page 1 at once and redraw the list to move
        // the check mark.
        placeConditionLv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pageNum = 1;
                if (selectedPlaceMap.get(position) != null) {
                    // 不选
                    selectedPlaceMap.clear();
                    cyid = "";
                } else {
                    selectedPlaceMap.clear();
                    cyid = listCyidValue.get(position).getId();
                    selectedPlaceMap.put(position, listCyidValue.get(position));
                }
                loadingDialog.show();
                productModel.searchProducts(sortType, supplyId, keyword, cdid, brandName, countryName, cyid, priceId, pageNum,
                        ProductSortActivity.this, false);
                placeAdapter.notifyDataSetChanged();
                hideConditionPanels();
            }
        });

        // Like sort, price and supply taps only update priceId or supplyId and their maps; the OK
        // button sends the search. They leave pageNum as it is, because OK resets it.
        priceGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedPriceMap.get(position) != null) {
                    selectedPriceMap.clear();
                    priceId = "";
                } else {
                    selectedPriceMap.clear();
                    priceId = listPriceValue.get(position).getId();
                    selectedPriceMap.put(position, listPriceValue.get(position));
                }
                priceAdapter.notifyDataSetChanged();
            }
        });
        supplyGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedSupplyMap.get(position) != null) {
                    selectedSupplyMap.clear();
                    supplyId = "";
                } else {
                    selectedSupplyMap.clear();
                    supplyId = listB2csupplyValue.get(position).getId();
                    selectedSupplyMap.put(position, listB2csupplyValue.get(position));
                }
                supplyAdapter.notifyDataSetChanged();
            }
        });

        productListView = (PullToRefreshListView) findViewById(R.id.listview);
        categoryGridView = (PullToRefreshListView) findViewById(R.id.category_grid_view);
        // Called before any data arrives, so the widget for the initial mode is already the
        // visible one.
        updateViewMode();

        // With a launch category id, only the recommendation is requested here, and the product
        // search comes from onRequestFinish. Otherwise the search runs directly with place, price
        // and supply empty and the flag true, since no filter differs from its launch value yet.
        if (!TextUtils.isEmpty(originalCdid)) {
            productModel.loadSortRecommend(this, originalCdid);
        } else {
            productModel.searchProducts(sortType, "", keyword, cdid, brandName, countryName, "", "", pageNum, this, true);
        }

        listAdapter = new CategoryListAdapter(this, productItems);
        productListView.setAdapter(listAdapter);
        // Positions count the header views of the refreshable ListView, so they are subtracted to
        // index productItems; with one header, position 3 opens item 2.
        productListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent productDetailIntent = new Intent(ProductSortActivity.this, ProductDetailsActivity.class);
                ListView listView = (ListView) productListView.getRefreshableView();
                productDetailIntent.putExtra("extra_product_id",
                        productItems.get(position - listView.getHeaderViewsCount()).getPid());
                startActivity(productDetailIntent);
            }
        });
        // Shares productItems with the list adapter, so switching modes needs no reload.
        gridAdapter = new CategoryGridAdapter(this, productItems);
        categoryGridView.setAdapter(gridAdapter);
        productListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                loadingDialog.show();
                if (!TextUtils.isEmpty(originalCdid)) {
                    productModel.loadSortRecommend(ProductSortActivity.this, originalCdid);
                } else if ((!TextUtils.isEmpty(keyword) && !keyword.equals(originalKeyword))
                        || ((!TextUtils.isEmpty(cdid) && !cdid.equals(originalCdid)))
                        || ((!TextUtils.isEmpty(brandName) && !brandName.equals(originalBrandName))) || !cyid.equals("")
                        || !priceId.equals("") || !supplyId.equals("")) {
                    productModel.searchProducts(sortType, supplyId, keyword, cdid, brandName, countryName, cyid, priceId, pageNum,
                            ProductSortActivity.this, false);
                } else {
                    productModel.searchProducts(sortType, supplyId, keyword, cdid, brandName, countryName, cyid, priceId, pageNum,
                            ProductSortActivity.this, true);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (listAdapter.getCount() < hits) {
                    loadingDialog.show();
                    productModel.searchProducts(sortType, supplyId, keyword, cdid, brandName, countryName, cyid, priceId, pageNum,
                            ProductSortActivity.this, false);
                } else {
                    Animation animation = AnimationUtils.loadAnimation(ProductSortActivity.this, R.anim.page_to_gone);
                    animation.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            pageTv.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            pageTv.setVisibility(View.GONE);

                        }
                    });

                    if (pageTv.getVisibility() == View.GONE) {
                        pageTv.startAnimation(animation);
                    }

                    productListView.onRefreshComplete();
                }
            }
        });

        productListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                    pageTv.setVisibility(View.VISIBLE);

                } else {
                    pageTv.setVisibility(View.GONE);

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount >= hits + 1) {
                    pageTv.setText(totalPage + "/" + totalPage);
                } else {
                    pageTv.setText((firstVisibleItem / 10 + 1) + "/" + totalPage);
                }

                scrollPosition = firstVisibleItem;
                if (firstVisibleItem > 0) {
                    if (backToTopIv.getVisibility() == View.GONE) {
                        backToTopIv.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (backToTopIv.getVisibility() == View.VISIBLE) {
                        backToTopIv.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The grid follows the same refresh rules as the list. Its pull-up guard also compares
        // listAdapter's count with hits.
        categoryGridView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                loadingDialog.show();
                if (!TextUtils.isEmpty(originalCdid)) {
                    productModel.loadSortRecommend(ProductSortActivity.this, originalCdid);
                } else if ((!TextUtils.isEmpty(keyword) && !keyword.equals(originalKeyword))
                        || ((!TextUtils.isEmpty(cdid) && !cdid.equals(originalCdid)))
                        || ((!TextUtils.isEmpty(brandName) && !brandName.equals(originalBrandName))) || !cyid.equals("")
                        || !priceId.equals("") || !supplyId.equals("")) {
                    productModel.searchProducts(sortType, supplyId, keyword, cdid, brandName, countryName, cyid, priceId, pageNum,
                            ProductSortActivity.this, false);
                } else {
                    productModel.searchProducts(sortType, supplyId, keyword, cdid, brandName, countryName, cyid, priceId, pageNum,
                            ProductSortActivity.this, true);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (listAdapter.getCount() < hits) {
                    loadingDialog.show();
                    productModel.searchProducts(sortType, supplyId, keyword, cdid, brandName, countryName, cyid, priceId, pageNum,
                            ProductSortActivity.this, false);
                } else {
                    Animation animation = AnimationUtils.loadAnimation(ProductSortActivity.this, R.anim.page_to_gone);
                    animation.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            pageTv.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            pageTv.setVisibility(View.GONE);

                        }
                    });

                    if (pageTv.getVisibility() == View.GONE) {
                        pageTv.startAnimation(animation);
                    }

                    categoryGridView.onRefreshComplete();
                }
            }
        });
        categoryGridView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                    pageTv.setVisibility(View.VISIBLE);

                } else {
                    pageTv.setVisibility(View.GONE);

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // each grid row holds two products
                if (hits % 2 == 0) {
                    if (firstVisibleItem + visibleItemCount == hits / 2 + 2) {
                        pageTv.setText(totalPage + "/" + totalPage);
                    } else {
                        pageTv.setText((firstVisibleItem / 5 + 1) + "/" + totalPage);
                    }
                } else {
                    if (firstVisibleItem + visibleItemCount == hits / 2 + 3) {
                        pageTv.setText(totalPage + "/" + totalPage);
                    } else {
                        pageTv.setText((firstVisibleItem / 5 + 1) + "/" + totalPage);
                    }
                }

                // Converts a row to an item index so scrollPosition stays in list units: row 4
                // gives 7, and row 0 gives -1.
                scrollPosition = firstVisibleItem * 2 - 1;

                if (firstVisibleItem > 0) {
                    if (backToTopIv.getVisibility() == View.GONE) {
                        backToTopIv.setVisibility(View.VISIBLE);

                    }

                } else {
                    if (backToTopIv.getVisibility() == View.VISIBLE) {
                        backToTopIv.setVisibility(View.GONE);

                    }
                }
            }
        });
    }

    /**
     * Shows one widget, hides the other and scrolls the shown one to scrollPosition. In list mode
     * that is the index itself; in grid mode it is a row, rounded up for odd indices, so index 7
     * goes to row 4 and index 6 to row 3.
     */
    private void updateViewMode() {
        if (viewMode.equals("list")) {
            productListView.setVisibility(View.VISIBLE);
            categoryGridView.setVisibility(View.GONE);
            productListView.getRefreshableView().setSelection(scrollPosition);
        } else if (viewMode.equals("grid")) {
            productListView.setVisibility(View.GONE);
            categoryGridView.setVisibility(View.VISIBLE);
            if (scrollPosition % 2 == 0) {
                categoryGridView.getRefreshableView().setSelection(scrollPosition / 2);
            } else {
                categoryGridView.getRefreshableView().setSelection((scrollPosition / 2) + 1);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backToTop:
            // Both widgets are reset, so the top position also holds after a later mode switch.
            listAdapter.notifyDataSetChanged();
            productListView.getRefreshableView().setSelection(0);
            gridAdapter.notifyDataSetChanged();
            categoryGridView.getRefreshableView().setSelection(0);
            backToTopIv.setVisibility(View.GONE);
            break;

        // Clears sort, price and supply, searches page 1 with the remaining filters, then
        // deselects the three option sets. Price and supply adapters exist only after a first page
        // has created them, and supply only when that page listed supply options, which is why
        // each adapter is checked for null.
        case R.id.sort_select_delect_tv:
            sortType = "";
            priceId = "";
            supplyId = "";
            pageNum = 1;
            loadingDialog.show();
            productModel.searchProducts(sortType, supplyId, keyword, cdid, brandName, countryName, cyid, priceId, pageNum, this, false);
            selectedSortMap.clear();
            selectedPriceMap.clear();
            selectedSupplyMap.clear();
            if (sortAdapter != null) {
                sortAdapter.notifyDataSetChanged();
            }
            if (priceAdapter != null) {
                priceAdapter.notifyDataSetChanged();
            }
            if (supplyAdapter != null) {
                supplyAdapter.notifyDataSetChanged();
            }
            hideConditionPanels();
            break;
        // Sends the sort, price and supply choices that the taps recorded, starting from page 1.
        case R.id.sort_select_ok_tv:
            pageNum = 1;
            loadingDialog.show();
            productModel.searchProducts(sortType, supplyId, keyword, cdid, brandName, countryName, cyid, priceId, pageNum, this, false);
            hideConditionPanels();
            break;
        // The on-screen back button closes any open panel first and leaves the screen only when
        // all panels are closed.
        case R.id.sort_left_back_layout:

            if (cdConditionLayout.getVisibility() == View.VISIBLE || classifyConditionLayout.getVisibility() == View.VISIBLE
                    || placeConditionLayout.getVisibility() == View.VISIBLE || selectConditionLayout.getVisibility() == View.VISIBLE) {
                hideConditionPanels();
            } else {
                finish();
            }
            break;
        case R.id.sort_grid_or_list_layout:
            if (viewMode.equals("list")) {
                viewMode = "grid";
                // The icon shows the mode that the next tap switches to.
                gridOrListIv.setImageResource(R.drawable.btn_actionbar_list);
            } else if (viewMode.equals("grid")) {
                viewMode = "list";
                gridOrListIv.setImageResource(R.drawable.btn_actionbar_grid);
            }

            updateViewMode();

            break;
        case R.id.product_sort_cd_layout:
            // The tapped tab's underline is highlighted before its panel is toggled, so a second
            // tap on the same tab closes the panel but keeps the highlight.
            sortLine.setBackgroundResource(R.color.main_text_color);
            classifyLine.setBackgroundResource(R.color.main_black_text);
            placeLine.setBackgroundResource(R.color.main_black_text);
            selectLine.setBackgroundResource(R.color.main_black_text);
            showConditionPanel(R.id.product_sort_cd_layout);
            break;
        case R.id.product_sort_classify_layout:
            sortLine.setBackgroundResource(R.color.main_black_text);
            classifyLine.setBackgroundResource(R.color.main_text_color);
            placeLine.setBackgroundResource(R.color.main_black_text);
            selectLine.setBackgroundResource(R.color.main_black_text);
            showConditionPanel(R.id.product_sort_classify_layout);
            break;
        case R.id.product_sort_place_layout:
            sortLine.setBackgroundResource(R.color.main_black_text);
            classifyLine.setBackgroundResource(R.color.main_black_text);
            placeLine.setBackgroundResource(R.color.main_text_color);
            selectLine.setBackgroundResource(R.color.main_black_text);
            showConditionPanel(R.id.product_sort_place_layout);
            break;
        case R.id.product_sort_select_layout:
            sortLine.setBackgroundResource(R.color.main_black_text);
            classifyLine.setBackgroundResource(R.color.main_black_text);
            placeLine.setBackgroundResource(R.color.main_black_text);
            selectLine.setBackgroundResource(R.color.main_text_color);
            showConditionPanel(R.id.product_sort_select_layout);
            break;
        // The side areas of all four panels just close every panel.
        case R.id.product_sort_cd_left_layout:
            hideConditionPanels();
            break;
        case R.id.product_sort_classify_left_layout:
            hideConditionPanels();
            break;
        case R.id.product_sort_place_left_layout:
            hideConditionPanels();
            break;
        case R.id.product_sort_select_left_layout:
            hideConditionPanels();
            break;
        default:
            break;
        }

    }

    // 隐藏所有的条件面板
    private void hideConditionPanels() {
        cdConditionLayout.setVisibility(View.GONE);
        classifyConditionLayout.setVisibility(View.GONE);
        placeConditionLayout.setVisibility(View.GONE);
        selectConditionLayout.setVisibility(View.GONE);
    }

    // 显示某个条件面板
    private void showConditionPanel(int panelId) {
        switch (panelId) {
        case R.id.product_sort_cd_layout:
            classifyConditionLayout.setVisibility(View.GONE);
            placeConditionLayout.setVisibility(View.GONE);
            selectConditionLayout.setVisibility(View.GONE);
            if (cdConditionLayout.getVisibility() == View.GONE) {
                cdConditionLayout.setVisibility(View.VISIBLE);
            } else {
                cdConditionLayout.setVisibility(View.GONE);
            }
            break;
        case R.id.product_sort_classify_layout:
            cdConditionLayout.setVisibility(View.GONE);
            placeConditionLayout.setVisibility(View.GONE);
            selectConditionLayout.setVisibility(View.GONE);
            if (classifyConditionLayout.getVisibility() == View.GONE) {
                classifyConditionLayout.setVisibility(View.VISIBLE);
            } else {
                classifyConditionLayout.setVisibility(View.GONE);
            }
            break;
        case R.id.product_sort_place_layout:
            cdConditionLayout.setVisibility(View.GONE);
            classifyConditionLayout.setVisibility(View.GONE);
            selectConditionLayout.setVisibility(View.GONE);
            if (placeConditionLayout.getVisibility() == View.GONE) {
                placeConditionLayout.setVisibility(View.VISIBLE);
            } else {
                placeConditionLayout.setVisibility(View.GONE);
            }
            break;
        case R.id.product_sort_select_layout:
            cdConditionLayout.setVisibility(View.GONE);
            classifyConditionLayout.setVisibility(View.GONE);
            placeConditionLayout.setVisibility(View.GONE);
            if (selectConditionLayout.getVisibility() == View.GONE) {
                selectConditionLayout.setVisibility(View.VISIBLE);
            } else {
                selectConditionLayout.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onSearchResult(CategoryListResponse response, boolean isFirstPage) {
        hits = response.getData().getHits();
        if (isFirstPage) {
            // Flattens each top-level catalog into one child list: an "all" entry that carries the
            // parent's own id comes first, then every child followed by that child's children. A
            // parent P with children A (holding A1 and A2) and B gives all(P), A, A1, A2, B;
            // deeper levels are left out.
            cdList = new ArrayList<CdInfo>();
            cdFirstItems = new ArrayList<CdFirstItem>();
            List<CdInfo> originCdList = response.getData().getCatalogs();
            if (originCdList != null && originCdList.size() > 0) {
                for (int i = 0; i < originCdList.size(); i++) {
                    CdInfo parentCdInfo = originCdList.get(i);
                    List<CdInfo> childList = new ArrayList<CdInfo>();
                    CdInfo fakeCdInfo = new CdInfo();
                    fakeCdInfo.setId(originCdList.get(i).getId());
                    fakeCdInfo.setName(getResources().getString(R.string.all));
                    childList.add(fakeCdInfo);
                    if (originCdList.get(i).getChildren() != null && originCdList.get(i).getChildren().size() > 0) {
                        for (int j = 0; j < originCdList.get(i).getChildren().size(); j++) {
                            childList.add(originCdList.get(i).getChildren().get(j));
                            if (originCdList.get(i).getChildren().get(j).getChildren() != null
                                    && originCdList.get(i).getChildren().get(j).getChildren().size() > 0) {
                                for (int k = 0; k < originCdList.get(i).getChildren().get(j).getChildren().size(); k++) {
                                    childList.add(originCdList.get(i).getChildren().get(j).getChildren().get(k));
                                }
                            }
                        }
                    }
                    // The response's parent object is changed in place, and its children become
                    // the flattened list.
                    parentCdInfo.setChildren(childList);
                    cdList.add(parentCdInfo);
                }
            }
            // Wraps each category for the panel with nothing selected. A lone top-level category
            // starts expanded; with several, all start collapsed.
            if (cdList.size() > 0) {
                for (int i = 0; i < cdList.size(); i++) {
                    cdSecondItems = new ArrayList<CdSecondItem>();
                    if (cdList.get(i).getChildren() != null && cdList.get(i).getChildren().size() > 0) {
                        for (int j = 0; j < cdList.get(i).getChildren().size(); j++) {
                            CdSecondItem cdSecondItem = new CdSecondItem();
                            cdSecondItem.setCdInfo(cdList.get(i).getChildren().get(j));
                            cdSecondItem.setIsSelect(false);
                            cdSecondItems.add(cdSecondItem);
                        }
                    }
                    CdFirstItem cdFirstItem = new CdFirstItem();
                    cdFirstItem.setCdInfo(cdList.get(i));
                    if (cdList.size() == 1) {
                        cdFirstItem.setIsExpand(true);
                    } else {
                        cdFirstItem.setIsExpand(false);
                    }
                    cdFirstItem.setCdSecondItemList(cdSecondItems);
                    cdFirstItems.add(cdFirstItem);
                }
                // The tree calls back with the chosen second-level item, or with null, which falls
                // back to the launch category id. Either way a page-1 search follows and the
                // panels close.
                productModel.buildCategoryTree(this, cdListContainer, cdFirstItems, new CdSecondItemSelectListener() {

                    @Override
                    public void onSecondItemSelected(CdSecondItem secondItem) {
                        pageNum = 1;
                        loadingDialog.show();
                        if (secondItem != null) {
                            cdid = secondItem.getCdInfo().getId();
                        } else {
                            cdid = originalCdid;
                        }
                        productModel.searchProducts(sortType, supplyId, keyword, cdid, brandName, countryName, cyid, priceId, pageNum,
                                ProductSortActivity.this, false);
                        hideConditionPanels();
                    }
                });
            }

            // With no brands, brandNames ends up empty but setTips is skipped, so the earlier tips
            // stay drawn.
            listBrandValue = response.getData().getListBrandValue();
            brandNames = new ArrayList<String>();
            if (listBrandValue != null && listBrandValue.size() > 0) {
                for (BrandInfo entity : listBrandValue) {
                    brandNames.add(entity.getName());
                }
                searchTipsView.setTips(brandNames, selectedBrandMap);
            }

            // Place and price adapters are rebuilt on every first page, even for null lists. The
            // selection maps are reused, so a previous choice stays keyed by its old position.
            listCyidValue = response.getData().getListCyidValue();
            placeAdapter = new SearchConditionAdapter(this, listCyidValue, selectedPlaceMap);
            placeConditionLv.setAdapter(placeAdapter);

            listPriceValue = response.getData().getListPriceValue();
            priceAdapter = new PriceConditionAdapter(this, listPriceValue, selectedPriceMap);
            priceGridView.setAdapter(priceAdapter);

            // Supply options are copied into a fresh list, and the adapter is created only when
            // the response has some; otherwise supplyAdapter keeps its last value, which may be
            // null.
            listB2csupplyValue = new ArrayList<SupplyInfo>();
            if (response.getData().getListB2csupplyValue() != null && response.getData().getListB2csupplyValue().size() > 0) {
                for (SupplyInfo entity : response.getData().getListB2csupplyValue()) {
                    listB2csupplyValue.add(entity);
                }
                supplyAdapter = new SupplyConditionAdapter(this, listB2csupplyValue, selectedSupplyMap);
                supplyGridView.setAdapter(supplyAdapter);
            }

        }

        // Ceiling division at 10 per page: hits 42 gives 5, 40 gives 4 and 0 gives 0.
        if (hits % 10 == 0) {
            totalPage = hits / 10;
        } else {
            totalPage = hits / 10 + 1;
        }

        if (pageNum == 1) {
            productItems.clear();
            // A null item list means no results. The empty view and the recommendation fragment
            // are shown, and because productItems was just cleared, both views become empty.
            if (response.getData().getItems() != null) {
                emptyViewLayout.setVisibility(View.GONE);
                searchResultLayout.setVisibility(View.VISIBLE);

                if (searchingList.getVisibility() == View.VISIBLE) {
                    searchingList.setVisibility(View.GONE);
                }

                // Categories go in front only once and only if onCategoriesLoaded has run before
                // this page arrives.
                if (firstLoad && categories != null && categories.size() > 0) {
                    productItems.addAll(categories);
                    firstLoad = false;
                }
                productItems.addAll(response.getData().getItems());
            } else {
                emptyViewLayout.setVisibility(View.VISIBLE);
                showRecommendFragment();
            }
        } else {
            // Later pages append. A null list adds nothing, yet pageNum still advances below.
            if (response.getData().getItems() != null) {
                productItems.addAll(response.getData().getItems());
            }
        }

        listAdapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
        productListView.onRefreshComplete();
        categoryGridView.onRefreshComplete();
        // Only a fresh search scrolls both views to the top; appended pages keep the current
        // position.
        if (pageNum == 1) {
            productListView.getRefreshableView().setSelection(0);
            categoryGridView.getRefreshableView().setSelection(0);
        }
        // Advanced after every result, so the next pull-up requests the following page.
        pageNum += 1;
        loadingDialog.dismiss();
    }

    @Override
    public void onSearchError(ResponseException e) {
        loadingDialog.dismiss();
        productListView.onRefreshComplete();
        categoryGridView.onRefreshComplete();
    }

    /**
     * The hardware back key follows the same rule as the back button: close an open panel first,
     * otherwise finish. Other keys go on as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cdConditionLayout.getVisibility() == View.VISIBLE || classifyConditionLayout.getVisibility() == View.VISIBLE
                    || placeConditionLayout.getVisibility() == View.VISIBLE || selectConditionLayout.getVisibility() == View.VISIBLE) {
                hideConditionPanels();
            } else {
                finish();
            }
            // Consuming the key keeps the default back handling from also running.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuggestionLoaded(SuggestionResponse response) {
        suggestionList = response.getData();

        if (suggestionList.size() == 0) {
            searchingList.setAdapter(null);
            searchingList.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.VISIBLE);
        } else {
            searchingList.setVisibility(View.VISIBLE);
            searchResultLayout.setVisibility(View.GONE);
            suggestionAdapter = new SuggestionAdapter(this, suggestionList);
            searchingList.setAdapter(suggestionAdapter);
            searchingList.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // setText fires the text watcher, which starts another suggestion request and
                    // shows the list again. That is why the list is hidden after setText and
                    // before the search is sent.
                    pageNum = 1;
                    keyword = suggestionList.get(position).getKeyword();
                    searchInput.setText(keyword);
                    searchInput.setSelection(keyword.length());
                    searchingList.setVisibility(View.GONE);
                    searchResultLayout.setVisibility(View.VISIBLE);
                    loadingDialog.show();
                    productModel.searchProducts(sortType, supplyId, keyword, cdid, brandName, countryName, cyid, priceId, pageNum,
                            ProductSortActivity.this, false);
                    hideConditionPanels();
                }
            });
        }
    }

    @Override
    public void onNetworkError(HttpResponseException e) {
        // Only a toast is shown; the loading dialog and refresh state are not touched here.
        ToastUtil.showToastShort(this, R.string.network_not_available);
    }

    /**
     * Adds the fragment into the empty-view container on first use only, so later empty results
     * reuse the same instance instead of stacking new ones.
     */
    private Fragment showRecommendFragment() {
        if (recommendFragment == null) {
            recommendFragment = new RecommendProductFragment(RecommendProductType.SEARCH_RESULT);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.empty_search_recommend, recommendFragment);
            ft.commit();
        }
        return recommendFragment;
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestFinish() {
        if ((!TextUtils.isEmpty(keyword) && !keyword.equals(originalKeyword)) || ((!TextUtils.isEmpty(cdid) && !cdid.equals(originalCdid)))
                || ((!TextUtils.isEmpty(brandName) && !brandName.equals(originalBrandName))) || !cyid.equals("") || !priceId.equals("")
                || !supplyId.equals("")) {
            productModel.searchProducts(sortType, supplyId, keyword, cdid, brandName, countryName, cyid, priceId, pageNum, this, false);
        } else {
            productModel.searchProducts(sortType, supplyId, keyword, cdid, brandName, countryName, cyid, priceId, pageNum, this, true);
        }

    }

    @Override
    public void onCategoriesLoaded(List<CategoryInfo> categories) {
        this.categories = categories;
    }

    @Override
    public void onRecommendError(ResponseException notice) {

    }

}
