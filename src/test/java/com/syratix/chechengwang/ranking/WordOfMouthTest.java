/*
 * Follows the word-of-mouth screens of a series and of a single model, and the detail page of one
 * review, all filled by the test server. Item counts include the adapter's header and its
 * load-more row, so five reviews show as 7 items, and waits poll those counts until a page
 * arrives. Scores and tags are read from the header layout, and the filter tabs' pages are found
 * by FragmentPagerAdapter tags through Taps.pageList. The detail test also checks that viewing a
 * review writes one row to the local history table through the app's DAO session.
 */
package com.syratix.chechengwang.ranking;

import static com.syratix.chechengwang.ranking.Taps.rowText;
import static com.syratix.chechengwang.ranking.Taps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.App;
import com.syratix.chechengwang.bean.UserWordOfMouthHistory;
import com.syratix.chechengwang.bean.WOMCar;
import com.syratix.chechengwang.view.activity.CarModelActivity;
import com.syratix.chechengwang.view.activity.CarSeriesActivity;
import com.syratix.chechengwang.view.activity.WordOfMouthActivity;
import com.syratix.chechengwang.view.activity.WordOfMouthDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The word of mouth of a series or a model, and one review. */
@RunWith(RobolectricTestRunner.class)
public class WordOfMouthTest {
    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    /** The list's header (scores, chart and tags), on screen or not. */
    private static View header(RecyclerView list) {
        // The header layout stays reachable even when it has scrolled off, so the scores can be
        // read there at any time.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayout();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void seriesWordOfMouthScoresTagsCarSwitchAndAsk() {
        CarSeriesActivity series = Robolectric.buildActivity(CarSeriesActivity.class, new Intent().putExtra("id", "2993")).setup().get();
        AppTestSupport.pump(500);
        series.findViewById(R.id.tv_evaluate).performClick();
        FragmentActivity screen = AppTestSupport.next(series);
        RecyclerView all = Taps.pageList(screen, 0, R.id.word_of_mouth_show);
        // 7 items are the header, five reviews and the load-more row.
        AppTestSupport.pumpUntil(() -> all.getAdapter().getItemCount() == 7, 5000);
        // Five reviews by five owners on four models; their scores average 4.075.
        assertEquals("途观L", text(screen, R.id.title));
        // The 4.075 average is shown rounded to two places, as 4.08分.
        assertEquals("4.08分|5人参与|4个车型参与|(5)", text(header(all), R.id.score, R.id.count, R.id.car_count, R.id.tv_koubei_size));
        assertNotNull(Taps.withText(header(all), "空间大(3)"));
        // The chart's fuel bar reads the fuel scores (3, 4, 2, 3, 3), not the handling ones.
        assertEquals("油耗|3.0分", rowText((RecyclerView) header(all).findViewById(R.id.rv_chart), 0, R.id.tv_name, R.id.tv_score));
        assertEquals("小马哥|途观L 2018款 280TSI 自动两驱舒适版|20.50万", rowText(all, 1, R.id.user_name, R.id.tv_car_name, R.id.buy_price));

        screen.findViewById(R.id.title).performClick();
        // Tapping the title opens the car switcher as a popup window, found as the application's
        // latest one.
        RecyclerView cars = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.condition);
        List<WOMCar> choices = ((BaseQuickAdapter<WOMCar, ?>) cars.getAdapter()).getData();
        int pick = 0;
        // Walks the choices to model 29932. If it is missing, the walk ends in an index error.
        while (!"29932".equals(choices.get(pick).getCar_id())) {
            pick++;
        }
        Taps.tap(cars, pick, 0);
        // 4 items are the header, two reviews and the load-more row.
        AppTestSupport.pumpUntil(() -> all.getAdapter().getItemCount() == 4, 5000);
        assertEquals("2018款 330TSI 自动两驱豪华版|2人参与", text(screen, R.id.tv_sub_title) + "|" + text(header(all), R.id.count));
        // Page 3, the space tab, is filtered to the chosen model as well.
        RecyclerView space = Taps.pageList(screen, 3, R.id.word_of_mouth_show);
        AppTestSupport.pumpUntil(() -> space.getAdapter().getItemCount() == 3, 5000);
        assertEquals("途观L车主老李|空间", rowText(space, 0, R.id.user_name, R.id.menu_one));

