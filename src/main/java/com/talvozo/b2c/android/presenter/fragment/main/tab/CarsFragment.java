/*
 * Shows the shopping cart as a tab: it fetches the cart through one CarsModel, flattens it into a
 * CartListAdapter, and lets the user select rows, change quantities, delete rows and check out.
 * Every successful cart fetch, selection, quantity update or delete hands the returned CartDTO to
 * bindCart. bindCart caches it, redraws the list and bottom bar, stores and broadcasts the item
 * count, and restores the scroll position that onScroll recorded. A browse/edit mode held in
 * operatorSchema decides whether the bar shows the totals or the delete controls. The lifecycle
 * order matters: onCreateView inflates, onViewCreated looks up the views, and only then does
 * onActivityCreated create the adapter and start the first load.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.entity.CartDTO;
import com.talvozo.b2c.android.entity.CartGroupVO;
import com.talvozo.b2c.android.entity.CartSkuDTO;
import com.talvozo.b2c.android.entity.GetCarsListResponse;
import com.talvozo.b2c.android.entity.RuleListEntity;
import com.talvozo.b2c.android.entity.UpdateCarsListResponse;
import com.talvozo.b2c.android.model.CarsModel;
import com.talvozo.b2c.android.model.CarsModel.CartOperatorSchema;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.SymeToModel;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.presenter.activity.LoginActivity;
import com.talvozo.b2c.android.presenter.activity.MainActivity;
import com.talvozo.b2c.android.presenter.activity.ProductOrderActivity;
import com.talvozo.b2c.android.presenter.activity.ScannerActivity;
import com.talvozo.b2c.android.presenter.fragment.main.BaseTabFragment;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.CartListAdapter;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.ConfirmDialog;
import com.talvozo.b2c.android.view.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车 Tab Fragment
 *
 */
