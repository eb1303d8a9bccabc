/*
 * Shows a popup where the shopper picks a specification value from an image grid, then a SKU from
 * a two-column button grid, then a quantity, and then either adds that SKU to the cart or buys it
 * at once. show() stores the product and the initial choices and builds every view. showAt() must
 * be called after show(), because the views it toggles are bound during that build. Tapping an
 * image runs selectImageItem, which rebuilds the SKU grid for that value and, through selectSku,
 * keeps selectedSku, the quantity field and the price and stock labels in step. Selections and
 * most quantity changes are reported to the AttrChangeListener. Buying now first loads the cart,
 * offers to clear it when CarsModel rejects the shop, then calls buyNow and opens
 * ProductOrderActivity.
 */
package com.talvozo.b2c.android.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.CartActivityGroupVO;
import com.talvozo.b2c.android.entity.CartDTO;
import com.talvozo.b2c.android.entity.CartGroupVO;
import com.talvozo.b2c.android.entity.CartSkuDTO;
import com.talvozo.b2c.android.entity.GetCarsListResponse;
import com.talvozo.b2c.android.entity.ProdAttrVal;
import com.talvozo.b2c.android.entity.ProductAtt;
import com.talvozo.b2c.android.entity.ProductDetail;
import com.talvozo.b2c.android.entity.ShowProdAttr;
import com.talvozo.b2c.android.entity.SkuInfResponse;
import com.talvozo.b2c.android.entity.SkuInfResponse2;
import com.talvozo.b2c.android.entity.SkuShowAttr;
import com.talvozo.b2c.android.model.CarsModel;
import com.talvozo.b2c.android.model.PictureModel;
import com.talvozo.b2c.android.model.ProductDetailModel;
import com.talvozo.b2c.android.model.ShoppingCartHelper;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.presenter.activity.LoginActivity;
import com.talvozo.b2c.android.presenter.activity.ProductOrderActivity;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.ImageUtil;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.utils.imageload.ImageLoaderUtil;
import com.talvozo.b2c.android.utils.imageload.bean.ImageViewBean;
import com.talvozo.b2c.android.utils.imageload.config.TalvozoImagConfig;
import com.talvozo.b2c.android.view.product.EditProductNumberDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格弹窗
 */
public class ProductAttrPopupWindow extends PopupWindow implements View.OnClickListener, MyEditText.OnAddReduceClickListener, MyEditText.OnEditTextClickListener {
    /**
     * SKU currently chosen, assigned only in selectSku; it supplies the stock limit, price and SKU
     * id for cart and order requests, and stays null until some SKU button has been selected.
     */
    private SkuShowAttr selectedSku;
    private Activity activity;
    private ProductDetail productDetail;
    /**
     * Product taken from productDetail in show(); its showProdAttr feeds the image grid and its
     * skuShowList feeds the SKU grid.
     */
    private ProductAtt productAtt;
    private LinearLayout showAttrLayout;
    /**
     * Holds rows of two SKU buttons; it is cleared and refilled each time selectImageItem finds
     * SKUs for the chosen value.
     */
    private LinearLayout skuLayout;
    private AttrChangeListener listener;
    /**
     * Number dialog opened by tapping the quantity field; a confirmed value passes through
     * applyNum before the listener is told.
     */
    private EditProductNumberDialog numPickerPopup;
    /**
     * SKU to preselect when the SKU grid is built, provided it is listed for the chosen value and
     * has stock.
     */
    private SkuShowAttr initialSku;
    /**
     * selectedAttrVal, selectedImageItem and selectedSkuView hold the current picks so that the
     * previous image tag and button can be unmarked when another is chosen.
     */
    private ProdAttrVal selectedAttrVal;
    private RelativeLayout selectedImageItem;
    private TextView selectedSkuView;
    private LinearLayout rootLayout;
    private MyEditText numEditText;
    private TextView attrNameView;
    private TextView buyAttrNameView;
    private ImageViewBean attrImageView;// 大图片
    private TextView unitPriceView;
    private TextView selectedInfoView;
    private TextView stockView;
    private View bottomButtonsLayout;
    /**
     * Quantity that selectSku restores when it reselects the SKU already held in selectedSku;
     * other in-stock picks reset to 1.
     */
    private int defaultNum = 1;
    private LoadingDialog loadingDialog;
    private CarsModel cartModel = new CarsModel();
    // 为true时隐藏底部按钮
    private boolean wireMode = false;
    /**
     * Passed to ShoppingCartHelper and used to choose the wording of the clear-cart prompt.
     */
    private boolean promotion = false;
    /**
     * Passed to CarsModel.canAddToCart and to the add-to-cart request.
     */
    private String shopCode;//门店code
    /**
     * 来源
     */
    private String sourceTag;

