/*
 * Drives the order-confirmation screen. It takes a cart snapshot and the chosen products from the
 * launching intent, draws one row per cart group with prices, tax and promotion, loads the
 * receiver address and per-group coupon counts, and collects invoice and note input. Fields carry
 * the shared state: cartDTO holds current pricing, couponModelMap holds the coupon chosen per
 * group index, and selectedAddress holds the receiver. Choosing a coupon reloads the cart and
 * re-runs refreshOrderData with a non-null flag, which redraws rows and totals but skips the
 * address and coupon-count requests. Submitting may re-check the cart and require real-name
 * verification before posting the order and opening payment or the order list.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.entity.AddressInfo;
import com.talvozo.b2c.android.entity.CartDTO;
import com.talvozo.b2c.android.entity.CartGroupVO;
import com.talvozo.b2c.android.entity.CartSkuDTO;
import com.talvozo.b2c.android.entity.CartSkuDTO2Commit;
import com.talvozo.b2c.android.entity.CouponCount;
import com.talvozo.b2c.android.entity.CouponModel;
import com.talvozo.b2c.android.entity.DivisionCity;
import com.talvozo.b2c.android.entity.DivisionProvince;
import com.talvozo.b2c.android.entity.DivisionRegion;
import com.talvozo.b2c.android.entity.GetCarsListResponse;
import com.talvozo.b2c.android.entity.Order;
import com.talvozo.b2c.android.entity.OrderCommitResponse;
import com.talvozo.b2c.android.entity.OrderPromoteRelationDTO;
import com.talvozo.b2c.android.entity.ResultCode;
import com.talvozo.b2c.android.entity.SkuStr;
import com.talvozo.b2c.android.entity.SuborderInfoRes;
import com.talvozo.b2c.android.entity.UserBaseInfo;
import com.talvozo.b2c.android.entity.UserStrs;
import com.talvozo.b2c.android.model.CarsModel;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.SymeToModel;
import com.talvozo.b2c.android.model.PictureModel;
import com.talvozo.b2c.android.model.UserActionModel;
import com.talvozo.b2c.android.model.AddressModel;
import com.talvozo.b2c.android.model.internet.bean.InputBean;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.UserBussListener;
import com.talvozo.b2c.android.presenter.AgentApplication;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.InvoiceDownAdapter;
import com.talvozo.b2c.android.utils.GeneralTool;
import com.talvozo.b2c.android.utils.JsonUtils;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.utils.imageload.ImageLoaderUtil;
import com.talvozo.b2c.android.utils.imageload.bean.ImageViewBean;
import com.talvozo.b2c.android.utils.imageload.config.TalvozoImagConfig;
import com.talvozo.b2c.android.view.LLayoutToListView;
import com.talvozo.b2c.android.view.LoadingDialog;
import com.talvozo.b2c.android.view.MyTextViewFont;
import com.talvozo.b2c.android.view.ConfirmDialog;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 提交订单
 */
public class ProductOrderActivity extends BaseActivity implements View.OnClickListener
{
    
    private RelativeLayout addressLayout;
    
    private TextView addressText;
    
    private TextView userText;
    
    private TextView newAddressText;
    
    private Button submitButton;
    
    private TextView productAllAmount;
    
    private TextView allTransAmount;
    
    private TextView orderTotal;
    
    /**
     * Order total taken from cartDTO.getSumPrice() on each refreshOrderData call; replaced on
     * every refresh.
     */
    private double sumPrice;
    
    private EditText commentEdit;
    
    /**
     * Receiver used by submitOrder. It stays null until the address list returns at least one
     * entry or the address picker returns one, and submitOrder stops with a toast while it is
     * null.
     */
    private AddressInfo selectedAddress;
    
    private AddressModel addressModel = new AddressModel();
    
    private LinearLayout productContainer;
    
    /**
     * Products from the productList extra. Only their sku ids are used, joined with commas to
     * reload the cart before submitting and after a coupon choice. When the extra is absent the
     * list stays empty and both reloads are skipped.
     */
    private List<CartSkuDTO> productList = new ArrayList<CartSkuDTO>();
    
    /**
     * Province, city and region names joined by showAddress; stays empty when any of the three
     * does not match.
     */
    private String fullAddress = "";
    
    /**
     * Kept across submit attempts: submitOrder overwrites it only when one of the two title boxes
     * is checked.
     */
    private String invoiceTitle = "";
    
    /**
     * Detail text sent with an invoice; like invoiceTitle it keeps its earlier value when neither
     * detail box is checked.
     */
    private String invoiceDetail = "";
    
    /**
     * Per-sku price entries built by showProductList through fillSkuList, each tagged with its
     * group index, and sent as the SkusStrs parameter of the coupon-count request.
     */
    List<SkuStr> skuStrList;
    
    private CarsModel carsModel = new CarsModel();
    
    /**
     * Current cart pricing. It starts from the CartDto extra and is replaced by the reloaded cart
     * after a coupon choice. Most methods read it directly and need it to be non-null.
     */
    private CartDTO cartDTO;
    
    /**
     * Chosen coupon per cart group, keyed by the group's index in getCartGroups(). Created lazily,
     * so null means no coupon has been chosen yet.
     */
    private HashMap<Integer, CouponModel> couponModelMap;
    
    /**
     * Rebuilt by buildPromoteRelations on every submit.
     */
    private List<OrderPromoteRelationDTO> promoteRelations;
    
    private LinearLayout couponLayout;
    
    private TextView couponPriceText;
    
    private TextView commentCountText;
    
    /**
     * Raw JSON array from the coupon-count request; element i is read for product row i.
     */
    private String couponCountJson;
    
    /**
     * Set in refreshOrderData from the first qualifying sku and sent with the order; stays null if
     * no sku sets it.
     */
    private String natgasValue;
    
    /**
     * Sale type of the first sku that has one, sent with the order alongside natgasValue.
     */
    private String saleType;
    
