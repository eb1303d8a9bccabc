/*
 * Shows two tab headers over one container, R.id.container_result, and swaps a hot-search child
 * fragment and a search-history child fragment inside it. A header click sets the underline and
 * text colours, then calls switchTab. switchTab hides the fragment for currentTab, updates
 * currentTab, then shows the fragment for the new value. Each child is created and added through
 * the child fragment manager on first access, so the hot child is added in initView and the
 * history child on the first switch to tab 2.
 */
package com.talvozo.b2c.android.presenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvozo.b2c.android.R;

public class HotAndHistoryFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private View view;
    private View lineOneView, lineTwoView;
    private TextView historyText;
    private TextView hotText;

    private Fragment hotFragment;
    private Fragment historyFragment;
    private View fragmentView;

    /**
     * Selected tab: 1 means the hot child and 2 the history child; getCurrentFragment returns null
     * for any other value.
     */
    private int currentTab = 1;

    /**
     * onCreateView returns the view passed here instead of inflating a layout, so it must contain
     * every id that initView looks up.
     */
    public HotAndHistoryFragment(Context context, View view) {

        this.context = context;
        this.view = view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView();
        return view;
    }

    private void initView() {
        lineOneView = view.findViewById(R.id.line_one_result);
        lineTwoView = view.findViewById(R.id.line_two_result);
        hotText = (TextView) view.findViewById(R.id.hot_text_result);
        historyText = (TextView) view.findViewById(R.id.history_text_result);
        view.findViewById(R.id.hot_search_layout).setOnClickListener(this);
        view.findViewById(R.id.history_search_layout).setOnClickListener(this);

        // currentTab is still 1 here, so this call creates and adds the hot child; the returned
        // fragment itself is not needed.
        getCurrentFragment();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hot_search_layout:
                lineOneView.setVisibility(View.VISIBLE);
                lineTwoView.setVisibility(View.GONE);
                hotText.setTextColor(getResources().getColor(R.color.main_red));
                historyText.setTextColor(getResources().getColor(R.color.gray_3));
                switchTab(1);
                break;

            case R.id.history_search_layout:
                lineOneView.setVisibility(View.GONE);
                lineTwoView.setVisibility(View.VISIBLE);
                hotText.setTextColor(getResources().getColor(R.color.gray_3));
                historyText.setTextColor(getResources().getColor(R.color.main_red));
                switchTab(2);
                break;
            default:
                break;

        }
    }

    /**
     * Re-inflates fragment_search_history on every call. Returns null for any tab other than 1 or
     * 2.
     */
    private Fragment getCurrentFragment() {

        Fragment fragment = null;
        fragmentView = LayoutInflater.from(context).inflate(R.layout.fragment_search_history, null);

        switch (currentTab) {
            case 1:

                fragment = getHotFragment();
                break;
            case 2:

                fragment = getHistoryFragment();
                break;

            default:
                break;
        }

        return fragment;

    }

    private Fragment getHotFragment() {

        // On the first call the child is added to container_result in its own committed
        // transaction; later calls return the cached instance, so it is never added twice.
        if (null == hotFragment) {

            hotFragment = new SearchFragmentHot(context);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.container_result, hotFragment);

            transaction.commit();

        }

        return hotFragment;
    }

    private Fragment getHistoryFragment() {

        if (null == historyFragment) {

            historyFragment = new SearchFragmentHistory();

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            transaction.add(R.id.container_result, historyFragment);

            transaction.commit();

        }

        return historyFragment;
    }

    private void switchTab(int tab) {

        // Picking the tab that is already selected does nothing, so repeated clicks on one header
        // commit no transactions.
        if (currentTab != tab) {

            FragmentTransaction transaction;

            // This must run before currentTab changes, because getCurrentFragment picks the
            // fragment from currentTab; going from 1 to 2, this hides the hot child.
            Fragment fragment = getCurrentFragment();

            if (null != fragment) {

                transaction = getChildFragmentManager().beginTransaction();

                transaction.hide(fragment);

                transaction.commit();
            }

            currentTab = tab;
            transaction = getChildFragmentManager().beginTransaction();
            // On the first switch to tab 2, getCurrentFragment creates the history child and
            // commits its add before this show transaction is built.
            transaction.show(getCurrentFragment());
            transaction.commit();

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs whenever this fragment is hidden or shown, whatever the value of hidden, and calls
        // onResume on the history child once it exists.
        if (null != historyFragment) {
            historyFragment.onResume();
        }
    }

}
