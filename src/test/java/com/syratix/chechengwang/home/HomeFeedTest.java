/*
 * Robolectric tests of MainActivity's home screen: the recommended feed in HomeRecommendFragment,
 * the category tabs in the ViewPager, banners, the brand grid, read marks and the cached feed.
 * openFeed builds a new MainActivity into main and waits until the feed holds more than its banner
 * and brand rows. feed and the other helpers read main, and feed is null until the fragment has
 * been added. Items are checked through HomeAdapter data, rows through HomeUi.row, and opened
 * screens through the next started intent. The tab menu is stored in Hawk under "condition", which
 * one test reads and another seeds.
 */
package com.syratix.chechengwang.home;

import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.HomeItemType;
import com.syratix.chechengwang.bean.NormalItem;
import com.syratix.chechengwang.bean.response.HomeIndexResp;
import com.syratix.chechengwang.bean.response.HomeTabResp;
import com.syratix.chechengwang.favour.HomeRepository;
import com.syratix.chechengwang.view.activity.ChooseCarSeryActivity;
import com.syratix.chechengwang.view.activity.NormalDetailActivity;
import com.syratix.chechengwang.view.activity.PromotionWebActivity;
import com.syratix.chechengwang.view.activity.SearchActivity;
import com.syratix.chechengwang.view.activity.WeMediaArticleActivity;
import com.syratix.chechengwang.view.adapter.HomeAdapter;
import com.syratix.chechengwang.view.fragment.FindCarFragment;
import com.syratix.chechengwang.view.fragment.HomeNormalFragment;
import com.syratix.chechengwang.view.fragment.HomeRecommendFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home feed, its category tabs, opening items and banners, and the brand grid. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /**
     * Title of the first article of the first page, which sits at position 2 after the banner and
     * brand rows.
     */
    private static final String NEWEST = "长安CS85 COUPE预售11.99万起 即将上市";
    /**
     * Set by openFeed or directly by a test. The helpers below read it, so they only work after
     * one of those has run.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        HomeUi.start();
    }

    /**
     * size > 2 waits past the banner and brand rows until real articles arrive. Each call replaces
     * main with a new activity.
     */
    private HomeAdapter openFeed() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(pumpUntil(() -> feed() != null && ((HomeAdapter) feed().getAdapter()).getData().size() > 2, 8000));
        return (HomeAdapter) feed().getAdapter();
    }

    private RecyclerView feed() {
        HomeRecommendFragment f = HomeUi.fragment(main.getSupportFragmentManager(), HomeRecommendFragment.class);
        // Returns null while the fragment is not yet added, which lets pumpUntil keep polling.
        return f == null ? null : (RecyclerView) f.getView().findViewById(R.id.rv);
    }

    private static String title(HomeAdapter adapter, int position) {
        // Only valid on article positions, because banner and brand rows do not hold a NormalItem.
        return ((NormalItem) adapter.getItem(position).getData()).getTitle();
    }

    private int titleColor(int position) {
        return ((TextView) HomeUi.row(feed(), position).findViewById(R.id.tv_title)).getCurrentTextColor();
    }

    private static void seeEnd(RecyclerView rv) {
        // Scrolling to the last item requests the next page, and the end-of-data text confirms
        // that no further page follows.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        HomeUi.see(rv, "没有更多数据");
    }

    @Test
    public void recommendedFeedLoadsRefreshesOnTheHomeTabAndPagesToTheEnd() {
        HomeAdapter adapter = openFeed();
        assertEquals(HomeItemType.BANNER.getType(), adapter.getItem(0).getItemType());
        assertEquals(HomeItemType.BRAND.getType(), adapter.getItem(1).getItemType());
        // First page: banner, brand grid, then 10 articles, for 12 items in all.
        assertEquals(12, adapter.getData().size());
        assertEquals(NEWEST, title(adapter, 2));

        // Tapping the selected home tab again refreshes: page 2 goes in under the brand grid.
        HomeUi.click(main.findViewById(R.id.rb_home));
        // Runs a second of posted work so the refresh can start before the polling begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The 19 items are the brand grid at 0, the 8 new articles at 1 to 8, and the earlier 10
        // at 9 to 18. The banner is no longer at the top.
        assertTrue(pumpUntil(() -> adapter.getData().size() == 19, 8000));
        // The tip view sits two levels above the list, outside the list itself.
        TextView tip = (TextView) ((ViewGroup) feed().getParent().getParent()).findViewById(R.id.tv_refresh_tip);
        assertEquals("为您更新了8条新内容", tip.getText().toString());
        assertEquals(HomeItemType.BRAND.getType(), adapter.getItem(0).getItemType());
        assertEquals("20万级家用SUV怎么选？途观L对比汉兰达", title(adapter, 1));
        assertEquals(NEWEST, title(adapter, 9));

        seeEnd(feed());
        // Paging to the end adds nothing, so the count stays at 19.
        assertEquals(19, adapter.getData().size());
    }

    @Test
    public void readArticlesAreGreyedUntilTheReadMarksAreCleared() throws Exception {
        openFeed();
        // An unread title uses text_black, and a read one uses text_light_888888.
        int black = ContextCompat.getColor(main, R.color.text_black);
        assertEquals(black, titleColor(2));
        HomeUi.tap(feed(), 2);
        // Opening the item and waiting for its screen to load is what marks it as read.
        HomeUi.see(HomeUi.next(main), NEWEST);
        assertEquals(ContextCompat.getColor(main, R.color.text_light_888888), titleColor(2));

        // A new start reads the mark back from the article log.
        HomeAdapter adapter = openFeed();
        assertTrue(((NormalItem) adapter.getItem(2).getData()).isHaveRead());
        // Position 3 was never opened, so only the opened article is marked.
        assertFalse(((NormalItem) adapter.getItem(3).getData()).isHaveRead());
        // No pump follows the post, so the row's colour changes within the post call itself.
        EventBus.getDefault().post(new MainActivity.SpareEvent());
        assertEquals(black, titleColor(2));
    }

    @Test
    public void theCachedFeedIsTheLastServerFeed() {
        HomeRepository repository = new HomeRepository();
        // Before any load the cached index has no article list.
        assertEquals(null, repository.loadHomeIndex().toBlocking().first().data.getNormalItems());
        openFeed();
        HomeIndexResp cached = repository.loadHomeIndex().toBlocking().first().data;
        // After the feed loads, the cache holds the first page's 10 articles with NEWEST first.
        assertEquals(10, cached.getNormalItems().size());
        assertEquals(NEWEST, cached.getNormalItems().get(0).getTitle());
    }

    @Test
    public void categoryTabsComeFromTheMenuAndLoadTheirOwnArticles() {
        openFeed();
        // Six tab titles show: the recommended tab plus the five menu entries from the server,
        // which are also stored.
        assertTrue(HomeUi.texts(main.getWindow().getDecorView()).containsAll(List.of("推荐", "新闻", "导购", "评测", "新车", "用车")));
        assertEquals(5, ((HomeTabResp) Hawk.get("condition")).getMenu().size());

        ViewPager pager = (ViewPager) main.findViewById(R.id.pager_show);
        pager.setCurrentItem(3);
        // setCurrentItem makes page 3's fragment, and instantiateItem is used to fetch it back.
        HomeNormalFragment tab = (HomeNormalFragment) pager.getAdapter().instantiateItem(pager, 3);
        RecyclerView rv = (RecyclerView) tab.getView().findViewById(R.id.rv);
        HomeAdapter adapter = (HomeAdapter) rv.getAdapter();
        // This tab's list is a banner plus four articles, and paging to the end adds none.
        assertTrue(pumpUntil(() -> adapter.getData().size() == 5, 8000));
        assertEquals(HomeItemType.BANNER.getType(), adapter.getItem(0).getItemType());
        assertEquals("卡罗拉双擎实测油耗4.3L", title(adapter, 1));
        assertEquals("宝马X1长测：三万公里用车报告", title(adapter, 4));
        seeEnd(rv);
        assertEquals(5, adapter.getData().size());
    }

    @Test
    public void storedTabsShowAtOnceAndTheServerMenuIsKeptForNextTime() {
        // Seeds a one-entry menu as if an earlier run had stored it.
        Hawk.put("condition", new Gson().fromJson("{\"menu\":[{\"id\":\"6\",\"name\":\"用车\"}]}", HomeTabResp.class));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager_show);
        // The stored tab plus the recommended tab give 2 pages at once, without waiting for the
        // server.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pumpUntil(() -> ((HomeTabResp) Hawk.get("condition")).getMenu().size() == 5, 5000));
        // The server's 5-entry menu is saved for next time, but the pager keeps its 2 pages in
        // this session.
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void leavingHomeBeforeItsTabsArriveIsSafe() {
        // A crash in work posted to the main thread goes to its handler, as on a device.
        List<Throwable> crashes = new ArrayList<>();
        // The previous handler is restored in finally, so later tests see the usual handler.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The activity is destroyed before its tab request can answer, and the pump gives any
            // late callback a second to run.
            Robolectric.buildActivity(MainActivity.class).create().start().stop().destroy();
            AppTestSupport.pump(1000);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        // Any exception raised by posted work would appear here as a list entry.
        assertEquals(List.of(), crashes);
    }

    @Test
    public void feedItemsBannersAndSearchOpenTheirScreens() {
        openFeed();
        // Position 3 is a normal article and position 5 a we-media one, and each type opens its
        // own screen.
        HomeUi.tap(feed(), 3);
        assertEquals("5018", HomeUi.opened(main, NormalDetailActivity.class).getStringExtra("id"));
        HomeUi.tap(feed(), 5);
        assertEquals("5013", HomeUi.opened(main, WeMediaArticleActivity.class).getStringExtra("id"));

        // Banner 0 opens an article. Banners 1 and 2 both open the promotion page and differ only
        // in needCity, which is true and then false.
        assertEquals("5001", tapBanner(0, NormalDetailActivity.class).getStringExtra("id"));
        Intent promotion = tapBanner(1, PromotionWebActivity.class);
        assertEquals("618购车节 全城底价", promotion.getStringExtra("title"));
        assertTrue(promotion.getBooleanExtra("needCity", false));
        assertFalse(tapBanner(2, PromotionWebActivity.class).getBooleanExtra("needCity", true));

        // The menu icon on the home bar opens search.
        HomeUi.click(main.findViewById(R.id.iv_menu));
        HomeUi.opened(main, SearchActivity.class);
    }

    /**
     * Finds the banner's inner ViewPager among its children and jumps to the page without
     * animation. It then taps the banner row, so the current page's target opens.
     */
    private Intent tapBanner(int page, Class<?> opens) {
        ViewGroup banner = (ViewGroup) HomeUi.row(feed(), 0).findViewById(R.id.banner);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) {
                ((ViewPager) banner.getChildAt(i)).setCurrentItem(page, false);
            }
        }
        HomeUi.tap(feed(), 0);
        return HomeUi.opened(main, opens);
    }

    @Test
    public void theBrandGridOpensABrandAndItsMoreCellSwitchesToFindCar() {
        openFeed();
        // Row 1 holds the hot brand grid, and its first cell is the first brand.
        RecyclerView grid = (RecyclerView) HomeUi.row(feed(), 1).findViewById(R.id.hot_brand_show);
        HomeUi.tap(grid, 0);
        assertEquals("奥迪", ((Brand) HomeUi.opened(main, ChooseCarSeryActivity.class).getParcelableExtra("BRAND")).getName());

        // The last cell is the more cell. It switches the bottom tab to find-car instead of
        // starting a new screen.
        HomeUi.tap(grid, grid.getAdapter().getItemCount() - 1);
        assertTrue(((CompoundButton) main.findViewById(R.id.rb_select_car)).isChecked());
        assertTrue(HomeUi.fragment(main.getSupportFragmentManager(), FindCarFragment.class).isVisible());
    }
}
