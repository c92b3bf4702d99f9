/*
 * Checks the model page, its dealer list and map, its links, comparing, sharing and the parameter
 * screen under Robolectric. openModel opens a model by id and waits until the sort bar is shown,
 * and the tests then read views through the SeriesUi helpers. Drop-down choices go through choose,
 * and a chosen city is handed back with receiveResult. The compare store is read through
 * compared(), so a model added on screen can be checked in storage.
 */
package com.syratix.chechengwang.series;

import static com.syratix.chechengwang.series.SeriesUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.support.v4.app.Fragment;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.*;
import com.syratix.chechengwang.cache.*;
import com.syratix.chechengwang.favour.*;
import com.syratix.chechengwang.thirdpartlib.share.*;
import com.syratix.chechengwang.view.activity.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import java.util.*;

/** A model and its dealers, sharing it, comparing it, its parameters. */
@RunWith(RobolectricTestRunner.class)
public class CarModelTest {
    @Before
    public void setUp() throws Exception {
        fresh();
    }

    static CarModelActivity openModel(String id) {
        // sale_type 1 is passed on every model opened here; the wait on the sort bar means no test
        // reads the page before it is shown.
        CarModelActivity a = open(CarModelActivity.class, new Intent().putExtra("id", id).putExtra("sale_type", 1));
        await(() -> a.findViewById(R.id.ll_sort).isShown());
        return a;
    }

