/*
 * Plain support Fragment that shows a caller-supplied view, returned unchanged from onCreateView;
 * the Context argument is not stored. With the empty constructor the view is null and the fragment
 * shows nothing.
 */
package com.talvozo.b2c.android.presenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SuggestListFragment extends Fragment {
	private View view;

	public SuggestListFragment() {
	}

	public SuggestListFragment(Context context, View view) {
		this.view = view;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	return view;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
          // Saved state is whatever the superclass stores; the view reference is not saved.
          super.onSaveInstanceState(outState);
    }
    
}
