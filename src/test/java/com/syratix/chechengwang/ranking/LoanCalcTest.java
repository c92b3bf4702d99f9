package com.syratix.chechengwang.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.view.activity.CarModelActivity;
import com.syratix.chechengwang.view.activity.LoanCalcActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 47: the full-payment and loan calculator. Expected figures are worked out by hand from the
 * price: purchase tax = price / 1.17 x 10%, plate 500, vehicle tax by displacement, compulsory
 * insurance 950; commercial insurance: third party 516, damage 459 + 1.088%, theft 120 + 0.49%,
 * imported glass 0.25%, fire 0.15%, no-deductible 20% of (damage + third party), no-fault 20% of
 * third party, 50 per seat, scratches 400; the loan pays back annuity-style at 4.75% a year.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanCalcTest {
    @Before
    public void setUp() {
        AppTestSupport.server();
        Taps.resetClickDebounce();
    }

    /** The page shown: the calculator fragment that is added and not hidden. */
    private static View page(FragmentActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getTag() != null && fragment.getTag().length() == 4 && !fragment.isHidden()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no calculator page shown");
    }

    /** The value at the right of a calculator row. */
    private static String value(View page, int rowId) {
        ViewGroup row = page.findViewById(rowId);
        return ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString();
    }

    /** Opens the row's option list and picks the option at the position. */
    private static void choose(FragmentActivity screen, int rowId, String tag, int position) {
        page(screen).findViewById(rowId).performClick();
        AppTestSupport.pump(100);
        Fragment list = screen.getSupportFragmentManager().findFragmentByTag(tag);
        Taps.tap((RecyclerView) list.getView().findViewById(R.id.rv), position, 0);
        AppTestSupport.pump(100);
    }

    /** Turns an insurance row on or off with its check mark. */
    private static void toggle(FragmentActivity screen, int rowId) {
        ((ViewGroup) page(screen).findViewById(rowId)).getChildAt(0).performClick();
    }

    @Test
    public void loanFiguresFollowEachOption() {
        CarModelActivity model = Robolectric.buildActivity(CarModelActivity.class, new Intent().putExtra("id", "29931")).setup().get();
        AppTestSupport.pump(500);
        model.findViewById(R.id.ll_loan).performClick();
        LoanCalcActivity screen = AppTestSupport.next(model);
        AppTestSupport.pumpUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("loan") != null, 5000);
        // 22.38万, 1.4L, 5 seats; 30% down over 2 years by default.
        View page = page(screen);
        assertEquals("2018款 280TSI 自动两驱舒适版", value(page, R.id.ll_choose_car));
        assertEquals("223,800", ((TextView) page.findViewById(R.id.tv_price_value)).getText().toString());
        assertEquals("19,128", value(page, R.id.ll_gzs));
        assertEquals("420", value(page, R.id.ll_ccsyf));
        assertEquals("共计：20,998元", Taps.text(page, R.id.tv_top2_right));
        assertEquals("2,893", value(page, R.id.ll_clssx));
        assertEquals("681", value(page, R.id.ll_bjmp));
        assertEquals("250", value(page, R.id.ll_csryzr));
        assertEquals("共计：6,953元", Taps.text(page, R.id.tv_top3_right));
        assertEquals("156,660", value(page, R.id.ll_loan_price));
        assertEquals("95,091", Taps.text(page, R.id.tv_first_payment));
        assertEquals("月供（24期）", Taps.text(page, R.id.tv_pay_count_title));
        assertEquals("6,855", Taps.text(page, R.id.tv_pay_count_value));
        assertEquals("7,868", Taps.text(page, R.id.tv_interest));
        assertEquals("259,619元", Taps.text(page, R.id.tv_loan_total));

        choose(screen, R.id.ll_first_payment, "firstpay", 1);
        assertEquals("134,280", value(page, R.id.ll_loan_price));
        assertEquals("117,471", Taps.text(page, R.id.tv_first_payment));
        assertEquals("5,876", Taps.text(page, R.id.tv_pay_count_value));
        choose(screen, R.id.ll_loan_year_count, "PayYearCount", 2);
        assertEquals("月供（36期）", Taps.text(page, R.id.tv_pay_count_title));
        assertEquals("4,009", Taps.text(page, R.id.tv_pay_count_value));
        assertEquals("10,058", Taps.text(page, R.id.tv_interest));
        assertEquals("261,809元", Taps.text(page, R.id.tv_loan_total));
        // Dropping third-party cover drops the no-deductible and no-fault covers built on it.
        toggle(screen, R.id.ll_dszzrx);
        assertFalse(page.findViewById(R.id.ll_bjmp).isSelected());
        assertEquals("共计：5,653元", Taps.text(page, R.id.tv_top3_right));
        assertEquals("116,171", Taps.text(page, R.id.tv_first_payment));
        assertEquals("260,509元", Taps.text(page, R.id.tv_loan_total));

        screen.findViewById(R.id.rb_full_money).performClick();
        AppTestSupport.pump(100);
        View full = page(screen);
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).count());
        assertEquals(View.GONE, full.findViewById(R.id.ll_first_payment).getVisibility());
        assertEquals("251,751元", Taps.text(full, R.id.tv_loan_total));
        Taps.withText(screen.findViewById(R.id.toolbar), "重置").performClick();
        assertEquals("请选择车型", value(full, R.id.ll_choose_car));
        assertEquals("0元", Taps.text(full, R.id.tv_loan_total));
    }
    /** Taps the list row that shows the text, as a finger would on an expandable or recycler list. */
    private static void tapRowWithText(Activity activity, String text) {
        View view = Taps.withText(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof android.widget.AbsListView) && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view.getParent();
            Taps.tap(list, list.getChildAdapterPosition(view), 0);
        } else {
            view.performClick();
        }
    }

    @Test
    public void fullPaymentOptionsAndAnotherCar() throws Exception {
        LoanCalcActivity screen = Robolectric.buildActivity(LoanCalcActivity.class, new Intent().putExtra("PARAM_CAR_MODEL_ID", "29931")).setup().get();
        AppTestSupport.pumpUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("full") != null, 5000);
        View full = page(screen);
        assertEquals("251,751元", Taps.text(full, R.id.tv_loan_total));
        assertEquals(View.GONE, full.findViewById(R.id.tv_interest).getVisibility());
        // Six seats and up: compulsory 1100, third party 478, damage 550 + 1.088%, theft 140 + 0.44%.
        choose(screen, R.id.ll_jqx, "jqx", 1);
        assertEquals("1,100", value(full, R.id.ll_jqx));
        assertEquals("2,984", value(full, R.id.ll_clssx));
        assertEquals("1,124", value(full, R.id.ll_qcqdx));
        assertEquals("251,865元", Taps.text(full, R.id.tv_loan_total));
        choose(screen, R.id.ll_ccsyf, "ccsyf", 3);
        choose(screen, R.id.ll_blddpsx, "blddpx", 1);
        choose(screen, R.id.ll_csryzr, "csryzr", 6);
        choose(screen, R.id.ll_cshh, "cshh", 3);
        choose(screen, R.id.ll_dszzrx, "dszzrx", 3);
        assertEquals("900", value(full, R.id.ll_ccsyf));
        assertEquals("335", value(full, R.id.ll_blddpsx));
        assertEquals("350", value(full, R.id.ll_csryzr));
        assertEquals("1,140", value(full, R.id.ll_cshh));
        assertEquals("815", value(full, R.id.ll_bjmp));
        assertEquals("共计：21,628元", Taps.text(full, R.id.tv_top2_right));
        assertEquals("共计：8,395元", Taps.text(full, R.id.tv_top3_right));
        assertEquals("253,823元", Taps.text(full, R.id.tv_loan_total));

        full.findViewById(R.id.ll_choose_car).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult brands = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("UI_LOAN_CAL", brands.intent.getStringExtra("PARAM_FROM"));
        Activity brand = Taps.open(brands);
        AppTestSupport.pump(500);
        tapRowWithText(brand, "本田");
        org.robolectric.shadows.ShadowActivity.IntentForResult seriesPick = shadowOf(brand).getNextStartedActivityForResult();
        Activity series = Taps.open(seriesPick);
        AppTestSupport.pump(500);
        tapRowWithText(series, "奥德赛");
        org.robolectric.shadows.ShadowActivity.IntentForResult carPick = shadowOf(series).getNextStartedActivityForResult();
        Activity cars = Taps.open(carPick);
        AppTestSupport.pump(500);
        com.syratix.chechengwang.ranking.ZzExploreTest.dump(cars.getWindow().getDecorView(), "");
    }
}
