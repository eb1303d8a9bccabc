/*
 * Tests the MyEditText quantity stepper. Its add and reduce buttons move the number by one within
 * 1 and the maximum, and each step is reported with the old number, the new number and the view's
 * tag. An add press at the maximum is reported as exceeded. Typed text is reported as a change,
 * but setNums is not.
 */
package com.talvozo.b2c.android.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.talvozo.b2c.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyEditTextTest {

    private final List<String> calls = new ArrayList<String>();

    /**
     * Every stepper gets the tag "sku" and a listener that writes each callback into calls, so a
     * test can compare the whole sequence as one string.
     */
    private MyEditText stepper() {
        MyEditText stepper = new MyEditText(RuntimeEnvironment.getApplication());
        stepper.setTag("sku");
        stepper.setOnAddReduceClickListener(new MyEditText.OnAddReduceClickListener() {
            public void onNumberAdded(View view, int oldNum, int newNum, Object tag) {
                calls.add("add " + oldNum + ">" + newNum + " " + tag);
            }

            public void onNumberReduced(View view, int oldNum, int newNum, Object tag) {
                calls.add("reduce " + oldNum + ">" + newNum + " " + tag);
            }

            public void onNumberExceeded(View view, int maxNumber) {
                calls.add("exceeded " + maxNumber);
            }

            public void onNumberChanged(int nums, int maxNumber, Object tag) {
                calls.add("changed " + nums + " " + tag);
            }
        });
        return stepper;
    }

    @Test
    public void stepsStayBetweenOneAndTheMaximum() {
        MyEditText stepper = stepper();
        stepper.setMaxNumber(2);
        stepper.setNums(1);
        // With maximum 2, starting from 1: add gives 1>2, a second add is refused as exceeded,
        // reduce gives 2>1, and reduce at 1 reports nothing and leaves 1.
        stepper.findViewById(R.id.my_edit_text_add).performClick();
        stepper.findViewById(R.id.my_edit_text_add).performClick();
        stepper.findViewById(R.id.my_edit_text_reduce).performClick();
        stepper.findViewById(R.id.my_edit_text_reduce).performClick();
        assertEquals("[add 1>2 sku, exceeded 2, reduce 2>1 sku]", calls.toString());
        assertEquals(1, stepper.getNums());
    }

    @Test
    public void onlyTypedNumbersAreReportedAsChanges() {
        MyEditText stepper = stepper();
        // setNums fires no callback, so the only entry comes from the typed 12.
        stepper.setNums(5);
        ((EditText) stepper.findViewById(R.id.my_edit_text_num)).setText("12");
        assertEquals("[changed 12 sku]", calls.toString());
        assertEquals(12, stepper.getNums());
        // A negative maximum (stock -1) puts no limit on adding.
        stepper.findViewById(R.id.my_edit_text_add).performClick();
        assertEquals(13, stepper.getNums());
    }
}