    /**
     * Index of the group whose coupon row was tapped last; onActivityResult stores a returned
     * coupon under this key.
     */
    private int groupId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initView does all setup, including binding views and the first refreshOrderData(null)
        // call.
        initView();
    }
    
    /**
     * Redraws rows and totals from cartDTO. A null flag marks the first load and also fetches the
     * address list and the coupon counts; a non-null flag such as "1", used after a coupon reload,
     * skips both so the chosen address and current counts stay. It ends by choosing how the
     * receive-way row looks and storing natgasValue and saleType; the returns inside those loops
     * end the method at the first matching sku.
     */
    private void refreshOrderData(String flag)
    {
        if (null == flag) {
            // 判断地址是否存在
            addressModel.loadAddressList(new AddressModel.AddressListener() {
                
                @Override
                public void onRequestStart2()
                {
                    
                }
                
                @Override
                public void onRequestFinish2()
                {
                }
                
                @Override
                public void onAddressListLoaded(List<AddressInfo> addressList)
                {
                    // With at least one address, the default one is shown and its phone is masked
                    // to the first three and last four characters, e.g. 13812345678 becomes
                    // 138****5678. A number shorter than four characters makes substring throw.
                    // With none, only the new-address prompt is shown and selectedAddress is not
                    // set.
                    if (null != addressList && 0 < addressList.size()) {
                        addressText.setVisibility(View.VISIBLE);
                        newAddressText.setVisibility(View.GONE);
                        userText.setVisibility(View.VISIBLE);
                        selectedAddress = pickDefaultAddress(addressList);
                        showAddress(selectedAddress);
                        // showAddress has just written the unmasked number into userText; this
                        // line runs after it and replaces that with the masked form.
                        userText.setText(selectedAddress.getContactor() + " : "
                                + selectedAddress.getMobile().substring(0, 3) + "****"
                                + selectedAddress.getMobile().substring(selectedAddress.getMobile().length() - 4,
                                        selectedAddress.getMobile().length()));
                    }
                    else {
                        addressText.setVisibility(View.GONE);
                        newAddressText.setVisibility(View.VISIBLE);
                        userText.setVisibility(View.GONE);
                    }
                    
                }
                
                @Override
                public void onAddressListFailed(ResponseException ex)
                {
                    // Result code "21" shows the server's message; any other code shows the
                    // generic address-load failure text.
                    if (!"21".equals(ex.getResultCode())) {
                        ToastUtil.showToastShort(ProductOrderActivity.this, R.string.get_address_fail);
                    }
                    else {
                        ToastUtil.showToastShort(ProductOrderActivity.this, ex.getResultMsg());
                    }
                    
                }
            });
        }
        
        // 显示商品列表
        if (null != buildCommitSkuList()) {
            // buildCommitSkuList never returns null, so the rows and skuStrList are rebuilt on
            // every refresh.
            showProductList(getCartGroups());
        }
        sumPrice = cartDTO.getSumPrice().doubleValue();
        orderTotal.setText(String.format(getString(R.string.renminbi), Misc.scale(sumPrice, 2)));
        Misc.setPrice(this, orderTotal, false);
        // Goods amount is the cart sum minus freight, e.g. a sum of 110.00 with 10.00 freight
        // shows 100.00.
        productAllAmount.setText(String.format(getString(R.string.renminbi),
                Misc.scale(cartDTO.getSumPrice().subtract(cartDTO.getTransferPrice()).doubleValue(), 2)));
        Misc.setPrice(this, productAllAmount, false);
        
        allTransAmount.setText(String.format(getString(R.string.renminbi), Misc.scale(cartDTO.getTransferPrice()
                .doubleValue(), 2)));
        Misc.setPrice(this, allTransAmount, false);
        
        if (null == flag)
        {
            // The coupon-count request sends skuStrList, which showProductList has just refilled,
            // so it has to follow the row rebuild.
            loadCouponCount(skuStrList);
        }
        // A natgas sku anywhere in the cart hides the receive-way row and stores the first
        // non-empty natgas value; the return inside the loop skips everything after it.
        if (!isNoNatgasGoods()) // 有其中一个天然气商品
        {
            findViewById(R.id.product_order_coupon_receive_way_llyt).setVisibility(View.GONE);
            for (CartGroupVO obj : cartDTO.getCartGroupVOList()) {
                for (CartSkuDTO skuDTO : obj.getCartSkuDTOList()) {
                    if (!GeneralTool.isEmpty(skuDTO.getNatgas()))
                    {
                        natgasValue = skuDTO.getNatgas();
                        return;
                    }
                }
            }
        }
        else // 没有
        {
            // 判断该订单是自提还是送货
            if (!isNoSaleTypeGoods())
            {
                // Any sku with a sale type hides the receive-way row; only when no sku has one is
                // the row shown with the self-take text.
                findViewById(R.id.product_order_coupon_receive_way_llyt).setVisibility(View.GONE);
            }
            else
            {
                findViewById(R.id.product_order_coupon_receive_way_llyt).setVisibility(View.VISIBLE);
                TextView tv = (TextView)findViewById(R.id.product_order_coupon_receive_way);
                tv.setText(R.string.order_deliver_way_self_take);
            }
            // 只取第一个天然气商品
            for (CartGroupVO obj : cartDTO.getCartGroupVOList()) {
                // Takes natgas and sale type from the first sku whose sale type is non-empty; when
                // no sku has one, both fields keep their earlier values.
                for (CartSkuDTO skuDTO : obj.getCartSkuDTOList()) {
                    if (!GeneralTool.isEmpty(skuDTO.getSaleType()))
                    {
                        natgasValue = skuDTO.getNatgas();
                        saleType = skuDTO.getSaleType();
                        return;
                    }
                }
            }
        }
    }
    
    /**
     * True only when no sku in any group has a non-empty natgas value; a cart with no groups also
     * yields true.
     */
    private boolean isNoNatgasGoods() {
        List<CartGroupVO> cartGroupVOList = cartDTO.getCartGroupVOList();
        for (CartGroupVO obj : cartGroupVOList) {
            for (CartSkuDTO skuDTO : obj.getCartSkuDTOList()) {
                if (!GeneralTool.isEmpty(skuDTO.getNatgas())) {
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * True only when no sku in any group has a non-empty sale type; a cart with no groups also
     * yields true.
     */
    private boolean isNoSaleTypeGoods() {
        List<CartGroupVO> cartGroupVOList = cartDTO.getCartGroupVOList();
        for (CartGroupVO obj : cartGroupVOList) {
            for (CartSkuDTO skuDTO : obj.getCartSkuDTOList()) {
                if (!GeneralTool.isEmpty(skuDTO.getSaleType())) {
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Posts the user id and the per-sku price list as JSON query parameters under the coupon-count
     * method. Only a success with non-null data has an effect: the JSON is stored and the row
     * counts are redrawn. Failure callbacks do nothing, and an IOException raised inside the try
     * is printed, so the rows keep their current text.
     */
    public void loadCouponCount(List<SkuStr> skuStrList)
    {
        try
        {
            UserStrs userStrs = new UserStrs();
            // Reads the user id from the session, so a logged-in session is needed here.
            userStrs.setUserid(UserSession.getInstance().getUserInfo().getUserId());
            
            InputBean inputBean = new InputBean();
            inputBean.putQueryParam("method", "myorder.coupon.getCount");
            inputBean.putQueryParam("appKey", "YOUR_APP_KEY");
            inputBean.putQueryParam("v", "1.0");
            inputBean.putQueryParam("UserStrs", JsonUtils.generate(userStrs));
            inputBean.putQueryParam("SkusStrs", JsonUtils.generate(skuStrList));
            UserActionModel.requestUserAction(new UserBussListener() {
                
                @Override
                public void onStartTask()
                {
                }
                
                @Override
                public void onSuccess(UserActionModel.UserAction action, UserBaseInfo returnObject)
                {
                    if (returnObject.getData() != null)
                    {
                        couponCountJson = returnObject.getData();
                        showCouponCounts();
                    }
                }
                
                @Override
                public void onOtherException(UserActionModel.UserAction action, Throwable tr)
                {
                
                }
                
                @Override
                public void onHttpException(UserActionModel.UserAction action, HttpResponseException ex)
                {
                
                }
                
                @Override
                public void onFinishTask()
                {
                
                }
                
                @Override
                public void onFaile(UserActionModel.UserAction action, BusinessException bx)
                {
                
                }
            }, null, inputBean);
            
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Walks the product rows by index and pairs row i with element i of couponCountJson. Rows
     * whose group already has a chosen coupon are skipped, since their promotion text shows that
     * coupon's price. For the rest, the count is the group's usable coupon ids minus ids already
     * chosen for any group, e.g. ids [a, b, c] with b chosen elsewhere shows 2; a null list or
     * zero remaining shows the no-coupon text.
     */
    protected void showCouponCounts()
    {
        for (int i = 0; i < productContainer.getChildCount(); i++) {
            // Parsed again for each row; a null parse result ends the whole pass.
            List<CouponCount> couponCountList = JSON.parseArray(couponCountJson, CouponCount.class);
            if (null == couponCountList) {
                return;
            }
            // Read by row index, so the JSON array needs at least as many elements as there are
            // rows.
            List<String> couponIds = couponCountList.get(i).getStockid(); // 后台返回该商品可使用的优惠券id集合
            
            if (null == couponModelMap) {
                couponModelMap = new HashMap<Integer, CouponModel>();
            }
            
            if (!couponModelMap.containsKey(i)) {
                View view = productContainer.getChildAt(i);
                TextView wayTv = (TextView)view.findViewById(R.id.item_product_order_single_txt_promotion);
                TextView countTv = (TextView)view.findViewById(R.id.txt_coupons_count);
                
                List<String> useCouponIds = new ArrayList<String>();
                // Gathers the coupon stock ids chosen for every group, so a coupon already taken
                // is not counted as available for another group.
                for (Integer integer : couponModelMap.keySet()) {
                    useCouponIds.add(couponModelMap.get(integer).getCouponstockid() + "");
                }
                
                if (null == couponIds) {
                    countTv.setVisibility(View.GONE);
                    wayTv.setVisibility(View.VISIBLE);
                    wayTv.setText(getString(R.string.none_coupons_use));
                }
                else
                {
                    if (couponIds.size() == 0) {
                        countTv.setVisibility(View.GONE);
                        wayTv.setVisibility(View.VISIBLE);
                        wayTv.setText(getString(R.string.none_coupons_use));
                    }
                    else
                    {
                        countTv.setVisibility(View.VISIBLE);
                        wayTv.setVisibility(View.GONE);
                        Misc.notifyTvCount(this, countTv, "" + couponIds.size());
                    }
                    
                    // excludeUsedCoupons edits couponIds itself, so the parsed list is changed in
                    // place before its size is shown.
                    List<String> remainCouponIds = excludeUsedCoupons(couponIds, useCouponIds);
                    if (remainCouponIds.size() == 0) {
                        countTv.setVisibility(View.GONE);
                        wayTv.setVisibility(View.VISIBLE);
                        wayTv.setText(getString(R.string.none_coupons_use));
                    } else {
                        countTv.setVisibility(View.VISIBLE);
                        wayTv.setVisibility(View.GONE);
                        Misc.notifyTvCount(this, countTv, "" + remainCouponIds.size());
                    }
                }
            }
        }
    }
    
    /**
     * Removes one matching entry from couponCountIds for each used id and returns the same list
     * object, not a copy. The inner loop breaks right after remove, so it does not keep iterating
     * the list it just changed. Example: [a, b, b] with used [b] becomes [a, b].
     */
    private List<String> excludeUsedCoupons(List<String> couponCountIds, List<String> useCouponIds) {
        for (String string : useCouponIds) {
            for (String s : couponCountIds) {
                if (string.equals(s)) {
                    couponCountIds.remove(s);
                    break;
                }
            }
        }
        return couponCountIds;
    }
    
    /**
     * With exactly one address that one is returned whatever its default flag. With several, the
     * first flagged as default wins, and if none is flagged the first in the list is used. The
     * caller passes only non-empty lists; an empty one would throw on get(0).
     */
    protected AddressInfo pickDefaultAddress(List<AddressInfo> addresses)
    {
        if (1 != addresses.size())
        {
            for (AddressInfo address : addresses)
            {
                if (address.getIsDefault())
                {
                    return address;
                }
                
            }
        }
        else
        {

            return addresses.get(0);
        }

        return addresses.get(0);
    }
    
    /**
     * Division entries matched by the last showAddress call; each is reset to null when it starts.
     */
    DivisionProvince province;
    
    DivisionCity city;
    
    DivisionRegion region;
    
    /**
     * Resolves the address's province, city and area ids against the locally loaded division tree
     * and writes the names plus the street address into addressText. City is searched only inside
     * the matched province and region only inside the matched city. It also writes the unmasked
     * mobile into userText, which both callers then overwrite with the masked form.
     */
    protected void showAddress(AddressInfo address)
    {
        province = null;
        city = null;
        region = null;
        // Cleared first so a failed match on this call cannot show names left from an earlier
        // address.
        fullAddress = "";
        // 省
        DivisionProvince[] provinceList = addressModel.loadProvinces(this);
        if (null != provinceList)
        {
            // 获取省份，匹配省Id
            for (int i = 0; i < provinceList.length; i++)
            {
                DivisionProvince p = provinceList[i];
                // The address ids are turned into strings with + "" before comparing with the
                // division ids, e.g. an id printing as 11 matches a province whose id is "11".
                if (null != p.getId() && p.getId().equals(address.getProvinceId() + ""))
                {
                    
                    province = p;
                    List<DivisionCity> cityList = province.getCity_list();// 市
                    if (null != cityList && 0 < cityList.size())
                    {
                        for (DivisionCity c : cityList)
                        {
                            if (null != c.getId() && c.getId().equals(address.getCityId() + ""))
                            {
                                
                                city = c;
                                List<DivisionRegion> areaList = city.getArea_list();
                                if (null != areaList && 0 < areaList.size())
                                {
                                    // 地区
                                    for (DivisionRegion region : areaList)
                                    {

                                        if (null != region.getId() && region.getId().equals(address.getAreaId() + ""))
                                        {
                                            // this.region is needed because the loop variable has
                                            // the same name as the field.
                                            this.region = region;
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
        try {
            // If any of province, city or region was not matched, this concatenation throws and
            // fullAddress stays empty. The catch lets the detail address still be shown.
            fullAddress = province.getName() + city.getName() + region.getName();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The street address is appended even when fullAddress stayed empty.
        addressText.setText(fullAddress + address.getAddress());
        // Reads the mobile from selectedAddress rather than the argument; both callers pass
        // selectedAddress.
        userText.setText(address.getContactor() + " : " + selectedAddress.getMobile());
    }
    
    /**
     * Master switch for invoices: when unchecked, submitOrder sends needInvoice 0 and no title or
     * detail.
     */
    private CheckBox invoiceCheck;
    
    /**
     * Personal and company title boxes act as a pair; their listeners in initView leave exactly
     * one checked after either is tapped.
     */
    private CheckBox personalInvoiceCheck;
    
    private CheckBox companyInvoiceCheck;
    
    private EditText invoiceTitleEdit;
    
    /**
     * Details and type boxes act as a pair in the same way; they decide where invoiceDetail comes
     * from.
     */
    private CheckBox invoiceDetailsCheck;
    
    private CheckBox invoiceTypeCheck;
    
    private LinearLayout invoiceAllLayout;
    
    /**
     * Shows the chosen entry of the invoice_type array; its text becomes the invoice detail when
     * the type box is checked.
     */
    private MyTextViewFont invoiceTypeContent;
    
    private LLayoutToListView invoiceTypeList;
    
    private ScrollView scrollView;
    
    private LinearLayout invoiceTitleLayout;
    
    /**
     * Builds the Order from the address, note and invoice choices, then commits it with the
     * committable sku list and coupon relations. flag is passed to commitOrder unchanged: the
     * normal path uses "true", and "false" is used when the user continues from the
     * unavailable-items dialog. Nothing is sent when no address is selected or the invoice title
     * is empty or longer than 100 characters.
     */
    private void submitOrder(final String flag)
    {


        if (null == selectedAddress)
        {
            ToastUtil.showToastShort(this, R.string.product_order_address_empty);
        }
        else
        {
            Order order = new Order();
            order.setCreateBy(UserSession.getInstance().getUserInfo().getUserName());
            order.setMessage(commentEdit.getText().toString().trim());
            order.setOrderPlatform((short)2);
            order.setAddressId(selectedAddress.getAddressId());
            order.setReceiveProvinceId(selectedAddress.getProvinceId());
            order.setReceiveCityId(selectedAddress.getCityId());
            order.setReceiveAreaId(selectedAddress.getAreaId());
            // The receive address is the text on screen, i.e. the division names plus the street
            // address written by showAddress.
            order.setReceiveAddress(addressText.getText().toString());
            order.setReceiveName(selectedAddress.getContactor());
            order.setReceiveMobilePhone(selectedAddress.getMobile());
            order.setOrderType((short)1);
            // parseLong throws NumberFormatException if the session user id is not numeric.
            order.setUserId(Long.parseLong(UserSession.getInstance().getUserInfo().getUserId()));
            
            if (invoiceCheck.isChecked())
            {
                order.setNeedInvoice((short)1);
                
                // If neither title box is checked, invoiceTitle keeps its earlier value, which is
                // empty on the first attempt and stops at the empty-title toast.
                if (personalInvoiceCheck.isChecked())
                {
                    invoiceTitle = getResources().getString(R.string.invoice_personal);
                }
                else if (companyInvoiceCheck.isChecked())
                {
                    invoiceTitle = invoiceTitleEdit.getText().toString().trim();
                }
                if (TextUtils.isEmpty(invoiceTitle))
                {
                    ToastUtil.showToastShort(this, R.string.invoice_title_empty);
                    return ;
                }
                else if (invoiceTitle.length() > 100)
                {
                    // Titles over 100 characters are rejected before any request is made.
                    ToastUtil.showToastShort(this, R.string.more_than_100);
                    return ;
                }
                order.setInvoiceTitle(invoiceTitle);
                
                // If neither detail box is checked, invoiceDetail keeps whatever it held before,
                // starting from empty.
                if (invoiceDetailsCheck.isChecked())
                {
                    invoiceDetail = getResources().getString(R.string.order_invoice_details);
                }
                else if (invoiceTypeCheck.isChecked())
                {
                    invoiceDetail = invoiceTypeContent.getText().toString().trim();
                }
                
                order.setInvoiceDetail(invoiceDetail);
            }
            else
            {
                order.setNeedInvoice((short)0);
            }
            
        
            try {
                // Order, sku list and coupon relations are each turned into JSON and URL-encoded
                // as UTF-8; the sku list and relations are rebuilt here from the current cartDTO
                // and couponModelMap.
                carsModel.commitOrder(flag, URLEncoder.encode(JsonUtils.generate(order),"UTF-8"), URLEncoder
                        .encode(JsonUtils.generate(buildCommitSkuList()),"UTF-8"), URLEncoder.encode(JsonUtils
                        .generate(buildPromoteRelations()), "UTF-8"), natgasValue, saleType, new CarsModel.CommitOrderListener() {
                    
                    @Override
                    public void onHttpException(HttpResponseException ex)
                    {
                        // Every outcome callback re-enables the button that onStart disabled.
                        submitButton.setEnabled(true);
                        ToastUtil.showToastShort(ProductOrderActivity.this, ex.getResultMsg());
                    }
                    
                    @Override
                    public void onFailed(String data)
                    {
                        submitButton.setEnabled(true);
                        // data is the raw failure body. It is parsed into SuborderInfoRes; if
                        // parsing fails result stays null and no dialog appears.
                        SuborderInfoRes result = null;
                        if (null != data) {
                            try {
                                result = JsonUtils.parse(data, SuborderInfoRes.class);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (null != result && null != result.getData()) {
                                // When the first result code is "0007" the user can continue,
                                // which resubmits with flag "false", or reselect, which closes
                                // this screen; any other code only shows the server message.
                                if ("0007".equals(result.getData().getResultCodes().get(0).getCode())) {
                                    StringBuffer sbf = new StringBuffer();
                                    for (ResultCode resultCode : result.getData().getResultCodes()) {
                                        sbf.append(resultCode.getpName() + " " + resultCode.getSkuName());
                                    }
                                    final ConfirmDialog reselectDialog = new ConfirmDialog(ProductOrderActivity.this) {
                                        @Override
                                        public View getContentView() {
                                            return null;
                                        }
                                    };
                                    reselectDialog.setButtons(R.string.go_on, R.color.main_red, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            reselectDialog.dismiss();
                                            // Goes back through submitOrder, so the order is
                                            // rebuilt from the current screen state before it is
                                            // sent again.
                                            submitOrder("false");
                                        }
                                    }, R.string.reselection, R.color.main_black_text, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            reselectDialog.dismiss();
                                            finish();
                                        }
                                    });
                                    reselectDialog.setTitleText(R.string.app_guide, R.color.main_black_text);
                                    reselectDialog.setMessageText(result.getResult().getMessage(), R.color.main_black_text);
                                    reselectDialog.show();
                                } else {
                                    showErrorDialog(result.getResult().getMessage());
                                }
                            }
                            else if (null != result) {
                                showErrorDialog(result.getResult().getMessage());
                            }
                        }
                    }
                    
                    @Override
                    public void onCompleted(OrderCommitResponse t)
                    {
                        submitButton.setEnabled(true);
                        // A response with null data changes nothing beyond re-enabling the button.
                        if (null != t.getData())
                        {
                            // Broadcasts the cart-refresh action before this screen moves on.
                            sendBroadcast(new Intent("INTENT_ACTION_refresh_cart"));
                            ToastUtil.showToastShort(ProductOrderActivity.this, R.string.order_submit_success);
                            Intent intent = new Intent();
                            // Exactly one resulting order opens payment with that order and the
                            // sku list; any other count opens the unpaid order list.
                            if (1 == t.getData().getOrderDTOs().size())
                            {

                                intent.setClass(ProductOrderActivity.this, OrderPayActivity.class);
                                intent.putExtra("extra_order_info", (Serializable)t.getData().getOrderDTOs().get(0));
                                intent.putExtra("extra_sku_info", (Serializable)buildCommitSkuList());
                            }
                            else
                            {

                                intent.setClass(ProductOrderActivity.this, OrderListActivity.class);
                                intent.putExtra("extra_order_type", OrderModel.OrderStatus.UN_PAY);
                            }
                            // For each returned order, items of product type "1" are only summed
                            // into normalGoods, and every other item is reported to SymeToModel
                            // one by one. The order is then reported with totalQty minus
                            // normalGoods, e.g. totalQty 5 with a type "1" item of qty 2 reports
                            // 3.
                            if (t.getData().getOrderDTOs() != null && t.getData().getOrderDTOs().size() > 0) {
                                SymeToModel model = new SymeToModel(ProductOrderActivity.this);
                                for (int i = 0; i < t.getData().getOrderDTOs().size(); i++) {
                                    int normalGoods = 0;
                                    if (t.getData().getOrderDTOs().get(i).getOrderItemDTOs() != null
                                            && t.getData().getOrderDTOs().get(i).getOrderItemDTOs().size() > 0) {
                                        for (int j = 0; j < t.getData().getOrderDTOs().get(i).getOrderItemDTOs()
                                                .size(); j++) {
                                            if (t.getData().getOrderDTOs().get(i).getOrderItemDTOs().get(j)
                                                    .getProductType().equals("1")) {
                                                normalGoods += t.getData().getOrderDTOs().get(i).getOrderItemDTOs()
                                                        .get(j).getSkuQty();
                                            } else {
                                                model.addOrderItem(t.getData().getOrderDTOs().get(i).getOrderItemDTOs().get(j)
                                                        .getOrderId()
                                                        + "", t.getData().getOrderDTOs().get(i).getOrderItemDTOs()
                                                        .get(j).getPid(), t.getData().getOrderDTOs().get(i)
                                                        .getOrderItemDTOs().get(j).getPrice()
                                                        + "", "0", t.getData().getOrderDTOs().get(i).getOrderItemDTOs()
                                                        .get(j).getSkuQty()
                                                        + "");
                                            }
                                        }
                                    }
                                    // With a session user the order price and user name are
                                    // reported; without one, getPrice and an empty name are used
                                    // instead.
                                    if (UserSession.getInstance().getUserInfo() != null) {
                                        model.addOrder(t.getData().getOrderDTOs().get(i).getId() + "", t.getData()
                                                .getOrderDTOs().get(i).getOrderPrice()
                                                + "", t.getData().getOrderDTOs().get(i).getTotalTax() + "", "0",
                                                t.getData().getOrderDTOs().get(i).getTotalQty()
                                                        - normalGoods + "", UserSession.getInstance().getUserInfo()
                                                        .getUserName(), "");
                                    } else {
                                        model.addOrder(t.getData().getOrderDTOs().get(i).getId() + "", t.getData()
                                                .getOrderDTOs().get(i).getPrice()
                                                + "", t.getData().getOrderDTOs().get(i).getTotalTax() + "", "0",
                                                t.getData().getOrderDTOs().get(i).getTotalQty()
                                                        - normalGoods + "", "", "");
                                    }
                                }
                            }
                            // finish() removes this screen, so going back from the next screen
                            // does not return to the submitted order.
                            startActivity(intent);
                            finish();
                        }
                    }
                    
                    @Override
                    public void onStart()
                    {
                        // The button stays disabled while the request runs, so a second tap cannot
                        // send the same order again.
                        loadingDialog.show();
                        submitButton.setEnabled(false);
                    }
                    
                    @Override
                    public void onFinish()
                    {
                        loadingDialog.dismiss();
                        submitButton.setEnabled(true);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Shows a one-button dialog with the server message, centred and widened to a fixed share of
     * the screen; the button only dismisses it.
     */
    private void showErrorDialog(String message) {
        ConfirmDialog errorDialog = new ConfirmDialog(ProductOrderActivity.this) {
            @Override
            public View getContentView() {
                return null;
            }
        };
        errorDialog.setTitleText(R.string.app_guide, 0);
        errorDialog.setMessageText(message, 0);
        Window dialogWindow = errorDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Width is 90% of the first value from Misc.getScreenDisplay, truncated to int, e.g. 1080
        // gives 972.
        lp.width = (int)(Misc.getScreenDisplay(ProductOrderActivity.this)[0] * 0.9);
        dialogWindow.setAttributes(lp);
        errorDialog.setButtons(R.string.ok, R.color.main_red, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        errorDialog.show();
    }
    
    /**
     * Shared by the submit, cart-reload and coupon-reload requests.
     */
    private LoadingDialog loadingDialog;
    
    /**
     * Handles the invoice help icon, the two address entries and the submit button. Submitting
     * without natgas goods first reloads the cart for the productList sku ids and continues only
     * if the server still returns a cart with groups; with natgas goods it goes straight to
     * checkRealNameThenSubmit. An empty productList skips the reload, so the tap does nothing.
     */
    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        intent.addFlags(603979776);
        switch (v.getId())
        {
        
            case R.id.order_invoice_desc:
                startActivity(new Intent(this, InvoiceActivity.class));
                break;
            case R.id.ll_address:
            case R.id.product_order_new_address:
                intent.setClass(this, ReceiveGoodsAddressActivity.class);
                intent.putExtra("isFromProductOrder", true);
                // Request code 31 is handled in onActivityResult, which replaces selectedAddress
                // with the returned AddressInfo.
                startActivityForResult(intent, 31);
                break;
            case R.id.btn_submit_order:
                if (isNoNatgasGoods())
                {
                    StringBuffer stringBuffer = new StringBuffer("");
                    for (int i = 0; i < productList.size(); i++) {
                        stringBuffer.append(productList.get(i).getSkuId() + ",");
                    }
                    if (stringBuffer.toString() != null && !"".equals(stringBuffer.toString())
                            && stringBuffer.toString().length() != 0) {
                        // Drops the trailing comma, e.g. "101,102," becomes "101,102".
                        String skuId = stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1);
                        carsModel.loadCartInfo(this, skuId, new CarsModel.CartInfoListener() {
                            
                            @Override
                            public void onStart()
                            {
                                loadingDialog.show();
                            }
                            
                            @Override
                            public void onHttpException(HttpResponseException ex)
                            {
                                ToastUtil.showToastShort(ProductOrderActivity.this, ex.getResultMsg());
                            }
                            
                            @Override
                            public void onFinish()
                            {
                                loadingDialog.dismiss();
                            }
                            
                            @Override
                            public void onFailed(ResponseException bx)
                            {
                                ToastUtil.showToastShort(ProductOrderActivity.this, bx.getResultMsg());
                            }
                            
                            @Override
                            public void onCartLoaded(GetCarsListResponse response)
                            {
                                // The reloaded cart is only checked, not stored; submission still
                                // uses the existing cartDTO.
                                CartDTO currentCartDto = response.getData();
                                if (null == currentCartDto || null == currentCartDto.getCartGroupVOList()) {
                                    ToastUtil.showToastShort(ProductOrderActivity.this, "该订单已失效");
                                    return;
                                }
                                checkRealNameThenSubmit();
                            }
                        }, null);
                    }
                }
                else
                {
                    checkRealNameThenSubmit();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Orders with one of the special supply types need a real-name-validated user; others skip
     * that check. Either way, submission is refused with a toast when buildCommitSkuList is empty.
     * Without validation, a non-cancelable dialog offers to open the verification screen.
     */
    private void checkRealNameThenSubmit() {
        if (hasSpecialSupplyType()) {
            if (UserSession.getInstance().getUserInfo().getRealNameValidate()) {
                if (buildCommitSkuList().size() != 0) {
                    submitOrder("true");
                } else {
                    ToastUtil.showToastLong(ProductOrderActivity.this, R.string.product_not_enough);
                }
                return;
            } else {
                ConfirmDialog realNameDialog = new ConfirmDialog(this) {
                    @Override
                    public View getContentView() {
                        return null;
                    }
                };
                realNameDialog.setTitleText(R.string.talvozo_dialog_title,
                        R.color.gray_3);
                realNameDialog.setMessageText(
                        R.string.need_to_auth_hint, 0);
                realNameDialog.setCancelable(false);
                realNameDialog.setButtons(R.string.cancel, R.color.main_red,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, R.string.dialog_goto_authentic, R.color.main_red,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getApplicationContext(),
                                        RenZhengActivity.class);
                                // Started with request code 12; onActivityResult re-runs this
                                // check when it receives result code 12.
                                startActivityForResult(intent,
                                        12);
                                dialog.dismiss();
                            }
                        });
                realNameDialog.show();
            }
        } else {
            if (buildCommitSkuList().size() != 0) {
                submitOrder("true");
            } else {
                ToastUtil.showToastLong(ProductOrderActivity.this, R.string.product_not_enough);
            }
        }
    }
    
    /**
     * True if any committable sku is bonded-area send, overseas direct mail, ZhuoYue, overseas
     * sale or POP. Skus left out by buildCommitSkuList are not looked at.
     */
    private boolean hasSpecialSupplyType() {
        List<CartSkuDTO2Commit> skuList = buildCommitSkuList();
        for (CartSkuDTO2Commit skuDTO2Commit : skuList) {
            if (OrderModel.OrderSupplyType.BondedAreaSend.getTypeId().equals(
                    skuDTO2Commit.getProductType())
                    || OrderModel.OrderSupplyType.OverseasDirectMail.getTypeId().equals(
                        skuDTO2Commit.getProductType())
                    || OrderModel.OrderSupplyType.ZhuoYue.getTypeId().equals(
                            skuDTO2Commit.getProductType())
                    || OrderModel.OrderSupplyType.OverseasSale.getTypeId().equals(
                            skuDTO2Commit.getProductType())
                    || OrderModel.OrderSupplyType.POP.getTypeId().equals(
                            skuDTO2Commit.getProductType())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Result code 12 is tested before RESULT_OK and without looking at the request code, so it
     * re-runs the real-name check from any returning screen. Otherwise only RESULT_OK results go
     * on: request 31 sets the address, request 32 applies a coupon choice and reloads prices.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        if (12 == resultCode)
        {
            checkRealNameThenSubmit();
        }
        else
        {
            if (RESULT_OK != resultCode)
            {
                return;
            }

            switch (requestCode)
            {
                case 31:
                    
                    // data is used without a null check, so the address screen has to return an
                    // AddressInfo extra with RESULT_OK.
                    selectedAddress = (AddressInfo)data.getSerializableExtra("AddressInfo");
                    addressText.setVisibility(View.VISIBLE);
                    newAddressText.setVisibility(View.GONE);
                    userText.setVisibility(View.VISIBLE);
                    showAddress(selectedAddress);
                    // Same masking as on first load, e.g. 13812345678 becomes 138****5678.
                    userText.setText(selectedAddress.getContactor()
                            + " : "
                            + selectedAddress.getMobile().substring(0, 3)
                            + "****"
                            + selectedAddress.getMobile().substring(selectedAddress.getMobile().length() - 4,
                                    selectedAddress.getMobile().length()));
                    break;
                
                case 32:
                    // A null coupon means the group's coupon was cleared and it is removed under
                    // the returned OrderId; a chosen coupon is stored under groupId, the index
                    // recorded when the row was tapped.
                    CouponModel couponModel = (CouponModel)data.getSerializableExtra("CouponModel");
                    int OrderId = data.getIntExtra("OrderId", -1);
                    // 如果订单id里面的优惠券没有了
                    if (null == couponModel) {
                        if (null != couponModelMap) {
                            couponModelMap.remove(OrderId);
                        }
                    } else {
                        if (null == couponModelMap) {
                            couponModelMap = new HashMap<Integer, CouponModel>();
                        }
                        couponModelMap.put(groupId, couponModel);
                    }
                    // Builds one entry per chosen coupon as
                    // groupProductType_couponStockId_supplierId, leaving out the supplier part
                    // when the group's first sku has none or the group has no skus, each ending in
                    // a semicolon. E.g. entries 1_88_S1; and 2_90; give "1_88_S1;2_90" after the
                    // last character is cut. Stays empty when no coupon is chosen.
                    String couponIds = "";
                    StringBuilder sbf = new StringBuilder();
                    if (null != couponModelMap && 0 < couponModelMap.size()) {
                        
                        for (Map.Entry<Integer, CouponModel> entry : couponModelMap.entrySet()) {
                            if (getCartGroups().get(entry.getKey()).getCartSkuDTOList() != null
                                    && getCartGroups().get(entry.getKey()).getCartSkuDTOList().size() > 0) {
                                String supplierId = getCartGroups().get(entry.getKey()).getCartSkuDTOList().get(0)
                                        .getSupplierId();// 供应商ID
                                if (!TextUtils.isEmpty(supplierId)) {
                                    sbf.append(getCartGroups().get(entry.getKey()).getGroupProductType()).append("_")
                                            .append(entry.getValue().getCouponstockid()).append("_")
                                            .append(supplierId).append(";");
                                } else {
                                    sbf.append(getCartGroups().get(entry.getKey()).getGroupProductType()).append("_")
                                            .append(entry.getValue().getCouponstockid()).append(";");
                                }
                            } else {
                                sbf.append(getCartGroups().get(entry.getKey()).getGroupProductType()).append("_")
                                        .append(entry.getValue().getCouponstockid()).append(";");
                            }
                        }
                        // Cuts the trailing semicolon; reached only when at least one entry was
                        // appended.
                        couponIds = sbf.toString().substring(0, sbf.toString().length() - 1);
                    }
                    // Same comma-joined sku id list as in onClick; with an empty productList no
                    // reload happens and the new choice is not repriced.
                    StringBuffer stringBuffer = new StringBuffer("");
                    for (int i = 0; i < productList.size(); i++) {
                        stringBuffer.append(productList.get(i).getSkuId() + ",");
                    }
                    if (stringBuffer.toString() != null && !"".equals(stringBuffer.toString()) &&
                            stringBuffer.toString().length() != 0) {
                    String skuId = stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1);
                    carsModel.loadCartInfo(this, skuId, new CarsModel.CartInfoListener() {
                        
                        @Override
                        public void onStart()
                        {
                            loadingDialog.show();
                        }
                        
                        @Override
                        public void onHttpException(HttpResponseException ex)
                        {
                            ToastUtil.showToastShort(ProductOrderActivity.this, ex.getResultMsg());
                        }
                        
                        @Override
                        public void onFinish()
                        {
                            loadingDialog.dismiss();
                        }
                        
                        @Override
                        public void onFailed(ResponseException bx)
                        {
                            ToastUtil.showToastShort(ProductOrderActivity.this, bx.getResultMsg());
                        }
                        
                        @Override
                        public void onCartLoaded(GetCarsListResponse response)
                        {
                            // The reloaded cart, fetched with the coupon string, replaces cartDTO,
                            // so every row and total drawn next comes from it.
                            cartDTO = response.getData();
                            if (null == cartDTO || null == cartDTO.getCartGroupVOList()) {
                                ToastUtil.showToastShort(ProductOrderActivity.this, "该订单已失效");
                                return;
                            }

                            // Flag "1" redraws rows and totals without reloading the address or
                            // the coupon counts.
                            refreshOrderData("1");
                            // refreshOrderData rebuilt the rows, so each group's coupon price is
                            // written into its row's promotion text; showCouponCounts then fills
                            // only the rows without a chosen coupon.
                            for (int i = 0; i < productContainer.getChildCount(); i++) {
                                View view = productContainer.getChildAt(i);
                                TextView wayTv = (TextView)view
                                        .findViewById(R.id.item_product_order_single_txt_promotion);
                                if (getCartGroups().get(i).getCouponPrice() != null
                                        && !getCartGroups().get(i).getCouponPrice().equals("")) {
                                    wayTv.setText(String.format(getString(R.string.renminbi),
                                            Misc.scale(getCartGroups().get(i).getCouponPrice().doubleValue(), 2)));
                                    Misc.setPrice(ProductOrderActivity.this, wayTv, false);
                                }
                            }
                            showCouponCounts();
                        }
                    }, couponIds);
                    }
                    break;
                default:
                    break;
            }
        }

    }
    
    /**
     * Creates one relation per chosen coupon, carrying the coupon stock id as both id and active
     * coupon id, its price and type, and the sku id of the first sku in the group at the map key.
     * With no coupons it returns an empty list, never null. The promoteRelations field is replaced
     * on every call.
     */
    private List<OrderPromoteRelationDTO> buildPromoteRelations()
    {
        if (null != couponModelMap && 0 < couponModelMap.size())
        {
            Iterator<Integer> keys = couponModelMap.keySet().iterator();
            promoteRelations = new ArrayList<OrderPromoteRelationDTO>();
            while (keys.hasNext())
            {
                int key = keys.next();
                CouponModel couponModel = couponModelMap.get(key);
                OrderPromoteRelationDTO promoteRelation = new OrderPromoteRelationDTO();
                promoteRelation.setId(couponModel.getCouponstockid());
                // The price passes through doubleValue() before becoming a BigDecimal, so it holds
                // the exact binary value of that double, e.g. 0.1 becomes
                // 0.1000000000000000055511151231257827021181583404541015625.
                promoteRelation.setUsePrice(new BigDecimal(couponModel.getPrice().doubleValue()));
                promoteRelation.setType((short)couponModel.getCouponType());
                promoteRelation.setActiveCouponId(couponModel.getCouponstockid());
                promoteRelation.setUsePrice(new BigDecimal(couponModel.getPrice().doubleValue()));
                // The key has to index a group in the current cartDTO that still has at least one
                // sku.
                promoteRelation.setSkuId(getCartGroups().get(key).getCartSkuDTOList().get(0).getSkuId());
                promoteRelations.add(promoteRelation);
            }
        }
        else
        {
            promoteRelations = new ArrayList<OrderPromoteRelationDTO>();
        }
        return promoteRelations;
    }
    
    /**
     * Clears the container and inflates one row per group, refilling skuStrList as it goes. A
     * single-sku group shows image, name, attributes, quantity and unit price; a multi-sku group
     * shows up to three images and opens the full list on tap. Every row shows title, sum,
     * freight, tax, promotion and a coupon entry that opens the picker for that group index. Only
     * groups with at least one sku get a row.
     */
    private void showProductList(List<CartGroupVO> cartGroups)
    {
        skuStrList = new ArrayList<SkuStr>();
        productContainer.removeAllViews();
        for (int i = 0; i < cartGroups.size(); i++)
        {
            
            final CartGroupVO cartGroup = cartGroups.get(i);
            // Runs for every group before the empty check, so each SkuStr carries the group index
            // i.
            fillSkuList(cartGroup, i);
            View view = LayoutInflater.from(this).inflate(R.layout.item_product_order_single, null);
            
            // 商品类型
            TextView productTypeText = (TextView)view.findViewById(R.id.item_product_order_single_product_type);
            ImageViewBean imageView = (ImageViewBean)view.findViewById(R.id.image);
           MyTextViewFont skuName = (MyTextViewFont)view.findViewById(R.id.order_single_sku);
            // 商品名称
            TextView nameText = (TextView)view.findViewById(R.id.item_product_order_single_name);
            // 商品个数
            TextView countText = (TextView)view.findViewById(R.id.item_product_order_single_count);
            // 原价
            TextView amountText = (TextView)view.findViewById(R.id.item_product_order_single_amount);
            // 优惠券
            TextView promotionText = (TextView)view.findViewById(R.id.item_product_order_single_txt_promotion);
            // 快递费
            TextView transText = (TextView)view.findViewById(R.id.item_product_order_single_trans);
            // 优惠券父布局
            RelativeLayout relytPromotionLayout = (RelativeLayout)view
                    .findViewById(R.id.item_product_order_single_relyt_promotion);
            // 该商品总金额
            TextView allAmountText = (TextView)view.findViewById(R.id.item_product_order_single_all_amount);
            // 单个商品布局
            LinearLayout singleProductLayout = (LinearLayout)view
                    .findViewById(R.id.item_product_order_single_product);
            // 多个商品布局
            LinearLayout relytSkuDTOLayout = (LinearLayout)view
                    .findViewById(R.id.item_product_order_single_product_multy);
            // 原价 + 优惠
            TextView productAmount = (TextView)view.findViewById(R.id.item_product_order_single_product_amount);
            // 税费布局
            LinearLayout taxLayout = (LinearLayout)view.findViewById(R.id.item_product_order_single_llyt_tax);
            // 预估税金
            TextView sumTaxText = (TextView)view.findViewById(R.id.item_product_order_single_sumtax);
            // 使用优惠
            LinearLayout promotionLayout = (LinearLayout)view
                    .findViewById(R.id.item_product_order_single_llyt_promotion);
            // 优惠价格
            TextView sumPromotionText = (TextView)view.findViewById(R.id.item_product_order_single_sumpromotion);
            
            if (cartGroup.getCartSkuDTOList() != null && cartGroup.getCartSkuDTOList().size() != 0) {
                final CartSkuDTO cartSkuDTO = cartGroup.getCartSkuDTOList().get(0);
                // More than one sku switches the row to the multi-image layout; otherwise the
                // single-product layout is used.
                if (1 < cartGroup.getCartSkuDTOList().size()) // 同一个供应商下多种商品
                {
                    // 显示内容设置
                    singleProductLayout.setVisibility(View.GONE);
                    relytSkuDTOLayout.setVisibility(View.VISIBLE);
                    
                    // 多种图片
                    ImageViewBean image1 = (ImageViewBean)relytSkuDTOLayout
                            .findViewById(R.id.item_product_multy_image1);
                    ImageViewBean image2 = (ImageViewBean)relytSkuDTOLayout
                            .findViewById(R.id.item_product_multy_image2);
                    ImageViewBean image3 = (ImageViewBean)relytSkuDTOLayout
                            .findViewById(R.id.item_product_multy_image3);
                    ImageLoaderUtil.loadImage(PictureModel.DisplayModule.OrderSubmit.urlWithHost(cartGroup.getCartSkuDTOList().get(0)
                            .getImgUrl(), OrderModel.findSupplyType(cartGroup.getCartSkuDTOList().get(0)
                            .getProductType())), image1, TalvozoImagConfig.getInstance(this));
                    ImageLoaderUtil.loadImage(PictureModel.DisplayModule.OrderSubmit.urlWithHost(cartGroup.getCartSkuDTOList().get(1)
                            .getImgUrl(), OrderModel.findSupplyType(cartGroup.getCartSkuDTOList().get(1)
                            .getProductType())), image2, TalvozoImagConfig.getInstance(this));
                    
                    ImageView iconMore = (ImageView)relytSkuDTOLayout.findViewById(R.id.item_product_multy_more);
                    // More than three skus show the more icon, e.g. five skus show three images
                    // plus the icon.
                    if (null != cartGroup.getCartSkuDTOList()) {
                        if (3 < cartGroup.getCartSkuDTOList().size()) {
                            iconMore.setVisibility(View.VISIBLE);
                        } else {
                            iconMore.setVisibility(View.GONE);
                        }
                    } else {
                        iconMore.setVisibility(View.GONE);
                    }
                    
                    // Exactly two skus hide the third image but keep its space (INVISIBLE); three
                    // or more load the third sku's image.
                    switch (cartGroup.getCartSkuDTOList().size()) {
                        case 2:
                            image3.setVisibility(View.INVISIBLE);
                            break;
                        
                        default:
                            image3.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.loadImage(PictureModel.DisplayModule.OrderSubmit
                                    .urlWithHost(
                                            cartGroup.getCartSkuDTOList().get(2).getImgUrl(),
                                            OrderModel.findSupplyType(cartGroup.getCartSkuDTOList()
                                                    .get(2).getProductType())), image3,
                                    TalvozoImagConfig.getInstance(this));
                            break;
                    }
                    
                    relytSkuDTOLayout.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent();
                            intent.setClass(ProductOrderActivity.this, BuyGoodsListActivity.class);
                            // Passes the group's own sku list object, cast to Serializable.
                            intent.putExtra("sku_list", (Serializable)cartGroup.getCartSkuDTOList());
                            startActivity(intent);
                            
                        }
                    });
                }
                else // 同一个供应商下一种商品
                {
                    // 显示内容设置
                    singleProductLayout.setVisibility(View.VISIBLE);
                    relytSkuDTOLayout.setVisibility(View.GONE);
                    
                    // 图片设置
                    ImageLoaderUtil.loadImage(PictureModel.DisplayModule.OrderSubmit.urlWithHost(cartSkuDTO.getImgUrl(), OrderModel
                            .findSupplyType(cartSkuDTO.getProductType())), imageView, TalvozoImagConfig.getInstance(this));
                    // 商品名称
                    nameText.setText(cartSkuDTO.getpName());
                    // 商品属性
                    skuName.setText(cartSkuDTO.getSkuName());
                    
                    countText.setText("x " + cartSkuDTO.getQty());
                    // A null, zero or negative price leaves the amount text as it was laid out.
                    if (null != cartSkuDTO.getPrice() && 0 < cartSkuDTO.getPrice().doubleValue())
                    {
                        amountText.setText(String.format(getResources().getString(R.string.renminbi),
                                Misc.scale(cartSkuDTO.getPrice().doubleValue(), 2)));
                    }
                    
                    Misc.setPrice(this, amountText, false);
                }
                

                productTypeText.setText(cartGroup.getTitle());

                allAmountText.setText(String.format(getString(R.string.renminbi), Misc.scale(cartGroup.getSumPrice()
                        .doubleValue(), 2)));

                // The freight line is hidden when no sku in the whole cart has a sale type, not
                // only this group.
                if (isNoSaleTypeGoods()) {
                    view.findViewById(R.id.item_product_order_single_trans_llyt).setVisibility(View.GONE);
                }

                transText.setText(String.format(getString(R.string.renminbi), Misc.scale(cartGroup.getTransferPrice()
                        .doubleValue(), 2)));
                Misc.setPrice(this, allAmountText, false);
                Misc.setPrice(this, transText, false);

                // Tax depends on the first sku's type: overseas sale shows a fixed 0.00, internal
                // send, POP and overseas direct mail hide the tax line, and any other type shows
                // the group's sumTax.
                String productType = cartGroup.getCartSkuDTOList().get(0).getProductType();
                if (OrderModel.OrderSupplyType.OverseasSale.getTypeId().equals(productType)) { // 完全海淘
                    taxLayout.setVisibility(View.VISIBLE);
                    sumTaxText.setText(String.format(getString(R.string.renminbi), Misc.scale(0.0F, 2)));
                } else if (OrderModel.OrderSupplyType.InternalSend.getTypeId().equals(productType)
                        || OrderModel.OrderSupplyType.POP.getTypeId().equals(productType)
                        || OrderModel.OrderSupplyType.OverseasDirectMail.getTypeId().equals(productType)) {
                    taxLayout.setVisibility(View.GONE);
                } else {
                    taxLayout.setVisibility(View.VISIBLE);
                    sumTaxText.setText(String.format(getString(R.string.renminbi),
                            Misc.scale(cartGroup.getSumTax().doubleValue(), 2)));
                }
                Misc.setPrice(this, sumTaxText, false);

                // 使用优惠
                if (null == cartGroup.getDiscountPrice()
                        || "0.00".equals(Misc.scale(cartGroup.getDiscountPrice().doubleValue(), 2))) {
                    // Without a non-zero discount, the promotion line appears only when a coupon
                    // price exists, and then shows that price.
                    if (cartGroup.getCouponPrice() == null || cartGroup.getCouponPrice().equals("")) {
                        promotionLayout.setVisibility(View.GONE);
                    } else {
                        promotionLayout.setVisibility(View.VISIBLE);
                        sumPromotionText.setText(String.format(getString(R.string.renminbi_negative),
                                Misc.scale(cartGroup.getCouponPrice().doubleValue(), 2)));
                    }
                } else {
                    // With a discount, the line shows the discount alone or discount plus coupon
                    // price, e.g. 5.00 and 10.00 give 15.00 in the negative currency format.
                    promotionLayout.setVisibility(View.VISIBLE);
                    if (cartGroup.getCouponPrice() == null || cartGroup.getCouponPrice().equals("")) {
                        sumPromotionText.setText(String.format(getString(R.string.renminbi_negative),
                                Misc.scale(cartGroup.getDiscountPrice().doubleValue(), 2)));
                    } else {
                        BigDecimal bigDecimal = cartGroup.getDiscountPrice().add(cartGroup.getCouponPrice());
                        sumPromotionText.setText(String.format(getString(R.string.renminbi_negative),
                                Misc.scale(bigDecimal.doubleValue(), 2)));
                    }

                }
                Misc.setPrice(this, sumPromotionText, false);

                BigDecimal productAmountValue;
                // Goods amount before promotion is sumItemPrice plus discount, e.g. 90.00 plus
                // 10.00 shows 100.00; with no discount it is sumItemPrice alone.
                if (cartGroup.getDiscountPrice() == null || cartGroup.getDiscountPrice().equals("")) {
                    productAmountValue = cartGroup.getSumItemPrice();
                } else {
                    productAmountValue = cartGroup.getSumItemPrice().add(cartGroup.getDiscountPrice());
                }

                productAmount.setText(String.format(getString(R.string.renminbi),
                        Misc.scale(productAmountValue.doubleValue(), 2)));
                Misc.setPrice(this, productAmount, false);

                // The coupon entry is hidden when no sku in the cart has a sale type.
                if (isNoSaleTypeGoods()) {
                    relytPromotionLayout.setVisibility(View.GONE);
                } else {
                    relytPromotionLayout.setVisibility(View.VISIBLE);
                }
                // j fixes the loop index for the click listener; it becomes the key under which a
                // returned coupon is stored.
                final int j = i;
                relytPromotionLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(ProductOrderActivity.this, CouponActivity.class);
                        // The whole coupon map, a copy of the group's sku list and the group index
                        // are passed to the coupon picker.
                        intent.putExtra("CouponModelList", couponModelMap);
                        intent.putExtra("skuList", (Serializable) copySkuList(cartGroup));
                        intent.putExtra("OrderId", j);
                        startActivityForResult(intent, 32);
                        // groupId is set as soon as startActivityForResult returns, before any
                        // result arrives, so onActivityResult reads this row's index.
                        groupId = j;
                    }
                });
                productContainer.addView(view);
            }
        }
    }
    
    /**
     * Adds one SkuStr per sku in the group, tagged with the group index. Price is the subtotal
     * when it is positive, otherwise unit price times quantity as a double string, e.g. 12.5 x 2
     * gives "25.0".
     */
    private void fillSkuList(CartGroupVO cartgroup, int i)
    {
        List<CartSkuDTO> cartSkuDTOList = cartgroup.getCartSkuDTOList();
        for (int j = 0; j < cartSkuDTOList.size(); j++)
        {
            CartSkuDTO cartSkuDTO = cartSkuDTOList.get(j);
            
            SkuStr skuStr = new SkuStr();
            skuStr.setIndex(i);
            skuStr.setSkuId(cartSkuDTO.getSkuId().toString());
            if (cartSkuDTO.getSubTotalPrice() != null && 0 < cartSkuDTO.getSubTotalPrice().doubleValue()) {
                skuStr.setPrice(cartSkuDTO.getSubTotalPrice().doubleValue() + "");
            } else {
                skuStr.setPrice(cartSkuDTO.getPrice().doubleValue() * cartSkuDTO.getQty() + "");
            }
            skuStrList.add(skuStr);
        }
    }
    
    /**
     * Returns an empty list when there is no cart; otherwise the cart's own list, which may itself
     * be null.
     */
    private List<CartGroupVO> getCartGroups()
    {
        if (null == cartDTO)
        {
            return new ArrayList<CartGroupVO>();
        }
        return cartDTO.getCartGroupVOList();
    }
    
    /**
     * Reads CartDto and productList from the intent, binds views and listeners, sets up the
     * invoice controls, and ends with the first refreshOrderData(null). refreshOrderData reads
     * cartDTO directly, so the CartDto extra has to be present. A null intent finishes the screen
     * without binding anything.
     */
    private void initView()
    {
        setTitleBarVisible(true);
        setTitleResId(R.string.string_product_order);
        
        loadingDialog = new LoadingDialog(ProductOrderActivity.this);
        Intent intent = getIntent();
        if (null == intent)
        {
            finish();
        }
        else
        {
            // A CartDto extra of another type is ignored and cartDTO stays null.
            if (intent.getSerializableExtra("CartDto") != null
                    && intent.getSerializableExtra("CartDto") instanceof CartDTO)
            {
                cartDTO = (CartDTO)intent.getSerializableExtra("CartDto");
            }
            if (intent.getSerializableExtra("productList") != null)
            {
               productList.clear();
                // Unchecked cast: the extra has to be a List of CartSkuDTO.
                productList.addAll((List<CartSkuDTO>)(intent.getSerializableExtra("productList")));
            }
            
            commentCountText = (TextView)findViewById(R.id.edtxt_text_count);
            
            // 提交订单
            submitButton = (Button)this.findViewById(R.id.btn_submit_order);
            submitButton.setOnClickListener(this);
            // 收货地址
            addressLayout = (RelativeLayout)findViewById(R.id.ll_address);
            addressLayout.setOnClickListener(this);
            // 新建地址
            newAddressText = (TextView)findViewById(R.id.product_order_new_address);
            newAddressText.setOnClickListener(this);
            // 收货信息
            addressText = (TextView)findViewById(R.id.product_order_txtAddress);
            // 收货人
            userText = (TextView)findViewById(R.id.product_order_user);
            
            productAllAmount = (TextView)findViewById(R.id.product_order_product_all_amount);
            allTransAmount = (TextView)findViewById(R.id.product_order_all_trans);
            orderTotal = (TextView)findViewById(R.id.order_total);
            productContainer = (LinearLayout)findViewById(R.id.llyt_product_container);
            commentEdit = (EditText)findViewById(R.id.edtxt_comment);
            couponPriceText = (TextView)findViewById(R.id.product_order_coupon_price);
            couponLayout = (LinearLayout)findViewById(R.id.product_order_llytCoupon);
            commentEdit.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    String textString = s.toString();
                    // Up to 45 characters the counter is updated against 45. From 46 on, a toast
                    // is shown and the counter keeps its last value.
                    if (textString != null && 45 < textString.length())
                    {
                        ToastUtil.showToastLong(ProductOrderActivity.this, R.string.more_than_45);
                    }
                    else
                    {
                        commentCountText.setText(textString.length() + "/45");
                    }
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }
                
                @Override
                public void afterTextChanged(Editable s)
                {
                    
                }
            });
            
            // 得到部分商品抬头内容
            LinearLayout showLayout = (LinearLayout)findViewById(R.id.order_invoice_show_layout);
            // 得到全部商品抬头内容
            final LinearLayout bottomShowLayout = (LinearLayout)findViewById(R.id.order_make_invoice_bottom);
            // Carts made only of bonded-area goods hide the partial invoice header; others show
            // both headers. isAllBondedArea is also true when nothing is committable.
            if (isAllBondedArea()) {
                showLayout.setVisibility(View.GONE);
                bottomShowLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                showLayout.setVisibility(View.VISIBLE);
                bottomShowLayout.setVisibility(View.VISIBLE);
            }
            // ScrollView
            scrollView = (ScrollView)findViewById(R.id.order_scroll_view);
            
            // 是否选择开据发票
            invoiceCheck = (CheckBox)findViewById(R.id.order_invoice_select);
            // 发票描述
            ImageView invoiceDescIcon = (ImageView)findViewById(R.id.order_invoice_desc);
            invoiceDescIcon.setOnClickListener(this);
            // 发票信息布局
            invoiceAllLayout = (LinearLayout)findViewById(R.id.order_invoice_all_layout);
            invoiceAllLayout.setVisibility(View.GONE);
            // Checking the invoice box swaps the bottom header for the full invoice form and
            // scrolls down to it; unchecking swaps them back.
            invoiceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        invoiceAllLayout.setVisibility(View.VISIBLE);
                        bottomShowLayout.setVisibility(View.GONE);
                        //屏幕滑到底部显示
                        Misc.scrollToBottom(scrollView);
                    }
                    else
                    {
                        invoiceAllLayout.setVisibility(View.GONE);
                        bottomShowLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            // 发票抬头-选项
            personalInvoiceCheck = (CheckBox)findViewById(R.id.order_invoice_personal);
            companyInvoiceCheck = (CheckBox)findViewById(R.id.order_invoice_company);
            invoiceTitleLayout = (LinearLayout)findViewById(R.id.order_invoice_title_et_layout);
            invoiceTitleLayout.setVisibility(View.GONE);
            invoiceTitleEdit = (EditText)findViewById(R.id.order_invoice_title_et);
            // 发票抬头-选项-默认
            personalInvoiceCheck.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v)
                {
                    // Tapping personal checks it, unchecks company and hides the title input;
                    // tapping company does the opposite and shows the input.
                    personalInvoiceCheck.setChecked(true);
                    companyInvoiceCheck.setChecked(false);
                    invoiceTitleLayout.setVisibility(View.GONE);
                }
            });
            companyInvoiceCheck.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v)
                {
                    personalInvoiceCheck.setChecked(false);
                    companyInvoiceCheck.setChecked(true);
                    invoiceTitleLayout.setVisibility(View.VISIBLE);
                    //屏幕滑到底部显示
                    Misc.scrollToBottom(scrollView);
                }
            });
            // 发票详情-选项
            invoiceDetailsCheck = (CheckBox)findViewById(R.id.order_invoice_details);
            invoiceTypeCheck = (CheckBox)findViewById(R.id.order_invoice_type);
            // 发票类型-选项-详情-父布局
            final String[] invoiceDetail = getResources().getStringArray(R.array.invoice_type);
            invoiceTypeContent = (MyTextViewFont)findViewById(R.id.order_invoice_type_content);
            final LinearLayout invoiceTypeLayout = (LinearLayout)findViewById(R.id.order_invoice_type_layout);
            invoiceTypeList = (LLayoutToListView)findViewById(R.id.order_invoice_type_lv);
            invoiceTypeList.setVisibility(View.GONE);
            // 发票类型-选项-详情-定值-默认
            invoiceTypeContent.setText(invoiceDetail[0]);
            invoiceDetailsCheck.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v)
                {
                    invoiceDetailsCheck.setChecked(true);
                    invoiceTypeCheck.setChecked(false);
                    if (invoiceTypeList.getVisibility() == View.VISIBLE)
                    {
                        invoiceTypeList.setVisibility(View.GONE);
                    }
                    invoiceTypeContent.setText(invoiceDetail[0]);
                    // While the details box is chosen the type layout is not clickable, so the
                    // dropdown cannot be opened.
                    invoiceTypeLayout.setClickable(false);
                }
            });
            invoiceTypeCheck.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v)
                {
                    invoiceDetailsCheck.setChecked(false);
                    invoiceTypeCheck.setChecked(true);
                    invoiceTypeLayout.setClickable(true);
                }
            });
            invoiceTypeList.setLayoutAdapter(new InvoiceDownAdapter(AgentApplication.getInstance(),
                    invoiceDetail));
            // Toggles the dropdown; the layout only responds after the type box was tapped.
            invoiceTypeLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v)
                {
                    if (invoiceTypeList.getVisibility() == View.GONE)
                    {
                        invoiceTypeList.setVisibility(View.VISIBLE);
                        //屏幕滑到底部显示
                        Misc.scrollToBottom(scrollView);
                    }
                    else
                    {
                        invoiceTypeList.setVisibility(View.GONE);
                    }
                }
            });
            invoiceTypeList.setOnLayoutItemClickListener(new LLayoutToListView.OnLayoutItemClickListener() {

                @Override
                public void onItemClick(View v, int position) {
                    // position indexes the same array handed to InvoiceDownAdapter.
                    invoiceTypeContent.setText(invoiceDetail[position]);
                    invoiceTypeList.setVisibility(View.GONE);

                }
            });
            
            // 刷新订单
            refreshOrderData(null);
            
        }
    }
    
    /**
     * True when every committable sku is bonded-area send, and also when none are committable.
     */
    private boolean isAllBondedArea()
    {
        List<CartSkuDTO2Commit> mSkuList = buildCommitSkuList();
        for (CartSkuDTO2Commit dto : mSkuList) {
            if (!OrderModel.OrderSupplyType.BondedAreaSend.getTypeId().equals(
                    dto.getProductType())) {
                return false;
            }
        }
        return true;
    }

    /**
     * New list holding the same sku objects, so the picker gets its own list but shared elements;
     * a null group gives an empty list.
     */
    private List<CartSkuDTO> copySkuList(CartGroupVO cartGroupVO)
    {
        List<CartSkuDTO> skuList = new ArrayList<CartSkuDTO>();
        if (null != cartGroupVO)
        {
            for (CartSkuDTO dto : cartGroupVO.getCartSkuDTOList())
            {
                skuList.add(dto);
            }
        }
        return skuList;
    }
    
    /**
     * Rebuilt from cartDTO on every call and never returns null; when cartDTO is null the list is
     * empty. An item is copied only when getIsSoldOut() is non-zero and getStockQty() is positive
     * or -1 (unlimited), so the list can be shorter than the cart and can be empty even when the
     * cart is not.
     */
    private List<CartSkuDTO2Commit> buildCommitSkuList()
    {
        List<CartSkuDTO2Commit> skuList = new ArrayList<CartSkuDTO2Commit>();
        if (null != cartDTO)
        {
            for (CartGroupVO cartGroupVO : cartDTO.getCartGroupVOList())
            {
                List<CartSkuDTO> dtoList = cartGroupVO.getCartSkuDTOList();
                for (CartSkuDTO dto : dtoList) {
                    if (dto.getIsSoldOut() != 0
                            && (dto.getStockQty() > 0 || dto.getStockQty() == -1)) {
                        CartSkuDTO2Commit skuDTO2Commit = new CartSkuDTO2Commit();
                        skuDTO2Commit.setAccessMode(dto.getAccessMode());
                        skuDTO2Commit.setBrandId(dto.getBrandId());
                        skuDTO2Commit.setBusinessId(dto.getBusinessId());
                        skuDTO2Commit.setCategoryId(dto.getCategoryId());
                        skuDTO2Commit.setCreateBy(dto.getCreateBy());
                        skuDTO2Commit.setCustomsCode(dto.getCustomsCode());
                        skuDTO2Commit.setDomesticPrice(dto.getDomesticPrice());
                        skuDTO2Commit.setExchangeRange(dto.getExchangeRange());
                        skuDTO2Commit.setFreePostage(dto.isFreePostage());
                        skuDTO2Commit.setFullcutPrice(dto.getFullcutPrice());
                        skuDTO2Commit.setGoodsId(dto.getGoodsId());
                        skuDTO2Commit.setHsCode(dto.getHsCode());
                        skuDTO2Commit.setImgUrl(dto.getImgUrl());
                        skuDTO2Commit.setIsGift(dto.getIsGift());
                        skuDTO2Commit.setIsSelect(dto.getIsSelect());
                        skuDTO2Commit.setIsSoldOut(dto.getIsSoldOut());
                        skuDTO2Commit.setLastTime(dto.getLastTime());
                        skuDTO2Commit.setMainRuleId(dto.getMainRuleId());
                        skuDTO2Commit.setMainRuleName(dto.getMainRuleName());
                        skuDTO2Commit.setMainRuleTerm(dto.getMainRuleTerm());
                        skuDTO2Commit.setOrderType(dto.getOrderType());
                        skuDTO2Commit.setOriginPlaceId(dto.getOriginPlaceId());
                        skuDTO2Commit.setOriginPlaceName(dto.getOriginPlaceName());
                        skuDTO2Commit.setLastTime(dto.getLastTime());
                        skuDTO2Commit.setMerchantid(dto.getMearchantid());
                        skuDTO2Commit.setPid(dto.getPid());
                        skuDTO2Commit.setpName(dto.getpName());
                        skuDTO2Commit.setPrice(dto.getPrice());
                        skuDTO2Commit.setProductType(dto.getProductType());
                        skuDTO2Commit.setPromoteRelationDTOs(dto.getPromoteRelationDTOs());
                        skuDTO2Commit.setQty(dto.getQty());
                        skuDTO2Commit.setRuleList(dto.getRuleList());
                        skuDTO2Commit.setSkuId(dto.getSkuId());
                        skuDTO2Commit.setSkuName(dto.getSkuName());
                        skuDTO2Commit.setSkuNameEn(dto.getSkuNameEn());
                        skuDTO2Commit.setStockNum(dto.getStockNum());
                        skuDTO2Commit.setStockQty(dto.getStockQty());
                        skuDTO2Commit.setStraightDownPrice(dto.getStraightDownPrice());
                        skuDTO2Commit.setSupplierId(dto.getSupplierId());
                        skuDTO2Commit.setSupplierName(dto.getSupplierName());
                        skuDTO2Commit.setSubTotalPrice(dto.getSubTotalPrice());
                        skuDTO2Commit.setTax(dto.getTax());
                        skuDTO2Commit.setTcCountry(dto.getTcCountry());
                        skuDTO2Commit.setUnit(dto.getUnit());
                        skuDTO2Commit.setVolume(dto.getVolume());
                        skuDTO2Commit.setWeight(dto.getWeight());
                        
                        skuList.add(skuDTO2Commit);
                    }
                }
            }
        }
        return skuList;
    }
}
