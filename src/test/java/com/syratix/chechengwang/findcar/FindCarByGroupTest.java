/*
 * Opens the buyer-group screen before each test and waits until its ViewPager has an adapter. Each
 * tab page is a FindCarByGroupFragment whose "type" argument picks its list. The test checks the
 * tab count and first title, the first row of page type 1, and two taps on that row: the series
 * view opens the series page, and the count view opens the model picker with TYPE 1 and the series
 * id.
 */
package com.syratix.chechengwang.findcar;

import static com.syratix.chechengwang.findcar.FindCarUi.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.view.activity.FindCarByGroupActivity;
import com.syratix.chechengwang.view.fragment.FindCarByGroupFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Series by buyer group (FindCarByGroupActivity is declared in the manifest; no screen opens it). */
@RunWith(RobolectricTestRunner.class)
public class FindCarByGroupTest {
    /**
     * Set in setUp and read by page() and the test.
     */
    private FindCarByGroupActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.server();
        activity = open(intent(FindCarByGroupActivity.class));
        ViewPager pager = activity.findViewById(R.id.pager_show);
        assertTrue(AppTestSupport.pumpUntil(() -> pager.getAdapter() != null, 5000));
    }

    private RecyclerView page(int type) {
        // Only fragments that already have a view count, so the pager must have created the page
        // for that type. Otherwise an AssertionError names the type. A found list must also load
        // at least one row before it is returned.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindCarByGroupFragment && f.getArguments().getInt("type") == type && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.find_car_by_group_show);
                assertTrue(loaded(list, 1));
                return list;
            }
        }
        throw new AssertionError("no page for type " + type);
    }

    @Test
    public void groupTabsListTheirSeriesAndOpenSeriesOrModels() {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("家用", tabs.getTabAt(0).getText().toString());

        RecyclerView list = page(1);
        assertEquals("朗逸", text(list, 0, R.id.brand_name));
        assertEquals("9.99-14.29万", text(list, 0, R.id.price));
        assertEquals("共3款车型符合要求", text(list, 0, R.id.count));

        tap(list, 0, R.id.car_series);
        assertEquals("3001", started(activity).getStringExtra("id"));
        tap(list, 0, R.id.count);
        Intent models = started(activity);
        assertEquals("ChooseCarTypeActivity", target(models));
        assertEquals(1, models.getIntExtra("TYPE", -1));
        assertEquals("3001", models.getStringExtra("PARAM_TYPE_ID"));
    }
}
