/*
 * Builds the form for asking to return or exchange one product of an order, then validates and
 * submits it. The order and product come from the launching Intent; the order detail is then
 * fetched to prefill the consignor, phone, street address and province/city/district. Three
 * cascading wheels in a confirm dialog let the user replace that division choice. Photos come from
 * the gallery, or from the camera followed by an in-place crop; each is downsampled, uploaded, and
 * its returned URL kept for the submit. Submit checks every choice in a fixed order, then posts a
 * signed request and opens the result screen on success.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.DivisionCity;
import com.talvozo.b2c.android.entity.DivisionProvince;
import com.talvozo.b2c.android.entity.DivisionRegion;
import com.talvozo.b2c.android.entity.ImageInfoResponse;
import com.talvozo.b2c.android.entity.Order;
import com.talvozo.b2c.android.entity.OrderDetailInfo;
import com.talvozo.b2c.android.entity.OrderLogisticsMsg;
import com.talvozo.b2c.android.entity.ProductObject;
import com.talvozo.b2c.android.entity.ProductOfOrder;
import com.talvozo.b2c.android.entity.ShipOrderDTO;
import com.talvozo.b2c.android.model.AddressModel;
import com.talvozo.b2c.android.model.ImageUploader;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.PictureModel;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.bean.InputBean;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.CheckCode;
import com.talvozo.b2c.android.utils.CopUtils;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.utils.imageload.ImageLoaderUtil;
import com.talvozo.b2c.android.utils.imageload.bean.ImageViewBean;
import com.talvozo.b2c.android.utils.imageload.config.TalvozoImagConfig;
import com.talvozo.b2c.android.view.ConfirmDialog;
import com.talvozo.b2c.android.view.LoadingDialog;
import com.talvozo.b2c.android.view.MyEditText;
import com.talvozo.b2c.android.view.product.EditProductNumberDialog;
import com.talvozo.b2c.android.view.widget.WheelView;
import com.talvozo.b2c.android.view.widget.adapter.ArrayWheelAdapter;
import com.talvozo.b2c.android.view.widget.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the address row, the add-photo row and the submit button; as the
 * plus/minus listener of the quantity field; and as the change listener of all three address
 * wheels.
 */
public class ApplyForExchangeGoodsActivity extends BaseActivity implements OnClickListener, MyEditText.OnAddReduceClickListener, OnWheelChangedListener {

    private Intent intent;

    private Order order;

    private ProductOfOrder product;

    private ImageViewBean productImage;

    private LinearLayout picContainer;
    private RelativeLayout addPicRl;

    private LinearLayout selectAddressLl;
    private ConfirmDialog addressDialog;
    private LinearLayout addressPickerView;

    private TextView cityTv;
    private TextView productInfoTv;
    private TextView pdNumberTv;

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;

    private MyEditText productNumEt;

    private CheckBox backGoodsCb;
    private CheckBox changeGoodsCb;
    private TextView backGoodsTv;
    private TextView changeGoodsTv;

    private CheckBox hasQualityTestingCb;
    private CheckBox noneQualityTestingCb;
    private TextView hasQualityTestingTv;
    private TextView noneQualityTestingTv;

    private CheckBox expressGoodsCb;
    private CheckBox takeGoodsCb;
    private LinearLayout expressAddressLl;
    private TextView expressGoodsTv;
    private TextView takeGoodsTv;

    private Button submitBt;
    private EditText descEt;
    private EditText addressEt;
    private EditText consignorEt;
    private EditText phoneEt;

    private LoadingDialog loadingDialog;
    private EditProductNumberDialog numberDialog;
    private AlertDialog picSourceDialog;

    private OrderDetailInfo orderDetail;

    /**
     * Filled in onCreate after initView has run. Read by the wheel setup and by
     * restoreSelectedDivisions; both index into it directly.
     */
    DivisionProvince[] provinces = null;
    /**
     * The three selected divisions are set either by restoreSelectedDivisions or by the address
     * dialog's OK button. Submit refuses to send unless all three are non-null, and submitApply
     * reads their ids.
     */
    DivisionProvince selectedProvince;
    DivisionCity selectedCity;
    DivisionRegion selectedRegion;

    private AddressModel divisionModel = new AddressModel();

    /**
     * Holds uploaded image URLs in the same order as the thumbnails in picContainer. Its size
     * limits how many photos can be added, and it is joined with commas on submit.
     */
    private ArrayList<String> picUrls = new ArrayList<String>();

