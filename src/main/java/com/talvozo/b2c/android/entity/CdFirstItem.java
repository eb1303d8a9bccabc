/*
 * Holds one first-level entry: a CdInfo, an expand flag and the list of CdSecondItem entries under
 * it. The flag defaults to false and changes only through setIsExpand. The list is stored by
 * reference with no copy, so later changes a caller makes to that list show through
 * getCdSecondItemList.
 */
package com.talvozo.b2c.android.entity;

import java.util.List;

public class CdFirstItem {
    private CdInfo cdInfo;
    private boolean isExpand;
    private List<CdSecondItem> cdSecondItemList;

    public CdInfo getCdInfo() {
        return cdInfo;
    }

    public void setCdInfo(CdInfo cdInfo) {
        this.cdInfo = cdInfo;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setIsExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public List<CdSecondItem> getCdSecondItemList() {
        return cdSecondItemList;
    }

    public void setCdSecondItemList(List<CdSecondItem> cdSecondItemList) {
        this.cdSecondItemList = cdSecondItemList;
    }

    /**
     * Appends the whole child list, so the text grows with each CdSecondItem's own toString.
     */
    @Override
    public String toString() {
        return "CdFirstItem{" +
                "cdInfo=" + cdInfo +
                ", isExpand=" + isExpand +
                ", cdSecondItemList=" + cdSecondItemList +
                '}';
    }
}
