/*
 * Shows the upper page of a product detail screen and the description panel that is pulled up
 * beneath it. The host ProductDetailsActivity drives the order of work. onAttach takes the
 * activity as DetailCallback, and onCreateView registers this fragment as its
 * ProductStateListener. onLayoutReady then inflates the first layout, and only after that may
 * onProductDetailUpdated and onEvaluateUpdated run, because both write into views found there. The
 * selected SKU, attribute value and quantity are shared fields changed by the SKU popup, the
 * activity callbacks and updatePrice, which reports quantity and share info back. A main-thread
 * Handler receives downloaded description HTML and one-second timer ticks; onDestroy cancels the
 * timers and unregisters the broadcast receiver.
 */
package com.talvozo.b2c.android.presenter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.Comment;
import com.talvozo.b2c.android.entity.Evaluate;
import com.talvozo.b2c.android.entity.FullOrBuyGiftsInfo;
import com.talvozo.b2c.android.entity.ProdAttrVal;
import com.talvozo.b2c.android.entity.ProductAtt;
import com.talvozo.b2c.android.entity.ProductDetail;
import com.talvozo.b2c.android.entity.PromotionDto;
import com.talvozo.b2c.android.entity.SkuShowAttr;
import com.talvozo.b2c.android.entity.SupplierStore;
import com.talvozo.b2c.android.model.CarsModel;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.PictureModel;
import com.talvozo.b2c.android.model.ProductDetailModel;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.presenter.activity.ProductDetailsActivity;
import com.talvozo.b2c.android.presenter.activity.PromotionActivity;
import com.talvozo.b2c.android.presenter.fragment.main.BaseFragment;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.ImagePagerAdapter;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.PromotionAdapter;
import com.talvozo.b2c.android.utils.TalvozoCountDownTimer;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.utils.imageload.ImageLoaderUtil;
import com.talvozo.b2c.android.utils.imageload.bean.ImageViewBean;
import com.talvozo.b2c.android.utils.imageload.config.TalvozoImagConfig;
import com.talvozo.b2c.android.view.LLayoutToListView;
import com.talvozo.b2c.android.view.MyTextViewFont;
import com.talvozo.b2c.android.view.ParamsDescPopup;
import com.talvozo.b2c.android.view.ProductAttrPopupWindow;
import com.talvozo.b2c.android.view.ScrollViewContainer;
import com.talvozo.b2c.android.view.ServiceDescDialog;
import com.talvozo.b2c.android.view.TariffDialog;
import com.talvozo.b2c.android.view.product.GraphicView;
import com.talvozo.b2c.android.view.product.ProductDetailsSecondView;
import com.talvozo.b2c.android.view.webview.SampleWebView;

import io.techery.properratingbar.ProperRatingBar;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as click handler for its own views, as the activity's product-state listener, and as the
 * scroll container's top/bottom listener that feeds atTop.
 */
