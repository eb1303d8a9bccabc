/*
 * Callback through which a tab can be asked to reload its content.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.listener;

public interface TabRefreshListener {
	public void refreshTab();
}
