package com.syratix.chechengwang.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.view.activity.CompareV2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 33: the summary comparison of two or more models. */
@RunWith(RobolectricTestRunner.class)
public class CompareSummaryTest {
    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    static CompareV2Activity open(String... ids) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CompareV2Activity.class)
                .putStringArrayListExtra("model_ids", new ArrayList<>(Arrays.asList(ids)));
        CompareV2Activity a = Robolectric.buildActivity(CompareV2Activity.class, in).setup().get();
        assertTrue(Ui.until(() -> text(a, R.id.tv_only_car_price_right).endsWith("万"), 5000));
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View card(CompareV2Activity a, int position, int id) {
        RecyclerView rv = a.findViewById(R.id.rv_car);
        return rv.getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    @Test
    public void twoModelsSideBySideWithTheirLinks() {
        CompareV2Activity a = open("29931", "30012");
        assertEquals("22.38万", text(a, R.id.tv_only_car_price_left));
        assertEquals("11.99万", text(a, R.id.tv_only_car_price_right));
        assertEquals("25.17万", text(a, R.id.tv_all_price_reference_left));
        assertEquals("4.0", text(a, R.id.tv_koubei_left));
        assertEquals("3.75", text(a, R.id.tv_koubei_right));
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.flow_left)).getChildCount());
        assertEquals("自适应巡航", ((TextView) ((ViewGroup) a.findViewById(R.id.flow_right)).getChildAt(0)).getText().toString());
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.rv_config)).getAdapter().getItemCount());

        Intent table = Ui.opens(a, Ui.texts(a, "参数对比").get(0), "CompareActivity");
        assertEquals(Arrays.asList("29931", "30012"), table.getStringArrayListExtra("model_ids"));
        assertTrue(table.getBooleanExtra("can_add_more", false));
        assertEquals("30012", Ui.opens(a, a.findViewById(R.id.btn_right_ask), "LowestPricesActivity").getStringExtra("CARS_MODEL_ID"));
        assertEquals(Integer.valueOf(154), Hawk.get("ask_btn_id"));
        assertEquals("29931", Ui.opens(a, a.findViewById(R.id.tv_left_all_price), "LoanCalcActivity").getStringExtra("PARAM_CAR_MODEL_ID"));
        assertEquals("30012", Ui.opens(a, a.findViewById(R.id.tv_koubei_more_right), "WordOfMouthActivity").getStringExtra("PARAM_CAR_TYPE_ID"));
        assertEquals("2018款 280TSI 自动两驱舒适版", Ui.opens(a, a.findViewById(R.id.tv_agency_left), "DiscountRankActivity").getStringExtra("car_model_name"));
        assertEquals("30012", Ui.opens(a, card(a, 1, R.id.ll_info), "CarModelActivity").getStringExtra("id"));
        assertEquals("29931", Ui.opens(a, card(a, 0, R.id.iv), "CarImageActivity").getStringExtra("MODEL_ID"));
    }

    @Test
    public void removeDownToTwoThenAddThroughTheList() {
        CompareV2Activity a = open("29931", "30012", "30021");
        assertEquals(View.VISIBLE, card(a, 0, R.id.iv_close).getVisibility());
        Ui.press(card(a, 0, R.id.iv_close));
        assertTrue(Ui.until(() -> text(a, R.id.tv_only_car_price_left).equals("11.99万"), 3000));
        assertEquals("13.18万", text(a, R.id.tv_only_car_price_right));
        assertEquals(View.GONE, card(a, 0, R.id.iv_close).getVisibility());

        RecyclerView rv = a.findViewById(R.id.rv_car);
        rv.scrollToPosition(2);
        Ui.until(() -> rv.getLayoutManager().findViewByPosition(2) != null, 1000);
        Intent pick = Ui.opens(a, card(a, 2, R.id.iv_add), "CompareSelectActivity");
        assertEquals(Arrays.asList("30012", "30021"), pick.getStringArrayListExtra("ids"));
        assertTrue(pick.getBooleanExtra("fromCompareV2", false));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("29933", "30081"))));
        rv.scrollToPosition(0);
        assertTrue(Ui.until(() -> text(a, R.id.tv_only_car_price_left).equals("35.98万"), 3000));
        assertEquals("6.98万", text(a, R.id.tv_only_car_price_right));
    }

    @Test
    public void longDifferenceListsFoldAtFive() {
        CompareV2Activity a = open("29933", "30081");
        ViewGroup left = a.findViewById(R.id.flow_left);
        assertEquals(5, left.getChildCount());
        assertEquals("点击查看全部", text(a, R.id.tv_show_all_diff_string));
        Ui.press(a.findViewById(R.id.tv_show_all_diff_string));
        assertEquals(6, left.getChildCount());
        assertEquals("点击收起", text(a, R.id.tv_show_all_diff_string));
        Ui.press(a.findViewById(R.id.tv_show_all_diff_string));
        assertEquals(5, left.getChildCount());
    }

    @Test
    public void unknownModelsShowTheServersMessage() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CompareV2Activity.class)
                .putStringArrayListExtra("model_ids", new ArrayList<>(Arrays.asList("1")));
        Robolectric.buildActivity(CompareV2Activity.class, in).setup();
        assertTrue(Ui.until(() -> "请选择要对比的车型".equals(ShadowToast.getTextOfLatestToast()), 3000));
    }
}
