/*
 * Reply of the review list request: the status fields inherited from StatusInfo plus a
 * ProductCommentsInfo payload in data.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

/**
 * 商品评价列表的应答
 */
public class ProductCommentsResponse extends StatusInfo {

    private ProductCommentsInfo data;

    public ProductCommentsInfo getData() {
        return data;
    }

    public void setData(ProductCommentsInfo data) {
        this.data = data;
    }
}
