/*
 * Shows a brand filter list that is sorted and grouped by the uppercase first pinyin letter of
 * each name, lets the user tick brands one at a time or all at once, and reports the ticked names
 * to the host activity. Selection state lives in two lists: the sorted BrandItem copies the
 * adapter shows, and the caller's BrandInfo list, which onItemSelected keeps in step by matching
 * names. The SideBar jumps the list to the first row of a touched letter through
 * getPositionForSection. On commit, the names whose BrandInfo state is "1" are joined, saved in
 * shared preferences under "talvozo_brand" and passed to the host through BrandSelectListener.
 */
package com.talvozo.b2c.android.presenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.BrandInfo;
import com.talvozo.b2c.android.presenter.fragment.main.BaseFragment;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.BrandListAdapter;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;
import com.talvozo.b2c.android.view.BrandItem;
import com.talvozo.b2c.android.view.IndexComparator;
import com.talvozo.b2c.android.view.PinyinHelper;
import com.talvozo.b2c.android.view.SideBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * BrandFragment extends Fragment to show the brands in listview and
 * use SideBar when traverse it.
 */
public final class BrandFragment extends BaseFragment implements SectionIndexer, BrandListAdapter.SelectListener {

    /**
     * Caller's list; it holds the selection state that the commit button reads, and onItemSelected
     * copies the sorted list's states into it.
     */
    private List<BrandInfo> brandInfos;

    /**
     * Supplied by the caller rather than inflated; onCreateView looks up every widget in it and
     * returns it, so it must contain the brand list, commit button, check-all box, side bar and
     * dialog IDs.
     */
    private View view;

    private Button commitButton;
    private CheckBox checkAll;
    private PullToRefreshListView pullRefreshListView;
    private ListView listView;
    private BrandListAdapter brandAdapter;
    private IndexComparator pinyinComparator;
    /**
     * Rows in display order, built from brandInfos and sorted by pinyinComparator; onItemSelected
     * replaces it with the adapter's list.
     */
    private List<BrandItem> sortedBrands;

    private SideBar sideBar;
    private TextView dialogText;
    /**
     * Number of rows buildBrandList creates; 0 when the caller passed a null list.
     */
    private int size;
    private String currentName;
    private PinyinHelper pinyinHelper;
    /**
     * Last row index found for a touched side bar letter, or -1 when none.
     */
    private int position;
    private BrandSelectListener selectListener;

    /**
     * Size is fixed here, so rows added to the list later are not built.
     */
    public BrandFragment(String q, List<BrandInfo> brandInfos, View view) {
        this.brandInfos = brandInfos;
        this.size = brandInfos == null ? 0 : brandInfos.size();
        this.view = view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.brandlist);
        commitButton = (Button)view.findViewById(R.id.btn_commit_evaluation);
        checkAll = (CheckBox)view.findViewById(R.id.checkbox_all);


        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String brand = SharedPreferencesUtil.getSharedPreferences(
                        "talvozo_search_share_prefs", "talvozo_brand", "");

                if (null == brand) {
                    SharedPreferencesUtil.setSharedPreferences("talvozo_search_share_prefs", "talvozo_brand", "");
                }

                StringBuffer selectBrand = new StringBuffer();

                // Builds a comma list with a trailing comma, e.g. ticked "A" and "C" of three
                // brands give "A,C,"; with nothing ticked the result is "".
                for (int i = 0; i < brandInfos.size(); i++) {
                    if ("1".equals(brandInfos.get(i).getIsSelect())) {
                        selectBrand.append(brandInfos.get(i).getName() + ",");
                    }
                }

                String brands = selectBrand.toString();

