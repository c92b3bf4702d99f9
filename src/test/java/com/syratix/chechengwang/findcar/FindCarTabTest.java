/*
 * Exercises the main screen's find-car tab, opened with the showFindCar extra: the brand list with
 * its series drawer, cached page data against the fresh load, the letter index bar, and the menu
 * and condition cells. openTab() sets the main and brands fields that each test then reads. It is
 * called inside the tests rather than in setUp, so the cache test can seed CacheHelper before the
 * tab loads.
 */
package com.syratix.chechengwang.findcar;

import static com.syratix.chechengwang.findcar.FindCarUi.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.CarCondition;
import com.syratix.chechengwang.bean.CarConditionPrice;
import com.syratix.chechengwang.bean.FindPageData;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.view.activity.BrandIntroductionActivity;
import com.syratix.chechengwang.widget.IndexBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The find-car tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FindCarTabTest {
    private MainActivity main;
    private RecyclerView brands;

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    private void openTab() {
        main = open(intent(MainActivity.class).putExtra("showFindCar", true));
        brands = main.findViewById(R.id.brand_show);
    }

    @Test
    public void brandListOpensSeriesDrawerIntroductionAndSeries() {
        openTab();
        // The brand list has at least eight items with a brand name at position 1, and the hot
        // brand strip holds six.
        assertTrue(loaded(brands, 8));
        assertEquals("奥迪", text(brands, 1, R.id.brand_name));
        assertEquals(6, count(main.findViewById(R.id.hot_brand_show)));

        // Tapping brand 5 fills the series drawer. Position 0 carries the brand and opens its
        // introduction page, while position 2 opens a series page with id 3001.
        tap(brands, 5);
        RecyclerView series = main.findViewById(R.id.car_series_show);
        assertTrue(loaded(series, 4));
        assertEquals("大众", text(series, 0, R.id.brand_name));
        assertEquals("途观L", text(series, 1, R.id.brand_name));

        tap(series, 0);
        Intent intro = started(main);
        assertEquals("大众", ((Brand) intro.getParcelableExtra("PARAM_TYPE_ID")).getName());
        BrandIntroductionActivity introduction = open(intro);
        AppTestSupport.pumpUntil(() -> text(introduction, R.id.tv_content).length() > 0, 3000);
        assertTrue(text(introduction, R.id.tv_content).contains("沃尔夫斯堡"));

        tap(series, 2);
        Intent seriesPage = started(main);
        assertEquals("CarSeriesActivity", target(seriesPage));
        assertEquals("3001", seriesPage.getStringExtra("id"));
    }

    @Test
    public void cachedPageShowsFirstWhileTheFreshOneIsCachedWithLettersMarked() {
        // Seeds the cache with a single brand before the tab opens. The test waits until the cache
        // holds the seven fresh brands, yet the shown list still has two items with the old brand
        // at position 1.
        CacheHelper.saveFindCarData(new Gson().fromJson(
                "{brands:[{id:'9',name:'旧品牌',firstNum:'J'}],hotBrands:[],conditions:[]}", FindPageData.class));
        openTab();
        assertTrue(AppTestSupport.pumpUntil(() -> CacheHelper.getFindCarData().getBrands().size() == 7, 5000));
        AppTestSupport.pump(300);
        assertEquals(2, count(brands));
        assertEquals("旧品牌", text(brands, 1, R.id.brand_name));

        StringBuilder marked = new StringBuilder();
        // Brands in the fresh cached data that are flagged isTop give their first letters in list
        // order. ABCDFJ means six brands are flagged, one per letter.
        for (Brand brand : CacheHelper.getFindCarData().getBrands()) {
            if (brand.isTop()) marked.append(brand.getFirstNum());
        }
        assertEquals("ABCDFJ", marked.toString());
    }

    @Test
    public void indexBarMovesTheListToTheLetter() {
        openTab();
        assertTrue(loaded(brands, 8));
        IndexBar bar = main.findViewById(R.id.index_bar);
        // The y is the middle of the third of 26 equal slots on the bar. Pressing there shows the
        // indicator with C and scrolls the list so position 4 is the first visible item.
        float y = bar.getHeight() / 26f * 2.5f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        AppTestSupport.pump(300);
        assertEquals("C", text(main, R.id.indicator));
        assertEquals(View.VISIBLE, main.findViewById(R.id.indicator).getVisibility());
        assertEquals(4, ((LinearLayoutManager) brands.getLayoutManager()).findFirstVisibleItemPosition());

        // Lifting the finger hides the indicator again.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals(View.GONE, main.findViewById(R.id.indicator).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void menuAndConditionCellsOpenTheirScreens() {
        openTab();
        assertTrue(loaded(brands, 8));
        RecyclerView menu = main.findViewById(R.id.top_menu_show);
        List<String> targets = new ArrayList<>();
        // The first four menu entries are tapped in order, and their target names are compared as
        // one list string.
        for (int i = 0; i < 4; i++) {
            tap(menu, i);
            targets.add(target(started(main)));
        }
        assertEquals("[NewCarActivity, DiscountRankActivity, AgencyListActivity, SaleRankingActivity]", targets.toString());

        RecyclerView cells = main.findViewById(R.id.condition_show);
        // Cell 1 passes a price range of 10 to 15 as a serializable extra. Cells 5 and 6 pass a
        // PARAM_MORE map whose "level" list holds preset, checked conditions with keys built as
        // "level_" plus the index, for example index 16 gives level_16.
        tap(cells, 1);
        CarConditionPrice price = (CarConditionPrice) started(main).getSerializableExtra("PARAM_PRICE");
        assertEquals(10, price.getMinPrice());
        assertEquals(15, price.getMaxPrice());

        tap(cells, 5);
        HashMap<String, ArrayList<CarCondition>> more = (HashMap<String, ArrayList<CarCondition>>) started(main).getSerializableExtra("PARAM_MORE");
        ArrayList<CarCondition> suv = more.get("level");
        assertEquals(5, suv.size());
        assertEquals(16, suv.get(0).getIndex());
        assertEquals("level_16", suv.get(0).getKey());
        assertTrue(suv.get(0).isChecked());

        tap(cells, 6);
        more = (HashMap<String, ArrayList<CarCondition>>) started(main).getSerializableExtra("PARAM_MORE");
        assertEquals("MPV", more.get("level").get(0).getValue());
        assertEquals("level_8", more.get("level").get(0).getKey());

        // The all-conditions entry opens the V2 search with no extras at all.
        click(main.findViewById(R.id.find_car_by_condition));
        Intent all = started(main);
        assertEquals("FindCarByConditionActivityV2", target(all));
        assertNull(all.getExtras());
    }
}
