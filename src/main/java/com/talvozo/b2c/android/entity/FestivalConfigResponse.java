/*
 * Extends StatusInfo with one FestivalConfig payload in data, which is null until setData runs.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

public class FestivalConfigResponse extends StatusInfo {
    private FestivalConfig data;

    public FestivalConfig getData() {
        return data;
    }

    public void setData(FestivalConfig data) {
        this.data = data;
    }
}
