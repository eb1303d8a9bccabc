/*
 * Shows past search keywords, newest first, as tappable chips and lets the user clear them.
 * History is a comma-separated string under "history" in the "history_search" prefs. loadHistory
 * runs on view creation and on every onResume, so keywords saved elsewhere appear on return; the
 * root view is hidden while history is empty. Tapping a chip starts a fresh search in
 * ProductSortActivity, and the delete icon clears the stored string after a confirmation.
 */
package com.talvozo.b2c.android.presenter.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.presenter.activity.ProductSortActivity;
import com.talvozo.b2c.android.presenter.activity.SearchActivity;
import com.talvozo.b2c.android.presenter.fragment.main.BaseFragment;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;
import com.talvozo.b2c.android.view.ConfirmDialog;
import com.talvozo.b2c.android.view.MyTextViewFont;
import com.talvozo.b2c.android.view.SearchCornersTipsView;

import java.util.ArrayList;

public class SearchFragmentHistory extends BaseFragment implements  View.OnClickListener {

	private String historyText ;
	private String[] historyArray;
	private ArrayList<String> historyList = new ArrayList<String>();
	private SearchCornersTipsView tipsView;
	private View rootView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		rootView = inflater.inflate(R.layout.fragment_search_hot, null);
		
		MyTextViewFont tipsTitle = (MyTextViewFont) rootView.findViewById(R.id.tips_view_title);
		tipsTitle.setText(R.string.search_history);

		ImageView ivDelete = (ImageView) rootView.findViewById(R.id.tips_view_delete_iv);
        ivDelete.setVisibility(View.VISIBLE);
        ivDelete.setOnClickListener(this);
		
		tipsView = (SearchCornersTipsView) rootView.findViewById(R.id.hot_corners_tips_view);
		tipsView.setTipsOnItemClickListener(new SearchCornersTipsView.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Position indexes historyList, which populateTips builds in the same order as the
				// chips it passes to tipsView.
				String keyword = historyList.get(position);
				SearchActivity.saveSearchHistory(keyword);
				// All saved filter choices in talvozo_search_share_prefs, such as repository and
				// supply, are cleared so the new keyword search starts without them.
				SharedPreferencesUtil.clearSharedPreferences("talvozo_search_share_prefs");
				Intent intent = new Intent(getActivity(), ProductSortActivity.class);
				intent.putExtra("keyword", keyword);
				startActivity(intent);
			}
		});
		
		loadHistory();
		

		return rootView;
	}
	
	public void loadHistory(){
		historyText = SharedPreferencesUtil.getSharedPreferences(
				"history_search",
				"history", "");
		// TextUtils.isEmpty treats both null and "" as no history, and then the section is hidden.
		if (!TextUtils.isEmpty(historyText)) {
			if(rootView.getVisibility()==View.GONE){
	        	rootView.setVisibility(View.VISIBLE);
	        }
			populateTips();
		}else{
			if(rootView.getVisibility()==View.VISIBLE){
				rootView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadHistory();
	}
	
	public void populateTips() {
		if(historyList!=null){
			historyList.clear();
		}
		// Splits the stored string and walks it backwards so the last keyword saved comes first,
		// skipping empty pieces. For example, "shoes,bag" yields the chips "bag", "shoes".
		historyArray = historyText.split(",");
		for(int i=historyArray.length-1;i>=0;i--){
			if(historyArray[i]!=null && !"".equals(historyArray[i])){
				historyList.add(historyArray[i]);
			}
		}
		tipsView.setTips(historyList);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tips_view_delete_iv:
				final ConfirmDialog dialog = new ConfirmDialog(getActivity()) {
					@Override
					public View getContentView() {
						return null;
					}
				};
				// Back presses and outside touches do not close the dialog; only its two buttons
				// dismiss it.
				dialog.setCancelable(false);
				dialog.setMessageText(R.string.sure_clear_history, R.color.gray_3);
				dialog.setButtons(R.string.ok, R.color.gray_3,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface posDialog,
												int which) {
								dialog.dismiss();
								// Stores "" rather than removing the key; loadHistory treats that
								// as no history.
								SharedPreferencesUtil.setSharedPreferences(
										"history_search",
										"history", "");
								historyList.clear();
								// The chips are removed directly, because setTips is not called
								// again with the emptied list.
								tipsView.removeAllViews();
								if(rootView.getVisibility()==View.VISIBLE){
									rootView.setVisibility(View.GONE);
								}
							}

						},
						R.string.cancel, R.color.gray_3,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface negDialog,
												int which) {
								dialog.dismiss();
							}

						});
				dialog.show();
				break;
			default:
				break;
		}
	}
}
