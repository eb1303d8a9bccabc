/*
 * Shows a product's comments page by page, together with a summary of good, medium and bad ratios
 * and counts, filtered by one of four comment types chosen from sort tabs. The product id comes
 * from the "extra_product_id" argument. requestComments sends the id, pageIndex, pageSize and type
 * to CommentModel, and a sequence number drops any answer that a newer request has made out of
 * date. A pull-down or a tab switch resets pageIndex to 0, so the next answer clears the list and
 * refreshes the summary; a pull-up asks for the page that pageIndex points at and appends it.
 * pageIndex moves forward only when a page brings comments, so after an empty or failed load the
 * next pull-up asks for the same page again.
 */
package com.talvozo.b2c.android.presenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.ProductComment;
import com.talvozo.b2c.android.entity.ProductCommentsInfo;
import com.talvozo.b2c.android.model.CommentModel;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.presenter.fragment.main.BaseFragment;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.ProductCommentAdapter;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.RoundProgressBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductCommentFragment extends BaseFragment implements View.OnClickListener,
        CommentModel.CommentListener
{

    /**
     * Loads comments; each request gets its own listener from requestComments instead of this
     * fragment.
     */
    private CommentModel commentModel = new CommentModel();
    /**
     * Next page to request, starting at 0; onCommentsLoaded advances it only after a non-empty
     * page.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    private PullToRefreshListView refreshListView;
    private ListView commentListView;
    private ProductCommentAdapter commentAdapter;
    /**
     * Loading footer shown under the list until a response carries a comment list.
     */
    private LinearLayout footerView;
    private RelativeLayout sortAllLayout, sortGoodLayout, sortBadLayout, sortOkLayout;
    private TextView goodRateText, mediumRateText, badRateText;
    private TextView sortAllText, sortGoodText, sortBadText, sortOkText;
    private ProgressBar goodProgress, mediumProgress, badProgress;
    private RoundProgressBar goodRateRing;

    private String percentSuffix;
    /**
     * Product id read from the arguments; it is empty until onCreateView runs.
     */
    private String pid = "";

    /**
     * Type used for requests and followed by the tab highlight; comments never mix types because a
     * switch restarts at page 0.
     */
    private CommentModel.CommentType commentType = CommentModel.CommentType.ALL;
    /**
     * List handed to the adapter; it is cleared and appended in place, with notifyDataSetChanged
     * after each load.
     */
    private List<ProductComment> comments = new ArrayList<ProductComment>();
    /**
     * Latest response; while it is null the summary shows zeros.
     */
    private ProductCommentsInfo commentsInfo;

    /**
     * The pattern "#" prints whole numbers with no decimals, e.g. 85 as "85".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.productcommentsactivity, null);
        // Arguments must be set before the fragment is shown, because getArguments() returns null
        // otherwise.
        pid = getArguments().getString("extra_product_id");
        // Reset so that a recreated view starts from page 0; this also means the footer check
        // below always adds the footer.
        pageIndex = 0;
        percentSuffix = getResources().getString(R.string.percentage);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_comment_list);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                pageIndex = 0;

                requestComments();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                requestComments();
            }
        });


        commentListView = refreshListView.getRefreshableView();
        footerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.comment_list_foot, null);
        goodRateRing = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);

        goodRateRing.setProgress(0);
        goodRateRing.setSampleText(getResources().getString(R.string.good_rate));
        goodRateText = (TextView) view.findViewById(R.id.comment_haoping_text);
        mediumRateText = (TextView) view.findViewById(R.id.comment_zhongping_text);
        badRateText = (TextView) view.findViewById(R.id.comment_chaping_text);
        goodProgress = (ProgressBar) view.findViewById(R.id.progressbar1);
        mediumProgress = (ProgressBar) view.findViewById(R.id.progressbar2);
        badProgress = (ProgressBar) view.findViewById(R.id.progressbar3);
        sortAllLayout = (RelativeLayout) view.findViewById(R.id.comments_sort_1);
        sortGoodLayout = (RelativeLayout) view.findViewById(R.id.comments_sort_2);
        sortOkLayout = (RelativeLayout) view.findViewById(R.id.comments_sort_3);
        sortBadLayout = (RelativeLayout) view.findViewById(R.id.comments_sort_4);
        sortAllLayout.setOnClickListener(this);
        sortGoodLayout.setOnClickListener(this);
        sortOkLayout.setOnClickListener(this);
        sortBadLayout.setOnClickListener(this);

        sortAllText = (TextView) view.findViewById(R.id.comments_sort_text_1);
        sortGoodText = (TextView) view.findViewById(R.id.comments_sort_text_2);
        sortOkText = (TextView) view.findViewById(R.id.comments_sort_text_3);
        sortBadText = (TextView) view.findViewById(R.id.comments_sort_text_4);

        if (pageIndex == 0)
        {
            // The footer is added before the adapter is set, which older Android versions require
            // for list footers.
            commentListView.addFooterView(footerView);
        }
        commentAdapter = new ProductCommentAdapter(getActivity(), comments);
        refreshListView.setAdapter(commentAdapter);
        // Draws the zeroed summary and highlights the current tab before any data arrives.
        updateSortState(commentType);

        requestComments();
        return view;
    }

    /** Numbers the loads: only the answer to the latest one is taken. */
    private int requestSeq = 0;

    private void requestComments()
    {
        // Each call takes a new number, and an answer is used only if no request started after it.
        // E.g. switching from ALL to GOOD mid-load gives the ALL load 1 and the GOOD load 2, so
        // ALL's late answer (1 ≠ 2) is ignored.
        final int seq = ++requestSeq;
        commentModel.loadComments(pid, pageIndex, pageSize, commentType,
                new CommentModel.CommentListener()
                {
                    @Override
                    public void onCommentsLoaded(ProductCommentsInfo info)
                    {
                        if (seq == requestSeq)
                        {
                            ProductCommentFragment.this.onCommentsLoaded(info);
                        }
                    }

                    @Override
                    public void onCommentsFailed(ResponseException exception)
                    {
                        if (seq == requestSeq)
                        {
                            // Failures of out-of-date requests are dropped too; the newer
                            // request's callback ends the refresh spinner.
                            ProductCommentFragment.this.onCommentsFailed(exception);
                        }
                    }
                });
    }

    /**
     * Takes the type as a parameter because switchSort calls it before assigning commentType.
     */
    private void updateSortState(CommentModel.CommentType commentType)
    {
        int percentageGoodNumber = 0, percentageMediumNumber = 0, percentageBadNumber = 0;
        String all = "0", good = "0", medium = "0", bad = "0";
        if (commentsInfo != null)
        {
            // Ratios are whole percentages and are used as they are for the ring, the bars and the
            // labels.
            percentageGoodNumber = commentsInfo.getGoodRatio();
            percentageMediumNumber = commentsInfo.getOkRatio();
            percentageBadNumber = commentsInfo.getBadRatio();
            all = formatCount(commentsInfo.getTotalCount());
            good = formatCount(commentsInfo.getGoodCount());
            medium = formatCount(commentsInfo.getOkCount());
            bad = formatCount(commentsInfo.getBadCount());
            formatRatio(commentsInfo.getGoodRatio());
            formatRatio(commentsInfo.getOkRatio());
            formatRatio(commentsInfo.getBadRatio());
        }

        // With no data yet, every value stays 0 and each count shows "0".
        goodRateRing.setProgress(percentageGoodNumber);
        goodRateText.setText(String
                .format(getResources().getString(R.string.brackets_number),
                        decimalFormat.format(percentageGoodNumber) + percentSuffix));
        mediumRateText.setText(String.format(getResources().getString(R.string.brackets_number),
                decimalFormat.format(percentageMediumNumber) + percentSuffix));
        badRateText.setText(String.format(getResources().getString(R.string.brackets_number),
                decimalFormat.format(percentageBadNumber) + percentSuffix));


        System.out.println("percentageBadNumber" + percentageGoodNumber);
        System.out.println("percentageBadNumber" + percentageMediumNumber);
        System.out.println("percentageBadNumber" + percentageBadNumber);
        goodProgress.setProgress(percentageGoodNumber);
        mediumProgress.setProgress(percentageMediumNumber);
        badProgress.setProgress(percentageBadNumber);
        sortAllText.setText(String.format(getResources().getString(R.string.comment_all_number),
                all));
        sortGoodText.setText(String.format(getResources().getString(R.string.comment_good_number),
                good));
        sortOkText.setText(String.format(getResources().getString(R.string.comment_ok_number),
                medium));
        sortBadText.setText(String.format(getResources().getString(R.string.comment_bad_number),
                bad));

        // Exactly one of the four tabs is selected for each type.
        switch (commentType)
        {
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

    private String formatCount(int all)
    {
        // E.g. 1000 gives "999+" and 42 gives "42".
        return all > 999 ? "999+" : all + "";
    }

    private String formatRatio(int all)
    {
        // Pads one-digit ratios with a leading space, e.g. 7 gives " 7" and 12 gives "12".
        return all > 9 ? all + "" : " " + all;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.comments_sort_1:
                switchSort(CommentModel.CommentType.ALL);
                break;
            case R.id.comments_sort_2:
                switchSort(CommentModel.CommentType.GOOD);
                break;
            case R.id.comments_sort_3:
                switchSort(CommentModel.CommentType.OK);
                break;
            case R.id.comments_sort_4:
                switchSort(CommentModel.CommentType.BAD);
                break;
            default:
                break;
        }

    }

    private void switchSort(CommentModel.CommentType sortType)
    {
        // Tapping the tab that is already selected does nothing, so no reload is sent.
        if (commentType != sortType)
        {
            // The tab highlight changes at once; the counts stay from the previous response until
            // the new page 0 arrives.
            updateSortState(sortType);
            commentType = sortType;
            pageIndex = 0;
            requestComments();
        }
    }

    @Override
    public void onCommentsFailed(ResponseException exception)
    {
        // pageIndex is left as it is, so the next pull-up asks for the same page again.
        ToastUtil.showToastShort(getActivity(), exception.getResultMsg());
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onCommentsLoaded(ProductCommentsInfo productCommentsInfo)
    {
        commentsInfo = productCommentsInfo;

        // The footer comes off once a response carries a comment list, even an empty one.
        if (commentsInfo.getComments() != null)
        {
            commentListView.removeFooterView(footerView);
        }

        // A page-0 answer replaces the list and redraws the summary; later pages leave the summary
        // as it is.
        if (pageIndex == 0)
        {
            comments.clear();
            updateSortState(commentType);
        }

        // An empty or missing page neither adds rows nor moves pageIndex.
        if (productCommentsInfo.getComments() != null
                && productCommentsInfo.getComments().size() > 0)
        {
            comments.addAll(productCommentsInfo.getComments());
            pageIndex++;
        }
        commentAdapter.notifyDataSetChanged();
        // Ends the pull-to-refresh spinner started by the user's pull.
        refreshListView.onRefreshComplete();
    }
}
