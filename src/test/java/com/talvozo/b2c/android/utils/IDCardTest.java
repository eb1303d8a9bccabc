/*
 * Exercises IDCard.verify on both card lengths. An eighteen-digit number must end in its matching
 * check character, in either letter case. Numbers of both lengths must carry a known area code and
 * a birth date that exists and is not in the future.
 */
package com.talvozo.b2c.android.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IDCardTest {

    private final IDCard card = new IDCard();

    @Test
    public void eighteenDigitsNeedTheRightCheckCode() {
        assertTrue(card.verify("11010519491231002X"));
        assertTrue(card.verify("11010519491231002x"));
        assertFalse(card.verify("110105194912310021"));
    }

    @Test
    public void areaAndBirthDateMustBeReal() {
        // Check codes are right for each; only the area or the date is wrong.
        assertFalse(card.verify("991234200001010018"));
        // The date 19000229 fails because 1900 is not a leap year, while 20000229 below passes
        // because 2000 is one.
        assertFalse(card.verify("110105190002290017"));
        assertFalse(card.verify("110105299901010014"));
        assertTrue(card.verify("110105200002290013"));
    }

    @Test
    public void fifteenDigitCardsHaveNoCheckCode() {
        assertTrue(card.verify("130503670401001"));
        assertFalse(card.verify("130503671301001"));
        assertFalse(card.verify("13050367040100"));
    }
}