    /**
     * rootLayout is a layer that is made visible in showAt and hidden in dismiss; its LayoutParams
     * must be RelativeLayout.LayoutParams, because initLayout casts them.
     */
    public ProductAttrPopupWindow(Activity activity, LinearLayout rootLayout, AttrChangeListener listener) {
        this.activity = activity;
        this.rootLayout = rootLayout;
        this.listener = listener;
        loadingDialog = new LoadingDialog(activity);
        // 设置弹窗相关内容
        setFocusable(true);
        setOutsideTouchable(true);
        // A fully transparent background (alpha 0), so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.win_ani_top_bottom);
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public boolean isPromotion() {
        return promotion;
    }

    public void setPromotion(boolean promotion) {
        this.promotion = promotion;
    }

    public void setShopCode(String code){
        shopCode = code;
    }
    
    /**
     * This method does not display anything; it stores state and inflates the views, and showAt
     * must follow. productDetail.getProduct() must not be null, because bindViews reads from it
     * directly.
     */
    public void show(ProductDetail productDetail, SkuShowAttr initialSku, ProdAttrVal initialAttrVal, int defaultNum) {
        this.productDetail = productDetail;
        this.initialSku = initialSku;
        this.selectedAttrVal = initialAttrVal;
        this.defaultNum = defaultNum;
        productAtt = productDetail.getProduct();
        initLayout(R.layout.product_attrs);
    }

    private void initLayout(int layout) {
        View view = LayoutInflater.from(activity).inflate(layout, null);
        setContentView(view);
        bindViews(view);
        setWidth(ImageUtil.getScreenWidth(activity));
        // Popup height is three quarters of the value from getScreenHeight; for example, 1920
        // gives 1920 * 3 / 4 = 1440.
        setHeight(ImageUtil.getScreenHeight(activity) * 3 / 4);
        // The root layer is stretched to the full width and height reported by ImageUtil.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        layoutParams.width = ImageUtil.getScreenWidth(activity);
        layoutParams.height = ImageUtil.getScreenHeight(activity);
        rootLayout.setLayoutParams(layoutParams);
    }

    private void bindViews(View view) {
        view.findViewById(R.id.close_attrs_popwindow).setOnClickListener(this);
        //商品数量，可加减
        numEditText = (MyEditText) view.findViewById(R.id.num_product);
        numEditText.setOnAddReduceClickListener(this);
        numEditText.setOnEditTextClickListener(this);
        //规格分类名称
        attrNameView = (TextView) view.findViewById(R.id.txt_product_attrNameCn);
        //规格名称
        buyAttrNameView = (TextView) view.findViewById(R.id.txt_product_buyAttrNameCn);
        //showProdAttr布局
        showAttrLayout = (LinearLayout) view.findViewById(R.id.llyt_product_showAttr);
        //sku布局
        skuLayout = (LinearLayout) view.findViewById(R.id.product_sku_ll);
        //规格大图片
        attrImageView = (ImageViewBean) view.findViewById(R.id.product_attr_image);
        // The anonymous subclass routes a confirmed number through applyNum and then reports
        // numEditText's count, so a rejected number reports the unchanged count.
        numPickerPopup = new EditProductNumberDialog(activity) {
            @Override
            public void onNumberConfirmed(final int num) {
                applyNum(num);
                listener.onSkuSelected(selectedSku, selectedAttrVal, numEditText.getNums());
            }
        };
        ShowProdAttr showProdAttr = productAtt.getShowProdAttr();
        if (showProdAttr != null) {
            attrNameView.setText(showProdAttr.getAttrNameCn());
        }
        buyAttrNameView.setText(productAtt.getBuyAttrNameCn());
        unitPriceView = (TextView) view.findViewById(R.id.product_attr_unit_price);
        stockView = (TextView) view.findViewById(R.id.product_attr_stock);
        selectedInfoView = (TextView) view.findViewById(R.id.product_attr_selected);
        bottomButtonsLayout = view.findViewById(R.id.bottom_op_buttons_layout);
        view.findViewById(R.id.product_attr_img_add_shopping_cart).setOnClickListener(this);
        view.findViewById(R.id.product_attr_img_onekey_buy).setOnClickListener(this);
        // The image grid is built only when values exist; with none, selectImageItem never runs,
        // so no SKU grid is built and selectedSku stays null.
        if (showProdAttr != null && showProdAttr.getProdAttrVals() != null && showProdAttr.getProdAttrVals().size() > 0) {
            List<ProdAttrVal> list = showProdAttr.getProdAttrVals();
            int spac = Misc.dip2px(activity, 4);
            int size = list.size();
            int row = 0;
            // Row count is size divided by 6, rounded up; for example, 7 values give remainder 1,
            // padding 5, and (7 + 5) / 6 = 2 rows, while 12 values give exactly 2.
            int remaind = size % 6;
            if (remaind == 0) {
                row = size / 6;
            } else {
                remaind = 6 - remaind;
                row = (size + remaind) / 6;
            }
            // Six square cells share the display width minus 65dp; if that width is 1080 and
            // dip2px(65) returns 195, each cell is (1080 - 195) / 6 = 147 px.
            int imageSize = (Misc.getScreenDisplay(activity)[0] - Misc.dip2px(activity, 65)) / 6;
            showAttrLayout.removeAllViews();
            for (int i = 0; i < row; i++) {
                LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.sample_linearlayout, null);
                for (int j = i * 6; j < i * 6 + 6; j++) {
                    if (j < size) {
                        ProdAttrVal val = list.get(j);
                        RelativeLayout itemImage = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.product_show_image, null);
                        itemImage.setTag(val);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
                        params.setMargins(spac, spac, spac, spac);
                        itemImage.setLayoutParams(params);
                        itemImage.setOnClickListener(this);
                        itemImage.setTag(val);
                        // The cell whose attrValIdV matches the initial value is preselected; with
                        // no initial value the first cell is chosen, and with an unmatched initial
                        // value no cell is preselected.
                        if (selectedAttrVal != null) {
                            if (val.getAttrValIdV().equals(selectedAttrVal.getAttrValIdV())) {
                                selectImageItem(itemImage, val);
                            }
                        } else {
                            if (j == 0) {
                                selectImageItem(itemImage, val);
                            }
                        }
                        itemLayout.addView(itemImage);
                        // Only the first image of each value is loaded as the cell thumbnail.
                        if (val.getImages() != null && val.getImages().size() > 0) {
                            ImageViewBean imageBean = (ImageViewBean) itemImage.findViewById(R.id.img_product_show);
                            String IMAGE_URL = PictureModel.DisplayModule.ProductSpecificationTag.urlWithHost((String) val.getImages().get(0), null);
                            ImageLoaderUtil.loadImage(IMAGE_URL, imageBean, TalvozoImagConfig.getInstance(activity));
                        }
                    }
                }
                showAttrLayout.addView(itemLayout);
            }
        }
    }

    @Override
    public void dismiss() {
        // After closing, this hides the root layer and resets the activity window alpha to 1.
        super.dismiss();
        rootLayout.setVisibility(View.GONE);
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 1;
        activity.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onNumberAdded(View view, int viewId, int nums, Object tag) {
        // Nothing happens without a SKU. A count above the SKU stock only raises a toast. The
        // listener hears the count only when it is within stock and below 10000; this method never
        // writes the field itself.
        if (selectedSku != null) {
            int maxNum = selectedSku.getSkuQty();
            if (nums > maxNum) {
                ToastUtil.showToastShort(activity,R.string.more_than_left_max_num);
            } else {
                if (10000 > nums) {
                    listener.onSkuSelected(selectedSku, selectedAttrVal, nums);
                }
            }
        }
    }

    @Override
    public void onNumberReduced(View view, int viewId, int nums, Object tag) {
        // Unlike onNumberAdded, this reports the count with no stock check, even when selectedSku
        // is null.
        listener.onSkuSelected(selectedSku, selectedAttrVal, nums);
    }

    @Override
    public void onNumberExceeded(View view, int viewId) {
        ToastUtil.showToastShort(activity,R.string.more_than_left_max_num);
    }

    @Override
    public void onNumberChanged(int nums, int viewId, Object tag) {
        // A typed count goes through applyNum but is not reported to the listener here.
        applyNum(nums);
    }
    
    /**
     * A count above stock is rejected with a toast and the field keeps its old value. Any other
     * count is capped at 9999 and written; for example, with stock 20000, a count of 12000 becomes
     * 9999.
     */
    private void applyNum(int nums) {
        if (selectedSku != null) {
            int maxNum = selectedSku.getSkuQty();
            if (nums > maxNum) {
                ToastUtil.showToastShort(activity,R.string.more_than_max_num);
            }
            else {
                if (10000 <= nums) {
                    nums = 9999;
                }
                numEditText.setNums(nums);
            }
        }
    }

    @Override
    public void onEditTextClicked(EditText editView, MyEditText myEditText) {
        // The dialog opens preset to the field's current count.
        numPickerPopup.setNumber(myEditText.getNums());
        numPickerPopup.show();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_attrs_popwindow:
                dismiss();
                break;

            // Image cells carry their ProdAttrVal as the tag; the old cell's image is unselected
            // before the new one takes over.
            case R.id.product_show_image:
                ProdAttrVal attrVal = (ProdAttrVal) v.getTag();
                if (selectedImageItem != null) {
                    selectedImageItem.findViewById(R.id.img_product_show).setSelected(false);
                }
                selectImageItem((RelativeLayout) v, attrVal);
                break;

            // Only in-stock SKU buttons get this click listener, so taps reach here only for SKUs
            // with stock of at least 1.
            case R.id.product_sku_item:
                SkuShowAttr attr = (SkuShowAttr) v.getTag();
                selectSku((TextView) v, attr);
                break;

            case R.id.product_attr_img_add_shopping_cart:
                // checkBuyNum decides whether the count may be added: first is true to proceed;
                // otherwise second carries the message shown.
                Pair<Boolean, ResponseException> pair = cartModel.checkBuyNum(numEditText.getNums(), selectedSku);
                if (pair.first == true) {
                    // The helper's callbacks show and hide the loading dialog, toast failures, and
                    // forward the new cart count to the listener.
                    ShoppingCartHelper cartHelper = new ShoppingCartHelper(activity, new ShoppingCartHelper.CartAddCallback() {
                        @Override
                        public void onRequestStart() {
                            loadingDialog.show();
                        }

                        @Override
                        public void onRequestSuccess(Object responseObj) {

                        }

                        @Override
                        public void onRequestFail(ResponseException error) {
                            ToastUtil.showToastShort(activity, error.getResultMsg());
                        }

                        @Override
                        public void onRequestFinish() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onNewCartCount(int newCartCount) {
                            if (listener != null) {
                                listener.onCartCountChanged(newCartCount);
                            }
                        }

                    }, false,isPromotion(),true);
                    // 传递必要参数
                    SkuInfResponse response = new SkuInfResponse();
                    SkuInfResponse2 data = new SkuInfResponse2();
                    data.setSupply("" + productAtt.getSupply());
                    data.setProductid(productAtt.getProductId());
                    data.setProductName(productAtt.getB2cProductName());
                    data.setBrandId(productAtt.getBrandId());
                    if (selectedSku != null) {
                        // The unit price is passed through Misc.scale with 2 and sent as a string;
                        // it is left unset without a SKU.
                        data.setUnitPrice("" + Misc.scale(selectedSku.getUnitPrice().doubleValue(), 2));
                    }
                    response.setData(data);
                    cartHelper.addToCart(selectedSku.getSkuId(), "" + numEditText.getNums(), sourceTag, response,shopCode);
                } else {
                    // Check failed
                    ResponseException error = pair.second;
                    ToastUtil.showToastShort(activity, error.getResultMsg());
                }
                break;

            case R.id.product_attr_img_onekey_buy:
                int num = numEditText.getNums();
                // selectSku sets the count to 0 for a SKU with no stock, so buying such a SKU
                // stops here.
                if (num == 0) {
                    ToastUtil.showToastShort(activity,R.string.product_no_stock);
                    return;
                }
                // A logged-in user goes through addToCart, which checks the cart and then places a
                // buy-now request.
                if (UserSession.getInstance().isLoggedIn()) {// 判断用户是否登录，在加入购物车
                    addToCart();
                } else {// Intent登录界面
                    // Without login, LoginActivity starts for result with request code 11; the
                    // listener receives the current selection, and then the popup closes.
                    Intent loginIntent = new Intent(activity, LoginActivity.class);
                    loginIntent.putExtra("isFromDetail", true);
                    activity.startActivityForResult(loginIntent, 11);
                    if (listener != null) {
                        listener.onSkuSelected(selectedSku, selectedAttrVal, num);
                    }
                    dismiss();
                }

                break;

            default:
                break;
        }
    }

    // 选中某个大规格图
    private void selectImageItem(RelativeLayout itemImage, ProdAttrVal attrVal) {
        if (selectedImageItem != null) {
            selectedImageItem.findViewById(R.id.img_product_show_tag).setVisibility(View.GONE);
        }
        selectedImageItem = itemImage;
        selectedImageItem.findViewById(R.id.img_product_show_tag).setVisibility(View.VISIBLE);
        // 清空原来的所有选择
        for (int i = 0; i < showAttrLayout.getChildCount(); i++) {
            LinearLayout item = (LinearLayout) showAttrLayout.getChildAt(i);
            item.findViewById(R.id.img_product_show).setSelected(false);
        }
        selectedImageItem.findViewById(R.id.img_product_show).setSelected(true);
        // selectedAttrVal is set before the SKU grid is built, because selectSku reads its name
        // for the "已选" label.
        selectedAttrVal = attrVal;
        if (null != attrVal.getImages() && attrVal.getImages().size() !=0) {
            if (null != attrVal.getImages().get(0)) {
                String IMAGE_URL = PictureModel.DisplayModule.ProductSpecificationTag
                        .urlWithHost((String) attrVal.getImages().get(0), null);
                ImageLoaderUtil.loadImage(IMAGE_URL, attrImageView,
                        TalvozoImagConfig.getRoundButNotCircleInstance(activity));
            }
        }
        String attrVid = selectedAttrVal.getAttrValIdV();
        List<SkuShowAttr> skuShowList = productAtt.getSkuShowList();
        // Only SKUs sharing the chosen value's attrValIdV are kept; if none match, skuLayout is
        // not cleared.
        if (attrVid != null && skuShowList != null && skuShowList.size() > 0) {
            List<SkuShowAttr> list = new ArrayList<>();
            for (SkuShowAttr item : skuShowList) {
                if (attrVid.equals(item.getAttrValIdV())) {
                    list.add(item);
                }
            }
            if (list != null && list.size() > 0) {
                skuLayout.removeAllViews();
                int layoutWidth = Misc.getScreenDisplay(activity)[0];
                // Two buttons per row share the display width minus 60dp, each 33dp high.
                int itemWidth = (layoutWidth - Misc.dip2px(activity, 60)) / 2;
                int itemHeight = Misc.dip2px(activity, 33);
                int space = Misc.dip2px(activity, 8);
                int size = list.size();
                int remaind = size % 2;
                int row = 0;
                if (remaind == 0) {
                    row = size / 2;
                } else {
                    // Row count is size divided by 2, rounded up; for example, 5 SKUs give (5 + 1)
                    // / 2 = 3 rows.
                    row = (size + (2 - remaind)) / 2;
                }
                SkuShowAttr firstNotAvailableEntity = null;
                TextView firstNotAvaiableBtn = null;
                boolean hasSelected = false;
                for (int index = 0; index < row; index++) {
                    LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.sample_linearlayout, null);
                    for (int pos = index * 2; pos < index * 2 + 2; pos++) {
                        if (pos < size) {
                            SkuShowAttr item = list.get(pos);
                            TextView btn = (TextView) LayoutInflater.from(activity).inflate(R.layout.product_sku_image, null);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                            params.setMargins(Misc.dip2px(activity, 5), Misc.dip2px(activity, 0), Misc.dip2px(activity, 5), Misc.dip2px(activity, 0));
                            btn.setLayoutParams(params);
                            btn.setTag(item);
                            btn.setText(item.getSkuNameCn());
                            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            btn.setSingleLine();
                            // The first in-stock SKU is selected at once. A later in-stock SKU
                            // matching initialSku is selected again and so wins. Each selectSku
                            // call notifies the listener, so it can receive two calls while one
                            // grid is built.
                            if (item.getSkuQty() >= 1) {
                                btn.setOnClickListener(this);
                                btn.setEnabled(true);
                                if (initialSku != null && item.getSkuId().equals(initialSku.getSkuId())) {
                                    selectSku(btn, item);
                                    hasSelected = true;
                                }
                                if (!hasSelected) {
                                    selectSku(btn, item);
                                    hasSelected = true;
                                }
                            } else {
                                // The first out-of-stock SKU is remembered as a fallback; its
                                // button is disabled and greyed.
                                if (firstNotAvailableEntity == null && firstNotAvaiableBtn == null) {
                                    firstNotAvailableEntity = item;
                                    firstNotAvaiableBtn = btn;
                                }
                                btn.setEnabled(false);
                                btn.setTextColor(activity.getResources().getColor(R.color.gray_1));
                                btn.setBackgroundResource(R.drawable.btn_product_disable);
                            }
                            itemLayout.addView(btn);
                        }
                    }
                    skuLayout.addView(itemLayout);
                }
                // When no SKU has stock, the first out-of-stock one is still selected so the
                // labels update; selectSku sets its count to 0.
                if (!hasSelected && firstNotAvaiableBtn != null && firstNotAvailableEntity != null) {
                    selectSku(firstNotAvaiableBtn, firstNotAvailableEntity);
                }
            }
        }
    }

    /**
     * Marks the button, sets the count and the maximum from the SKU stock, fills the price, stock
     * and "已选" labels, and reports the result. selectedAttrVal must already be set.
     */
    private void selectSku(TextView btn, SkuShowAttr entity) {
        if (selectedSkuView != null) {
            selectedSkuView.setSelected(false);
        }
        // Count rule: 0 when the stock is below 1; defaultNum when the same SKU id as selectedSku
        // is picked again; otherwise 1.
        if (entity.getSkuQty() < 1) {
            numEditText.setNums(0);
        } else {
            if (selectedSku != null && entity != null && !TextUtils.isEmpty(entity.getSkuId())
                    && entity.getSkuId().equals(selectedSku.getSkuId())) {
                numEditText.setNums(defaultNum);
            } else {
                numEditText.setNums(1);
            }
        }
        numEditText.setMaxNumber(entity.getSkuQty());
        selectedSkuView = btn;
        selectedSkuView.setSelected(true);
        selectedSku = entity;
        ProductDetailModel.showUnitPrice(unitPriceView, entity, activity);
        stockView.setText("库存 " + entity.getSkuQty() + " 件");
        selectedInfoView.setText("已选：" + selectedAttrVal.getAttrValNameCn() + "/" + selectedSku.getSkuNameCn());
        listener.onSkuSelected(selectedSku, selectedAttrVal, numEditText.getNums());
    }

    /**
     * Despite its name, this drives the buy-now path. It loads the cart, proceeds when
     * CarsModel.canAddToCart accepts shopCode against it, and otherwise asks before clearing the
     * cart.
     */
    private void addToCart() {
        final int nums = numEditText.getNums();
        if (selectedSku == null) {
            ToastUtil.showToastShort(activity,R.string.select_product_hint);
        } else {
            // 先获取购物车，判断是否需要清空
            cartModel.getCartList(activity, null, null, new CarsModel.CartListCallback() {

                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onFinish() {
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(GetCarsListResponse response) {
                    CartDTO cartDto = response.getData();
                    if (CarsModel.canAddToCart(shopCode,cartDto)) {
                        submitOrder(nums);
                    } else {
                        // The prompt cannot be cancelled with back, so the user must choose cancel
                        // or clear.
                        final ConfirmDialog cartConfirmDialog = new ConfirmDialog(activity) {
                            @Override
                            public View getContentView() {
                                return null;
                            }
                        };
                        cartConfirmDialog.setCancelable(false);
                        cartConfirmDialog.setTitleText("提示", R.color.gray_3);
                        if (promotion) {
                            cartConfirmDialog.setMessageText("需先结算或清空购物车商品,方可添加门店优惠商品,是否清空?", R.color.gray);
                        } else {
                        cartConfirmDialog.setMessageText("需先结算或清空购物车商品，才能继续添加购物车，是否清空?", R.color.gray);
                        }
                        cartConfirmDialog.setButtons(R.string.cancel, R.color.gray_3,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        cartConfirmDialog.dismiss();
                                        // Cancel closes the prompt and sends the
                                        // "scanner_action_rescan" broadcast.
                                        activity.sendBroadcast(new Intent("scanner_action_rescan"));
                                    }
                                }, R.string.empty, R.color.gray_3, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        cartConfirmDialog.dismiss();
                                        // The SKU ids of all non-null cart items are joined with
                                        // commas; for example, ids 12 and 34 give "12,34," before
                                        // trimming.
                                        StringBuilder sb = new StringBuilder("");
                                        for (CartGroupVO cartGroupVO : cartDto.getCartGroupVOList()) {
                                            if (cartGroupVO != null) {
                                                for (CartSkuDTO cartSkuDTO : cartGroupVO.getCartSkuDTOList()) {
                                                    if (cartSkuDTO != null) {
                                                        sb.append(cartSkuDTO.getSkuId());
                                                        sb.append(",");
                                                    }
                                                }
                                            }
                                        }
                                        // Dropping the last character removes the trailing comma,
                                        // leaving "12,34".
                                        String skuids = sb.substring(0, sb.length() - 1).toString();
                                        cartModel.deleteCartItems(activity,skuids,new CarsModel.CartCallback() {
                                            @Override
                                            public void onStart() {
                                                loadingDialog.show();
                                            }

                                            @Override
                                            public void onFinish() {
                                                loadingDialog.dismiss();
                                            }

                                            @Override
                                            public void onHttpException(HttpResponseException e) {
                                                ToastUtil.showToastShort(activity, e.getResultMsg());
                                            }

                                            @Override
                                            public void onFailed(ResponseException e) {
                                                ToastUtil.showToastShort(activity, e.getResultMsg());
                                            }

                                            @Override
                                            public void onSuccess(GetCarsListResponse response) {
                                                // 清空本地购物车数量
                                                SharedPreferencesUtil.setSharedPreferences(
                                                        "shopping_cart",
                                                        "cart_count", 0);
                                                // Once the delete succeeds and the stored cart count
                                                // is reset to 0, the order proceeds with the count
                                                // captured before the cart check.
                                                submitOrder(nums);
                                            }
                                        });
                                    }
                                });
                        cartConfirmDialog.show();
                    }
                }

                @Override
                public void onHttpException(HttpResponseException e) {
                    ToastUtil.showToastShort(activity, e.getResultMsg());
                }

                @Override
                public void onFailed(ResponseException e) {
                    ToastUtil.showToastShort(activity, e.getResultMsg());
                }
            });
        }
    }
    
    /**
     * 提交订单
     */
    private void submitOrder(int nums) {
        // 立即购买
        cartModel.buyNow(selectedSku, nums, new RequestCallback() {

            @Override
            public void onRequestStart() {
                loadingDialog.show();
            }

            @Override
            public void onRequestSuccess(Object responseObj) {
                handleCart((CartDTO) responseObj);
            }

            @Override
            public void onRequestFail(ResponseException error) {
                ToastUtil.showToastShort(activity, error.getResultMsg());
            }

            @Override
            public void onRequestFinish() {
                loadingDialog.dismiss();
            }

            @SuppressWarnings({
                    "unchecked", "rawtypes"
            })
            public void handleCart(final CartDTO cartDto) {
                // Reads the gift message of the first activity group of the first cart group; both
                // lists must be non-empty.
                String gift = ((CartActivityGroupVO) ((CartGroupVO) cartDto.getCartGroupVOList().get(0))
                        .getActivityGroupList().get(0)).getGiftMessage();
                // The message "default" goes straight to order confirmation; any other message is
                // shown first for confirmation.
                if ("default".equals(gift)) {
                    // 无赠品活动则默认跳转到订单确认界面
                    Intent orderIntent = new Intent(activity, ProductOrderActivity.class);
                    orderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    orderIntent.putExtra("CartDto", cartDto);
                    List<CartSkuDTO> list = new ArrayList<>();
                    CartSkuDTO skuDto = new CartSkuDTO();
                    // The order screen receives the CartDto plus a one-item list holding the
                    // selected SKU id parsed as a Long, so the id must be numeric.
                    skuDto.setSkuId(Long.valueOf(selectedSku.getSkuId()));
                    list.add(skuDto);
                    orderIntent.putExtra("productList", (Serializable) list);
                    activity.startActivity(orderIntent);
                } else {
                    final ConfirmDialog cartConfirmDialog = new ConfirmDialog(activity) {
                        @Override
                        public View getContentView() {
                            return null;
                        }
                    };
                    // "go_on" opens the same order screen as the default branch; "reselection"
                    // only closes the prompt.
                    cartConfirmDialog.setButtons(R.string.go_on, R.color.main_red, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cartConfirmDialog.dismiss();
                            Intent orderIntent = new Intent(activity, ProductOrderActivity.class);
                            orderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            orderIntent.putExtra("CartDto", cartDto);
                            List<CartSkuDTO> list = new ArrayList<>();
                            CartSkuDTO skuDto = new CartSkuDTO();
                            skuDto.setSkuId(Long.valueOf(selectedSku.getSkuId()));
                            list.add(skuDto);
                            orderIntent.putExtra("productList",
                                    (Serializable) list);
                            activity.startActivity(orderIntent);
                        }
                    }, R.string.reselection, R.color.main_black_text, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cartConfirmDialog.dismiss();
                        }
                    });
                    cartConfirmDialog.setTitleText(R.string.app_guide, R.color.main_black_text);
                    cartConfirmDialog.setMessageText(gift, R.color.main_black_text);
                    cartConfirmDialog.show();
                }
                // The popup closes in both branches, right after the order screen starts or the
                // prompt appears.
                dismiss();
            }
        });
    }

    /**
     * The flag takes effect only at the next showAt.
     */
    public void setWire(boolean isWire) {
        wireMode = isWire;
    }

    /**
     * Shows the root layer and the popup below the anchor, then hides the bottom buttons when
     * wireMode is on; bottomButtonsLayout is bound only by show().
     */
    public void showAt(View anchor) {
        rootLayout.setVisibility(View.VISIBLE);
        showAsDropDown(anchor, 0, 0);
        if (wireMode) {
            bottomButtonsLayout.setVisibility(View.GONE);
        } else {
            bottomButtonsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback to the host: onSkuSelected receives the SKU, value and count after selections and
     * accepted quantity changes; onCartCountChanged receives the cart count from
     * ShoppingCartHelper.
     */
    public interface AttrChangeListener {
        void onSkuSelected(SkuShowAttr sku, ProdAttrVal attrValue, int num);

        void onCartCountChanged(int cartCount);
    }

}
