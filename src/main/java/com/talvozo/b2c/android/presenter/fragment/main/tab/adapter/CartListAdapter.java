/*
 * Turns a list of cart groups into one flat list of rows, one per SKU, and draws each row for an
 * Android list. setCartGroups flattens groups and their activity groups into (group, SKU) pairs
 * and builds side tables keyed by row index: where each group starts and ends, which row shows a
 * rule name, and which row lists gifts. getView reads these tables to show headers, bottom bars,
 * promotion and gift sections. Clicks and quantity changes from row views come back through the
 * adapter's listener methods and go on to a CartItemListener, with the SKU read from view tags.
 * The operator schema set before setCartGroups decides whether SKUs are reset for deletion or have
 * their rule lists sorted, and later decides check icons and click handling.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.CartActivityGroupVO;
import com.talvozo.b2c.android.entity.CartGroupVO;
import com.talvozo.b2c.android.entity.CartSkuDTO;
import com.talvozo.b2c.android.entity.RuleListEntity;
import com.talvozo.b2c.android.entity.SkuGiftDto;
import com.talvozo.b2c.android.model.CarsModel;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.PictureModel;
import com.talvozo.b2c.android.model.ProductDetailModel.PromotionType;
import com.talvozo.b2c.android.presenter.activity.ProductDetailsActivity;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.utils.imageload.ImageLoaderUtil;
import com.talvozo.b2c.android.utils.imageload.bean.ImageViewBean;
import com.talvozo.b2c.android.utils.imageload.config.TalvozoImagConfig;
import com.talvozo.b2c.android.view.MyEditText;
import com.talvozo.b2c.android.view.product.EditProductNumberDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click and quantity listener for every row, so each handler finds its SKU through
 * the tag that getView put on the clicked view.
 */
