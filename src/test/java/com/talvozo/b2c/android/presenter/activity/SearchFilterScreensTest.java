/*
 * Drives the search results screen and its filter panel activity against the local shop server.
 * filter opens the panel from the results, builds it from the started intent, and lets a test
 * lambda tick boxes or enter prices. It then feeds the panel's result code and intent back to the
 * results screen and waits for the list to get a new adapter. shown reads the product ids in the
 * list's adapter, and tests compare these after each step, so filters stack within one test. Other
 * tests cover rotation, paging, suggestions, the keyboard action, and the hot-word and history
 * tabs.
 */
package com.talvozo.b2c.android.presenter.activity;

import static com.talvozo.b2c.android.Screens.awaitLoaded;
import static com.talvozo.b2c.android.Screens.click;
import static com.talvozo.b2c.android.Screens.find;
import static com.talvozo.b2c.android.Screens.pick;
import static com.talvozo.b2c.android.Screens.row;
import static com.talvozo.b2c.android.Screens.text;
import static com.talvozo.b2c.android.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.CategoryInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The older search results (SearchResultActivity) and their filter panel (PopActivity): each tab
 * returns its choice, and the list reloads with it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFilterScreensTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    private static List<String> shown(SearchResultActivity screen) {
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lv_goods_list);
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        List<String> pids = new ArrayList<>();
        // A null adapter gives an empty list, and items that are not CategoryInfo are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CategoryInfo) {
                pids.add(((CategoryInfo) adapter.getItem(i)).getPid());
            }
        }
        return pids;
    }

    private static void awaitShown(SearchResultActivity screen, List<String> pids) throws InterruptedException {
        // Waits for the ids to match. On timeout it compares once more, so the failure shows the
        // expected and actual lists rather than the wait's own message.
        try {
            LocalShopServer.await(() -> shown(screen).equals(pids));
        } catch (AssertionError timedOut) {
            assertEquals(pids, shown(screen));
        }
    }

    private static SearchResultActivity search(String keyword, List<String> pids) throws InterruptedException {
        Intent intent = new Intent().putExtra("search_from", "keyword").putExtra("keyword", keyword);
        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // Waits through the Screens helper for loading to finish, then reads the list once.
        awaitLoaded();
        assertEquals(pids, shown(screen));
        return screen;
    }

    /** Ticks the box in the row that shows text. */
    private static void tick(View root, String text) {
        View row = find(root, text);
        // Climbs the parents until it reaches the view directly inside an AbsListView, which is
        // the row.
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        box((ViewGroup) row).performClick();
    }

    private static CompoundButton box(ViewGroup row) {
        // Returns the first direct child that is a CompoundButton; nested boxes are not searched,
        // and a row without one fails the test.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof CompoundButton) {
                return (CompoundButton) row.getChildAt(i);
            }
        }
        throw new AssertionError("no box");
    }

    /** Commits the tab that shows. */
    private static void commit(PopActivity pop) {
        for (Fragment tab : pop.getSupportFragmentManager().getFragments()) {
            // Only the visible tab is committed; hidden tab fragments are left alone.
            if (!tab.isHidden()) {
                tab.getView().findViewById(R.id.btn_commit_evaluation).performClick();
            }
        }
    }

    /**
     * Opens the filter panel from the results, opens its tab, lets choose work it, and hands the
     * panel's result back; answers the result code.
     */
    private static int filter(SearchResultActivity screen, int tab, Consumer<PopActivity> choose)
            throws InterruptedException {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_goods_list)).getRefreshableView();
        // Keeps the adapter from before the round trip, so the reload can be detected.
        ListAdapter before = list.getAdapter();
        // On a results screen that already holds a search, this button starts the filter panel for
        // a result.
        screen.findViewById(R.id.search_cancel).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PopActivity.class.getName(), started.intent.getComponent().getClassName());
        // Robolectric does not launch the started activity, so the panel is built here from the
        // same intent.
        PopActivity pop = Robolectric.buildActivity(PopActivity.class, started.intent).setup().get();
        pop.findViewById(tab).performClick();
        // Idling after the tab click lets the tab's fragment attach before choose looks for its
        // views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        choose.accept(pop);
        // Every choice must finish the panel; its result code and intent are read only afterwards.
        assertTrue(pop.isFinishing());
        // Hands the panel's result to the results screen's onActivityResult.
        shadowOf(screen).receiveResult(started.intent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
        // The reload by route gives the list a new adapter.
        LocalShopServer.await(() -> list.getAdapter() != before);
        // The result code tells which tab answered.
        return shadowOf(pop).getResultCode();
    }

    /**
     * A keyword with two hits. The brand tab answers with code 1. Ticking one brand narrows the
     * list to 2002, and select-all brings both hits back.
     */
    @Test
    public void theBrandsTickedInThePanelNarrowTheResults() throws Exception {
        SearchResultActivity screen = search("葡萄酒", List.of("2001", "2002"));
        assertEquals(1, filter(screen, R.id.pop_brand_text, pop -> {
            tick(pop.findViewById(R.id.brandlist), "袋鼠谷");
            pop.findViewById(R.id.btn_commit_evaluation).performClick();
        }));
        assertEquals(List.of("2002"), shown(screen));

        // All brands: the list sorts them by pinyin, the choice keeps each its own.
        assertEquals(1, filter(screen, R.id.pop_brand_text, pop -> {
            pop.findViewById(R.id.checkbox_all).performClick();
            pop.findViewById(R.id.btn_commit_evaluation).performClick();
        }));
        assertEquals(List.of("2001", "2002"), shown(screen));
    }

    /**
     * Four hits. The codes are 4 for stock, 3 for price, 5 for supply and 2 for origin, and each
     * filter works on the list the one before left.
     */
    @Test
    public void stockPriceSupplyAndOriginEachReturnUnderTheirOwnCode() throws Exception {
        SearchResultActivity screen = search("酒", List.of("2001", "2002", "2003", "2011"));
        // The stock filter drops 2011.
        assertEquals(4, filter(screen, R.id.pop_repertory_text,
                pop -> pop.findViewById(R.id.btn_repertory_aff).performClick()));
        assertEquals(List.of("2001", "2002", "2003"), shown(screen));

        assertEquals(3, filter(screen, R.id.pop_price_text, pop -> {
            ((EditText) pop.findViewById(R.id.start_price)).setText("300");
            ((EditText) pop.findViewById(R.id.end_price)).setText("100");
            // A start of 300 above an end of 100 is refused with a toast, and the panel stays
            // open.
            pop.findViewById(R.id.btn_price_aff).performClick();
            assertEquals("请输入正确的价格区间", ShadowToast.getTextOfLatestToast());
            // Resetting the toasts means the next assertion reads a new toast rather than the
            // earlier one.
            ShadowToast.reset();
            ((EditText) pop.findViewById(R.id.start_price)).setText("100.5");
            // A decimal start of 100.5 against the end of 100 is refused as well.
            pop.findViewById(R.id.btn_price_aff).performClick();
            assertEquals("请输入正确的价格区间", ShadowToast.getTextOfLatestToast());
            ((EditText) pop.findViewById(R.id.end_price)).setText("");
            ((EditText) pop.findViewById(R.id.start_price)).setText("100");
            // A start of 100 with an empty end is accepted as a lower bound only.
            pop.findViewById(R.id.btn_price_aff).performClick();
        }));
        // 2002 drops out, leaving two products.
        assertEquals(List.of("2001", "2003"), shown(screen));

        assertEquals(5, filter(screen, R.id.pop_supply_text, pop -> {
            tick(pop.findViewById(R.id.pop_container), "海外直邮");
            commit(pop);
        }));
        assertEquals(List.of("2003"), shown(screen));

        assertEquals(2, filter(screen, R.id.pop_origin_text, pop -> {
            tick(pop.findViewById(R.id.pop_container), "澳大利亚");
            commit(pop);
        }));
        assertEquals(List.of(), shown(screen));
        // An empty result shows the empty view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_list_view).getVisibility());
    }

    @Test
    public void aTurnedScreenHoldsEachTabOnce() throws Exception {
        Intent intent = new Intent().putExtra("search_from", "keyword").putExtra("keyword", "葡萄酒");
        ActivityController<SearchResultActivity> turned =
                Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
        awaitLoaded();
        ((EditText) turned.get().findViewById(R.id.search_input)).setText("");
        // recreate rebuilds the activity as on a rotation.
        SearchResultActivity screen = turned.recreate().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<Fragment> tabs = screen.getSupportFragmentManager().getFragments();
        // The number of distinct fragment classes must equal the number of fragments, so no tab
        // was added twice.
        assertEquals(tabs.size(), tabs.stream().map(Object::getClass).distinct().count());
    }

    @Test
    public void aTurnedPanelShowsItsBrandTabOnceWithTheBrands() throws Exception {
        SearchResultActivity screen = search("葡萄酒", List.of("2001", "2002"));
        screen.findViewById(R.id.search_cancel).performClick();
        Intent panel = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<PopActivity> turned = Robolectric.buildActivity(PopActivity.class, panel).setup();
        // The origin tab is opened before recreate. Afterwards the panel holds one fragment, and
        // the brand list can still be ticked.
        turned.get().findViewById(R.id.pop_origin_text).performClick();
        PopActivity pop = turned.recreate().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, pop.getSupportFragmentManager().getFragments().size());
        tick(pop.findViewById(R.id.brandlist), "袋鼠谷");
    }

    @Test
    @Config(qualifiers = "land")
    public void aTickedSupplyStaysTickedWhenItsRowScrollsAwayAndBack() throws Exception {
        // The whole category tree: seven supply rows, more than the panel shows held sideways.
        Intent intent = new Intent().putExtra("search_from", "cdid").putExtra("cdid", "");
        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        awaitLoaded();
        // The landscape qualifier gives a short panel, so not every supply row fits on screen.
        assertEquals(5, filter(screen, R.id.pop_supply_text, pop -> {
            tick(pop.findViewById(R.id.pop_container), "保税区发货");
            ListView rows = (ListView) pop.findViewById(R.id.originlist);
            // Fewer child views than adapter items means row views are reused as the list scrolls.
            assertTrue(rows.getChildCount() < rows.getAdapter().getCount());
            // Scrolling one list height down and back makes the ticked row's view be reused and
            // bound again before the commit.
            rows.scrollListBy(rows.getHeight());
            rows.scrollListBy(-rows.getHeight());
            commit(pop);
        }));
        assertEquals(List.of("2001", "2002", "2004", "2006"), shown(screen));
    }

    @Test
    public void aCategorySearchPullsUpAndDownToItsOwnProducts() throws Exception {
        // The static flag outlives a single test in the same JVM, so it is reset to its starting
        // value here.
        SearchResultActivity.isKeywordSearch = true; // as the app starts
        Intent intent = new Intent().putExtra("search_from", "cdid").putExtra("cdid", "00");
        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        awaitLoaded();
        List<String> first = shown(screen);
        assertEquals(10, first.size());
        PullToRefreshListView list = screen.findViewById(R.id.lv_goods_list);
        // The pull listener is private, so it is read by reflection to trigger the pulls directly.
        PullToRefreshBase.OnRefreshListener2<ListView> pulls = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        pulls.onPullUpToRefresh(list);
        // Pulling up appends a page, taking the list from 10 to 12 ids.
        LocalShopServer.await(() -> shown(screen).size() == 12);
        pulls.onPullDownToRefresh(list);
        // Pulling down reloads the first page, so the same ten ids are expected.
        awaitShown(screen, first);
    }

    @Test
    public void aCountryShowsByNameAndItsSearchKeepsItUnderAFilter() throws Exception {
        Intent intent = new Intent().putExtra("search_from", "countryName").putExtra("countryName", "德国");
        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        awaitLoaded();
        assertEquals(List.of("2003", "2004", "2011"), shown(screen));
        // The country search is kept under the stock filter, and the list drops 2011.
        assertEquals(4, filter(screen, R.id.pop_repertory_text,
                pop -> pop.findViewById(R.id.btn_repertory_aff).performClick()));
        assertEquals(List.of("2003", "2004"), shown(screen));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_goods_list)).getRefreshableView();
        // The row shows the country by its name.
        assertEquals("德国", text(row(list, 0), R.id.country));
    }

    @Test
    public void aSuggestionSearchesItsWordAndTheFilterKeepsIt() throws Exception {
        SearchResultActivity screen = search("奶粉", List.of("2004", "2005"));
        ((EditText) screen.findViewById(R.id.search_input)).setText("面霜");
        AdapterView<?> suggestions = (AdapterView<?>) screen.findViewById(R.id.searching_list_result);
        // Suggestions arrive from the server as the text changes, so the test waits until the list
        // has an adapter and is shown.
        LocalShopServer.await(() -> suggestions.getAdapter() != null && suggestions.isShown());
        // Picks the suggestion shown with that text, which searches its word.
        pick(suggestions, "花间焕亮面霜 50ml");
        awaitShown(screen, List.of("2008"));

        assertEquals(4, filter(screen, R.id.pop_repertory_text,
                pop -> pop.findViewById(R.id.btn_repertory_aff).performClick()));
        assertEquals(List.of("2008"), shown(screen));
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lv_goods_list);
        // Position 1 because the pull-to-refresh list puts its header at position 0.
        list.getRefreshableView().performItemClick(null, 1, 0);
        assertEquals("2008", shadowOf(screen).getNextStartedActivity().getStringExtra("extra_product_id"));
    }

    @Test
    public void withoutExtrasTheButtonAndTheKeyboardSearchTheTypedWord() throws Exception {
        // Without extras the screen starts with no search, so this button searches the typed text
        // instead of opening the panel.
        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        EditText input = (EditText) screen.findViewById(R.id.search_input);
        input.setText("葡萄酒");
        screen.findViewById(R.id.search_cancel).performClick();
        awaitShown(screen, List.of("2001", "2002"));

        input.setText("纸尿裤");
        // The keyboard's done action searches too.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitShown(screen, List.of("2006"));
    }

    @Test
    public void aWordFoundAfterNoHitsShowsAndAClearedBoxOffersHotWords() throws Exception {
        // A word with no hits leaves the list empty and shows the empty view.
        SearchResultActivity screen = search("火星", List.of());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_list_view).getVisibility());
        EditText input = (EditText) screen.findViewById(R.id.search_input);
        input.setText("纸尿裤");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitShown(screen, List.of("2006"));

        // Clearing the box shows the hot-word panel, which is filled from the server.
        input.setText("");
        LocalShopServer.await(() -> screen.findViewById(R.id.container_result) != null
                && find(screen.findViewById(R.id.container_result), "啤酒") != null);
        // Tapping a hot word opens the sort screen with that word as keyword, rather than
        // reloading this list.
        click(screen.findViewById(R.id.container_result), "啤酒");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductSortActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("啤酒", next.getStringExtra("keyword"));

        // The history tab shows the words searched so far.
        screen.findViewById(R.id.history_search_layout).performClick();
        // Idling applies the tab switch before visibility is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View tabs = screen.findViewById(R.id.container_result);
        assertTrue(find(tabs, "搜索历史").isShown());
        assertFalse(find(tabs, "热门搜索").isShown());
        // The history holds the tapped hot word and then the typed word; the word the screen
        // opened with is not listed.
        assertEquals(List.of("啤酒", "纸尿裤"), texts(
                ((View) find(tabs, "搜索历史").getParent().getParent()).findViewById(R.id.hot_corners_tips_view)));
    }
}
