/*
 * Drives the picture screens of series 2993 under Robolectric, using the SeriesUi helpers and the
 * server from AppTestSupport. Each test opens the picture list and polls with await until a
 * category page has loaded, then reads tab titles, grid sizes and viewer counters. The model and
 * colour pickers, and the viewer, are built as separate activities from the intents the list
 * started, so a picker's result is handed back to the list with receiveResult before the reload is
 * checked.
 */
package com.syratix.chechengwang.series;

import static com.syratix.chechengwang.series.SeriesUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.*;
import android.app.*;
import android.content.*;
import android.os.*;
import android.support.design.widget.*;
import android.support.v4.app.Fragment;
import android.support.v4.view.*;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.cache.*;
import com.syratix.chechengwang.thirdpartlib.share.*;
import com.syratix.chechengwang.view.activity.*;
import com.syratix.chechengwang.view.fragment.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import java.io.*;

/** Pictures of a series by category, filtered by model or colour, and the viewer. */
@RunWith(RobolectricTestRunner.class)
public class CarImageTest {
    @Before
    public void setUp() throws Exception {
        // fresh() runs before every test, so a city chosen in one test does not carry over into
        // the next.
        fresh();
    }

    static CarImageActivity openPictures() {
        // Model ids 29931 to 29933 asserted below all belong to series 2993, and the viewer title
        // is built from the CAR_NAME passed here.
        return open(CarImageActivity.class, new Intent().putExtra("SERIES_ID", "2993").putExtra("CAR_NAME", "途观L"));
    }

