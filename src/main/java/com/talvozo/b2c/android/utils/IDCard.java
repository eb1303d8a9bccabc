/*
 * Checks mainland ID numbers in one pass. The shape picks the 18- or 15-digit form and yields the
 * birth date, then the prefix and the date are checked, and an 18-digit number must also match its
 * check character.
 */
package com.talvozo.b2c.android.utils;

import java.util.Calendar;

/**
 * 身份证号码校验：18 位号码（末位为校验码，可为 X）或 15 位旧号码。
 * 两者都检查省级行政区代码和出生日期，18 位还检查校验码。
 */
public class IDCard {

    /**
     * The leading and trailing commas let contains(",xx,") match only one whole entry, never
     * digits spanning two neighbours.
     */
    private static final String PROVINCE_CODES =
            ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final String CHECK_CODES = "10X98765432";

    public boolean verify(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Upper-cased so that a lower-case x as the last character is accepted.
        String id = idCard.trim().toUpperCase();
        String birthday;
        if (id.matches("\\d{17}[0-9X]")) {
            birthday = id.substring(6, 14);
        } else if (id.matches("\\d{15}")) {
            // The 15-digit form stores yyMMdd, so "19" is added and only 19xx years are possible.
            birthday = "19" + id.substring(6, 12);
        } else {
            return false;
        }
        if (!PROVINCE_CODES.contains("," + id.substring(0, 2) + ",") || !isBirthday(birthday)) {
            return false;
        }
        if (id.length() == 18) {
            int sum = 0;
            // Each of the first 17 digits is multiplied by its weight; the sum mod 11 indexes
            // CHECK_CODES, so a remainder of 2 requires 'X'.
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
        }
        return true;
    }

    /**
     * yyyyMMdd 是否为 1900 年至今的真实日期
     */
    private boolean isBirthday(String date) {
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(4, 6));
        int day = Integer.parseInt(date.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Cleared and set to the first of the month so that getActualMaximum gives the month's
        // length: 29 for February 2000 and 28 for February 1900, so "19000229" fails.
        calendar.set(year, month - 1, 1);
        if (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // The cleared time is midnight, so today passes and any later date fails.
        return !calendar.after(Calendar.getInstance());
    }
}
