/*
 * Checks that IndexComparator orders brand items by sort letter: "@" first, "#" last, letters
 * alphabetically between, and equal letters kept together. PinyinHelper must turn Chinese text
 * into lowercase pinyin with no separators and leave Latin letters and digits as given.
 */
package com.talvozo.b2c.android.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IndexComparatorTest {

    private static BrandItem brand(String letter) {
        BrandItem item = new BrandItem();
        item.setSortLetters(letter);
        return item;
    }

    @Test
    public void atSortsFirstAndHashLast() {
        List<BrandItem> brands = new ArrayList<BrandItem>();
        for (String letter : new String[]{"#", "N", "@", "A", "#", "@", "Z"}) {
            brands.add(brand(letter));
        }
        Collections.sort(brands, new IndexComparator());
        StringBuilder order = new StringBuilder();
        for (BrandItem item : brands) {
            order.append(item.getSortLetters());
        }
        assertEquals("@@ANZ##", order.toString());
    }

    @Test
    public void pinyinGivesTheSortLetterOfChineseNames() {
        PinyinHelper helper = PinyinHelper.getInstance();
        assertEquals("naike", helper.getPinyin("耐克"));
        assertEquals("Apple", helper.getPinyin("Apple"));
        // "Apple" keeps its capital A, so the helper must not lower-case text that is not Chinese.
        assertEquals("3m", helper.getPinyin("3m"));
    }
}
