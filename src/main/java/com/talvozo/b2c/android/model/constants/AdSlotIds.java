/*
 * Supplies the fixed set of ad slot identifier strings used elsewhere in the app, as nineteen
 * entries in insertion order.
 */
package com.talvozo.b2c.android.model.constants;

import java.util.ArrayList;
import java.util.List;

public class AdSlotIds {
	public static List<String> getAdSlotIds() {
		// A new ArrayList is built on every call, so a caller that adds or removes entries does
		// not change what later callers receive.
		List<String> slotIds = new ArrayList<>();

		slotIds.add("yigou_ad_main");
		slotIds.add("yigou_temaihui");

		slotIds.add("duomeng_lbjfq");
		slotIds.add("duomeng_gdt_QQfeeds");
		slotIds.add("duomeng_gdt_native");

		slotIds.add("limei_lbjfq");
		slotIds.add("limei_lbjfq1");
		slotIds.add("limei_lbjfq2");

		slotIds.add("mediaV_gfan_yyrm");
		slotIds.add("mediaV_gfan_yytj");
		slotIds.add("mediaV_gfan_jptj");
		slotIds.add("mediaV_android_game");

		slotIds.add("pz_jrtt_xxl_jump");
		slotIds.add("pz_jrtt_xxl_land");

		slotIds.add("pz_jrtt_xqy_jump");
		slotIds.add("pz_jrtt_xqy_land");

		slotIds.add("pz_uc_xxl_jump");
		slotIds.add("pz_uc_xxl_land");

		slotIds.add("pz_pp_1");

		return slotIds;
	}
}
