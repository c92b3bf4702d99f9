/*
 * Tests comparison across four places: the stored compare list kept by CompareCarModelRepository,
 * CompareSelectActivity where models are added, edited and chosen, CompareV2Activity's two-column
 * summary, and CompareActivity's parameter table. Tests seed the repository with addModel, then
 * build a screen with intent extras through list(), summary() or table(); each of these waits for
 * the screen's first data. The tests then act on views and check the intents started and their
 * extras, results passed back with receiveResult, the repository's contents, and values stored in
 * Hawk. The static warm flag is shared by every table() call in a run.
 */
package com.syratix.chechengwang.compare;

import static com.syratix.chechengwang.AppTestSupport.next;
import static com.syratix.chechengwang.compare.Ui.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.Car;
import com.syratix.chechengwang.bean.response.CarParamsResp;
import com.syratix.chechengwang.bean.CompareCarModelEntity;
import com.syratix.chechengwang.favour.CompareCarModelRepository;
import com.syratix.chechengwang.presenter.ComparePresenter;
import com.syratix.chechengwang.view.activity.CompareActivity;
import com.syratix.chechengwang.view.activity.CompareSelectActivity;
import com.syratix.chechengwang.view.activity.CompareV2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The compare list, the summary comparison and the full parameter table. */
@RunWith(RobolectricTestRunner.class)
public class CompareTest {
    /**
     * Each test instance gets its own repository object; the screens read the entries it adds.
     */
    private final CompareCarModelRepository store = new CompareCarModelRepository();
    /**
     * Static, so only the first table() call in a run builds the throwaway activity.
     */
    private static boolean warm;

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    static ArrayList<String> ids(String... ids) {
        // A mutable ArrayList, since putStringArrayListExtra takes one and the assertions compare
        // extras against it.
        return new ArrayList<>(asList(ids));
    }

    static <T> List<T> data(RecyclerView rv) {
        // Raw cast: the caller chooses the element type, and a wrong choice fails only when an
        // element is used.
        return ((BaseQuickAdapter) rv.getAdapter()).getData();
    }

    private static int indexOf(List<Brand> brands, String name) {
        // Linear scan with no bound, so the name must be present; otherwise get runs past the end
        // and throws.
        int i = 0;
        while (!brands.get(i).getName().equals(name)) {
            i++;
        }
        return i;
    }

    private CompareSelectActivity list(int rows, Intent extras) {
        CompareSelectActivity a = open(CompareSelectActivity.class, extras);
        // Waits until the list shows exactly the given number of rows.
        await(() -> rows(a).size() == rows);
        return a;
    }

    private static List<CompareCarModelEntity> rows(Activity a) {
        return data(a.findViewById(R.id.rv));
    }

    private List<Long> stored() {
        List<Long> out = new ArrayList<>();
        // Blocks for the repository's first emission. The tests expect the newest addition first:
        // 29931 stored, then 30012 added through the screens, gives [30012, 29931].
        for (CompareCarModelEntity e : store.loadAll().toBlocking().first()) {
            out.add(e.getId());
        }
        return out;
    }

    @Test
    public void addThroughBrandSeriesAndModelThenCompare() {
        store.addModel(29931, "2018款 280TSI 自动两驱舒适版", "途观L");
        CompareSelectActivity list = list(1, new Intent());
        // With a single model, comparing is disabled.
        assertFalse(list.findViewById(R.id.btn_compare).isEnabled());
        press(list.findViewById(R.id.rl_add));
        Activity brands = next(list);
        RecyclerView brandRv = brands.findViewById(R.id.brand_show);
        await(() -> brandRv.getAdapter().getItemCount() > 0);
        tap(brandRv, indexOf(data(brandRv), "大众"));
        Activity series = next(brands);
        await(() -> !texts(series, "朗逸").isEmpty());
        click(series, "朗逸");
        Activity types = next(series);
        await(() -> !texts(types, "2018款 1.5L 自动舒适版").isEmpty());
        click(types, "2018款 1.5L 自动舒适版");
        // Results go back one level at a time, innermost first, in the reverse of the order the
        // screens were opened.
        giveBack(series, types);
        giveBack(brands, series);
        giveBack(list, brands);

        assertEquals(1, texts(list, "朗逸 2018款 1.5L 自动舒适版").size());
        assertEquals(asList(30012L, 29931L), stored());
        Intent go = opens(list, R.id.btn_compare, "CompareV2Activity");
        assertEquals(ids("30012", "29931"), go.getStringArrayListExtra("model_ids"));
    }

