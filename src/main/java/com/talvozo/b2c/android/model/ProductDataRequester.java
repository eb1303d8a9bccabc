/*
 * Builds product API requests and turns their responses into listener callbacks, and renders a
 * two-level category picker. searchProducts and loadSortRecommend each assemble query parameters
 * and pass them to HttpHelper.get with a response class. Each then maps the HttpResponseListener
 * callbacks onto its own listener interface. buildCategoryTree inflates one row per first-level
 * category into a LinearLayout. Its click handlers change the expand and select flags on the
 * shared CdFirstItem/CdSecondItem list and then rebuild the whole tree, so those flags decide what
 * every rebuild shows.
 */
package com.talvozo.b2c.android.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.CategoryInfo;
import com.talvozo.b2c.android.entity.CategoryListResponse;
import com.talvozo.b2c.android.entity.CdFirstItem;
import com.talvozo.b2c.android.entity.CdSecondItem;
import com.talvozo.b2c.android.entity.SortRecommendResponse;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.bean.InputBean;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.presenter.AgentApplication;
import com.talvozo.b2c.android.utils.CopUtils;
import com.talvozo.b2c.android.view.CdSearchView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品信息请求类
 */
public class ProductDataRequester {

    /**
     * 商品搜索的搜索结果接口
     */
    public interface SearchResultListener {
        /**
         * Gets the parsed response plus the isNewData flag exactly as passed to searchProducts, so
         * a caller-chosen marker travels through the asynchronous request unchanged.
         */
        public void onSearchResult(CategoryListResponse response, boolean isNewData);

        /**
         * Receives HTTP and business exceptions as they are; any other failure arrives as a new
         * ResponseException carrying only the request_error_text string.
         */
        public void onSearchError(ResponseException e);
    }

