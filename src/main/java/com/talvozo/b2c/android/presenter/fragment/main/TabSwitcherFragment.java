/*
 * Bottom tab bar for the main screen: five tab views map to positions 0 to 4, and each position
 * has a TabChangeListener in a list filled through addTab. A click on a tab view becomes an index,
 * and updateTab tells the listeners which tab lost and gained the selection and flips the views'
 * selected state to match. A cart count badge starts from a value in shared preferences and is
 * refreshed by a broadcast receiver that is registered from onCreate to onDestroy. All five
 * listeners must be added before onActivityCreated, because that is where tab 0 is selected.
 */
package com.talvozo.b2c.android.presenter.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.model.CarsModel;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面tab
 */
public class TabSwitcherFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Callbacks a tab page gets as the bar's selection moves to it, away from it, or onto it
     * again.
     */
    public interface TabChangeListener {

        void onTabSelected();

        void onTabUnselected();

        void onTabReselected();
    }

    /**
     * A listener's position in this list is its tab index, the same number that onClick passes to
     * updateTab.
     */
    private List<TabChangeListener> tabs = new ArrayList<TabChangeListener>();
    /**
     * Starts at -1, meaning no tab is selected yet, so the first updateTab call has no previous
     * tab to unselect.
     */
    private int currentIndex = -1;

    /**
     * ArrayList.add(index, ...) shifts later entries and throws if index is greater than the
     * current size, so tabs must be added in order 0, 1, 2 and so on.
     */
    public void addTab(int index, TabChangeListener tab) {
        tabs.add(index, tab);
    }

    private View mView;
    private TextView cartCountView;
    private View homeTab;
    private View categoryTab;
    private View cartTab;
    private View myTab;
    private View countryTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This action string must match the one checked in cartCountReceiver, or broadcasts are
        // ignored.
        IntentFilter filter = new IntentFilter("INTENT_ACTION_refresh_cart_count");
        getActivity().registerReceiver(cartCountReceiver, filter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate on the same activity, so the receiver is
        // released when the fragment is destroyed.
        getActivity().unregisterReceiver(cartCountReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.main_tab_layout, container, false);
        homeTab = mView.findViewById(R.id.main_tab_home);
        categoryTab = mView.findViewById(R.id.main_tab_category);
        countryTab = mView.findViewById(R.id.main_tab_country);
        cartTab = mView.findViewById(R.id.main_tab_cart);
        myTab = mView.findViewById(R.id.main_tab_my);
        cartCountView=(TextView)mView.findViewById(R.id.txt_cars_count);
        // The stored int, 0 if nothing is saved, becomes text by concatenation, so for example 3
        // becomes "3".
        String cartCount = "" + SharedPreferencesUtil.getSharedPreferences("shopping_cart", "cart_count", 0);
        cartCount = CarsModel.formatCartCount(cartCount);
        // An empty formatted count hides the badge; anything else is handed to Misc.notifyTvCount
        // to show it.
        if (!TextUtils.isEmpty(cartCount)) {
            Misc.notifyTvCount(getActivity(), cartCountView, cartCount);
        }else{
            cartCountView.setVisibility(View.GONE);
        }
        homeTab.setOnClickListener(this);
        categoryTab.setOnClickListener(this);
        countryTab.setOnClickListener(this);
        cartTab.setOnClickListener(this);
        myTab.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Selects the home tab on start; with currentIndex still -1 this only calls
        // tabs.get(0).onTabSelected and marks homeTab selected.
        updateTab(0);
    }

    /**
     * Selecting the current index again only fires onTabReselected. Otherwise the old tab is
     * unselected, in both its listener and its view, before the new one is selected. For example,
     * going from 0 to 3 calls onTabUnselected on tab 0 and clears homeTab, then sets currentIndex
     * to 3, calls onTabSelected on tab 3 and marks cartTab. An index outside 0 to 4 still reaches
     * the listeners but marks no view.
     */
    public void updateTab(int index) {
        if (currentIndex == index) {
            tabs.get(index).onTabReselected();
        } else {
            if (currentIndex >= 0) {
                tabs.get(currentIndex).onTabUnselected();
                // Index order is home 0, category 1, country 2, cart 3, my 4; it differs from the
                // field order, so both switches and onClick must agree on it.
                switch (currentIndex) {
                    case 0:
                        homeTab.setSelected(false);
                        break;
                    case 1:
                        categoryTab.setSelected(false);
                        break;
                    case 2:
                        countryTab.setSelected(false);
                        break;
                    case 3:
                        cartTab.setSelected(false);
                        break;
                    case 4:
                        myTab.setSelected(false);
                        break;
                }
            }
            // The index is updated before the listener runs, so a later call with the same index
            // counts as a reselect.
            currentIndex = index;
            tabs.get(index).onTabSelected();
            switch (currentIndex) {
                case 0:
                    homeTab.setSelected(true);
                    break;
                case 1:
                    categoryTab.setSelected(true);
                    break;
                case 2:
                    countryTab.setSelected(true);
                    break;
                case 3:
                    cartTab.setSelected(true);
                    break;
                case 4:
                    myTab.setSelected(true);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab view's id is turned into the index that updateTab and the tabs list use.
        switch (v.getId()) {
            case R.id.main_tab_home:
                updateTab(0);
                break;
            case R.id.main_tab_category:
                updateTab(1);
                break;
            case R.id.main_tab_country:
                updateTab(2);
                break;
            case R.id.main_tab_cart:
                updateTab(3);
                break;
            case R.id.main_tab_my:
                updateTab(4);
                break;
        }
    }
    /**
     * Refreshes the badge from a count sent as a string extra, using the same
     * format-then-show-or-hide steps as onCreateView.
     */
    BroadcastReceiver cartCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "INTENT_ACTION_refresh_cart_count".equals(intent.getAction())) {
                String cartCount = intent.getStringExtra("INTENT_EXTRA_refresh_cart_count");
                cartCount = CarsModel.formatCartCount(cartCount);
                if (!TextUtils.isEmpty(cartCount)) {
                    Misc.notifyTvCount(getActivity(), cartCountView, cartCount);
                }else{
                    cartCountView.setVisibility(View.GONE);
                }
            }
        }
    };
}
