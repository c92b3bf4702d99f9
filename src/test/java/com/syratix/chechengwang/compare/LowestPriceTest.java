package com.syratix.chechengwang.compare;

import static com.syratix.chechengwang.AppTestSupport.next;
import static com.syratix.chechengwang.compare.DealerShopTest.open;
import static com.syratix.chechengwang.compare.DealerShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Agency;
import com.syratix.chechengwang.bean.AgencyCarSeries;
import com.syratix.chechengwang.bean.Contact;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.view.activity.AskLowPriceSucceedActivity;
import com.syratix.chechengwang.view.activity.CompareV2Activity;
import com.syratix.chechengwang.view.activity.LowestPriceByAgencyActivity;
import com.syratix.chechengwang.view.activity.LowestPricesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs 39 to 41: asking several dealers or one for the lowest price, and the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class LowestPriceTest {
    @Before
    public void setUp() {
        AppTestSupport.server();
        CityManager.setCity(new Location("110100", "北京", false));
    }

    private static JsonObject lastSent(String path) {
        List<JsonObject> all = AppTestSupport.server().received(path);
        return all.get(all.size() - 1);
    }

    private static void fill(Activity a, String name, String phone) {
        ((EditText) a.findViewById(R.id.user_name)).setText(name);
        ((EditText) a.findViewById(R.id.phone_num)).setText(phone);
    }

    private static RecyclerView dealers(Activity a) {
        return a.findViewById(R.id.agency_show);
    }

    private static boolean checked(Activity a, int row) {
        return ((Agency) ((BaseQuickAdapter) dealers(a).getAdapter()).getData().get(row)).isChecked();
    }

    @Test
    public void askTheDealersOfAComparedModelThenConfirm() {
        CompareV2Activity compare = CompareSummaryTest.open("29931", "30012");
        Ui.press(compare.findViewById(R.id.btn_right_ask));
        LowestPricesActivity ask = next(compare);
        assertTrue(Ui.until(() -> dealers(ask).getAdapter().getItemCount() == 2, 5000));
        assertEquals("2018款 1.5L 自动舒适版", text(ask, R.id.car_type));
        assertEquals("北京", text(ask, R.id.city));
        assertTrue(checked(ask, 0) && checked(ask, 1));
        Ui.tap(dealers(ask), 1);
        assertFalse(checked(ask, 1));

        fill(ask, "王先生", "13912345678");
        Ui.press(ask.findViewById(R.id.submit));
        assertTrue(Ui.until(ask::isFinishing, 5000));
        JsonObject sent = lastSent("api/order/askprice");
        assertEquals("[\"801\"]", sent.get("dealerIds").toString());
        assertEquals("30012", sent.get("carId").getAsString());
        assertEquals("110100", sent.get("cityId").getAsString());
        assertEquals(154, sent.get("clue_id").getAsInt());
        assertEquals("王先生", CacheHelper.getLowPriceContact().getName());

        AskLowPriceSucceedActivity done = next(ask);
        RecyclerView related = done.findViewById(R.id.other_car_show);
        assertTrue(Ui.until(() -> AppTestSupport.server().lastSms("400-800-0801") != null, 5000));
        assertTrue(AppTestSupport.server().lastSms("400-800-0801").contains("13912345678"));
        assertTrue(related.getAdapter().getItemCount() > 0);
        Ui.tap(related, related.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_ask));
        Intent again = Ui.started(done, "LowestPricesActivity");
        assertTrue(again.getStringExtra("CARSERIES_ID") != null);
        Ui.tap(related, 0);
        assertEquals(again.getStringExtra("CARSERIES_ID"), Ui.started(done, "CarSeriesActivity").getStringExtra("id"));

        Intent home = Ui.opens(done, done.findViewById(R.id.continue_to_buy), "MainActivity");
        assertTrue(home.getBooleanExtra("showFindCar", false));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(done.isFinishing());
    }

    @Test
    public void nameAndPhoneAreCheckedAndTheContactIsRemembered() {
        LowestPricesActivity ask = open(LowestPricesActivity.class, new Intent().putExtra("CARSERIES_ID", "2993"));
        assertTrue(Ui.until(() -> dealers(ask).getAdapter().getItemCount() == 2, 5000));
        assertEquals("2018款 280TSI 自动两驱舒适版", text(ask, R.id.car_type));
        String[][] cases = {{"", "13912345678", "请填写您的姓名"}, {"王先生", "", "请填写您的手机号码"}, {"王先生", "1391234", "手机号码格式错误"}};
        for (String[] c : cases) {
            fill(ask, c[0], c[1]);
            Ui.press(ask.findViewById(R.id.submit));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(ask.isFinishing());

        CacheHelper.setLowPriceContact(new Contact("李女士", "13800000009"));
        LowestPricesActivity again = open(LowestPricesActivity.class, new Intent().putExtra("CARSERIES_ID", "2993"));
        assertEquals("李女士", text(again, R.id.user_name));
        assertEquals("13800000009", text(again, R.id.phone_num));
        assertEquals("个人信息保护声明", Ui.opens(again, again.findViewById(R.id.user_agreement), "CommonWebActivity").getStringExtra("title"));
    }

    @Test
    public void cityAndModelCanBeChanged() throws Exception {
        ActivityController<LowestPricesActivity> c = Robolectric.buildActivity(LowestPricesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LowestPricesActivity.class).putExtra("CARS_MODEL_ID", "29931").putExtra("PARAM_NAME", "2018款 280TSI 自动两驱舒适版")).setup();
        LowestPricesActivity ask = c.get();
        assertTrue(Ui.until(() -> dealers(ask).getAdapter().getItemCount() == 2, 5000));

        assertEquals(601, Ui.opens(ask, ask.findViewById(R.id.city_container), "ChooseCityActivity").getIntExtra("FROM", 0));
        // The chooser starts this screen again with the city; being single-task, the open form gets it.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(new ComponentName(ask, LowestPricesActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        c.newIntent(new Intent().putExtra("CITY", new Location("310100", "上海", false)));
        assertTrue(Ui.until(() -> dealers(ask).getAdapter().getItemCount() == 1, 5000));
        assertEquals("上海", text(ask, R.id.city));

        Intent pick = Ui.opens(ask, ask.findViewById(R.id.car_type_container), "ChooseCarTypeForLowPriceActivity");
        assertEquals("29931", pick.getStringExtra("PARAM_SELECTED_CAR_ID"));
        Activity types = Robolectric.buildActivity(com.syratix.chechengwang.view.activity.ChooseCarTypeForLowPriceActivity.class, pick).setup().get();
        Ui.tap((RecyclerView) types.findViewById(R.id.car_type_show), 2);
        assertTrue(types.isFinishing());
        shadowOf(ask).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("2018款 380TSI 自动四驱旗舰版", text(ask, R.id.car_type));
        fill(ask, "王先生", "13912345678");
        Ui.press(ask.findViewById(R.id.submit));
        assertTrue(Ui.until(ask::isFinishing, 5000));
        assertEquals("29933", lastSent("api/order/askprice").get("carId").getAsString());
        assertEquals("310100", lastSent("api/order/askprice").get("cityId").getAsString());
    }

    @Test
    public void aFixedDealerGetsTheInquiryAlone() {
        LowestPricesActivity ask = open(LowestPricesActivity.class, new Intent().putExtra("CARSERIES_ID", "2993").putExtra("CARS_MODEL_ID", "29931").putExtra("PARAM_AGENCY_ID", "804"));
        assertEquals(View.INVISIBLE, ask.findViewById(R.id.parent).getVisibility());
        assertTrue(ask.findViewById(R.id.user_name).isShown());
        fill(ask, "王先生", "13912345678");
        Ui.press(ask.findViewById(R.id.submit));
        assertTrue(Ui.until(ask::isFinishing, 5000));
        assertEquals("[\"804\"]", lastSent("api/order/askprice").get("dealerIds").toString());
    }

    @Test
    public void askOneDealerForAModelItSells() {
        LowestPriceByAgencyActivity ask = open(LowestPriceByAgencyActivity.class, new Intent().putExtra("PARAM_AGENCY_ID", "804"));
        assertTrue(Ui.until(() -> text(ask, R.id.car_type).equals("2018款 280TSI 自动两驱舒适版"), 5000));
        assertEquals("北京", text(ask, R.id.tv_city));

        Intent pick = Ui.opens(ask, ask.findViewById(R.id.car_type), "AgencyCarSeriesActivity");
        Activity cars = Robolectric.buildActivity(com.syratix.chechengwang.view.activity.AgencyCarSeriesActivity.class, pick).setup().get();
        RecyclerView rv = cars.findViewById(R.id.rv);
        assertTrue(Ui.until(() -> rv.getAdapter().getItemCount() > 3, 5000));
        List<?> all = ((BaseQuickAdapter) rv.getAdapter()).getData();
        int at = 0;
        while (!((AgencyCarSeries.AgencyCar) all.get(at)).getCarname().equals("2018款 1.8TD DCT两驱智尊型")) {
            at++;
        }
        Ui.tap(rv, at);
        shadowOf(ask).receiveResult(pick, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
        assertEquals("2018款 1.8TD DCT两驱智尊型", text(ask, R.id.car_type));
        assertEquals(600, Ui.opens(ask, ask.findViewById(R.id.tv_city), "ChooseCityActivity").getIntExtra("FROM", 0));

        fill(ask, "", "13912345678");
        Ui.press(ask.findViewById(R.id.submit));
        assertEquals("请填写您的姓名", ShadowToast.getTextOfLatestToast());
        fill(ask, "王先生", "13912345678");
        Ui.press(ask.findViewById(R.id.submit));
        assertTrue(Ui.until(ask::isFinishing, 5000));
        JsonObject sent = lastSent("api/order/askprice");
        assertEquals("[\"804\"]", sent.get("dealerIds").toString());
        assertEquals("30072", sent.get("carId").getAsString());
        Intent done = Ui.started(ask, "AskLowPriceSucceedActivity");
        assertEquals("30072", done.getStringExtra("PARAM_CAR_ID"));
    }
}
