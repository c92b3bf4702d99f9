package com.syratix.chechengwang.compare;

import static com.syratix.chechengwang.compare.DealerShopTest.open;
import static com.syratix.chechengwang.compare.DealerShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.ParamCar;
import com.syratix.chechengwang.view.activity.CarsOnSaleActivity;
import com.syratix.chechengwang.view.activity.CompanyIntroduceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Job 37: a dealer's company introduction and its cars on sale. */
@RunWith(RobolectricTestRunner.class)
public class DealerIntroAndStockTest {
    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    @Test
    public void introductionExpandsCallsAndAsks() {
        CompanyIntroduceActivity a = open(CompanyIntroduceActivity.class, new Intent().putExtra("agency_id", "801")
                .putExtra("PARAMS_CAR", new ParamCar("29931", "2018款 280TSI 自动两驱舒适版")));
        assertTrue(Ui.until(() -> text(a, R.id.tv_name).equals("北京博瑞上汽大众4S店"), 5000));
        assertEquals("地址:北京市朝阳区东四环北路88号", text(a, R.id.tv_address));
        assertTrue(text(a, R.id.tv_description).startsWith("北京博瑞上汽大众4S店是上汽大众授权的销售服务中心"));
        Ui.press(a.findViewById(R.id.rl_more));
        assertEquals(View.GONE, a.findViewById(R.id.rl_more).getVisibility());

        Intent ask = Ui.opens(a, a.findViewById(R.id.rl_ask), "LowestPriceByAgencyActivity");
        assertEquals("801", ask.getStringExtra("PARAM_AGENCY_ID"));
        assertEquals("29931", ((ParamCar) ask.getParcelableExtra("PARAM_CAR")).getCarId());
        assertEquals(Integer.valueOf(57), Hawk.get("ask_btn_id"));
        Ui.press(a.findViewById(R.id.rl_call));
        assertEquals("400-800-0801", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void carsOnSaleByBrandOpenTheDealersQuote() {
        CarsOnSaleActivity a = open(CarsOnSaleActivity.class, new Intent().putExtra("PARAM_AGENCY_ID", "804"));
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        assertTrue(Ui.until(() -> tabs.getTabCount() == 3 && !Ui.withId(a, R.id.rv).isEmpty(), 5000));
        assertEquals(Arrays.asList("大众", "吉利汽车", "长安"), Arrays.asList(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
        RecyclerView cars = (RecyclerView) Ui.withId(a, R.id.rv).get(0);
        assertEquals(6, cars.getAdapter().getItemCount());
        View first = cars.getLayoutManager().findViewByPosition(0);
        assertEquals("2018款", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, cars.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_title).getVisibility());
        Ui.tap(cars, 3);
        Intent quote = Ui.started(a, "AgencyModelActivity");
        assertEquals(Arrays.asList("30011", "804", "3001"), Arrays.asList(quote.getStringExtra("car_model_id"), quote.getStringExtra("car_agency_id"), quote.getStringExtra("car_series_id")));
    }
}