public class ProductDetailsFragment extends BaseFragment implements
        View.OnClickListener, ProductDetailsActivity.ProductStateListener,
        ScrollViewContainer.StateChangedListener {

    // 第一个布局的view
    private LinearLayout firstLayout;
    // 下拉父布局
    private ScrollViewContainer scrollContainer;

    // 上拉后的详情布局
    private ProductDetailsSecondView secondView;

    /**
     * Circular flag icon, loaded in onProductDetailUpdated from the product's origin place image.
     */
    private ImageViewBean countryImage;

    /**
     * Host for product_details_web_layout; buildWebLayout empties it and inflates a fresh copy
     * each time product data arrives.
     */
    private FrameLayout webLayout; // 第二个布局

    /**
     * Header of tab 0. Clicking it calls switchTab(0), which darkens sortPriceText and grays
     * sortFocusText.
     */
    private LinearLayout sortPriceLayout;

    /**
     * Header of tab 1. Clicking it calls switchTab(1), which reverses the two header colours.
     */
    private LinearLayout sortFocusLayout;

    private MyTextViewFont sortPriceText;

    private MyTextViewFont sortFocusText;

    private TextView productName;

    private TextView unitPrice;

    private TextView domesticPrice;

    private TextView originPlaceName;

    private TextView sendWay;

    private View promotionLine;

    private LinearLayout promotionLayout;

    private LinearLayout promotionIconLayout;

    private ImageView timeClock;

    private TextView promotionDetails;

    private LLayoutToListView promotionListView;

    private LinearLayout selectedAttrLayout;

    private TextView selectedAttrText;

    private LinearLayout pullLayout;

    /**
     * Shows the downloaded HTML description in tab 0; its scroll position decides whether the
     * back-to-top button is visible.
     */
    private GraphicView graphicView;

    /**
     * Shows a purchase notes page in tab 1, picked by supply type.
     */
    private SampleWebView sampleWebView;

    // 图片轮播翻页指示
    private LinearLayout pointLayout;

    /**
     * Rebound on every buildFirstLayout and sized as a square, as wide as the screen.
     */
    private ViewPager productImagePager;

    /**
     * Created with InternalSend as its supply type; updateGallery replaces the supply type and
     * image list whenever an attribute value arrives.
     */
    private ImagePagerAdapter productImageAdapter;

    private LinearLayout storeLayout;

    private TextView storeName;

    private RelativeLayout enterStoreLayout;

    private TextView enterStoreText;

    private LinearLayout domesLayout;

    /**
     * Strike line drawn over domesticPrice; its width is set after layout to the text width minus
     * 10 px.
     */
    private View domesPriceLine;

    private TextView tariffText;

    private LinearLayout tariffLayout;

    /**
     * Underline under tariffText; after layout its width is set to match the text.
     */
    private View tariffUnderLine;

    private ImageView trafficHelp;

    /**
     * Created on the first tariff click and reused by both the tariff text and the help icon.
     */
    private TariffDialog tariffDialog;

    private ProductAtt product;

    /**
     * Set in onAttach from the host activity; receives quantity, SKU, and share-info updates.
     */
    public ProductDetailModel.DetailCallback detailCallback;

    private ProductDetail productDetail;

    /**
     * Null until the popup or the activity supplies a SKU. updatePrice falls back to the first SKU
     * in the list and then stores it here, so after the first updatePrice this field is non-null.
     */
    private SkuShowAttr selectedSku;

    /**
     * Copied from selectedSku in updatePrice and matched against each promotion's SKU id.
     */
    private String selectedSkuId;

    /**
     * When null, the attribute text falls back to the first value of the product's showProdAttr.
     */
    private ProdAttrVal selectedAttrVal;

    private TextView commentTotal;

    private MyTextViewFont lookAllComments;

    private MyTextViewFont commentUserName;

    private MyTextViewFont commentContent;

    private MyTextViewFont commentTime;

    private ProperRatingBar commentRating;

    /**
     * Per-SKU promotions from the product detail; an empty or null list hides the promotion row.
     */
    private List<PromotionDto> promotions;

    private MyTextViewFont serviceDescOne;

    private MyTextViewFont serviceDescTwo;

    private MyTextViewFont serviceDescThree;

    /**
     * saleType, saleTypeFlag, site and wireFlag configure the SKU popup once, when it is first
     * created in showSkuDialog.
     */
    private String saleType;

    private boolean saleTypeFlag = false;

    private String productAttrUrl;

    private ProductAttrPopupWindow skuSelectDialog;

    private String site;

    private boolean wireFlag = false;

    private String b2cDescription;

    private LinearLayout commentsAllLayout;

    private View commentsAllLine;

    /**
     * Label of the countdown area; its text depends on whether flashBuy is "1" or "2".
     */
    private TextView flashBuyText;

    private LinearLayout flashBuyLayout;

    private TextView flashBuyCount;

    /**
     * Read from the fragment arguments; a null value hides the countdown area.
     */
    private String flashBuy = "";

    /**
     * End time of the sale in the dateFormat pattern; showPromotion parses it to get the countdown
     * length.
     */
    private String endDate = "";

    /**
     * Repeating one-second timer started by startTimer. Its ticks reach the Handler as what == 1.
     */
    private Timer timer;

    /**
     * Countdown shown in flashBuyCount; showPromotion creates and starts it at most once.
     */
    private TalvozoCountDownTimer flashCountDown;

    private ImageView topButton;

    private TopStateListener topStateListener;

    // 选购数量
    private int quantity = 1;

    /**
     * Set by onCartVisibilityUpdated; when true, the next updatePrice resets quantity to 1,
     * provided the SKU has stock, and then clears the flag.
     */
    private boolean resetQuantity = false;

    /**
     * Parses both endDate and a promotion's newDate, so both must use this pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * Milliseconds counted by timer ticks. Each tick adds 1000, so five ticks give 5000. The value
     * is passed to each new PromotionAdapter.
     */
    private long flashElapsed = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ProductDetailModel.DetailCallback; otherwise this cast
        // throws ClassCastException when the fragment attaches.
        detailCallback = (ProductDetailModel.DetailCallback) activity;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.productdetailsfragment, null);
        // The fragment must be created with arguments, because getArguments() is dereferenced
        // directly. Missing string keys yield null and a missing boolean yields false. Right after
        // reading them, the fragment registers itself with the activity for product state
        // callbacks.
        Bundle bundle = getArguments();
        site = bundle.getString("site");
        saleType = bundle.getString("saletype");
        saleTypeFlag = bundle.getBoolean("saletypeFlg");
        flashBuy = bundle.getString("flashBuy");
        endDate = bundle.getString("endDate");
        ((ProductDetailsActivity) getActivity()).setProductStateListener(this);
        scrollContainer = (ScrollViewContainer) view
                .findViewById(R.id.scrollview_container);
        // Switches between the two panels call onTopShown and onBottomShown, which keep atTop
        // current.
        scrollContainer.setOnStateChangedListener(this);
        secondView = (ProductDetailsSecondView) view
                .findViewById(R.id.prodcut_details_second_view);
        firstLayout = (LinearLayout) view
                .findViewById(R.id.product_details_first_layout);
        webLayout = (FrameLayout) view
                .findViewById(R.id.product_details_web_layout);
        sortPriceLayout = (LinearLayout) view.findViewById(R.id.rl_sort_price);
        sortPriceText = (MyTextViewFont) view
                .findViewById(R.id.product_detail_tv_sort_price);
        sortFocusLayout = (LinearLayout) view.findViewById(R.id.rl_sort_focus);
        sortFocusText = (MyTextViewFont) view
                .findViewById(R.id.product_detail_tv_sort_focus);
        // Only the tab headers and the back-to-top button are wired here; the rest of the
        // clickable views are created and wired in buildFirstLayout.
        sortPriceLayout.setOnClickListener(this);
        sortFocusLayout.setOnClickListener(this);
        topButton = (ImageView) view.findViewById(R.id.imgTop);
        topButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttrValUpdated(ProdAttrVal attrVal,
                                 OrderModel.OrderSupplyType supplyType) {
        // Rebuilds the page dots and pager images for the newly chosen attribute value.
        updateGallery(attrVal, supplyType);
    }

    @Override
    public void onLayoutReady() {
        // Inflates the first layout; this has to happen before any product or evaluation data is
        // applied.
        buildFirstLayout();
    }

    @Override
    public void onEvaluateUpdated(Evaluate evaluate) {
        // Shows the total count in parentheses, for example "(37)", even when there are no
        // comments to list.
        commentTotal.setText("(" + evaluate.getTotalComments() + ")");
        // Only the first comment is shown. A null or empty list hides the comment block and its
        // divider line.
        if (evaluate.getComments() != null
                && evaluate.getComments().size() > 0) {
            commentsAllLayout.setVisibility(View.VISIBLE);
            commentsAllLine.setVisibility(View.VISIBLE);
            List<Comment> commentList = evaluate.getComments();
            commentUserName
                    .setText(TextUtils.isEmpty(commentList.get(0).getUserName()) ? ""
                            : commentList.get(0).getUserName());
            commentRating.setRating(commentList.get(0).getLevel());
            if (!TextUtils.isEmpty(commentList.get(0).getValue())) {
                commentContent.setVisibility(View.VISIBLE);
                commentContent.setText(commentList.get(0).getValue());
            } else {
                commentContent.setVisibility(View.GONE);
                commentContent.setText("");
            }
            // By precedence, an empty creation time shows only the purchase-date label, while a
            // non-empty one shows the label followed by the time.
            commentTime
                    .setText(TextUtils
                            .isEmpty(commentList.get(0).getCreatTime()) ? ""
                            + getResources().getString(R.string.buy_date)
                            : getResources().getString(R.string.buy_date)
                            + commentList.get(0).getCreatTime());
        } else {
            commentsAllLayout.setVisibility(View.GONE);
            commentsAllLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSkuUpdated(SkuShowAttr skuShow, ProdAttrVal prodAttrVal) {
        // Stores the SKU and attribute value without redrawing; the next updatePrice reads them.
        selectedSku = skuShow;
        selectedAttrVal = prodAttrVal;
    }

    @Override
    public void onCartVisibilityUpdated(boolean isShown) {
        // True means the next updatePrice resets the chosen quantity to 1.
        resetQuantity = isShown;
    }

    @Override
    public void onProductDetailUpdated(ProductDetail productDetail) {

        this.productDetail = productDetail;
        // Must arrive after onLayoutReady, since the lines below write into views that
        // buildFirstLayout looked up.
        this.product = productDetail.getProduct();
        int supply = product.getSupply();
        // The supply code is an int compared as a string with each type id; the tariff text, its
        // underline and help icon show only for BondedAreaSend and ZhuoYue.
        if (OrderModel.OrderSupplyType.BondedAreaSend.getTypeId().equals(
                String.valueOf(supply))
                || OrderModel.OrderSupplyType.ZhuoYue.getTypeId().equals(
                String.valueOf(supply))) {
            tariffText.setVisibility(View.VISIBLE);
            tariffUnderLine.setVisibility(View.VISIBLE);
            trafficHelp.setVisibility(View.VISIBLE);
        } else {
            tariffText.setVisibility(View.GONE);
            tariffUnderLine.setVisibility(View.GONE);
            trafficHelp.setVisibility(View.GONE);
        }
        promotions = productDetail.getPromotionDto();
        productAttrUrl = product.getProductAttrUrl();
        b2cDescription = product.getB2cDescription();
        // buildWebLayout must come before switchTab(0), because switchTab reads graphicView and
        // sampleWebView.
        buildWebLayout();
        switchTab(0);
        originPlaceName.setText(product.getOriginplaceName());

        ImageLoaderUtil.loadImage(
                PictureModel.DisplayModule.CountryIcon.urlWithHost(product
                        .getOriginplaceImage(), null),
                countryImage, TalvozoImagConfig
                        .getCircleConfigInstance(getContext()));

        // Without a store, the whole store row is hidden. With one, both the text and its
        // surrounding layout open the same store page.
        final SupplierStore store = productDetail.getSupplierStore();
        if (store != null) {
            storeLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(store.getStoreName())) {
                storeName.setText(store.getStoreName());
            } else {
                storeName.setText("");
            }

            enterStoreText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openStore(store);
                }
            });
            enterStoreLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openStore(store);
                }
            });
        } else {
            storeLayout.setVisibility(View.GONE);
        }
        // Fills price, tariff, quantity, promotions and share info from the current or default
        // SKU.
        updatePrice(false);

    }

    /**
     * Adds one 8 dp square dot per image, with 6 px side margins, and marks the first dot as
     * selected. The pager goes back to page 0 to match that dot. With a null or empty image list,
     * no dots are added, but the adapter still receives the list. prodAttrVal must not be null.
     */
    private void updateGallery(ProdAttrVal prodAttrVal, OrderModel.OrderSupplyType supplyType) {
        pointLayout.removeAllViews();
        pointLayout.setBackgroundColor(Color.TRANSPARENT);
        List<String> imageList = prodAttrVal.getImages();
        if (imageList != null && imageList.size() > 0) {
            productImagePager.setCurrentItem(0);
            int dp = Misc.dip2px(getActivity(), 8);
            for (int i = 0; i < imageList.size(); i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        dp, dp);
                lp.setMargins(6, 0, 6, 0);
                ImageView iv = new ImageView(getActivity());
                iv.setLayoutParams(lp);
                if (i == 0) { // 显示第一个点时显示实心黑点
                    iv.setBackgroundResource(R.drawable.recommend_gallery_select);
                } else {
                    iv.setBackgroundResource(R.drawable.recommend_gallery);
                }
                pointLayout.addView(iv);
            }
        }
        productImageAdapter.setSupplyType(supplyType);
        productImageAdapter.setImageUrls(imageList);
    }

    /**
     * Inflates a fresh product_details_first layout and replaces the old one, so every view field
     * below is rebound and every listener is set up again.
     */
    private void buildFirstLayout() {
        firstLayout.removeAllViews();
        View layout = LayoutInflater.from(getActivity()).inflate(
                R.layout.product_details_first, null);
        // 商品图片轮播
        pointLayout = (LinearLayout) layout.findViewById(R.id.gallery_point_linear);
        productImagePager = (ViewPager) layout.findViewById(R.id.view_pager_product_image);
        ViewGroup.LayoutParams lp = productImagePager.getLayoutParams();
        if (lp != null) {
            // Makes the pager square. On a screen 1080 px wide, it becomes 1080 × 1080.
            lp.width = Misc.getScreenDisplay(getActivity())[0];
            lp.height = lp.width;
            productImagePager.setLayoutParams(lp);
        }
        productImageAdapter = new ImagePagerAdapter(getActivity(), OrderModel.OrderSupplyType.InternalSend);
        productImagePager.setAdapter(productImageAdapter);
        productImagePager.setOnPageChangeListener(new GalleryPageListener());
        tariffLayout = (LinearLayout) layout
                .findViewById(R.id.layout_product_tariff);

        // 抢购倒计时
        flashBuyLayout = (LinearLayout) layout
                .findViewById(R.id.product_details_flash_buy_layout);
        flashBuyText = (TextView) layout.findViewById(R.id.flash_buy_text);
        // Shows the countdown area only when flashBuy is non-null and endDate is non-empty. A
        // flashBuy other than "1" or "2" keeps the label's layout text.
        if (flashBuy != null && !TextUtils.isEmpty(endDate)) {
            flashBuyLayout.setVisibility(View.VISIBLE);
            if (flashBuy.equals("1")) {
                flashBuyText.setText(R.string.flash_buy_count_down);
            } else if (flashBuy.equals("2")) {
                flashBuyText.setText(R.string.special_sell_count_down);
            }
        } else {
            flashBuyLayout.setVisibility(View.GONE);
        }
        flashBuyCount = (TextView) layout
                .findViewById(R.id.product_details_flash_buy_count);

        productName = (TextView) layout.findViewById(R.id.txt_product_name);
        unitPrice = (TextView) layout.findViewById(R.id.txt_product_unit_price);
        domesticPrice = (TextView) layout
                .findViewById(R.id.txt_product_domestic_price);
        tariffText = (TextView) layout.findViewById(R.id.txt_product_tariff);
        tariffText.setOnClickListener(this);
        tariffUnderLine = layout.findViewById(R.id.tariff_under_line);
        countryImage = (ImageViewBean) layout
                .findViewById(R.id.product_country_image);
        originPlaceName = (TextView) layout
                .findViewById(R.id.txt_product_originplaceName);
        sendWay = (TextView) layout.findViewById(R.id.product_details_send_way);

        promotionLine = layout.findViewById(R.id.product_details_has_promotion_line);
        promotionLayout = (LinearLayout) layout
                .findViewById(R.id.llyt_product_promotion);
        // Assigned here even though it is declared further down; showPromotion hides it and passes
        // it to PromotionAdapter.
        allPromotionLayout = (RelativeLayout) layout
                .findViewById(R.id.product_all_promotion_layout);
        promotionIconLayout = (LinearLayout) layout
                .findViewById(R.id.product_details_promotion_iv_layout);
        timeClock = (ImageView) layout
                .findViewById(R.id.product_details_time_clock);
        promotionDetails = (TextView) layout
                .findViewById(R.id.product_details_promotion_details);
        promotionListView = (LLayoutToListView) layout
                .findViewById(R.id.product_details_promotion_lv);
        selectedAttrLayout = (LinearLayout) layout
                .findViewById(R.id.product_details_selected_attr);
        selectedAttrLayout.setOnClickListener(this);
        selectedAttrText = (TextView) layout
                .findViewById(R.id.product_details_selected_attr_txt);
        pullLayout = (LinearLayout) layout.findViewById(R.id.llyt_product_pull);
        pullLayout.setOnClickListener(this);

        storeLayout = (LinearLayout) layout
                .findViewById(R.id.details_store_layout);
        storeName = (TextView) layout.findViewById(R.id.details_store_name);
        enterStoreLayout = (RelativeLayout) layout
                .findViewById(R.id.layout_enter_store);
        enterStoreText = (TextView) layout
                .findViewById(R.id.details_enter_store);

        commentTotal = (TextView) layout
                .findViewById(R.id.txt_comment_totalComments);

        domesLayout = (LinearLayout) layout
                .findViewById(R.id.product_details_llyt_domes);
        domesPriceLine = layout
                .findViewById(R.id.txt_product_domestic_price_line);

        LinearLayout productParamsLayout = (LinearLayout) layout
                .findViewById(R.id.product_details_product_params);
        productParamsLayout.setOnClickListener(this);
        LinearLayout layoutServiceDesc = (LinearLayout) layout
                .findViewById(R.id.service_desc_layout);
        layoutServiceDesc.setOnClickListener(this);
        serviceDescOne = (MyTextViewFont) layout
                .findViewById(R.id.service_desc_one);
        serviceDescTwo = (MyTextViewFont) layout
                .findViewById(R.id.service_desc_two);
        serviceDescThree = (MyTextViewFont) layout
                .findViewById(R.id.service_desc_three);

        lookAllComments = (MyTextViewFont) layout
                .findViewById(R.id.look_all_comments);
        lookAllComments.setOnClickListener(this);
        commentUserName = (MyTextViewFont) layout
                .findViewById(R.id.comment_user_name);
        commentContent = (MyTextViewFont) layout.findViewById(R.id.content);
        commentTime = (MyTextViewFont) layout.findViewById(R.id.time);
        commentRating = (ProperRatingBar) layout.findViewById(R.id.ratingBar);

        trafficHelp = (ImageView) layout
                .findViewById(R.id.product_details_traffic_wenhao);
        trafficHelp.setOnClickListener(this);

        commentsAllLayout = (LinearLayout) layout
                .findViewById(R.id.details_comments_all_layout);
        commentsAllLine = layout.findViewById(R.id.details_comments_all_line);


        firstLayout.addView(layout);
    }

    /**
     * Hands both content views to the second panel so it can scroll them. The scroll listener
     * shows the back-to-top button only while both the old and the new vertical offsets are
     * positive, so reaching the top (t = 0) hides it.
     */
    private void buildWebLayout() {
        webLayout.removeAllViews();
        View layout = LayoutInflater.from(getActivity()).inflate(
                R.layout.product_details_web_layout, null);
        graphicView = (GraphicView) layout.findViewById(R.id.web_view_1);
        sampleWebView = (SampleWebView) layout.findViewById(R.id.web_view_2);
        secondView.setGraphicView(graphicView);
        secondView.setSampleWebView(sampleWebView);
        graphicView
                .setCustomScroolChangeListener(new GraphicView.OnCustomScrollChangeListener() {
                    @Override
                    public void onCustomScroolChange(int l, int t, int oldl,
                                                     int oldt) {
                        if (oldt > 0 && t > 0) {
                            topButton.setVisibility(View.VISIBLE);
                        } else {
                            topButton.setVisibility(View.GONE);
                        }
                    }

                });
        webLayout.addView(layout);
    }

    /**
     * Created on the main thread with the fragment, so messages from the timer thread and the
     * download thread are handled there. what 1 adds msg.obj milliseconds to flashElapsed; what 2
     * loads the HTML into graphicView with no base URL.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    long elapsed = (Long) msg.obj;
                    flashElapsed = elapsed + flashElapsed;
                    break;
                case 2:
                    String html = (String) msg.obj;
                    graphicView.loadDataWithBaseURL(null, html, "text/html",
                            "utf-8", null);
                    break;
            }
        }
    };

    /**
     * Tab 0 shows the description; each switch to it starts a new background download of
     * b2cDescription when that is non-empty. A failed download is only printed, so graphicView
     * keeps whatever it showed before.
     */
    private void switchTab(int position) {
        switch (position) {
            case 0:
                sortPriceText.setTextColor(getResources().getColor(
                        R.color.main_black_text_2));
                sortFocusText.setTextColor(getResources().getColor(
                        R.color.main_text_gray));
                graphicView.setVisibility(View.VISIBLE);
                sampleWebView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(b2cDescription)) {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                String html = Misc.getHtmlOfUrl(b2cDescription);
                                handler.obtainMessage(2, html).sendToTarget();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

                break;
            case 1:
                sortPriceText.setTextColor(getResources().getColor(
                        R.color.main_text_gray));
                sortFocusText.setTextColor(getResources().getColor(
                        R.color.main_black_text_2));
                graphicView.setVisibility(View.GONE);
                sampleWebView.setVisibility(View.VISIBLE);
                // Supply codes strictly between 10 and 20 (11 through 19) get the cross-border
                // notes page; all others get the general page.
                if (Integer.valueOf(product.getSupply()) > 10
                        && Integer.valueOf(product.getSupply()) < 20) {
                    // The API host has "/router" removed before the page name is appended, so both
                    // pages sit at the root of the same host.
                    sampleWebView.loadUrl(ServiceUrlConstants.getApiHost()
                            .replace("/router", "") + "/cross_purchase_notes.jsp");
                } else {
                    sampleWebView.loadUrl(ServiceUrlConstants.getApiHost()
                            .replace("/router", "") + "/purchase_notes.jsp");
                }
                break;
        }
    }

    /**
     * Opens the store page in PromotionActivity by passing the store URL, prefixed with the store
     * host, as the "promotionUrl" extra.
     */
    private void openStore(SupplierStore store) {
        Intent intent = new Intent();
        intent.putExtra("promotionUrl", ServiceUrlConstants.local("http://api.store.example/"
                + store.getStoreUrl()));
        intent.setClass(getActivity(), PromotionActivity.class);
        startActivity(intent);
    }

    /**
     * Price source: selectedSku when set, else the first entry of getSkuShowList, which must be
     * non-empty. isUsePremo true forces selectedSku back to that first entry, after the prices are
     * drawn.
     */
    private void updatePrice(boolean isUsePremo) {
        double tPrice = 0;
        try {
            if (selectedSku == null) {
                tPrice = product.getSkuShowList().get(0).getUnitPrice()
                        .doubleValue();
            } else {
                tPrice = selectedSku.getUnitPrice().doubleValue();
            }
            ProductDetailModel.showUnitPrice(unitPrice,
                    selectedSku == null ? product.getSkuShowList().get(0) : selectedSku, getActivity());
            Double tDomesticPrice = selectedSku == null ? product
                    .getSkuShowList().get(0).getDomesticPrice().doubleValue()
                    : selectedSku.getDomesticPrice().doubleValue();

            Double skuPrice = selectedSku == null ? product.getSkuShowList()
                    .get(0).getUnitPrice().doubleValue()
                    : selectedSku.getUnitPrice().doubleValue();
            // The domestic price row is hidden unless it is strictly above the unit price. For
            // example, domestic 99.00 against unit 129.00 hides it.
            if (tDomesticPrice <= skuPrice) {
                domesLayout.setVisibility(View.GONE);
            } else {
                domesLayout.setVisibility(View.VISIBLE);
            }

            domesticPrice
                    .setText(getResources().getString(R.string.rmb)
                            + Misc.scale(
                            (selectedSku == null ? product
                                    .getSkuShowList().get(0)
                                    .getDomesticPrice().doubleValue()
                                    : selectedSku.getDomesticPrice()
                                    .doubleValue()), 2));
            Misc.setPrice(this.getActivity(), domesticPrice, false);
        } catch (NumberFormatException e) {
            unitPrice.setText(R.string.unknown);
        } catch (NullPointerException ee) {
            unitPrice.setText(R.string.unknown);
        }

        BigDecimal tariff = product.getTariff();
        // The tariff text is updated only when the unit price text contains the currency string.
        if (unitPrice.getText().toString().trim()
                .contains(getResources().getString(R.string.rmb))) {
            double actuallyTariff = 0;
            // Tax is the price, scaled to two places, times the tariff percentage divided by 100.
            // For example, 129.00 × 11.9 / 100 = 15.351, shown as 15.35 through Misc.scale.
            // Dividing by 100 always gives an exact decimal, so divide needs no rounding mode.
            if (Double.parseDouble(tariff.toString()) != 0) {
                actuallyTariff = new BigDecimal(Misc.scale(tPrice, 2))
                        .multiply(tariff).divide(new BigDecimal(100))
                        .doubleValue();
            }

            String tariffStr = "("
                    + getString(R.string.en_tax)
                    + getResources().getString(R.string.rmb)
                    + Misc.scale(actuallyTariff, 2) + ")";
            tariffText.setText(tariffStr);
            // Widths are unknown until layout, so each listener waits for the next global layout,
            // removes itself so it runs once, and then sizes its line from the text width.
            domesticPrice.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            domesticPrice.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            ViewGroup.LayoutParams lp = domesPriceLine
                                    .getLayoutParams();
                            lp.width = domesticPrice.getWidth() - 10;
                            domesPriceLine.setLayoutParams(lp);
                        }
                    });
            tariffText.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            tariffText.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            ViewGroup.LayoutParams lp = tariffUnderLine
                                    .getLayoutParams();
                            lp.width = tariffText.getWidth();
                            tariffUnderLine.setLayoutParams(lp);
                        }
                    });
        }

        // After this point selectedSku is never null.
        if (selectedSku == null || isUsePremo) {
            selectedSku = product.getSkuShowList().get(0);
        }

        // A SKU without stock forces quantity to 0. Otherwise quantity stays as it was, unless the
        // cart flag asks for a reset to 1. For example, quantity 3 with resetQuantity true becomes
        // 1, and the flag is cleared either way.
        if (selectedSku.getSkuQty() < 1) {
            quantity = 0;
        } else {
            if (resetQuantity) {
                quantity = 1;
            }
            resetQuantity = false;
        }
        if (detailCallback != null) {
            detailCallback.onQuantityChanged(quantity);
        }

        StringBuffer buffer = new StringBuffer();
        // Builds the selection summary as attribute value, SKU name and quantity followed by the
        // piece unit, separated by three spaces, such as "Red   500ml   2" plus the unit.
        String attrValText = selectedAttrVal == null ? product
                .getShowProdAttr().getProdAttrVals().get(0).getAttrValNameCn()
                : selectedAttrVal.getAttrValNameCn();
        String skuText = selectedSku == null ? product.getSkuShowList().get(0)
                .getSkuNameCn() : selectedSku.getSkuNameCn();
        buffer.append(attrValText).append("   ").append(skuText)
                .append("   ").append(quantity)
                .append(getString(R.string.piece));
        selectedAttrText.setText(buffer.toString());
        selectedSkuId = selectedSku.getSkuId();
        // With promotions present, the tick timer restarts on every call. The first promotion
        // whose SKU id equals selectedSkuId is shown; if none matches, showPromotion(null) hides
        // the row.
        if (promotions == null || promotions.size() <= 0) {
            updateDeliveryInfo(false);
            promotionLayout.setVisibility(View.GONE);
            promotionLine.setVisibility(View.GONE);
        } else {
            startTimer();
            boolean hasPromotion = false;
            for (PromotionDto promotion : promotions) {
                if (selectedSkuId != null
                        && selectedSkuId.equals(promotion.getSkuId())) {
                    hasPromotion = true;

                    showPromotion(promotion);
                    break;
                }
            }
            if (!hasPromotion)
                showPromotion(null);
        }

        // Share info uses the displayed name, the unit price text without its first character (the
        // currency sign), and the first gallery image, or an empty path when the gallery is empty.
        String productName = this.productName.getText().toString().trim();
        String amount = this.unitPrice.getText().toString().trim()
                .substring(1);
        String imageUrl = productImageAdapter.getDataList() == null
                || productImageAdapter.getDataList().isEmpty() ? ""
                : productImageAdapter.getDataList().get(0);
        final String productImage = PictureModel.DisplayModule.SharePicture.urlWithHost(imageUrl, null);
        if (detailCallback != null) {
            detailCallback.onShareInfoReady(productName, amount, productImage);
        }
    }

    private RelativeLayout allPromotionLayout;

    /**
     * A null promotion makes every list null, so the row is hidden; delivery info is refreshed in
     * every case.
     */
    private void showPromotion(PromotionDto promotion) {
        String newDate = promotion == null ? null : promotion.getNewDate();
        updateDeliveryInfo(false);
        List<FullOrBuyGiftsInfo> fulls = promotion == null ? null : promotion
                .getFullReductions();
        List<FullOrBuyGiftsInfo> prices = promotion == null ? null : promotion
                .getPriceDowns();
        List<FullOrBuyGiftsInfo> gifts = promotion == null ? null : promotion
                .getWithIncreasings();
        List<FullOrBuyGiftsInfo> bulks = promotion == null ? null : promotion
                .getBuys();
        List<FullOrBuyGiftsInfo> pickUps = promotion == null ? null : promotion
                .getFullbacks();

        long current = 0;
        long nowTime = 0;
        // The countdown length is the end date minus the promotion's newDate, both parsed with
        // dateFormat. For example, an end of 12:00:00 and a newDate of 11:59:30 give 30000 ms. A
        // parse failure is printed and leaves that value at 0.
        if (endDate != null && newDate != null) {
            try {
                nowTime = endDate != null ? dateFormat.parse(endDate).getTime() : 0;
                current = newDate != null ? dateFormat.parse(newDate).getTime() : 0;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long elapsed = nowTime - current;
            // The flashCountDown == null check means only the first positive countdown starts one;
            // later calls leave the running timer alone.
            if (elapsed > 0 && flashCountDown == null) {
                flashCountDown = new TalvozoCountDownTimer(flashBuyCount,
                        nowTime - current, 1000, "flash");
                flashCountDown.start();
            }
        }

        if ((fulls == null || fulls.size() == 0)
                && (prices == null || prices.size() == 0)
                && (gifts == null || gifts.size() == 0)
                && (bulks == null || bulks.size() == 0)
                && (pickUps == null || pickUps.size() == 0)) {
            promotionLayout.setVisibility(View.GONE);
            promotionLine.setVisibility(View.GONE);
        } else {
            // The icons and list entries follow a fixed order: price down, buy, full reduction,
            // with-increasing, full back. Each entry is tagged with its type string, changing the
            // objects from the promotion itself.
            List<FullOrBuyGiftsInfo> allPromotions = new ArrayList<FullOrBuyGiftsInfo>();
            promotionIconLayout.removeAllViews();

            if (prices != null && prices.size() > 0) {
                for (FullOrBuyGiftsInfo info : prices) {
                    info.setPromotionType("priceDown");
                    allPromotions.add(info);
                }

                ImageView priceDownIv = new ImageView(getActivity());
                // Each promotion icon is 60 × 60 px.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(60, 60);
                priceDownIv.setLayoutParams(lp);
                priceDownIv.setImageResource(Misc
                        .switchPromotionIcon("priceDown"));
                promotionIconLayout.addView(priceDownIv);
            }
            if (bulks != null && bulks.size() > 0) {
                for (FullOrBuyGiftsInfo info : bulks) {
                    info.setPromotionType("buy");
                    allPromotions.add(info);
                }

                ImageView bulkIv = new ImageView(getActivity());
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(60, 60);
                bulkIv.setLayoutParams(lp);
                bulkIv.setImageResource(Misc.switchPromotionIcon("buy"));
                promotionIconLayout.addView(bulkIv);
            }
            if (fulls != null && fulls.size() > 0) {
                for (FullOrBuyGiftsInfo info : fulls) {
                    info.setPromotionType("fullReduction");
                    allPromotions.add(info);
                }

                ImageView fullIv = new ImageView(getActivity());
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(60, 60);
                fullIv.setLayoutParams(lp);
                fullIv.setImageResource(Misc
                        .switchPromotionIcon("fullReduction"));
                promotionIconLayout.addView(fullIv);
            }

            if (gifts != null && gifts.size() > 0) {
                for (FullOrBuyGiftsInfo info : gifts) {
                    info.setPromotionType("withIncreasing");
                    allPromotions.add(info);
                }

                ImageView giftIv = new ImageView(getActivity());
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(60, 60);
                giftIv.setLayoutParams(lp);
                giftIv.setImageResource(Misc
                        .switchPromotionIcon("withIncreasing"));
                promotionIconLayout.addView(giftIv);
            }
            if (pickUps != null && pickUps.size() > 0) {
                for (FullOrBuyGiftsInfo info : pickUps) {
                    info.setPromotionType("fullBack");
                    allPromotions.add(info);
                }

                ImageView fullBackIv = new ImageView(getActivity());
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(60, 60);
                fullBackIv.setLayoutParams(lp);
                fullBackIv.setImageResource(Misc
                        .switchPromotionIcon("fullBack"));
                promotionIconLayout.addView(fullBackIv);
            }
            promotionLayout.setVisibility(View.VISIBLE);
            promotionLine.setVisibility(View.VISIBLE);
            // The list view starts visible and the all-promotions layout hidden. Both are handed
            // to PromotionAdapter together with newDate and the current flashElapsed.
            allPromotionLayout.setVisibility(View.GONE);
            promotionListView.setVisibility(View.VISIBLE);
            // The adapter is cleared first, so the list view drops the previous adapter's rows
            // before the new one is set.
            promotionListView.setLayoutAdapter(null);
            promotionListView.setLayoutAdapter(new PromotionAdapter(
                    allPromotionLayout, promotionListView, getActivity(),
                    allPromotions, newDate, flashElapsed));
        }
    }

    /**
     * Matches the supply code against seven supply types to build "description delivery-time"; an
     * unmatched code leaves the delivery text empty. isPremos only swaps that text for the free
     * express string. The product name is set either way.
     */
    private void updateDeliveryInfo(boolean isPremos) {
        String supply = String.valueOf(product.getSupply());
        String sendText = "";
        if (OrderModel.OrderSupplyType.OverseasDirectMail.getTypeId().equals(supply)) {
            sendText = OrderModel.OrderSupplyType.OverseasDirectMail.getDescription() + " " + OrderModel.OrderSupplyType.OverseasDirectMail.getDeliveryTime();
        } else if (OrderModel.OrderSupplyType.BondedAreaSend.getTypeId().equals(supply)) {
            sendText = OrderModel.OrderSupplyType.BondedAreaSend.getDescription() + " " + OrderModel.OrderSupplyType.BondedAreaSend.getDeliveryTime();
        } else if (OrderModel.OrderSupplyType.InternalSend.getTypeId().equals(supply)) {
            sendText = OrderModel.OrderSupplyType.InternalSend.getDescription() + " " + OrderModel.OrderSupplyType.InternalSend.getDeliveryTime();
        } else if (OrderModel.OrderSupplyType.KoreaDirectMail.getTypeId().equals(supply)) {
            sendText = OrderModel.OrderSupplyType.KoreaDirectMail.getDescription() + " " + OrderModel.OrderSupplyType.KoreaDirectMail.getDeliveryTime();
        } else if (OrderModel.OrderSupplyType.ZhuoYue.getTypeId().equals(supply)) {
            sendText = OrderModel.OrderSupplyType.ZhuoYue.getDescription() + " " + OrderModel.OrderSupplyType.ZhuoYue.getDeliveryTime();
        } else if (OrderModel.OrderSupplyType.OverseasSale.getTypeId().equals(supply)) {
            sendText = OrderModel.OrderSupplyType.OverseasSale.getDescription() + " " + OrderModel.OrderSupplyType.OverseasSale.getDeliveryTime();
        } else if (OrderModel.OrderSupplyType.POP.getTypeId().equals(supply)) {
            sendText = OrderModel.OrderSupplyType.POP.getDescription() + " " + OrderModel.OrderSupplyType.POP.getDeliveryTime();
        }

        if (isPremos) {
            productName.setText(product.getB2cProductName());
            sendWay.setText(R.string.free_express);
        } else {
            productName.setText(product.getB2cProductName());
            sendWay.setText(sendText);
        }

        // Three service labels per supply: InternalSend ends with returns, BondedAreaSend with
        // fast delivery, and every other supply shows product area and customer service instead.
        if (OrderModel.OrderSupplyType.InternalSend.getTypeId()
                .equals(supply)) {
            serviceDescOne.setText(OrderModel.BasicServiceDesc.QualityProduct
                    .getServiceName());
            serviceDescTwo.setText(OrderModel.BasicServiceDesc.FreeShipping
                    .getServiceName());
            serviceDescThree.setText(OrderModel.BasicServiceDesc.ReturnProduct
                    .getServiceName());
        } else if (OrderModel.OrderSupplyType.BondedAreaSend.getTypeId()
                .equals(supply)) {
            serviceDescOne.setText(OrderModel.BasicServiceDesc.QualityProduct
                    .getServiceName());
            serviceDescTwo.setText(OrderModel.BasicServiceDesc.FreeShipping
                    .getServiceName());
            serviceDescThree
                    .setText(OrderModel.BasicServiceDesc.LightningDelivery
                            .getServiceName());
        } else {
            serviceDescOne.setText(OrderModel.BasicServiceDesc.QualityProduct
                    .getServiceName());
            serviceDescTwo.setText(OrderModel.BasicServiceDesc.ProductArea
                    .getServiceName());
            serviceDescThree.setText(OrderModel.BasicServiceDesc.CustomerService
                    .getServiceName());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sort_price: // 商品详情
                switchTab(0);
                break;
            case R.id.rl_sort_focus: // 购买必读
                switchTab(1);
                break;
            // The tariff text and the help icon open the same lazily created dialog.
            case R.id.txt_product_tariff://关税
                if (tariffDialog == null) {
                    tariffDialog = new TariffDialog(getActivity(),((ProductDetailsActivity)getActivity()).transLayout);
                }
                tariffDialog.show();
                break;
            case R.id.product_details_traffic_wenhao:
                if (tariffDialog == null) {
                    tariffDialog = new TariffDialog(getActivity(),((ProductDetailsActivity)getActivity()).transLayout);
                }
                tariffDialog.show();
                break;
            case R.id.service_desc_layout:
                // A new service dialog is created on every click, using the current supply code.
                ServiceDescDialog dialog = new ServiceDescDialog(getActivity(),((ProductDetailsActivity)getActivity()).transLayout,String.valueOf(product.getSupply()));
                dialog.show();
                break;
            case R.id.product_details_product_params: // 参数
                new ParamsDescPopup(getActivity(),((ProductDetailsActivity)getActivity()).transLayout,
                        productAttrUrl).show();
                break;
            case R.id.product_details_selected_attr:
                showSkuDialog();
                break;
            // Moves the activity's indicator and pager to page index 2 to show all comments.
            case R.id.look_all_comments:
                ((ProductDetailsActivity) getActivity()).detailsIndicator.setViewPager(((ProductDetailsActivity) getActivity()).viewPager, 2);
                break;
            case R.id.llyt_product_pull: // 上拉
                // Peeking the bottom panel shows the back-to-top button at once, without waiting
                // for a scroll event.
                scrollContainer.peekBottomPanel();
                topButton.setVisibility(View.VISIBLE);
                break;
            case R.id.imgTop: // 回到顶部
                scrollContainer.hideTopPanel();
                topButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Creates the popup once, and its shop, promotion and source settings are applied only at that
     * time. It is shown only when not already visible, anchored to the activity's attrBaseView,
     * and preloaded with the current product, SKU, attribute value and quantity.
     */
    private void showSkuDialog() {

        if (skuSelectDialog == null) {
            skuSelectDialog = new ProductAttrPopupWindow(getActivity(),((ProductDetailsActivity) getActivity()).transLayout,
                    new ProductAttrPopupWindow.AttrChangeListener() {
                        @Override
                        public void onSkuSelected(SkuShowAttr newSelectedSku,
                                                  ProdAttrVal attrVal, int newQuantity) {
                            // Updates the shared selection, notifies the activity, and then
                            // redraws the gallery and prices. updatePrice must come last, since it
                            // reads the fields set here.
                            quantity = newQuantity;
                            selectedSku = newSelectedSku;
                            selectedAttrVal = attrVal;
                            if (detailCallback != null) {
                                detailCallback.onQuantityChanged(newQuantity);
                                detailCallback.onSkuChanged(newSelectedSku);
                            }
                            updateGallery(attrVal, OrderModel.findSupplyType(product.getSupply() + ""));
                            updatePrice(false);
                        }

                        @Override
                        public void onCartCountChanged(int newCartCount) {
                            // Saves the new cart count, refreshes the activity's badge with the
                            // formatted count, and confirms with a short toast.
                            SharedPreferencesUtil.setSharedPreferences(
                                    "shopping_cart", "cart_count", newCartCount);
                            ((ProductDetailsActivity) getActivity())
                                    .updateCartBadge(CarsModel
                                            .formatCartCount(newCartCount
                                                    + ""));
                            ToastUtil.showToastShort(getActivity(),
                                    R.string.add_shop_car_success);
                        }
                    });
            skuSelectDialog.setSourceTag(site);
            skuSelectDialog.setShopCode(saleType);
            skuSelectDialog.setPromotion(saleTypeFlag);
            skuSelectDialog.setWire(wireFlag);
        }
        if (!skuSelectDialog.isShowing()) {
            skuSelectDialog.show(productDetail, selectedSku, selectedAttrVal,
                    quantity);
            View view = getActivity().findViewById(R.id.attrBaseView);
            skuSelectDialog.showAt(view);
        }
    }

    /**
     * Starts true and then follows the scroll container's callbacks; isAtTop exposes it to
     * callers.
     */
    private boolean atTop = true;

    public boolean isAtTop() {
        return atTop;
    }

    @Override
    public void onTopShown() {
        // Each panel switch is forwarded to topStateListener when one is set.
        atTop = true;
        if (topStateListener != null) {
            topStateListener.onTopStateChanged(atTop);
        }
    }

    @Override
    public void onBottomShown() {
        atTop = false;
        if (topStateListener != null) {
            topStateListener.onTopStateChanged(atTop);
        }
    }

    class GalleryPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // Highlights the dot for the selected page. With no dots, or a page index beyond the
            // last dot, nothing changes.
            int childCount = pointLayout.getChildCount();
            if (childCount == 0) {
                return;
            } else {
                if (position >= childCount) {
                    return;
                }

                for (int i = 0; i < childCount; i++) {
                    View child = pointLayout.getChildAt(i);
                    if (child == null) {
                        continue;
                    }
                    if (i == position) {
                        // 当前页显示实心点
                        child.setBackgroundResource(R.drawable.recommend_gallery_select);
                    } else {
                        child.setBackgroundResource(R.drawable.recommend_gallery);
                    }
                }
            }
        }
    }

    /**
     * A previous timer is cancelled before a new one starts, so only one is ever ticking. The task
     * fires immediately and then every 1000 ms, each time sending 1000 ms to the Handler.
     */
    private void startTimer() {
        // 重复调用时先停止上一个计时器
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = 1000L;
                handler.sendMessage(msg);
            }
        };
        timer.schedule(task, 0, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is set during construction, so it is registered here; onDestroy unregisters
        // it.
        IntentFilter filter = new IntentFilter("show_sku_attrs");
        if (skuAttrReceiver != null) {
            getActivity().registerReceiver(skuAttrReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // flashElapsed is reset only when a timer was started. The promotion adapter's timers are
        // cancelled separately.
        if (timer != null) {
            timer.cancel();
            flashElapsed = 0;
        }
        if (flashCountDown != null) {
            flashCountDown.cancel();
        }
        if (promotionListView != null) {
            BaseAdapter adapter = promotionListView.getLayoutAdapter();
            if (adapter != null && adapter instanceof PromotionAdapter) {
                PromotionAdapter promotionAdapter = (PromotionAdapter) adapter;
                promotionAdapter.cancelAllTimers();
            }
        }
        if (skuAttrReceiver != null) {
            getActivity().unregisterReceiver(skuAttrReceiver);
        }
    }

    /**
     * Opens the SKU popup when the "show_sku_attrs" broadcast arrives while this page is in front.
     */
    private BroadcastReceiver skuAttrReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored unless the fragment is resumed, so a page kept in the background does not
            // open the popup.
            if (intent != null && isResumed()
                    && intent.getAction().equals("show_sku_attrs")) {
                showSkuDialog();
            }
        }
    };

    /**
     * Receives atTop whenever the scroll container switches between the top and bottom panels.
     */
    public interface TopStateListener {
        void onTopStateChanged(boolean atTop);
    }

    /**
     * May be set to null; both callbacks check for null before calling it.
     */
    public void setTopStateListener(TopStateListener topStateListener) {
        this.topStateListener = topStateListener;
    }
}
