/*
 * Tests EditProductNumberDialog through a subclass that collects every confirmed number. Plus and
 * minus keep the shown number between 1 and the maximum. OK confirms the typed number, and empty
 * text is confirmed as 1.
 */
package com.talvozo.b2c.android.view.product;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.talvozo.b2c.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditProductNumberDialogTest {

    private final List<Integer> confirmed = new ArrayList<Integer>();

    /**
     * The dialog is shown before it is returned, so its layout exists and findViewById can find
     * the buttons and the input.
     */
    private EditProductNumberDialog dialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditProductNumberDialog dialog = new EditProductNumberDialog(activity) {
            @Override
            public void onNumberConfirmed(int number) {
                confirmed.add(number);
            }
        };
        dialog.show();
        return dialog;
    }

    private String shown(EditProductNumberDialog dialog) {
        return ((EditText) dialog.findViewById(R.id.edit_number_input)).getText().toString();
    }

    @Test
    public void plusStopsAtTheMaximumAndMinusAtOne() {
        EditProductNumberDialog dialog = dialog();
        dialog.setMaxNumber(3);
        dialog.setNumber(2);
        dialog.findViewById(R.id.edit_number_add).performClick();
        // From 2 with maximum 3, the first plus reaches 3 and the second leaves it there.
        dialog.findViewById(R.id.edit_number_add).performClick();
        assertEquals("3", shown(dialog));
        dialog.setNumber(2);
        dialog.findViewById(R.id.edit_number_reduce).performClick();
        dialog.findViewById(R.id.edit_number_reduce).performClick();
        assertEquals("1", shown(dialog));
    }

    @Test
    public void okConfirmsTheTypedNumberAndEmptyAsOne() {
        EditProductNumberDialog dialog = dialog();
        dialog.setMaxNumber(3);
        // setNumber does not clamp to the maximum of 3, so the input holds 12000 when OK is
        // pressed.
        dialog.setNumber(12000);
        dialog.findViewById(R.id.edit_number_ok).performClick();
        ((EditText) dialog.findViewById(R.id.edit_number_input)).setText("");
        dialog.findViewById(R.id.edit_number_ok).performClick();
        // Cancel adds nothing to confirmed, so the list holds only the two OK presses.
        dialog.findViewById(R.id.edit_number_cancel).performClick();
        // The caller checks the upper bound itself, so 12000 goes through unchanged.
        assertEquals("[12000, 1]", confirmed.toString());
    }
}
