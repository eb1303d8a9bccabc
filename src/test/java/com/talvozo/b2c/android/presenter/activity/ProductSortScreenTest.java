/*
 * Works the product list screen as a user would, against the shop server rule. Each test opens it
 * with the intent extras that choose a search, sort, country, brand or category, waits for the
 * loading dialog to close, and reads the product ids the list shows. shown lists ids in adapter
 * order from CategoryInfo items only, so other rows are ignored and a product that appears twice
 * counts twice. pullUp calls the list's own pull-up listener directly by reflection instead of
 * replaying a touch gesture. Filter panels are worked by clicking their buttons and picking
 * entries by their text.
 */
package com.talvozo.b2c.android.presenter.activity;

import static com.talvozo.b2c.android.Screens.awaitLoaded;
import static com.talvozo.b2c.android.Screens.click;
import static com.talvozo.b2c.android.Screens.pick;
import static com.talvozo.b2c.android.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The product list (ProductSortActivity) against the shop server: its search, pages, views and
 * filter panels, as a user works them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductSortScreenTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    private static ProductSortActivity open(Intent intent) throws InterruptedException {
        ProductSortActivity screen = Robolectric.buildActivity(ProductSortActivity.class, intent).setup().get();
        // The screen loads from the server after setup, so the test waits until the loading dialog
        // is gone.
        awaitLoaded();
        return screen;
    }

    private static PullToRefreshListView list(ProductSortActivity screen) {
        return (PullToRefreshListView) screen.findViewById(R.id.listview);
    }

    /** The products the list shows, by id. */
    private static List<String> shown(ProductSortActivity screen) {
        ListAdapter adapter = list(screen).getRefreshableView().getAdapter();
        List<String> pids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only CategoryInfo items are products; anything else the adapter holds is skipped.
            if (adapter.getItem(i) instanceof CategoryInfo) {
                pids.add(((CategoryInfo) adapter.getItem(i)).getPid());
            }
        }
        return pids;
    }

    /** The rows that the list has laid out on the screen, once the screen has drawn. */
    private static int laidOutRows(ListView rows) {
        // Running the main looper lets layout happen; without it the list may have no children
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        // A hidden list, or one of height 0, counts as 0 rows, so a view that has been switched
        // off reads as empty.
        return rows.isShown() && rows.getHeight() > 0 ? rows.getChildCount() : 0;
    }

    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshListView view) {
        // Fails early if the list's mode allows no pull-up, since a real user could not make one
        // then.
        assertTrue(view.getMode().showFooterLoadingLayout());
        ((PullToRefreshBase.OnRefreshListener2<ListView>) ReflectionHelpers.getField(view, "mOnRefreshListener2"))
                .onPullUpToRefresh(view);
    }


    @Test
    public void sortedResultsPageOnPullUpAndARowOpensItsProduct() throws Exception {
        ProductSortActivity screen = open(new Intent().putExtra("sortType", "4"));
        // sortType 4 gives this order, and the first page holds 10 products.
        assertEquals(List.of("2002", "2009", "2012", "2006", "2011", "2003", "2004", "2005", "2001", "2008"), shown(screen));

        // The pull-up asks for the next page, which adds the last two.
        pullUp(list(screen));
        awaitLoaded();
        assertEquals(12, shown(screen).size());
        assertEquals(List.of("2007", "2010"), shown(screen).subList(10, 12));

        ListView rows = list(screen).getRefreshableView();
        // Positions count the header views first, so headers + 1 is the second product, 2009.
        rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
        Intent product = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("2009", product.getStringExtra("extra_product_id"));

        // Once the list is laid out, more than one row is on screen.
        assertTrue(laidOutRows(rows) > 1);

        // The grid/list toggle hides the list and shows the grid, which can be pulled both ways.
        screen.findViewById(R.id.sort_grid_or_list_layout).performClick();
        assertEquals(View.GONE, list(screen).getVisibility());
        PullToRefreshListView grid = screen.findViewById(R.id.category_grid_view);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(PullToRefreshBase.Mode.BOTH, grid.getMode());
        assertTrue(laidOutRows(grid.getRefreshableView()) > 1);
    }

    @Test
    public void theSelectPanelAppliesOnOkWhileBrandAndPlaceApplyAtOnce() throws Exception {
        ProductSortActivity screen = open(new Intent().putExtra("keyword", "酒"));
        assertEquals(List.of("2001", "2002", "2003", "2011"), shown(screen));

        screen.findViewById(R.id.product_sort_select_layout).performClick();
        // Picks inside the select panel wait for OK, so the list still shows its four products.
        pick((AdapterView<?>) screen.findViewById(R.id.sort_select_sort_wlv), "价格");
        pick((AdapterView<?>) screen.findViewById(R.id.sort_select_send_gv), "保税区发货");
        assertEquals(4, shown(screen).size());
        screen.findViewById(R.id.sort_select_ok_tv).performClick();
        awaitLoaded();
        // Sorting by price with bonded-area shipping leaves two products, and the panel's
        // condition layout closes.
        assertEquals(List.of("2002", "2001"), shown(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.product_sort_select_condition_layout).getVisibility());

        // The delete button clears the chosen conditions and reloads all four products.
        screen.findViewById(R.id.sort_select_delect_tv).performClick();
        awaitLoaded();
        assertEquals(4, shown(screen).size());

        // The brand tip in the search view toggles: the first click narrows the list to that
        // brand, the second clears it.
        click(screen.findViewById(R.id.product_sort_tips_search_view), "袋鼠谷");
        awaitLoaded();
        assertEquals(List.of("2002"), shown(screen));
        click(screen.findViewById(R.id.product_sort_tips_search_view), "袋鼠谷");
        awaitLoaded();
        assertEquals(4, shown(screen).size());

        screen.findViewById(R.id.product_sort_place_layout).performClick();
        // A place picked in its panel applies at once, without OK.
        pick((AdapterView<?>) screen.findViewById(R.id.product_sort_place_condition_lv), "德国");
        awaitLoaded();
        assertEquals(List.of("2003", "2011"), shown(screen));

        // Back closes an open panel first, then the screen; other keys are not its own.
        screen.findViewById(R.id.product_sort_place_layout).performClick();
        // onKeyDown is called directly: back with a panel open closes the panel and leaves the
        // screen running.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, screen.findViewById(R.id.product_sort_place_condition_layout).getVisibility());
        assertFalse(screen.isFinishing());
        // false hands keys other than back to the system.
        assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        screen.findViewById(R.id.sort_left_back_layout).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theCountryAndTheBrandOfAWebLinkNarrowTheList() throws Exception {
        // A country name extra narrows the list to that country's products.
        assertEquals(List.of("2003", "2004", "2011"), shown(open(new Intent().putExtra("countryName", "德国"))));
        ProductSortActivity brand = open(new Intent().putExtra("brandName", "云朵乳业"));
        assertEquals(List.of("2004"), shown(brand));
        // The brand from the extra is shown as the only tip in the search view.
        assertEquals(List.of("云朵乳业"), texts(brand.findViewById(R.id.product_sort_tips_search_view)));
    }

    @Test
    public void aCategoryShowsItsRecommendationFirstAndItsTreeNarrowsIt() throws Exception {
        ProductSortActivity screen = open(new Intent().putExtra("cdid", "017-002"));
        // 2004 appears twice: once as the category's recommendation at the head, then again among
        // the results.
        assertEquals(List.of("2004", "2004", "2005", "2006"), shown(screen));

        screen.findViewById(R.id.product_sort_classify_layout).performClick();
        // A category picked from the tree reloads the list with that category alone.
        click(screen.findViewById(R.id.product_sort_cd_condition_lv), "纸尿裤");
        awaitLoaded();
        assertEquals(List.of("2006"), shown(screen));
    }

    @Test
    public void aSuggestionSearchesItsKeywordAndNoHitsShowRecommendations() throws Exception {
        ProductSortActivity screen = open(new Intent().putExtra("keyword", "奶粉"));
        EditText input = (EditText) screen.findViewById(R.id.prodcut_sort_search_input);
        // Typing asks the server for suggestions as the text changes, and two come back for this
        // text.
        input.setText("面霜");
        ListView suggestions = (ListView) screen.findViewById(R.id.sort_searching_list);
        LocalShopServer.await(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 2);
        // Picking a suggestion searches its keyword.
        pick(suggestions, "花间焕亮面霜 50ml");
        awaitLoaded();
        assertEquals(List.of("2008"), shown(screen));

        input.setText("火星");
        // The keyboard's search action runs the search with the typed text.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitLoaded();
        assertEquals(List.of(), shown(screen));
        // With no hits the empty view shows, and the recommended grid fills in later, hence the
        // wait on its adapter.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view_layout).getVisibility());
        View recommended = screen.findViewById(R.id.recommend_product_gv);
        LocalShopServer.await(() -> ((AdapterView<?>) recommended).getAdapter() != null);
        assertEquals(3, ((AdapterView<?>) recommended).getAdapter().getCount());
    }
}
