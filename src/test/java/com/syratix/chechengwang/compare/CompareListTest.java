package com.syratix.chechengwang.compare;

import static com.syratix.chechengwang.AppTestSupport.next;
import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.Car;
import com.syratix.chechengwang.bean.CompareCarModelEntity;
import com.syratix.chechengwang.favour.CompareCarModelRepository;
import com.syratix.chechengwang.view.activity.BrandActivity;
import com.syratix.chechengwang.view.activity.CompareSelectActivity;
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
import java.util.List;

/** Job 32: the compare list. */
@RunWith(RobolectricTestRunner.class)
public class CompareListTest {
    private final CompareCarModelRepository store = new CompareCarModelRepository();

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    private static List<CompareCarModelEntity> rows(Activity a) {
        return ((BaseQuickAdapter) ((RecyclerView) a.findViewById(R.id.rv)).getAdapter()).getData();
    }

    private static List<CompareCarModelEntity> stored(CompareCarModelRepository store) {
        return store.loadAll().toBlocking().first();
    }

    @Test
    public void addThroughBrandSeriesAndModelThenCompare() {
        store.addModel(29931, "2018款 280TSI 自动两驱舒适版", "途观L");
        CompareSelectActivity list = Robolectric.buildActivity(CompareSelectActivity.class).setup().get();
        assertTrue(pumpUntil(() -> rows(list).size() == 1, 3000));
        assertFalse(list.findViewById(R.id.btn_compare).isEnabled());

        list.findViewById(R.id.rl_add).performClick();
        BrandActivity brands = next(list);
        RecyclerView brandRv = brands.findViewById(R.id.brand_show);
        assertTrue(pumpUntil(() -> brandRv.getAdapter().getItemCount() > 0, 3000));
        List<Brand> all = ((BaseQuickAdapter) brandRv.getAdapter()).getData();
        int vw = 0;
        while (!all.get(vw).getName().equals("大众")) {
            vw++;
        }
        Ui.tap(brandRv, vw);
        Activity series = next(brands);
        assertTrue(pumpUntil(() -> !Ui.texts(series, "朗逸").isEmpty(), 3000));
        Ui.click(series, "朗逸");
        Activity types = next(series);
        assertTrue(pumpUntil(() -> !Ui.texts(types, "2018款 1.5L 自动舒适版").isEmpty(), 3000));
        Ui.click(types, "2018款 1.5L 自动舒适版");
        assertTrue(types.isFinishing());
        Ui.giveBack(series, types);
        Ui.giveBack(brands, series);
        Ui.giveBack(list, brands);

        assertEquals(1, Ui.texts(list, "朗逸 2018款 1.5L 自动舒适版").size());
        assertEquals(Long.valueOf(30012), stored(store).get(0).getId());
        assertTrue(list.findViewById(R.id.btn_compare).isEnabled());
        list.findViewById(R.id.btn_compare).performClick();
        Intent go = shadowOf(list).getNextStartedActivity();
        assertEquals(CompareV2Activity.class.getName(), go.getComponent().getClassName());
        assertEquals(Arrays.asList("30012", "29931"), go.getStringArrayListExtra("model_ids"));
    }

    @Test
    public void editSelectAllDeleteAndCancel() {
        store.addModel(30021, "2018款 1.6L 自动舒适型", "速腾");
        store.addModel(30012, "2018款 1.5L 自动舒适版", "朗逸");
        store.addModel(29931, "2018款 280TSI 自动两驱舒适版", "途观L");
        CompareSelectActivity list = Robolectric.buildActivity(CompareSelectActivity.class).setup().get();
        assertTrue(pumpUntil(() -> rows(list).size() == 3, 3000));
        Ui.click(list, "编辑");
        assertEquals(View.GONE, list.findViewById(R.id.btn_compare).getVisibility());
        assertFalse(list.findViewById(R.id.btn_delete).isEnabled());
        Ui.click(list, "全选");
        Ui.click(list, "取消全选");
        Ui.tap((RecyclerView) list.findViewById(R.id.rv), 1);
        assertTrue(list.findViewById(R.id.btn_delete).isEnabled());
        list.findViewById(R.id.btn_delete).performClick();
        assertEquals(2, rows(list).size());
        assertEquals(Arrays.asList(29931L, 30021L), Arrays.asList(stored(store).get(0).getId(), stored(store).get(1).getId()));

        Ui.click(list, "取消");
        assertTrue(rows(list).get(0).isSelected() && rows(list).get(1).isSelected());
        assertTrue(list.findViewById(R.id.btn_compare).isEnabled());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void eightModelsAtMostAndNoDuplicates() {
        for (int i = 0; i < 7; i++) {
            store.addModel(30081 + i, "m" + i, "s");
        }
        store.addModel(29931, "2018款 280TSI 自动两驱舒适版", "途观L");
        CompareSelectActivity list = Robolectric.buildActivity(CompareSelectActivity.class).setup().get();
        assertTrue(pumpUntil(() -> rows(list).size() == 8, 3000));
        assertFalse(list.findViewById(R.id.rl_add).isEnabled());
        list.findViewById(R.id.rl_add).performClick();
        assertEquals("最多添加8个车型", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        store.delete(new ArrayList<>(Arrays.asList(30081L, 30082L)));
        CompareSelectActivity again = Robolectric.buildActivity(CompareSelectActivity.class).setup().get();
        assertTrue(pumpUntil(() -> rows(again).size() == 6, 3000));
        again.findViewById(R.id.rl_add).performClick();
        Intent pick = shadowOf(again).getNextStartedActivity();
        Car car = new Gson().fromJson("{carID:'29931',carName:'2018款 280TSI 自动两驱舒适版',seriesName:'途观L'}", Car.class);
        shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("PARAM_CAR", car));
        assertEquals(6, rows(again).size());
        assertEquals(6, stored(store).size());
    }

    @Test
    public void fromComparisonReturnsTheChosenIds() {
        store.addModel(30012, "2018款 1.5L 自动舒适版", "朗逸");
        store.addModel(29931, "2018款 280TSI 自动两驱舒适版", "途观L");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CompareSelectActivity.class)
                .putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("29931"))).putExtra("fromCompareV2", true);
        CompareSelectActivity list = Robolectric.buildActivity(CompareSelectActivity.class, in).setup().get();
        assertTrue(pumpUntil(() -> rows(list).size() == 2, 3000));
        assertFalse(list.findViewById(R.id.btn_compare).isEnabled());
        Ui.tap((RecyclerView) list.findViewById(R.id.rv), 1);
        list.findViewById(R.id.btn_compare).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(Arrays.asList("29931", "30012"), shadowOf(list).getResultIntent().getStringArrayListExtra("ids"));
    }
}