                SharedPreferencesUtil.setSharedPreferences("talvozo_search_share_prefs", "talvozo_brand", brands);
                // The host receives the same string that was just stored.
                selectListener.onBrandsSelected(brands);
            }

        });

        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets every sorted item to "1" or "0", then setData pushes the new states to the
                // list and onItemSelected to brandInfos.
                if (checkAll.isChecked()) {
                    for (int i = 0; i < sortedBrands.size(); i ++) {
                        sortedBrands.get(i).setIsSelect("1");
                    }
                } else {
                    for (int i = 0; i < sortedBrands.size(); i ++) {
                        sortedBrands.get(i).setIsSelect("0");
                    }
                }
                brandAdapter.setData(sortedBrands);
                onItemSelected(sortedBrands);
            }
        });

        listView = pullRefreshListView.getRefreshableView();

        pinyinHelper = PinyinHelper.getInstance();
        pinyinComparator = new IndexComparator();
        sideBar = (SideBar) view.findViewById(R.id.mysidebar);
        dialogText = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);

        // Sets the touch listener.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.TouchingLetterListener() {

            @Override
            public void onTouchingLetterChanged(String letter) {
                // The letter is passed as a char code; because the rows are sorted, the first
                // match is the start of that letter's group.
                position = getPositionForSection(letter.charAt(0));
                // -1 means no brand has that letter, so the list keeps its position.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        // Sets adapter for listView.
        sortedBrands = buildBrandList();
        // Sorting must happen before the adapter is built so that getPositionForSection's first
        // match lands on a group start.
        Collections.sort(sortedBrands, pinyinComparator);
        brandAdapter = new BrandListAdapter(getActivity(), sortedBrands);
        // The adapter reports row toggles back through onItemSelected.
        brandAdapter.setSelectListener(this);
        pullRefreshListView.setAdapter(brandAdapter);

        return view;
    }

    @Override
    public Object[] getSections() {
        return null;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement BrandSelectListener, or this cast throws
        // ClassCastException.
        selectListener = (BrandSelectListener) activity;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the row's index letter, e.g. 'B' gives 66 and "#" gives 35.
        return sortedBrands.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < sortedBrands.size(); i++) {
            // Linear scan that returns the first row whose index letter equals the section code,
            // e.g. section 'D' (68) returns the first "D" row; it returns -1 if no row matches.
            if (sortedBrands.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    // Builds brand list with A~Z, "#"(other symbols) index.
    private List<BrandItem> buildBrandList() {
        List<BrandItem> result = new ArrayList<BrandItem>();
        for (int i = 0; i < size; i++) {
            // currentName is a field but serves only as scratch for this loop.
            currentName = brandInfos.get(i).getName();
            BrandItem brand = new BrandItem();
            brand.setName(currentName);
            brand.setIsSelect(brandInfos.get(i).getIsSelect());
            // Only the first pinyin character counts, e.g. a name whose pinyin starts with "z"
            // gets index "Z".
            String index = pinyinHelper.getPinyin(currentName).substring(0, 1).toUpperCase();

            // If A~Z set A~Z index, or set "#" index.
            if (index.matches("[A-Z]")) {
                brand.setSortLetters(index);
            } else {
                brand.setSortLetters("#");
            }

            result.add(brand);

        }
        return result;
    }

    // Toggles the soft keyboard when the fragment resumes.
    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onItemSelected(List<BrandItem> brands) {
        // Copies states back by name, since brands is sorted by pinyin and brandInfos is not.
        for (int i = 0; i < brands.size(); i ++) {
            for (BrandInfo info : brandInfos) {
                // Names are the join key, so BrandInfo entries with the same name all take the
                // state of the last matching row.
                if (info.getName().equals(brands.get(i).getName())) {
                    info.setIsSelect(brands.get(i).getIsSelect());
                }
            }
        }
        // Adopts the adapter's list so that check-all and the side bar work on the rows that are
        // shown.
        sortedBrands = brands;

        // Check-all ends up ticked only when no row is "0": the first "0" unticks it and stops the
        // scan, a null state counts as ticked, and an empty list leaves the box as it was.
        for (int i = 0; i < brands.size(); i ++) {
            if("0".equals(brands.get(i).getIsSelect())) {
                checkAll.setChecked(false);
                break;
            } else if (!"0".equals(brands.get(i).getIsSelect())) {
                checkAll.setChecked(true);
            }
        }
    }

    public interface BrandSelectListener {
        public void onBrandsSelected(String info);
    }

}
