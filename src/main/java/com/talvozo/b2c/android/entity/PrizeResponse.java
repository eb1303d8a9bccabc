/*
 * Extends StatusInfo with a list of PrizeRecordDto entries and declares Serializable itself; the
 * list is kept as passed, null included.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 签到详情
 */

public class PrizeResponse extends StatusInfo implements Serializable {

    private List<PrizeRecordDto> data;

    public List<PrizeRecordDto> getData() {
        return data;
    }

    public void setData(List<PrizeRecordDto> data) {
        this.data = data;
    }
}
