/*
 * Collects a cancellation reason for the order id passed in the intent and submits it. Tapping the
 * reason row opens a wheel popup over transLayout. Confirming it copies the chosen entry of
 * order_cancel_reason into reasonView and remembers its index, and the detail box updates a
 * character counter as the user types. Submit refuses an empty reason; otherwise it calls
 * OrderModel.cancelPayment and, on success, broadcasts refresh requests for the ALL and
 * UN_RECEIVED order lists before finishing.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.MyEditTextFount;
import com.talvozo.b2c.android.view.MyTextViewFont;
import com.talvozo.b2c.android.view.ConfirmPopupWindow;
import com.talvozo.b2c.android.view.widget.WheelView;
import com.talvozo.b2c.android.view.widget.adapter.ArrayWheelAdapter;

public class CancelOrderActivity extends BaseActivity implements View.OnClickListener {

    private WheelView reasonWheel;  //滚轮
    private String[] reasons; //取消原因
    /**
     * The index in reasons confirmed last; it restores the wheel position on the next opening, and
     * reasonView stays empty until the first confirm.
     */
    private int selectedReason = 0;  //选中原因索引
    private MyTextViewFont reasonView; //取消原因
    private MyTextViewFont countView; //字数统计
    private MyEditTextFount detailsEdit; //详情补充
    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(true);
        setTitleResId(R.string.cancel_order);
        reasons = getResources().getStringArray(R.array.order_cancel_reason);
        // Replaces the empty default with the extra; the value is null if the intent has no
        // orderId.
        orderId = getIntent().getStringExtra("orderId");
        initView();
    }

    /**
     * 视图初始化
     */
    private void initView() {
        RelativeLayout reasonLayout = (RelativeLayout)findViewById(R.id.cancel_order_reason_layout);
        reasonLayout.setOnClickListener(this);
        reasonView = (MyTextViewFont)findViewById(R.id.cancel_order_reason);
        detailsEdit = (MyEditTextFount)findViewById(R.id.cancel_order_details_reason);
        // The watcher is registered before countView is assigned, which works because
        // onTextChanged fires only on later edits, after initView has finished.
        detailsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 12 typed characters show 12/50; the 50 is display text here and is
                // not enforced by this code.
                countView.setText(s.length()+"/50");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        countView = (MyTextViewFont)findViewById(R.id.cancel_order_details_reason_count);
        MyTextViewFont submit = (MyTextViewFont)findViewById(R.id.cancel_order_submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_order_reason_layout:
                showReasonDialog();
                break;
            case R.id.cancel_order_submit:
                // The text is trimmed first, so a reason made only of spaces counts as empty;
                // reasonView is only filled by confirming the wheel.
                if (TextUtils.isEmpty(reasonView.getText().toString().trim())) {
                    ToastUtil.showToastShort(this,R.string.cancel_order_reason_empty);
                    return;
                }
                OrderModel orderMode = new OrderModel();
                orderMode.cancelPayment(orderId, reasonView.getText().toString().trim(), detailsEdit.getText().toString().trim(), new OrderModel.CancelCallback() {
                    @Override
                    public void onRequestStart() {

                    }

                    @Override
                    public void onCancelSuccess(StatusInfo info) {
                        ToastUtil.showToastShort(CancelOrderActivity.this,R.string.cancel_order_success);
                        // Two broadcasts with the same action but different order_status values
                        // are sent, so both the all-orders list and the unreceived list are told
                        // to refresh.
                        Intent intent = new Intent("action_refresh_order_list");
                        intent.putExtra("order_status", OrderModel.OrderStatus.ALL);
                        CancelOrderActivity.this.sendBroadcast(intent);
                        intent = new Intent("action_refresh_order_list");
                        intent.putExtra("order_status", OrderModel.OrderStatus.UN_RECEIVED);
                        CancelOrderActivity.this.sendBroadcast(intent);
                        finish();
                    }

                    @Override
                    public void onCancelError(ResponseException ex) {
                        ToastUtil.showToastShort(CancelOrderActivity.this,R.string.cancel_order_lose);
                    }

                    @Override
                    public void onRequestFinish() {

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 取消订单原因对话框
     */
    private void showReasonDialog() {
        // reasonWheel is assigned inside createContentView, so the confirm listener and the
        // setCurrentItem call below depend on the popup having built its content.
        ConfirmPopupWindow pop=new ConfirmPopupWindow(this,transLayout) {
            @Override
            public View createContentView() {
                View view = LayoutInflater.from(context).inflate(R.layout.account_wheel_layout, null);
                reasonWheel = (WheelView) view.findViewById(R.id.account_wheel_view);
                reasonWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, reasons));
                return view;
            }
        };
        pop.show();
        pop.setConfirmListener(new ConfirmPopupWindow.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Reads the wheel at confirm time, so turning the wheel and then dismissing the
                // popup changes neither the text nor selectedReason.
                reasonView.setText(reasons[reasonWheel.getCurrentItem()]);
                selectedReason = reasonWheel.getCurrentItem();
            }
        });
        // Moves the wheel to the previously confirmed reason so that reopening it shows the last
        // choice.
        reasonWheel.setCurrentItem(selectedReason);
    }
}
