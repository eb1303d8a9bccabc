/*
 * Verifies that the invoice-type list adapter builds the row for a given position with a text view
 * that shows that array entry in the bundled DejaVu Sans font.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.talvozo.b2c.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InvoiceDownAdapterTest {

    @Test
    public void rowsShowTheirTextInTheAppFont() {
        InvoiceDownAdapter adapter = new InvoiceDownAdapter(RuntimeEnvironment.getApplication(), new String[]{"个人", "单位"});
        // Position 1 is requested with no recycled view and no parent, so the adapter must inflate
        // a fresh row by itself.
        TextView row = (TextView) adapter.getView(1, null, null).findViewById(R.id.invoice_down_item_tv);
        assertEquals("单位", row.getText().toString());
        assertEquals("fonts/DejaVuSans.ttf", shadowOf(row.getTypeface()).getFontDescription().getFamilyName());
    }
}
