/*
 * Returns a fixed set of ad placement keys as a new ArrayList on each call, in the order they are
 * added below.
 */
package com.talvozo.b2c.android.model.constants;

import java.util.ArrayList;
import java.util.List;

public class AdPlacementList {

    public static List<String> getAdPlacements() {

        // A new list is built on every call, so a caller that adds or removes entries does not
        // change what later callers receive.
        List<String> list = new ArrayList<>();
        list.add("yigou_ad_main");
        list.add("yigou_temaihui");
        list.add("duomeng_lbjfq");
        list.add("duomeng_gdt_QQfeeds");
        list.add("duomeng_gdt_native");
        list.add("limei_lbjfq");
        list.add("limei_lbjfq1");
        list.add("limei_lbjfq2");
        list.add("mediaV_gfan_yyrm");
        list.add("mediaV_gfan_yytj");
        list.add("mediaV_gfan_jptj");
        list.add("mediaV_android_game");

        return list;
    }
}
