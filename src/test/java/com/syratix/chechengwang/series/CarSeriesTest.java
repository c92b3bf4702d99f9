package com.syratix.chechengwang.series;

import static com.syratix.chechengwang.series.SeriesUi.click;
import static com.syratix.chechengwang.series.SeriesUi.count;
import static com.syratix.chechengwang.series.SeriesUi.open;
import static com.syratix.chechengwang.series.SeriesUi.rowText;
import static com.syratix.chechengwang.series.SeriesUi.started;
import static com.syratix.chechengwang.series.SeriesUi.tap;
import static com.syratix.chechengwang.series.SeriesUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.bean.UserSeriesHistory;
import com.syratix.chechengwang.bean.response.HomeTabResp;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.cache.LocationCache;
import com.syratix.chechengwang.favour.CompareCarModelRepository;
import com.syratix.chechengwang.favour.UserHistoryManager;
import com.syratix.chechengwang.view.activity.AgencyDetailActivity;
import com.syratix.chechengwang.view.activity.CarImageActivity;
import com.syratix.chechengwang.view.activity.CarModelActivity;
import com.syratix.chechengwang.view.activity.CarSeriesActivity;
import com.syratix.chechengwang.view.activity.CarSeriesAgencyActivity;
import com.syratix.chechengwang.view.activity.ChooseCityActivity;
import com.syratix.chechengwang.view.activity.CompareActivity;
import com.syratix.chechengwang.view.activity.LoanCalcActivity;
import com.syratix.chechengwang.view.activity.LowestPriceByAgencyActivity;
import com.syratix.chechengwang.view.activity.LowestPricesActivity;
import com.syratix.chechengwang.view.activity.NewsActivity;
import com.syratix.chechengwang.view.activity.WordOfMouthActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Jobs 22 to 25: a series, adding its models to the compare list, its dealers and its news. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CarSeriesTest.CityGeocoder.class)
public class CarSeriesTest {
    /** The city the device's geocoder names for any position. */
    static String geocodedCity = "北京市";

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
        AppTestSupport.server();
        CityManager.refresh();
        Field last = LocationCache.class.getDeclaredField("location");
        last.setAccessible(true);
        last.set(null, null);
    }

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
        return open(CarSeriesActivity.class, new Intent().putExtra("id", id).putExtra("startView", true), () -> true);
    }

    static RecyclerView models(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv_car_model);
        AppTestSupport.pumpUntil(() -> count(rv) > 0, 8000);
        return rv;
    }

    @Test
    public void job22_seriesShowsItsModelsBySaleStateAndOpensAModel() {
        CarSeriesActivity a = openSeries("2993");
        RecyclerView rv = models(a);
        assertEquals("途观L", text(a, R.id.tv_car_series_name));
        assertEquals("厂商指导价：22.38-35.98万", text(a, R.id.tv_price_guide));
        assertEquals("中型SUV/1.4T/2.0T", text(a, R.id.tv_car_model));
        assertEquals(3, count(rv));
        assertEquals("2018款 280TSI 自动两驱舒适版", rowText(rv, 0, R.id.tv_car_model_name));
        assertEquals("19.38万", rowText(rv, 0, R.id.tv_reference_price));
        assertEquals(View.GONE, a.findViewById(R.id.rb_come_sale).getVisibility());

        UserSeriesHistory seen = new UserHistoryManager().loadSeriesHistory().toBlocking().first().get(0);
        assertEquals(2993L, (long) seen.getId());
        assertEquals("途观L", seen.getTitle());
        assertEquals("22.38-35.98万", seen.getPrice());

        a.findViewById(R.id.rb_out_sale).performClick();
        AppTestSupport.pump(100);
        assertEquals(1, count(rv));
        assertEquals("2017款 330TSI 自动两驱豪华版", rowText(rv, 0, R.id.tv_car_model_name));
        tap(rv, 0, 0);
        Intent model = started(a);
        assertEquals(CarModelActivity.class.getName(), model.getComponent().getClassName());
        assertEquals("29930", model.getStringExtra("id"));
        assertEquals(1, model.getIntExtra("sale_type", 0));
    }

    @Test
    public void job22_eachLinkOpensItsScreenForTheSeries() {
        CarSeriesActivity a = openSeries("2993");
        RecyclerView rv = models(a);
        Object[][] links = {
                {R.id.tv_config, CompareActivity.class, "series_ids", "2993"},
                {R.id.tv_picture, CarImageActivity.class, "CAR_NAME", "途观L"},
                {R.id.tv_evaluate, WordOfMouthActivity.class, "PARAM_CARSERIES_ID", "2993"},
                {R.id.tv_information, NewsActivity.class, "PARAM_CARSERIES_ID", "2993"},
                {R.id.tv_agency, CarSeriesAgencyActivity.class, "PARAMS_CAR_SERIES_ID", "2993"},
                {R.id.btn_top_ask, LowestPricesActivity.class, "CARS_MODEL_ID", "29931"},
        };
        for (Object[] link : links) {
            click(a, (Integer) link[0]);
            Intent next = started(a);
            assertTrue("link " + link[1], next != null);
            assertEquals(((Class<?>) link[1]).getName(), next.getComponent().getClassName());
            assertEquals(link[3], next.getStringExtra((String) link[2]));
        }
        tap(rv, 1, R.id.iv_calc);
        Intent calc = started(a);
        assertEquals(LoanCalcActivity.class.getName(), calc.getComponent().getClassName());
        assertEquals("29932", calc.getStringExtra("PARAM_CAR_MODEL_ID"));
    }

    @Test
    public void job22_comingSoonSeriesHasNoModelToAskAbout() {
        CarSeriesActivity a = openSeries("3013");
        RecyclerView rv = models(a);
        assertTrue(a.findViewById(R.id.rb_come_sale).isShown());
        assertEquals(View.GONE, a.findViewById(R.id.rb_on_sale).getVisibility());
        assertEquals(2, count(rv));
        click(a, R.id.btn_bottom_ask);
        assertNull(started(a));
        assertEquals("没有可用车型", ShadowToast.getTextOfLatestToast());
        tap(rv, 0, 0);
        assertEquals(3, started(a).getIntExtra("sale_type", 0));
    }

    @Test
    public void job22_locatesTheCityWhenNoneIsSetAndPricesFollowIt() {
        placeDevice(39.91, 116.40);
        CarSeriesActivity a = openSeries("2993");
        assertTrue(AppTestSupport.pumpUntil(() -> CityManager.getCity() != null, 8000));
        assertEquals("110100", CityManager.getCity().getId());
        RecyclerView rv = models(a);
        assertTrue(AppTestSupport.pumpUntil(() -> "19.88万".equals(rowText(rv, 0, R.id.tv_reference_price)), 8000));

        LinearLayout menus = (LinearLayout) ((android.view.ViewGroup) a.findViewById(R.id.layout_toolbar)).getChildAt(2);
        View city = menus.getChildAt(1);
        assertEquals("北京市", ((android.widget.TextView) city).getText().toString());
        city.performClick();
        Intent choose = started(a);
        assertEquals(ChooseCityActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals(603, choose.getIntExtra("FROM", 0));
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("city_out", new Location("310100", "上海", false)));
        assertTrue(AppTestSupport.pumpUntil(() -> "19.38万".equals(rowText(rv, 0, R.id.tv_reference_price)), 8000));
        assertEquals("上海", ((android.widget.TextView) city).getText().toString());
        assertEquals("310100", CityManager.getCity().getId());
    }

    @Test
    public void job22_aCityTheServerDoesNotServeIsNotKept() {
        geocodedCity = "拉萨市";
        try {
            placeDevice(29.65, 91.13);
            CarSeriesActivity a = openSeries("2993");
            models(a);
            AppTestSupport.pump(500);
            assertNull(CityManager.getCity());
        } finally {
            geocodedCity = "北京市";
        }
    }

    @Test
    public void job23_compareIconAddsTheModelAndCountsUpToEight() {
        CarSeriesActivity a = openSeries("2993");
        RecyclerView rv = models(a);
        tap(rv, 2, R.id.iv_compare);
        assertTrue(AppTestSupport.pumpUntil(() -> compared().size() == 1, 4000));
        assertEquals(29933L, (long) compared().get(0).getId());
        assertEquals("途观L", compared().get(0).getSeriesName());
        assertEquals("车型添加成功", SeriesUi.toast());
        assertEquals(1, SeriesUi.field(a.findViewById(R.id.iv_pk), "num"));

        CompareCarModelRepository store = new CompareCarModelRepository();
        for (long id = 30011; id < 30018; id++) {
            store.addCompareModel(id, "车型" + id, "朗逸");
        }
        a.findViewById(R.id.iv_pk).performClick();
        shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, null);
        assertTrue(AppTestSupport.pumpUntil(() -> Integer.valueOf(8).equals(SeriesUi.field(a.findViewById(R.id.iv_pk), "num")), 4000));
        tap(rv, 0, R.id.iv_compare);
        assertEquals("最多添加8个车型", SeriesUi.toast());
        assertEquals(8, compared().size());
    }

    static List<com.syratix.chechengwang.bean.CompareCarModelEntity> compared() {
        return new CompareCarModelRepository().queryCompareModels().toBlocking().first();
    }

    @Test
    public void job24_dealersOfTheSeriesByShopTypeAndCity() {
        CarSeriesAgencyActivity a = open(CarSeriesAgencyActivity.class, new Intent().putExtra("PARAMS_CAR_SERIES_ID", "2993"),
                () -> true);
        RecyclerView rv = a.findViewById(R.id.agency_show);
        assertTrue(AppTestSupport.pumpUntil(() -> count(rv) > 0, 8000));
        assertEquals(1, count(rv));
        assertEquals("北京博瑞上汽大众4S店", rowText(rv, 0, R.id.agency_name));

        ((android.widget.RadioGroup) a.findViewById(R.id.shop_type)).getChildAt(1).performClick();
        assertTrue(AppTestSupport.pumpUntil(() -> count(rv) == 1 && "北京车城汽车超市".equals(rowText(rv, 0, R.id.agency_name)), 8000));
        assertEquals("综合店", text(a, R.id.shop));

        tap(rv, 0, R.id.container);
        Intent shop = started(a);
        assertEquals(AgencyDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("804", shop.getStringExtra("PARAM_AGENCY_ID"));
        tap(rv, 0, R.id.ask_low_price);
        assertEquals(LowestPriceByAgencyActivity.class.getName(), started(a).getComponent().getClassName());

        a.findViewById(R.id.authorised_shop).performClick();
        assertTrue(AppTestSupport.pumpUntil(() -> "北京博瑞上汽大众4S店".equals(rowText(rv, 0, R.id.agency_name)), 8000));
        ((LinearLayout) ((android.view.ViewGroup) a.findViewById(R.id.toolbar)).getChildAt(2)).getChildAt(0).performClick();
        Intent choose = started(a);
        assertEquals(604, choose.getIntExtra("FROM", 0));
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK,
                new Intent().putExtra("city_out", new Location("310100", "上海", false)));
        assertTrue(AppTestSupport.pumpUntil(() -> count(rv) == 1 && "上海申达上汽大众4S店".equals(rowText(rv, 0, R.id.agency_name)), 8000));
        assertEquals("310100", CityManager.getCity().getId());
    }

    @Test
    public void job25_newsOfASeriesAndOfAModelWithTheCategoryFilter() {
        Hawk.put("condition", new Gson().fromJson("{\"menu\":[{\"id\":\"2\",\"name\":\"新闻\"},{\"id\":\"4\",\"name\":\"评测\"}]}", HomeTabResp.class));
        NewsActivity a = open(NewsActivity.class, new Intent().putExtra("PARAM_CARSERIES_ID", "2993"), () -> true);
        RecyclerView rv = a.findViewById(R.id.news_show);
        assertTrue(AppTestSupport.pumpUntil(() -> count(rv) > 1, 8000));
        assertEquals("5月SUV销量榜：途观L、博越位列前十", rowText(rv, 0, R.id.tv_title));
        int all = count(rv);

        CheckBox filter = a.findViewById(R.id.condition);
        filter.performClick();
        AppTestSupport.pump(100);
        android.widget.PopupWindow popup = (android.widget.PopupWindow) SeriesUi.field(a, "conditionPopup");
        RecyclerView choices = popup.getContentView().findViewById(R.id.condition);
        tap(choices, 2, 0);
        assertTrue(AppTestSupport.pumpUntil(() -> count(rv) == 1, 8000));
        assertEquals("评测", filter.getText().toString());
        assertEquals("试驾途观L 380TSI：四驱旗舰版值不值？", rowText(rv, 0, R.id.tv_title));
        assertTrue(all > 1);

        NewsActivity m = open(NewsActivity.class, new Intent().putExtra("PARAM_CAR_TYPE_ID", "29932"), () -> true);
        RecyclerView mv = m.findViewById(R.id.news_show);
        assertTrue(AppTestSupport.pumpUntil(() -> count(mv) == 1, 8000));
        assertEquals("途观L哪款最值得买？推荐330TSI豪华版", rowText(mv, 0, R.id.tv_title));
    }
}
