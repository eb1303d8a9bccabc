/*
 * Extends StatusInfo with a list of GasShipDto payloads; the list is stored and returned as given,
 * null included.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

import java.util.List;

/**
 * 燃气订单详情结果
 */
public class GasResInfo extends StatusInfo {

    private List<GasShipDto> data;

    public List<GasShipDto> getData() {
        return data;
    }

    public void setData(List<GasShipDto> data) {
        this.data = data;
    }
}
