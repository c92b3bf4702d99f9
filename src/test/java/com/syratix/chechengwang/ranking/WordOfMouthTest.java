package com.syratix.chechengwang.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.syratix.chechengwang.base.App;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.UserWordOfMouthHistory;
import com.syratix.chechengwang.bean.WOMCar;
import com.chad.library.adapter.base.BaseQuickAdapter;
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

/** Jobs 45 and 46: a series' or model's word of mouth, and one review. */
@RunWith(RobolectricTestRunner.class)
public class WordOfMouthTest {
    @Before
    public void setUp() {
        AppTestSupport.server();
        Taps.resetClickDebounce();
    }

    private static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The list's header (scores, chart and tags), shown or not. */
    private static View header(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayout();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void seriesWordOfMouthScoresTagsCarSwitchAndAsk() {
        CarSeriesActivity series = Robolectric.buildActivity(CarSeriesActivity.class, new Intent().putExtra("id", "2993")).setup().get();
        AppTestSupport.pump(500);
        series.findViewById(R.id.tv_evaluate).performClick();
        FragmentActivity screen = AppTestSupport.next(series);
        RecyclerView all = RankingTest.pageList(screen, 0, R.id.word_of_mouth_show);
        AppTestSupport.pumpUntil(() -> all.getAdapter().getItemCount() > 1, 5000);
        // Five reviews of the series by five owners on four models; scores average 4.08.
        assertEquals("途观L", ((android.widget.TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("4.08分", Taps.text(header(all), R.id.score));
        assertEquals("5人参与", Taps.text(header(all), R.id.count));
        assertEquals("4个车型参与", Taps.text(header(all), R.id.car_count));
        assertEquals("(5)", Taps.text(header(all), R.id.tv_koubei_size));
        assertNotNull(Taps.withText(header(all), "空间大(3)"));
        // Newest first; the header row comes before them.
        assertEquals("小马哥", Taps.text(all, 1, R.id.user_name));
        assertEquals("途观L 2018款 280TSI 自动两驱舒适版", Taps.text(all, 1, R.id.tv_car_name));
        assertEquals("20.50万", Taps.text(all, 1, R.id.buy_price));

        screen.findViewById(R.id.title).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView cars = popup.getContentView().findViewById(R.id.condition);
        List<WOMCar> choices = ((BaseQuickAdapter<WOMCar, ?>) cars.getAdapter()).getData();
        int pick = 0;
        while (!"29932".equals(choices.get(pick).getCar_id())) {
            pick++;
        }
        Taps.tap(cars, pick, 0);
        AppTestSupport.pumpUntil(() -> all.getAdapter().getItemCount() == 4, 5000);
        assertEquals("2018款 330TSI 自动两驱豪华版", Taps.text(decor(screen), R.id.tv_sub_title));
        assertEquals("2人参与", Taps.text(header(all), R.id.count));
        RecyclerView space = RankingTest.pageList(screen, 3, R.id.word_of_mouth_show);
        AppTestSupport.pumpUntil(() -> space.getAdapter().getItemCount() == 3, 5000);
        assertEquals("途观L车主老李", Taps.text(space, 0, R.id.user_name));
        assertEquals("空间", Taps.text(space, 0, R.id.menu_one));

        screen.findViewById(R.id.btn_ask).performClick();
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals("29932", ask.getStringExtra("CARS_MODEL_ID"));
        assertEquals("", ask.getStringExtra("CARSERIES_ID"));
    }
    @Test
    public void modelWordOfMouthTabsPagingAndPictures() {
        CarModelActivity model = Robolectric.buildActivity(CarModelActivity.class, new Intent().putExtra("id", "29932")).setup().get();
        AppTestSupport.pump(500);
        model.findViewById(R.id.tv_evaluate).performClick();
        FragmentActivity screen = AppTestSupport.next(model);
        RecyclerView all = RankingTest.pageList(screen, 0, R.id.word_of_mouth_show);
        AppTestSupport.pumpUntil(() -> all.getAdapter().getItemCount() == 4, 5000);
        // Only this model's two reviews; no car switcher for a single model.
        assertFalse(screen.findViewById(R.id.title).isClickable());
        assertEquals("2018款 330TSI 自动两驱豪华版", Taps.text(decor(screen), R.id.tv_sub_title));
        assertEquals("4.06分", Taps.text(header(all), R.id.score));
        assertEquals("1个车型参与", Taps.text(header(all), R.id.car_count));

        Taps.withText(decor(screen), "最不满意").performClick();
        RecyclerView least = RankingTest.pageList(screen, 2, R.id.word_of_mouth_show);
        AppTestSupport.pumpUntil(() -> least.getAdapter().getItemCount() == 3, 5000);
        assertEquals("奶爸阿杰", Taps.text(least, 0, R.id.user_name));
        assertEquals("最不满意", Taps.text(least, 0, R.id.menu_one));
        assertEquals("车机反应慢。", Taps.text(least, 0, R.id.satisfaction_content));
        // Reaching the end asks for page 2, which is empty: the load-more row goes away.
        least.scrollToPosition(2);
        AppTestSupport.pumpUntil(() -> least.getAdapter().getItemCount() == 2, 5000);

        Taps.tap(least, 1, R.id.image_one);
        Intent pictures = shadowOf(screen).getNextStartedActivity();
        assertEquals("PictureDetailActivity", pictures.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(0, pictures.getIntExtra("init_pos", -1));
        assertEquals(2, pictures.getStringArrayListExtra("imgs").size());
    }

    @Test
    public void reviewShowsContentPicturesAndIsRecorded() {
        FragmentActivity list = Robolectric.buildActivity(WordOfMouthActivity.class, new Intent()
                .putExtra("PARAM_CARSERIES_ID", "2993").putExtra("PARAM_CARSERIES_NAME", "途观L")).setup().get();
        RecyclerView all = RankingTest.pageList(list, 0, R.id.word_of_mouth_show);
        AppTestSupport.pumpUntil(() -> all.getAdapter().getItemCount() == 7, 5000);
        Taps.tap(all, 2, 0);
        WordOfMouthDetailActivity review = AppTestSupport.next(list);
        AppTestSupport.pumpUntil(() -> Taps.text(decor(review), R.id.user_name).length() > 0, 5000);
        assertEquals("途观L车主老李", Taps.text(decor(review), R.id.user_name));
        assertEquals("途观L>", Taps.text(decor(review), R.id.tv_car_series_name));
        assertEquals("2018款 330TSI 自动两驱豪华版", Taps.text(decor(review), R.id.car_name));
        assertEquals("6800公里", Taps.text(decor(review), R.id.tv_mileage));
        assertEquals("8.9升/百公里", Taps.text(decor(review), R.id.tv_oil));
        RecyclerView features = review.findViewById(R.id.feature_show);
        assertEquals("空间大，后排宽敞，一家人出游很舒服。", Taps.text(features, 0, R.id.feature));
        RecyclerView images = review.findViewById(R.id.image_show);
        assertEquals(2, images.getAdapter().getItemCount());
        Taps.tap(images, 1, 0);
        Intent pictures = shadowOf(review).getNextStartedActivity();
        assertEquals(1, pictures.getIntExtra("init_pos", -1));
        assertEquals(2, ((List<?>) pictures.getSerializableExtra("imgs")).size());
        List<UserWordOfMouthHistory> history = App.getInstance().getDaoSession().getUserWordOfMouthHistoryDao().loadAll();
        assertEquals(1, history.size());
        assertEquals(7001L, (long) history.get(0).getId());
        assertEquals("2018款 330TSI 自动两驱豪华版", history.get(0).getTitle());

        // An electric car's review is measured in kWh.
        WordOfMouthDetailActivity ev = Robolectric.buildActivity(WordOfMouthDetailActivity.class, new Intent().putExtra("PARAM_WOM_ID", "7013")).setup().get();
        AppTestSupport.pumpUntil(() -> Taps.text(decor(ev), R.id.tv_oil).length() > 0, 5000);
        assertEquals("14.5千瓦时/百公里", Taps.text(decor(ev), R.id.tv_oil));
        assertEquals("当前平均电耗", Taps.text(decor(ev), R.id.tv_oil_type));
    }
}
