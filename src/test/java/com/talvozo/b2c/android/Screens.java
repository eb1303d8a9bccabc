package com.talvozo.b2c.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Driving a screen as a user does: open it, click, wait while its loading dialog shows, answer
 * the dialog on top, read a text.
 */
public final class Screens {

    private Screens() {
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits while a LoadingDialog (a dialog with R.id.loading_image) shows. */
    public static void awaitLoaded() throws InterruptedException {
        LocalShopServer.await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.loading_image) != null) {
                    return false;
                }
            }
            return true;
        });
    }

    public static void click(View view) throws InterruptedException {
        view.performClick();
        awaitLoaded();
    }

    /** Waits for a ConfirmDialog to show and answers it. */
    public static Dialog awaitConfirmDialog() throws InterruptedException {
        LocalShopServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_message) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the right-hand (confirming) button of the ConfirmDialog on top. */
    public static void confirm() throws InterruptedException {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_right_button));
    }

    /** The row view at a position of the list (headers not counted), laid out as on a screen. */
    public static View row(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }
}
