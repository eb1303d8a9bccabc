/*
 * Runs a filter panel pinned to the right of the screen with five tabs: brand, origin, price,
 * repertory and supply. Each tab hosts a fragment, and the panel returns one chosen value to the
 * activity that started it. onCreate sizes the window, reads the route extra, marks the brand tab
 * as selected and builds its fragment; the other fragments are built the first time their tab is
 * shown. A tab click recolours the headers and calls selectTab, which hides the current fragment
 * and shows the new one in pop_container. When a fragment reports a choice, the matching callback
 * puts the value and the route into a result Intent, uses the tab number as the result code, and
 * finishes.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.CategoryListInfo;
import com.talvozo.b2c.android.presenter.fragment.BrandFragment;
import com.talvozo.b2c.android.presenter.fragment.OriginFragment;
import com.talvozo.b2c.android.presenter.fragment.PriceFragment;
import com.talvozo.b2c.android.presenter.fragment.RepertoryFragment;
import com.talvozo.b2c.android.presenter.fragment.SupplyFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PopActivity extends BaseActivity implements View.OnClickListener,
		BrandFragment.BrandSelectListener, OriginFragment.OnCommitListener, PriceFragment.PriceSelectListener,
		RepertoryFragment.OnRepertoryChosenListener, SupplyFragment.OnSupplySelectedListener {
	private TextView brandText;
	private TextView originText;
	private TextView priceText;
	private TextView repertoryText;
	private TextView supplyText;
	private View brandLine;
	private View originLine;
	private View priceLine;
	private View repertoryLine;
	private View supplyLine;
	/**
	 * Static, so every instance shares it. Each fragment getter reads it only when it first builds
	 * its fragment, so it must be set before then; a null value gives that fragment a null list.
	 */
	public static CategoryListInfo categoryInfo;
	/**
	 * Read from the starting Intent's "route" extra. It is passed to every fragment and sent back
	 * as "return_route" in every result, so the caller can match the reply to its request.
	 */
	private String route;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, because Android requires window features to be requested
		// before any content is added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initWindow();
		// The tabs' fragments are handed their lists and views by this activity, which the
		// fragment manager cannot restore; so they are not restored, and onCreate builds them anew.
		super.onCreate(null);
		Intent intent = this.getIntent();
		route = intent.getStringExtra("route");
		brandLine = findViewById(R.id.brand_line);
		originLine = findViewById(R.id.origin_line);
		priceLine = findViewById(R.id.price_line);
		repertoryLine = findViewById(R.id.repertory_line);
		supplyLine = findViewById(R.id.supply_line);
		brandText = (TextView) findViewById(R.id.pop_brand_text);
		originText = (TextView) findViewById(R.id.pop_origin_text);
		priceText = (TextView) findViewById(R.id.pop_price_text);
		repertoryText = (TextView) findViewById(R.id.pop_repertory_text);
		supplyText = (TextView) findViewById(R.id.pop_supply_text);
		brandText.setOnClickListener(this);
		originText.setOnClickListener(this);
		priceText.setOnClickListener(this);
		repertoryText.setOnClickListener(this);
		supplyText.setOnClickListener(this);
		// Tab 1 (brand) starts highlighted to match the initial value of currentTab; the other
		// four lines and labels get the unselected colours.
		brandLine.setBackgroundResource(R.color.main_red);
		originLine.setBackgroundResource(R.color.activity_bg);
		priceLine.setBackgroundResource(R.color.activity_bg);
		repertoryLine.setBackgroundResource(R.color.activity_bg);
		supplyLine.setBackgroundResource(R.color.activity_bg);
		brandText.setTextColor(getResources().getColor(R.color.main_red));
		originText.setTextColor(getResources().getColor(R.color.gray_2));
		priceText.setTextColor(getResources().getColor(R.color.gray_2));
		repertoryText.setTextColor(getResources().getColor(R.color.gray_2));
		supplyText.setTextColor(getResources().getColor(R.color.gray_2));
		// These views are inflated here and handed to the brand and origin fragment constructors,
		// so they must exist before getCurrentFragment runs below.
		brandView = LayoutInflater.from(this).inflate(R.layout.view1, null);
		brandList = (PullToRefreshListView) brandView
				.findViewById(R.id.brandlist);
		originView = LayoutInflater.from(this).inflate(R.layout.view2, null);
		thirdPanelView = LayoutInflater.from(this).inflate(R.layout.view3, null);
		// Called only for its side effect: with currentTab at 1, it builds the brand fragment and
		// adds it to pop_container. The returned fragment is not used.
		getCurrentFragment();
	}

	// Shows the activity as a full-height panel on the right, 6/7 of the screen wide
	private void initWindow() {
		windowParams = this.getWindow().getAttributes();
		Display display = this.getWindowManager().getDefaultDisplay();
		// The multiplication comes first. On a 1080-pixel-wide display, 6480 / 7 gives 925;
		// dividing first would give 154 * 6 = 924.
		windowParams.width = display.getWidth() * 6 / 7;
		// Plain assignment replaces every flag already in the params, leaving keep-screen-on as
		// the only one.
		windowParams.flags = LayoutParams.FLAG_KEEP_SCREEN_ON;
		windowParams.alpha = 1.0f;
		windowParams.height = LayoutParams.MATCH_PARENT;
		windowParams.gravity = Gravity.RIGHT;
		// The changed width, height, gravity and flags take effect only once the params are set
		// back on the window.
		this.getWindow().setAttributes(windowParams);
	}

	private PullToRefreshListView brandList;
	private View brandView;
	private View originView;
	private View thirdPanelView;
	/**
	 * Each tab's fragment stays null until its tab is first shown. After it is built, it stays in
	 * pop_container for the life of the activity and is only hidden or shown.
	 */
	private Fragment priceFragment;
	private Fragment brandFragment;
	private Fragment originFragment;
	private Fragment supplyFragment;
	private Fragment repertoryFragment;
	private WindowManager.LayoutParams windowParams;

	/**
	 * Maps currentTab values 1 to 5 to the brand, origin, price, repertory and supply fragments,
	 * building the fragment on first request. Any other tab number returns null.
	 */
	private Fragment getCurrentFragment() {
		Fragment fragment = null;
		switch (currentTab) {
		case 1:
			fragment = getBrandFragment();
			break;
		case 2:
			fragment = getOriginFragment();
			break;
		case 3:
			fragment = getPriceFragment();
			break;
		case 4:
			fragment = getRepertoryFragment();
			break;
		case 5:
			fragment = getSupplyFragment();
			break;
		}
		return fragment;
	}

	/**
	 * Each getter builds its fragment once, from route and the matching list in categoryInfo, and
	 * commits an add to pop_container. Later calls return the cached instance without starting a
	 * transaction.
	 */
	private Fragment getPriceFragment() {
		if (priceFragment == null) {
			priceFragment = new PriceFragment(route,(categoryInfo==null)?null:categoryInfo.getListPriceValue());
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.add(R.id.pop_container, priceFragment);
			fragmentTransaction.commit();
		}
		return priceFragment;
	}

	private Fragment getBrandFragment() {
		if (brandFragment == null) {
			// Unlike the price, repertory and supply fragments, the brand and origin fragments
			// also receive a view inflated in onCreate.
			brandFragment = new BrandFragment(route,(categoryInfo==null)?null:categoryInfo.getListBrandValue(), brandView);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.add(R.id.pop_container, brandFragment);
			fragmentTransaction.commit();
		}
		return brandFragment;
	}

	private Fragment getOriginFragment() {
		if (originFragment == null) {
			originFragment = new OriginFragment(route,(categoryInfo==null)?null:categoryInfo.getListCyidValue(), originView);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.add(R.id.pop_container, originFragment);
			fragmentTransaction.commit();
		}
		return originFragment;
	}

	private Fragment getSupplyFragment() {
		if (supplyFragment==null) {
			supplyFragment=new SupplyFragment(route,(categoryInfo==null)?null:categoryInfo.getListB2csupplyValue());
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.add(R.id.pop_container, supplyFragment);
			fragmentTransaction.commit();
		}
		return supplyFragment;
	}

	private Fragment getRepertoryFragment() {
		if (repertoryFragment==null) {
			repertoryFragment=new RepertoryFragment(route,(categoryInfo==null)?null:categoryInfo.getListInventoryValue());
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.add(R.id.pop_container, repertoryFragment);
			fragmentTransaction.commit();
		}
		return repertoryFragment;
	}

	// Hides the current tab's fragment and shows the one for the given tab
	private void selectTab(int id) {
		// Tapping the tab that is already shown does nothing, so the same fragment is never hidden
		// and shown again.
		if (currentTab != id) {
			// Read before currentTab changes, so this returns the outgoing fragment.
			Fragment previousFragment = getCurrentFragment();
			if (previousFragment != null) {
				FragmentManager previousManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = previousManager
						.beginTransaction();
				fragmentTransaction.hide(previousFragment);
				fragmentTransaction.commit();
			}
			// Updated before the next getCurrentFragment call, so that call returns, and if needed
			// builds, the incoming fragment. For example, going from brand (1) to price (3): brand
			// is hidden, currentTab becomes 3, the price fragment is created and added in its own
			// commit, and then it is shown.
			currentTab = id;
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentCurrent = fragmentManager
					.beginTransaction();
			fragmentCurrent.show(getCurrentFragment());
			fragmentCurrent.commit();
		}
	}

	/**
	 * Number, 1 to 5, of the tab whose fragment is visible; it starts at brand (1).
	 */
	private int currentTab = 1;

	// A touch left of the panel closes it
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// X is measured from this window's left edge, so a negative value falls in the strip to
		// the left of the panel.
		if (event.getX() < 0) {
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private String priceRange;

	@Override
	public void onPriceSelected(String priceRange) {
		// Kept in a field as well as sent back in the result extras.
		this.priceRange=priceRange;
		Intent intent = new Intent();
		Bundle bundle=new Bundle();
		bundle.putString("priceRange", this.priceRange);
		bundle.putString("return_route", route);
		intent.putExtras(bundle);
		// Result code 3 is the price tab's number. Each callback uses its own tab's number, so the
		// caller can tell which key the extras hold.
		this.setResult(3, intent);
		finish();
	}

	private String originId;

	@Override
	public void onCommit(String origin) {
		originId = origin;
		Intent intent = new Intent();
		Bundle bundle=new Bundle();
		// The origin choice goes back under the key "cyid" with result code 2.
		bundle.putString("cyid", originId);
		bundle.putString("return_route", route);
		intent.putExtras(bundle);
		this.setResult(2, intent);
		finish();
	}

	private String brandName;

	@Override
	public void onBrandsSelected(String brandName) {
		this.brandName = brandName;
		Intent intent = new Intent();
		Bundle bundle=new Bundle();
		bundle.putString("brandName", this.brandName);
		bundle.putString("return_route", route);
		intent.putExtras(bundle);
		// The brand choice goes back under "brandName" with result code 1.
		this.setResult(1, intent);
		finish();
	}
	
	private String repertoryName;

	@Override
	public void onRepertoryChosen(String repertoryName) {
		this.repertoryName = repertoryName;
		Intent intent = new Intent();
		Bundle bundle=new Bundle();
		bundle.putString("repertoryName", this.repertoryName);
		bundle.putString("return_route", route);
		intent.putExtras(bundle);
		// The repertory choice goes back under "repertoryName" with result code 4.
		this.setResult(4, intent);
		finish();
	}

	private String supplyName;
	@Override
	public void onSupplySelected(String supplyName) {
		this.supplyName = supplyName;
		Intent intent = new Intent();
		Bundle bundle=new Bundle();
		bundle.putString("supplyName", this.supplyName);
		bundle.putString("return_route", route);
		intent.putExtras(bundle);
		// The supply choice goes back under "supplyName" with result code 5.
		this.setResult(5, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Each case sets its own tab's line and label to main_red and the other four to
		// activity_bg and gray_2, then switches fragments through selectTab with that tab's
		// number.
		switch (v.getId()) {
		case R.id.pop_brand_text:
			brandLine.setBackgroundResource(R.color.main_red);
			originLine.setBackgroundResource(R.color.activity_bg);
			priceLine.setBackgroundResource(R.color.activity_bg);
			repertoryLine.setBackgroundResource(R.color.activity_bg);
			supplyLine.setBackgroundResource(R.color.activity_bg);
			brandText.setTextColor(getResources().getColor(R.color.main_red));
			originText.setTextColor(getResources().getColor(R.color.gray_2));
			priceText.setTextColor(getResources().getColor(R.color.gray_2));
			repertoryText.setTextColor(getResources().getColor(R.color.gray_2));
			supplyText.setTextColor(getResources().getColor(R.color.gray_2));
			selectTab(1);
			break;
		case R.id.pop_origin_text:
			brandLine.setBackgroundResource(R.color.activity_bg);
			originLine.setBackgroundResource(R.color.main_red);
			priceLine.setBackgroundResource(R.color.activity_bg);
			repertoryLine.setBackgroundResource(R.color.activity_bg);
			supplyLine.setBackgroundResource(R.color.activity_bg);
			originText.setTextColor(getResources().getColor(R.color.main_red));
			brandText.setTextColor(getResources().getColor(R.color.gray_2));
			priceText.setTextColor(getResources().getColor(R.color.gray_2));
			repertoryText.setTextColor(getResources().getColor(R.color.gray_2));
			supplyText.setTextColor(getResources().getColor(R.color.gray_2));
			selectTab(2);
			// Switching to the origin tab also closes any soft keyboard on this window, using the
			// origin label's window token.
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(originText.getWindowToken(), 0);
			break;
		case R.id.pop_price_text:
			priceLine.setBackgroundResource(R.color.main_red);
			brandLine.setBackgroundResource(R.color.activity_bg);
			originLine.setBackgroundResource(R.color.activity_bg);
			repertoryLine.setBackgroundResource(R.color.activity_bg);
			supplyLine.setBackgroundResource(R.color.activity_bg);
			priceText.setTextColor(getResources().getColor(R.color.main_red));
			originText.setTextColor(getResources().getColor(R.color.gray_2));
			brandText.setTextColor(getResources().getColor(R.color.gray_2));
			repertoryText.setTextColor(getResources().getColor(R.color.gray_2));
			supplyText.setTextColor(getResources().getColor(R.color.gray_2));
			selectTab(3);
			break;
		case R.id.pop_repertory_text:
			priceLine.setBackgroundResource(R.color.activity_bg);
			brandLine.setBackgroundResource(R.color.activity_bg);
			originLine.setBackgroundResource(R.color.activity_bg);
			repertoryLine.setBackgroundResource(R.color.main_red);
			supplyLine.setBackgroundResource(R.color.activity_bg);
			priceText.setTextColor(getResources().getColor(R.color.gray_2));
			originText.setTextColor(getResources().getColor(R.color.gray_2));
			brandText.setTextColor(getResources().getColor(R.color.gray_2));
			repertoryText.setTextColor(getResources().getColor(R.color.main_red));
			supplyText.setTextColor(getResources().getColor(R.color.gray_2));
			selectTab(4);
			break;
		case R.id.pop_supply_text:
			priceLine.setBackgroundResource(R.color.activity_bg);
			brandLine.setBackgroundResource(R.color.activity_bg);
			originLine.setBackgroundResource(R.color.activity_bg);
			repertoryLine.setBackgroundResource(R.color.activity_bg);
			supplyLine.setBackgroundResource(R.color.main_red);
			priceText.setTextColor(getResources().getColor(R.color.gray_2));
			originText.setTextColor(getResources().getColor(R.color.gray_2));
			brandText.setTextColor(getResources().getColor(R.color.gray_2));
			repertoryText.setTextColor(getResources().getColor(R.color.gray_2));
			supplyText.setTextColor(getResources().getColor(R.color.main_red));
			selectTab(5);
			break;
		}
	}
}