    /**
     * 搜索商品接口
     * 
     * @param sortType 排序类型
     * @param b2cSupply supply选项
     * @param keyword 搜索关键字
     * @param cdid 分类ID
     * @param brandName 品牌名称
     * @param countryName 国家名称
     * @param cyid 地区ID
     * @param priceRange 价格筛选
     * @param pageNo 当前页码
     * @param listener 搜索结果接口
     * @param isNewData 原样回传给搜索结果接口的标记
     */
    public void searchProducts(String sortType, String b2cSupply, String keyword, String cdid,
            String brandName, String countryName, String cyid, String priceRange, int pageNo,
            final SearchResultListener listener, final boolean isNewData) {
        // Only non-empty filters are added, so a null or empty argument leaves that parameter out
        // of the query instead of sending an empty value; v, method, appKey, b2C and pageSize are
        // always sent.
        InputBean input = new InputBean();
        input.setCacheable(true);
        input.putQueryParam("v", "1.0");
        input.putQueryParam("method", "product.search");
        // 微商城appKey
        input.putQueryParam("appKey", "YOUR_APP_KEY");
        input.putQueryParam("b2C", "true");
        // 排序
        if (!TextUtils.isEmpty(sortType)) {
            input.putQueryParam("sortType", sortType);
        }
        // b2csupply
        if (!TextUtils.isEmpty(b2cSupply)) {
            input.putQueryParam("b2csupply", b2cSupply);
        }
        // keyword
        if (!TextUtils.isEmpty(keyword)) {
            // If UTF-8 encoding throws, the exception is only printed and keyword is still sent
            // with an empty value; normally "red shoe" becomes "red+shoe".
            String encodeKeyword = "";
            try {
                encodeKeyword = URLEncoder.encode(keyword, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            input.putQueryParam("keyword", encodeKeyword);
        }
        // cdid
        if (!TextUtils.isEmpty(cdid)) {
            input.putQueryParam("cdid", cdid);
        }
        // 品牌名称
        if (!TextUtils.isEmpty(brandName)) {
            // Brand names get the same URL encoding as the keyword, while countryName below is
            // sent unencoded.
            String encodeBrandName = "";
            try {
                encodeBrandName = URLEncoder.encode(brandName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            input.putQueryParam("brandName", encodeBrandName);
        }
        // 国家名称
        if (!TextUtils.isEmpty(countryName)) {
            input.putQueryParam("countryName", countryName);
        }
        // cyid
        if (!TextUtils.isEmpty(cyid)) {
            input.putQueryParam("cyid", cyid);
        }
        // 价格筛选
        if (!TextUtils.isEmpty(priceRange)) {
            input.putQueryParam("priceRange", priceRange);
        }
        // 页码
        if (pageNo > 1) {
            input.putQueryParam("pageno", pageNo);
        }
        // 页面尺寸
        input.putQueryParam("pageSize", "10");
        // The request is asynchronous and every outcome is forwarded to listener, which is called
        // without a null check.
        HttpHelper.get(ServiceUrlConstants.getApiHost(), input, CategoryListResponse.class,
                new HttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(StatusInfo t) {
                // The cast relies on HttpHelper delivering an instance of the CategoryListResponse
                // class passed above.
                CategoryListResponse response = (CategoryListResponse) t;
                listener.onSearchResult(response, isNewData);
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                listener.onSearchError(e);
            }

            @Override
            public void onBusinessException(BusinessException be) {
                listener.onSearchError(be);
            }

            @Override
            public void onOtherException(Throwable e) {
                // The original throwable is dropped here; the listener sees only the generic
                // localized message.
                ResponseException exception = new ResponseException();
                exception.setResultMsg(AgentApplication.getInstance().getResources()
                        .getString(R.string.request_error_text));
                listener.onSearchError(exception);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * CdSearchView选中项的监听接口
     */
    public interface CdSecondItemSelectListener {
        /**
         * Receives the newly selected second-level item, or null when a tap cleared the selection.
         */
        public void onSecondItemSelected(CdSecondItem item);
    }

    /**
     * 生成分类树
     * 
     * @param context 上下文
     * @param parentView 父视图
     * @param list 一级分类列表
     * @param listener 二级分类选中结果监听接口
     */
    public void buildCategoryTree(final Context context, final LinearLayout parentView,
            final List<CdFirstItem> list, final CdSecondItemSelectListener listener) {
        // 移除父视图中的所有子视图
        parentView.removeAllViews();
        // Rows are added in list order, so child index i in parentView matches list index i.
        for (int i = 0; i < list.size(); i++) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.cd_lv_item, null);
            RelativeLayout rl = (RelativeLayout) itemView.findViewById(R.id.cd_lv_item_group_layout);
            final TextView name = (TextView) itemView.findViewById(R.id.cd_lv_item_name);
            // A missing name shows as empty text rather than leaving the layout's default text.
            if (!TextUtils.isEmpty((list.get(i).getCdInfo().getName()))) {
                name.setText(list.get(i).getCdInfo().getName());
            } else {
                name.setText("");
            }

            ImageView arrow = (ImageView) itemView.findViewById(R.id.cd_lv_item_group_expand);
            final CdSearchView tips =
                    (CdSearchView) itemView.findViewById(R.id.cd_lv_item_children_tips);
            // The expand flag on each CdFirstItem decides both whether its child chips are visible
            // and which arrow is drawn.
            if (list.get(i).isExpand()) {
                tips.setVisibility(View.VISIBLE);
                arrow.setImageResource(R.drawable.top_arrow);
            } else {
                tips.setVisibility(View.GONE);
                arrow.setImageResource(R.drawable.bottom_arrow);
            }
            // Children are set even on collapsed rows, so expanding only needs a rebuild, not new
            // data.
            tips.setItems(list.get(i).getCdSecondItemList());

            // The tag holds the CdFirstItem itself, so the click handler changes the model object
            // directly.
            rl.setTag(list.get(i));
            // firstIndex is copied into a final variable so both anonymous listeners below
            // remember which row they belong to.
            final int firstIndex = i;
            parentView.addView(itemView, i);
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CdFirstItem firstItem = (CdFirstItem) v.getTag();
                    // Toggling first and then collapsing every other row works like an accordion:
                    // tapping an open row closes it, and tapping a closed row opens it and closes
                    // any other.
                    firstItem.setIsExpand(!firstItem.isExpand());
                    // 只保留当前一级分类展开
                    for (int j = 0; j < list.size(); j++) {
                        if (j != firstIndex) {
                            list.get(j).setIsExpand(false);
                        }
                    }
                    // The recursive call clears and re-inflates all rows from the updated flags;
                    // the new rows get fresh listeners bound to the same list and callback.
                    buildCategoryTree(context, parentView, list, listener);
                }
            });
            tips.setTipsOnItemClickListener(new CdSearchView.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // Expects the tapped chip's tag to be its CdSecondItem.
                    CdSecondItem secondItem = (CdSecondItem) view.getTag();
                    secondItem.setIsSelect(!secondItem.isSelect());
                    // 只保留当前二级分类的选中状态
                    for (int i = 0; i < list.size(); i++) {
                        for (int j = 0; j < list.get(i).getCdSecondItemList().size(); j++) {
                            if (!(i == firstIndex && j == position)) {
                                list.get(i).getCdSecondItemList().get(j).setIsSelect(false);
                            }
                        }
                    }
                    // The tree is redrawn before the callback fires, so the views already match
                    // the reported selection.
                    buildCategoryTree(context, parentView, list, listener);
                    if (listener != null) {
                        // Tapping the selected item again deselects it, and that is reported as
                        // null.
                        if (secondItem.isSelect()) {
                            listener.onSecondItemSelected(secondItem);
                        } else {
                            listener.onSecondItemSelected(null);
                        }
                    }
                }
            });
        }
    }

