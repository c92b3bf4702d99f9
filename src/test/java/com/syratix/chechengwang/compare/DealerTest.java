/*
 * Robolectric tests that drive the dealer screens end to end: the dealer list filtered by series
 * and city, nearest-first ordering once a location fix exists, the brand screen routing to lists,
 * a dealer's shop page and its links, promotions, the per-dealer quote, the introduction and the
 * cars-on-sale tabs. Each test opens activities through the Ui helpers and waits with await until
 * server responses fill the views. It then asserts on view text and on the intents each tap
 * starts. Started intents are taken one at a time from the activity shadow's queue, so the order
 * of taps and started or opens checks matters.
 */
package com.syratix.chechengwang.compare;

import static com.syratix.chechengwang.AppTestSupport.next;
import static com.syratix.chechengwang.compare.CompareTest.data;
import static com.syratix.chechengwang.compare.Ui.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.AgencyNew;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.bean.ParamCar;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.view.activity.AgencyDetailActivity;
import com.syratix.chechengwang.view.activity.AgencyListActivity;
import com.syratix.chechengwang.view.activity.AgencyModelActivity;
import com.syratix.chechengwang.view.activity.AgencyPromotionDetailActivity;
import com.syratix.chechengwang.view.activity.AgencyPromotionListActivity;
import com.syratix.chechengwang.view.activity.BrandActivity;
import com.syratix.chechengwang.view.activity.CarsOnSaleActivity;
import com.syratix.chechengwang.view.activity.CompanyIntroduceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Dealer lists, a dealer's shop, introduction, stock and quote, and calling. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DealerTest.BeijingGeocoder.class)
public class DealerTest {
    /** The device's geocoder: every position lies in Beijing. */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        /**
         * Reporting true lets any caller that checks Geocoder.isPresent go on to call
         * getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // The coordinates and max are ignored: every lookup yields one address whose locality
            // is the Beijing string, so the fix set in nearestFirstOnceLocated resolves to that
            // city.
            Address address = new Address(Locale.CHINA);
            address.setLocality("北京市");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() {
        // Every test begins with this server call and with the current city set to the Beijing
        // code, so lists load that city's dealers until a test delivers another city through a new
        // intent.
        AppTestSupport.server();
        CityManager.setCity(new Location("110100", "北京", false));
    }

    /** The dealer names on a page of the list (0 all, 1 nearest first). */
    private static List<String> names(Activity a, int page) {
        // The pager holds one agency_show list per page, so the whole decor view is searched
        // depth-first and the page argument indexes the lists in tree order.
        List<View> lists = find(a.getWindow().getDecorView(), v -> v.getId() == R.id.agency_show);
        List<String> out = new ArrayList<>();
        // If the page's list is not in the tree yet, this yields an empty list instead of
        // throwing, so an await on the names keeps polling.
        for (Object o : lists.size() > page ? data((RecyclerView) lists.get(page)) : Collections.emptyList()) {
            out.add(((AgencyNew) o).getName());
        }
        return out;
    }

    /**
     * Finds a brand by name in the brand list and taps its row.
     */
    private static void brand(Activity brands, String name) {
        RecyclerView rv = brands.findViewById(R.id.brand_show);
        // More than one item means brands have arrived beyond the single row the adapter holds
        // before loading.
        await(() -> rv.getAdapter().getItemCount() > 1);
        List<Brand> all = data(rv);
        int i = 0;
        // An absent name runs past the end and throws, failing the test.
        while (!all.get(i).getName().equals(name)) {
            i++;
        }
        // The adapter position is one more than the data index, because data() leaves out the
        // adapter's first row.
        tap(rv, i + 1);
    }