public class CartListAdapter extends BaseAdapter implements
        View.OnClickListener,
        MyEditText.OnAddReduceClickListener,
        MyEditText.OnEditTextClickListener {
    private Activity activity = null;
    /**
     * BROWSE or EDIT; read by setCartGroups, getView and onClick, so it must be set before the
     * data load whose behaviour it should affect.
     */
    private CarsModel.CartOperatorSchema operatorSchema = CarsModel.CartOperatorSchema.BROWSE;
    /**
     * One entry per displayed row; the same CartGroupVO repeats for every SKU of that group.
     */
    private List<Pair<CartGroupVO, CartSkuDTO>> cartItems;
    /**
     * Row index of the first SKU of each non-null group; those rows show the group header.
     * Example: groups of 2 and 3 SKUs give [0, 2].
     */
    private List<Integer> groupHeaderPositions;
    /**
     * Maps the row index of the first SKU with a non-empty main rule name in each activity group
     * to that name.
     */
    private Map<Integer, String> groupRuleNames;
    /**
     * Row index of the last SKU of each group, where the gray bottom bar is shown; for groups of 2
     * and 3 SKUs this is [1, 4].
     */
    private List<Integer> groupBottomPositions;
    /**
     * Maps the last row index of an activity group to that activity group's gift list, so gifts
     * are drawn under its final SKU.
     */
    private Map<Integer, List<SkuGiftDto>> groupGiftLists;
    private CartItemListener itemListener;
    /**
     * Holds the gift messages gathered in setCartGroups, or "default" when none was found.
     */
    private String giftMessage = "default";
    /* 下列三项用于记录快速原地修改商品购买数量时相关数据 */
    private EditProductNumberDialog numberInputDialog;
    private MyEditText editingNumEdit;
    private CartSkuDTO editingSku;

    public String getGiftMessage() {
        return giftMessage;
    }

    public void setGiftMessage(String giftMessage) {
        this.giftMessage = giftMessage;
    }

    /**
     * Only stores the value; the list is not redrawn, so callers change the schema and then call
     * setCartGroups or notifyDataSetChanged.
     */
    public void setOperatorSchema(CarsModel.CartOperatorSchema schema) {
        if (operatorSchema != schema) {
            operatorSchema = schema;
        }
    }

    /**
     * On null or empty input only the row list is cleared; the position tables keep their old
     * contents, which is harmless because getCount then returns 0.
     */
    public void setCartGroups(List<CartGroupVO> cartGroups) {
        if (cartGroups == null || cartGroups.size() == 0) {
            if (cartItems != null) {
                cartItems.clear();
            }
            notifyDataSetChanged();
            return;
        }

        // Each rebuild starts with fresh tables, since their keys are row indexes of the new list.
        List<Pair<CartGroupVO, CartSkuDTO>> datas = new ArrayList<>();
        groupHeaderPositions = new ArrayList<>();
        groupBottomPositions = new ArrayList<>();
        groupRuleNames = new HashMap<>();
        groupGiftLists = new HashMap<>();
        // Gathers every activity group's gift message that is not "default", across all groups of
        // this call.
        final StringBuffer buffer = new StringBuffer();

        for (int iGroup = 0; iGroup < cartGroups.size(); iGroup++) {
            CartGroupVO cartGroupVO = cartGroups.get(iGroup);
            if (cartGroupVO == null || cartGroupVO.getActivityGroupList() == null) {
                continue;
            }

            // Recorded before the group's SKUs are added, so it is the index the first SKU will
            // get.
            groupHeaderPositions.add(datas.size());
                /* 按活动组循环 */
            for (CartActivityGroupVO groupVO : cartGroupVO.getActivityGroupList()) {
                // An activity group whose message is exactly "default" adds nothing to the buffer.
                if (!"default".equals(
                        groupVO.getGiftMessage())) {
                    buffer.append(groupVO.getGiftMessage());
                }
                List<CartSkuDTO> skuList = groupVO.getSkuList();
                if (skuList != null) {
                    // Reset for each activity group, so each activity group can mark at most one
                    // row with a rule name.
                    boolean isDisplayedRule = false;
                    for (int iSku = 0; iSku < skuList.size(); iSku++) {
                        CartSkuDTO skuDto = skuList.get(iSku);
                        if (!isDisplayedRule) {
                            if (!TextUtils.isEmpty(skuDto.getMainRuleName())) {
                                // Keyed by the index this SKU is about to take, since it is added
                                // to datas only further down.
                                groupRuleNames.put(datas.size(), skuDto.getMainRuleName());
                                isDisplayedRule = true;
                            }
                        }
                        /* 编辑状态时默认不选中 */
                        if (operatorSchema == CarsModel.CartOperatorSchema.EDIT) {
                            skuDto.setIsCheckedToDelete(false);
                        } else if (skuDto.getRuleList() != null && !skuDto.getRuleList().isEmpty()) {
                            // In browse mode, orders the SKU's rules in place so higher promotion
                            // levels come first; the sorted list is the one getView later renders.
                            Collections.sort(skuDto.getRuleList(), new Comparator() {
                                @Override
                                public int compare(Object lhs, Object rhs) {
                                    return compareByLevel((RuleListEntity) lhs, (RuleListEntity) rhs);
                                }

                                public int compareByLevel(RuleListEntity lhs, RuleListEntity rhs) {
                                    if (lhs == null || rhs == null) {
                                        return 0;
                                    }
                                    // Looks up each rule's level by matching its rule term against
                                    // every type id of every PromotionType; a term with no match
                                    // keeps level -1 and so sorts after all matched rules.
                                    PromotionType[] typeArray = PromotionType.values();
                                    int level1 = -1, level2 = -1;
                                    for (PromotionType type : typeArray) {
                                        for (int i = 0; i < type.getTypeId().length; i++) {
                                            if (lhs.getRuleTerm() == type.getTypeId()[i]) {
                                                level1 = type.getLevel();
                                            }
                                            if (rhs.getRuleTerm() == type.getTypeId()[i]) {
                                                level2 = type.getLevel();
                                            }
                                        }
                                        // Stops scanning once both levels are known; a term listed
                                        // under several types takes the level of the first type
                                        // that has it.
                                        if (level1 != -1 && level2 != -1) {
                                            break;
                                        }
                                    }
                                    // Descending order: levels 3 and 1 return -1, so the level-3
                                    // rule goes first; equal levels, or a null rule, return 0 and
                                    // keep their relative order.
                                    if (level1 > level2) {
                                        return -1;
                                    } else if (level1 < level2) {
                                        return 1;
                                    }
                                    return 0;
                                }

                            });
                        }
                        // Every SKU, sorted or reset, becomes one row paired with its parent
                        // group.
                        datas.add(new Pair<>(cartGroupVO, skuDto));
                    }
                }

                // Keyed by the last row added so far, which is this activity group's last SKU; an
                // activity group with no SKUs attaches its gifts to the previous row.
                List<SkuGiftDto> skuGiftDtos = groupVO.getGiftList();
                if (skuGiftDtos != null) {
                    groupGiftLists.put(datas.size() - 1, skuGiftDtos);
                }
            }
            // Runs after each group, so the message set last holds the text gathered from all
            // groups seen so far.
            if (buffer.toString() == null || buffer.toString().equals("")) {
                setGiftMessage("default");
            } else {
                if (buffer.toString().contains("default")) {
                    buffer.toString().replace("default", "");
                }
                setGiftMessage(buffer.toString());
            }
            // A group with no SKUs records the previous row here, or -1 if it is first.
            groupBottomPositions.add(datas.size() - 1);
        }

        // The old list is emptied before being replaced; anything still holding the list from
        // getList sees it cleared.
        if (cartItems != null) {
            cartItems.clear();
            cartItems = null;
        }
        cartItems = datas;

        notifyDataSetChanged();
    }

    public void setItemListener(CartItemListener listener) {
        itemListener = listener;
    }

    LayoutInflater inflater;

    /**
     * The inflater must be created before setCartGroups, and the dialog after it; the dialog is
     * built once and reused for every row.
     */
    public CartListAdapter(Activity activity, List<CartGroupVO> cartGroups) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        setCartGroups(cartGroups);

        // The dialog callback works on the field and SKU stored by onEditTextClicked.
        numberInputDialog = new EditProductNumberDialog(activity) {
            // Called with the number the user confirmed in the dialog for the SKU saved by
            // onEditTextClicked.
            @Override
            public void onNumberConfirmed(int number) {
                // A stock of -1 skips the stock check, the cap and the field update, yet the
                // listener below still gets the number.
                if (editingNumEdit != null
                        && -1 != editingSku.getStockQty().intValue()) {
                    // Above stock the entry is refused: a toast shows and the listener is not
                    // told, so with stock 20 an entry of 25 changes nothing.
                    if (number > editingSku.getStockQty()) {
                        ToastUtil.showToastLong(context, R.string.more_than_max_num);
                        return;
                    }
                    // Caps the entry at four digits: with stock 50000, 12000 becomes 9999 before
                    // the field and listener see it.
                    if (10000 <= number) {
                        number = 9999;
                    }
                    editingNumEdit.setNums(number);
                }
                // Reports the number after any cap, along with the SKU's stock as the maximum.
                if (itemListener != null && editingSku != null) {
                    itemListener.onQtyChanged(number, editingSku.getStockQty(), editingSku);
                }
            }
        };
    }

    @Override
    public int getCount() {
        // A null list, as after construction with no groups, counts as empty, so getView is never
        // called.
        return null == cartItems ? 0 : cartItems.size();
    }

    public List<Pair<CartGroupVO, CartSkuDTO>> getList() {
        return cartItems;
    }

    @Override
    public Object getItem(int position) {
        return getPair(position);
    }

    public Pair<CartGroupVO, CartSkuDTO> getPair(int position) {
        // Throws for an index outside the list, as List.get does.
        return null == cartItems ? null : cartItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused: every view touched below is set on each call, so state from a row shown
        // earlier must be overwritten here.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_cars_list,
                    null
            );
        }

        // Position indexes the flat list built by setCartGroups, and the position tables share its
        // indexes.
        Pair<CartGroupVO, CartSkuDTO> pair = cartItems.get(position);
        CartGroupVO groupVO = pair.first;
        CartSkuDTO skuDTO = pair.second;

        ImageView imgGroupIcon = (ImageView) convertView.findViewById(R.id.item_cars_group_list_icon);
        TextView txtGroupTitle = (TextView) convertView.findViewById(R.id.item_cars_group_list_txt_title);
        TextView txtGroupInfo = (TextView) convertView.findViewById(R.id.item_cars_group_list_txt_info);

        LinearLayout selectedPromotionLayout = (LinearLayout) convertView.findViewById(R.id.selected_promotion_layout);
        ImageView imgSelectedPromotionIcon = (ImageView) selectedPromotionLayout.findViewById(R.id.item_cars_product_promotion_icon);
        TextView txtSelectedPromotionName = (TextView) selectedPromotionLayout.findViewById(R.id.item_cars_product_promotion_name);


        TextView loseEfficacyTag = (TextView) convertView.findViewById(R.id.lose_efficacy_tag);
        ImageView imgCheck = (ImageView) convertView.findViewById(R.id.item_cars_list_check);

        ImageViewBean imgImage = (ImageViewBean) convertView.findViewById(R.id.item_cars_list_image);
        /* 商品购买数量，使用MyEditText自包含数量控制功能 */
        MyEditText acetCount = (MyEditText) convertView.findViewById(R.id.item_cars_list_count_edit);

        TextView txtStyle = (TextView) convertView.findViewById(R.id.item_cars_list_style);
        TextView txtName = (TextView) convertView.findViewById(R.id.item_cars_list_name);
        TextView txtPrice = (TextView) convertView.findViewById(R.id.item_cars_list_price);

        View topLayout = convertView.findViewById(R.id.item_cars_group_list_top_layout);
        View bottomGrayBar = convertView.findViewById(R.id.bottom_gray_bar);

        // Header views are shown only on a group's first row.
        if (groupHeaderPositions.contains(position)) {
            topLayout.setVisibility(View.VISIBLE);
            txtGroupTitle.setText(groupVO.getTitle());
            txtGroupTitle.setVisibility(View.VISIBLE);

            // Picks the icon of the supply type whose id equals the group product type as text; a
            // resource id of 0 or less hides the icon, and with no matching type the icon is left
            // as the reused view had it.
            OrderModel.OrderSupplyType[] typeArray = OrderModel.OrderSupplyType.values();
            for (OrderModel.OrderSupplyType itemType : typeArray) {
                if (!itemType.getTypeId().equals("" + groupVO.getGroupProductType())) {
                    continue;
                }
                imgGroupIcon.setBackgroundResource(itemType.getIconResId());
                if (itemType.getIconResId() > 0) {
                    imgGroupIcon.setVisibility(View.VISIBLE);
                } else {
                    imgGroupIcon.setVisibility(View.GONE);
                }
                break;
            }

            // A tip that is empty or exactly "default" clears the line; any other tip is read as
            // HTML.
            if (TextUtils.isEmpty(groupVO.getFreeTransFeeTip())
                    || groupVO.getFreeTransFeeTip().equals("default")) {
                txtGroupInfo.setText("");
            } else {
                txtGroupInfo.setText(
                        Html.fromHtml(groupVO.getFreeTransFeeTip())
                );
            }
        } else {
            topLayout.setVisibility(View.GONE);
        }

        // Marks the last row of each group.
        if (groupBottomPositions.contains(position)) {
            bottomGrayBar.setVisibility(View.VISIBLE);
        } else {
            bottomGrayBar.setVisibility(View.GONE);
        }

        final LinearLayout promotionLayout = (LinearLayout) convertView.findViewById(
                R.id.promotion_layout
        );
        LinearLayout topPromotionLayout = (LinearLayout) promotionLayout.
                findViewById(
                        R.id.promotion_top_layout
                );
        TextView txtPromotionTop = (TextView) topPromotionLayout.findViewById(
                R.id.promotion_top_tv
        );
        final ImageView imgPromotionTop = (ImageView) topPromotionLayout.findViewById(
                R.id.promotion_top_arrow
        );
        LinearLayout promotionContainer = (LinearLayout) promotionLayout.findViewById(
                R.id.promotion_list_layout
        );
        // The top bar carries its list container as a tag so the click handler can toggle it
        // without searching the row.
        topPromotionLayout.setTag(promotionContainer);

        // The container is refilled on every call, so reused rows keep no entries from other SKUs.
        promotionContainer.removeAllViews();
        txtPromotionTop.setText(R.string.cart_promotion);
        if (skuDTO != null) {
            // A SKU whose main rule is the first type id of WuHuodong shows no chosen-promotion
            // line; for others, the line shows only on rows recorded in groupRuleNames.
            if (skuDTO.getMainRuleId() == PromotionType.WuHuodong.getTypeId()[0]) {
                selectedPromotionLayout.setVisibility(View.GONE);
            } else {
                if (groupRuleNames.keySet().contains(position)) {
                    selectedPromotionLayout.setVisibility(View.VISIBLE);
                } else {
                    selectedPromotionLayout.setVisibility(View.GONE);
                }

                // Finds the icon for the SKU's main rule term; the first type holding that term
                // wins, and with no match or no icon the previous image stays.
                PromotionType[] types = PromotionType.values();
                for (PromotionType type : types) {
                    boolean isFound = false;
                    for (int i = 0; i < type.getTypeId().length; i++) {
                        if (type.getTypeId()[i] == skuDTO.getMainRuleTerm()) {
                            if (type.getIconResId() > 0) {
                                imgSelectedPromotionIcon.setImageResource(type.getIconResId());
                            }
                            isFound = true;
                            break;
                        }
                    }
                    if (isFound) {
                        break;
                    }
                }
                txtSelectedPromotionName.setText(skuDTO.getMainRuleName());
            }

            List<RuleListEntity> promotionList = skuDTO.getRuleList();
            if (promotionList != null && !promotionList.isEmpty()) {
                // The selectable promotion list appears only when there are two or more rules; one
                // rule or none hides the whole section.
                boolean isDifferentPromotion = promotionList.size() == 1 ? false : true;
                if (isDifferentPromotion) {
                    promotionLayout.setVisibility(View.VISIBLE);

                    // The arrow follows the container's current visibility, which the top-bar
                    // click sets before redrawing the list.
                    if (promotionContainer.getVisibility() == View.GONE) {
                        imgPromotionTop.setImageResource(R.drawable.bottom_arrow);
                    } else {
                        imgPromotionTop.setImageResource(R.drawable.top_arrow);
                    }
                    for (int iPromo = 0; iPromo < promotionList.size(); iPromo++) {
                        RuleListEntity ruleInfo = promotionList.get(iPromo);
                        View itemView = inflater.inflate(
                                R.layout.cart_promotion_item,
                                null
                        );

                        ImageView imgState = (ImageView) itemView.findViewById(
                                R.id.promotion_checked
                        );

                        // Both the rule and the SKU ride on the item view, since onClick receives
                        // only the view.
                        itemView.setTag(R.id.promotion_item_id_1, ruleInfo);
                        itemView.setTag(R.id.promotion_item_id_2, skuDTO);
                        itemView.setOnClickListener(this);

                        TextView txtPromotionName = (TextView) itemView.findViewById(R.id.promotion_name);
                        // The rule whose filtered id equals the SKU's main rule id is drawn as
                        // chosen in red.
                        if (ruleInfo.getFilteredRuleId() == skuDTO.getMainRuleId()) {
                            imgState.setImageResource(R.drawable.promotion_checked);
                            txtPromotionName.setTextColor(activity.getResources().
                                            getColor(R.color.main_red)
                            );
                            // Expanded, the top bar shows the generic promotion label; collapsed,
                            // it shows the chosen rule's name.
                            txtPromotionTop.setText(promotionContainer.getVisibility() == View.VISIBLE ? activity.getResources().getString(R.string.cart_promotion)
                                    : skuDTO.getMainRuleName());
                        } else {
                            imgState.setImageResource(R.drawable.cart_product_select_off);
                            txtPromotionName.setTextColor(activity.getResources().
                                            getColor(R.color.main_black_text)
                            );
                        }
                        txtPromotionName.setText(ruleInfo.getRuleName());
                        promotionContainer.addView(itemView);
                        // Thin dividers go only between entries: for three rules, two lines of 0.5
                        // dip are added.
                        if (iPromo != promotionList.size() - 1) {
                            View lineView = inflater.inflate(
                                    R.layout.line_gray_full,
                                    null
                            );
                            promotionContainer.addView(
                                    lineView,
                                    new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            Misc.dip2px(activity, 0.5)
                                    )
                            );
                        }
                    }
                    // Registered on every redraw of a row with two or more rules; the bar's tag
                    // already points at this row's container.
                    topPromotionLayout.setOnClickListener(this);
                } else {
                    promotionLayout.setVisibility(View.GONE);
                }
            } else {
                promotionLayout.setVisibility(View.GONE);
            }


            // In edit mode the check shows the delete mark; in browse mode it shows the purchase
            // selection, using the same two icons.
            if (operatorSchema == CarsModel.CartOperatorSchema.EDIT) {
                if (skuDTO.isCheckedToDelete()) {
                    imgCheck.setImageResource(R.drawable.agreement);
                } else {
                    imgCheck.setImageResource(R.drawable.cart_product_select_off);
                }
            } else {
                if (skuDTO.getIsSelect()) {
                    imgCheck.setImageResource(R.drawable.agreement);
                } else {
                    imgCheck.setImageResource(R.drawable.cart_product_select_off);
                }
            }

            // Such a SKU is tagged invalid and greyed. In browse mode its check is disabled and
            // shows the invalid icon; in edit mode the check stays enabled so the row can still be
            // marked for deletion.
            if (skuDTO.getIsSoldOut() == 0 || skuDTO.getStockQty() == 0) {
                loseEfficacyTag.setVisibility(View.VISIBLE);
                if (operatorSchema == CarsModel.CartOperatorSchema.EDIT) {
                    imgCheck.setEnabled(true);
                    txtName.setTextColor(activity.getResources().getColor(R.color.lightgray));
                    txtPrice.setTextColor(activity.getResources().getColor(R.color.lightgray));
                } else {
                    imgCheck.setImageResource(R.drawable.ic_cart_invalid_normal);
                    imgCheck.setEnabled(false);
                    txtName.setTextColor(activity.getResources().getColor(R.color.lightgray));
                    txtPrice.setTextColor(activity.getResources().getColor(R.color.lightgray));
                }
            } else {
                loseEfficacyTag.setVisibility(View.GONE);
                imgCheck.setEnabled(true);
                txtName.setTextColor(activity.getResources().getColor(R.color.black));
                txtPrice.setTextColor(activity.getResources().getColor(R.color.main_red));
            }

            // Each clickable view is tagged with its SKU so the shared onClick knows which row was
            // touched.
            imgCheck.setTag(skuDTO);
            imgCheck.setOnClickListener(this);

            acetCount.setOnAddReduceClickListener(this);
            acetCount.setTag(skuDTO);
            // The field is filled with the SKU's quantity and capped at its stock.
            acetCount.setNums(skuDTO.getQty());
            acetCount.setOnEditTextClickListener(this);
            // Stock is set after the quantity, so the field receives the current quantity before
            // learning its limit.
            acetCount.setMaxNumber(skuDTO.getStockQty());

            imgImage.setOnClickListener(this);
            imgImage.setTag(skuDTO);

            txtName.setOnClickListener(this);
            txtName.setTag(skuDTO);


            txtName.setText(skuDTO.getpName());
            txtStyle.setText(skuDTO.getSkuName());

            // The shown price is the price minus any positive straight-down discount: a price of
            // 59.90 with a discount of 10.00 shows 49.90 after the currency sign, passed to
            // Misc.scale with 2 decimals.
            BigDecimal price = skuDTO.getPrice();
            if (skuDTO.getStraightDownPrice() != null
                    && skuDTO.getStraightDownPrice().doubleValue() > 0) {
                price = price.subtract(skuDTO.getStraightDownPrice());
            }
            txtPrice.setText(activity.getResources().getString(R.string.rmb) + Misc.scale(price.doubleValue(), 2));
            Misc.setPrice(activity, txtPrice, false);


            if (OrderModel.OrderSupplyType.InternalSend.getTypeId().equals(skuDTO.getProductType())) {
            } else {
                if (OrderModel.OrderSupplyType.KoreaDirectMail.getTypeId().equals(skuDTO.getProductType())) {
                }
            }

            View giveawayArea = convertView.findViewById(R.id.giveaway_area);

            // Gifts show only on the row that ends an activity group with a gift list.
            if (groupGiftLists.containsKey(position)) {
                List<SkuGiftDto> giftDtos = groupGiftLists.get(position);
                giveawayArea.setVisibility(View.VISIBLE);

                LinearLayout listArea = (LinearLayout) giveawayArea.findViewById(R.id.giveaway_list_layout);
                // Entries from a reused row are removed before the gifts are added again.
                if (listArea.getChildCount() > 0) {
                    listArea.removeAllViews();
                }
                for (SkuGiftDto gift : giftDtos) {
                    View giftItemView = LayoutInflater.from(activity).inflate(R.layout.cart_giveaway_item, null);

                    TextView productName = (TextView) giftItemView.findViewById(R.id.product_name);
                    productName.setText(gift.getpName());
                    TextView productCount = (TextView) giftItemView.findViewById(R.id.product_count);
                    productCount.setText("x" + gift.getQty());
                    giftItemView.setTag(gift);
                    giftItemView.setOnClickListener(this);
                    listArea.addView(giftItemView);
                }

            } else {
                giveawayArea.setVisibility(View.GONE);
            }

            // The row view is tagged with its SKU as well as its child views.
            convertView.setTag(skuDTO);
        } else {
            promotionLayout.setVisibility(View.GONE);
            selectedPromotionLayout.setVisibility(View.GONE);
        }

        // The image address is built from the SKU's image path and the supply type found for its
        // product type.
        String url = PictureModel.DisplayModule.ShoppingCart.urlWithHost(
                skuDTO.getImgUrl(),
                OrderModel.findSupplyType(skuDTO.getProductType())
        );

        ImageLoaderUtil.loadImage(
                url,
                imgImage,
                TalvozoImagConfig.getInstance(activity)
        );

        return convertView;
    }

    /**
     * Callbacks through which the host screen receives every change made in a row; the adapter
     * only forwards them.
     */
    public interface CartItemListener {
        public void onQtyChanged(int qty, int maxQty, CartSkuDTO sku);

        public void onAddClicked(View view, int qty, int maxQty, CartSkuDTO sku);

        public void onEditCheckChanged(View view, boolean selected, CartSkuDTO sku);

        public void onReduceClicked(View view, int qty, int maxQty, CartSkuDTO sku);

        public void onSelectChanged(View view, boolean selected, CartSkuDTO sku);

        public void onPromotionSelected(CartSkuDTO sku, RuleListEntity item);

        public void onEditTextClicked(View view, int qty);
    }

    /**
     * Dispatches on view id; each branch takes its data from the tag that getView set on that
     * view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Forwards the chosen rule with its SKU; the chosen mark is redrawn only after the
            // SKU's main rule id changes and the list redraws.
            case R.id.cart_promotion_item: {
                RuleListEntity ruleInfo = (RuleListEntity) v.getTag(R.id.promotion_item_id_1);
                CartSkuDTO dto = (CartSkuDTO) v.getTag(R.id.promotion_item_id_2);
                if (itemListener != null) {
                    itemListener.onPromotionSelected(dto, ruleInfo);
                }
            }
            break;
            // Flips the container and its arrow, then redraws the list so the top text follows the
            // new state.
            case R.id.promotion_top_layout: {
                View container = (View) v.getTag();
                ImageView arrow = (ImageView) v.findViewById(R.id.promotion_top_arrow);
                if (container.getVisibility() == View.GONE) {
                    container.setVisibility(View.VISIBLE);
                    arrow.setImageResource(R.drawable.top_arrow);
                } else {
                    container.setVisibility(View.GONE);
                    arrow.setImageResource(R.drawable.bottom_arrow);
                }
                notifyDataSetChanged();
            }
            break;
            // Nothing happens without a listener. In edit mode the adapter flips the SKU's delete
            // flag itself and reports the new value; in browse mode it reports the opposite of
            // isSelect but leaves isSelect unchanged.
            case R.id.item_cars_list_check:
                if (itemListener != null) {
                    CartSkuDTO tag = (CartSkuDTO) v.getTag();
                    if (operatorSchema == CarsModel.CartOperatorSchema.EDIT) {
                        tag.setIsCheckedToDelete(!tag.isCheckedToDelete());
                        itemListener.onEditCheckChanged(v, tag.isCheckedToDelete(), tag);
                    } else {
                        itemListener.onSelectChanged(v, tag.getIsSelect() ? false : true, tag);
                    }
                }
                break;
            case R.id.item_cars_list_image:
            case R.id.item_cars_list_name: {
                CartSkuDTO skuDto = (CartSkuDTO) v.getTag();
                // Product details open only in browse mode, with the id passed as text.
                if (operatorSchema == CarsModel.CartOperatorSchema.BROWSE) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ProductDetailsActivity.class);
                    intent.putExtra("extra_product_id", "" + skuDto.getPid());
                    // The site and sale type extras are added only when natgas is non-null and
                    // non-empty.
                    if (skuDto.getNatgas() != null && !"".equals(skuDto.getNatgas())) {
                        intent.putExtra("site", skuDto.getNatgas());
                        intent.putExtra("saletype", skuDto.getSaleType());
                    }
                    activity.startActivity(intent);
                }
            }
            break;
            // A gift opens its own product details, again only in browse mode.
            case R.id.cart_giveaway_item:
                if (operatorSchema == CarsModel.CartOperatorSchema.BROWSE) {
                    SkuGiftDto dto = (SkuGiftDto) v.getTag();
                    Intent intent = new Intent();
                    intent.setClass(activity, ProductDetailsActivity.class);
                    intent.putExtra("extra_product_id", "" + dto.getpId());
                    activity.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Forwards a plus-button press with the count and maximum that MyEditText reports and the SKU
     * from its tag.
     */
    @Override
    public void onNumberAdded(View v, int clickCount, int maxCount, Object object) {
        // +
        if (itemListener != null) {
            CartSkuDTO tag = (CartSkuDTO) object;
            itemListener.onAddClicked(v, clickCount, maxCount, tag);
        }
    }

    @Override
    public void onNumberReduced(View v, int clickCount, int maxCount, Object object) {
        // -
        if (itemListener != null) {
            CartSkuDTO tag = (CartSkuDTO) object;
            itemListener.onReduceClicked(v, clickCount, maxCount, tag);
        }
    }

    /**
     * Forwards the maximum as the quantity argument of onEditTextClicked, with no SKU.
     */
    @Override
    public void onNumberExceeded(View v, int maxCount) {
        if (itemListener != null) {
            itemListener.onEditTextClicked(v, maxCount);
        }
    }

    /**
     * Passes the field's new count on as a quantity change for the tagged SKU.
     */
    @Override
    public void onNumberChanged(int clickCount, int maxCount, Object object) {
        if (itemListener != null) {
            CartSkuDTO tag = (CartSkuDTO) object;
            itemListener.onQtyChanged(clickCount, maxCount, tag);
        }
    }

    /**
     * Saves the tapped field and its SKU for the dialog's callback, then seeds the dialog with the
     * current quantity and the stock as maximum before showing it.
     */
    @Override
    public void onEditTextClicked(EditText editText, MyEditText editTextView) {
        editingNumEdit = editTextView;
        editingSku = (CartSkuDTO) editingNumEdit.getTag();
        numberInputDialog.setNumber(editingNumEdit.getNums());
        numberInputDialog.setMaxNumber(editingSku.getStockQty());
        numberInputDialog.show();
    }
}
