/*
 * Shows a product's comments under a header of good, neutral and bad ratios and counts, with four
 * filter tabs. onCreate, pull-down, pull-up and a tab change all go through requestComments.
 * requestComments numbers each request and passes only the latest reply on to onCommentsLoaded or
 * onCommentsFailed. A loaded reply is kept in commentsInfo; on page 0 it clears the shared
 * comments list and redraws the header, then the page is appended and pageIndex advances.
 * commentType and pageIndex together decide what the next request fetches, and the adapter reads
 * the comments list directly.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.ProductComment;
import com.talvozo.b2c.android.entity.ProductCommentsInfo;
import com.talvozo.b2c.android.model.CommentModel;
import com.talvozo.b2c.android.model.CommentModel.CommentType;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.ProductCommentAdapter;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.RoundProgressBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品评论列表
 * 
 */
public class ProductCommentsActivity extends BaseActivity implements
		View.OnClickListener, CommentModel.CommentListener {

	/** 好评进度条 */
	private ProgressBar goodProgress;
	/** 中评进度条*/
	private ProgressBar okProgress;
	/** 差评 进度条*/
	private ProgressBar badProgress;

	/** 全部评论 筛选条件 */
	private RelativeLayout sortAllLayout;
	/** 好评 筛选条件*/
	private RelativeLayout sortGoodLayout;
	/** 中评 筛选 条件*/
	private RelativeLayout sortOkLayout;
	/** 差评 筛选 条件*/
	private RelativeLayout sortBadLayout;

	/** 好评百分比 */
	private TextView goodPercentText;
	/** 中评百分比*/
	private TextView okPercentText;
	/** 差评 百分比*/
	private TextView badPercentText;

	/** 全部评论条件数目文字*/
	private TextView sortAllText;
	/** 好评 条件数目文字*/
	private TextView sortGoodText;
	/** 中评 条件数目文字*/
	private TextView sortOkText;
	/** 差评 条件数目文字*/
	private TextView sortBadText;
	/** 占比*/
	private String percentSuffix;

	/** 标识此商品的ID */
	private String pid;

	private PullToRefreshListView pullRefreshList;
	/** 评论列表*/
	private ListView listView;
	private ProductCommentAdapter commentAdapter;
	
	
	private RoundProgressBar goodRateProgress;

	/** 滚动到底时中间显示的 等待 view */
	private LinearLayout footerView;
	/** 评论类型*/
	private CommentType commentType = CommentType.ALL;

	/** 进行翻页的*/
	private int pageIndex = 0;
	/**
	 * Page length sent with every request.
	 */
	private int pageSize = 10;

	/** 评论列表 */
	private List<ProductComment> comments = new ArrayList<ProductComment>();

	/**
	 * Every request goes through this instance; replies are forwarded to this activity through the
	 * listener built in requestComments.
	 */
	private CommentModel commentModel = new CommentModel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = getIntent();
		pid = data.getStringExtra("extra_product_id");
		setTitleBarVisible(true);
		setTitleResId(R.string.activity_title_product_comments);
		percentSuffix = getResources().getString(R.string.percentage);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.lv_comment_list);
		pullRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to 0 makes onCommentsLoaded replace the list and redraw the
						// header instead of appending.
						pageIndex = 0;
						requestComments();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// pageIndex is kept, so this fetches the page after the last non-empty
						// one.
						requestComments();
					}

				});
		listView = pullRefreshList.getRefreshableView();
		// Waiting row shown at the list's end until the first reply with a non-null comment list
		// removes it.
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.comment_list_foot, null);
		goodRateProgress = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		goodRateProgress.setProgress(0);
		goodRateProgress.setSampleText(getResources().getString(R.string.good_rate));
		
		goodPercentText = (TextView) findViewById(R.id.comment_haoping_text);
		okPercentText = (TextView) findViewById(R.id.comment_zhongping_text);
		badPercentText = (TextView) findViewById(R.id.comment_chaping_text);
		
		goodProgress = (ProgressBar) findViewById(R.id.progressbar1);
		okProgress = (ProgressBar) findViewById(R.id.progressbar2);
		badProgress = (ProgressBar) findViewById(R.id.progressbar3);
		sortAllLayout = (RelativeLayout) findViewById(R.id.comments_sort_1);
		sortGoodLayout = (RelativeLayout) findViewById(R.id.comments_sort_2);
		sortOkLayout = (RelativeLayout) findViewById(R.id.comments_sort_3);
		sortBadLayout = (RelativeLayout) findViewById(R.id.comments_sort_4);
		sortAllLayout.setOnClickListener(this);
		sortGoodLayout.setOnClickListener(this);
		sortOkLayout.setOnClickListener(this);
		sortBadLayout.setOnClickListener(this);
		sortAllText = (TextView) findViewById(R.id.comments_sort_text_1);
		sortGoodText = (TextView) findViewById(R.id.comments_sort_text_2);
		sortOkText = (TextView) findViewById(R.id.comments_sort_text_3);
		sortBadText = (TextView) findViewById(R.id.comments_sort_text_4);

		// Added before setAdapter is called, which older ListView versions require for footers.
		listView.addFooterView(footerView);
		commentAdapter = new ProductCommentAdapter(this, comments);

		pullRefreshList.setAdapter(commentAdapter);

		// commentsInfo is still null here, so the header shows zeros with the ALL tab selected.
		refreshHeader(commentType);
		requestComments();
	}

	/** 
	 * 评论条件切换 
	 */
	private void switchCommentType(final CommentType ct) {
		// Tapping the active tab does nothing, so it sends no duplicate request. On a change, the
		// header is redrawn from the last loaded counts with the new tab selected. pageIndex then
		// drops to 0 so the reply replaces the list.
		if (commentType != ct) {
			refreshHeader(ct);
			commentType = ct;
			pageIndex = 0;
			requestComments();
		}
	}

	/** 最近一次请求的序号，只处理最新请求的结果 */
	private int requestSeq = 0;

	/**
	 * Each call takes a new number and stores it. A reply is used only if no later call has
	 * replaced that number. Example: tap GOOD (seq 1) then BAD (seq 2); if the GOOD reply arrives
	 * last, 1 != 2 and it is dropped, so the list cannot show the wrong filter.
	 */
	private void requestComments() {
		final int seq = ++requestSeq;
		commentModel.loadComments(pid, pageIndex, pageSize, commentType,
				new CommentModel.CommentListener() {
					@Override
					public void onCommentsLoaded(ProductCommentsInfo info) {
						if (seq == requestSeq) {
							ProductCommentsActivity.this.onCommentsLoaded(info);
						}
					}

					@Override
					public void onCommentsFailed(ResponseException re) {
						if (seq == requestSeq) {
							ProductCommentsActivity.this.onCommentsFailed(re);
						}
					}
				});
	}

	/**
	 * Last accepted reply; null until the first one arrives, which keeps refreshHeader at zeros.
	 */
	private ProductCommentsInfo commentsInfo;
	/**
	 * The "#" pattern prints whole numbers with no decimals or grouping, e.g. 87 becomes "87".
	 */
	DecimalFormat df = new DecimalFormat("#");
	/**
	 * Caps counts for the tab labels: 1000 becomes "999+", while 999 stays "999".
	 */
	private String formatCount(final int cnt) {
		if (cnt > 999) {
			return "999+";
		}
		return "" + cnt;
	}

	/**
	 * Pads one-digit values with a leading space so they line up with two-digit ones: 5 gives "
	 * 5", 10 gives "10".
	 */
	private String padLeadingSpace(final int percentageBadNumber) {
		if (percentageBadNumber > 9) {
			return "" + percentageBadNumber;
		}
		return " " + percentageBadNumber;
	}

	/**
	 * The tab to highlight is passed in rather than read from commentType, because
	 * switchCommentType calls this before it updates that field.
	 */
	private void refreshHeader(CommentType ct) {
		int percentageGoodNumber = 0;
		int percentageOkNumber = 0;
		int percentageBadNumber = 0;
		String allCount = "0";
		String goodCount = "0";
		String okCount = "0";
		String badCount = "0";
		// Without data every ratio stays 0 and every count label reads "0".
		if(commentsInfo != null){
			percentageGoodNumber = commentsInfo.getGoodRatio();
			percentageOkNumber = commentsInfo.getOkRatio();
			percentageBadNumber = commentsInfo.getBadRatio();
			allCount = formatCount(commentsInfo.getTotalCount());
			goodCount = formatCount(commentsInfo.getGoodCount());
			okCount = formatCount(commentsInfo.getOkCount());
			badCount = formatCount(commentsInfo.getBadCount());
			padLeadingSpace(commentsInfo.getGoodRatio());
			padLeadingSpace(commentsInfo.getOkRatio());
			padLeadingSpace(commentsInfo.getBadRatio());
		}
		// The good ratio drives both the round gauge and the first bar, so a ratio of 87 fills
		// both to 87.
		goodRateProgress.setProgress(percentageGoodNumber);
		goodPercentText.setText(String.format(getResources().getString(R.string.brackets_number), df.format(percentageGoodNumber) + percentSuffix));
		okPercentText.setText(String.format(getResources().getString(R.string.brackets_number), df.format(percentageOkNumber) + percentSuffix));
		badPercentText.setText(String.format(getResources().getString(R.string.brackets_number), df.format(percentageBadNumber) + percentSuffix));
		System.out.println("percentageBadNumber" + percentageGoodNumber);
		System.out.println("percentageBadNumber" + percentageOkNumber);
		System.out.println("percentageBadNumber" + percentageBadNumber);
		goodProgress.setProgress(percentageGoodNumber);
		okProgress.setProgress(percentageOkNumber);
		badProgress.setProgress(percentageBadNumber);
		
		// Counts pass through formatCount first, so a tab never shows more than "999+".
		sortAllText.setText(String.format(getResources().getString(R.string.comment_all_number), allCount));
		sortGoodText.setText(String.format(getResources().getString(R.string.comment_good_number), goodCount));
		sortOkText.setText(String.format(getResources().getString(R.string.comment_ok_number), okCount));
		sortBadText.setText(String.format(getResources().getString(R.string.comment_bad_number), badCount));
		// Exactly one of the four tabs ends up selected; any other value leaves the selections as
		// they were.
		switch (ct) {
		case ALL:
			sortAllLayout.setSelected(true);
			sortGoodLayout.setSelected(false);
			sortOkLayout.setSelected(false);
			sortBadLayout.setSelected(false);

			break;
		case GOOD:

			sortAllLayout.setSelected(false);
			sortGoodLayout.setSelected(true);
			sortOkLayout.setSelected(false);
			sortBadLayout.setSelected(false);
			break;
		case OK:

			sortAllLayout.setSelected(false);
			sortGoodLayout.setSelected(false);
			sortOkLayout.setSelected(true);
			sortBadLayout.setSelected(false);

			break;
		case BAD:

			sortAllLayout.setSelected(false);
			sortGoodLayout.setSelected(false);
			sortOkLayout.setSelected(false);
			sortBadLayout.setSelected(true);

			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comments_sort_1:
			switchCommentType(CommentType.ALL);
			break;

		case R.id.comments_sort_2:
			switchCommentType(CommentType.GOOD);
			break;

		case R.id.comments_sort_3:
			switchCommentType(CommentType.OK);
			break;

		case R.id.comments_sort_4:
			switchCommentType(CommentType.BAD);
			break;

		default:
			break;
		}
	}

	/**
	 * A failure leaves the list and pageIndex unchanged, so a retry asks for the same page.
	 */
	@Override
	public void onCommentsFailed(ResponseException re) {
		ToastUtil.showToastShort(this, re.getResultMsg());
		pullRefreshList.onRefreshComplete();
	}

	@Override
	public void onCommentsLoaded(ProductCommentsInfo info) {
		// Stored before refreshHeader runs below, which reads the field. info is dereferenced
		// without a check, so the model must not pass null.
		commentsInfo = info;
		if(commentsInfo.getComments() != null){
			listView.removeFooterView(footerView);//滚动到底时中间显示的 等待 view 移除
		}
		// On the first page, old comments are cleared and the header is redrawn from this reply's
		// ratios and counts.
		if (pageIndex == 0) {
			comments.clear();
			refreshHeader(commentType);
		}
		
		// An empty page leaves pageIndex as it was, e.g. 3 stays 3, so the next pull-up asks for
		// page 3 again.
		if (info.getComments() != null && info.getComments().size() > 0) {
			comments.addAll(info.getComments());
			pageIndex++;
		}
		
		
		commentAdapter.notifyDataSetChanged();
		// Ends the pull indicator after the adapter has been told about the new rows.
		pullRefreshList.onRefreshComplete();
	}

}