    /**
     * For each of these three flags, "0" means nothing has been chosen yet, and submit rejects
     * that value. The back-goods controls set applyType to "1" and the change-goods controls set
     * it to "2".
     */
    private String applyType = "0";
    /**
     * "1" comes from the has-quality-testing controls and "2" from the none controls.
     */
    private String credentialFlag = "0";
    /**
     * "2" comes from the express controls, which also show the express address section. "1" comes
     * from the take controls, which hide it.
     */
    private String backProductType = "0";

    private OrderModel orderModel = new OrderModel();

    private ImageUploader imageUploadModel = new ImageUploader();

    Uri tempPicUri = Uri.parse("file:///sdcard//temp.png");

    /**
     * The camera writes its photo here, the crop step overwrites the same file, and
     * onActivityResult decodes it from this path for upload.
     */
    Uri cameraOutputUri = Uri.parse("file:///sdcard/temp_pic.png");

    /**
     * Both the "order" and "product" extras must be present, because initView dereferences product
     * at once and passes order to the detail request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(true);
        setTitleText(getResources().getString(R.string.string_apply_exchange_goods));
        intent = getIntent();
        order = (Order) intent.getSerializableExtra("order");
        product = (ProductOfOrder) intent.getSerializableExtra("product");
        loadingDialog = new LoadingDialog(this);
        initView();
        // This runs after initView has started the order-detail request. If that request reports
        // back before this line, provinces is still null, so restoreSelectedDivisions selects
        // nothing and cityTv stays empty.
        provinces = divisionModel.loadProvinces(this);
    }

    /**
     * Binds all views and gives each pair of choice controls radio-like behaviour. It then shows
     * the product's image, name and count, and starts the order-detail request that prefills the
     * address fields.
     */
    private void initView() {
        // The dialog accepts a number only up to count minus rrgQty. For example, with count 5 and
        // rrgQty "2" the limit is 3, so entering 4 shows a toast and leaves the field unchanged. A
        // non-numeric rrgQty makes Integer.valueOf throw NumberFormatException.
        numberDialog = new EditProductNumberDialog(this) {
            @Override
            public void onNumberConfirmed(int number) {
                if (number > (product.getCount() - Integer.valueOf(product.getRrgQty()))) {
                    ToastUtil.showToastShort(ApplyForExchangeGoodsActivity.this, R.string.more_than_max_apply_num);
                } else {
                    productNumEt.setNums(number);
                }
            }

        };
        productImage = (ImageViewBean) findViewById(R.id.image);
        picContainer = (LinearLayout) findViewById(R.id.ll_pic);
        addPicRl = (RelativeLayout) findViewById(R.id.add_pic_rl);
        addPicRl.setOnClickListener(this);

        selectAddressLl = (LinearLayout) findViewById(R.id.selsect_address_ll);
        selectAddressLl.setOnClickListener(this);
        cityTv = (TextView) findViewById(R.id.city_tv);
        productNumEt = (MyEditText) findViewById(R.id.num_product);
        productNumEt.setOnAddReduceClickListener(this);
        // The plus/minus field's own upper bound. onNumberAdded separately rolls back any value above
        // count - rrgQty.
        productNumEt.setMaxNumber(product.getCount() - Integer.valueOf(product.getRrgQty()) + 1);
        // Tapping the number text opens the dialog preset to the current value, with the same
        // count minus rrgQty limit as the plus button's rollback.
        productNumEt.setOnEditTextClickListener(new MyEditText.OnEditTextClickListener() {
            @Override
            public void onEditTextClicked(EditText editText, MyEditText myEditText) {
                numberDialog.setMaxNumber(product.getCount() - Integer.valueOf(product.getRrgQty()));
                numberDialog.setNumber(myEditText.getNums());
                numberDialog.setTitle(ApplyForExchangeGoodsActivity.this.getString(R.string.change_apply_num));
                numberDialog.show();
            }
        });
        backGoodsCb = (CheckBox) findViewById(R.id.back_goods_cb);
        changeGoodsCb = (CheckBox) findViewById(R.id.change_goods_cb);
        backGoodsTv = (TextView) findViewById(R.id.back_goods_tv);
        // A label and its checkbox set the same state, so tapping either selects that option and
        // clears its partner.
        backGoodsTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backGoodsCb.setChecked(true);
                changeGoodsCb.setChecked(false);
                applyType = "1";
            }
        });
        changeGoodsTv = (TextView) findViewById(R.id.change_goods_tv);
        changeGoodsTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeGoodsCb.setChecked(true);
                backGoodsCb.setChecked(false);
                applyType = "2";
            }
        });
        // A click on a CheckBox toggles it before this listener runs, so the listener forces it
        // back to checked. This way, tapping an already selected box cannot leave both boxes
        // unchecked.
        backGoodsCb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backGoodsCb.setChecked(true);
                changeGoodsCb.setChecked(false);
                applyType = "1";
            }
        });
        changeGoodsCb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeGoodsCb.setChecked(true);
                backGoodsCb.setChecked(false);
                applyType = "2";
            }
        });
        // Same radio-like pairing as the apply-type boxes, here writing credentialFlag.
        hasQualityTestingCb = (CheckBox) findViewById(R.id.has_quality_testing_cb);
        noneQualityTestingCb = (CheckBox) findViewById(R.id.none_quality_testing_cb);
        hasQualityTestingCb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                noneQualityTestingCb.setChecked(false);
                hasQualityTestingCb.setChecked(true);
                credentialFlag = "1";
            }
        });
        noneQualityTestingCb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                noneQualityTestingCb.setChecked(true);
                hasQualityTestingCb.setChecked(false);
                credentialFlag = "2";
            }
        });
        hasQualityTestingTv = (TextView) findViewById(R.id.has_quality_testing_tv);
        hasQualityTestingTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                noneQualityTestingCb.setChecked(false);
                hasQualityTestingCb.setChecked(true);
                credentialFlag = "1";
            }
        });
        noneQualityTestingTv = (TextView) findViewById(R.id.none_quality_testing_tv);
        noneQualityTestingTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                noneQualityTestingCb.setChecked(true);
                hasQualityTestingCb.setChecked(false);
                credentialFlag = "2";
            }
        });
        expressGoodsCb = (CheckBox) findViewById(R.id.express_goods_checkbox);
        takeGoodsCb = (CheckBox) findViewById(R.id.take_goods_checkbox);
        // expressAddressLl is only assigned further down in initView. This still works because
        // these listeners can run only after initView has returned.
        expressGoodsCb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expressGoodsCb.setChecked(true);
                takeGoodsCb.setChecked(false);
                expressAddressLl.setVisibility(View.VISIBLE);
                backProductType = "2";
            }
        });
        takeGoodsCb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expressGoodsCb.setChecked(false);
                takeGoodsCb.setChecked(true);
                expressAddressLl.setVisibility(View.GONE);
                backProductType = "1";
            }
        });
        expressGoodsTv = (TextView) findViewById(R.id.express_goods_tv);
        expressGoodsTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expressGoodsCb.setChecked(true);
                takeGoodsCb.setChecked(false);
                expressAddressLl.setVisibility(View.VISIBLE);
                backProductType = "2";
            }
        });
        takeGoodsTv = (TextView) findViewById(R.id.take_goods_tv);
        takeGoodsTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expressGoodsCb.setChecked(false);
                takeGoodsCb.setChecked(true);
                expressAddressLl.setVisibility(View.GONE);
                backProductType = "1";
            }
        });
        productInfoTv = (TextView) findViewById(R.id.product_info_tv);
        pdNumberTv = (TextView) findViewById(R.id.pd_number_tv);
        // The product's image URL is passed through PictureModel's product-list display mode
        // before the loader fetches it into the ImageViewBean.
        ImageLoaderUtil.loadImage(PictureModel.DisplayModule.ProductList.urlWithHost(product.getImgUrl(), null),
                productImage, TalvozoImagConfig.getInstance(this));
        productInfoTv.setText(product.getProductName());
        pdNumberTv.setText("X" + product.getCount());
        descEt = (EditText) findViewById(R.id.desc_et);
        addressEt = (EditText) findViewById(R.id.address_et);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        submitBt = (Button) findViewById(R.id.submit_bt);
        submitBt.setOnClickListener(this);
        consignorEt = (EditText) findViewById(R.id.consignor_et);
        expressAddressLl = (LinearLayout) findViewById(R.id.set_tv_gone);
        // Of this callback's methods, only onDetailLoaded and onRequestFail have an effect; every
        // status and other callback is empty. onRequestSuccess forwards to onOrderLoaded, which is
        // also empty.
        orderModel.loadOrderDetail(order, new OrderModel.OrderDetailCallback() {
            @Override
            public void onRequestSuccess(Order result) {
                onOrderLoaded((Order) result);
            }

            public void onOrderLoaded(Order order) {
                // do nothing
            }

            @Override
            public void onMessagesLoaded(List<OrderLogisticsMsg> msgList) {
                // do nothing
            }

            @Override
            public void onShipOrdersLoaded(List<ShipOrderDTO> shipOrderList) {
                // do nothing
            }

            @Override
            public void onItemsLoaded(List<ProductObject> productList) {
                // do nothing
            }

            @Override
            public void onDetailLoaded(OrderDetailInfo detail) {
                // The detail is stored in a field because restoreSelectedDivisions reads the
                // receiver's province, city and area ids from it. A null detail leaves all the
                // fields blank.
                orderDetail = detail;
                if (orderDetail != null) {
                    consignorEt.setText(orderDetail.getReceiveName());
                    phoneEt.setText(orderDetail.getReceiveMobilePhone());
                    addressEt.setText(orderDetail.getReceiveAddress());
                    // restoreSelectedDivisions must run before cityTv is built. cityTv is only
                    // set when the order's province, city and area ids are all found in provinces.
                    restoreSelectedDivisions();
                    if (selectedProvince != null && selectedCity != null && selectedRegion != null) {
                        cityTv.setText(selectedProvince.getName() + "_" + selectedCity.getName()
                                + "_" + selectedRegion.getName());
                    }
                }
            }

            @Override
            public void onRequestStart() {
                // do nothing
            }

            // A failed request shows the server's result message. The form remains usable, and the
            // user must fill in the address by hand.
            @Override
            public void onRequestFail(ResponseException ex) {
                ToastUtil.showToastShort(ApplyForExchangeGoodsActivity.this, ex.getResultMsg());
            }

            @Override
            public void onError(ResponseException ex) {
                // do nothing
            }

            @Override
            public void onWaitingPayment() {
                // do nothing
            }

            @Override
            public void onWaitingShipment() {
                // do nothing
            }

            @Override
            public void onWaitingReceipt() {

            }

            @Override
            public void onCancelled() {
                // do nothing
            }

            @Override
            public void onRejected() {
                // do nothing
            }

            @Override
            public void onPaid() {

            }

            @Override
            public void onWaitingEvaluate() {
                // do nothing
            }

            @Override
            public void onEvaluated() {
                // do nothing
            }

            @Override
            public void onOtherStatus() {
                // do nothing
            }

            @Override
            public void onRequestFinish() {
                // do nothing
            }

            @Override
            public void onInternalWaitingPayment() {

            }

            @Override
            public void onInternalWaitingEvaluate() {

            }

            @Override
            public void onInternalFollowUpEvaluated() {

            }

            @Override
            public void onInternalEvaluated() {

            }

            @Override
            public void onFollowUpEvaluated() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id: the address row opens the division picker, the
        // add-photo row opens the photo-source chooser, and the submit button runs validation and
        // then submits.
        int id = v.getId();
        switch (id) {
        case R.id.selsect_address_ll:
            // A new dialog, with a newly inflated picker and new wheels, is built on every tap.
            // The wheels therefore always start at the first province, whatever was chosen before.
            addressDialog = new ConfirmDialog(this) {

                @Override
                public View getContentView() {
                    LayoutInflater inflater = getLayoutInflater();
                    addressPickerView = (LinearLayout) inflater
                            .inflate(R.layout.addresspickerdialogactivity, null);

                    provinceWheel = (WheelView) addressPickerView.findViewById(R.id.id_province);

                    cityWheel = (WheelView) addressPickerView.findViewById(R.id.id_city);

                    districtWheel = (WheelView) addressPickerView.findViewById(R.id.id_district);
                    setupWheelViews();
                    return addressPickerView;
                }
            };
            addressDialog.setTitleText(getString(R.string.select_address_tv), R.color.blue);
            // Cancel only dismisses. OK dismisses first and then validates, so a city without
            // districts closes the dialog with a toast and keeps the previous selection.
            addressDialog.setButtons(
                    getResources().getString(R.string.cancel),
                    0,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            addressDialog.dismiss();
                        }
                    }, getResources().getString(R.string.ok), 0,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            addressDialog.dismiss();
                            // The city and district indexes are valid for the chosen province.
                            // This is because each refresh resets the lower wheels to item 0 when
                            // a higher wheel changes. A city without districts picks nothing.
                            List<DivisionCity> cityList = provinces[provinceWheel.getCurrentItem()].getCity_list();
                            List<DivisionRegion> areaList = (cityList == null || cityList.isEmpty()) ? null
                                    : cityList.get(cityWheel.getCurrentItem()).getArea_list();
                            if (areaList == null || areaList.isEmpty()) {
                                ToastUtil.showToastShort(ApplyForExchangeGoodsActivity.this, R.string.select_location_hint);
                                return;
                            }
                            // The selection fields are overwritten only after the district list
                            // has been found non-empty. An invalid pick therefore never clears a
                            // valid earlier choice.
                            selectedProvince = provinces[provinceWheel.getCurrentItem()];
                            selectedCity = cityList.get(cityWheel.getCurrentItem());
                            selectedRegion = areaList.get(districtWheel.getCurrentItem());
                            cityTv.setText(selectedProvince.getName() + "_" + selectedCity.getName()
                                    + "_" + selectedRegion.getName());
                        }
                    });
            addressDialog.show();
            break;
        case R.id.add_pic_rl:
            // The chooser opens only while fewer than three uploaded URLs are held. Picks still
            // uploading do not count toward that limit.
            if (picUrls.size() < 3) {
                showPicSourceDialog(new CharSequence[] {
                        getResources().getString(R.string.album),
                        getResources().getString(R.string.take_pic),
                        getResources().getString(R.string.cancel) });
            } else {
                ToastUtil.showToastShort(this, R.string.max_add_pic_num);
            }
            break;
        case R.id.submit_bt:
            // The checks run in a fixed order, and the first one that fails shows its toast and
            // stops. The description is trimmed and must have at least 10 characters, so "too
            // broken" (10) passes and "broken" (6) does not.
            if ("0".equals(applyType)) {
                ToastUtil.showToastShort(this, R.string.goods_exchange_way_hint);
                return;
            }
            if (descEt.getText().toString().trim() == null
                    || "".equals(descEt.getText().toString().trim())) {
                ToastUtil.showToastShort(this, R.string.goods_exchange_desc_empty);
                return;
            }
            if (descEt.getText().toString().trim().length() < 10) {
                ToastUtil.showToastShort(this, R.string.problem_desc_limit);
                return;
            }
            if ("0".equals(credentialFlag)) {
                ToastUtil.showToastShort(this, R.string.quality_inspec_report);
                return;
            }
            if ("0".equals(backProductType)) {
                ToastUtil.showToastShort(this, R.string.product_back_type);
                return;
            }
            // The division, street address, consignor and phone checks run whatever
            // backProductType is, even when the take option has hidden the express address
            // section.
            if (selectedCity == null || selectedRegion == null || selectedProvince == null) {
                ToastUtil.showToastShort(this, R.string.goods_exchange_change_pick_address);
                return;
            }
            if (addressEt.getText().toString().trim() == null
                    || "".equals(addressEt.getText().toString().trim())) {
                ToastUtil.showToastShort(this, R.string.goods_exchange_pick_details_address_empty);
                return;
            }
            if (consignorEt.getText().toString().trim() == null
                    || "".equals(consignorEt.getText().toString().trim())) {
                ToastUtil.showToastShort(this, R.string.goods_exchange_user_name_empty);
                return;
            }
            // The phone is checked untrimmed, both for emptiness and by CheckCode.checkPhone, and
            // is sent exactly as typed.
            if (phoneEt.getText().toString() == null || "".equals(phoneEt.getText().toString())) {
                ToastUtil.showToastShort(this, R.string.goods_exchange_phone_empty);
                return;
            }
            if (!CheckCode.checkPhone(phoneEt.getText().toString())) {
                ToastUtil.showToastShort(this, R.string.goods_exchange_phone_num_error);
                return;
            }
            // The button is disabled before the request so a second tap cannot send a duplicate.
            // Every failure callback enables it again; on success the activity finishes instead.
            loadingDialog.show();
            submitBt.setClickable(false);
            submitApply(consignorEt.getText().toString(), phoneEt.getText().toString());
            break;
        default:
            break;
        }
    }

    /**
     * Sends every form value as a query parameter. It then builds a separate map of the parameters
     * that are signed and adds the resulting signature as "sign". The signed map omits desc, url,
     * address and consignor. A new parameter that must be covered by the signature has to go into
     * both inputBean and params with the same string value.
     */
    private void submitApply(String receiveName, String receivePhone) {
        InputBean inputBean = new InputBean();
        inputBean.putQueryParam("method", "rrg.submit");
        inputBean.putQueryParam("appKey", "YOUR_APP_KEY");
        inputBean.putQueryParam("v", "1.0");
        inputBean.putQueryParam("applyType", applyType);
        // The quantity goes into inputBean as an int but into the signing map as String.valueOf of
        // the same value.
        inputBean.putQueryParam("applyRrgQty", productNumEt.getNums());
        inputBean.putQueryParam("desc", descEt.getText().toString());
        // Joins the URLs without a trailing comma. For example, [a, b, c] becomes "a,b,c", [a]
        // becomes "a", and an empty list sends an empty string.
        if (picUrls == null || picUrls.size() == 0) {
            inputBean.putQueryParam("url", "");
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < picUrls.size(); i++) {
                if (i == picUrls.size() - 1) {
                    sb.append(picUrls.get(i));
                } else {
                    sb.append(picUrls.get(i) + ",");
                }
            }
            inputBean.putQueryParam("url", sb.toString());
        }
        inputBean.putQueryParam("credential", credentialFlag);
        inputBean.putQueryParam("backProductType", backProductType);
        inputBean.putQueryParam("cityId", selectedCity.getId());
        inputBean.putQueryParam("countyId", selectedRegion.getId());
        inputBean.putQueryParam("provinceId", selectedProvince.getId());
        inputBean.putQueryParam("address", addressEt.getText().toString());
        inputBean.putQueryParam("consignor", receiveName);
        inputBean.putQueryParam("phone", receivePhone);
        inputBean.putQueryParam("clientType", "4");
        // The user id and session id are read from UserSession on both sides, so the signed values
        // match those sent.
        inputBean.putQueryParam("UserId", UserSession.getInstance().getUserInfo().getUserId());
        inputBean.putQueryParam("payId", 0 + "");
        inputBean.putQueryParam("orderId", order.getId());
        inputBean.putQueryParam("skuId", product.getPid());
        inputBean.putQueryParam("sessionId", UserSession.getInstance().getSessionId());

        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "rrg.submit");
        params.put("appKey", "YOUR_APP_KEY");
        params.put("v", "1.0");
        params.put("applyType", applyType);
        params.put("applyRrgQty", String.valueOf(productNumEt.getNums()));
        params.put("credential", credentialFlag);
        params.put("backProductType", backProductType);
        params.put("cityId", selectedCity.getId());
        params.put("countyId", selectedRegion.getId());
        params.put("provinceId", selectedProvince.getId());
        params.put("phone", receivePhone);
        params.put("clientType", "4");
        params.put("UserId", UserSession.getInstance().getUserInfo().getUserId());
        params.put("payId", 0 + "");
        params.put("orderId", String.valueOf(order.getId()));
        params.put("skuId", product.getPid());
        params.put("sessionId", UserSession.getInstance().getSessionId());
        // The signature is computed only after the map is complete. Changing params after this
        // line would not be reflected in "sign".
        inputBean.putQueryParam("sign", CopUtils.sign(params, "YOUR_APP_SECRET"));
        // The response is parsed as ImageInfoResponse, which is why onSuccess can cast successInfo
        // to that type.
        HttpHelper.post(ServiceUrlConstants.getApiHost(), inputBean, ImageInfoResponse.class,
                new HttpResponseListener() {
                    @Override
                    public void onStart() {
                        // do nothing
                    }

                    @Override
                    public void onSuccess(StatusInfo successInfo) {
                        onApplySuccess((ImageInfoResponse) successInfo);

                    }

                    // Shows a toast and broadcasts the action
                    // "action_refresh_exchange_goods_list". It then opens ApplyForFesultActivity
                    // with the response's data under "data" and finishes, so Back does not return
                    // to the submitted form.
                    public void onApplySuccess(ImageInfoResponse response) {
                        loadingDialog.dismiss();
                        ToastUtil.showToastShort(ApplyForExchangeGoodsActivity.this,
                                R.string.goods_exchange_apply_success);
                        Intent intent = new Intent("action_refresh_exchange_goods_list");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent();
                        intent1.setClass(ApplyForExchangeGoodsActivity.this,
                                ApplyForFesultActivity.class);
                        intent1.putExtra("data", response.getData());
                        startActivity(intent1);
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        // do nothing
                    }

                    // HTTP failures and other throwables just re-enable the button and hide the
                    // loading dialog. Only a business failure also shows the server's message.
                    @Override
                    public void onHttpException(HttpResponseException exception) {
                        submitBt.setClickable(true);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onBusinessException(BusinessException exception) {
                        submitBt.setClickable(true);
                        loadingDialog.dismiss();
                        ToastUtil.showToastShort(ApplyForExchangeGoodsActivity.this,
                                exception.getResultMsg());
                    }

                    @Override
                    public void onOtherException(Throwable exception) {
                        submitBt.setClickable(true);
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Finds the province, city and area whose string ids equal the receiver ids in orderDetail.
     * Each receiver id is concatenated with "", so a numeric 11 is compared as "11". The province
     * and city loops do not stop at a match, so a later entry with the same id wins; the area loop
     * stops at its first match. If the area is not found, selectedRegion stays as it was, which is
     * null on first load. In that case cityTv stays empty and submit asks for an address.
     */
    private void restoreSelectedDivisions() {
        if (provinces != null) {
            for (int i = 0; i < provinces.length; i++) {
                DivisionProvince p = provinces[i];
                if (p.getId() != null && p.getId().equals(orderDetail.getReceiveProvinceId() + "")) {
                    selectedProvince = p;
                    List<DivisionCity> cities = selectedProvince.getCity_list();
                    if (cities != null && cities.size() > 0) {
                        for (DivisionCity c : cities) {
                            if (c.getId() != null
                                    && c.getId().equals(orderDetail.getReceiveCityId() + "")) {
                                selectedCity = c;
                                List<DivisionRegion> regions = selectedCity.getArea_list();
                                if (regions != null && regions.size() > 0) {
                                    for (DivisionRegion r : regions) {
                                        if (r.getId() != null
                                                && r.getId().equals(
                                                        orderDetail.getReceiveAreaId() + "")) {
                                            selectedRegion = r;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Item 0 opens the gallery with request code 4. Item 1 starts the camera with request code 1,
     * writing to cameraOutputUri. The third item, cancel, starts nothing.
     */
    private void showPicSourceDialog(CharSequence[] items) {
        picSourceDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.update_pic_hint))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 4);
                        } else if (which == 1) {
                            Intent intent = new Intent(
                                    "android.media.action.IMAGE_CAPTURE");
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
                            startActivityForResult(intent,
                                    1);
                        }

                    }
                }).create();
        picSourceDialog.show();
    }

    /**
     * The crop output URI is the same as its input, so the crop overwrites the source file. With
     * return-data set to false, the result is read back from that file rather than from the
     * returned Intent.
     */
    private void startCrop(Uri uri, int resultCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, resultCode);
    }

    /**
     * The camera flow is request code 1, then a crop with code 3, then a decode of cameraOutputUri
     * and an upload. The gallery flow is code 4, then a lookup of the file path, then a decode and
     * an upload. A cancelled result does nothing, and super is called only for results that were
     * not cancelled.
     */
    @Override
    @TargetApi(11)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == 1) {
                // 截取照相结果
                startCrop(cameraOutputUri, 3);
            }
            if (requestCode == 3) {
                Bitmap bitMap = decodeSampledBitmap(cameraOutputUri.getPath());
                uploadPic(bitMap);
            }
            if (requestCode == 4) {
                // The picked content URI is resolved to a file path through its MediaStore DATA
                // column. loadInBackground runs synchronously here, on the calling thread. An
                // empty path skips the upload.
                getContentResolver();
                String[] projection = {
                        MediaStore.Images.Media.DATA };
                Uri originalUri = data.getData();
                CursorLoader loader = new CursorLoader(this, originalUri, projection, null, null,
                        null);
                Cursor cursor = loader.loadInBackground();
                cursor.moveToFirst();
                String image_path = cursor.getString(cursor
                        .getColumnIndex(projection[0]));
                if (image_path != null && image_path.length() > 0) {
                    Bitmap bitMap = decodeSampledBitmap(image_path);
                    uploadPic(bitMap);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Decodes in two passes. The first reads only the image bounds into options. The second
     * decodes with the inSampleSize chosen for a 480 by 800 target, so a large photo is never
     * decoded at full size.
     */
    public static Bitmap decodeSampledBitmap(String image_path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image_path, options);

        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(image_path, options);
    }

    /**
     * Returns 1 when the image fits within the target. Otherwise it returns the smaller of the
     * rounded height and width ratios, so neither side shrinks much below the target. For example,
     * width 1920 and height 2560 give a widthRatio of round(4.0)=4 and a heightRatio of
     * round(3.2)=3, so the result is 3. Width 500 and height 820 round to 1 and 1. BitmapFactory
     * may round the value down to a power of two.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * The thumbnail and the URL are added together only on success, which keeps child i of
     * picContainer matched with picUrls entry i. A failed upload shows the error and adds neither.
     */
    private void uploadPic(final Bitmap bitmap) {
        loadingDialog.show();
        imageUploadModel.uploadImage(bitmap, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess2(ImageInfoResponse response) {
                loadingDialog.dismiss();
                addPicThumbnail(bitmap);
                picUrls.add(response.getData());
                ToastUtil.showToastShort(ApplyForExchangeGoodsActivity.this, response.getResult()
                        .getMessage());
            }

            @Override
            public void onError(ResponseException ex) {
                loadingDialog.dismiss();
                ToastUtil.showToastShort(ApplyForExchangeGoodsActivity.this, ex.getResultMsg());
            }
        });
    }

    /**
     * Each photo gets its own inflated wrapper, with the framed image placed in that wrapper's
     * inner container. A tap on the wrapper removes it from picContainer, along with the URL at
     * the same index. This relies on the children and picUrls staying in the same order.
     */
    private void addPicThumbnail(Bitmap bitmap) {
        View view = LayoutInflater.from(this).inflate(R.layout.apply_pic_product_layout, null);
        LinearLayout pithumbnailContainer = (LinearLayout) view
                .findViewById(R.id.apply_multiple_container);
        FrameLayout itemPic = (FrameLayout) LayoutInflater.from(this).inflate(
                R.layout.exchange_goods_remove_item_layout, null);
        ImageView imageView = (ImageView) itemPic.findViewById(R.id.image);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ScaleType.CENTER_CROP);
        itemPic.setPadding(5, 5, 5, 5);
        pithumbnailContainer.addView(itemPic);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < picContainer.getChildCount(); i++) {
                    if (picContainer.getChildAt(i) == v) {
                        picContainer.removeView(v);
                        picUrls.remove(i);
                    }
                }
            }
        });
        picContainer.addView(view);
    }

    /**
     * The listeners are registered before the adapters are set, and the province wheel gets the
     * whole provinces array. refreshCityWheel already refreshes the district wheel, so the call
     * after it builds the districts a second time for the same selection.
     */
    private void setupWheelViews() {
        provinceWheel.addChangedListener(this);
        cityWheel.addChangedListener(this);
        districtWheel.addChangedListener(this);

        provinceWheel.setViewAdapter(new ArrayWheelAdapter<DivisionProvince>(this, provinces));
        provinceWheel.setVisibleItems(3);
        cityWheel.setVisibleItems(3);
        districtWheel.setVisibleItems(3);
        provinceWheel.setCurrentItem(0);
        refreshCityWheel();
        refreshRegionWheel();
    }

    /**
     * Copies the current province's city list into an array for ArrayWheelAdapter; a null list
     * gives an empty wheel. It then resets the city wheel to item 0 and rebuilds the districts, so
     * the lower wheels never keep an index from another province.
     */
    private void refreshCityWheel() {
        int pCurrent = provinceWheel.getCurrentItem();
        int cityLength;
        if (provinces[pCurrent].getCity_list() == null) {
            cityLength = 0;
        } else {
            cityLength = provinces[pCurrent].getCity_list().size();
        }
        DivisionCity cities[] = new DivisionCity[cityLength];
        for (int i = 0; i < cityLength; i++) {
            cities[i] = provinces[pCurrent].getCity_list().get(i);
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<DivisionCity>(this, cities));
        cityWheel.setCurrentItem(0);
        refreshRegionWheel();
    }

    /**
     * Builds the district array for the current province and city and resets the district wheel to
     * item 0. A city index past the end of the list also yields an empty wheel.
     */
    private void refreshRegionWheel() {
        int pCurrent = provinceWheel.getCurrentItem();
        int cCurrent = cityWheel.getCurrentItem();
        int cityLength;
        // A missing or empty city list, or a missing area list, yields an empty district wheel.
        List<DivisionCity> cityList = provinces[pCurrent].getCity_list();
        if (cityList == null || cityList.size() <= cCurrent
                || cityList.get(cCurrent).getArea_list() == null) {
            cityLength = 0;
        } else {
            cityLength = provinces[pCurrent].getCity_list().get(cCurrent).getArea_list().size();
        }

        DivisionRegion regions[] = new DivisionRegion[cityLength];
        for (int i = 0; i < cityLength; i++) {
            regions[i] = provinces[pCurrent].getCity_list().get(cCurrent).getArea_list().get(i);
        }
        districtWheel.setViewAdapter(new ArrayWheelAdapter<DivisionRegion>(this, regions));
        districtWheel.setCurrentItem(0);
    }

    /**
     * A province change rebuilds the cities, which in turn rebuilds the districts. A city change
     * rebuilds only the districts. A district change needs no refresh.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            refreshCityWheel();
        } else if (wheel == cityWheel) {
            refreshRegionWheel();
        }
    }

    /**
     * Reverts the field to oldValue when the new value passes count minus rrgQty. For example,
     * with count 5 and rrgQty "2" the limit is 3, so a plus press from 3 to 4 is undone and a
     * toast is shown.
     */
    @Override
    public void onNumberAdded(View clickView, int oldValue, int newValue, Object previousInfo) {
        if (newValue > (product.getCount() - Integer.valueOf(product.getRrgQty()))) {
            productNumEt.setNums(oldValue);
            ToastUtil.showToastShort(this, R.string.arrive_max_num);
        }
    }

    @Override
    public void onNumberReduced(View clickView, int oldValue, int newValue, Object previousInfo) {

    }

    @Override
    public void onNumberChanged(int oldValue, int newValue, Object previousInfo) {

    }

    @Override
    public void onNumberExceeded(View clickView, int position) {

    }
}