        screen.findViewById(R.id.btn_ask).performClick();
        Intent ask = Taps.started(screen, "LowestPricesActivity");
        // Asking the price passes the chosen model.
        assertEquals("29932/", ask.getStringExtra("CARS_MODEL_ID") + "/" + ask.getStringExtra("CARSERIES_ID"));
    }

    @Test
    public void modelWordOfMouthTabPagingAndPictures() {
        CarModelActivity model = Robolectric.buildActivity(CarModelActivity.class, new Intent().putExtra("id", "29932")).setup().get();
        AppTestSupport.pump(500);
        model.findViewById(R.id.tv_evaluate).performClick();
        FragmentActivity screen = AppTestSupport.next(model);
        RecyclerView all = Taps.pageList(screen, 0, R.id.word_of_mouth_show);
        AppTestSupport.pumpUntil(() -> all.getAdapter().getItemCount() == 4, 5000);
        // This model's two reviews (4.25 and 3.875); no car switcher for a single model.
        assertFalse(screen.findViewById(R.id.title).isClickable());
        assertEquals("2018款 330TSI 自动两驱豪华版", text(screen, R.id.tv_sub_title));
        assertEquals("4.06分|1个车型参与", text(header(all), R.id.score, R.id.car_count));

        Taps.withText(screen.getWindow().getDecorView(), "最不满意").performClick();
        RecyclerView least = Taps.pageList(screen, 2, R.id.word_of_mouth_show);
        AppTestSupport.pumpUntil(() -> least.getAdapter().getItemCount() == 3, 5000);
        assertEquals("奶爸阿杰|最不满意|车机反应慢。", rowText(least, 0, R.id.user_name, R.id.menu_one, R.id.satisfaction_content));
        // Reaching the end asks for page 2, which is empty: the load-more row goes away.
        least.scrollToPosition(2);
        // 3 items drop to 2 once the load-more row is removed.
        AppTestSupport.pumpUntil(() -> least.getAdapter().getItemCount() == 2, 5000);

        // Tapping a review's first picture opens the viewer at index 0 with both pictures.
        Taps.tap(least, 1, R.id.image_one);
        Intent pictures = Taps.started(screen, "PictureDetailActivity");
        assertEquals(0, pictures.getIntExtra("init_pos", -1));
        assertEquals(2, pictures.getStringArrayListExtra("imgs").size());
    }

    @Test
    public void reviewShowsContentPicturesAndIsRecorded() {
        FragmentActivity list = Robolectric.buildActivity(WordOfMouthActivity.class, new Intent()
                .putExtra("PARAM_CARSERIES_ID", "2993").putExtra("PARAM_CARSERIES_NAME", "途观L")).setup().get();
        RecyclerView all = Taps.pageList(list, 0, R.id.word_of_mouth_show);
        AppTestSupport.pumpUntil(() -> all.getAdapter().getItemCount() == 7, 5000);
        // Position 0 is the header, so position 2 is the second review.
        Taps.tap(all, 2, 0);
        WordOfMouthDetailActivity review = AppTestSupport.next(list);
        // The page fills after its answer arrives, so the test waits for the user name.
        AppTestSupport.pumpUntil(() -> text(review, R.id.user_name).length() > 0, 5000);
        assertEquals("途观L车主老李|途观L>|2018款 330TSI 自动两驱豪华版|6800公里|8.9升/百公里",
                text(review, R.id.user_name, R.id.tv_car_series_name, R.id.car_name, R.id.tv_mileage, R.id.tv_oil));
        assertEquals("空间大，后排宽敞，一家人出游很舒服。", rowText(review.findViewById(R.id.feature_show), 0, R.id.feature));
        // Tapping the second picture opens the viewer at index 1. Here the pictures travel as a
        // serializable list, not a string array list.
        Taps.tap(review.findViewById(R.id.image_show), 1, 0);
        Intent pictures = Taps.started(review, "PictureDetailActivity");
        assertEquals(1, pictures.getIntExtra("init_pos", -1));
        assertEquals(2, ((List<?>) pictures.getSerializableExtra("imgs")).size());
        // Viewing the review stored exactly one history row, keyed by review id 7001 and titled
        // with its model.
        List<UserWordOfMouthHistory> history = App.getInstance().getDaoSession().getUserWordOfMouthHistoryDao().loadAll();
        assertEquals(1, history.size());
        assertEquals("7001 2018款 330TSI 自动两驱豪华版", history.get(0).getId() + " " + history.get(0).getTitle());

        // An electric car's review is measured in kWh.
        WordOfMouthDetailActivity ev = Robolectric.buildActivity(WordOfMouthDetailActivity.class, new Intent().putExtra("PARAM_WOM_ID", "7013")).setup().get();
        AppTestSupport.pumpUntil(() -> text(ev, R.id.tv_oil).length() > 0, 5000);
        assertEquals("14.5千瓦时/百公里|当前平均电耗", text(ev, R.id.tv_oil, R.id.tv_oil_type));
    }
}
