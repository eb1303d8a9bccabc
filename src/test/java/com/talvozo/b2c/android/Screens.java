/*
 * Drives Robolectric screens as a user does: opening, clicking, waiting out loading and confirm
 * dialogs, and finding views or list rows by their shown text. Waits go through
 * LocalShopServer.await, which pumps the main looper, so request callbacks posted by background
 * threads get delivered. The view searches walk the tree depth-first in child order and return the
 * first exact text match. started and next read the intent a screen launched and check that the
 * manifest resolves it.
 */
package com.talvozo.b2c.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Driving a screen as a user does: open it, click, wait while its loading dialog shows, answer
 * the dialog on top, read a text, find a view or a row by its text, see the screen it started.
 */
public final class Screens {

    /**
     * Static helpers only; never instantiated.
     */
    private Screens() {
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the screen through create, start, resume and visible, as launching it does.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits while a LoadingDialog (a dialog with R.id.loading_image) shows. */
    public static void awaitLoaded() throws InterruptedException {
        LocalShopServer.await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only a dialog that is still showing and has the loading image blocks, so dialogs
                // already dismissed do not.
                if (dialog.isShowing() && dialog.findViewById(R.id.loading_image) != null) {
                    return false;
                }
            }
            return true;
        });
    }

    public static void click(View view) throws InterruptedException {
        view.performClick();
        // The click may start a request whose loading dialog shows; waiting here returns only once
        // it has gone.
        awaitLoaded();
    }

    /** Waits for a ConfirmDialog to show and answers it. */
    public static Dialog awaitConfirmDialog() throws InterruptedException {
        // Three checks, so neither an older dismissed dialog nor a loading dialog on top counts.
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
        // MeasureSpec 0 is UNSPECIFIED. Laying out at 720 by 4000 gives the list room to create
        // rows as children.
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        // Child index converts from adapter position; for example, position 2 with one header and
        // first visible 0 gives child 3. The result is null if the row was not laid out.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The number of rows of the list, its header and footer rows not counted. */
    public static int rowCount(ListView list) {
        // A list with headers wraps its adapter, so the count includes them: 12 with one header
        // and one footer gives 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A view under root whose text is text, or null. */
    public static View find(View root, String text) {
        // Matches the whole text exactly; a partial match is not found.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the text views under root, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Buttons and other TextView subclasses count too.
        if (root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Clicks the view under root that shows text, or the nearest of its parents that takes clicks. */
    public static void click(View root, String text) {
        View view = find(root, text);
        // A label inside a clickable row passes the click up to the row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Picks the row of a list or grid that shows text. */
    public static void pick(AdapterView<?> view, String text) {
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Builds each row afresh with no recycled view, only to search its texts.
            if (find(view.getAdapter().getView(i, null, view), text) != null) {
                // Clicks by adapter position, with no row view and id 0.
                view.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * The screen the activity started last, once it has started one (some start after a request),
     * checked to resolve through the manifest.
     */
    public static Intent started(Activity from) throws InterruptedException {
        // peek leaves the intent in place, so the wait does not consume it.
        LocalShopServer.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        // get consumes the intent, so a second call waits for the next screen started.
        Intent next = shadowOf(from).getNextStartedActivity();
        // resolveActivity is null for an activity not declared in the manifest; the message names
        // its component.
        assertNotNull(next.getComponent() + " is not in the manifest", from.getPackageManager().resolveActivity(next, 0));
        return next;
    }

    /** The screen the activity started last, checked to be the expected one. */
    public static Intent next(Activity from, Class<?> expected) throws InterruptedException {
        Intent next = started(from);
        // Compares fully qualified class names.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The page at url, fetched as a WebView would (Robolectric's WebView fetches nothing). */
    public static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status but 200 fails, with the url as the message.
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // Reads the whole body and decodes it as UTF-8 regardless of the reply's headers.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
