/*
 * Converts text to pinyin for sorting. A lazily created singleton holds one pinyin4j output
 * format, set to lowercase without tones. getPinyin walks the text one char at a time and swaps
 * each char that has readings for its first reading.
 */
package com.talvozo.b2c.android.view;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（品牌列表的排序字母用）：每个汉字换成它的第一个读音（小写、无声调），其他字符原样保留
 */
public class PinyinHelper {

    private static PinyinHelper instance;

    private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public String getPinyin(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // This call gives null for chars that have no pinyin, such as letters, digits and
                // punctuation, and a format exception also leaves readings null. Such chars fall
                // through and are appended unchanged, so a Han char followed by 'A' yields its
                // first reading and then 'A'.
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (readings != null && readings.length > 0) {
                builder.append(readings[0]);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
