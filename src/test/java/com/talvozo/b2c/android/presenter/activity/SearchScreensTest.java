/*
 * Drives SearchActivity and ProductSearchActivity under Robolectric against the LocalShopServer
 * rule. The tests check which product list each search opens and how the search history stored in
 * shared preferences changes. Each test builds a fresh screen and waits with LocalShopServer.await
 * for content the server sends (hot words, suggestions, recommendations), then acts through the
 * Screens helpers. searched() checks that each search started ProductSortActivity and reads its
 * keyword. history() returns the raw stored string, so the assertions depend on its format:
 * entries oldest first, each followed by a comma.
 */
package com.talvozo.b2c.android.presenter.activity;

import static com.talvozo.b2c.android.Screens.click;
import static com.talvozo.b2c.android.Screens.find;
import static com.talvozo.b2c.android.Screens.pick;
import static com.talvozo.b2c.android.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The search screens against the shop server: hot words, history, suggestions and recommended
 * products on SearchActivity, and the keyword box of ProductSearchActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    /**
     * Hot words, suggestions and recommended products come from this server after the screen is
     * built, so the tests wait for them before clicking.
     */
    @Rule
    public final LocalShopServer server = new LocalShopServer();

    /**
     * The empty default makes a never-written history read as an empty string, which is what the
     * cleared-history test expects after confirming.
     */
    private static String history() {
        return SharedPreferencesUtil.getSharedPreferences("history_search", "history", "");
    }

    /** The keyword of the product list the screen opened next, or null. */
    private static String searched(Activity screen) {
        // Robolectric takes the intent off its queue here, so each call sees only the searches
        // made since the last call, and null once none are left.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        // A started screen other than the product list fails the test here instead of returning a
        // keyword.
        assertEquals(ProductSortActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("keyword");
    }

    @Test
    public void aHotWordOrAHistoryEntrySearchesAndGoesToTheTopOfTheHistory() throws Exception {
        SharedPreferencesUtil.setSharedPreferences("history_search", "history", "啤酒,面霜,");
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View hot = screen.findViewById(R.id.search_container);
        // The hot words arrive from the server after setup, so clicking before this wait would
        // find no such word.
        LocalShopServer.await(() -> find(hot, "纸尿裤") != null);

        click(hot, "纸尿裤");
        assertEquals("纸尿裤", searched(screen));
        // The searched word is appended at the end of the stored string: "啤酒,面霜," becomes
        // "啤酒,面霜,纸尿裤,".
        assertEquals("啤酒,面霜,纸尿裤,", history());

        // The newest entry shows first; the history shown is the one read when the screen opened.
        View shown = screen.findViewById(R.id.search_container_history);
        // The stored order is reversed for display. The new "纸尿裤" is missing because the list was
        // built when the screen opened.
        assertEquals(List.of("面霜", "啤酒"), texts(shown.findViewById(R.id.hot_corners_tips_view)));
        click(shown, "啤酒");
        assertEquals("啤酒", searched(screen));
        // A word already in the history moves rather than repeats: "啤酒,面霜,纸尿裤," drops "啤酒" and
        // re-appends it, giving "面霜,纸尿裤,啤酒,".
        assertEquals("面霜,纸尿裤,啤酒,", history());
    }

    @Test
    public void aSuggestionOrTheTypedWordSearchesAndNothingTypedOnlyHints() throws Exception {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = (EditText) screen.findViewById(R.id.search_input);
        input.setText("面霜");
        AdapterView<?> suggestions = (AdapterView<?>) screen.findViewById(R.id.searching_list);
        // The suggestion list gets its adapter only after the server answers for the typed text.
        LocalShopServer.await(() -> suggestions.getAdapter() != null);
        pick(suggestions, "雪颜滋润面霜 60ml");
        assertEquals("雪颜滋润面霜 60ml", searched(screen));

        // Input of spaces only counts as nothing typed: no list opens and a hint toast shows.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(searched(screen));
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        // Surrounding spaces are trimmed both from the keyword sent and from the stored entry.
        input.setText(" 啤酒 ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("啤酒", searched(screen));
        // The picked suggestion and the typed word are both stored, in the order they were
        // searched.
        assertEquals("雪颜滋润面霜 60ml,啤酒,", history());
        screen.findViewById(R.id.search_cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRecommendedProductOpensAndTheHistoryClearsOnConfirm() throws Exception {
        SharedPreferencesUtil.setSharedPreferences("history_search", "history", "啤酒,");
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AdapterView<?> recommended = (AdapterView<?>) screen.findViewById(R.id.recommend_product_gv);
        LocalShopServer.await(() -> recommended.getAdapter() != null);
        // Position 1 is the second recommended product. Its id 2004 comes from the server's data.
        recommended.performItemClick(null, 1, 0);
        Intent product = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("2004", product.getStringExtra("extra_product_id"));

        View shown = screen.findViewById(R.id.search_container_history);
        shown.findViewById(R.id.tips_view_delete_iv).performClick();
        // The history is cleared only after the dialog is confirmed. The button is found by its
        // text in the dialog's window.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("", history());
        // With the history empty, the section's first child, its header, is hidden.
        assertEquals(View.GONE, ((ViewGroup) shown).getChildAt(0).getVisibility());
    }

    @Test
    public void theKeywordBoxOpensTheListInItsPlace() {
        ProductSearchActivity screen = Robolectric.buildActivity(ProductSearchActivity.class).setup().get();
        EditText input = (EditText) screen.findViewById(R.id.product_search_et);
        // An empty box shows the hint toast instead of opening a list.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        input.setText("奶粉");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("奶粉", searched(screen));
        // The screen finishes once it starts the list, so the list takes its place on the back
        // stack.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTurnedScreenShowsEachPartOnceAndItsHotWords() throws Exception {
        // recreate() rebuilds the activity as a configuration change would. A count of 3 shows
        // that restored fragments are not added a second time, and the hot words still load.
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().recreate().get();
        View hot = screen.findViewById(R.id.search_container);
        LocalShopServer.await(() -> find(hot, "纸尿裤") != null);
        assertEquals(3, screen.getSupportFragmentManager().getFragments().size());
    }
}