    /**
     * 分类搜索的内容加载接口
     * 
     */
    public interface SortRecommendListener {
        /**
         * onRequestStart and onRequestFinish are forwarded from HttpHelper's onStart and onFinish.
         */
        public void onRequestStart();

        public void onRequestFinish();

        /**
         * Called only when the response has non-null data; an empty but non-null list still
         * arrives here.
         */
        public void onCategoriesLoaded(List<CategoryInfo> cateList);

        /**
         * A response without data arrives as an empty ResponseException; other failures pass
         * through as they are or wrapped.
         */
        public void onRecommendError(ResponseException e);
    }

    /**
     * 拉取分类推广接口
     * 
     * @param listener 加载结果接口
     * @param key 请求参数key
     */
    public void loadSortRecommend(final SortRecommendListener listener, String key) {
        // The InputBean stays empty because all parameters go into the URL built below.
        InputBean input = new InputBean();
        // 初始化参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("appKey", "YOUR_APP_KEY");
        params.put("v", "1.0");
        params.put("method", "product.cmsrecommend.get");
        params.put("type", "2");
        params.put("key", key);
        // The signature is computed over the map before the sign entry is added, so sign is not
        // part of what is signed, and any parameter put after this call would not be covered.
        params.put("sign", CopUtils.sign(params, "YOUR_SIGN_SECRET"));
        HttpHelper.get(CopUtils.buildGetUrl(params, ServiceUrlConstants.getApiHost()), input,
                SortRecommendResponse.class, new HttpResponseListener() {

                    @Override
                    public void onStart() {
                        listener.onRequestStart();
                    }

                    @Override
                    public void onSuccess(StatusInfo t) {
                        SortRecommendResponse response = (SortRecommendResponse) t;
                        // Null data counts as a failure, not as an empty result.
                        if (response.getData() != null) {
                            listener.onCategoriesLoaded(response.getData());
                        } else {
                            listener.onRecommendError(new ResponseException());
                        }
                    }

                    @Override
                    public void onHttpException(HttpResponseException e) {
                        listener.onRecommendError(e);
                    }

                    @Override
                    public void onBusinessException(BusinessException be) {
                        listener.onRecommendError(be);
                    }

                    @Override
                    public void onOtherException(Throwable tr) {
                        // Wraps the throwable, unlike searchProducts, which replaces it with a
                        // fixed message.
                        listener.onRecommendError(new ResponseException(tr));
                    }

                    @Override
                    public void onFinish() {
                        listener.onRequestFinish();
                    }
                });
    }
}
