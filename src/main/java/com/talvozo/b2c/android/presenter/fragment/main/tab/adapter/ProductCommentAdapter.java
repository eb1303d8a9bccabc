/*
 * Shows product reviews as list rows: reviewer name, review text, purchase date and star rating. A
 * row may add a follow-up comment labelled with its day gap, and the text of the first reply. A
 * CommentViewHolder stored in the view's tag caches each row's child views across reuse.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.CommentAddTo;
import com.talvozo.b2c.android.entity.CommentReplieVo;
import com.talvozo.b2c.android.entity.ProductComment;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.view.MyTextViewFont;

import io.techery.properratingbar.ProperRatingBar;

import java.util.List;

public class ProductCommentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Must not be null, since getCount and getItem call it directly.
	 */
	private List<ProductComment> comments;

	public ProductCommentAdapter(Context context,
			List<ProductComment> productDetailComments) {
		this.context = context;
		this.comments = productDetailComments;
	}

	public int getCount() {
		return comments.size();
	}

	public Object getItem(int position) {
		return comments.get(position);
	}

	/**
	 * Ids are the row positions.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		if (convertView == null) {
			holder = new CommentViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item_layout, null);
			holder.name = (MyTextViewFont) convertView.findViewById(R.id.name);
			holder.ratingBar = (ProperRatingBar) convertView.findViewById(R.id.ratingBar);
			holder.content = (MyTextViewFont) convertView.findViewById(R.id.content);
			holder.time = (MyTextViewFont) convertView.findViewById(R.id.time);
			holder.customServiceComment = (MyTextViewFont) convertView.findViewById(R.id.item_custom_service_comment);
			holder.customLayout2 = (LinearLayout)convertView.findViewById(R.id.rl_custom_layout_2);
			holder.time3 = (MyTextViewFont)convertView.findViewById(R.id.time_tv_03);
			holder.contentReplie1 = (MyTextViewFont)convertView.findViewById(R.id.content_tv_replie_1);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		ProductComment item = comments.get(position);

		// getUserInfo() must be non-null, as the name is read from it without a check.
		if (!TextUtils.isEmpty(item.getUserInfo().getUserName())) {
			holder.name.setText(item.getUserInfo().getUserName());
		} else {
			holder.name.setText("");
		}

		// Empty review text removes the view from layout with GONE instead of leaving a blank
		// line.
		if (!TextUtils.isEmpty(item.getContext())) {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(item.getContext());
		} else {
			holder.content.setVisibility(View.GONE);
			holder.content.setText("");
		}

		// The label from resources is followed by the date from Misc.dateFormat, called with a
		// null second argument.
		holder.time.setText(context.getResources().getString(R.string.buy_date)
				+ Misc.dateFormat(item.getDate(), null));
		holder.ratingBar.setRating(item.getLevel());
		
		// The follow-up label depends on the day gap between the review date and the follow-up
		// date. A gap under 1 uses the current-day text; otherwise the number sits between the
		// before and after strings, so a gap of 3 gives before + "3" + after.
		if (item.getCommentAddTo() != null) {//显示追加的评论
			holder.customLayout2.setVisibility(View.VISIBLE);
			CommentAddTo commentAddTo = item.getCommentAddTo();
			holder.contentReplie1.setText(commentAddTo.getContext());
			if (Misc.intervalDays(item.getDate(), commentAddTo.getDate()) < 1) {
				holder.time3.setText(context.getResources().getString(R.string.list_item_add_comment_before)
								+context.getResources().getString(R.string.list_item_add_comment_current_day));
			} else {
				holder.time3.setText(context.getResources().getString(R.string.list_item_add_comment_before)
								+ Misc.intervalDays(item.getDate(), commentAddTo.getDate())
								+ context.getResources().getString(R.string.list_item_add_comment_after));
			}
		}else{
			holder.customLayout2.setVisibility(View.GONE);
		}

		// Only the first reply is shown, prefixed with the reply label; a null or empty list, or
		// empty reply text, hides the view. Entries are cast to CommentReplieVo, so any other type
		// throws ClassCastException.
		if(item.getReplies() != null && item.getReplies().size()>0){
			if(!TextUtils.isEmpty(((CommentReplieVo) item.getReplies().get(0)).getContext())){
				holder.customServiceComment.setVisibility(View.VISIBLE);
				holder.customServiceComment.setText(context.getResources().getString(R.string.comment_custom_reply)+((CommentReplieVo) item.getReplies().get(0)).getContext());
			}else{
				holder.customServiceComment.setVisibility(View.GONE);
			}
		}else{
			holder.customServiceComment.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to its adapter.
	 */
	class CommentViewHolder {
		MyTextViewFont name;
		ProperRatingBar ratingBar;
		MyTextViewFont content;
		MyTextViewFont time;
		MyTextViewFont customServiceComment;
		
		LinearLayout customLayout2;
		MyTextViewFont time3;
		MyTextViewFont contentReplie1;
	}
	
}
