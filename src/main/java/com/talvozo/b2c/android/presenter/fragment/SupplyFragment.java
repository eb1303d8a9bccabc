/*
 * Lists supply sources with per-row checkboxes and a select-all box, and commits the selection
 * when the button is pressed. Selection lives in each SupplyInfo's isSelect field, "1" for
 * selected and "0" for not. The select-all box writes every item and passes the list back to
 * BrandAdapter2, while the adapter reports row changes through onSelectionChanged, which updates
 * the box. The host must implement OnSupplySelectedListener, because onAttach casts it.
 */
package com.talvozo.b2c.android.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.SupplyInfo;
import com.talvozo.b2c.android.presenter.fragment.main.BaseFragment;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.BrandAdapter2;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A multi-select list of supply sources. Selected ids are stored comma-joined under
 * talvozo_supply and reported to the host activity.
 */
public class SupplyFragment extends BaseFragment implements BrandAdapter2.OnSelectionChangedListener{

	private BrandAdapter2 adapter;
	private OnSupplySelectedListener listener;
	private List<SupplyInfo> supplyList;
	private Button commitButton;
	private CheckBox selectAllBox;

	public SupplyFragment() {
		this.supplyList = new ArrayList<SupplyInfo>();
	}

	public SupplyFragment(String q, List<SupplyInfo> supplyList) {
		this.supplyList = supplyList;
	}
	
	public interface OnSupplySelectedListener{
		public void  onSupplySelected(String supply);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view2, container, false);
		ListView lv_content = (ListView) view.findViewById(R.id.originlist);
		commitButton = (Button) view.findViewById(R.id.btn_commit_evaluation);
		selectAllBox= (CheckBox) view.findViewById(R.id.checkbox_all);
		// The adapter gets the same list object, so selection written by either side is seen by
		// the other.
		adapter = new BrandAdapter2(getActivity(), supplyList);
		adapter.setSelectionListener(this);
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SharedPreferencesUtil.getSharedPreferences(
						"talvozo_search_share_prefs",
						"talvozo_supply", "") == null) {
					SharedPreferencesUtil.setSharedPreferences(
							"talvozo_search_share_prefs",
							"talvozo_supply", "");
				}
				// Each item marked "1" adds its id and a comma, so ids 3 and 8 give "3,8," with a
				// trailing comma, and no selection gives "".
				StringBuffer supply = new StringBuffer();
				for (int i=0;i<supplyList.size();i++) {
					if("1".equals(supplyList.get(i).getIsSelect())){
						supply.append(supplyList.get(i).getId()+",");
					}
				}
				String selection= supply.toString();
				// The string is stored and reported even when empty.
				SharedPreferencesUtil.setSharedPreferences(
						"talvozo_search_share_prefs",
						"talvozo_supply", selection);
				listener.onSupplySelected(selection);
			}
		});
		selectAllBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectAllBox.isChecked()) {
					for (int i=0;i<supplyList.size();i++) {
						supplyList.get(i).setIsSelect("1");
					}
				}else{
					for (int i=0;i<supplyList.size();i++) {
						supplyList.get(i).setIsSelect("0");
					}
				}
				// The same list is passed back so the adapter redraws with the new marks.
				adapter.setItems(supplyList);
			}
		});
		lv_content.setAdapter(adapter);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener= (OnSupplySelectedListener) activity;
	}

	@Override
	public void onSelectionChanged(List<SupplyInfo> mData) {
		// The adapter's list becomes the one the commit button reads.
		supplyList = mData;
		// The box is unchecked as soon as any item is "0"; otherwise every item counts as selected
		// and the box is checked. Any value other than "0", including null, counts as selected.
		// For example, marks "1","0","1" check the box, then uncheck it and stop at the second
		// item. An empty list leaves the box unchanged.
		for (int i=0;i<mData.size();i++) {
			if("0".equals(mData.get(i).getIsSelect())){
				selectAllBox.setChecked(false);
				break;
			}else if(!"0".equals(mData.get(i).getIsSelect())){
				selectAllBox.setChecked(true);
			}
		}
	}
}
