/*
 * Adds empty show and hide hooks for tab pages to override.
 */
package com.talvozo.b2c.android.presenter.fragment.main;

/**
 * tab页fragment
 */
public class BaseTabFragment extends BaseFragment {

    public void onTabShown()
    {

    }

    public void onTabHidden()
    {

    }
}
