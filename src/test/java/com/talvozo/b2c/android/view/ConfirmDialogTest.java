/*
 * Tests ConfirmDialog through a subclass that logs each build of its content view and through
 * listeners that log the button id they receive. With two buttons, the content must be built once
 * across prepare and show, and the left and right buttons must report negative and positive. The
 * right button must also take the given text colour. With one button, the left button is hidden
 * and the message is shown.
 */
package com.talvozo.b2c.android.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.talvozo.b2c.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    private final List<String> events = new ArrayList<String>();

    /**
     * Builds the dialog on a started Activity so it has a window to show in; each call to
     * getContentView appends "content" to the shared event list.
     */
    private ConfirmDialog dialog() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new ConfirmDialog(activity) {
            @Override
            public View getContentView() {
                events.add("content");
                TextView content = new TextView(activity);
                return content;
            }
        };
    }

    private DialogInterface.OnClickListener record(final String name) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                events.add(name + " " + which);
            }
        };
    }

    @Test
    public void contentIsBuiltOnceAndButtonsReportWhich() {
        ConfirmDialog dialog = dialog();
        // The left button gets a colour argument of 0, and the right gets R.color.selected_text,
        // which the last assertion reads back.
        dialog.setButtons(R.string.cancel, 0, record("left"), R.string.ok, R.color.selected_text, record("right"));
        dialog.prepare();
        dialog.show();
        dialog.findViewById(R.id.confirm_dialog_left_button).performClick();
        dialog.findViewById(R.id.confirm_dialog_right_button).performClick();
        assertEquals("[content, left " + DialogInterface.BUTTON_NEGATIVE + ", right "
                + DialogInterface.BUTTON_POSITIVE + "]", events.toString());
        TextView right = (TextView) dialog.findViewById(R.id.confirm_dialog_right_button);
        assertEquals(dialog.getContext().getResources().getColor(R.color.selected_text), right.getCurrentTextColor());
    }

    @Test
    public void oneButtonHidesTheOther() {
        ConfirmDialog dialog = dialog();
        dialog.setButtons("去购物车", 0, record("only"));
        dialog.setMessageText(R.string.app_guide, 0);
        // There is no prepare call here, so show alone must build the layout that findViewById
        // reads.
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_dialog_left_button).getVisibility());
        assertEquals("去购物车", ((TextView) dialog.findViewById(R.id.confirm_dialog_right_button)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.confirm_dialog_message).getVisibility());
    }
}
