/*
 * Checks how the app picks a city: from the device fix at launch, from the city list, from the
 * located-city header and from the search screen. A Geocoder shadow turns latitudes near Beijing
 * or Guangzhou into a locality and everything else into no address, while fixAt grants the
 * location permission and plants a GPS last known fix. Main-screen tests read the switch prompt
 * through prompt() and count LocationChangedEvents on the EventBus. List tests open
 * ChooseCityActivity with a FROM extra, tap adapter positions through SettingsUi.tap and hand
 * results back with receiveResult, since Robolectric does not route them between activities
 * itself.
 */
package com.syratix.chechengwang.settings;

import static com.syratix.chechengwang.AppTestSupport.pump;
import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static com.syratix.chechengwang.settings.SettingsUi.click;
import static com.syratix.chechengwang.settings.SettingsUi.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.bean.db.Area;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.cache.LocationCache;
import com.syratix.chechengwang.view.activity.AgencyListActivity;
import com.syratix.chechengwang.view.activity.CarSeriesActivity;
import com.syratix.chechengwang.view.activity.ChooseCityActivity;
import com.syratix.chechengwang.view.activity.LowestPriceByAgencyActivity;
import com.syratix.chechengwang.view.activity.LowestPricesActivity;
import com.syratix.chechengwang.view.activity.SearchCityActivity;
import com.syratix.chechengwang.view.adapter.LocationAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Locating the city; choosing a city from the list, the located city or the search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityTest.CityGeocoder.class)
public class CityTest {
    /**
     * Latitude and longitude pairs: GUANGZHOU lies in the shadow's Guangzhou band, while SEA's
     * latitude 10.0 is more than 0.5 from both bands, so it resolves to no city.
     */
    public static final double[] GUANGZHOU = {23.1291, 113.2644}, SEA = {10.0, 140.0};
    private static final String FAILED = "获取地理位置信息失败，请到权限管理中进行修改";
    /**
     * LocationChangedEvents seen while registered; JUnit builds a new instance per test, so each
     * test starts at 0 and the count adds up across the steps of one test.
     */
    private int events;

