package com.syratix.chechengwang.compare;

import static com.syratix.chechengwang.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.AgencyNew;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.view.activity.AgencyListActivity;
import com.syratix.chechengwang.view.activity.BrandActivity;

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
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Jobs 35 and 38: the dealer lists, their filters and calling a dealer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DealerListTest.BeijingGeocoder.class)
public class DealerListTest {
    /** The device's geocoder: every position lies in Beijing. */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("北京市");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() {
        AppTestSupport.server();
        CityManager.setCity(new Location("110100", "北京", false));
    }

    /** The names on the given page (0 all dealers, 1 nearest first) once it has loaded. */
    static List<String> names(Activity a, int page) {
        List<View> lists = Ui.find(a.getWindow().getDecorView(), v -> v.getId() == R.id.agency_show);
        RecyclerView rv = (RecyclerView) lists.get(page);
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter) rv.getAdapter()).getData()) {
            out.add(((AgencyNew) o).getName());
        }
        return out;
    }

    static boolean shows(Activity a, int page, int count) {
        return Ui.find(a.getWindow().getDecorView(), v -> v.getId() == R.id.agency_show).size() > page && names(a, page).size() == count;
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

    @Test
    public void cityDealersFilteredBySeriesThenCity() {
        ActivityController<AgencyListActivity> c = Robolectric.buildActivity(AgencyListActivity.class).setup();
        AgencyListActivity list = c.get();
        assertTrue(Ui.until(() -> shows(list, 0, 5), 5000));
        assertTrue(names(list, 0).contains("北京华星宝马4S店"));

        Ui.press(list.findViewById(R.id.tv_brand));
        BrandActivity brands = next(list);
        RecyclerView brandRv = brands.findViewById(R.id.brand_show);
        assertTrue(Ui.until(() -> brandRv.getAdapter().getItemCount() > 1, 5000));
        List<Brand> all = ((BaseQuickAdapter) brandRv.getAdapter()).getData();
        int vw = 0;
        while (!all.get(vw).getName().equals("大众")) {
            vw++;
        }
        Ui.tap(brandRv, vw + 1);
        Activity series = next(brands);
        assertTrue(Ui.until(() -> !Ui.texts(series, "途观L").isEmpty(), 5000));
        Ui.click(series, "途观L");
        c.newIntent(shadowOf(series).getNextStartedActivity());
        assertEquals("途观L", ((TextView) list.findViewById(R.id.tv_brand)).getText().toString());
        assertTrue(Ui.until(() -> shows(list, 0, 2), 5000));
        assertEquals(java.util.Arrays.asList("北京博瑞上汽大众4S店", "北京车城汽车超市"), names(list, 0));

        Intent city = Ui.opens(list, Ui.texts(list, "北京").get(0), "ChooseCityActivity");
        assertEquals(602, city.getIntExtra("FROM", 0));
        c.newIntent(new Intent().putExtra("CITY", new Location("310100", "上海", false)));
        assertTrue(Ui.until(() -> shows(list, 0, 1), 5000));
        assertEquals("上海申达上汽大众4S店", names(list, 0).get(0));
        assertFalse(Ui.texts(list, "上海").isEmpty());
    }

    @Test
    public void nearestFirstNeedsAFix() {
        placeDevice(39.89, 116.44);
        AgencyListActivity list = Robolectric.buildActivity(AgencyListActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) list.findViewById(R.id.pager_show)).setCurrentItem(1);
        assertTrue(Ui.until(() -> shows(list, 1, 5), 5000));
        assertEquals("北京华星宝马4S店", names(list, 1).get(0));
        assertEquals("北京车城汽车超市", names(list, 1).get(1));
    }

    @Test
    public void nearestWithoutPermissionTellsTheLocatingFailed() {
        AgencyListActivity list = Robolectric.buildActivity(AgencyListActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) list.findViewById(R.id.pager_show)).setCurrentItem(1);
        assertTrue(Ui.until(() -> !Ui.texts(list, "定位失败").isEmpty(), 5000));
    }

    @Test
    public void brandListRoutesToDealers() {
        BrandActivity brands = Robolectric.buildActivity(BrandActivity.class).setup().get();
        RecyclerView brandRv = brands.findViewById(R.id.brand_show);
        assertTrue(Ui.until(() -> brandRv.getAdapter().getItemCount() > 1, 5000));
        Ui.click(brands, "不限品牌");
        AgencyListActivity all = next(brands);
        assertTrue(Ui.until(() -> shows(all, 0, 5), 5000));

        List<Brand> data = ((BaseQuickAdapter) brandRv.getAdapter()).getData();
        int vw = 0;
        while (!data.get(vw).getName().equals("大众")) {
            vw++;
        }
        Ui.tap(brandRv, vw + 1);
        AgencyListActivity ofBrand = next(brands);
        assertEquals("大众", ((TextView) ofBrand.findViewById(R.id.tv_brand)).getText().toString());
        assertTrue(Ui.until(() -> shows(ofBrand, 0, 3), 5000));
        assertFalse(names(ofBrand, 0).contains("北京华星宝马4S店"));
    }

    @Test
    public void aRowOpensTheShopAsksAndCalls() {
        AgencyListActivity list = Robolectric.buildActivity(AgencyListActivity.class).setup().get();
        assertTrue(Ui.until(() -> shows(list, 0, 5), 5000));
        RecyclerView rv = (RecyclerView) Ui.find(list.getWindow().getDecorView(), v -> v.getId() == R.id.agency_show).get(0);
        View row = rv.getLayoutManager().findViewByPosition(0);
        Ui.tap(rv, row.findViewById(R.id.container));
        assertEquals("801", Ui.started(list, "AgencyDetailActivity").getStringExtra("PARAM_AGENCY_ID"));
        Ui.tap(rv, row.findViewById(R.id.ask_low_price));
        assertEquals("801", Ui.started(list, "LowestPriceByAgencyActivity").getStringExtra("PARAM_AGENCY_ID"));
        assertEquals(Integer.valueOf(50), Hawk.get("ask_btn_id"));

        Ui.tap(rv, row.findViewById(R.id.call));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("400-800-0801", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Ui.press(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("无法拨打电话", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-800-0801"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(dial, dialer);
        Ui.tap(rv, row.findViewById(R.id.call));
        Ui.press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:400-800-0801", started.getDataString());
    }
}
