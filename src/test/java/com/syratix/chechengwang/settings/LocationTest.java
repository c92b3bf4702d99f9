package com.syratix.chechengwang.settings;

import static com.syratix.chechengwang.AppTestSupport.pump;
import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.cache.LocationCache;
import com.syratix.chechengwang.view.activity.CarSeriesActivity;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 75: the city is located, looked up on the server, and a change of city is offered. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class LocationTest {
    private static final String FAILED = "获取地理位置信息失败，请到权限管理中进行修改";
    private int events;

    @Subscribe
    public void onEvent(MainActivity.LocationChangedEvent event) {
        events++;
    }

    @Before
    public void setUp() {
        AppTestSupport.server();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** The text view under root that shows the text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void startScreenLocatesCityAndShowsIt() {
        CityGeocoder.fixAt(CityGeocoder.GUANGZHOU);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CarSeriesActivity.class).putExtra("id", "2993").putExtra("startView", true);
        Activity series = Robolectric.buildActivity(CarSeriesActivity.class, start).setup().get();
        View bar = series.findViewById(com.syratix.chechengwang.R.id.layout_toolbar);
        assertTrue(pumpUntil(() -> find(bar, "广州市") != null, 5000));
        Location city = CityManager.getCurrentCity();
        assertEquals("440100", city.getId());
        assertEquals("广州市", city.getName());
        assertEquals("广州市", LocationCache.getLocation().getCity());
    }

    /** The switch prompt on the main screen, or null when none came. */
    private static AlertDialog prompt(Location stored) {
        CityManager.setCity(stored);
        CityGeocoder.fixAt(CityGeocoder.GUANGZHOU);
        Robolectric.buildActivity(MainActivity.class).setup();
        pumpUntil(() -> LocationCache.getLocation() != null, 5000);
        pump(300);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(android.R.id.message);
            if (d.isShowing() && m != null && m.getText().toString().contains("检测到您当前所在城市为【广州市】，是否切换到【广州市】")) return (AlertDialog) d;
        }
        return null;
    }

    @Test
    public void mainOffersTheLocatedCityOnlyWhenItDiffers() {
        CityGeocoder.fixAt(CityGeocoder.GUANGZHOU);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(pumpUntil(() -> CityManager.getCurrentCity() != null, 5000));
        assertEquals("440100", CityManager.getCurrentCity().getId());
        assertEquals(1, events);

        assertNull(prompt(new Location("440100", "广州", false)));
        assertEquals("广州", CityManager.getCurrentCity().getName());

        prompt(new Location("110100", "北京", false)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(pumpUntil(() -> "440100".equals(CityManager.getCurrentCity().getId()), 5000));
        assertEquals(2, events);

        prompt(new Location("110100", "北京", false)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pump(50);
        assertEquals("广州市", CityManager.getCurrentCity().getName());
        assertNull(CityManager.getCurrentCity().getId());
        assertEquals(3, events);
    }

    @Test
    public void failedFixIsSaidSo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        main.onRequestPermissionsResult(11, perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(pumpUntil(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()), 3000));

        ShadowToast.reset();
        CityGeocoder.fixAt(CityGeocoder.SEA);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(pumpUntil(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(CityManager.getCurrentCity());
        assertFalse(events > 0);
    }
}