    /** The device's geocoder: a fix near Beijing or Guangzhou is in that city, elsewhere in none. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Reports a geocoder as present; without it the app would have no geocoder to turn the fix
         * into a city.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            // Only latitude matters: 23.1291 falls within 0.5 of Guangzhou's band, 39.9 ± 0.5 is
            // Beijing's, and a latitude such as 10.0 returns an empty list.
            if (Math.abs(latitude - 39.9) < 0.5 || Math.abs(latitude - GUANGZHOU[0]) < 0.5) {
                found.add(new Address(Locale.CHINA));
                // Latitude above 30 picks the Beijing name, so one test fixes the locality for
                // both bands.
                found.get(0).setLocality(latitude > 30 ? "北京市" : "广州市");
            }
            return found;
        }
    }

    /** Grants the location permission and gives the GPS a last known fix at the place. */
    public static void fixAt(double[] place) {
        // Without the granted permission the app is not expected to read the fix at all, as
        // failedFixIsSaidSo shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(place[0]);
        fix.setLongitude(place[1]);
        // Stamped with the current time so the fix reads as a recent one.
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Subscribe
    public void onEvent(MainActivity.LocationChangedEvent event) {
        events++;
    }

    @Before
    public void setUp() {
        AppTestSupport.server();
        // Registers so onEvent counts every LocationChangedEvent the main screen posts; tearDown
        // unregisters to keep later tests from delivering to this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Starts the main screen with a stored city and a fix in Guangzhou; the switch prompt, or null. */
    private static AlertDialog prompt(Location stored) {
        // A null stored city means no city is saved before launch.
        CityManager.setCity(stored);
        fixAt(GUANGZHOU);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to 5000 ms for the fix to be geocoded and cached, then pumps 300 ms more so any
        // prompt has time to show.
        pumpUntil(() -> LocationCache.getLocation() != null, 5000);
        pump(300);
        // getShownDialogs keeps dialogs from earlier calls in the same test, so only one still
        // showing with the Guangzhou switch message counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(android.R.id.message);
            if (d.isShowing() && m != null && m.getText().toString().contains("检测到您当前所在城市为【广州市】，是否切换到【广州市】")) return (AlertDialog) d;
        }
        return null;
    }

    @Test
    public void mainStoresTheLocatedCityAndOffersItOnlyWhenItDiffers() {
        // With no stored city the located Guangzhou (440100) is stored without asking and posts
        // one event.
        assertNull(prompt(null));
        assertTrue(pumpUntil(() -> CityManager.getCurrentCity() != null, 5000));
        assertEquals("440100", CityManager.getCurrentCity().getId());
        assertEquals("广州市", LocationCache.getLocation().getCity());
        assertEquals(1, events);

        // A stored city with the same id raises no prompt and keeps its stored name rather than
        // the geocoder's locality.
        assertNull(prompt(new Location("440100", "广州", false)));
        assertEquals("广州", CityManager.getCurrentCity().getName());

        // A stored Beijing differs, so the prompt shows; accepting switches to 440100 and posts a
        // second event.
        prompt(new Location("110100", "北京", false)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(pumpUntil(() -> "440100".equals(CityManager.getCurrentCity().getId()), 5000));
        assertEquals(2, events);

        // Declining keeps Hangzhou and posts no event, so the count stays at 2; a further launch
        // with Hangzhou still stored shows no prompt.
        prompt(new Location("330100", "杭州", false)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pump(50);
        assertEquals("杭州", CityManager.getCurrentCity().getName());
        assertEquals("330100", CityManager.getCurrentCity().getId());
        assertEquals(2, events);
        assertNull(prompt(CityManager.getCurrentCity()));
    }

    @Test
    public void failedFixIsSaidSo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A result of -1 is PackageManager.PERMISSION_DENIED, which must give the failure toast.
        main.onRequestPermissionsResult(11, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        assertTrue(pumpUntil(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()), 3000));
        ShadowToast.reset();
        // With permission granted but a fix the geocoder cannot place, the same toast appears, no
        // city is stored and no event is posted.
        fixAt(SEA);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(pumpUntil(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(CityManager.getCurrentCity());
        assertEquals(0, events);
    }

    private static ChooseCityActivity choose(Intent intent) {
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, intent).setup().get();
        // Waits up to 5000 ms for the adapter to hold more than one item before the caller taps
        // rows.
        assertTrue(pumpUntil(() -> list(choose).getAdapter().getItemCount() > 1, 5000));
        return choose;
    }

    private static ChooseCityActivity choose(int from) {
        return choose(new Intent(RuntimeEnvironment.getApplication(), ChooseCityActivity.class).putExtra("FROM", from));
    }

    private static RecyclerView list(Activity choose) {
        return choose.findViewById(R.id.city_show);
    }

    private static String chosen(Intent intent, String key) {
        // The picked city travels as a Parcelable Location under the given key.
        return ((Location) intent.getParcelableExtra(key)).getId();
    }

    @Test
    public void startScreenTakesTheCityChosenFromTheList() {
        CityManager.setCity(new Location("110100", "北京", false));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CarSeriesActivity.class).putExtra("id", "2993").putExtra("startView", true);
        CarSeriesActivity series = Robolectric.buildActivity(CarSeriesActivity.class, start).setup().get();
        View bar = series.findViewById(R.id.layout_toolbar);
        click(find(bar, "北京"));
        Intent opened = shadowOf(series).getNextStartedActivity();
        // The toolbar city click opens the chooser with FROM 603.
        assertEquals(603, opened.getIntExtra("FROM", 0));
        ChooseCityActivity choose = choose(opened);
        List<String> names = new ArrayList<>();
        // First letter plus name per data item; the expected order B, C, G, H, S, S is the list as
        // loaded.
        for (Area a : ((LocationAdapter) list(choose).getAdapter()).getData()) names.add(a.getFirstLetter() + a.getName());
        assertEquals("[B北京, C重庆, G广州, H杭州, S上海, S深圳]", names.toString());

        // Adapter position 4 is data item 3, H杭州, because one row comes before the data; it
        // finishes the chooser.
        SettingsUi.tap(list(choose), 4);
        assertTrue(choose.isFinishing());
        // Hands the chooser's result back to the series screen so its toolbar shows Hangzhou and
        // the current city becomes 330100.
        shadowOf(series).receiveResult(opened, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertTrue(pumpUntil(() -> find(bar, "杭州") != null, 3000));
        assertEquals("330100", CityManager.getCurrentCity().getId());
    }

    @Test
    public void eachCallerGetsTheCityItsWay() {
        Class<?>[] screens = {LowestPriceByAgencyActivity.class, LowestPricesActivity.class, AgencyListActivity.class};
        for (int i = 0; i < 3; i++) {
            // FROM 600, 601 and 602 each start a different screen, in the order of screens, with
            // the pick under CITY; position 3 is data item 2, Guangzhou 440100.
            ChooseCityActivity choose = choose(600 + i);
            SettingsUi.tap(list(choose), 3);
            Intent next = shadowOf(choose).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("440100", chosen(next, "CITY"));
        }
        // FROM 604 instead returns the pick as the result under city_out; position 1 is data item
        // 0, Beijing 110100.
        ChooseCityActivity choose = choose(604);
        SettingsUi.tap(list(choose), 1);
        assertEquals("110100", chosen(shadowOf(choose).getResultIntent(), "city_out"));
    }

    @Test
    public void locatedCityIsOfferedOnlyOnceLocated() {
        // Without a fix the header shows the locate-failed text, and clicking its row only toasts
        // a retry message.
        TextView failed = choose(603).findViewById(R.id.city);
        assertEquals("定位失败", failed.getText().toString());
        click((View) failed.getParent());
        assertEquals("定位失败,请重试", ShadowToast.getTextOfLatestToast());

        fixAt(GUANGZHOU);
        ChooseCityActivity choose = choose(603);
        TextView city = choose.findViewById(R.id.city);
        assertTrue(pumpUntil(() -> "广州市".equals(city.getText().toString()) && city.getTag() != null, 5000));
        // Once located, the header row returns 440100 as city_out and also stores it as the
        // current city.
        click((View) city.getParent());
        assertEquals("440100", chosen(shadowOf(choose).getResultIntent(), "city_out"));
        assertEquals("440100", CityManager.getCurrentCity().getId());
    }

    private static int search(EditText input, RecyclerView results, String text) {
        input.setText(text);
        // The query runs on an ENTER key-down, and the count is read right after it.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return results.getAdapter().getItemCount();
    }

    @Test
    public void searchFiltersByNameOrPinyinAndReturnsThePick() {
        ChooseCityActivity choose = choose(603);
        click(choose.findViewById(R.id.search));
        Intent opened = shadowOf(choose).getNextStartedActivity();
        SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class, opened).setup().get();
        EditText input = search.findViewById(R.id.search);
        RecyclerView results = search.findViewById(R.id.city_search_result_show);
        // The search is re-run each pump until "sh" gives two results, matching 上海 and 深圳 by
        // pinyin.
        assertTrue(pumpUntil(() -> search(input, results, "sh") == 2, 5000));
        // No match yields zero rows and shows the no-result text, which an empty query hides
        // again.
        assertEquals(0, search(input, results, "xyz"));
        assertTrue(find(search.findViewById(R.id.parent), "暂无搜索城市") != null);
        search(input, results, "");
        assertNull(find(search.findViewById(R.id.parent), "暂无搜索城市"));
        assertEquals(1, search(input, results, "广"));
        SettingsUi.tap(results, 0);
        // The search screen's pick is handed to the chooser, which passes it on as city_out and
        // finishes.
        shadowOf(choose).receiveResult(opened, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("440100", chosen(shadowOf(choose).getResultIntent(), "city_out"));
        assertTrue(choose.isFinishing());
    }
}
