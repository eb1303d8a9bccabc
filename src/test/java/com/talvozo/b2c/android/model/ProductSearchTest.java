package com.talvozo.b2c.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.Recorder;
import com.talvozo.b2c.android.entity.CategoryInfo;
import com.talvozo.b2c.android.entity.CategoryListInfo;
import com.talvozo.b2c.android.entity.CategoryListResponse;
import com.talvozo.b2c.android.entity.ProductSnapshot;
import com.talvozo.b2c.android.entity.ScreenResponse;
import com.talvozo.b2c.android.entity.SearchHot;
import com.talvozo.b2c.android.entity.SearchHotResponse;
import com.talvozo.b2c.android.entity.SuggestionInfo;
import com.talvozo.b2c.android.entity.SuggestionResponse;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Finding products: product.search with its filters, sort and pages, category recommendations,
 * hot words and suggestions, as the search screens ask for them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    private static List<String> pids(List<CategoryInfo> items) {
        List<String> pids = new ArrayList<>();
        for (CategoryInfo item : items) {
            pids.add(item.getPid());
        }
        return pids;
    }

    /** ProductSortActivity's search: sort type, brand (its id) and page. */
    private CategoryListInfo sortScreenSearch(String sortType, String brand, int page) throws Exception {
        Recorder<ProductDataRequester.SearchResultListener> result = new Recorder<>(ProductDataRequester.SearchResultListener.class);
        new ProductDataRequester().searchProducts(sortType, "", null, null, brand, null, "", "", page, result.callback, page == 1);
        return result.<CategoryListResponse>await("onSearchResult").getData();
    }

    @Test
    public void sortedResultsComeInPagesOfTenAndABrandNarrowsThem() throws Exception {
        CategoryListInfo first = sortScreenSearch("4", null, 1);
        CategoryListInfo second = sortScreenSearch("4", null, 2);

        assertEquals(12, first.getHits());
        assertEquals(10, first.getItems().size());
        assertEquals(List.of("2007", "2010"), pids(second.getItems()));
        assertTrue(Double.parseDouble(first.getItems().get(9).getUnit_price())
                <= Double.parseDouble(second.getItems().get(0).getUnit_price()));

        CategoryListInfo brand = sortScreenSearch("", "301", 1);
        assertEquals(1, brand.getHits());
        assertEquals("2001", brand.getItems().get(0).getPid());
        assertEquals("10", brand.getItems().get(0).getPromotion());
    }

    @Test
    public void aChineseKeywordAndTheSavedFiltersReachTheSearch() throws Exception {
        Recorder<ProductSearchModel.ProductSearchListener> keyword = new Recorder<>(ProductSearchModel.ProductSearchListener.class);
        new ProductSearchModel().search("keyword", "葡萄酒", 1, keyword.callback);
        CategoryListInfo wine = keyword.<CategoryListResponse>await("onProductsLoaded").getData();
        assertEquals(List.of("2001", "2002"), pids(wine.getItems()));
        assertEquals(1, wine.getCatalogs().size());
        assertEquals(2, wine.getListBrandValue().size());

        // The filter panel saves its choices; the route search adds them.
        SharedPreferencesUtil.setSharedPreferences("talvozo_search_share_prefs", "talvozo_brand", "南岸酒庄,袋鼠谷,");
        SharedPreferencesUtil.setSharedPreferences("talvozo_search_share_prefs", "talvozo_price", "0-99");
        Recorder<RouteProductModel.RouteProductListener> route = new Recorder<>(RouteProductModel.RouteProductListener.class);
        new RouteProductModel().loadProducts("cdid=017-001", 1, route.callback);
        ScreenResponse filtered = route.await("onScreenLoaded");
        assertEquals(1, filtered.getData().getHits());
        assertEquals("2002", filtered.getData().getItems().get(0).getPid());
    }

    @Test
    public void aCategoryRecommendsItsOwnProducts() throws Exception {
        Recorder<ProductDataRequester.SortRecommendListener> recommend = new Recorder<>(ProductDataRequester.SortRecommendListener.class);
        new ProductDataRequester().loadSortRecommend(recommend.callback, "017-002");
        List<CategoryInfo> items = recommend.await("onCategoriesLoaded");
        assertEquals(List.of("2004"), pids(items));
    }

    @Test
    public void hotWordsSuggestionsAndRecommendedProducts() throws Exception {
        Recorder<SearchHotModel.HotSearchListener> hot = new Recorder<>(SearchHotModel.HotSearchListener.class);
        new SearchHotModel().loadHotSearch(hot.callback);
        List<SearchHot> words = hot.<SearchHotResponse>await("onHotSearchLoaded").getData();
        assertEquals("葡萄酒", words.get(0).getKw());

        Recorder<SuggestionModel.SuggestionCallback> suggest = new Recorder<>(SuggestionModel.SuggestionCallback.class);
        new SuggestionModel().loadSuggestions("面霜", suggest.callback);
        List<String> names = new ArrayList<>();
        for (SuggestionInfo info : suggest.<SuggestionResponse>await("onSuggestionLoaded").getData()) {
            names.add(info.getKeyword());
        }
        assertEquals(List.of("雪颜滋润面霜 60ml", "花间焕亮面霜 50ml"), names);

        Recorder<SearchHotModel.RecommendProductListener> products = new Recorder<>(SearchHotModel.RecommendProductListener.class);
        new SearchHotModel().loadRecommendProducts(products.callback, SearchHotModel.RecommendProductType.SEARCH_RESULT);
        List<ProductSnapshot> recommended = products.await("showProducts");
        assertEquals(3, recommended.size());
        // The wine's running price-down rule takes 20 off its unit price.
        assertEquals(379.0, recommended.get(0).getPromotion_price().doubleValue(), 0);
    }
}