    @Test
    public void editSelectAllDeleteAndCancel() {
        store.addModel(30021, "2018款 1.6L 自动舒适型", "速腾");
        store.addModel(30012, "2018款 1.5L 自动舒适版", "朗逸");
        store.addModel(29931, "2018款 280TSI 自动两驱舒适版", "途观L");
        CompareSelectActivity list = list(3, new Intent());
        click(list, "编辑");
        // Edit mode hides the compare button, and delete stays disabled until a row is selected.
        assertEquals(View.GONE, list.findViewById(R.id.btn_compare).getVisibility());
        assertFalse(list.findViewById(R.id.btn_delete).isEnabled());
        click(list, "全选");
        click(list, "取消全选");
        // Rows run newest first (29931, 30012, 30021), so tapping row 1 selects 30012 and deleting
        // leaves [29931, 30021].
        tap((RecyclerView) list.findViewById(R.id.rv), 1);
        press(list.findViewById(R.id.btn_delete));
        assertEquals(asList(29931L, 30021L), stored());

        click(list, "取消");
        // Leaving edit mode selects the remaining rows again and enables comparing.
        assertTrue(rows(list).get(0).isSelected() && rows(list).get(1).isSelected());
        assertTrue(list.findViewById(R.id.btn_compare).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // not a double tap
        // Tapping row 0 outside edit mode unselects it, and entering and cancelling edit mode
        // keeps it unselected.
        tap((RecyclerView) list.findViewById(R.id.rv), 0);
        click(list, "编辑");
        click(list, "取消");
        assertFalse(rows(list).get(0).isSelected());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void eightAtMostNoTwiceAndChosenForTheComparison() {
        // Seven ids, 30081 to 30087, plus 29931 below make eight, the limit.
        for (long id = 30081; id < 30088; id++) {
            store.addModel(id, "m" + id, "s");
        }
        store.addModel(29931, "2018款 280TSI 自动两驱舒适版", "途观L");
        CompareSelectActivity full = list(8, new Intent());
        // At eight models the add row is disabled, and pressing it anyway shows a toast and starts
        // nothing.
        assertFalse(full.findViewById(R.id.rl_add).isEnabled());
        press(full.findViewById(R.id.rl_add));
        assertEquals("最多添加8个车型", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(full).getNextStartedActivity());

        // Deleting five leaves 29931, 30086 and 30087.
        store.delete(new ArrayList<>(asList(30081L, 30082L, 30083L, 30084L, 30085L)));
        // Coming from the summary with 29931 already chosen, the add row opens the brand screen.
        CompareSelectActivity list = list(3, new Intent().putStringArrayListExtra("ids", ids("29931")).putExtra("fromCompareV2", true));
        Intent pick = opens(list, R.id.rl_add, "BrandActivity");
        Car car = new Gson().fromJson("{carID:'29931',carName:'2018款 280TSI 自动两驱舒适版',seriesName:'途观L'}", Car.class);
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("PARAM_CAR", car));
        // Returning a model that is already in the list adds no row.
        assertEquals(3, rows(list).size());
        assertFalse(list.findViewById(R.id.btn_compare).isEnabled());
        // Row 1 is 30087; choosing it with 29931 returns both as the result instead of opening a
        // new screen.
        tap((RecyclerView) list.findViewById(R.id.rv), 1);
        press(list.findViewById(R.id.btn_compare));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(ids("29931", "30087"), shadowOf(list).getResultIntent().getStringArrayListExtra("ids"));
    }

    static CompareV2Activity summary(String... models) {
        CompareV2Activity a = open(CompareV2Activity.class, new Intent().putStringArrayListExtra("model_ids", ids(models)));
        // The right column's price ending in 万 marks the summary as loaded.
        await(() -> text(a, R.id.tv_only_car_price_right).endsWith("万"));
        return a;
    }

    private static View card(CompareV2Activity a, int position, int id) {
        // findViewByPosition returns only views that are laid out, so the card must be on screen;
        // that is why the second summary test scrolls first.
        return ((RecyclerView) a.findViewById(R.id.rv_car)).getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    @Test
    public void summaryOfTwoModelsWithItsLinks() {
        CompareV2Activity a = summary("29931", "30012");
        // Left and right values come from 29931 and 30012: bare-car prices, the left full
        // reference price, and both word-of-mouth scores.
        assertEquals(asList("22.38万", "11.99万", "25.17万", "4.0", "3.75"), asList(text(a, R.id.tv_only_car_price_left),
                text(a, R.id.tv_only_car_price_right), text(a, R.id.tv_all_price_reference_left), text(a, R.id.tv_koubei_left), text(a, R.id.tv_koubei_right)));
        assertEquals(1, texts(a, "自适应巡航").size());

        Intent table = opens(a, texts(a, "参数对比").get(0), "CompareActivity");
        assertEquals(ids("29931", "30012"), table.getStringArrayListExtra("model_ids"));
        assertEquals("30012", opens(a, R.id.btn_right_ask, "LowestPricesActivity").getStringExtra("CARS_MODEL_ID"));
        // The summary's ask button records id 154 in Hawk; the table records 59, and the series
        // table 44.
        assertEquals(Integer.valueOf(154), Hawk.get("ask_btn_id"));
        assertEquals("29931", opens(a, R.id.tv_left_all_price, "LoanCalcActivity").getStringExtra("PARAM_CAR_MODEL_ID"));
        assertEquals("30012", opens(a, R.id.tv_koubei_more_right, "WordOfMouthActivity").getStringExtra("PARAM_CAR_TYPE_ID"));
        assertEquals("29931", opens(a, R.id.tv_agency_left, "DiscountRankActivity").getStringExtra("car_model_id"));
        assertEquals("30012", opens(a, card(a, 1, R.id.ll_info), "CarModelActivity").getStringExtra("id"));
        assertEquals("29931", opens(a, card(a, 0, R.id.iv), "CarImageActivity").getStringExtra("MODEL_ID"));
    }

    @Test
    public void summaryDropsToTwoThenAddsAndFoldsLongDifferences() {
        CompareV2Activity a = summary("29931", "30012", "30021");
        // Closing the first of three cards leaves 30012 on the left, and at two models the close
        // button hides.
        press(card(a, 0, R.id.iv_close));
        await(() -> text(a, R.id.tv_only_car_price_left).equals("11.99万"));
        assertEquals(View.GONE, card(a, 0, R.id.iv_close).getVisibility());
        RecyclerView rv = a.findViewById(R.id.rv_car);
        rv.scrollToPosition(2);
        // Position 2 is the add card, past the two model cards; the wait lasts until it is laid
        // out.
        until(() -> rv.getLayoutManager().findViewByPosition(2) != null, 1000);
        Intent pick = opens(a, card(a, 2, R.id.iv_add), "CompareSelectActivity");
        // The select screen receives the ids currently shown.
        assertEquals(ids("30012", "30021"), pick.getStringArrayListExtra("ids"));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("ids", ids("29933", "30081")));
        rv.scrollToPosition(0);
        // Once the returned ids load, the left price changes to 35.98万.
        await(() -> text(a, R.id.tv_only_car_price_left).equals("35.98万"));

        ViewGroup left = a.findViewById(R.id.flow_left);
        // Folded, the left column shows five differences; expanding shows six and changes the
        // toggle text to 点击收起, and a second tap folds it again.
        assertEquals(5, left.getChildCount());
        press(a.findViewById(R.id.tv_show_all_diff_string));
        assertEquals(6, left.getChildCount());
        assertEquals("点击收起", text(a, R.id.tv_show_all_diff_string));
        press(a.findViewById(R.id.tv_show_all_diff_string));
        assertEquals(5, left.getChildCount());
    }

    /**
     * The table shows its spinner through a post that runs with the first frame, and its reply
     * comes a second later. A run's first CompareActivity can take Robolectric longer than that to
     * set up, so one is built first to keep the first frame ahead of the reply, as on a device.
     */
    static CompareActivity table(Intent extras) {
        if (!warm) {
            warm = true;
            Robolectric.buildActivity(CompareActivity.class).setup().get().finish();
        }
        CompareActivity a = open(CompareActivity.class, extras);
        // Either the guide price label or the no-data text means loading has ended.
        await(() -> !texts(a, "厂商指导价").isEmpty() || !texts(a, "暂无参配信息").isEmpty());
        return a;
    }

    private static Intent models(String... ids) {
        // The table extras: model ids, a title, and permission to add more.
        return new Intent().putStringArrayListExtra("model_ids", ids(ids)).putExtra("title", "参数对比").putExtra("can_add_more", true);
    }

    private static boolean scroll(CompareActivity a, int dx) {
        ((RecyclerView) find(a.findViewById(R.id.scrollable_panel), v -> v instanceof RecyclerView).get(0)).scrollBy(dx, 0);
        return true;
    }

    @Test
    public void tableWithCategoriesHideSameGuideAndWiki() {
        CompareActivity a = table(models("29931", "30012"));
        // 11.99 appears once in the table.
        assertEquals(1, texts(a, "11.99").size());
        assertEquals(Integer.valueOf(30), Hawk.get("CompareNewPointVersion"));
        // On this first table the new-point guide fragment is shown and version 30 is stored in
        // Hawk.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("NewPointGuideFragment") != null);

        RecyclerView content = ((com.syratix.chechengwang.widget.ScrollablePanel) a.findViewById(R.id.scrollable_panel)).getContentRecyclerView();
        int all = content.getAdapter().getItemCount();
        shadowOf(a).clickMenuItem(R.id.menu_hide_same);
        // Hiding identical rows drops the row count and removes the 厂商 row; a second tap restores
        // the full count.
        await(() -> content.getAdapter().getItemCount() < all && texts(a, "厂商").isEmpty());
        shadowOf(a).clickMenuItem(R.id.menu_hide_same);
        await(() -> content.getAdapter().getItemCount() == all);

        press(a.findViewById(R.id.iv_category));
        // With the category panel open, back closes the panel instead of finishing the activity.
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.fl_category_top).getVisibility());
        assertFalse(a.isFinishing());
        GridView grid = a.findViewById(R.id.gv_category);
        press(a.findViewById(R.id.iv_category));
        // Tapping the last category closes the panel and brings its rows, including 扩展包名称, into
        // view.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        assertEquals(View.GONE, a.findViewById(R.id.fl_category_top).getVisibility());
        await(() -> !texts(a, "扩展包名称").isEmpty());
        // The parameter name is passed as the wiki key.
        assertEquals("扩展包名称", opens(a, texts(a, "扩展包名称").get(0), "CarWikiActivity").getStringExtra("key"));
    }

    @Test
    public void eachParameterRowOnce() {
        CarParamsResp.DataBean car = store.getCarParams(ids("29931")).toBlocking().first().data.get(0);
        // Builds rows straight from the repository's parameters for 29931, using a presenter
        // created with null arguments.
        List<CompareActivity.CompareItem> rows = new ComparePresenter(null, null, null, null, false).buildCarItems(car, false);
        // The row with this name is built exactly once.
        assertEquals(1, rows.stream().filter(r -> r.getName().equals("环保标准(参照标准表)")).count());
    }

    @Test
    public void tableAsksAddsAndDeletes() {
        CompareActivity a = table(models("29931", "30012"));
        // The second column's ask passes 30012 with the model's full name.
        Intent ask = opens(a, withId(a, R.id.tv_ask).get(1), "LowestPricesActivity");
        assertEquals(asList("30012", "朗逸 2018款 1.5L 自动舒适版"), extras(ask, "CARS_MODEL_ID", "PARAM_NAME"));
        assertEquals(Integer.valueOf(59), Hawk.get("ask_btn_id"));
        // With only two models, no delete buttons show.
        assertTrue(withId(a, R.id.iv_delete).isEmpty());

        // Scrolls far right so the add column is laid out.
        scroll(a, 5000);
        await(() -> !withId(a, R.id.iv_add).isEmpty());
        Intent pick = opens(a, withId(a, R.id.iv_add).get(0), "CompareSelectActivity");
        assertEquals(ids("29931", "30012"), pick.getStringArrayListExtra("ids"));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("ids", ids("29931", "30012", "30021")));
        // Scrolling inside the condition repeats on every poll until the added 速腾 column appears.
        await(() -> scroll(a, 5000) && !texts(a, "速腾 2018款 1.6L 自动舒适型").isEmpty());
        RecyclerView content = ((com.syratix.chechengwang.widget.ScrollablePanel) a.findViewById(R.id.scrollable_panel)).getContentRecyclerView();
        int all = content.getAdapter().getItemCount();
        shadowOf(a).clickMenuItem(R.id.menu_hide_same);
        // Hide-same is now on, and scrolling back left reaches the 途观L column, where deleting is
        // offered since there are three models.
        await(() -> scroll(a, -5000) && !texts(a, "途观L 2018款 280TSI 自动两驱舒适版").isEmpty());
        press(withId(a, R.id.iv_delete).get(0));
        await(() -> texts(a, "途观L 2018款 280TSI 自动两驱舒适版").isEmpty());
        // After the delete the table has fewer rows than before, and at two models the delete
        // buttons are gone again.
        assertTrue(content.getAdapter().getItemCount() < all);
        assertTrue(withId(a, R.id.iv_delete).isEmpty());
    }

    @Test
    public void seriesTableAsksWithTheSeriesAndUnknownModelsShowNone() {
        CompareActivity a = table(new Intent().putExtra("series_ids", "3001"));
        // A series id lists that series' models, and asking from it passes the series id instead
        // of a model id.
        assertEquals(1, texts(a, "朗逸 2018款 1.5L 手动风尚版").size());
        Intent ask = opens(a, withId(a, R.id.tv_ask).get(0), "LowestPricesActivity");
        assertEquals("3001", ask.getStringExtra("CARSERIES_ID"));
        assertEquals(Integer.valueOf(44), Hawk.get("ask_btn_id"));
        CompareActivity none = table(models("1"));
        // An unknown model id shows the no-data text once.
        assertEquals(1, texts(none, "暂无参配信息").size());
        // A later table in the same test shows no new-point guide.
        assertNull(table(models("29931")).getSupportFragmentManager().findFragmentByTag("NewPointGuideFragment"));
    }
}
