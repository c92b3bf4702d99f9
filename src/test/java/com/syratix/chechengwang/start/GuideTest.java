/*
 * Drives the guide screen under Robolectric, with expected URLs built from the test server's base
 * URL. One test moves to the last of the three pages and taps its start button. It then checks
 * that the guide finishes and that the next screen started is the tab shell, showing Home. The
 * other test passes an "ad_url" extra and checks that the web screen started from the guide loaded
 * exactly that URL.
 */
package com.syratix.chechengwang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.view.activity.CommonWebActivity;
import com.syratix.chechengwang.view.activity.GuideActivity;
import com.syratix.chechengwang.view.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three guide pages; the last one's button opens the tab shell. Nothing in the app starts the guide. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private String server;

    @Before
    public void setUp() {
        // The base URL is read for each test, so the expected ad URL matches the server the app is
        // given.
        server = AppTestSupport.server().baseUrl();
    }

    @Test
    public void lastPageOpensMainAndLeavesTheGuide() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_show);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps straight to index 2, the last page, with no scroll animation.
        pager.setCurrentItem(2, false);
        AppTestSupport.pump(200);
        guide.findViewById(R.id.start).performClick();
        assertTrue(guide.isFinishing());
        MainActivity main = StartTest.open(guide);
        MainTabsTest.assertShown(main, HomeFragment.class);
    }

    @Test
    public void adUrlOpensTheWebPageOverTheGuide() {
        Intent intent = new Intent().putExtra("ad_url", server + "/h5/ad/1");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        CommonWebActivity web = StartTest.open(guide);
        assertEquals(server + "/h5/ad/1", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
