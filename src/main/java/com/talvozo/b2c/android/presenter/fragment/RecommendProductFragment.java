/*
 * Fetches recommended products of one type and shows them in a three-column grid; tapping an item
 * opens its details. The type is carried in the fragment arguments so that a rebuilt instance can
 * recover it. onCreateView reads the type, sizes the grid and starts the load through
 * SearchHotModel. Results come back through the RecommendProductListener callbacks: showProducts
 * fills the grid and onError hides the section.
 */
package com.talvozo.b2c.android.presenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.ProductSnapshot;
import com.talvozo.b2c.android.model.SearchHotModel;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.presenter.activity.ProductDetailsActivity;
import com.talvozo.b2c.android.presenter.fragment.main.BaseFragment;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.ProductSnapshotAdapter;
import com.talvozo.b2c.android.utils.ImageUtil;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.view.MyTextViewFont;
import com.talvozo.b2c.android.view.SortGridView;

import java.util.List;

public class RecommendProductFragment extends BaseFragment implements SearchHotModel.RecommendProductListener {
    private View rootView;
    private SearchHotModel searchHotModel = new SearchHotModel();
    private SortGridView gridView;
    private int itemWidth;
    private SearchHotModel.RecommendProductType recommendType;

    /**
     * Used when the system rebuilds the fragment; onCreateView takes the type back from the
     * arguments.
     */
    public RecommendProductFragment() {
    }

    /**
     * Stores the type both in the field and in the arguments under "recommend_type", which
     * onCreateView reads back.
     */
    public RecommendProductFragment(SearchHotModel.RecommendProductType recommendType) {
        this.recommendType = recommendType;
        Bundle args = new Bundle();
        args.putSerializable("recommend_type", recommendType);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments is only non-null when the type constructor ran or the system restored those
        // arguments; the empty constructor sets none.
        recommendType = (SearchHotModel.RecommendProductType) getArguments().getSerializable("recommend_type");
        rootView = inflater.inflate(R.layout.recommendproductfragment, null);

        MyTextViewFont tipsTitle = (MyTextViewFont) rootView.findViewById(R.id.tips_view_title);
        tipsTitle.setText(R.string.recommend_product_title);

        gridView = (SortGridView) rootView.findViewById(R.id.recommend_product_gv);

        int width = ImageUtil.getScreenWidth(getActivity());
        gridView.setHorizontalSpacing(Misc.dip2px(getActivity(), 10));
        gridView.setVerticalSpacing(Misc.dip2px(getActivity(), 10));
        gridView.setNumColumns(3);
        // itemWidth is the screen width minus two 10dp gaps, split three ways. For example, at
        // density 3 a 1080px screen gives (1080 - 60) / 3 = 340px per item.
        this.itemWidth = (width - Misc.dip2px(getActivity(), 10) * 2) / 3;

        // itemWidth is computed before the load starts, because showProducts hands it to the
        // adapter.
        searchHotModel.loadRecommendProducts(this, recommendType);
        return rootView;
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestEnd() {

    }

    @Override
    public void showProducts(final List<ProductSnapshot> list) {
        // The root view is made visible again in case an earlier onError hid it.
        rootView.setVisibility(View.VISIBLE);
        gridView.setAdapter(new ProductSnapshotAdapter(getActivity(), list, itemWidth));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                // Position i indexes the same list the adapter was built from, so the tapped cell
                // maps to its snapshot; its pid travels as "extra_product_id".
                ProductSnapshot productSnapshot = list.get(i);
                intent.putExtra("extra_product_id", productSnapshot.getPid());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onError(ResponseException exception) {
        // On failure the whole recommendation section is hidden rather than left as an empty grid.
        rootView.setVisibility(View.GONE);
    }
}
