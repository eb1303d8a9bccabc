/*
 * Lists the cart SKUs passed in the launching intent under sku_list and shows their total quantity
 * as the title bar's right text.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.CartSkuDTO;
import com.talvozo.b2c.android.presenter.fragment.main.tab.adapter.CartSkuAdapter;

import java.util.ArrayList;
import java.util.List;

public class BuyGoodsListActivity extends BaseActivity {

    private ListView listView; //商品列表
    private CartSkuAdapter adapter;
    private List<CartSkuDTO> skuList;
    private int totalQty = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(true);
        setTitleResId(R.string.string_buy_good_list);
        Intent intent = getIntent();
        if (intent != null) {
            skuList = (List<CartSkuDTO>) intent.getSerializableExtra("sku_list");
            // Sums every SKU's qty; for example, quantities 2 and 3 show total_hint, 5 and piece
            // joined by spaces.
            for(int i = 0;  i < skuList.size(); i++) {
                totalQty += skuList.get(i).getQty().intValue();
            }
        } else {
            skuList = new ArrayList<>();
        }
        setRightText(getResources().getString(R.string.total_hint)+" " + totalQty + " " + getResources().getString(R.string.piece));
        // The list view comes from the layout that BaseActivity inflates by class name, so
        // super.onCreate must run before this lookup.
        listView = (ListView)findViewById(R.id.listview_buy_goods_list);
        adapter = new CartSkuAdapter(this,skuList,listView);
        listView.setAdapter(adapter);
    }
}