public class CarsFragment extends BaseTabFragment implements
        View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Inflated once in onCreateView; onViewCreated looks up every child view from this field
     * rather than from the view it is passed.
     */
    private View rootView = null;
    /**
     * 去登录Button
     */
    private Button loginButton = null;

    // 购物车运营模式字段，有BROWSE和EDIT两种模式
	private CartOperatorSchema operatorSchema;

    // 无购物车数据提示框
    private LinearLayout noGoodsLayout = null;
    /**
     * Lives inside noGoodsLayout; its click either switches MainActivity to tab 1 or restarts
     * MainActivity asking for that tab.
     */
    private Button addToCartButton = null;

    /**
     * Browse-mode select-all toggle; its image mirrors allSelected as computed by updateSummary,
     * and a click sends the new selection to the server.
     */
    private ImageView allCheckImage = null;
    /**
     * Edit-mode counterpart of allCheckImage; it only flips local delete flags and never calls the
     * server.
     */
    private ImageView deleteAllCheckImage = null;
    /**
     * Shows the payable total that updateSummary works out from the cart's sum price minus any
     * positive transfer price.
     */
    private TextView allAmountText = null;

    /**
     * 税费
     */
    private LinearLayout freeLayout;
    /**
     * 税费金额
     */
    private TextView freeAmountText;

    /**
     * Label carries the selected quantity, shown as "99+" from 100 upward; it is disabled when
     * nothing sellable is selected.
     */
    private Button sumButton = null;

    /**
     * Collects the rows flagged for deletion and asks for confirmation before any request is made.
     */
    private Button deleteButton = null;

    /**
     * Pull-down only; a pull reloads the cart, and the inner ListView reports scrolls to this
     * fragment so the position survives rebinding.
     */
    private PullToRefreshListView listView = null;

    private View topTitleView = null;

    /**
     * Single model instance behind every network call here; each callback gets onStart before the
     * request and onFinish after it, which drive loadingDialog.
     */
    private CarsModel cartModel = new CarsModel();

    /**
     * Null until onActivityCreated; getList() returns the flattened (group, sku) rows that the
     * selection, delete and checkout code walk.
     */
    private CartListAdapter cartAdapter = null;

    /**
     * Set in onActivityCreated so onTabShown does not touch views or the adapter before they
     * exist.
     */
    private boolean initialized = false;

    /**
     * One dialog is shared by all requests; it is created in onViewCreated, so callbacks must not
     * run earlier.
     */
    private LoadingDialog loadingDialog;

    /**
     * Last cart passed to bindCart, possibly null; the edit button rebinds from it so switching
     * modes needs no network call.
     */
    private CartDTO cartData;
    // 用于保存和恢复ListView的位置
	private int savedFirstVisible;
	/**
	 * Pixel offset of the first visible child, paired with savedFirstVisible and replayed through
	 * setSelectionFromTop at the end of bindCart.
	 */
	private int savedScrollTop;
	// 是否全选
	private boolean allSelected;
	// 是否删除全选
	private boolean allDeleteChecked;

    /**
     * Bottom bar: sumLayout is used in browse mode and deleteLayout in edit mode, as chosen by
     * setOperationBarVisible.
     */
    private View operationBar;
	private View sumLayout;
	private View deleteLayout;

    /**
     * Its text is switched by setOperatorSchema, and bindCart hides it when the cart has no
     * groups.
     */
    private TextView editButton;

    /**
     * Shown only when the fragment is not under a foreground MainActivity; a click then finishes
     * the host activity.
     */
    private ImageView leftBackButton;
    /**
     * 未登录View
     */
    private View notLoginLayout = null;


    /**
     * Only inflates and keeps the root; looking up the views is left to onViewCreated, which the
     * rest of the setup depends on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.cars_fragment, container, false);

        topTitleView = rootView.findViewById(R.id.common_top_title);

        return rootView;
    }
    /**
     * 点击购物车底部的时候事件
     */
    @Override
    public void onTabShown() {
        // Runs whenever the tab becomes visible, so the cart is reloaded each time, not just once.
        super.onTabShown();
    	// Before onActivityCreated notLoginLayout may already exist, but the adapter does not, and
    	// loadCart's callbacks would need it.
    	if(initialized) {
	        if (UserSession.getInstance().isLoggedIn()){
	        	notLoginLayout.setVisibility(View.GONE);
	        }else {
	        	notLoginLayout.setVisibility(View.VISIBLE);
	        }

	        loadCart(null,null);
    	}
    }

    /**
     * The refresh receiver is registered only when hosted by MainActivity; onDestroy checks the
     * same condition, so registration and unregistration stay paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() instanceof MainActivity){
            IntentFilter filter = new IntentFilter("INTENT_ACTION_refresh_cart");
            // Any sender of this action string makes the fragment reload the cart through
            // cartRefreshReceiver.
            getActivity().registerReceiver(this.cartRefreshReceiver, filter);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getActivity() instanceof MainActivity){
            getActivity().unregisterReceiver(this.cartRefreshReceiver);
        }
    }

    /**
     * Runs after onViewCreated, so listView, editButton and the dialogs are already set. It builds
     * the adapter, wires the row and refresh listeners, draws the cached cart and then starts a
     * fresh load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialized = true;

        // Starts with no rows; setCartGroups in bindCart fills it later.
        cartAdapter = new CartListAdapter(getActivity(), null);
        listView.setAdapter(cartAdapter);

        cartAdapter.setItemListener(new CartListAdapter.CartItemListener() {

            @Override
            public void onEditCheckChanged(View view, boolean b, final CartSkuDTO cartSkuDTO) {
                // Delete flags are local, so only the select-all image and the list need
                // refreshing.
                updateDeleteCheckState();
            }

            @Override
            public void onSelectChanged(View view, boolean b, final CartSkuDTO cartSkuDTO) {
                // Builds the full set of SKUs that should be selected after this change and sends
                // it, so the server receives the whole selection rather than a single toggle.
                final List<Pair<CartGroupVO, CartSkuDTO>> list = cartAdapter.getList();
                if (list != null) {

                    // 选中状态变更的skuId
                    List<String> skuIds = new ArrayList<String>();
                    // Example: rows A selected, B unselected, C selected with getIsSoldOut() equal
                    // to 0. Turning B on sends [A, B]; turning A off sends []. C is left out
                    // because only rows with a nonzero sold-out value are sent.
                    for (int i = 0; i < list.size(); i++) {

                        Pair<CartGroupVO, CartSkuDTO> pair = list.get(i);
                        if (pair.second.getSkuId() == cartSkuDTO.getSkuId()) {
                            if (b) {
                                skuIds.add(pair.second.getSkuId() + "");
                            }
                        } else if (pair.second.getIsSelect() && pair.second.getIsSoldOut() != 0) {
                            skuIds.add(pair.second.getSkuId() + "");
                        }
                    }

                    // Success or failure both return to browse mode; success also rebinds with the
                    // cart the server sends back.
                    cartModel.selectItems(getActivity(), skuIds, new CarsModel.CartListCallback() {

                        @Override
                        public void onSuccess(GetCarsListResponse getCarsListResponse) {
                            CartDTO cartDTO = getCarsListResponse.getData();
                            // 设置运营模式为浏览模式
                            setOperatorSchema(CartOperatorSchema.BROWSE);
                            bindCart(cartDTO, operatorSchema);
                        }

                        @Override
                        public void onFailed(ResponseException exception) {
                            // 设置运营模式为浏览模式
                            setOperatorSchema(CartOperatorSchema.BROWSE);
                            ToastUtil.showToastShort(getActivity(), exception.getResultMsg());
                        }

                        @Override
                        public void onHttpException(HttpResponseException exception) {
                            // 设置运营模式为浏览模式
                            setOperatorSchema(CartOperatorSchema.BROWSE);
                            ToastUtil.showToastShort(getActivity(), exception.getResultMsg());
                        }

                        @Override
                        public void onStart() {
                            loadingDialog.show();
                        }

                        @Override
                        public void onFinish() {
                            // Also ends any pull-to-refresh indicator, even when the request was
                            // not started by a pull.
                            listView.onRefreshComplete();
                            loadingDialog.dismiss();
                        }
                    });
                }
            }

            // i1 is the requested new quantity. With limited stock, a request above stock is
            // refused with a toast and no call. Otherwise it is capped, for example stock 12000
            // and i1 12000 passes the check and becomes 9999. With stock -1 neither check nor cap
            // applies.
            @Override
            public void onAddClicked(View view, final int i, int i1, final CartSkuDTO cartSkuDTO) {
                // 首先判断库存有限数量（-1为不限量）
                if (-1 != cartSkuDTO.getStockQty()) {
                    // 将要保存的数量大于库存时，不更新
                    if (i1 > cartSkuDTO.getStockQty()) {
                        ToastUtil.showToastShort(getActivity(), R.string.cart_more_than_inventory);
                        return;
                    }

                    // 数量上限为9999
                    if (10000 <= i1) {
                        i1 = 9999;
                    }
                }

                // i1 may be reassigned above, so a final copy is needed for the callback to report
                // the quantity that was actually sent.
                final int finalI1 = i1;
                // Both ids go to the model as strings; the response carries the whole updated
                // cart.
                cartModel.updateQuantity(getActivity(), cartSkuDTO.getSkuId() + "", i1 + "", new CarsModel.UpdateCallback() {

                    @Override
                    public void onSuccess(UpdateCarsListResponse updateCarsListResponse) {
                        // Rebinds with the current mode, so an update made while editing stays in
                        // edit mode.
                        CartDTO cartDTO = updateCarsListResponse.getData().getCartDTO();
                        bindCart(cartDTO, operatorSchema);
                        // 添加购物车事件
                        SymeToModel symeToModel = new SymeToModel(getActivity());
                        // The event carries the new total quantity, not the amount added.
                        symeToModel.addCartItem(String.valueOf(cartSkuDTO.getPid()),
                                String.valueOf(cartSkuDTO.getPrice()), String.valueOf(finalI1));
                    }

                    @Override
                    public void onFailed(ResponseException exception) {
                        ToastUtil.showToastShort(getActivity(), exception.getResultMsg());
                    }

                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
            }

            // Same stock check and 9999 cap as onAddClicked, but a quantity above stock is dropped
            // silently, without a toast.
            @Override
            public void onReduceClicked(View view, int i, int i1, final CartSkuDTO cartSkuDTO) {
                // 首先判断库存有限数量（-1为不限量）
                if (-1 != cartSkuDTO.getStockQty()) {
                    // 将要保存的数量大于库存时，不更新
                    if (i1 > cartSkuDTO.getStockQty()) {
                        return;
                    }

                    // 数量上限为9999
                    if (10000 <= i1) {
                        i1 = 9999;
                    }
                }
                // Final copy of the possibly capped quantity so the callback reports what was
                // sent.
                final int i11 = i1;
                cartModel.updateQuantity(getActivity(), cartSkuDTO.getSkuId() + "", i1 + "", new CarsModel.UpdateCallback() {

                    @Override
                    public void onSuccess(UpdateCarsListResponse updateCarsListResponse) {
                        CartDTO cartDTO = updateCarsListResponse.getData().getCartDTO();
                        bindCart(cartDTO, operatorSchema);

                        // Reducing is reported through addCartItem as well, again with the new
                        // total quantity.
                        SymeToModel symeToModel = new SymeToModel(getActivity());
                        symeToModel.addCartItem(String.valueOf(cartSkuDTO.getPid()),
                                String.valueOf(cartSkuDTO.getPrice()), String.valueOf(i11));
                    }

                    @Override
                    public void onFailed(ResponseException exception) {
                        ToastUtil.showToastShort(getActivity(), exception.getResultMsg());
                    }

                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onEditTextClicked(View view, int stockQty) {
                // stockQty is not read; the same over-inventory message is always shown, as a long
                // toast.
                ToastUtil.showToastLong(getActivity(), R.string.cart_more_than_inventory);
            }

            @Override
            public void onQtyChanged(int value, int type, final CartSkuDTO cartSkuDTO) {

                // Sends value as given, without the stock check or 9999 cap that add and reduce
                // apply, and logs no analytics event.
                cartModel.updateQuantity(getActivity(), cartSkuDTO.getSkuId() + "", value + "", new CarsModel.UpdateCallback() {

                    @Override
                    public void onSuccess(UpdateCarsListResponse updateCarsListResponse) {
                        CartDTO cartDTO = updateCarsListResponse.getData().getCartDTO();

                        bindCart(cartDTO, operatorSchema);
                    }

                    @Override
                    public void onFailed(ResponseException exception) {
                        ToastUtil.showToastShort(getActivity(), exception.getResultMsg());
                    }

                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onPromotionSelected(CartSkuDTO product,
                                            RuleListEntity rule) {
                // Reloads the cart passing the chosen product and promotion rule to getCartList,
                // instead of the null pair used for a plain refresh.
                loadCart(product, rule);
            }
        });

        // Only the pull-down side does work; the list is set to PULL_FROM_START in onViewCreated,
        // so pull-up is not offered.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCart(null,null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });


        // Mode is set first so the edit label and the adapter agree. On first creation cartData is
        // null, so this shows the empty state until loadCart returns.
        setOperatorSchema(CartOperatorSchema.BROWSE);
        bindCart(cartData, operatorSchema);
        loadCart(null,null);
    }

    /**
     * Changes only the field and the edit button's label; callers rebind afterwards so the adapter
     * and bottom bar follow. editButton must already be found, so this cannot run before
     * onViewCreated.
     */
    private void setOperatorSchema(CartOperatorSchema schema) {
    	operatorSchema = schema;
		switch (operatorSchema) {
		case BROWSE: {
			editButton.setText(R.string.edit);
			break;
		}
		case EDIT: {
			editButton.setText(R.string.finish);
			break;
		}
		}
	}

    /**
     * Finds every view from rootView and attaches this fragment as click listener;
     * onActivityCreated relies on listView, editButton and loadingDialog being set here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        leftBackButton = (ImageView) rootView.findViewById(R.id.default_top_bar_left_btn);
        // Misc.isForeground decides whether the fragment is inside MainActivity's tabs; when it
        // reports false, a back button is shown because no tab bar is there to leave by.
        if(!Misc.isForeground(MainActivity.class)){
        	leftBackButton.setVisibility(View.VISIBLE);
        	leftBackButton.setOnClickListener(this);
        }else {
        	leftBackButton.setVisibility(View.GONE);
        }
        editButton = (TextView) rootView.findViewById(R.id.layout_top_right_button);
        editButton.setOnClickListener(this);
        rootView.findViewById(R.id.cars_fragment_qrcode).setOnClickListener(this);
        // 未登录View
        notLoginLayout = rootView.findViewById(R.id.layout_not_login);
        noGoodsLayout = (LinearLayout) rootView.findViewById(R.id.cars_fragment_no_goods);
        addToCartButton = (Button) noGoodsLayout.findViewById(R.id.btn_add_to_cart);

        allCheckImage = (ImageView) rootView.findViewById(R.id.cars_fragment_all_check);
        deleteAllCheckImage = (ImageView) rootView.findViewById(R.id.cars_fragment_delete_all_check);
        allAmountText = (TextView) rootView.findViewById(R.id.cars_fragment_txt_all_amount);
        freeLayout = (LinearLayout) rootView.findViewById(R.id.ll_free);
        freeAmountText = (TextView) rootView.findViewById(R.id.cars_fragment_free_amount);
        sumButton = (Button) rootView.findViewById(R.id.cars_fragment_btn_sum);
        deleteButton = (Button) rootView.findViewById(R.id.cars_fragment_btn_delete);
        loginButton = (Button) notLoginLayout.findViewById(R.id.layout_not_login_btn_login);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.cars_fragment_listView);

        operationBar = rootView.findViewById(R.id.cart_operation_bar);
		sumLayout = operationBar.findViewById(R.id.cars_fragment_llyt_sum);
		deleteLayout = operationBar.findViewById(R.id.cars_fragment_llyt_delete);

        // Pull-down refresh only; pull-up is disabled.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The listener goes on the inner ListView so onScroll can record the first visible row and
        // its offset.
        listView.getRefreshableView().setOnScrollListener(this);
        // The not-logged-in overlay is set here and again in onTabShown and onActivityResult, so
        // it tracks login changes made elsewhere.
        if (UserSession.getInstance().isLoggedIn()){
        	notLoginLayout.setVisibility(View.GONE);
        }else {
        	notLoginLayout.setVisibility(View.VISIBLE);
        }

        loadingDialog = new LoadingDialog(getActivity());
        allCheckImage.setOnClickListener(this);
        deleteAllCheckImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        sumButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        addToCartButton.setOnClickListener(this);
    }

    /**
	 * 根据运营模式设置底部操作条
	 * @param visible 操作条是否可见
	 * @param schema 运营模式
	 * @param hasItem 列表中是否有商品
	 */
	private void setOperationBarVisible(boolean visible, CartOperatorSchema schema, boolean hasItem) {
		// When visible, exactly one of the two sections can show, chosen by schema, and it shows
		// only if hasItem is true. bindCart passes the same value for visible and hasItem.
		if (visible) {
			operationBar.setVisibility(View.VISIBLE);
			switch (schema) {
			case BROWSE: {
				deleteLayout.setVisibility(View.GONE);
				if (hasItem) {
					sumLayout.setVisibility(View.VISIBLE);
				} else {
					sumLayout.setVisibility(View.GONE);
				}
				break;
			}
			case EDIT: {
				sumLayout.setVisibility(View.GONE);
				if (hasItem) {
					deleteLayout.setVisibility(View.VISIBLE);
				} else {
					deleteLayout.setVisibility(View.GONE);
				}
				break;
			}
			}
		} else {
			operationBar.setVisibility(View.GONE);
		}
	}

    /**
     * 加载购物车数据
     */
    private void loadCart(CartSkuDTO cartSkuDTO,RuleListEntity ruleListEntity) {

        // A null product and rule mean a plain reload. Every outcome switches back to browse mode,
        // so a reload while editing leaves edit mode; on failure the list keeps its previous rows.
        cartModel.getCartList(getActivity(),cartSkuDTO , ruleListEntity ,new CarsModel.CartListCallback() {

            @Override
            public void onSuccess(GetCarsListResponse getCarsListResponse) {
                CartDTO cartDTO = getCarsListResponse.getData();

                // 设置运营模式为浏览模式
                setOperatorSchema(CartOperatorSchema.BROWSE);
                bindCart(cartDTO, operatorSchema);
            }

            @Override
            public void onFailed(ResponseException exception) {
                // 设置运营模式为浏览模式
                setOperatorSchema(CartOperatorSchema.BROWSE);
                ToastUtil.showToastShort(getActivity(), exception.getResultMsg());
            }

            @Override
            public void onHttpException(HttpResponseException exception) {
                // 设置运营模式为浏览模式
                setOperatorSchema(CartOperatorSchema.BROWSE);
                ToastUtil.showToastShort(getActivity(), exception.getResultMsg());
            }

            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFinish() {
                // Stops the pull indicator whether or not this load came from a pull, then hides
                // the shared loading dialog.
                listView.onRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 将购物车数据绑定到界面
     *
     * @param cartDTO 购物车DTO对象
	 * @param operatorSchema 运营模式
     */

    private void bindCart(CartDTO cartDTO, CartOperatorSchema operatorSchema) {
        // Central redraw for every cart response; it caches the cart, sets the tax line, list and
        // bar, publishes the count, then refreshes totals or delete state and restores scroll.
        cartData = cartDTO;
        // The adapter gets the mode before it receives rows, so rows draw with the matching
        // controls.
        cartAdapter.setOperatorSchema(operatorSchema);
        // 顶部 税费提示
        if(cartDTO == null || "0.00".equals(String.valueOf(cartDTO.getSumTax())) || "".equals(cartDTO.getSumTax()) ){
        	freeLayout.setVisibility(View.GONE);
        }else {
        	freeLayout.setVisibility(View.VISIBLE);
        	// A new click listener is attached on each bind; it opens an explanation dialog with a
        	// single OK button.
        	freeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfirmDialog dialog = new ConfirmDialog(getActivity()) {
                        @Override
                        public View getContentView() {
                            return null;
                        }
                    };
                    dialog.setTitleText(R.string.taxation_explain,R.color.gray_3);
                    dialog.setMessageText(Misc.ToDBC(getString(R.string.taxation_explain_content)), R.color.gray_1);
                    dialog.setMessageGravity(Gravity.LEFT);
                    dialog.setButtons(R.string.ok,R.color.main_red, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        	// Shows the raw sum tax behind the currency prefix string.
        	freeAmountText.setText(getResources().getString(R.string.rmb)+cartDTO.getSumTax());
        }
        // Null cart, null group list or zero groups all mean empty: the placeholder shows, the
        // adapter is cleared, and the bar and edit button are hidden.
        if (cartDTO == null || cartDTO.getCartGroupVOList() == null || cartDTO.getCartGroupVOList().size() == 0) {
            noGoodsLayout.setVisibility(View.VISIBLE);
            cartAdapter.setCartGroups(null);
            setOperationBarVisible(false, operatorSchema, false);
            editButton.setVisibility(View.GONE);
        } else {
            noGoodsLayout.setVisibility(View.GONE);
            cartAdapter.setCartGroups(cartDTO.getCartGroupVOList());
            setOperationBarVisible(true, operatorSchema, true);
            editButton.setVisibility(View.VISIBLE);
        }

        // 更新购物车图标数量
        String broadcastString = "";
        if (null != cartDTO && null != cartDTO.getCartGroupVOList() && 0 != cartDTO.getCartGroupVOList().size()) {
            broadcastString += cartDTO.getQty();
            SharedPreferencesUtil.setSharedPreferences("shopping_cart", "cart_count", cartDTO.getQty().intValue());
        } else {
            broadcastString = "";
            SharedPreferencesUtil.setSharedPreferences("shopping_cart", "cart_count", 0);
        }

        Intent broadcastIntent = new Intent("INTENT_ACTION_refresh_cart_count");
        broadcastIntent.putExtra("INTENT_EXTRA_refresh_cart_count", broadcastString);

        // Sent through the host activity on every bind, including mode switches that reuse
        // cachedData.
        getActivity().sendBroadcast(broadcastIntent);

    	// Only one side is refreshed: edit mode recomputes the delete select-all image, browse
    	// mode recomputes the totals and select-all image.
    	if (operatorSchema ==  CartOperatorSchema.EDIT) {
			updateDeleteCheckState();
		} else {
			updateSummary(cartDTO);
		}
    	// setCartGroups can move the list back to the top, so the position last recorded in
    	// onScroll is applied after every bind.
    	listView.getRefreshableView().setSelectionFromTop(savedFirstVisible,
				savedScrollTop);
    }

    /**
     * The message formats the number of selected rows; OK joins their SKU ids with commas and
     * deletes them in one request.
     */
    protected void showDeleteConfirm(final List<CartSkuDTO> selected) {

		ConfirmDialog dialog = new ConfirmDialog(getActivity()) {
			@Override
			public View getContentView() {
				return null;
			}
		};
		dialog.setMessageText(
				String.format(getString(R.string.cart_delete_confirm),
						selected.size()), 0);

		// Cancel is the first button and OK the second; a colour of 0 is passed for both.
		dialog.setButtons(R.string.cancel, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, R.string.ok, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Example: SKUs 101, 205 and 307 give "101,205,307"; the last id gets no
						// trailing comma.
						StringBuilder skuIds = new StringBuilder("");
						for (int i = 0; i < selected.size(); i++) {
							if (i == selected.size() - 1) {
								skuIds.append(selected.get(i).getSkuId());
							} else {
								skuIds.append(selected.get(i).getSkuId() + ",");
							}
						}

						cartModel.deleteCartItems(getActivity(), skuIds.toString(),
								new CarsModel.CartCallback() {

									@Override
									public void onSuccess(
											GetCarsListResponse getCarsListResponse) {
										CartDTO cartDTO = getCarsListResponse
												.getData();
										// Rebinds with the current mode, so after a delete the
										// user stays in edit mode, unlike after loadCart.
										bindCart(cartDTO, operatorSchema);
                                        SymeToModel symeToModel = new SymeToModel(getActivity());
                                        // One delete event per removed row, sent only after the
                                        // server confirmed the delete.
                                        for (int i=0; i<selected.size(); i++) {
                                            symeToModel.deleteCartItem(String.valueOf(selected.get(i).getPid()));
                                        }
									}

									@Override
									public void onFailed(
											ResponseException exception) {
										ToastUtil.showToastShort(getActivity(),
												exception.getResultMsg());
									}

									@Override
                                    public void onHttpException(HttpResponseException exception) {
										ToastUtil.showToastShort(getActivity(),
												exception.getResultMsg());
									}

									@Override
                                    public void onStart() {
										loadingDialog.show();
									}

									@Override
                                    public void onFinish() {
										loadingDialog.dismiss();
									}

								});
					}
				});

		dialog.show();
	}

    /**
     * 点击事件监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; all clickable views registered in onViewCreated go
        // through here.
        switch (v.getId()) {
            case R.id.btn_add_to_cart:
                // Outside MainActivity it starts MainActivity with CLEAR_TOP and SINGLE_TOP, asks
                // for tab 1 through "switch_index" and finishes the current activity; inside
                // MainActivity it switches to tab 1 directly.
                Class currentClass = getActivity().getClass();
                if(MainActivity.class != currentClass){
                    // 跳转到主页面
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("switch_index", 1);
                    startActivity(intent);
                    getActivity().finish();
                }else{
                    ((MainActivity) getActivity()).getTabSwitcher().updateTab(1);
                }

                break;
            // The selection goes to the server: if allSelected is false, every row with a nonzero
            // sold-out value is sent; if true, skuIds stays null and null is passed to
            // selectItems.
            case R.id.cars_fragment_all_check: {
            	final List<Pair<CartGroupVO, CartSkuDTO>> list = cartAdapter.getList();
                if (list != null) {

                	List<String> skuIds = null;


                	if (!allSelected) {
						skuIds = new ArrayList<String>();
                		for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).second.getIsSoldOut() != 0) {
                                skuIds.add(list.get(i).second.getSkuId() + "");
                            }
						}
                    }

                    cartModel.selectItems(getActivity(), skuIds, new CarsModel.CartListCallback() {

                        @Override
                        public void onSuccess(GetCarsListResponse getCarsListResponse) {
                            CartDTO cartDTO = getCarsListResponse.getData();
                            // 设置运营模式为浏览模式
                            setOperatorSchema(CartOperatorSchema.BROWSE);
                            bindCart(cartDTO, operatorSchema);
                        }

                        @Override
                        public void onFailed(ResponseException exception) {
                            // 设置运营模式为浏览模式
                            setOperatorSchema(CartOperatorSchema.BROWSE);
                            ToastUtil.showToastShort(getActivity(), exception.getResultMsg());
                        }

                        @Override
                        public void onHttpException(HttpResponseException exception) {
                            // 设置运营模式为浏览模式
                            setOperatorSchema(CartOperatorSchema.BROWSE);
                            ToastUtil.showToastShort(getActivity(), exception.getResultMsg());
                        }

                        @Override
                        public void onStart() {
                            loadingDialog.show();
                        }

                        @Override
                        public void onFinish() {
                            listView.onRefreshComplete();
                            loadingDialog.dismiss();
                        }
                    });
                }

                break;
            }
            case R.id.cars_fragment_btn_sum: {
            	// Any gift message other than the literal "default" first shows a guide dialog
            	// whose continue button calls checkout and whose reselect button just closes.
            	if (!"default".equals(cartAdapter.getGiftMessage())) {
            		final ConfirmDialog guideDialog = new ConfirmDialog(getActivity()) {

        				@Override
        				public View getContentView() {
        					return null;
        				}

        			};
        			guideDialog.setButtons(R.string.go_on, R.color.main_red,
	        				new DialogInterface.OnClickListener() {
	                            @Override
                                public void onClick(DialogInterface dialog, int which) {
	        						guideDialog.dismiss();
	        						checkout();
	        					}
			        		}, R.string.reselection, R.color.main_black_text,
			        				new DialogInterface.OnClickListener() {
	                            @Override
                                public void onClick(DialogInterface dialog, int which) {
			        					guideDialog.dismiss();
			        				}
	        					});
        			guideDialog.setTitleText(R.string.app_guide, R.color.main_black_text);
                    guideDialog.setMessageText(cartAdapter.getGiftMessage(), R.color.main_black_text);
        			guideDialog.show();
            	} else {
            		checkout();
            	}
                break;
            }
            case R.id.cars_fragment_delete_all_check:
            	// Flips every row's delete flag based on allDeleteChecked, then
            	// updateDeleteCheckState recomputes the image and the flag and redraws the list.
            	final List<Pair<CartGroupVO, CartSkuDTO>> list = cartAdapter.getList();
                if (list != null) {
					if (allDeleteChecked) {
						for (int i = 0; i < list.size(); i++) {
							list.get(i).second.setIsCheckedToDelete(false);
						}
					} else {
						for (int i = 0; i < list.size(); i++) {
							list.get(i).second.setIsCheckedToDelete(true);
						}
					}
					updateDeleteCheckState();
                }
                break;
            case R.id.cars_fragment_btn_delete: {
            	// Gathers rows whose delete flag is set; with none, a toast asks for at least one
            	// and no dialog opens.
            	final List<CartSkuDTO> selected = new ArrayList<CartSkuDTO>();
				for (int i = 0; i < cartAdapter.getList().size(); i++) {
					CartSkuDTO product = cartAdapter.getList().get(i).second;
					if (product.isCheckedToDelete()) {
						selected.add(product);
					}
				}

				if (selected.size() > 0) {
					showDeleteConfirm(selected);
				} else {
					ToastUtil.showToastShort(getActivity(), R.string.cart_select_on_at_least);
				}
                break;
            }
            case R.id.default_top_bar_left_btn:
            	getActivity().finish();
            	break;
            case R.id.cars_fragment_qrcode:
            	Intent intent = new Intent(getActivity(), ScannerActivity.class);
            	startActivity(intent);
            	break;
            // Toggles the mode and rebinds cartData without a network call, so the list switches
            // controls at once.
            case R.id.layout_top_right_button: {
            	if (operatorSchema ==  CartOperatorSchema.BROWSE) {
        			setOperatorSchema(CartOperatorSchema.EDIT);
        		} else {
        			setOperatorSchema(CartOperatorSchema.BROWSE);
        		}
            	bindCart(cartData, operatorSchema);
            	break;
			}
            case R.id.layout_not_login_btn_login:
                // Request code 10 is handled by onActivityResult as a plain reload, since only 20
                // triggers checkout; control then reaches the empty default case.
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(loginIntent, 10);
            default:
                break;
        }
    }

    /**
     * When logged out, opens login with request code 20 and "isForSum", and onActivityResult calls
     * checkout again once the user is logged in. When logged in, it totals selected rows by supply
     * type, applies the per-type limits and submits the rows that pass.
     */
    private void checkout() {
    	if (!UserSession.getInstance().isLoggedIn()) {
    		Intent loginintent = new Intent(getActivity(), LoginActivity.class);
    		loginintent.putExtra("isForSum", true);
    		loginintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(loginintent, 20);
    	} else {
                    //区分保税区，跨境（包括海外直邮），卓越母婴的价格
		        BigDecimal bondedPrice = new BigDecimal(0.00);
		        BigDecimal overSeaPrice = new BigDecimal(0.00);
		        BigDecimal zhuoyuePrice = new BigDecimal(0.00);

		        int bondedQty = 0;
		        int zhuoyueQty =0;
		        int overseasQty =0;

		        List<CartSkuDTO> productList = new ArrayList<CartSkuDTO>();

		        // Only rows with getIsSelect() true count toward the totals and the submitted
		        // list.
		        for (int i = 0; i < cartAdapter.getList().size(); i++) {
		            CartSkuDTO product = cartAdapter.getList().get(i).second;
		            if(product.getIsSelect()){
		                if(OrderModel.OrderSupplyType.BondedAreaSend.getTypeId().equals(product.getProductType())){
		                    bondedPrice = bondedPrice.add(product.getPrice().multiply(new BigDecimal(product.getQty().intValue())));
		                    bondedQty += product.getQty();
		                }else if(OrderModel.OrderSupplyType.OverseasDirectMail.getTypeId().equals(product.getProductType())){
		                    overSeaPrice = overSeaPrice.add(product.getSubTotalPrice());
		                    overseasQty += product.getQty();
		                }else if(OrderModel.OrderSupplyType.ZhuoYue.getTypeId().equals(product.getProductType())){
		                    zhuoyuePrice = zhuoyuePrice.add(product.getSubTotalPrice());
		                    zhuoyueQty += product.getQty();
		                }

		                //超卖状态的不能结算
		                if(product.getIsSoldOut() != 0 && (product.getStockQty() > 0 || product.getStockQty() == -1)){
		                    // Only selected rows with isSoldOut not 0 and stock above 0 or
		                    // unlimited (-1) are submitted. If none qualify, the toast below is
		                    // shown instead of submitting.
		                    productList.add(product);
		                }
		            }
		        }

		        //保税区商品限额2000， 卓越母婴限额1000
		        if(bondedPrice.compareTo(new BigDecimal(2000)) > 0 ){
                    ConfirmDialog dialog2 = new ConfirmDialog(getActivity()) {
                        @Override
                        public View getContentView() {
                            return null;
                        }
                    };
                    dialog2.setMessageText(Misc.ToDBC(getString(R.string.single_order_money_limit_2000)), R.color.gray_1);
                    dialog2.hideTitle();
                    dialog2.setMessageGravity(Gravity.LEFT);
                    dialog2.setButtons(R.string.ok,R.color.main_red, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog2.show();
		            return;
		        }
		        
                // The limit applies only when more than one unit is selected: one item at 1500
                // with qty 1 passes, while two units totalling 1200 are blocked.
                if(zhuoyuePrice.compareTo(new BigDecimal(1000)) > 0 && zhuoyueQty >1){
                    ConfirmDialog dialog3 = new ConfirmDialog(getActivity()) {
                        @Override
                        public View getContentView() {
                            return null;
                        }
                    };
                    dialog3.setMessageText(Misc.ToDBC(getString(R.string.single_order_money_limit_1000)), R.color.gray_1);
                    dialog3.hideTitle();
                    dialog3.setMessageGravity(Gravity.LEFT);
                    dialog3.setButtons(R.string.ok,R.color.main_red, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog3.show();
                    return;
               }

		        // 结算
		        if (productList != null && productList.size() > 0) {
		            submitOrder(productList);
		        } else {
		            ToastUtil.showToastShort(getActivity(), R.string.cart_select_on_at_least);
		        }
    	}
	}


    /**
	 * 刷新选择删除的商品状态
	 */
	private void updateDeleteCheckState() {
		// Returns early on a null or empty list without touching allDeleteChecked, so the flag
		// keeps its last value.
		final List<Pair<CartGroupVO, CartSkuDTO>> list = cartAdapter.getList();
		if (list == null || list.isEmpty()) {
			return;
		}

		// Example: three rows with only two flagged give false and the off image; flagging the
		// third gives true and the checked image.
		boolean deleteAllSelected = true;

		for (int i = 0; i < list.size(); i++) {
			Pair<CartGroupVO, CartSkuDTO> pair = list.get(i);
			if (!pair.second.isCheckedToDelete()) {
				deleteAllSelected = false;
				break;
			}
		}

		if (deleteAllSelected) {
			deleteAllCheckImage.setImageResource(R.drawable.agreement);
		} else {
			deleteAllCheckImage.setImageResource(R.drawable.cart_product_select_off);
		}

		allDeleteChecked = deleteAllSelected;
		// Redraw so each row's delete check box matches the flags changed elsewhere.
		cartAdapter.notifyDataSetChanged();
	}


	/**
	 * The total comes from the server's sum price minus any positive transfer price, not from the
	 * rows; for example 350.00 minus 20.00 shows 330.00. The count and the select-all state come
	 * from rows whose sold-out value is nonzero.
	 */
	private void updateSummary(CartDTO cartDTO) {
		BigDecimal amount = new BigDecimal("0.00");
		final List<Pair<CartGroupVO, CartSkuDTO>> list = cartAdapter.getList();
		// With no rows the total is shown as 0.00 and the tax line is hidden; the sum button and
		// select-all image are left as they were.
		if (list == null || list.size() == 0) {
			allAmountText.setText(String.format(getString(R.string.renminbi),
                    amount));
			freeLayout.setVisibility(View.GONE);
        } else {
            if(cartDTO != null && cartDTO.getSumPrice() != null){
                amount = amount.add(cartDTO.getSumPrice());
                if(cartDTO.getTransferPrice()!=null && cartDTO.getTransferPrice().doubleValue()>0){
                amount = amount.subtract(cartDTO.getTransferPrice());
                }
            }

			boolean areAllSelected = true;

			int count = 0;
			for (int i = 0; i < list.size(); i++) {
				Pair<CartGroupVO, CartSkuDTO> pair = list.get(i);
				CartSkuDTO productDTO = pair.second;
				// 非超卖售商品累计
				if (productDTO.getIsSoldOut() != 0) {
					if (productDTO.getIsSelect()) {
						count += list.get(i).second.getQty();
					} else {
						areAllSelected = false;
					}
				}
			}
			// Zero disables checkout; from 100 up the label reads "99+", so quantities 60 and 45
			// give 105 and show "99+".
			if (count <= 0) {
				sumButton.setText(String.format(
                        getString(R.string.cart_sum_button_text), 0));
				sumButton.setEnabled(false);
			} else {
				sumButton.setEnabled(true);
				if (100 <= count) {
					sumButton.setText(String.format(
                            getString(R.string.cart_sum_button_text), "99+"));
				} else {
					sumButton.setText(String.format(
                            getString(R.string.cart_sum_button_text), count));
				}
			}

			if (areAllSelected) {
				allCheckImage.setImageResource(R.drawable.agreement);
			} else {
				allCheckImage.setImageResource(R.drawable.cart_product_select_off);
			}
			allSelected = areAllSelected;
			allAmountText.setText(String.format(
                    getString(R.string.renminbi), amount));
		}
		// Applied in both branches so the amount text gets the same price styling whether the list
		// is empty or not.
		Misc.setPrice(getActivity(), allAmountText, false);
		cartAdapter.notifyDataSetChanged();
	}

	/**
	 * 提交订单
	 *
	 * @param productList
	 *            所选商品
	 */
    protected void submitOrder(final List<CartSkuDTO> productList) {

        // Asks the server for cart info on just the comma-joined submitted SKUs; the trailing
        // argument is passed as null.
        cartModel.loadCartInfo(getActivity(), joinSkuIds(productList), new CarsModel.CartInfoListener() {

            @Override
            public void onCartLoaded(GetCarsListResponse getCarsListResponse) {
                CartDTO cartDTO = getCarsListResponse.getData();
                // No data means the chosen items are no longer available, and a toast says so
                // without navigating.
                if (cartDTO == null) {
                    ToastUtil.showToastShort(getActivity(), getActivity().getResources().getString(R.string.cart_product_outtime));
                } else {
                    // Three outcomes: (true, rows) lists the invalid rows in a dialog, (true, null
                    // or empty) shows the select-at-least-one toast, and (false, null) opens the
                    // order screen.
                    final Pair<Boolean, List<CartSkuDTO>> invalidResult = findInvalidItems(cartDTO);
                    if (invalidResult.first) {
                        if (invalidResult.second == null || invalidResult.second.isEmpty()) {
                            ToastUtil.showToastShort(getActivity(), R.string.cart_select_on_at_least);
                        } else {
                            ConfirmDialog dialog = new ConfirmDialog(getActivity()) {
                                @Override
                                public View getContentView() {
                                    // One row per invalid item showing product and SKU name; the
                                    // divider under the last row is hidden.
                                    LayoutInflater inflater = LayoutInflater.from(getContext());
                                    View rootView = inflater.inflate(R.layout.invalid_product_list,null);

                                    LinearLayout listView = (LinearLayout) rootView.findViewById(R.id.invalid_product_list);
                                    for (int i = 0; i < invalidResult.second.size(); i++) {

                                        CartSkuDTO product = invalidResult.second.get(i);
                                        View itemView = inflater.inflate(R.layout.invalid_product_item, null);
                                        TextView title = ((TextView) itemView.findViewById(R.id.product_name));
                                        title.setText(product.getpName());
                                        TextView subtitle = ((TextView) itemView.findViewById(R.id.product_sku));
                                        subtitle.setText(product.getSkuName());
                                        if (i == invalidResult.second.size() - 1) {
                                            itemView.findViewById(R.id.invalid_product_item_line).setVisibility(View.GONE);
                                        }
                                        listView.addView(itemView);
                                    }

                                    return rootView;
                                }
                            };
                            dialog.setTitleText(R.string.cart_invalid_point_out, R.color.gray_3);

                            dialog.setButtons(R.string.ok,R.color.main_red, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // After acknowledging the invalid items the cart is reloaded,
                                    // which also resets to browse mode.
                                    loadCart(null,null);
                                }
                            });

                            dialog.show();
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), ProductOrderActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // checkout builds productList as an ArrayList, so the Serializable cast
                        // holds for that caller; the returned cart travels under "CartDto".
                        intent.putExtra("productList", (Serializable) productList);
                        intent.putExtra("CartDto", cartDTO);
                        getActivity().startActivity(intent);

                        // 结算事件
                        SymeToModel symeToModel = new SymeToModel(getActivity());
                        // The checkout event is sent right after the order screen starts, not
                        // after an order exists.
                        symeToModel.checkoutCart();
                    }
                }
            }

            @Override
            public void onFailed(ResponseException exception) {
                ToastUtil.showToastShort(getActivity(), exception.getResultMsg());
            }

            @Override
            public void onHttpException(HttpResponseException exception) {
                ToastUtil.showToastShort(getActivity(), exception.getResultMsg());
            }

            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        },null
        );

	}

	/**
	 * A row is invalid when its sold-out value is 0 or its stock is 0. Any invalid row gives
	 * (true, list of them), none gives (false, null), and a null cart or one without groups gives
	 * (true, null), which submitOrder treats as nothing to check out.
	 */
	protected Pair<Boolean, List<CartSkuDTO>> findInvalidItems(CartDTO cartDTO) {

        if (cartDTO != null) {
            if (cartDTO.getCartGroupVOList() != null && cartDTO.getCartGroupVOList().size() != 0) {

                Pair<Boolean, List<CartSkuDTO>> result = null;
                for (CartGroupVO cartGroupVO:cartDTO.getCartGroupVOList()){
                    // Every row of every returned group is checked, not only the rows that were
                    // submitted.
                    for (CartSkuDTO cartSkuDTO:cartGroupVO.getCartSkuDTOList()){

                        //是否超卖/无货
                        if (cartSkuDTO.getIsSoldOut() == 0 || cartSkuDTO.getStockQty() == 0){

                            if(result == null){
                                result = new Pair<Boolean, List<CartSkuDTO>>(true, new ArrayList<CartSkuDTO>());
                            }

                            result.second.add(cartSkuDTO);
                        }
                    }
                }

                if(result == null){
                    result = new Pair<Boolean, List<CartSkuDTO>>(false, null);
                }


                return result;
            }
        }

		return new Pair<Boolean, List<CartSkuDTO>>(true, null);
	}

    /**
     * Appends each SKU id with a trailing comma and then removes the last character: [7, 9]
     * becomes "7,9," and then "7,9". An empty list yields null instead of "".
     */
    public String joinSkuIds(final List<CartSkuDTO> productList) {
        String subSkuIds = "";
        StringBuffer sBuffer = new StringBuffer("");
        for (int i = 0; i < productList.size(); i++) {
            CartSkuDTO data = productList.get(i);
            sBuffer.append(data.getSkuId() + ",");
        }

        if (sBuffer.toString() == null
                || "".equals(sBuffer.toString())
                || sBuffer.toString().length() == 0) {
            subSkuIds = null;
        } else {
            subSkuIds = sBuffer.toString().substring(0,
                    sBuffer.toString().length() - 1);
        }

        return subSkuIds;
    }


    /**
     * Runs for any request code and result code: when logged in, code 20 resumes checkout and any
     * other code reloads the cart; when logged out, only the login overlay is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (UserSession.getInstance().isLoggedIn()){
            notLoginLayout.setVisibility(View.GONE);
            if (20 == requestCode) {//如果是结算则登录完跳转结算页面
    			checkout();
    		} else {
    			loadCart(null,null);//否则刷新数据
    		}
        }else {
            notLoginLayout.setVisibility(View.VISIBLE);
        }
    	super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads the cart for the refresh action; it is registered in onCreate only when the host is
     * MainActivity.
     */
    BroadcastReceiver cartRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && "INTENT_ACTION_refresh_cart".equals(intent.getAction())){
                loadCart(null,null);
            }
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Uses the inner ListView instead of the parameters. It stores the first visible row and the
     * top of child 0, which is negative when that row is partly scrolled off (for example -40), or
     * 0 when there are no children.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        savedFirstVisible = listView.getRefreshableView().getFirstVisiblePosition();
		View v = listView.getRefreshableView().getChildAt(0);
		savedScrollTop = (v == null) ? 0 : v.getTop();
    }
}