    /**
     * Joins the tab titles with single spaces so a whole tab row can be compared as one string,
     * e.g. four tabs give "外观 中控 座椅 细节".
     */
    static String tabs(Activity a) {
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.append(i == 0 ? "" : " ").append(tabs.getTabAt(i).getText());
        }
        return out.toString();
    }

    /** The number of pictures the category's page shows, 0 until it has loaded. */
    static int pictures(CarImageActivity a, int category) {
        // grid returns null until the page has rows, which becomes 0 here so await can keep
        // polling.
        RecyclerView rv = grid(a, category);
        return rv == null ? 0 : ((BaseQuickAdapter) rv.getAdapter()).getData().size();
    }

    /**
     * Several category fragments can be alive at once in the pager, so the page is chosen by its
     * CATEGORY_ID argument and not by its position.
     */
    static RecyclerView grid(CarImageActivity a, int category) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Requiring at least one row makes an empty page look the same as one that has not
            // loaded yet.
            if (f instanceof CarImageFragment && f.getView() != null && f.getArguments().getInt("CATEGORY_ID") == category
                    && count(f.getView().findViewById(R.id.car_img_show)) > 0) {
                return f.getView().findViewById(R.id.car_img_show);
            }
        }
        return null;
    }

    static String title(Activity viewer) {
        // The toolbar's second child is the viewer's "n/total" counter.
        return ((TextView) ((ViewGroup) viewer.findViewById(R.id.toolbar)).getChildAt(1)).getText().toString();
    }

    @Test
    public void job29_picturesOfASeriesByCategory() {
        CarImageActivity a = openPictures();
        // Category ids start at 1 and pager positions start at 0, so position 3 below is category
        // 4, which holds 5 pictures.
        await(() -> pictures(a, 1) == 15);
        assertEquals("外观 中控 座椅 细节", tabs(a));
        ((ViewPager) a.findViewById(R.id.pager_show)).setCurrentItem(3);
        await(() -> pictures(a, 4) == 5);
    }

    @Test
    public void job30_filterByModelThenByColour() {
        CarImageActivity a = openPictures();
        await(() -> pictures(a, 1) == 15);
        // The toolbar's fourth child is the model filter; its label is checked so that a shift in
        // toolbar layout fails here rather than later.
        View byModel = ((ViewGroup) a.findViewById(R.id.toolbar)).getChildAt(3);
        assertEquals("车型", ((TextView) byModel).getText().toString());
        byModel.performClick();
        Intent choose = started(a);
        ChooseCarTypeOfOneCarActivity models = open(ChooseCarTypeOfOneCarActivity.class, choose);
        assertTrue(((CheckBox) models.findViewById(R.id.all_type)).isChecked());
        await(() -> "2018 2017".equals(tabs(models)));
        // One pump lets the picker's list lay out, so that row 1 exists before it is tapped.
        AppTestSupport.pump(1);
        tap(models.findViewById(R.id.car_type_show), 1, 0);
        assertTrue(models.isFinishing());
        // The picker finishes itself after the tap, and its result is handed back by hand. After
        // the reload, category 1 drops from 15 to 4 pictures and category 2 shows 3.
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, shadowOf(models).getResultIntent());
        await(() -> pictures(a, 1) == 4 && pictures(a, 2) == 3);

        a.findViewById(R.id.choose_color).performClick();
        Intent pick = started(a);
        // The colour screen receives the model picked above (29932) and colour 0, the state in
        // which row 0 is checked.
        assertEquals("29932 0", pick.getStringExtra("PARAM_CAR_ID") + " " + pick.getStringExtra("PARAM_COLOR_ID"));
        ColorActivity colours = open(ColorActivity.class, pick);
        RecyclerView rv = colours.findViewById(R.id.color_show);
        await(() -> count(rv) == 6);
        assertTrue(((CheckBox) rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.is_checked)).isChecked());
        assertEquals("深海蓝", rowText(rv, 2, R.id.color_name));
        tap(rv, 2, 0);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(colours).getResultIntent());
        // After a colour is chosen only one tab is left, and it still holds the model's 4
        // pictures.
        await(() -> "外观".equals(tabs(a)) && pictures(a, 1) == 4);
    }

    @Test
    public void job31_viewerPagesAsksSavesAndShares() {
        CarImageActivity a = openPictures();
        await(() -> pictures(a, 1) == 15);
        // Tapping row 1 opens the viewer at the second picture, so the counter reads "2/15".
        tap(grid(a, 1), 1, 0);
        CarImageDetailActivity viewer = open(CarImageDetailActivity.class, started(a));
        assertEquals("2/15", title(viewer));
        assertEquals("途观L 2018款 280TSI 自动两驱舒适版", text(viewer, R.id.tv));
        assertEquals("22.38万  询底价", text(viewer, R.id.tv_ask));
        ((ViewPager) viewer.findViewById(R.id.vp_img)).setCurrentItem(14);
        // Moving to pager index 14 shows the last of the 15 pictures.
        assertEquals("15/15", title(viewer));
        viewer.findViewById(R.id.tv_ask).performClick();
        Intent ask = started(viewer);
        // Asking from the last picture carries the series and model 29933, the model that this
        // picture belongs to.
        assertEquals("LowestPricesActivity 2993 29933", screen(ask) + " " + ask.getStringExtra("CARSERIES_ID") + " " + ask.getStringExtra("CARS_MODEL_ID"));

        ((RadioGroup) viewer.findViewById(R.id.rg_category)).getChildAt(1).performClick();
        // Switching the category in the viewer resets the counter to the first of that category's
        // 8 pictures.
        await(() -> "1/8".equals(title(viewer)));

        // The permission is granted first, so the save goes ahead without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(viewer, R.id.toolbar, 0).performClick();
        AppTestSupport.pump(1);
        // Saving goes through a confirmation dialog tagged "DownloadAlertDialog"; tv_download
        // confirms it.
        viewer.getSupportFragmentManager().findFragmentByTag("DownloadAlertDialog").getView().findViewById(R.id.tv_download).performClick();
        await(() -> "下载成功：请到相册查看".equals(toast()));
        // Exactly one file is expected in Pictures/carpictures after a single save.
        assertEquals(1, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "carpictures").listFiles().length);

        menu(viewer, R.id.toolbar, 1).performClick();
        AppTestSupport.pump(1);
        ShareInfo info = (ShareInfo) field(viewer.getSupportFragmentManager().findFragmentByTag("share"), "shareInfo");
        assertEquals(2, info.getShareType());
        // Share type 2 carries the picture's address on the test server rather than a page link.
        assertTrue(info.getImagePath().startsWith(AppTestSupport.server().baseUrl()));
    }

    /** A caller that names no start picture (a tap off the three thumbnails) opens the first one. */
    @Test
    public void pictureViewerWithoutStartOpensTheFirst() {
        // Two picture addresses are passed and no start index, which should put the viewer on the
        // first one.
        String img = AppTestSupport.server().baseUrl() + "/img/pic_";
        java.util.ArrayList<String> imgs = new java.util.ArrayList<>(java.util.Arrays.asList(img + "1", img + "2"));
        PictureDetailActivity viewer = open(PictureDetailActivity.class, new Intent().putExtra("imgs", imgs));
        // The counter and the pager position must agree: "1/2" and index 0.
        assertEquals("1/2", title(viewer));
        assertEquals(0, ((ViewPager) viewer.findViewById(R.id.vp_img)).getCurrentItem());
    }
}
