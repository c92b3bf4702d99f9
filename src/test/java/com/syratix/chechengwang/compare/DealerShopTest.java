package com.syratix.chechengwang.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.ParamCar;
import com.syratix.chechengwang.view.activity.AgencyDetailActivity;
import com.syratix.chechengwang.view.activity.AgencyModelActivity;
import com.syratix.chechengwang.view.activity.AgencyPromotionDetailActivity;
import com.syratix.chechengwang.view.activity.AgencyPromotionListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job 36: a dealer's shop, its promotions and a car's quote. */
@RunWith(RobolectricTestRunner.class)
public class DealerShopTest {
    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    static <T extends Activity> T open(Class<T> type, Intent extras) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras)).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void shopShowsItsInfoCarsAndPromotionWithLinks() {
        AgencyDetailActivity a = open(AgencyDetailActivity.class, new Intent().putExtra("PARAM_AGENCY_ID", "801"));
        assertTrue(Ui.until(() -> text(a, R.id.shop_name).equals("北京博瑞上汽大众4S店"), 5000));
        assertEquals("北京市朝阳区东四环北路88号", text(a, R.id.address));
        assertEquals("北京", text(a, R.id.sign_one));
        assertEquals("4S", text(a, R.id.sign_two));
        assertEquals("途观L限时优惠2.5万 到店送豪华大礼包", text(a, R.id.promotion));
        RecyclerView cars = a.findViewById(R.id.recommend_show);
        assertEquals(2, cars.getAdapter().getItemCount());
        assertTrue(Ui.until(() -> !Ui.texts(a, "途观L 2018款 280TSI 自动两驱舒适版").isEmpty(), 2000));

        Ui.click(a, "分享");
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("share"));

        Intent ask = Ui.opens(a, a.findViewById(R.id.ask_low_price), "LowestPriceByAgencyActivity");
        assertEquals("801", ask.getStringExtra("PARAM_AGENCY_ID"));
        assertEquals("29931", ((ParamCar) ask.getParcelableExtra("PARAM_CAR")).getCarId());
        assertEquals(Integer.valueOf(51), Hawk.get("ask_btn_id"));
        assertEquals("801", Ui.opens(a, a.findViewById(R.id.cars_on_sale), "CarsOnSaleActivity").getStringExtra("PARAM_AGENCY_ID"));
        assertEquals("801", Ui.opens(a, a.findViewById(R.id.more_car), "CarsOnSaleActivity").getStringExtra("PARAM_AGENCY_ID"));
        Intent company = Ui.opens(a, a.findViewById(R.id.tv_company), "CompanyIntroduceActivity");
        assertEquals("801", company.getStringExtra("agency_id"));
        assertEquals("29931", ((ParamCar) company.getParcelableExtra("PARAMS_CAR")).getCarId());
        assertEquals("801", Ui.opens(a, a.findViewById(R.id.tv_promotion), "AgencyPromotionListActivity").getStringExtra("agencyId"));
        assertEquals("80101", Ui.opens(a, a.findViewById(R.id.car_img), "AgencyPromotionDetailActivity").getStringExtra("article_id"));
        Ui.tap(cars, 1);
        Intent quote = Ui.started(a, "AgencyModelActivity");
        assertEquals(Arrays.asList("30011", "801", "3001"), Arrays.asList(quote.getStringExtra("car_model_id"), quote.getStringExtra("car_agency_id"), quote.getStringExtra("car_series_id")));

        Ui.press(a.findViewById(R.id.call));
        assertEquals("4008000801", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void unknownDealerSaysSo() {
        open(AgencyDetailActivity.class, new Intent().putExtra("PARAM_AGENCY_ID", "1"));
        assertTrue(Ui.until(() -> "经销商不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void promotionsNewestFirstThenOne() {
        AgencyPromotionListActivity list = open(AgencyPromotionListActivity.class, new Intent().putExtra("agencyId", "801"));
        RecyclerView rv = list.findViewById(R.id.rv);
        assertTrue(Ui.until(() -> rv.getAdapter().getItemCount() >= 2, 5000));
        assertEquals("2018-06-02 10:00:00", ((TextView) rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_time)).getText().toString());
        Ui.tap(rv, 1);
        Intent in = Ui.started(list, "AgencyPromotionDetailActivity");
        assertEquals("80102", in.getStringExtra("article_id"));
        Activity detail = open(AgencyPromotionDetailActivity.class, in);
        assertTrue(Ui.until(() -> text(detail, R.id.tv_title).equals("朗逸购车享零首付"), 5000));
        assertEquals("2018-05-20 10:00:00", text(detail, R.id.tv_time));
        assertEquals("朗逸全系支持零首付购车，两年免息。", text(detail, R.id.tv_content));
    }

    @Test
    public void aCarsQuoteAtTheDealer() {
        AgencyModelActivity a = open(AgencyModelActivity.class, new Intent().putExtra("car_agency_id", "801").putExtra("car_model_id", "29931"));
        assertTrue(Ui.until(() -> text(a, R.id.tv_agency_name).equals("北京博瑞上汽大众4S店"), 5000));
        assertEquals("【大众】2018款 280TSI 自动两驱舒适版", text(a, R.id.tv_model_name));
        assertEquals("19.88万", text(a, R.id.tv_low_price));
        assertEquals("22.38万", text(a, R.id.tv_origin_price));
        assertEquals(2, Ui.texts(a, "4S店").size() + Ui.texts(a, "北京").size());
        assertEquals(1, Ui.texts(a, "途观L限时优惠2.5万 到店送豪华大礼包").size());

        Intent ask = Ui.opens(a, a.findViewById(R.id.rl_ask), "LowestPricesActivity");
        assertEquals(Arrays.asList("2993", "29931", "801"), Arrays.asList(ask.getStringExtra("CARSERIES_ID"), ask.getStringExtra("CARS_MODEL_ID"), ask.getStringExtra("PARAM_AGENCY_ID")));
        assertEquals(Integer.valueOf(56), Hawk.get("ask_btn_id"));
        assertEquals(Arrays.asList("29931"), Ui.opens(a, a.findViewById(R.id.ll_car_params), "CompareActivity").getStringArrayListExtra("model_ids"));
        assertEquals("801", Ui.opens(a, a.findViewById(R.id.rl_agency_homepage), "AgencyDetailActivity").getStringExtra("PARAM_AGENCY_ID"));
        assertEquals("801", Ui.opens(a, a.findViewById(R.id.rl_agency_on_sale), "CarsOnSaleActivity").getStringExtra("PARAM_AGENCY_ID"));
        assertEquals("29931", Ui.opens(a, a.findViewById(R.id.tv_model_name), "CarModelActivity").getStringExtra("id"));
        Ui.press(a.findViewById(R.id.rl_call));
        assertEquals("400-800-0801", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aCarTheDealerDoesNotSell() {
        open(AgencyModelActivity.class, new Intent().putExtra("car_agency_id", "803").putExtra("car_model_id", "29931"));
        assertTrue(Ui.until(() -> "该经销商不销售此车型".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
