/*
 * Base fragment that, once its view is created, builds a SymeToModel from the host activity and
 * keeps it in a private field.
 */
package com.talvozo.b2c.android.presenter.fragment.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talvozo.b2c.android.model.SymeToModel;

/**
 * fragment基本类
 */
public class BaseFragment extends Fragment {

    private boolean hasLoaded = false;
    private SymeToModel activityModel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity is read here because the fragment is attached by the time its view exists.
        activityModel = new SymeToModel(getActivity());
    }
}
