/*
 * Robolectric tests of the price inquiry forms. They cover the multi-dealer form with its dealer
 * checkboxes, the form fixed to one dealer, the single-dealer form with its own model picker, and
 * the confirmation screen reached after submitting. Each submission is read back from the server's
 * api/order/askprice requests through sent(), so tests assert on the request fields rather than on
 * the screen. City and model changes are delivered the way the app receives them, through a new
 * intent or a handed-back activity result.
 */
package com.syratix.chechengwang.compare;

import static com.syratix.chechengwang.AppTestSupport.next;
import static com.syratix.chechengwang.compare.CompareTest.data;
import static com.syratix.chechengwang.compare.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Agency;
import com.syratix.chechengwang.bean.AgencyCarSeries;
import com.syratix.chechengwang.bean.Contact;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.view.activity.AgencyCarSeriesActivity;
import com.syratix.chechengwang.view.activity.ChooseCarTypeForLowPriceActivity;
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

/** Asking several dealers or one for the lowest price, and the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class LowestPriceTest {
    @Before
    public void setUp() {
        // The server calls made later by sent() and lastSms read from what this server has
        // recorded.
        AppTestSupport.server();
        CityManager.setCity(new Location("110100", "北京", false));
    }

    private static JsonObject sent() {
        // Takes the most recent request, so each check sees the submission just made; it is called
        // only after the form finishes, since an empty list would throw at index -1.
        List<JsonObject> all = AppTestSupport.server().received("api/order/askprice");
        return all.get(all.size() - 1);
    }

    /** Fills the form and submits it. */
    private static void submit(Activity a, String name, String phone) {
        ((EditText) a.findViewById(R.id.user_name)).setText(name);
        ((EditText) a.findViewById(R.id.phone_num)).setText(phone);
        // press also runs the main looper, so a validation toast is already showable when the
        // caller reads it.
        press(a.findViewById(R.id.submit));
    }

    private static List<Agency> dealers(Activity a) {
        // Returns the adapter's Agency items, whose checked flags show which dealers the inquiry
        // will go to.
        return data(a.findViewById(R.id.agency_show));
    }

    @Test
    public void askTheDealersOfAComparedModelThenConfirm() {
        // The compare summary for two models offers an ask button that opens the multi-dealer
        // form.
        CompareV2Activity compare = CompareTest.summary("29931", "30012");
        press(compare.findViewById(R.id.btn_right_ask));
        LowestPricesActivity ask = next(compare);
        await(() -> dealers(ask).size() == 2);
        assertEquals("北京", text(ask, R.id.city));
        // Both dealers start checked.
        assertTrue(dealers(ask).get(0).isChecked() && dealers(ask).get(1).isChecked());
        // Tapping the second row toggles it off, so only the first dealer is sent.
        tap((RecyclerView) ask.findViewById(R.id.agency_show), 1);
        assertFalse(dealers(ask).get(1).isChecked());
        submit(ask, "王先生", "13912345678");
        await(ask::isFinishing);
        // Only four fields are rebuilt into one string, so other request fields and their order do
        // not matter; carId is the second compared model, and clue_id is checked only as the value
        // 154.
        assertEquals("{\"dealerIds\":[\"801\"],\"carId\":\"30012\",\"cityId\":\"110100\",\"clue_id\":154}", "{\"dealerIds\":" + sent().get("dealerIds")
                + ",\"carId\":" + sent().get("carId") + ",\"cityId\":" + sent().get("cityId") + ",\"clue_id\":" + sent().get("clue_id") + "}");

        Activity done = next(ask);
        // The server records a text message to the dealer's number, and it contains the phone
        // number the user entered.
        await(() -> AppTestSupport.server().lastSms("400-800-0801") != null);
        assertTrue(AppTestSupport.server().lastSms("400-800-0801").contains("13912345678"));
        RecyclerView related = done.findViewById(R.id.other_car_show);
        // The ask button inside the first related car and the row itself both use the same series
        // id, which is compared between the two started intents.
        tap(related, related.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_ask));
        String series = started(done, "LowestPricesActivity").getStringExtra("CARSERIES_ID");
        tap(related, 0);
        assertEquals(series, started(done, "CarSeriesActivity").getStringExtra("id"));
        Intent home = opens(done, R.id.continue_to_buy, "MainActivity");
        // Continuing goes home with showFindCar set and CLEAR_TOP in the flags, and the
        // confirmation screen finishes.
        assertTrue(home.getBooleanExtra("showFindCar", false) && (home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(done.isFinishing());
    }

    @Test
    public void nameAndPhoneAreCheckedAndTheContactIsRemembered() {
        // With only a series id, the form still fills in a model label.
        LowestPricesActivity ask = open(LowestPricesActivity.class, new Intent().putExtra("CARSERIES_ID", "2993"));
        await(() -> dealers(ask).size() == 2);
        assertEquals("2018款 280TSI 自动两驱舒适版", text(ask, R.id.car_type));
        // Each case sets both fields anew, so the cases are independent: empty name, empty phone,
        // then a seven-digit phone, each with its own toast.
        String[][] cases = {{"", "13912345678", "请填写您的姓名"}, {"王先生", "", "请填写您的手机号码"}, {"王先生", "1391234", "手机号码格式错误"}};
        for (String[] c : cases) {
            submit(ask, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // A stored contact is read when the form opens, so the new form starts with it filled in.
        CacheHelper.setLowPriceContact(new Contact("李女士", "13800000009"));
        LowestPricesActivity again = open(LowestPricesActivity.class, new Intent().putExtra("CARSERIES_ID", "2993"));
        assertEquals("李女士 13800000009", text(again, R.id.user_name) + " " + text(again, R.id.phone_num));
        assertEquals("个人信息保护声明", opens(again, R.id.user_agreement, "CommonWebActivity").getStringExtra("title"));
    }

    @Test
    public void cityAndModelCanBeChanged() throws Exception {
        // Built through a controller so newIntent can later deliver the chosen city to this same
        // form.
        ActivityController<LowestPricesActivity> c = Robolectric.buildActivity(LowestPricesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LowestPricesActivity.class).putExtra("CARS_MODEL_ID", "29931").putExtra("PARAM_NAME", "2018款 280TSI 自动两驱舒适版")).setup();
        LowestPricesActivity ask = c.get();
        await(() -> dealers(ask).size() == 2);
        // Tapping the city row opens the chooser with FROM 601.
        assertEquals(601, opens(ask, R.id.city_container, "ChooseCityActivity").getIntExtra("FROM", 0));
        // The chooser starts this screen again with the city; being single-task, the open form gets it.
        for (Class<?> form : new Class<?>[]{LowestPricesActivity.class, LowestPriceByAgencyActivity.class}) {
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(new ComponentName(ask, form), 0);
            assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        }
        c.newIntent(new Intent().putExtra("CITY", new Location("310100", "上海", false)));
        // The new city reloads the dealers, leaving one.
        await(() -> dealers(ask).size() == 1);
        assertEquals("上海", text(ask, R.id.city));

        Intent pick = opens(ask, R.id.car_type_container, "ChooseCarTypeForLowPriceActivity");
        // The model picker is told which model is currently selected.
        assertEquals("29931", pick.getStringExtra("PARAM_SELECTED_CAR_ID"));
        Activity types = Robolectric.buildActivity(ChooseCarTypeForLowPriceActivity.class, pick).setup().get();
        tap((RecyclerView) types.findViewById(R.id.car_type_show), 2);
        // The picker's result at position 2 is handed back to the form, which changes the model
        // label.
        giveBack(ask, types);
        assertEquals("2018款 380TSI 自动四驱旗舰版", text(ask, R.id.car_type));
        submit(ask, "王先生", "13912345678");
        await(ask::isFinishing);
        // The request carries the picked model and the new city's code.
        assertEquals("29933 310100", sent().get("carId").getAsString() + " " + sent().get("cityId").getAsString());
    }

    @Test
    public void aModelNotYetOnSaleShowsNoDealersAndNoError() {
        LowestPricesActivity ask = open(LowestPricesActivity.class, new Intent().putExtra("CARS_MODEL_ID", "30131").putExtra("PARAM_NAME", "2019款 1.5T 自动智领型"));
        // For a model not on sale, the dealer tip ends up invisible and no toast appears.
        await(() -> ask.findViewById(R.id.agency_tip).getVisibility() == View.INVISIBLE);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFixedDealerGetsTheInquiryAlone() {
        LowestPricesActivity ask = open(LowestPricesActivity.class, new Intent().putExtra("CARS_MODEL_ID", "29931").putExtra("PARAM_AGENCY_ID", "804"));
        // With a fixed dealer the dealer-choice area stays invisible while the contact form shows,
        // and no dealer list is awaited.
        assertEquals(View.INVISIBLE, ask.findViewById(R.id.parent).getVisibility());
        assertTrue(ask.findViewById(R.id.user_name).isShown());
        submit(ask, "王先生", "13912345678");
        await(ask::isFinishing);
        // The request names only the fixed dealer.
        assertEquals("[\"804\"]", sent().get("dealerIds").toString());
    }

    @Test
    public void askOneDealerForAModelItSells() {
        LowestPriceByAgencyActivity ask = open(LowestPriceByAgencyActivity.class, new Intent().putExtra("PARAM_AGENCY_ID", "804"));
        await(() -> text(ask, R.id.car_type).equals("2018款 280TSI 自动两驱舒适版"));
        assertEquals("北京", text(ask, R.id.tv_city));
        // On the single-dealer form the city row opens the chooser with FROM 600.
        assertEquals(600, opens(ask, R.id.tv_city, "ChooseCityActivity").getIntExtra("FROM", 0));
        Activity cars = Robolectric.buildActivity(AgencyCarSeriesActivity.class, opens(ask, R.id.car_type, "AgencyCarSeriesActivity")).setup().get();
        RecyclerView rv = cars.findViewById(R.id.rv);
        // Unlike the brand list in DealerTest, the data index and the adapter position are the
        // same here, so item 7 is the row tapped.
        await(() -> rv.getAdapter().getItemCount() > 7);
        assertEquals("2018款 1.8TD DCT两驱智尊型", ((AgencyCarSeries.AgencyCar) data(rv).get(7)).getCarname());
        tap(rv, 7);
        giveBack(ask, cars);
        assertEquals("2018款 1.8TD DCT两驱智尊型", text(ask, R.id.car_type));

        submit(ask, "", "13912345678");
        assertEquals("请填写您的姓名", ShadowToast.getTextOfLatestToast());
        submit(ask, "王先生", "13912345678");
        await(ask::isFinishing);
        // The request carries the fixed dealer, the picked model and its typeId.
        assertEquals("[\"804\"] \"30072\" \"3007\"", sent().get("dealerIds") + " " + sent().get("carId") + " " + sent().get("typeId"));
        // The success screen receives the submitted model id.
        assertEquals("30072", started(ask, "AskLowPriceSucceedActivity").getStringExtra("PARAM_CAR_ID"));
    }
}