    /**
     * Starts with five dealers in the current city, then checks that a series filter and a later
     * city change both narrow the same list instance.
     */
    @Test
    public void cityDealersFilteredBySeriesThenCity() {
        ActivityController<AgencyListActivity> c = Robolectric.buildActivity(AgencyListActivity.class).setup();
        AgencyListActivity list = c.get();
        // Five is the unfiltered dealer count for the Beijing city code set in setUp.
        await(() -> names(list, 0).size() == 5);
        press(list.findViewById(R.id.tv_brand));
        Activity brands = next(list);
        brand(brands, "大众");
        Activity series = next(brands);
        await(() -> !texts(series, "途观L").isEmpty());
        click(series, "途观L");
        // The series screen's started intent is delivered to the existing list through newIntent,
        // just as the system would reuse the running list, so the assertions below still refer to
        // list.
        c.newIntent(shadowOf(series).getNextStartedActivity());
        assertEquals("途观L", text(list, R.id.tv_brand));
        // The series filter leaves exactly two of the five dealers, in this order.
        await(() -> names(list, 0).equals(asList("北京博瑞上汽大众4S店", "北京华通汽车超市")));

        // Tapping the first view showing the city name opens the city chooser; the test checks
        // only that its FROM extra is 602.
        assertEquals(602, opens(list, texts(list, "北京").get(0), "ChooseCityActivity").getIntExtra("FROM", 0));
        // Stands in for the chooser's reply by handing the list a CITY extra directly.
        c.newIntent(new Intent().putExtra("CITY", new Location("310100", "上海", false)));
        // The series filter is kept across the city change, so only the matching dealer in the new
        // city remains.
        await(() -> names(list, 0).equals(asList("上海申达上汽大众4S店")));
        // Exactly one view shows the new city name, so the city label was updated and not
        // duplicated.
        assertEquals(1, texts(list, "上海").size());
    }

    /**
     * Without permission or a fix, the nearest page shows the location-failure text. A second list
     * built after both are in place sorts its dealers by distance.
     */
    @Test
    public void nearestFirstOnceLocated() {
        AgencyListActivity blind = Robolectric.buildActivity(AgencyListActivity.class).setup().get();
        ((ViewPager) blind.findViewById(R.id.pager_show)).setCurrentItem(1);
        await(() -> !texts(blind, "定位失败").isEmpty());

        // Permission, an enabled GPS provider and a last known fix are all put in place before the
        // second list is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.89);
        fix.setLongitude(116.44);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // A fresh list is built here instead of reusing blind, and its nearest page is selected as
        // before.
        AgencyListActivity list = Robolectric.buildActivity(AgencyListActivity.class).setup().get();
        ((ViewPager) list.findViewById(R.id.pager_show)).setCurrentItem(1);
        await(() -> names(list, 1).size() == 5);
        // Only the first two names are compared, giving the distance order from the fix; the other
        // three must still be present.
        assertEquals(asList("北京华星宝马4S店", "北京华通汽车超市"), names(list, 1).subList(0, 2));
    }

    /**
     * The any-brand entry and a named brand, both chosen on the same brand screen, each start
     * their own dealer list.
     */
    @Test
    public void brandListRoutesToDealers() {
        BrandActivity brands = open(BrandActivity.class, new Intent());
        await(() -> !texts(brands, "不限品牌").isEmpty());
        click(brands, "不限品牌");
        AgencyListActivity all = next(brands);
        await(() -> names(all, 0).size() == 5);
        // The brand screen stays usable after starting the first list, so a second pick starts a
        // second list.
        brand(brands, "大众");
        AgencyListActivity ofBrand = next(brands);
        assertEquals("大众", text(ofBrand, R.id.tv_brand));
        // The brand filter leaves three of the five dealers.
        await(() -> names(ofBrand, 0).size() == 3);
    }

    @Test
    public void aRowOpensTheShopAsksAndCalls() {
        AgencyListActivity list = Robolectric.buildActivity(AgencyListActivity.class).setup().get();
        await(() -> names(list, 0).size() == 5);
        // withId keeps only shown views, so index 0 is the list on the visible page.
        RecyclerView rv = (RecyclerView) withId(list, R.id.agency_show).get(0);
        View row = rv.getLayoutManager().findViewByPosition(0);
        // Taps inside the row's container view, which is meant to open the dealer's shop with its
        // id.
        tap(rv, row.findViewById(R.id.container));
        assertEquals("801", started(list, "AgencyDetailActivity").getStringExtra("PARAM_AGENCY_ID"));
        tap(rv, row.findViewById(R.id.ask_low_price));
        assertEquals("801", started(list, "LowestPriceByAgencyActivity").getStringExtra("PARAM_AGENCY_ID"));
        // Asking from a list row stores 50 under ask_btn_id in Hawk; only the value is checked.
        assertEquals(Integer.valueOf(50), Hawk.get("ask_btn_id"));

        // The call button first shows a confirmation dialog whose message is the dealer's number
        // with dashes.
        tap(rv, row.findViewById(R.id.call));
        assertEquals("400-800-0801", dialogMessage());
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Confirming while no app handles the dial intent shows a toast instead of starting
        // anything.
        assertEquals("无法拨打电话", ShadowToast.getTextOfLatestToast());
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        // Registering a resolver for exactly this dial intent makes it resolvable, so the same
        // confirm now starts it.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-800-0801"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(dial, dialer);
        tap(rv, row.findViewById(R.id.call));
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // filterEquals compares action, data, type, class and categories but not extras, so this
        // checks the dial action and tel URI.
        assertTrue(dial.filterEquals(shadowOf(list).getNextStartedActivity()));
    }

