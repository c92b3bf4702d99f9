/*
 * Checks the tab shell by looking at which fragment in the content container is visible. It does
 * this after bottom radio button clicks, after an EventBus event and after an intent extra. It
 * also covers the Home refresh event, the two-press exit and the ad extra. The helpers main,
 * shown, assertShown and shows are package-level, so GuideTest reuses assertShown. The tests poll
 * with pumpUntil and a timeout in milliseconds before they assert fragment or text state.
 */
package com.syratix.chechengwang.start;

import static com.syratix.chechengwang.AppTestSupport.next;
import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.view.activity.CommonWebActivity;
import com.syratix.chechengwang.view.fragment.FindCarFragment;
import com.syratix.chechengwang.view.fragment.HomeFragment;
import com.syratix.chechengwang.view.fragment.MineFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The tab shell (Home, Find car, Mine), its tab switches and its double back. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private String server;

    @Before
    public void setUp() {
        server = AppTestSupport.server().baseUrl();
    }

    /**
     * Robolectric's setup() takes the activity through create, start and resume, so each test
     * begins on a resumed shell.
     */
    static MainActivity main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The tab's fragment on show. */
    static Class<?> shown(MainActivity main) {
        // Fragments in other containers are ignored. If no fragment in the content container is
        // visible, the result is null, so assertShown keeps polling.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content && !f.isHidden()) {
                return f.getClass();
            }
        }
        return null;
    }

    static void assertShown(MainActivity main, Class<?> tab) {
        // Polls for up to 3000 ms until the visible tab is exactly the expected class. A subclass
        // would not match.
        assertTrue(pumpUntil(() -> shown(main) == tab, 3000));
    }

    /**
     * Walks the view tree depth first, looking for a TextView whose text equals the given string
     * exactly. An invisible ViewGroup hides its whole subtree, because visibility is checked
     * before children are visited.
     */
    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void bottomTabsShowHomeFindCarAndMine() {
        MainActivity main = main(new Intent());
        View content = main.findViewById(R.id.content);
        assertShown(main, HomeFragment.class);
        // Home counts as loaded only once a known article title is showing. The test waits for it
        // for up to 5 s.
        assertTrue(pumpUntil(() -> shows(content, "20万级家用SUV怎么选？途观L对比汉兰达"), 5000));
        main.findViewById(R.id.rb_select_car).performClick();
        assertShown(main, FindCarFragment.class);
        // The Find car tab must show both a section heading and a brand name before it counts as
        // loaded.
        assertTrue(pumpUntil(() -> shows(content, "热门品牌") && shows(content, "吉利汽车"), 5000));
        main.findViewById(R.id.rb_more).performClick();
        assertShown(main, MineFragment.class);
        assertTrue(pumpUntil(() -> shows(content, "登录/注册"), 5000));
        main.findViewById(R.id.rb_home).performClick();
        assertShown(main, HomeFragment.class);
    }

    @Test
    public void findCarEventAndExtraSwitchToFindCar() {
        MainActivity main = main(new Intent());
        // Posting on the default bus must check the select-car radio button and switch the shown
        // fragment to Find car.
        EventBus.getDefault().post(new MainActivity.FindCarChangeEvent());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_select_car)).isChecked());
        assertShown(main, FindCarFragment.class);

        // A second shell, started with "showFindCar" set to true, must open on the Find car tab
        // from the start.
        MainActivity fromInquiry = main(new Intent().putExtra("showFindCar", true));
        assertTrue(((RadioButton) fromInquiry.findViewById(R.id.rb_select_car)).isChecked());
        assertShown(fromInquiry, FindCarFragment.class);
    }

    /**
     * Records each HomeRefreshEvent posted on the default bus. The subscriber method is public so
     * that EventBus can call it on the registered instance.
     */
    public static class Refreshes {
        final List<Object> seen = new ArrayList<>();

        @Subscribe
        public void on(MainActivity.HomeRefreshEvent event) {
            seen.add(event);
        }
    }

    @Test
    public void onlyTappingHomeAgainRefreshesIt() {
        MainActivity main = main(new Intent());
        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        // Leaving Home and coming back must post no refresh. Only a second tap on an already
        // checked Home posts one.
        main.findViewById(R.id.rb_select_car).performClick();
        main.findViewById(R.id.rb_home).performClick();
        assertEquals(0, refreshes.seen.size());
        main.findViewById(R.id.rb_home).performClick();
        assertEquals(1, refreshes.seen.size());
        // Takes the recorder off the default bus so later tests do not feed it.
        EventBus.getDefault().unregister(refreshes);
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = main(new Intent());
        // The first back press only shows the exit toast and leaves the activity running. The
        // second press finishes it.
        main.onBackPressed();
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void adUrlOpensTheWebPageOverTheTabs() {
        MainActivity main = main(new Intent().putExtra("ad_url", server + "/h5/ad/1"));
        // StartTest.open first drops queued intents that have no component, then takes the next
        // started activity, here the web screen.
        CommonWebActivity web = StartTest.open(main);
        assertEquals(server + "/h5/ad/1", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
