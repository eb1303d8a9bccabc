/*
 * Presents repositories in a single-choice list and, on confirm, saves the chosen id and tells the
 * host activity. The list comes from the constructor and is shared with RepertoryAdapter, which
 * also tracks the selected row. The host must implement OnRepertoryChosenListener, because
 * onAttach casts it to that type.
 */
package com.talvozo.b2c.android.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.RepetoryInfo;
import com.talvozo.b2c.android.presenter.fragment.main.BaseFragment;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.RepertoryAdapter;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;

import java.util.List;

/**
 * A single-choice list of repositories. The chosen id is stored under talvozo_repertory in
 * talvozo_search_share_prefs and reported to the host activity.
 */
public class RepertoryFragment extends BaseFragment {

	private List<RepetoryInfo> repertoryList;
	private RepertoryAdapter adapter;
	private Button confirmButton;
	private OnRepertoryChosenListener listener;

	/**
	 * The list is held by reference and is not put into the arguments.
	 */
	public RepertoryFragment(String q, List<RepetoryInfo> repertoryList) {
		this.repertoryList = repertoryList;
	}
	
	public interface OnRepertoryChosenListener{
		public void  onRepertoryChosen(String repertoryId);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view4, container, false);
		ListView lv_content = (ListView) view.findViewById(R.id.repertory_listview);
		adapter = new RepertoryAdapter(getActivity(), repertoryList);
		lv_content.setAdapter(adapter);
		lv_content.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		confirmButton = (Button) view.findViewById(R.id.btn_repertory_aff);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String repertory = "";
				// The adapter's selected position is used, not the ListView's checked item. A null
				// id is turned into "" on the next line.
				repertory = repertoryList.get(adapter.getSelectedPosition()).getId();
				repertory=repertory==null?"":repertory;
				String talvozo_repertory = SharedPreferencesUtil.getSharedPreferences(                                      		
                		"talvozo_search_share_prefs", 
                		"talvozo_repertory", 
                		"");  
				// A null lookup result resets the key to "", so the next check compares against a
				// stored string.
				if (talvozo_repertory==null) {
                	SharedPreferencesUtil.setSharedPreferences(
							"talvozo_search_share_prefs",
							"talvozo_repertory",
							"");
				}
				// If a repository is already stored, row 0 clears the key without calling the
				// listener, and any other row saves its id and reports it. If nothing is stored,
				// the chosen row, row 0 included, is saved and reported. For example, with "7"
				// stored, confirming row 0 leaves "" and sends no callback.
				if (!"".equals(SharedPreferencesUtil.getSharedPreferences(
						"talvozo_search_share_prefs",
						"talvozo_repertory",
						""))) {
					if (adapter.getSelectedPosition()==0) {
						SharedPreferencesUtil.setSharedPreferences(
								"talvozo_search_share_prefs",
								"talvozo_repertory",
								"");
					}else{
						SharedPreferencesUtil.setSharedPreferences(
								"talvozo_search_share_prefs",
								"talvozo_repertory",
								repertory);
						listener.onRepertoryChosen(repertory);
					}
				}else{
					SharedPreferencesUtil.setSharedPreferences(
							"talvozo_search_share_prefs",
							"talvozo_repertory",
							repertory);
					listener.onRepertoryChosen(repertory);
				}
			}
		});
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement
		// OnRepertoryChosenListener.
		listener= (OnRepertoryChosenListener) activity;
	}
}
