/*
 * Displays a view built by the caller: onCreateView returns the view given to the constructor, and
 * the context and hits arguments are not kept. With the empty constructor the view stays null, so
 * onCreateView returns null and the fragment has no UI.
 */
package com.talvozo.b2c.android.presenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvozo.b2c.android.presenter.fragment.main.BaseFragment;

public class SearchResultListFragment extends BaseFragment{
	private View view;

	public SearchResultListFragment() {
	}

	public SearchResultListFragment(Context context, View view, int hits) {
		this.view = view;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	return view;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
          // Adds nothing to the saved state beyond what the superclass stores.
          super.onSaveInstanceState(outState);
    }
	
}
