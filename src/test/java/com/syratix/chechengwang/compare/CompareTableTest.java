package com.syratix.chechengwang.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.view.activity.CompareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 34: the full parameter table. */
@RunWith(RobolectricTestRunner.class)
public class CompareTableTest {
    @Before
    public void setUp() {
        AppTestSupport.server();
        // An installed build has a version code; the new-point guide is shown once per version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.syratix.chechengwang").versionCode = 30;
    }

    private static boolean warm;

    /**
     * The screen shows its spinner through a post that runs with the first frame, and its reply
     * comes at least a second later. A run's first CompareActivity can take Robolectric longer
     * than that to set up, so one is built first to keep the first frame ahead of the reply, as on
     * a device.
     */
    static CompareActivity open(Intent extras) {
        if (!warm) {
            warm = true;
            Robolectric.buildActivity(CompareActivity.class).setup().get().finish();
        }
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CompareActivity.class).putExtras(extras);
        CompareActivity a = Robolectric.buildActivity(CompareActivity.class, in).setup().get();
        assertTrue(Ui.until(() -> !Ui.texts(a, "厂商指导价").isEmpty() || !Ui.texts(a, "暂无参配信息").isEmpty(), 30000));
        return a;
    }

    private static Intent models(String... ids) {
        return new Intent().putStringArrayListExtra("model_ids", new ArrayList<>(Arrays.asList(ids))).putExtra("title", "参数对比").putExtra("can_add_more", true);
    }

    /** Scrolls the table sideways by dx. */
    private static boolean scroll(CompareActivity a, int dx) {
        ((RecyclerView) Ui.find(a.findViewById(R.id.scrollable_panel), v -> v instanceof RecyclerView).get(0)).scrollBy(dx, 0);
        return true;
    }

    /** Scrolls the table to its last column, where the add slot is. */
    private static View addSlot(CompareActivity a) {
        scroll(a, 5000);
        assertTrue(Ui.until(() -> !Ui.withId(a, R.id.iv_add).isEmpty(), 3000));
        return Ui.withId(a, R.id.iv_add).get(0);
    }

    @Test
    public void modelsSideBySideWithCategoriesAndHideSame() {
        CompareActivity a = open(models("29931", "30012"));
        assertFalse(Ui.texts(a, "途观L 2018款 280TSI 自动两驱舒适版").isEmpty());
        assertFalse(Ui.texts(a, "11.99").isEmpty());
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("NewPointGuideFragment"));
        assertEquals(Integer.valueOf(30), Hawk.get("CompareNewPointVersion"));

        RecyclerView content = ((com.syratix.chechengwang.widget.ScrollablePanel) a.findViewById(R.id.scrollable_panel)).getContentRecyclerView();
        int all = content.getAdapter().getItemCount();
        shadowOf(a).clickMenuItem(R.id.menu_hide_same);
        assertTrue(Ui.until(() -> content.getAdapter().getItemCount() < all, 2000));
        assertTrue(Ui.texts(a, "厂商").isEmpty());
        shadowOf(a).clickMenuItem(R.id.menu_hide_same);
        assertTrue(Ui.until(() -> content.getAdapter().getItemCount() == all, 2000));

        Ui.press(a.findViewById(R.id.iv_category));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_category_top).getVisibility());
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.fl_category_top).getVisibility());
        assertFalse(a.isFinishing());
        GridView grid = a.findViewById(R.id.gv_category);
        Ui.press(a.findViewById(R.id.iv_category));
        grid.performItemClick(null, grid.getCount() - 1, 0);
        assertEquals(View.GONE, a.findViewById(R.id.fl_category_top).getVisibility());
        assertTrue(Ui.until(() -> !Ui.texts(a, "扩展包名称").isEmpty(), 2000));

        Intent wiki = Ui.opens(a, Ui.texts(a, "扩展包名称").get(0), "CarWikiActivity");
        assertEquals("扩展包名称", wiki.getStringExtra("key"));
    }

    @Test
    public void askPriceAddAndDeleteCars() {
        CompareActivity a = open(models("29931", "30012"));
        Intent ask = Ui.opens(a, Ui.withId(a, R.id.tv_ask).get(1), "LowestPricesActivity");
        assertEquals("30012", ask.getStringExtra("CARS_MODEL_ID"));
        assertEquals("朗逸 2018款 1.5L 自动舒适版", ask.getStringExtra("PARAM_NAME"));
        assertEquals(Integer.valueOf(59), Hawk.get("ask_btn_id"));
        assertTrue(Ui.withId(a, R.id.iv_delete).isEmpty());

        Intent pick = Ui.opens(a, addSlot(a), "CompareSelectActivity");
        assertEquals(Arrays.asList("29931", "30012"), pick.getStringArrayListExtra("ids"));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("29931", "30012", "30021"))));
        assertTrue(Ui.until(() -> scroll(a, 5000) && !Ui.texts(a, "速腾 2018款 1.6L 自动舒适型").isEmpty(), 5000));
        assertTrue(Ui.until(() -> scroll(a, -5000) && !Ui.texts(a, "途观L 2018款 280TSI 自动两驱舒适版").isEmpty(), 2000));
        Ui.press(Ui.withId(a, R.id.iv_delete).get(0));
        assertTrue(Ui.until(() -> Ui.texts(a, "途观L 2018款 280TSI 自动两驱舒适版").isEmpty(), 2000));
        assertTrue(Ui.withId(a, R.id.iv_delete).isEmpty());
    }

    @Test
    public void aSeriesTableAsksWithTheSeries() {
        Intent in = new Intent().putExtra("series_ids", "3001");
        CompareActivity a = open(in);
        assertFalse(Ui.texts(a, "朗逸 2018款 1.5L 手动风尚版").isEmpty());
        Intent ask = Ui.opens(a, Ui.withId(a, R.id.tv_ask).get(0), "LowestPricesActivity");
        assertEquals("3001", ask.getStringExtra("CARS_MODEL_ID").substring(0, 4));
        assertEquals("3001", ask.getStringExtra("CARSERIES_ID"));
        assertEquals(Integer.valueOf(44), Hawk.get("ask_btn_id"));

        assertNull(open(models("29931")).getSupportFragmentManager().findFragmentByTag("NewPointGuideFragment"));
    }

    @Test
    public void unknownModelsShowTheEmptyPage() {
        CompareActivity a = open(models("1"));
        assertFalse(Ui.texts(a, "暂无参配信息").isEmpty());
    }
}
