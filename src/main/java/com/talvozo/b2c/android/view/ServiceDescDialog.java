/*
 * A bottom popup that lists three services. The constructor picks the three from the supply type
 * id, inflates one row per service into the list and wires the close button to dismiss. show makes
 * parentLayout visible before showing the popup at the bottom of the Activity window, and dismiss
 * hides parentLayout again, so the backdrop follows the popup.
 */
package com.talvozo.b2c.android.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.model.OrderModel;

/**
 * 服务说明，从底部弹出，列出商品详情页上那三项服务的名称和说明。
 * 三项按供货方式选：国内发货为正品、包邮、退换；保税区发货为正品、包邮、闪电发货；其他为正品、产地直供、无忧售后。
 */
public class ServiceDescDialog extends PopupWindow {
    private Activity activity;
    private LinearLayout parentLayout;
    private View popupView;

    public ServiceDescDialog(Activity activity, LinearLayout parentLayout, String supply) {
        super();
        this.activity = activity;
        this.parentLayout = parentLayout;
        // Being focusable and outside-touchable, with a non-null transparent background, lets an
        // outside tap or the back key close the popup. That path goes through the overridden
        // dismiss, so the backdrop is hidden too.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.win_ani_top_bottom);
        // The view is inflated with no parent because the popup window, not a view tree, holds it.
        popupView = LayoutInflater.from(activity).inflate(R.layout.service_desc_pw, null);
        this.setContentView(popupView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        OrderModel.BasicServiceDesc[] services;
        // Calling equals on the constant's id means a null supply just compares false and falls to
        // the last set of services.
        if (OrderModel.OrderSupplyType.InternalSend.getTypeId().equals(supply)) {
            services = new OrderModel.BasicServiceDesc[]{OrderModel.BasicServiceDesc.QualityProduct,
                    OrderModel.BasicServiceDesc.FreeShipping, OrderModel.BasicServiceDesc.ReturnProduct};
        } else if (OrderModel.OrderSupplyType.BondedAreaSend.getTypeId().equals(supply)) {
            services = new OrderModel.BasicServiceDesc[]{OrderModel.BasicServiceDesc.QualityProduct,
                    OrderModel.BasicServiceDesc.FreeShipping, OrderModel.BasicServiceDesc.LightningDelivery};
        } else {
            services = new OrderModel.BasicServiceDesc[]{OrderModel.BasicServiceDesc.QualityProduct,
                    OrderModel.BasicServiceDesc.ProductArea, OrderModel.BasicServiceDesc.CustomerService};
        }
        LinearLayout listLayout = (LinearLayout) popupView.findViewById(R.id.service_desc_list);
        for (OrderModel.BasicServiceDesc service : services) {
            // Passing listLayout as the parent with attach set to false applies the row's layout
            // params from XML, and addView then attaches the row.
            View item = LayoutInflater.from(activity).inflate(R.layout.service_desc_item, listLayout, false);
            ((TextView) item.findViewById(R.id.service_desc_name)).setText(service.getServiceName());
            ((TextView) item.findViewById(R.id.service_desc_content)).setText(service.getServiceDesc());
            listLayout.addView(item);
        }
        popupView.findViewById(R.id.service_desc_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        parentLayout.setVisibility(View.VISIBLE);
        this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        parentLayout.setVisibility(View.GONE);
    }
}
