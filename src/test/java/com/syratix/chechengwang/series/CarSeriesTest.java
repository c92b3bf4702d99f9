/*
 * Covers the series page, its compare button, city location, the series dealer screen and series
 * or model news under Robolectric. The Geocoder is replaced by CityGeocoder, which puts any
 * position in the city named by geocodedCity, and placeDevice gives the device a GPS fix with
 * location permission, so the page can find a city on its own. Screens started from the page are
 * checked through their intents, and results are handed back with receiveResult. Compare counts
 * are read from the icon's num field and from the compare store.
 */
package com.syratix.chechengwang.series;

import static com.syratix.chechengwang.series.SeriesUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.*;
import android.app.*;
import android.content.*;
import android.location.*;
import android.os.*;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.*;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.bean.response.*;
import com.syratix.chechengwang.cache.*;
import com.syratix.chechengwang.favour.*;
import com.syratix.chechengwang.view.activity.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import java.lang.reflect.*;
import java.util.*;

/** A series, adding its models to the compare list, its dealers and its news. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CarSeriesTest.CityGeocoder.class)
public class CarSeriesTest {
    /**
     * Read by CityGeocoder on every lookup. A test that changes it restores it in finally, because
     * a static field outlives a single test.
     */
    static String geocodedCity = "北京市";

    /** The device's geocoder: every position lies in geocodedCity. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(geocodedCity);
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    /**
     * Grants fine location, enables the GPS provider and stores a last known fix stamped with the
     * current time, so the page has a position to geocode without any updates.
     */
    static void placeDevice(double lat, double lon) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    static CarSeriesActivity openSeries(String id) {
        // startView true is passed on every series opened here.
        return open(CarSeriesActivity.class, new Intent().putExtra("id", id).putExtra("startView", true));
    }

    /**
     * Waits for at least one model row, so callers can read row 0 at once.
     */
    static RecyclerView models(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv_car_model);
        await(() -> count(rv) > 0);
        return rv;
    }

    /**
     * The first model's reference price changes with the city, which makes it the signal for a
     * completed reload.
     */
    static String price(RecyclerView rv) {
        return rowText(rv, 0, R.id.tv_reference_price);
    }

    @Test
    public void job22_seriesShowsItsModelsBySaleStateAndOpensAModel() {
        CarSeriesActivity a = openSeries("2993");
        RecyclerView rv = models(a);
        assertEquals("途观L", text(a, R.id.tv_car_series_name));
        assertEquals("厂商指导价：22.38-35.98万", text(a, R.id.tv_price_guide));
        assertEquals("中型SUV/1.4T/2.0T", text(a, R.id.tv_car_model));
        assertEquals("共34张图", text(a, R.id.tv_img_count));
        assertEquals(3, count(rv));
        assertEquals("2018款 280TSI 自动两驱舒适版", rowText(rv, 0, R.id.tv_car_model_name));
        assertEquals("19.38万", price(rv));
        // Series 2993 has no models coming soon, so that tab is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.rb_come_sale).getVisibility());
        // Opening the series records it in the series history with its id, name and price range.
        UserSeriesHistory seen = new UserHistoryManager().loadSeriesHistory().toBlocking().first().get(0);
        assertEquals("2993 途观L 22.38-35.98万", seen.getId() + " " + seen.getTitle() + " " + seen.getPrice());

        a.findViewById(R.id.rb_out_sale).performClick();
        // The count changes at once on the tab switch, but the new row is only laid out after a
        // pump.
        assertEquals(1, count(rv));
        AppTestSupport.pump(1);
        assertEquals("2017款 330TSI 自动两驱豪华版", rowText(rv, 0, R.id.tv_car_model_name));
        tap(rv, 0, 0);
        Intent model = started(a);
        // The model opened from the out-of-sale tab gets sale_type 1; for a coming-soon series it
        // is 3.
        assertEquals("CarModelActivity 29930 1", screen(model) + " " + model.getStringExtra("id") + " " + model.getIntExtra("sale_type", 0));
    }

    @Test
    public void job22_eachLinkOpensItsScreenForTheSeries() {
        CarSeriesActivity a = openSeries("2993");
        RecyclerView rv = models(a);
        // Each row lists the view, the screen expected to open, the extra to read and its expected
        // value. The top ask button carries the first on-sale model, 29931.
        Object[][] links = {
                {R.id.tv_config, "CompareActivity", "series_ids", "2993"},
                {R.id.tv_picture, "CarImageActivity", "CAR_NAME", "途观L"},
                {R.id.tv_evaluate, "WordOfMouthActivity", "PARAM_CARSERIES_ID", "2993"},
                {R.id.tv_information, "NewsActivity", "PARAM_CARSERIES_ID", "2993"},
                {R.id.tv_agency, "CarSeriesAgencyActivity", "PARAMS_CAR_SERIES_ID", "2993"},
                {R.id.btn_top_ask, "LowestPricesActivity", "CARS_MODEL_ID", "29931"},
        };
        for (Object[] link : links) {
            click(a, (Integer) link[0]);
            Intent next = started(a);
            assertEquals(link[1] + " " + link[3], screen(next) + " " + next.getStringExtra((String) link[2]));
        }
        // The calculator icon on row 1 carries that row's model, 29932.
        tap(rv, 1, R.id.iv_calc);
        assertEquals("29932", started(a).getStringExtra("PARAM_CAR_MODEL_ID"));
        a.findViewById(R.id.iv_pk).performClick();
        assertEquals("CompareSelectActivity", screen(started(a)));
    }

    @Test
    public void job22_comingSoonSeriesHasNoModelToAskAbout() {
        // Series 3013 has only coming-soon models, so the on-sale tab is hidden and both rows are
        // coming-soon models.
        CarSeriesActivity a = openSeries("3013");
        RecyclerView rv = models(a);
        assertEquals(View.GONE, a.findViewById(R.id.rb_on_sale).getVisibility());
        assertEquals(2, count(rv));
        click(a, R.id.btn_bottom_ask);
        // With no model to ask about, no screen starts and a toast explains why.
        assertNull(started(a));
        assertEquals("没有可用车型", toast());
        tap(rv, 0, 0);
        assertEquals(3, started(a).getIntExtra("sale_type", 0));
    }

    @Test
    public void job22_locatesTheCityWhenNoneIsSetAndPricesFollowTheCity() {
        // With a fix and no stored city, the page geocodes the position to 北京市 and stores city
        // 110100. The first price then moves from 19.38万 to 19.88万.
        placeDevice(39.91, 116.40);
        CarSeriesActivity a = openSeries("2993");
        RecyclerView rv = models(a);
        await(() -> "19.88万".equals(price(rv)));
        assertEquals("110100", CityManager.getCity().getId());
        assertEquals("北京市", menuText(a, R.id.layout_toolbar, 1));

        menu(a, R.id.layout_toolbar, 1).performClick();
        Intent choose = started(a);
        assertEquals("ChooseCityActivity 603", screen(choose) + " " + choose.getIntExtra("FROM", 0));
        // Picking 上海 replaces the located city, both in the toolbar and in CityManager.
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("city_out", new Location("310100", "上海", false)));
        await(() -> "19.38万".equals(price(rv)));
        assertEquals("上海", menuText(a, R.id.layout_toolbar, 1));
        assertEquals("310100", CityManager.getCity().getId());
    }

    @Test
    public void job22_aCityTheServerDoesNotServeIsNotKept() {
        // A city the server does not serve; finally puts 北京市 back for later tests.
        geocodedCity = "拉萨市";
        try {
            placeDevice(29.65, 91.13);
            CarSeriesActivity a = openSeries("2993");
            // The position is cached first, then 300 ms let the city lookup finish, so that the
            // nulls below are checked after that lookup and not before it.
            await(() -> LocationCache.getLocation() != null);
            AppTestSupport.pump(300);
            assertNull(CityManager.getCity());
            assertEquals("定位", menuText(a, R.id.layout_toolbar, 1));
        } finally {
            geocodedCity = "北京市";
        }
    }

    @Test
    public void job23_compareIconAddsTheModelFliesAndCountsUpToEight() {
        CarSeriesActivity a = openSeries("2993");
        RecyclerView rv = models(a);
        ViewGroup content = a.findViewById(android.R.id.content);
        // The flying icon is added to the content view as an extra child and removed once the main
        // looper runs its animation.
        int views = content.getChildCount();
        tap(rv, 2, R.id.iv_compare);
        assertEquals(views + 1, content.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(views, content.getChildCount());
        assertEquals("车型添加成功", toast());
        assertEquals("29933 途观L", compared().get(0).getId() + " " + compared().get(0).getSeriesName());
        assertEquals(1, field(a.findViewById(R.id.iv_pk), "num"));

        // Seven models are added straight to the store, for a total of eight.
        for (long id = 30011; id < 30018; id++) {
            new CompareCarModelRepository().addCompareModel(id, "车型" + id, "朗逸");
        }
        a.findViewById(R.id.iv_pk).performClick();
        // Returning from the compare picker makes the page re-read the store, so num reaches 8.
        shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, null);
        await(() -> Integer.valueOf(8).equals(field(a.findViewById(R.id.iv_pk), "num")));
        // A ninth model is refused with a toast, and the store stays at 8.
        tap(rv, 0, R.id.iv_compare);
        assertEquals("最多添加8个车型", toast());
        assertEquals(8, compared().size());
    }

    @Test
    public void job24_dealersOfTheSeriesByShopTypeAndCity() {
        CarSeriesAgencyActivity a = open(CarSeriesAgencyActivity.class, new Intent().putExtra("PARAMS_CAR_SERIES_ID", "2993"));
        RecyclerView rv = a.findViewById(R.id.agency_show);
        await(() -> count(rv) == 1 && "北京博瑞上汽大众4S店".equals(rowText(rv, 0, R.id.agency_name)));

        ((RadioGroup) a.findViewById(R.id.shop_type)).getChildAt(1).performClick();
        await(() -> "北京华通汽车超市".equals(rowText(rv, 0, R.id.agency_name)));
        assertEquals("综合店", text(a, R.id.shop));
        // Tapping the row's container opens the dealer page for agency 804; the ask button opens
        // the per-dealer price screen.
        tap(rv, 0, R.id.container);
        Intent shop = started(a);
        assertEquals("AgencyDetailActivity 804", screen(shop) + " " + shop.getStringExtra("PARAM_AGENCY_ID"));
        tap(rv, 0, R.id.ask_low_price);
        assertEquals("LowestPriceByAgencyActivity", screen(started(a)));

        // Going back to authorised shops brings back the first list.
        a.findViewById(R.id.authorised_shop).performClick();
        await(() -> "北京博瑞上汽大众4S店".equals(rowText(rv, 0, R.id.agency_name)));
        menu(a, R.id.toolbar, 0).performClick();
        Intent choose = started(a);
        // FROM 604 tags the city request from this dealer screen; the series page sends 603.
        assertEquals(604, choose.getIntExtra("FROM", 0));
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("city_out", new Location("310100", "上海", false)));
        await(() -> count(rv) == 1 && "上海申达上汽大众4S店".equals(rowText(rv, 0, R.id.agency_name)));
        // A city picked on this screen is stored in CityManager, so other screens see it too.
        assertEquals("310100", CityManager.getCity().getId());

        // Shanghai has no 综合店 for the series: the empty tip covers the list, not the drop-downs.
        ((RadioGroup) a.findViewById(R.id.shop_type)).getChildAt(1).performClick();
        await(() -> shows(a, "暂无相关经销商"));
        // Pumping 500 ms lets the drop-down appear, and the tap is routed through the window's
        // decor view, which holds its authorised_shop button.
        click(a, R.id.choose_shop);
        AppTestSupport.pump(500);
        tap((ViewGroup) a.getWindow().getDecorView(), a.findViewById(R.id.authorised_shop));
        // Choosing authorised shops again sets the label to "4s店" and hides the empty tip once the
        // dealer is back.
        await(() -> "4s店".equals(text(a, R.id.shop)) && !shows(a, "暂无相关经销商"));
        assertEquals("上海申达上汽大众4S店", rowText(rv, 0, R.id.agency_name));
    }

    @Test
    public void job24_nearestWithoutAPositionFallsBackToTheDefaultOrder() {
        CarSeriesAgencyActivity a = open(CarSeriesAgencyActivity.class, new Intent().putExtra("PARAMS_CAR_SERIES_ID", "2993"));
        RecyclerView rv = a.findViewById(R.id.agency_show);
        await(() -> count(rv) == 1);
        ((RadioGroup) a.findViewById(R.id.sort_type)).getChildAt(1).performClick();
        // With no position known, choosing the nearest sort switches the label back to the default
        // order and re-checks the default button.
        await(() -> "综合排序".equals(text(a, R.id.sort)));
        assertTrue(((RadioButton) a.findViewById(R.id.default_sort)).isChecked());
    }

    @Test
    public void job25_newsOfASeriesAndOfAModelWithTheCategoryFilter() {
        // Puts a two-entry category menu under the key "condition" before the screen opens; row 2
        // of the filter popup then picks 评测.
        Hawk.put("condition", new Gson().fromJson("{\"menu\":[{\"id\":\"2\",\"name\":\"新闻\"},{\"id\":\"4\",\"name\":\"评测\"}]}", HomeTabResp.class));
        NewsActivity a = open(NewsActivity.class, new Intent().putExtra("PARAM_CARSERIES_ID", "2993"));
        RecyclerView rv = a.findViewById(R.id.news_show);
        await(() -> count(rv) == 5);
        assertEquals("5月SUV销量榜：途观L、博越位列前十", rowText(rv, 0, R.id.tv_title));

        CheckBox filter = a.findViewById(R.id.condition);
        filter.performClick();
        AppTestSupport.pump(1);
        // The popup is read from the activity's conditionPopup field, because its content is not
        // part of the activity's window.
        tap(((PopupWindow) field(a, "conditionPopup")).getContentView().findViewById(R.id.condition), 2, 0);
        await(() -> count(rv) == 1);
        assertEquals("评测", filter.getText().toString());
        assertEquals("试驾途观L 380TSI：四驱旗舰版值不值？", rowText(rv, 0, R.id.tv_title));

        // The same screen opened with a model id lists only that model's news, here one item.
        NewsActivity m = open(NewsActivity.class, new Intent().putExtra("PARAM_CAR_TYPE_ID", "29932"));
        RecyclerView mv = m.findViewById(R.id.news_show);
        await(() -> count(mv) == 1);
        assertEquals("途观L哪款最值得买？推荐330TSI豪华版", rowText(mv, 0, R.id.tv_title));
    }
}
