/*
 * Covers the condition search and its related screens. These include entry from the SUV cell on
 * the main screen, narrowing by brands, price and the more-conditions screen, and that screen's
 * counter with config tags and reset. They also include removing a condition through its chip, a
 * preselected brand, and the older search screen. Screens opened for result run as separate
 * activities, and answer() hands their finishing result back to the opener, so the opener's
 * onActivityResult runs as it would on a device. Result and chip lists are compared as
 * comma-joined names. Groups of the more-conditions list are reached by scrolling the outer list
 * to the group and reading its inner GridView or RecyclerView.
 */
package com.syratix.chechengwang.findcar;

import static com.syratix.chechengwang.findcar.FindCarUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.CarConditionPrice;
import com.syratix.chechengwang.view.activity.FindCarByConditionActivity;
import com.syratix.chechengwang.view.activity.FindCarByConditionActivityV2;
import com.syratix.chechengwang.view.activity.FindCarMoreConditionActivity;
import com.syratix.chechengwang.view.activity.MultipleChoiceBrandActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The condition search and the older one (declared in the manifest; no screen opens it). */
@RunWith(RobolectricTestRunner.class)
public class FindCarByConditionTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    /**
     * Joins the view's text across every adapter position whose view type is below 0x100 and skips
     * the other rows; an empty list gives "". Each read scrolls the list to that position.
     */
    private static String names(RecyclerView list, int id) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count(list); i++) {
            if (list.getAdapter().getItemViewType(i) < 0x100) out.append(out.length() > 0 ? "," : "").append(text(list, i, id));
        }
        return out.toString();
    }

    /** Returns what the screen opened for result gives back, as the system would. */
    private static void answer(Activity from, Intent opened, Activity child) {
        // Copies the child's result code and data, as recorded on its shadow, into the opener
        // against the intent the opener started. It then pumps 500 ms so any reload this triggers
        // can finish before assertions.
        shadowOf(from).receiveResult(opened, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppTestSupport.pump(500);
    }

    private static View group(RecyclerView groups, int group) {
        // A group's view holder exists only once it is laid out, so the outer list is scrolled and
        // pumped until it appears, within 3000 ms, and then for 100 ms more. If it never appears,
        // the last line throws a NullPointerException.
        groups.scrollToPosition(group);
        AppTestSupport.pumpUntil(() -> groups.findViewHolderForAdapterPosition(group) != null, 3000);
        AppTestSupport.pump(100);
        return groups.findViewHolderForAdapterPosition(group).itemView;
    }

    private static GridView grid(RecyclerView groups, int group) {
        return group(groups, group).findViewById(R.id.gv_condition);
    }

    /** A finger tap on an option of a group's grid, which must be laid out whole on the screen. */
    private static void option(RecyclerView groups, int group, int index) {
        GridView grid = grid(groups, group);
        // A GridView's children are only its visible cells, so the option index is shifted by the
        // first visible position; with that at 0, option 6 is child 6.
        View cell = grid.getChildAt(index - grid.getFirstVisiblePosition());
        Rect shown = new Rect();
        // The cell must be laid out and fully visible, with a visible rect as tall as the cell, so
        // that the tap lands on it and not on a neighbouring view.
        assertTrue(cell != null && cell.getHeight() > 0 && cell.getGlobalVisibleRect(shown) && shown.height() == cell.getHeight());
        AppTestSupport.tap(groups, cell);
        AppTestSupport.pump(100);
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS); // the grid clicks once its pressed state has shown
    }

    /** A tap on a 配置 option: the tag at the index in the row of the last group. */
    private static void config(RecyclerView groups, int row, int index) {
        // Group 10 is the last of the eleven the tests count. The config row must already be bound
        // in its inner list, because nothing scrolls that list, so a row off screen throws here.
        RecyclerView rows = group(groups, 10).findViewById(R.id.rv_condition);
        click(((ViewGroup) rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.fl_sub_item)).getChildAt(index));
    }

    @Test
    public void suvCellThenBrandsPriceAndMoreConditionsNarrowTheSeries() {
        // The showFindCar extra opens the main screen on its find-car tab. Cell 5 of the condition
        // grid starts the V2 search with five SUV classes preset, shown as five chips.
        MainActivity main = open(intent(MainActivity.class).putExtra("showFindCar", true));
        RecyclerView cells = main.findViewById(R.id.condition_show);
        assertTrue(loaded(cells, 8));
        tap(cells, 5);
        // The started intent is opened as its own activity so the search runs its own load.
        FindCarByConditionActivityV2 search = open(started(main));
        RecyclerView results = search.findViewById(R.id.rv), chips = search.findViewById(R.id.rv_selected_condition);
        assertTrue(AppTestSupport.pumpUntil(() -> names(results, R.id.brand_name).contains("宝马X1"), 5000));
        assertEquals("博越,CS75,途观L,汉兰达,宝马X1", names(results, R.id.brand_name));
        assertEquals("小型SUV,紧凑型SUV,中型SUV,中大型SUV,大型SUV", names(chips, R.id.brand_name));

        // The brand picker is opened for result, and picking positions 4 and 5 sets its confirm
        // count to 2. Once answered, the five SUV series narrow to two.
        click(search.findViewById(R.id.fl_brand));
        Intent brandPick = started(search);
        Activity brands = open(brandPick);
        RecyclerView brandList = brands.findViewById(R.id.brand_show);
        assertTrue(loaded(brandList, 7));
        tap(brandList, 4);
        tap(brandList, 5);
        assertEquals("确认选择 (2)", text(brands, R.id.confirm));
        click(brands.findViewById(R.id.confirm));
        answer(search, brandPick, brands);
        assertEquals("途观L,汉兰达", names(results, R.id.brand_name));

        click(search.findViewById(R.id.fl_price));
        AppTestSupport.pump(300);
        // The price dialog is found by its fragment tag. Tapping range 10 only updates the
        // dialog's result count, while tapping range 5 applies a range that leaves one series and
        // adds a price chip before the brand chips.
        DialogFragment price = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("price");
        RecyclerView ranges = price.getDialog().findViewById(R.id.rv);
        tap(ranges, 10);
        assertTrue(AppTestSupport.pumpUntil(() -> "共2个车系".equals(text(ranges.getRootView().findViewById(R.id.btn_result))), 5000));
        tap(ranges, 5);
        AppTestSupport.pump(500);
        assertEquals("途观L", names(results, R.id.brand_name));
        assertTrue(names(chips, R.id.brand_name).endsWith("大型SUV,20-25万,大众,丰田"));

        click(search.findViewById(R.id.fl_more));
        Intent morePick = started(search);
        Activity more = open(morePick);
        RecyclerView groups = more.findViewById(R.id.rv);
        // The more-conditions screen starts from the current conditions and counts one model in
        // one series.
        assertTrue(AppTestSupport.pumpUntil(() -> text(more, R.id.btn_result).startsWith("共"), 5000));
        assertEquals("共1车型，1车系", text(more, R.id.btn_result));
        assertEquals(11, count(groups));
        // performItemClick is passed a null view, so the grid's item listener runs with no touch
        // or layout. Option 2 of group 1 alone finds nothing; a second click deselects it, and
        // option 1 brings matches back.
        grid(groups, 1).performItemClick(null, 2, 0);
        assertTrue(AppTestSupport.pumpUntil(() -> text(more, R.id.btn_result).startsWith("未"), 5000));
        grid(groups, 1).performItemClick(null, 2, 0);
        grid(groups, 1).performItemClick(null, 1, 0);
        assertTrue(AppTestSupport.pumpUntil(() -> text(more, R.id.btn_result).startsWith("共"), 5000));
        click(more.findViewById(R.id.btn_result));
        answer(search, morePick, more);
        // After the answer, the chip from group 1 sits between the SUV classes and the price, and
        // the result is still one series.
        assertEquals("小型SUV,紧凑型SUV,中型SUV,中大型SUV,大型SUV,德国,20-25万,大众,丰田", names(chips, R.id.brand_name));
        assertEquals("途观L", names(results, R.id.brand_name));

        // Tapping the one remaining result starts a page for series id 2993.
        tap(results, 0);
        assertEquals("2993", started(search).getStringExtra("id"));
    }

    @Test
    public void moreConditionsShowEveryOptionNarrowByConfigAndReset() {
        // Opened with no extras, the counter covers the full set of 30 models in 13 series.
        FindCarMoreConditionActivity more = open(intent(FindCarMoreConditionActivity.class));
        RecyclerView groups = more.findViewById(R.id.rv);
        assertTrue(AppTestSupport.pumpUntil(() -> text(more, R.id.btn_result).equals("共30车型，13车系"), 5000));
        option(groups, 6, 6); // 结构 MPV, in the grid's third row
        assertTrue(AppTestSupport.pumpUntil(() -> text(more, R.id.btn_result).equals("共2车型，1车系"), 5000));
        config(groups, 2, 2); // 真皮座椅
        assertTrue(AppTestSupport.pumpUntil(() -> text(more, R.id.btn_result).equals("共1车型，1车系"), 5000));
        config(groups, 0, 1); // 全景天窗 too: a model must have every 配置 chosen
        assertTrue(AppTestSupport.pumpUntil(() -> text(more, R.id.btn_result).startsWith("未"), 5000));

        // Reset is fired through the toolbar menu item. It must restore the full count and hide
        // the selected-conditions strip.
        assertTrue(((Toolbar) more.findViewById(R.id.layout_toolbar)).getMenu().performIdentifierAction(R.id.menu_reset, 0));
        assertTrue(AppTestSupport.pumpUntil(() -> text(more, R.id.btn_result).equals("共30车型，13车系"), 5000));
        assertEquals(View.GONE, more.findViewById(R.id.rv_selected_condition).getVisibility());
    }

    @Test
    public void tappingAChipRemovesItsCondition() {
        // Starting with only a price extra of 0 to 10 shows three series and a single chip.
        // Tapping that chip drops the price, so the list widens to include 途观L and the now empty
        // chip strip is hidden.
        FindCarByConditionActivityV2 search = open(intent(FindCarByConditionActivityV2.class).putExtra("PARAM_PRICE", new CarConditionPrice(0, 10)));
        RecyclerView results = search.findViewById(R.id.rv), chips = search.findViewById(R.id.rv_selected_condition);
        assertTrue(AppTestSupport.pumpUntil(() -> names(results, R.id.brand_name).equals("朗逸,博越,帝豪"), 5000));
        assertEquals("10万以下", names(chips, R.id.brand_name));
        tap(chips, 0);
        assertTrue(AppTestSupport.pumpUntil(() -> names(results, R.id.brand_name).contains("途观L"), 5000));
        assertEquals(View.GONE, chips.getVisibility());
    }

    @Test
    public void aPreselectedBrandTappedInTheStripIsUncheckedInTheList() {
        // The preselected brand arrives as a one-element list and shows checked at position 4.
        // Tapping it in the selected strip must both drop the count from the confirm label and
        // hide the check mark; both are joined in one string so a failure reports both values.
        Activity brands = open(intent(MultipleChoiceBrandActivity.class)
                .putParcelableArrayListExtra("PARAM_SELECTED_BRANDS", new ArrayList<>(Collections.singletonList(new Brand("1", "大众")))));
        RecyclerView brandList = brands.findViewById(R.id.brand_show);
        assertTrue(loaded(brandList, 7));
        assertEquals("大众", text(brandList, 4, R.id.brand_name));
        assertEquals(View.VISIBLE, brandList.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.is_checked).getVisibility());
        tap(brands.findViewById(R.id.selected_brand_show), 0);
        assertEquals("确认选择|" + View.INVISIBLE, text(brands, R.id.confirm) + "|"
                + brandList.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.is_checked).getVisibility());
    }

    @Test
    public void olderSearchPicksSuvTypesThenSeriesThenModels() {
        // In the older search, option 1 of group 0 opens a second-level dialog found by its
        // fragment tag. Choosing type 1 there and pressing sure gives 7 models in 3 series.
        FindCarByConditionActivity search = open(intent(FindCarByConditionActivity.class));
        RecyclerView groups = search.findViewById(R.id.rv);
        assertTrue(loaded(groups, 11));
        assertTrue(AppTestSupport.pumpUntil(() -> text(search, R.id.btn_result).startsWith("共"), 5000));
        grid(groups, 0).performItemClick(null, 1, 0);
        AppTestSupport.pump(300);
        DialogFragment second = (DialogFragment) ((FragmentActivity) search).getSupportFragmentManager().findFragmentByTag("mSecondConditionView");
        GridView types = second.getView().findViewById(R.id.gv_condition);
        types.performItemClick(null, 1, 0);
        click(second.getView().findViewById(R.id.tv_sure));
        assertTrue(AppTestSupport.pumpUntil(() -> text(search, R.id.btn_result).equals("共7车型，3车系"), 5000));

        // The result button starts a series list, and the count view of its first row opens that
        // series' models.
        click(search.findViewById(R.id.btn_result));
        Activity found = open(started(search));
        RecyclerView list = found.findViewById(R.id.rv);
        assertTrue(loaded(list, 3));
        assertEquals("博越", text(list, 0, R.id.brand_name));
        assertEquals("共3款车型符合要求", text(list, 0, R.id.count));
        tap(list, 0, R.id.count);
        Activity models = open(started(found));
        RecyclerView cars = models.findViewById(R.id.car_of_year_show);
        assertTrue(loaded(cars, 3));
        assertEquals("2018款 1.8TD 手动两驱智联型", text(cars, 0, R.id.car_type_name));

        // After the count drops to none, pressing the result button starts nothing, so started()
        // returns null.
        option(groups, 1, 5); // 法国, in the second row
        assertTrue(AppTestSupport.pumpUntil(() -> text(search, R.id.btn_result).equals("未找到符合条件的车型"), 5000));
        click(search.findViewById(R.id.btn_result));
        assertNull(started(search));
    }
}
