/*
 * Lets the user choose origins from a list of CyidInfo items, shown through a CyidAdapter, where
 * each item's isSelect flag is "1" or "0". The select-all box writes one flag to every item and
 * hands the list back to the adapter. The adapter reports changes through updateSelection, which
 * keeps the box in step. The commit button joins the selected ids, stores them under
 * talvozo_country and passes them to the hosting activity. That activity must implement
 * OnCommitListener, because onAttach casts it.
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
import com.talvozo.b2c.android.entity.CyidInfo;
import com.talvozo.b2c.android.presenter.activity.SearchResultActivity;
import com.talvozo.b2c.android.presenter.fragment.main.BaseFragment;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.CyidAdapter;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;

import java.util.List;

public class OriginFragment extends BaseFragment implements CyidAdapter.CyidSelectionListener {

	private OnCommitListener commitListener;

	public interface OnCommitListener {
		public void onCommit(String selectCyidString);
	}

	private View view;
	private ListView listView;
	private Button commitButton;

	private CyidAdapter adapter;
	// 原产地所有数据
	private List<CyidInfo> cyidList;
	private CheckBox selectAllBox;
	private String query;

	/**
	 * The view serves as the fragment's layout, and q is read only when
	 * SearchResultActivity.isKeywordSearch is set.
	 */
	public OriginFragment(String q, List<CyidInfo> cyidList, View view) {
		this.cyidList = cyidList;
		this.query = q;
		this.view = view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = (ListView) view.findViewById(R.id.originlist);
		commitButton = (Button) view.findViewById(R.id.btn_commit_evaluation);
		selectAllBox = (CheckBox) view.findViewById(R.id.checkbox_all);

		selectAllBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectAllBox.isChecked()) {
					for (int i = 0; i < cyidList.size(); i++) {
						cyidList.get(i).setIsSelect("1");
					}
				} else {
					for (int i = 0; i < cyidList.size(); i++) {
						cyidList.get(i).setIsSelect("0");
					}
				}
				adapter.setCyidList(cyidList);
			}
		});

		commitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SharedPreferencesUtil.getSharedPreferences("talvozo_search_share_prefs",
						"talvozo_supply", "") == null) {
					SharedPreferencesUtil.setSharedPreferences("talvozo_search_share_prefs",
							"talvozo_country", "");
				}
				// Each selected id is followed by a comma, so ids 3 and 7 give "3,7,". No
				// selection gives an empty string, which still overwrites the stored value.
				StringBuffer stringBuffer = new StringBuffer();
				for (int i = 0; i < cyidList.size(); i++) {
					if ("1".equals(cyidList.get(i).getIsSelect())) {
						stringBuffer.append(cyidList.get(i).getId() + ",");
					}
				}

				String selectCyidString = stringBuffer.toString();
				SharedPreferencesUtil.setSharedPreferences("talvozo_search_share_prefs",
						"talvozo_country", selectCyidString);
				commitListener.onCommit(selectCyidString);
			}
		});

		adapter = new CyidAdapter(getActivity(), cyidList);
		adapter.setSelectionListener(this);
		listView.setAdapter(adapter);

		if (SearchResultActivity.isKeywordSearch) {
			// A query such as countryName=X splits into ["countryName", "X"], and X is stored
			// under talvozo_country.
			String[] qArray = query.split("=");
			if (qArray[0].equals("countryName")) {
				SharedPreferencesUtil.setSharedPreferences("talvozo_search_share_prefs",
						"talvozo_country", qArray[1]);
			}
		}

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		commitListener = (OnCommitListener) activity;
	}

	@Override
	public void updateSelection(List<CyidInfo> cyidList) {
		this.cyidList = cyidList;
		// The box ends unchecked as soon as one item is "0" and checked if none is, so flags 1,1,0
		// give unchecked. An empty list leaves the box as it was.
		for (int i = 0; i < cyidList.size(); i++) {
			if ("0".equals(cyidList.get(i).getIsSelect())) {
				selectAllBox.setChecked(false);
				break;
			} else if (!"0".equals(cyidList.get(i).getIsSelect())) {
				selectAllBox.setChecked(true);
			}
		}
	}
}
