/*
 * Drives three selection screens under Robolectric, with AppTestSupport.server() run before each
 * test: a brand's series grouped by factory, one factory's series, and the year-paged model list.
 * Each test opens a screen through the FindCarUi helpers and pumps the main looper until the first
 * load fills a list. It then taps rows and checks the started intent, its request code, or the
 * result the screen finished with. The PARAM_FROM extra chooses the route: with no tag a row opens
 * the series page, the compare and loan tags open the model picker for result, and the dealer tag
 * opens the dealer list.
 */
package com.syratix.chechengwang.findcar;

import static com.syratix.chechengwang.findcar.FindCarUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.Car;
import com.syratix.chechengwang.view.activity.BrandActivity;
import com.syratix.chechengwang.view.activity.ChooseCarSeriesByFactory;
import com.syratix.chechengwang.view.activity.ChooseCarSeryActivity;
import com.syratix.chechengwang.view.activity.ChooseCarTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A brand's series, a factory's series, and a model by year. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCarSeriesTest {

    @Before
    public void setUp() {
        // Called before any screen opens, because every test below waits for a screen's first load
        // to fill its list.
        AppTestSupport.server();
    }

    /**
     * Opens the brand series screen for a brand id and caller tag, where null means no tag. It
     * then waits up to 5000 ms for the expandable list to get children, so callers can read rows
     * straight away.
     */
    private ChooseCarSeryActivity series(String brandId, String from) {
        ChooseCarSeryActivity activity = open(intent(ChooseCarSeryActivity.class)
                .putExtra("BRAND", new Brand(brandId, "大众")).putExtra("PARAM_FROM", from));
        ExpandableListView list = activity.findViewById(R.id.car_brand_show);
        // The wait's outcome is not checked here; if nothing arrives within 5000 ms, the callers'
        // own assertions on the list are what fail.
        AppTestSupport.pumpUntil(() -> list.getChildCount() > 0, 5000);
        return activity;
    }

    /** Taps the row that shows the name; returns what it opened and its request code. */
    private ShadowActivity.IntentForResult tapRow(Activity activity, String name) {
        ExpandableListView list = activity.findViewById(R.id.car_brand_show);
        // Scans only the children attached to the list, so the row must be on screen; every row
        // with a matching name is clicked, not just the first.
        for (int i = 0; i < list.getChildCount(); i++) {
            View name0 = list.getChildAt(i).findViewById(R.id.brand_name);
            if (name0 != null && name.equals(text(name0))) click(list.getChildAt(i));
        }
        // Plain starts show up here as well, which is how the first test reads the series page
        // from this result.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void brandSeriesGroupedByFactoryOpenASeries() {
        // Brand id 1 with no caller tag takes the plain route.
        ChooseCarSeryActivity activity = series("1", null);
        ExpandableListView list = activity.findViewById(R.id.car_brand_show);
        // Two factory groups, with group 1 expanded; the pinned header is built and bound on its
        // own to check that it shows the second group's factory name.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(1));
        assertEquals("上汽大众", text(list.getChildAt(0).findViewById(R.id.tag)));
        View pinned = activity.createGroupHeader();
        activity.bindGroupTag(pinned, 1);
        assertEquals("一汽-大众", text(pinned.findViewById(R.id.tag)));

        // The tap starts CarSeriesActivity, carrying series id 3001 under "id".
        Intent next = tapRow(activity, "朗逸").intent;
        assertEquals("CarSeriesActivity", target(next));
        assertEquals("3001", next.getStringExtra("id"));
    }

    @Test
    public void compareLoanAndDealerRoutes() {
        // The compare tag opens the model picker for result with requestCompare, TYPE 0 and the
        // series id in PARAM_TYPE_ID.
        ChooseCarSeryActivity compare = series("1", "UI_COMPARE");
        ShadowActivity.IntentForResult forResult = tapRow(compare, "途观L");
        assertEquals(BrandActivity.requestCompare, forResult.requestCode);
        Intent pick = forResult.intent;
        assertEquals("ChooseCarTypeActivity", target(pick));
        assertEquals(0, pick.getIntExtra("TYPE", -1));
        assertEquals("2993", pick.getStringExtra("PARAM_TYPE_ID"));
        Intent car = new Intent().putExtra("PARAM_CAR", new Car());
        // Even a RESULT_CANCELED result that carries data finishes the compare screen, and the
        // very same data intent is passed back, which assertSame checks by identity.
        shadowOf(compare).receiveResult(pick, Activity.RESULT_CANCELED, car);
        assertTrue(compare.isFinishing());
        assertSame(car, shadowOf(compare).getResultIntent());

        // The loan tag uses requestLoan and passes its tag on to the picker. A cancelled result
        // with no data leaves the screen open, while RESULT_OK with a car finishes it.
        ChooseCarSeryActivity loan = series("1", "UI_LOAN_CAL");
        forResult = tapRow(loan, "途观L");
        assertEquals(BrandActivity.requestLoan, forResult.requestCode);
        pick = forResult.intent;
        assertEquals("UI_LOAN_CAL", pick.getStringExtra("PARAM_FROM"));
        shadowOf(loan).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertFalse(loan.isFinishing());
        shadowOf(loan).receiveResult(pick, Activity.RESULT_OK, car);
        assertTrue(loan.isFinishing());

        // The dealer tag opens AgencyListActivity at once, handing the tapped series over as a
        // Brand whose id is the series id 3002.
        Intent dealers = tapRow(series("1", "UI_AGENCY_LIST"), "速腾").intent;
        assertEquals("AgencyListActivity", target(dealers));
        assertEquals("3002", ((Brand) dealers.getParcelableExtra("BRAND")).getId());
    }

    @Test
    public void unknownBrandShowsTheServersMessage() {
        // Brand 404 with no caller tag: the test waits for a toast, then checks its text and that
        // the list got no rows.
        ChooseCarSeryActivity activity = open(intent(ChooseCarSeryActivity.class).putExtra("BRAND", new Brand("404", "无")));
        AppTestSupport.pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("品牌不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ExpandableListView) activity.findViewById(R.id.car_brand_show)).getChildCount());
    }

    @Test
    public void factorySeriesOpenASeriesOrTheBrand() {
        // The factory screen is keyed by id 101 and named through its two key constants. Position
        // 1 of its list holds the series 朗逸, and tapping it starts a page with id 3001. The
        // brand_introduction view opens BrandIntroductionActivity with the brand, id 1, under
        // PARAM_TYPE_ID.
        ChooseCarSeriesByFactory activity = open(intent(ChooseCarSeriesByFactory.class)
                .putExtra(ChooseCarSeriesByFactory.FACTORY_ID_KEY, "101").putExtra(ChooseCarSeriesByFactory.FACTORY_NAME_KEY, "上汽大众"));
        RecyclerView list = activity.findViewById(R.id.car_series_show);
        assertTrue(loaded(list, 2));
        assertEquals("大众", text(activity, R.id.brand_name));
        assertEquals("上汽大众", text(activity, R.id.factory_name));
        assertEquals("朗逸", text(list, 1, R.id.brand_name));

        tap(list, 1);
        assertEquals("3001", started(activity).getStringExtra("id"));
        click(activity.findViewById(R.id.brand_introduction));
        Intent intro = started(activity);
        assertEquals("BrandIntroductionActivity", target(intro));
        assertEquals("1", ((Brand) intro.getParcelableExtra("PARAM_TYPE_ID")).getId());
    }

    /**
     * Opens the model list for series 2993 with TYPE 0 and the given caller tag. It waits until
     * the pager has an adapter, then pumps 300 ms more before the tests look inside the pages.
     */
    private ChooseCarTypeActivity models(String from) {
        ChooseCarTypeActivity activity = open(intent(ChooseCarTypeActivity.class).putExtra("TYPE", 0)
                .putExtra("PARAM_TYPE_ID", "2993").putExtra("PARAM_BRAND", new Brand("2993", "途观L")).putExtra("PARAM_FROM", from));
        ViewPager pager = activity.findViewById(R.id.pager_show);
        AppTestSupport.pumpUntil(() -> pager.getAdapter() != null, 5000);
        AppTestSupport.pump(300);
        return activity;
    }

    @Test
    public void modelsByYearReturnTheChosenCar() {
        // With the compare tag there are two pages. Tapping the second car finishes the screen
        // with a PARAM_CAR result whose car id is 29932 and whose series name is 途观L.
        ChooseCarTypeActivity activity = models("UI_COMPARE");
        ViewPager pager = activity.findViewById(R.id.pager_show);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("2018款", pager.getAdapter().getPageTitle(0));
        assertEquals("停售", pager.getAdapter().getPageTitle(1));
        RecyclerView cars = activity.findViewById(R.id.car_of_year_show);
        assertTrue(loaded(cars, 3));
        assertEquals("2018款 280TSI 自动两驱舒适版", text(cars, 0, R.id.car_type_name));

        tap(cars, 1);
        assertTrue(activity.isFinishing());
        Car car = shadowOf(activity).getResultIntent().getParcelableExtra("PARAM_CAR");
        assertEquals("29932", car.getCarID());
        assertEquals("途观L", car.getSeriesName());
    }

    @Test
    public void otherCallersOpenTheModel() {
        // With no caller tag, the same tap opens CarModelActivity for the car id instead of
        // returning a result.
        ChooseCarTypeActivity activity = models(null);
        tap(activity.findViewById(R.id.car_of_year_show), 0);
        Intent model = started(activity);
        assertEquals("CarModelActivity", target(model));
        assertEquals("29931", model.getStringExtra("id"));
    }
}
