package com.syratix.chechengwang.settings;

import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static com.syratix.chechengwang.settings.SettingsUi.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.bean.db.Area;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.view.activity.AgencyListActivity;
import com.syratix.chechengwang.view.activity.CarSeriesActivity;
import com.syratix.chechengwang.view.activity.ChooseCityActivity;
import com.syratix.chechengwang.view.activity.LowestPriceByAgencyActivity;
import com.syratix.chechengwang.view.activity.LowestPricesActivity;
import com.syratix.chechengwang.view.activity.SearchCityActivity;
import com.syratix.chechengwang.view.adapter.LocationAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 76: choosing a city from the list, the located city or the search, and where it goes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class ChooseCityTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    private static ChooseCityActivity open(int from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCityActivity.class).putExtra("FROM", from);
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, intent).setup().get();
        assertTrue(pumpUntil(() -> list(choose).getAdapter().getItemCount() > 1, 5000));
        return choose;
    }

    private static RecyclerView list(Activity choose) {
        return choose.findViewById(R.id.city_show);
    }

    private static List<String> names(ChooseCityActivity choose) {
        List<String> names = new ArrayList<>();
        for (Area a : ((LocationAdapter) list(choose).getAdapter()).getData()) names.add(a.getFirstLetter() + a.getName());
        return names;
    }

    private static Location chosen(Intent intent, String key) {
        return intent.getParcelableExtra(key);
    }

    @Test
    public void seriesScreenTakesTheCityChosenFromTheList() {
        CityManager.setCity(new Location("110100", "北京", false));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CarSeriesActivity.class).putExtra("id", "2993").putExtra("startView", true);
        CarSeriesActivity series = Robolectric.buildActivity(CarSeriesActivity.class, start).setup().get();
        View bar = series.findViewById(R.id.layout_toolbar);
        click(LocationTest.find(bar, "北京"));
        Intent opened = shadowOf(series).getNextStartedActivity();
        assertEquals(603, opened.getIntExtra("FROM", 0));
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, opened).setup().get();
        assertTrue(pumpUntil(() -> list(choose).getAdapter().getItemCount() > 1, 5000));
        assertEquals("[B北京, C重庆, G广州, H杭州, S上海, S深圳]", names(choose).toString());

        SettingsUi.tap(list(choose), 4);
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        shadowOf(series).receiveResult(opened, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertTrue(pumpUntil(() -> LocationTest.find(bar, "杭州") != null, 3000));
        assertEquals("330100", CityManager.getCurrentCity().getId());
    }

    @Test
    public void eachCallerGetsTheCityItsWay() {
        Class<?>[] screens = {LowestPriceByAgencyActivity.class, LowestPricesActivity.class, AgencyListActivity.class};
        for (int i = 0; i < 3; i++) {
            ChooseCityActivity choose = open(600 + i);
            SettingsUi.tap(list(choose), 3);
            Intent next = shadowOf(choose).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("440100", chosen(next, "CITY").getId());
            assertTrue(choose.isFinishing());
        }
        ChooseCityActivity choose = open(604);
        SettingsUi.tap(list(choose), 1);
        assertEquals("110100", chosen(shadowOf(choose).getResultIntent(), "city_out").getId());
        assertNull(shadowOf(choose).getNextStartedActivity());
    }

    @Test
    public void locatedCityHeaderReturnsItOnlyOnceLocated() {
        ChooseCityActivity failed = open(603);
        TextView located = failed.findViewById(R.id.city);
        assertEquals("定位失败", located.getText().toString());
        click((View) located.getParent());
        assertEquals("定位失败,请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(!failed.isFinishing());

        CityGeocoder.fixAt(CityGeocoder.GUANGZHOU);
        ChooseCityActivity choose = open(603);
        TextView city = choose.findViewById(R.id.city);
        assertTrue(pumpUntil(() -> "广州市".equals(city.getText().toString()) && city.getTag() != null, 5000));
        click((View) city.getParent());
        assertEquals("440100", chosen(shadowOf(choose).getResultIntent(), "city_out").getId());
        assertEquals("440100", CityManager.getCurrentCity().getId());
    }

    private static int search(EditText input, RecyclerView results, String text) {
        input.setText(text);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return results.getAdapter().getItemCount();
    }

    @Test
    public void searchFiltersByNameOrPinyinAndReturnsThePick() {
        ChooseCityActivity choose = open(603);
        click(choose.findViewById(R.id.search));
        Intent opened = shadowOf(choose).getNextStartedActivity();
        SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class, opened).setup().get();
        EditText input = search.findViewById(R.id.search);
        RecyclerView results = search.findViewById(R.id.city_search_result_show);
        assertTrue(pumpUntil(() -> search(input, results, "sh") == 2, 5000));
        search(input, results, "xyz");
        assertTrue(LocationTest.find(search.findViewById(R.id.parent), "暂无搜索城市") != null);
        assertEquals(1, search(input, results, "广"));
        SettingsUi.tap(results, 0);
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals("440100", chosen(picked, "area").getId());

        shadowOf(choose).receiveResult(opened, Activity.RESULT_OK, picked);
        assertEquals("440100", chosen(shadowOf(choose).getResultIntent(), "city_out").getId());
        assertTrue(choose.isFinishing());
    }
}
