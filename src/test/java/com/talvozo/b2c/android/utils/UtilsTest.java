/*
 * Covers three helpers: TimeUtil splitting a birthday into a zero-padded year, month and day,
 * Misc.scale formatting a number to a fixed count of decimals, and ActionTool building a signed
 * request URL.
 */
package com.talvozo.b2c.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Map;

public class UtilsTest {

    @Test
    public void birthdayIsReadFromBothDateFormsAndAHintGivesToday() {
        assertArrayEquals(new String[] { "1990", "05", "12" }, TimeUtil.birthdayToDate("1990-05-12"));
        assertArrayEquals(new String[] { "1990", "05", "12" }, TimeUtil.birthdayToDate("1990年05月12日"));
        // Text in neither date form falls back to today's date, so only the current year is
        // asserted.
        String[] hint = TimeUtil.birthdayToDate("请选择生日");
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), hint[0]);
        assertEquals("05", TimeUtil.formatInt(5));
    }

    @Test
    public void pricesRoundHalfUpToTwoPlaces() {
        assertEquals("0.00", Misc.scale(0.0F, 2));
        assertEquals("2.50", Misc.scale(2.5, 2));
        // The double 1.005 is stored just below 1.005, so expecting 1.01 rules out a half-up
        // rounding of the exact binary value, which would give 1.00.
        assertEquals("1.01", Misc.scale(1.005, 2));
    }

    @Test
    public void signedUrlCarriesKeyVersionAndSignAndEncodesValues() {
        Map<String, String> params = ActionTool.getActionSignParams("method", "order.list", "status", "[21,31]",
                "sessionId", null);
        String url = ActionTool.getActionUrl("http://h/router", params, "content", "好 评");
        assertTrue(url.startsWith("http://h/router?appKey=YOUR_APP_KEY&v=1.0&method=order.list&status=%5B21%2C31%5D&sign="));
        // The extra value is percent-encoded as UTF-8, with the space written as a plus sign.
        assertTrue(url.endsWith("&content=%E5%A5%BD+%E8%AF%84"));
        assertFalse(url.contains("sessionId"));
        assertEquals(40, params.get("sign").length());
    }
}