    @Test
    public void shopShowsItsInfoCarsAndPromotionWithLinks() {
        AgencyDetailActivity a = open(AgencyDetailActivity.class, new Intent().putExtra("PARAM_AGENCY_ID", "801"));
        await(() -> text(a, R.id.shop_name).equals("北京博瑞上汽大众4S店"));
        assertEquals(asList("北京", "4S", "途观L限时优惠2.5万 到店送豪华大礼包"), asList(text(a, R.id.sign_one), text(a, R.id.sign_two), text(a, R.id.promotion)));
        RecyclerView cars = a.findViewById(R.id.recommend_show);
        // The shop shows two recommended cars.
        assertEquals(2, cars.getAdapter().getItemCount());
        // The share action adds a fragment under the tag share.
        click(a, "分享");
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("share") != null);

        Intent ask = opens(a, R.id.ask_low_price, "LowestPriceByAgencyActivity");
        assertEquals("29931", ((ParamCar) ask.getParcelableExtra("PARAM_CAR")).getCarId());
        // From the shop page the ask button stores 51 under ask_btn_id.
        assertEquals(Integer.valueOf(51), Hawk.get("ask_btn_id"));
        // Each link carries the same dealer id, but under a key that differs per target screen.
        assertEquals("801", opens(a, R.id.more_car, "CarsOnSaleActivity").getStringExtra("PARAM_AGENCY_ID"));
        assertEquals("801", opens(a, R.id.tv_company, "CompanyIntroduceActivity").getStringExtra("agency_id"));
        assertEquals("801", opens(a, R.id.tv_promotion, "AgencyPromotionListActivity").getStringExtra("agencyId"));
        // The promotion image opens that promotion's detail by its article id.
        assertEquals("80101", opens(a, R.id.car_img, "AgencyPromotionDetailActivity").getStringExtra("article_id"));
        // The second recommended car opens the quote screen with its model, the dealer and its
        // series.
        tap(cars, 1);
        Intent quote = started(a, "AgencyModelActivity");
        assertEquals(asList("30011", "801", "3001"), extras(quote, "car_model_id", "car_agency_id", "car_series_id"));
        press(a.findViewById(R.id.call));
        // Here the call dialog shows the number as digits only, unlike the dashed form from the
        // list row.
        assertEquals("4008000801", dialogMessage());
    }

    @Test
    public void anotherShopInTheSameScreenDropsThePromotionAndOpensACarOnce() {
        ActivityController<AgencyDetailActivity> c = Robolectric.buildActivity(AgencyDetailActivity.class, new Intent().putExtra("PARAM_AGENCY_ID", "801")).setup();
        AgencyDetailActivity a = c.get();
        await(() -> text(a, R.id.shop_name).equals("北京博瑞上汽大众4S店"));
        // Delivering another dealer id to the same activity reloads it in place, and the wait is
        // for the second shop's name.
        c.newIntent(new Intent().putExtra("PARAM_AGENCY_ID", "804"));
        await(() -> text(a, R.id.shop_name).equals("北京华通汽车超市"));
        // The promotion container is hidden for the second dealer.
        assertEquals(View.GONE, a.findViewById(R.id.container).getVisibility());
        tap((RecyclerView) a.findViewById(R.id.recommend_show), 0);
        assertEquals("804", started(a, "AgencyModelActivity").getStringExtra("car_agency_id"));
        // The queue must be empty after the one quote intent, so a single tap on a recommended car
        // starts exactly one screen even though two dealers were loaded.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void promotionsNewestFirstThenOne() {
        AgencyPromotionListActivity list = open(AgencyPromotionListActivity.class, new Intent().putExtra("agencyId", "801"));
        RecyclerView rv = list.findViewById(R.id.rv);
        // Waits for at least two promotions so position 1 exists.
        await(() -> rv.getAdapter().getItemCount() >= 2);
        tap(rv, 1);
        // The detail screen is opened from the exact intent the list started, carrying over its
        // extras.
        Activity detail = open(AgencyPromotionDetailActivity.class, started(list, "AgencyPromotionDetailActivity"));
        await(() -> text(detail, R.id.tv_title).equals("朗逸购车享零首付"));
        assertEquals("2018-05-20 10:00:00", text(detail, R.id.tv_time));
        assertEquals("朗逸全系支持零首付购车，两年免息。", text(detail, R.id.tv_content));
    }

    @Test
    public void aCarsQuoteAtTheDealerOrItsRefusal() {
        AgencyModelActivity a = open(AgencyModelActivity.class, new Intent().putExtra("car_agency_id", "801").putExtra("car_model_id", "29931"));
        await(() -> text(a, R.id.tv_agency_name).equals("北京博瑞上汽大众4S店"));
        // The quote screen shows the model name, the dealer's low price and the original price.
        assertEquals(asList("【大众】2018款 280TSI 自动两驱舒适版", "19.88万", "22.38万"), asList(text(a, R.id.tv_model_name), text(a, R.id.tv_low_price), text(a, R.id.tv_origin_price)));
        // The dealer's promotion text appears in exactly one view.
        assertEquals(1, texts(a, "途观L限时优惠2.5万 到店送豪华大礼包").size());
        Intent ask = opens(a, R.id.rl_ask, "LowestPricesActivity");
        // The ask link carries the series, the model and the dealer under the ask screen's keys.
        assertEquals(asList("2993", "29931", "801"), extras(ask, "CARSERIES_ID", "CARS_MODEL_ID", "PARAM_AGENCY_ID"));
        // The parameters link opens a comparison with a single model id.
        assertEquals(asList("29931"), opens(a, R.id.ll_car_params, "CompareActivity").getStringArrayListExtra("model_ids"));
        assertEquals("801", opens(a, R.id.rl_agency_homepage, "AgencyDetailActivity").getStringExtra("PARAM_AGENCY_ID"));
        assertEquals("29931", opens(a, R.id.tv_model_name, "CarModelActivity").getStringExtra("id"));

        // For a dealer that does not sell this model, the screen only shows a refusal toast.
        open(AgencyModelActivity.class, new Intent().putExtra("car_agency_id", "803").putExtra("car_model_id", "29931"));
        await(() -> "该经销商不销售此车型".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void introductionThenCarsOnSale() {
        CompanyIntroduceActivity intro = open(CompanyIntroduceActivity.class, new Intent().putExtra("agency_id", "801").putExtra("PARAMS_CAR", new ParamCar("29931", "x")));
        await(() -> text(intro, R.id.tv_name).equals("北京博瑞上汽大众4S店"));
        assertEquals("地址:北京市朝阳区东四环北路88号", text(intro, R.id.tv_address));
        assertTrue(text(intro, R.id.tv_description).startsWith("北京博瑞上汽大众4S店是上汽大众授权的销售服务中心"));
        press(intro.findViewById(R.id.rl_more));
        // Pressing the more row expands the description and hides the row itself.
        assertEquals(View.GONE, intro.findViewById(R.id.rl_more).getVisibility());
        Intent ask = opens(intro, R.id.rl_ask, "LowestPriceByAgencyActivity");
        assertEquals("29931", ((ParamCar) ask.getParcelableExtra("PARAM_CAR")).getCarId());
        // From the introduction the ask button stores 57 under ask_btn_id.
        assertEquals(Integer.valueOf(57), Hawk.get("ask_btn_id"));
        press(intro.findViewById(R.id.rl_call));
        assertEquals("400-800-0801", dialogMessage());
        CarsOnSaleActivity a = open(CarsOnSaleActivity.class, new Intent().putExtra("PARAM_AGENCY_ID", "804"));
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        // Waits for three tabs and a visible car list, since withId keeps only shown views.
        await(() -> tabs.getTabCount() == 3 && !withId(a, R.id.rv).isEmpty());
        assertEquals("吉利汽车", tabs.getTabAt(1).getText().toString());
        RecyclerView cars = (RecyclerView) withId(a, R.id.rv).get(0);
        assertEquals(6, cars.getAdapter().getItemCount());
        assertEquals("2018款", text(a, R.id.tv_title));
        // Position 3 of the six rows is a car whose quote intent matches the one the shop page
        // started, but here with dealer 804.
        tap(cars, 3);
        Intent quote = started(a, "AgencyModelActivity");
        assertEquals(asList("30011", "804", "3001"), extras(quote, "car_model_id", "car_agency_id", "car_series_id"));

        // An unknown dealer id on the cars-on-sale screen ends in a toast naming the dealer as not
        // existing.
        open(CarsOnSaleActivity.class, new Intent().putExtra("PARAM_AGENCY_ID", "899"));
        await(() -> "经销商不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
