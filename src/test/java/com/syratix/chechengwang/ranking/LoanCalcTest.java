/*
 * Drives the car-loan calculator through Robolectric against the test server, and checks the
 * figures it shows against ones worked by hand from the rates in the class comment. The calculator
 * is reached from a model page or opened directly with a model id. Options are picked by opening a
 * row's dialog list and tapping an entry. The helpers page and choose always act on whichever of
 * the "full" and "loan" fragments is on show, so each check reads the page left visible by the
 * last tab click. One test calls LoanCalculator directly to check the vehicle-tax band at exactly
 * 1.0 L.
 */
package com.syratix.chechengwang.ranking;

import static com.syratix.chechengwang.ranking.Taps.text;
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
import android.widget.AbsListView;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.LoanInfo;
import com.syratix.chechengwang.favour.LoanCalculator;
import com.syratix.chechengwang.view.activity.CarModelActivity;
import com.syratix.chechengwang.view.activity.LoanCalcActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The calculator. Figures worked out by hand: purchase tax = price / 1.17 x 10%, plate
 * 500, vehicle tax by displacement, compulsory 950; insurance: third party 516, damage 459 +
 * 1.088%, theft 120 + 0.49%, imported glass 0.25%, fire 0.15%, no-deductible 20% of (damage + third
 * party), no-fault 20% of third party, 50 a seat, scratches 400; loans repay as an annuity at 4.75%.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanCalcTest {
    /**
     * Starts the test server before each test, since every page here loads its car and figures
     * from its answers.
     */
    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    /** The calculator page on show: the one of "full" and "loan" that is not hidden. */
    private static View page(FragmentActivity screen) {
        // Only fragments tagged "full" or "loan" count, so dialog fragments opened by choose are
        // passed over, and the first one not hidden is returned. Throwing instead of returning
        // null makes a missing page fail with a plain message.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getTag() != null && fragment.getTag().matches("full|loan") && !fragment.isHidden()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no calculator page shown");
    }

    /**
     * Opens the dialog list behind row rowId on the visible page and taps the entry at that
     * adapter position. The option is zero-based, so 3 is the fourth entry.
     */
    private static void choose(FragmentActivity screen, int rowId, String tag, int option) {
        Taps.tap(Taps.dialogList(screen, page(screen).findViewById(rowId), tag), option, 0);
    }

    @Test
    public void loanFiguresFollowEachOption() {
        // Opens model 29931 and lets its data arrive before tapping the loan entry, which starts
        // LoanCalcActivity.
        CarModelActivity model = Robolectric.buildActivity(CarModelActivity.class, new Intent().putExtra("id", "29931")).setup().get();
        AppTestSupport.pump(500);
        model.findViewById(R.id.ll_loan).performClick();
        LoanCalcActivity screen = AppTestSupport.next(model);
        // The loan fragment is added only after the calculator's own load, so figures are read
        // once its tag exists, waiting at most 5 s.
        AppTestSupport.pumpUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("loan") != null, 5000);
        // 22.38万, 1.4L, 5 seats; 30% down over 2 years: 156,660 at 6,855.34 a month.
        View page = page(screen);
        assertEquals("2018款 280TSI 自动两驱舒适版|223,800", text(page, R.id.ll_choose_car, R.id.tv_price_value));
        // Purchase tax is 223,800 / 1.17 x 10% = 19,128. With 500 plate, 420 vehicle tax and 950
        // compulsory, the must-pay block comes to 20,998.
        assertEquals("19,128|420|共计：20,998元", text(page, R.id.ll_gzs, R.id.ll_ccsyf, R.id.tv_top2_right));
        assertEquals("2,893|681|250|共计：6,953元", text(page, R.id.ll_clssx, R.id.ll_bjmp, R.id.ll_csryzr, R.id.tv_top3_right));
        int[] loan = {R.id.ll_loan_price, R.id.tv_first_payment, R.id.tv_pay_count_title, R.id.tv_pay_count_value, R.id.tv_interest, R.id.tv_loan_total};
        // 30% down is 67,140, leaving 156,660 lent. The first payment is 67,140 + 20,998 + 6,953 =
        // 95,091. 24 x 6,855.34 = 164,528 is repaid, of which 7,868 is interest, and the total is
        // 95,091 + 164,528 = 259,619.
        assertEquals("156,660|95,091|月供（24期）|6,855|7,868|259,619元", text(page, loan));
        // Option 3 leaves 40% on loan, which is 89,520. The first payment grows to 134,280 +
        // 20,998 + 6,953 = 162,231.
        choose(screen, R.id.ll_first_payment, "firstpay", 3);
        assertEquals("89,520|162,231|月供（24期）|3,917|4,496|256,247元", text(page, loan));
        // Option 2 sets 36 months. Only the monthly payment, the interest and the total move; the
        // first payment stays at 162,231.
        choose(screen, R.id.ll_loan_year_count, "PayYearCount", 2);
        assertEquals("89,520|162,231|月供（36期）|2,673|6,705|258,456元", text(page, loan));
        // Dropping third-party cover drops the no-deductible and no-fault covers built on it.
        ((ViewGroup) page.findViewById(R.id.ll_dszzrx)).getChildAt(0).performClick();
        assertFalse(page.findViewById(R.id.ll_bjmp).isSelected());
        assertEquals("共计：5,653元|160,931|257,156元", text(page, R.id.tv_top3_right, R.id.tv_first_payment, R.id.tv_loan_total));

        // The full page keeps its own defaults, untouched by the loan page's changes: 223,800 +
        // 20,998 + 6,953 = 251,751.
        screen.findViewById(R.id.rb_full_money).performClick();
        AppTestSupport.pump(100);
        View full = page(screen);
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).count());
        assertEquals(View.GONE, full.findViewById(R.id.ll_first_payment).getVisibility());
        assertEquals("251,751元", text(full, R.id.tv_loan_total));
        // Reset clears the chosen car and brings the visible page's total to 0.
        Taps.withText(screen.findViewById(R.id.toolbar), "重置").performClick();
        assertEquals("请选择车型|0元", text(full, R.id.ll_choose_car, R.id.tv_loan_total));
        // A typed price counts at once; reset left every insurance off: 8,547 tax + 500 + 420 + 950.
        ((TextView) full.findViewById(R.id.tv_price_value)).setText("100000");
        assertEquals("110,417元", text(full, R.id.tv_loan_total));
    }

    @Test
    public void aOneLitreCarPaysTheLowestVehicleTax() {
        // "1.0L及以下" takes 1.0 L itself: 300 a year, not the 420 of 1.0-1.6 L.
        LoanInfo.LoanItemInfo tax = new LoanCalculator(100000, false, 5, 1.0f).calcMustCost().getChechuanshiyong();
        assertEquals("1.0L及以下 300", tax.getName() + " " + tax.getValue());
    }

    /**
     * Climbs from the view showing the text to the list's direct child. On a RecyclerView it taps
     * through the list so the adapter's listener fires; otherwise it clicks the row. The loop
     * assumes the text lies inside a list.
     */
    private static void tapRow(Activity activity, String text) {
        View view = Taps.withText(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof AbsListView) && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof RecyclerView) {
            Taps.tap((RecyclerView) view.getParent(), ((RecyclerView) view.getParent()).getChildAdapterPosition(view), 0);
        } else {
            view.performClick();
        }
    }

    @Test
    public void fullPaymentOptionsAndAnotherCar() throws Exception {
        // Opened directly with a model id, the calculator shows the full-payment page, where the
        // interest line is gone.
        LoanCalcActivity screen = Robolectric.buildActivity(LoanCalcActivity.class, new Intent().putExtra("PARAM_CAR_MODEL_ID", "29931")).setup().get();
        AppTestSupport.pumpUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("full") != null, 5000);
        View full = page(screen);
        assertEquals(View.GONE, full.findViewById(R.id.tv_interest).getVisibility());
        assertEquals("251,751元", text(full, R.id.tv_loan_total));
        // Six seats and up: compulsory 1100, third party 478, damage 550 + 1.088%, theft 140 + 0.44%.
        choose(screen, R.id.ll_jqx, "jqx", 1);
        assertEquals("1,100|2,984|1,124|251,865元", text(full, R.id.ll_jqx, R.id.ll_clssx, R.id.ll_qcqdx, R.id.tv_loan_total));
        choose(screen, R.id.ll_ccsyf, "ccsyf", 3);
        choose(screen, R.id.ll_blddpsx, "blddpx", 1);
        choose(screen, R.id.ll_csryzr, "csryzr", 6);
        choose(screen, R.id.ll_cshh, "cshh", 3);
        choose(screen, R.id.ll_dszzrx, "dszzrx", 3);
        // The 900 vehicle tax and 1,100 compulsory give the must-pay block 19,128 + 500 + 900 +
        // 1,100 = 21,628.
        assertEquals("900|335|350|1,140|1,094|815|共计：21,628元|共计：8,395元|253,823元", text(full, R.id.ll_ccsyf, R.id.ll_blddpsx,
                R.id.ll_csryzr, R.id.ll_cshh, R.id.ll_dszzrx, R.id.ll_bjmp, R.id.tv_top2_right, R.id.tv_top3_right, R.id.tv_loan_total));

        // Another car is picked through three screens, each started for a result: brand, series
        // and model. The first is told it comes from the calculator.
        full.findViewById(R.id.ll_choose_car).performClick();
        IntentForResult brands = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("UI_LOAN_CAL", brands.intent.getStringExtra("PARAM_FROM"));
        Activity brand = Taps.open(brands);
        AppTestSupport.pump(500);
        tapRow(brand, "本田");
        IntentForResult seriesPick = shadowOf(brand).getNextStartedActivityForResult();
        Activity series = Taps.open(seriesPick);
        AppTestSupport.pump(500);
        tapRow(series, "奥德赛");
        IntentForResult carPick = shadowOf(series).getNextStartedActivityForResult();
        Activity cars = Taps.open(carPick);
        AppTestSupport.pump(500);
        tapRow(cars, "2018款 2.4L 明鉴版");
        // Each chooser hands the car back to the one that opened it.
        shadowOf(series).receiveResult(carPick.intent, Activity.RESULT_OK, shadowOf(cars).getResultIntent());
        shadowOf(brand).receiveResult(seriesPick.intent, Activity.RESULT_OK, shadowOf(series).getResultIntent());
        shadowOf(screen).receiveResult(brands.intent, Activity.RESULT_OK, shadowOf(brand).getResultIntent());
        assertTrue(cars.isFinishing() && series.isFinishing() && brand.isFinishing());
        // 22.98万, 2.4L, 7 seats, options back to their defaults: 19,641 tax, 900 vehicle tax.
        assertEquals("2018款 2.4L 明鉴版|229,800|350|共计：21,991元|共计：7,187元|258,978元", text(full, R.id.ll_choose_car,
                R.id.tv_price_value, R.id.ll_csryzr, R.id.tv_top2_right, R.id.tv_top3_right, R.id.tv_loan_total));
    }
}
