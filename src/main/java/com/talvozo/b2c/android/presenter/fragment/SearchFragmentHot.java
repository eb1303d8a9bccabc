/*
 * Loads popular search keywords and shows them as chips; tapping one opens ProductSortActivity and
 * records it in search history. The load starts in the constructor before any view exists, so the
 * result and the view can arrive in either order. onHotSearchLoaded shows tips only if tipsView
 * exists, and onCreateView shows them only if keywords have arrived, so whichever comes second
 * calls showTips. A loading dialog is used only with the Context constructor.
 */
package com.talvozo.b2c.android.presenter.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.SearchHot;
import com.talvozo.b2c.android.entity.SearchHotResponse;
import com.talvozo.b2c.android.model.SearchHotModel;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.presenter.activity.ProductSortActivity;
import com.talvozo.b2c.android.presenter.activity.SearchActivity;
import com.talvozo.b2c.android.presenter.fragment.main.BaseFragment;
import com.talvozo.b2c.android.view.LoadingDialog;
import com.talvozo.b2c.android.view.MyTextViewFont;
import com.talvozo.b2c.android.view.SearchCornersTipsView;

import java.util.ArrayList;
import java.util.List;

public class SearchFragmentHot extends BaseFragment implements SearchHotModel.HotSearchListener {

    private ArrayList<SearchHot> hotList = new ArrayList<SearchHot>();
    private List<String> keywords;
    private SearchCornersTipsView tipsView;
    private LoadingDialog loadingDialog;
    private View rootView = null;

    public SearchFragmentHot(Context context) {
        // The dialog is shown for the given context and dismissed by whichever callback arrives,
        // success or error.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        new SearchHotModel().loadHotSearch(this);
    }

    /**
     * Used when the system rebuilds the fragment: loading starts as above, without a loading
     * dialog.
     */
    public SearchFragmentHot() {
        new SearchHotModel().loadHotSearch(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_hot, null);

        MyTextViewFont tipsTitle = (MyTextViewFont) rootView.findViewById(R.id.tips_view_title);
        tipsTitle.setText(R.string.search_hot);

        ImageView ivDelete = (ImageView) rootView.findViewById(R.id.tips_view_delete_iv);
        ivDelete.setVisibility(View.GONE);

        tipsView = (SearchCornersTipsView) rootView.findViewById(R.id.hot_corners_tips_view);
        if (keywords != null) {
            showTips();
        }
        return rootView;
    }

    @Override
    public void onHotSearchLoaded(SearchHotResponse result) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // hotList is cleared before filling, so a second result replaces the first instead of
        // adding to it.
        if (hotList != null) {
            hotList.clear();
            hotList.addAll(result.getData());
        }
        // A fresh keyword list is built in hotList order, so chip positions map straight onto
        // keywords.
        keywords = new ArrayList<String>();
        for (SearchHot s : hotList) {
            keywords.add(s.getKw());
        }
        if (tipsView != null) {
            showTips();
        }
    }

    private void showTips() {
        tipsView.setTips(keywords);
        tipsView.setTipsOnItemClickListener(new SearchCornersTipsView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ProductSortActivity.class);
                intent.putExtra("keyword", keywords.get(position));
                startActivity(intent);
                // History is saved after the search activity is started, using the same keyword.
                SearchActivity.saveSearchHistory(keywords.get(position));
            }
        });
    }

    @Override
    public void onHotSearchError(HttpResponseException exception) {
        // On error keywords stays as it was, so if no load has succeeded onCreateView shows no
        // chips.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
