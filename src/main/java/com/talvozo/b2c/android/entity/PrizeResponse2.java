/*
 * Extends StatusInfo with a single PrizeRecordDto in data, unlike PrizeResponse's list, and
 * declares Serializable itself.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

import java.io.Serializable;

/**
 * 签到详情
 */

public class PrizeResponse2 extends StatusInfo implements Serializable {

    private PrizeRecordDto data;

    public PrizeRecordDto getData() {
        return data;
    }

    public void setData(PrizeRecordDto data) {
        this.data = data;
    }
}
