/*
 * Starts the app as the launcher would, by resolving the package's launch intent and checking that
 * it names WelcomeActivity. It then follows what the splash starts: the car series screen for id
 * "2993" after the countdown or a skip, or that screen carrying the ad URL when the ad is tapped.
 * It also checks what the splash has cached (the screen ad, and the "condition" tab data in Hawk)
 * and how the series screen lists its models. GuideTest and MainTabsTest reuse the package-level
 * helpers. nextScreen drops queued intents that name no component, and open uses it before taking
 * the next started activity.
 */
package com.syratix.chechengwang.start;

import static com.syratix.chechengwang.AppTestSupport.next;
import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jeffrey.commontoolbar.CommonToolbar;
import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.response.AdResp;
import com.syratix.chechengwang.bean.response.HomeTabResp;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.view.activity.CarSeriesActivity;
import com.syratix.chechengwang.view.activity.CommonWebActivity;
import com.syratix.chechengwang.view.activity.WelcomeActivity;
import com.syratix.chechengwang.view.adapter.CarModelAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launcher's splash, its countdown and ad, and the series screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private String server;

    @Before
    public void setUp() {
        server = AppTestSupport.server().baseUrl();
    }

    /**
     * Fails at once if the manifest's launcher activity is not WelcomeActivity. It then waits up
     * to 5 s for the top image to become visible before returning the splash.
     */
    static WelcomeActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        assertTrue(pumpUntil(() -> splash.findViewById(R.id.iv_top).getVisibility() == View.VISIBLE, 5000));
        return splash;
    }

    static boolean started(Activity from, long ms) {
        // True once the given activity has queued an intent that names a component, within ms
        // milliseconds.
        return pumpUntil(() -> nextScreen(from) != null, ms);
    }

    /** The screen started last, passing over permission requests (they go to the system). */
    static Intent nextScreen(Activity from) {
        Intent intent;
        // Peeks without consuming, and pops only intents with a null component, such as permission
        // requests. The loop stops at the first intent that names a component, or returns null
        // when the queue is empty.
        while ((intent = shadowOf(from).peekNextStartedActivity()) != null && intent.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    static <T extends Activity> T open(Activity from) {
        // Clears component-less intents first, so the following next(from) sees an intent that
        // names a real screen.
        nextScreen(from);
        return next(from);
    }

    @Test
    public void launcherCountsDownToSeries2993WithItsModels() {
        WelcomeActivity splash = launch();
        // Back during the countdown does not finish the splash. The splash leaves only when the
        // countdown starts the next screen, which the test waits up to 8 s for.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        assertTrue(started(splash, 8000));
        assertTrue(splash.isFinishing());
        // By the time the splash has left, it has stored the screen ad and the tab conditions,
        // read back here through CacheHelper and Hawk.
        assertEquals(server + "/h5/ad/1", CacheHelper.getScreenAd().getUrl());
        assertEquals("新闻", ((HomeTabResp) Hawk.get("condition")).getMenu().get(0).getName());

        CarSeriesActivity series = open(splash);
        assertEquals("2993", series.getIntent().getStringExtra("id"));
        // No ad was tapped, so the series screen receives no "ad_url" extra.
        assertNull(series.getIntent().getStringExtra("ad_url"));
        TextView name = series.findViewById(R.id.tv_car_series_name);
        // The series name fills in later, so the test waits until the TextView holds any text
        // before comparing it.
        assertTrue(pumpUntil(() -> name.length() > 0, 5000));
        assertEquals("途观L", name.getText().toString());
        assertEquals("厂商指导价：22.38-35.98万", ((TextView) series.findViewById(R.id.tv_price_guide)).getText().toString());
        CarModelAdapter models = (CarModelAdapter) ((RecyclerView) series.findViewById(R.id.rv_car_model)).getAdapter();
        // The default view lists three models. Clicking the out-of-sale radio button switches the
        // same adapter to a single model.
        assertEquals(3, models.getItemCount());
        assertEquals("2018款 280TSI 自动两驱舒适版", models.getItem(0).getName());

        series.findViewById(R.id.rb_out_sale).performClick();
        assertEquals(1, models.getItemCount());
        assertEquals("2017款 330TSI 自动两驱豪华版", models.getItem(0).getName());
    }

    @Test
    public void seriesAsStartScreenNeedsTwoBacks() {
        // "startView" set to true makes the series screen the first screen. Its toolbar has no
        // back image, and back needs two presses, the first of which only shows the exit toast.
        Intent intent = new Intent().putExtra("id", "2993").putExtra("startView", true);
        CarSeriesActivity series = Robolectric.buildActivity(CarSeriesActivity.class, intent).setup().get();
        assertNull(((CommonToolbar) series.findViewById(R.id.layout_toolbar)).getLeftImage());
        series.onBackPressed();
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(series.isFinishing());
        series.onBackPressed();
        assertTrue(series.isFinishing());
    }

    /** An ad kept from an earlier start, with a countdown long enough for a tap. */
    private void cacheAd() {
        // The JSON goes through Gson into AdResp, as a server response would. Its delay is a
        // string, and its img and url point at the test server.
        CacheHelper.saveScreenAd(new Gson().fromJson("{\"img\":\"" + server + "/img/ad_screen_1.png\",\"url\":\"" + server
                + "/h5/ad/1\",\"delay\":\"30\",\"begintime\":\"2018-06-01 00:00:00\",\"endtime\":\"2099-12-31 23:59:59\"}", AdResp.class));
    }

    @Test
    public void cachedAdSetsTheCountdownAndSkipOpensTheSeriesAtOnce() {
        cacheAd();
        WelcomeActivity splash = launch();
        TextView skip = splash.findViewById(R.id.tv_time);
        // The label is a five-character prefix followed by the seconds left, so substring(5)
        // parses the seconds. A value above 4 means the cached ad's delay set the countdown.
        assertTrue(pumpUntil(() -> skip.getText().toString().startsWith("点击跳过 "), 3000));
        assertTrue(Integer.parseInt(skip.getText().toString().substring(5)) > 4);
        // Skipping opens the series screen at once, with no ad URL, and finishes the splash.
        skip.performClick();
        CarSeriesActivity series = open(splash);
        assertEquals("2993", series.getIntent().getStringExtra("id"));
        assertNull(series.getIntent().getStringExtra("ad_url"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tappingAnAdWithoutALinkLeavesTheCountdownToOpenTheSeries() {
        // Removes "url" from the first ad in the server's data, so the ad served has no link. The
        // finally block puts it back so other tests see the data unchanged.
        JsonObject ad = AppTestSupport.server().data().getAsJsonArray("ads").get(0).getAsJsonObject();
        JsonElement url = ad.remove("url");
        try {
            WelcomeActivity splash = launch();
            // Tapping an ad with no link starts nothing by itself. The series screen still opens
            // when the countdown ends, and it carries no ad URL.
            splash.findViewById(R.id.iv_top).performClick();
            assertTrue(started(splash, 8000));
            assertNull(open(splash).getIntent().getStringExtra("ad_url"));
        } finally {
            ad.add("url", url);
        }
    }

    @Test
    public void adTapOpensTheAdPageOverTheSeries() {
        cacheAd();
        WelcomeActivity splash = launch();
        // Tapping the cached ad, which has a link, opens the series screen with "ad_url" set. The
        // series screen in turn starts the web screen that loads that URL.
        splash.findViewById(R.id.iv_top).performClick();
        CarSeriesActivity series = open(splash);
        assertEquals(server + "/h5/ad/1", series.getIntent().getStringExtra("ad_url"));
        CommonWebActivity web = open(series);
        assertEquals(server + "/h5/ad/1", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
