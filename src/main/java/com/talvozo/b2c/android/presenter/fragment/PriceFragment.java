/*
 * Lets the user pick a price range either by tapping a preset row or by typing bounds and
 * confirming, then hands the range to the host through PriceSelectListener. A preset tap takes
 * effect at once, while the confirm button builds the string from the two text boxes and checks
 * their order. The check-all box and the adapter's onSelectChanged callback keep the PriceInfo
 * states and the box in step. Only one preset row is highlighted at a time, tracked through
 * selectedView.
 */
package com.talvozo.b2c.android.presenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.PriceInfo;
import com.talvozo.b2c.android.presenter.fragment.main.BaseFragment;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.BrandAdapter;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;
import com.talvozo.b2c.android.utils.ToastUtil;

import java.util.List;

/**
 * Price filter. It produces "start-end", "start-" or "0-end", saves it under "talvozo_price" and
 * passes it to the host.
 */
public class PriceFragment extends BaseFragment implements View.OnClickListener, BrandAdapter.OnSelectChangedListener{


    private ListView priceListView;
    private BrandAdapter priceAdapter;
    private List<PriceInfo> priceInfos;
    private CheckBox checkAll;
    private EditText startPriceEdit, endPriceEdit;
    private Button confirmButton;
    /**
     * Row that is currently highlighted; null until the first tap.
     */
    private View selectedView;
    private PriceSelectListener selectListener;
    private String selectedPrice;
    /**
     * Hold the trimmed box texts from the last confirm press; each press rewrites them.
     */
    private String end;
    private String startPrice;

    public PriceFragment(String q, List<PriceInfo> priceInfos) {
        this.priceInfos = priceInfos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view3, container, false);
        confirmButton = (Button) view.findViewById(R.id.btn_price_aff);
        confirmButton.setOnClickListener(this);

        checkAll = (CheckBox) view.findViewById(R.id.checkbox_all);
        checkAll.setOnClickListener(this);

        priceListView = (ListView) view.findViewById(R.id.pricelist);
        startPriceEdit = (EditText) view.findViewById(R.id.start_price);
        endPriceEdit = (EditText) view.findViewById(R.id.end_price);

        priceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectPriceView(view);
                // The row name is used as is, unless it ends with 以上: e.g. "500以上" becomes the
                // open-ended "500-".
                selectedPrice = priceInfos.get(position).getName();

                if (selectedPrice.endsWith("以上")) {
                    selectedPrice = selectedPrice.substring(0, selectedPrice.lastIndexOf("以上")) + "-";

                }

                // Stored and reported on every tap, including a tap on the row that is already
                // selected.
                SharedPreferencesUtil.setSharedPreferences("talvozo_search_share_prefs",
                        "talvozo_price", selectedPrice);

                selectListener.onPriceSelected(selectedPrice);

            }
        });

        priceAdapter = new BrandAdapter(getActivity(), priceInfos);
        priceAdapter.setOnSelectChangedListener(this);
        priceListView.setAdapter(priceAdapter);
        return view;
    }

    public void selectPriceView(View view) {

        // Clears the old highlight first so that only the tapped row shows the marker and selected
        // text.
        if (selectedView != null) {
            selectedView.findViewById(R.id.price_image).setVisibility(View.INVISIBLE);
            selectedView.findViewById(R.id.price_text).setSelected(false);
        }

        view.findViewById(R.id.price_image).setVisibility(View.VISIBLE);
        view.findViewById(R.id.price_text).setSelected(true);
        selectedView = view;

    }


    @Override
    public void onClick(View view) {

        // Both buttons hide the keyboard before acting; the start box's window token serves for
        // the whole window.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(startPriceEdit.getWindowToken(), 0); //强制隐藏键盘

        switch (view.getId()) {
            case R.id.checkbox_all:
                if (checkAll.isChecked()) {
                    for (int i = 0; i < priceInfos.size(); i ++) {
                        priceInfos.get(i).setIsSelect("1");
                    }
                } else {
                    for (int i = 0; i < priceInfos.size(); i ++) {
                        priceInfos.get(i).setIsSelect("0");
                    }
                }

                // The adapter redraws with the new states of every row.
                priceAdapter.updateList(priceInfos);
                break;
            case R.id.btn_price_aff:

                end = endPriceEdit.getText().toString().trim();
                startPrice = startPriceEdit.getText().toString().trim();

                // Only a start bound is given: e.g. "200" gives "200-". The text is not parsed on
                // this path.
                if (TextUtils.isEmpty(end) && !TextUtils.isEmpty(startPrice)) {
                    SharedPreferencesUtil.setSharedPreferences("talvozo_search_share_prefs",
                            "talvozo_price", startPrice + "-");
                    selectListener.onPriceSelected(startPrice + "-");
                    return;
                }

                // Only an end bound is given: the lower end becomes 0, e.g. "300" gives "0-300".
                if (TextUtils.isEmpty(startPrice) && !TextUtils.isEmpty(end)) {
                    SharedPreferencesUtil.setSharedPreferences("talvozo_search_share_prefs",
                            "talvozo_price", "0-" + end);
                    selectListener.onPriceSelected("0-" + end);
                    return;
                }

                if (!TextUtils.isEmpty(end) && !TextUtils.isEmpty(startPrice)) {
                    // Double.parseDouble accepts decimals such as "12.5" and very large numbers.
                    if (Double.parseDouble(startPrice) > Double.parseDouble(end)) {
                        ToastUtil.showToastShort(getActivity(), R.string.price_range_hint);
                    } else {
                        SharedPreferencesUtil.setSharedPreferences("talvozo_search_share_prefs",
                                "talvozo_price", startPrice + "-" + end);

                        selectListener.onPriceSelected(startPrice + "-" + end);

                    }
                }

                // Both boxes are empty: the host gets "", while the stored price stays as it was.
                if (TextUtils.isEmpty(end) && TextUtils.isEmpty(startPrice)) {

                    selectListener.onPriceSelected("");

                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(startPriceEdit.getWindowToken(), 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement PriceSelectListener, or this cast throws
        // ClassCastException.
        selectListener = (PriceSelectListener) activity;
    }

    @Override
    //价格Fragment的全选按钮
    public void onSelectChanged(List<PriceInfo> brandInfos) {

        // Adopts the adapter's list so that a later check-all press edits the same states.
        priceInfos = brandInfos;

        // Check-all is ticked only if no row is "0": the first "0" unticks it and ends the scan, a
        // null state counts as ticked, and an empty list leaves the box unchanged.
        for (int i = 0; i < brandInfos.size(); i ++) {
            if("0".equals(brandInfos.get(i).getIsSelect())) {
                checkAll.setChecked(false);
                break;
            } else if (!"0".equals(brandInfos.get(i).getIsSelect())) {
                checkAll.setChecked(true);
            }
        }

    }

    public interface PriceSelectListener {
        public void onPriceSelected(String price);
    }
}
