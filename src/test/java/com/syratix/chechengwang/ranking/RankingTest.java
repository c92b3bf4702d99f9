/*
 * Exercises the discount ranking, the sales ranking and the new-car list against the test server's
 * data. Most are opened from the find-car tab's top menu; some activities are started directly.
 * fromFindCarMenu opens MainActivity on that tab, taps a menu entry and returns the activity it
 * started. The car picker's brand, series and model steps are told apart by the item count of the
 * list in the last fragment added. Discount rows are read from the adapter's data to wait for
 * pages, while shown texts are read through Taps.
 */
package com.syratix.chechengwang.ranking;

import static com.syratix.chechengwang.ranking.Taps.rowText;
import static com.syratix.chechengwang.ranking.Taps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.bean.response.DiscountRankResp.DiscountRankItemInfo;
import com.syratix.chechengwang.view.activity.DiscountRankActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The discount and sales rankings and the new cars, opened from the find-car tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
    /**
     * Starts the test server before each test, since every list here is filled from its answers.
     */
    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    /**
     * As the tests use it, position 0 opens the new cars, 1 the discount ranking and 3 the sales
     * ranking. The cast to T is unchecked, so a wrong position fails at the caller's assignment.
     */
    private static <T extends Activity> T fromFindCarMenu(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("showFindCar", true)).setup().get();
        AppTestSupport.pump(300);
        Taps.tap(main.findViewById(R.id.top_menu_show), position, 0);
        return AppTestSupport.next(main);
    }

    /** The list of the picker's step on top (brand, series or model). */
    private static RecyclerView topList(FragmentActivity activity) {
        // The last fragment in the manager is taken as the step on top. Its view is null until
        // created, and callers treat that as not ready yet.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        View top = fragments.get(fragments.size() - 1).getView();
        return top == null ? null : top.findViewById(R.id.rv);
    }

    private static int topCount(FragmentActivity activity) {
        RecyclerView list = topList(activity);
        // -1 marks a list or adapter not yet there, so a wait for a real count cannot match early.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @SuppressWarnings("unchecked")
    private static List<DiscountRankItemInfo> rows(RecyclerView rv) {
        // Reads the adapter's data instead of its views, so the size counts every loaded row, on
        // screen or not. The cast holds only for the discount list's adapter.
        return ((BaseQuickAdapter<DiscountRankItemInfo, ?>) rv.getAdapter()).getData();
    }

    @Test
    public void discountRankingFiltersByCarAndOpensRows() throws Exception {
        DiscountRankActivity screen = fromFindCarMenu(1);
        RecyclerView rv = screen.findViewById(R.id.rv);
        // The first page holds 20 offers.
        AppTestSupport.pumpUntil(() -> rows(rv).size() == 20, 5000);
        // Cheapest dealer price first: 6.98万 less the dealer's 0.6万 off is 6.38万, 8.6% off.
        assertEquals("帝豪2018款 1.5L 手动向上版|6.38万|6.98万|降0.6万 | 降8.6%",
                rowText(rv, 0, R.id.tv_car_name, R.id.tv_current_price, R.id.tv_origin_price, R.id.tv_discount_info));

        // The brand filter starts a picker for a result; it is built by hand from the recorded
        // intent.
        screen.findViewById(R.id.fl_brand).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        FragmentActivity picker = Taps.open(pick);
        AppTestSupport.pump(500);
        // Position 1 of the brand list is 奥迪; the series step then lists "all" and the A4L.
        Taps.tap(picker.findViewById(R.id.brand_show), 1, 0);
        // 奥迪: all series and the A4L; then all models and its two.
        assertTrue(AppTestSupport.pumpUntil(() -> topCount(picker) == 2, 5000));
        // Picking the A4L shows all models plus its two, 3 items.
        Taps.tap(topList(picker), 1, 0);
        assertTrue(AppTestSupport.pumpUntil(() -> topCount(picker) == 3, 5000));
        // The title follows the step on top, back included.
        assertNotNull(Taps.withText(picker.findViewById(R.id.toolbar), "车型"));
        // Back returns to the series step, and the title follows.
        picker.onBackPressed();
        assertNotNull(Taps.withText(picker.findViewById(R.id.toolbar), "车系"));
        Taps.tap(topList(picker), 1, 0);
        assertTrue(AppTestSupport.pumpUntil(() -> topCount(picker) == 3, 5000));
        // Picks the first model; the picker's result intent carries it.
        Taps.tap(topList(picker), 1, 0);
        // Delivers the picker's result as the system would; the ranking reloads to that model's 2
        // offers.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        AppTestSupport.pumpUntil(() -> rows(rv).size() == 2, 5000);
        assertEquals("2018款 30周年 40 TFSI 进取型", text(screen, R.id.tv_brand));
        assertEquals("25.58万", rowText(rv, 0, R.id.tv_current_price));

        // A row tap opens the dealer's model page. The calculator icon, the ask-price button and
        // the call button each act on the same row's dealer 809 and model 30121.
        Taps.tap(rv, 0, 0);
        Intent row = Taps.started(screen, "AgencyModelActivity");
        assertEquals("809 30121", row.getStringExtra("car_agency_id") + " " + row.getStringExtra("car_model_id"));
        Taps.tap(rv, 0, R.id.iv_calc);
        assertEquals("30121", Taps.started(screen, "LoanCalcActivity").getStringExtra("PARAM_CAR_MODEL_ID"));
        Taps.tap(rv, 0, R.id.ask_low_price);
        assertEquals("809", Taps.started(screen, "LowestPriceByAgencyActivity").getStringExtra("PARAM_AGENCY_ID"));
        Taps.tap(rv, 0, R.id.call);
        // The call button shows a dialog rather than starting another activity.
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void discountRankingPagingLevelSortCityAndPrice() {
        // Started directly, without the main screen's menu.
        DiscountRankActivity screen = Robolectric.buildActivity(DiscountRankActivity.class).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rv);
        AppTestSupport.pumpUntil(() -> rows(rv).size() == 20, 5000);
        // 54 offers, 20 a page: reaching the end loads the next page.
        for (int size : new int[]{40, 54}) {
            // Scrolling to the position just past the data shows the load-more row, which asks for
            // the next page: 20 + 20 + 14 = 54.
            rv.scrollToPosition(rows(rv).size());
            assertTrue(AppTestSupport.pumpUntil(() -> rows(rv).size() == size, 5000));
        }

        // Level option 8 is 紧凑型SUV; 12 offers remain.
        Taps.tap(Taps.dialogList(screen, screen.findViewById(R.id.fl_level), "level"), 8, 0);
        AppTestSupport.pumpUntil(() -> rows(rv).size() == 12, 5000);
        assertEquals("紧凑型SUV", text(screen, R.id.tv_level));
        // Every row kept must belong to one of the three compact SUV series.
        rows(rv).forEach(item -> assertTrue(item.getCAR_BRAND_TYPE_NAME().matches("博越|CS75|宝马X1")));

        screen.findViewById(R.id.fl_sort).performClick();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The sort choices appear as the last view added to the content frame, not as a dialog
        // fragment. Option 1 sorts by percentage cut, and the wait ends once the 13.99% offer
        // leads.
        Taps.tap(content.getChildAt(content.getChildCount() - 1).findViewById(R.id.rv), 1, 0);
        AppTestSupport.pumpUntil(() -> "13.99%".equals(rows(rv).get(0).getReducPre()), 5000);
        assertEquals("按降幅排序|宝马X12018款 sDrive18Li 时尚型", text(screen, R.id.tv_sort) + "|" + rowText(rv, 0, R.id.tv_car_name));

        Taps.withText(screen.findViewById(R.id.layout_toolbar), "定位").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The city picker is started with FROM set to 603.
        assertEquals(603, pick.intent.getIntExtra("FROM", 0));
        // The city picker answers 603 with the city under city_out. Guangzhou's dealers
        // offer five compact SUVs; CS75 at 13.7% off leads.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("city_out", new Location("440100", "广州", false)));
        AppTestSupport.pumpUntil(() -> rows(rv).size() == 5, 5000);
        assertNotNull(Taps.withText(screen.findViewById(R.id.layout_toolbar), "广州"));
        assertEquals("CS752018款 1.8T 自动精英型", rowText(rv, 0, R.id.tv_car_name));

        // Price option 3, 10-15万, leaves two Guangzhou compact SUVs.
        Taps.tap(Taps.dialogList(screen, screen.findViewById(R.id.fl_price), "price"), 3, 0);
        AppTestSupport.pumpUntil(() -> rows(rv).size() == 2, 5000);
        assertEquals("10-15万", text(screen, R.id.tv_price));
        // Option 9, above 1 million, leaves no rows and shows the empty-list text.
        Taps.tap(Taps.dialogList(screen, screen.findViewById(R.id.fl_price), "price"), 9, 0);
        AppTestSupport.pumpUntil(() -> rows(rv).isEmpty(), 5000);
        assertEquals("100万以上", text(screen, R.id.tv_price));
        assertNotNull(Taps.withText(screen.getWindow().getDecorView(), "没有发现优惠车型"));

        // 轻客 asks for its own level, 13, not the micro-van's 11.
        String path = "api/pricereduction/index";
        // Counts the ranking requests sent so far, so the first one recorded after this (index
        // before) is the one sent by the new level.
        int before = AppTestSupport.server().received(path).size();
        Taps.tap(Taps.dialogList(screen, screen.findViewById(R.id.fl_level), "level"), 16, 0);
        AppTestSupport.pumpUntil(() -> AppTestSupport.server().received(path).size() > before, 5000);
        JsonObject asked = AppTestSupport.server().received(path).get(before);
        assertEquals("轻客|13", text(screen, R.id.tv_level) + "|" + asked.get("level").getAsString());
    }

    @Test
    public void aDiscountRankingClosedBeforeItsAnswerTakesNoRows() {
        // Destroyed right after create, before the first answer arrives. Pumping 1000 ms lets the
        // reply come back, and the list must stay empty.
        DiscountRankActivity screen = Robolectric.buildActivity(DiscountRankActivity.class).create().destroy().get();
        AppTestSupport.pump(1000);
        assertTrue(rows(screen.findViewById(R.id.rv)).isEmpty());
    }

    @Test
    public void salesRankingPerCarTypeOpensSeries() {
        // Menu entry 3 opens the sales ranking; its pager's page 0 holds sedans.
        FragmentActivity screen = fromFindCarMenu(3);
        RecyclerView sedans = Taps.pageList(screen, 0, R.id.sale_ranking_car_show);
        AppTestSupport.pumpUntil(() -> sedans.getAdapter().getItemCount() == 7, 5000);
        // May sales, ranked within each level: compact sedans 1-5, then mid-size sedans from 1.
        assertEquals("1|朗逸|9.99-14.29万|5月份销量：41230台", rowText(sedans, 0, R.id.rank, R.id.brand_name, R.id.price, R.id.tv_sale_count));
        assertEquals("1|奥迪A4L", rowText(sedans, 5, R.id.rank, R.id.brand_name));

        // Selecting the SUV tab creates page 1 of the pager.
        Taps.withText(screen.findViewById(R.id.magic_indicator), "SUV").performClick();
        RecyclerView suvs = Taps.pageList(screen, 1, R.id.sale_ranking_car_show);
        AppTestSupport.pumpUntil(() -> suvs.getAdapter().getItemCount() == 5, 5000);
        assertEquals("1|博越", rowText(suvs, 0, R.id.rank, R.id.brand_name));
        assertEquals("1|途观L", rowText(suvs, 3, R.id.rank, R.id.brand_name));
        // Row 3, 途观L, opens series 2993.
        Taps.tap(suvs, 3, 0);
        assertEquals("2993", Taps.started(screen, "CarSeriesActivity").getStringExtra("id"));
    }

    @Test
    public void newCarsListedThenComingUnderHeadersOpenSeriesOrArticle() {
        Activity screen = fromFindCarMenu(0);
        RecyclerView rv = screen.findViewById(R.id.new_car_show);
        AppTestSupport.pumpUntil(() -> rv.getAdapter().getItemCount() == 5, 5000);
        // Listed cars, newest first, then the one still to come (no model on sale).
        assertEquals("思域 上市|12.99-15.99万|上市时间:2018-05-08", rowText(rv, 0, R.id.car_name, R.id.tv_middle, R.id.desc));
        assertEquals("CS85 COUPE 即将上市|将于08-15上市", rowText(rv, 4, R.id.car_name, R.id.desc));
        // A car still to come has no price line.
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tv_middle).getVisibility());
        // A sticky header opens each group: rows 0 and 4 get room above them, row 1 does not.
        int plain = headerRoom(rv, 1);
        assertTrue(headerRoom(rv, 0) > plain && headerRoom(rv, 4) > plain);

        Taps.tap(rv, 0, 0);
        assertEquals("3005", Taps.started(screen, "CarSeriesActivity").getStringExtra("id"));
        Taps.tap(rv, 4, 0);
        assertEquals("5007", Taps.started(screen, "NormalDetailActivity").getStringExtra("id"));
    }

    /**
     * rowText with no ids only scrolls the row into place and binds it. The layout manager then
     * reports the room the header decoration reserved above it.
     */
    private static int headerRoom(RecyclerView rv, int position) {
        rowText(rv, position);
        return rv.getLayoutManager().getTopDecorationHeight(rv.findViewHolderForAdapterPosition(position).itemView);
    }
}