    static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.mapView)).getMap();
    }

    /**
     * Joins the first dealer row's name and price, e.g. "北京博瑞上汽大众4S店 19.88万", so a reload can be
     * checked in a single compare.
     */
    static String dealer(RecyclerView rv) {
        return rowText(rv, 0, R.id.agency_name) + " " + rowText(rv, 0, R.id.tv_price);
    }

    /** Picks an entry of the sort or shop-type list that the tab drops down. */
    static void choose(Activity a, int tab, int entry) {
        // click opens the tab's drop-down, and the entry is then picked with its position and id
        // both equal to entry. The final pump lets the dealer reload start before anything is
        // asserted.
        click(a, tab);
        ((ListView) a.findViewById(R.id.lv)).performItemClick(null, entry, entry);
        AppTestSupport.pump(1);
    }

    @Test
    public void job27_modelShowsPricesLoanAndTheCityDealersOnTheMap() {
        CarModelActivity a = openModel("29931");
        assertEquals("2018款 280TSI 自动两驱舒适版", text(a, R.id.tv_car_model_name));
        assertEquals("22.38万", text(a, R.id.tv_price_guide));
        assertEquals("6,855元/月", text(a, R.id.tv_price_loan));
        assertEquals("25.16万", text(a, R.id.tv_price_cash));
        // With no city stored after fresh(), the toolbar's city item still shows 北京.
        assertEquals("北京", menuText(a, R.id.layout_toolbar, 1));
        // Opening the model records it in the model history, with the newest entry at index 0.
        UserModelHistory seen = new UserHistoryManager().loadModelHistory().toBlocking().first().get(0);
        assertEquals("29931 途观L", seen.getId() + " " + seen.getBrand());

        RecyclerView rv = a.findViewById(R.id.rv_agency);
        assertEquals(1, count(rv));
        assertEquals("北京博瑞上汽大众4S店 19.88万", dealer(rv));
        assertEquals("4S店", text(a, R.id.tv_right));
        // One dealer gives one marker. Clicking it shows the info view as the MapView's second
        // child, with the name and price on two lines.
        assertEquals(1, map(a).getMarkers().size());
        assertTrue(map(a).performMarkerClick(map(a).getMarkers().get(0)));
        assertEquals("北京博瑞上汽大众4S店\n 19.88万", ((TextView) ((MapView) a.findViewById(R.id.mapView)).getChildAt(1)).getText());

        // Tapping the whole row opens the dealer's shop page for this series, while tapping
        // tv_ask_price inside it asks that dealer for this model's price.
        tap(rv, 0, 0);
        Intent shop = started(a);
        assertEquals("AgencyModelActivity 801 2993", screen(shop) + " " + shop.getStringExtra("car_agency_id") + " " + shop.getStringExtra("car_series_id"));
        tap(rv, 0, R.id.tv_ask_price);
        Intent ask = started(a);
        assertEquals("LowestPriceByAgencyActivity 801 29931", screen(ask) + " " + ask.getStringExtra("PARAM_AGENCY_ID") + " " + ask.getStringExtra("CARS_MODEL_ID"));
    }

    @Test
    public void job27_shopTypeSortAndCityReloadTheDealers() {
        CarModelActivity a = openModel("29931");
        RecyclerView rv = a.findViewById(R.id.rv_agency);
        // Shop-type entry 1 swaps the dealer list, and the map marker follows it to the new
        // dealer's latitude.
        choose(a, R.id.rl_sort_right, 1);
        assertEquals("综合店", text(a, R.id.tv_right));
        assertEquals("北京华通汽车超市 20.88万", dealer(rv));
        assertEquals(39.893, map(a).getMarkers().get(0).getPosition().latitude, 0);
        // Sort entry 1 reorders the list, but with a single dealer the first row stays the same.
        choose(a, R.id.rl_sort_left, 1);
        assertEquals("离我最近", text(a, R.id.tv_left));
        assertEquals("北京华通汽车超市 20.88万", dealer(rv));

        menu(a, R.id.layout_toolbar, 1).performClick();
        Intent city = started(a);
        // FROM 603 tags the city request as coming from this kind of screen; the series dealer
        // screen sends 604.
        assertEquals(603, city.getIntExtra("FROM", 0));
        // The chosen city comes back as a Location under "city_out", and the dealer list then
        // reloads for that city.
        shadowOf(a).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("city_out", new Location("310100", "上海", false)));
        await(() -> "上海申达上汽大众4S店 19.38万".equals(dealer(rv)));
        assertEquals("上海", menuText(a, R.id.layout_toolbar, 1));
    }

    @Test
    public void job27_eachLinkCarriesTheModel() {
        CarModelActivity a = openModel("29932");
        // Each row lists the view to click, the screen expected to open and the extra that must
        // carry model 29932.
        Object[][] links = {
                {R.id.tv_picture, "CarImageActivity", "MODEL_ID"},
                {R.id.tv_evaluate, "WordOfMouthActivity", "PARAM_CAR_TYPE_ID"},
                {R.id.tv_information, "NewsActivity", "PARAM_CAR_TYPE_ID"},
                {R.id.ll_loan, "LoanCalcActivity", "PARAM_CAR_MODEL_ID"},
                {R.id.btn_bottom_ask, "LowestPricesActivity", "CARS_MODEL_ID"},
        };
        for (Object[] link : links) {
            // Clicks go through click(), which pumps the looper around each click so that
            // consecutive clicks in this loop are not dropped.
            click(a, (Integer) link[0]);
            Intent next = started(a);
            assertEquals(link[1] + " 29932", screen(next) + " " + next.getStringExtra((String) link[2]));
        }
        // The parameter screen gets the series id, the series name and a one-element list of model
        // ids.
        click(a, R.id.tv_config);
        Intent params = started(a);
        assertEquals("2993 途观L [29932]", params.getStringExtra("model_belong_series_ids") + " "
                + params.getStringExtra("model_series_name") + " " + params.getStringArrayListExtra("model_ids"));
    }

    @Test
    public void job23_compareFromAModelDisablesItsButton() {
        CarModelActivity a = openModel("29933");
        click(a, R.id.iv_compare);
        // The compare button disables itself once the model has been stored.
        await(() -> !a.findViewById(R.id.iv_compare).isEnabled());
        assertEquals("29933 途观L", compared().get(0).getId() + " " + compared().get(0).getSeriesName());
        // num on the compare icon counts the models in the compare list, here 1.
        assertEquals(1, field(a.findViewById(R.id.iv_pk), "num"));
    }

    @Test
    public void job26_sharingAModelOffersTheTargetsAndReportsTheOutcome() {
        CarModelActivity a = openModel("29931");
        // Toolbar item 2 opens the share sheet, tagged "share".
        menu(a, R.id.layout_toolbar, 2).performClick();
        AppTestSupport.pump(1);
        Fragment sheet = a.getSupportFragmentManager().findFragmentByTag("share");
        ShareInfo info = (ShareInfo) field(sheet, "shareInfo");
        assertEquals("2018款 280TSI 自动两驱舒适版  22.38万", info.getTitle());
        assertEquals("【2018款 280TSI 自动两驱舒适版】最新报价，参数，图片，口碑，评测", info.getContent());
        assertEquals(AppTestSupport.server().baseUrl() + "/h5/model/29931", info.getUrl());
        sheet.getView().findViewById(R.id.tv_wechat).performClick();
        // Pumping 500 ms lets the share attempt finish. The test expects a failure toast and the
        // sheet to be gone.
        AppTestSupport.pump(500);
        assertEquals("分享失败", toast());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("share"));
    }

    @Test
    public void job28_parametersOfAModelAndATermExplained() {
        // The parameter screen is opened directly with the same extras that tv_config sends, plus
        // the model name.
        Intent intent = new Intent().putStringArrayListExtra("model_ids", new ArrayList<>(Arrays.asList("29931")))
                .putExtra("model_belong_series_ids", "2993").putExtra("model_name", "2018款 280TSI 自动两驱舒适版").putExtra("model_series_name", "途观L");
        CarModelParamsActivity a = open(CarModelParamsActivity.class, intent);
        RecyclerView rv = a.findViewById(R.id.rv);
        // More than 100 rows means the full parameter table has loaded, not just its header.
        await(() -> count(rv) > 100);
        assertEquals("途观L 2018款 280TSI 自动两驱舒适版", text(a, R.id.tv_car_model_name));
        assertEquals("厂商指导价 22.38", rowText(rv, 0, R.id.tv_name) + " " + rowText(rv, 0, R.id.tv_value));
        tap(rv, 0, R.id.tv_name);
        CarWikiActivity none = open(CarWikiActivity.class, started(a));
        // The first term has no entry, so the wiki screen shows its empty text naming the term.
        await(() -> shows(none, "暂无“厂商指导价”的解释"));

        int row = 0;
        // The wheelbase row is found by name in the adapter, since its position depends on how
        // many rows come before it.
        while (!"轴距".equals(((CompareActivity.CompareItem) ((BaseQuickAdapter) rv.getAdapter()).getItem(row)).getName())) {
            row++;
        }
        ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(row, 0);
        AppTestSupport.pump(1);
        assertEquals("2791", rowText(rv, row, R.id.tv_value));
        tap(rv, row, R.id.tv_name);
        CarWikiActivity wiki = open(CarWikiActivity.class, started(a));
        ViewGroup content = wiki.findViewById(R.id.content_container);
        // The wiki page has loaded once its container holds two children; the first is the
        // explanation text.
        await(() -> content.getChildCount() == 2);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("轴距是同一侧前轮中心到后轮中心的距离"));

        // Toolbar item 0 adds the model to the compare list and then disables itself.
        View add = menu(a, R.id.toolbar, 0);
        add.performClick();
        await(() -> !add.isEnabled());
        assertEquals(29931L, (long) compared().get(0).getId());
    }
}
