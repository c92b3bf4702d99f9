/*
 * Robolectric tests that drive the article screens from start to finish against the server that
 * HomeUi.start brings up. They cover the header, body and related rows, comments, the more menu,
 * the picture viewer and we-media subscribing. Each test opens a NormalDetailActivity or
 * WeMediaArticleActivity by id through open, which waits until the title shows. It then reaches
 * rows of the detail RecyclerView with HomeUi.row, which scrolls and lays the list out at 720x1280
 * so that off-screen rows exist. Clicks go through HomeUi.click or tap, which pump the looper
 * briefly so async results land before the asserts. Text size and traffic mode are set through
 * CacheHelper and TrafficModeUtil before a screen is built, because the first bind reads them.
 */
package com.syratix.chechengwang.home;

import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static com.syratix.chechengwang.home.HomeUi.click;
import static com.syratix.chechengwang.home.HomeUi.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.ArticleDetailItem;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.TrafficModeUtil;
import com.syratix.chechengwang.favour.UserHistoryManager;
import com.syratix.chechengwang.favour.WeMediaLocalSource;
import com.syratix.chechengwang.view.activity.CarSeriesActivity;
import com.syratix.chechengwang.view.activity.LoginActivity;
import com.syratix.chechengwang.view.activity.LowestPricesActivity;
import com.syratix.chechengwang.view.activity.MessageHistoryActivity;
import com.syratix.chechengwang.view.activity.NormalDetailActivity;
import com.syratix.chechengwang.view.activity.PictureDetailActivity;
import com.syratix.chechengwang.view.activity.SubscriptionDetailActivity;
import com.syratix.chechengwang.view.activity.WeMediaArticleActivity;
import com.syratix.chechengwang.view.adapter.ArticleCommentAdapter;
import com.syratix.chechengwang.view.adapter.ArticleDetailAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** Reading an article or a we-media article, its comments, its menu and its pictures. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    /**
     * Title of article 5001. It is both the text open waits for and the first text in the header
     * row.
     */
    private static final String TITLE = "上汽大众途观L新增车型上市 售22.38万起";

    /**
     * Runs before every test, so each test builds its own activities on a running server.
     */
    @Before
    public void setUp() throws Exception {
        HomeUi.start();
    }

    /**
     * setup() runs create, start and resume with the id in the "id" extra. HomeUi.see then polls
     * for up to 8 s until shown is somewhere in the window, and fails the test if it never
     * appears, so callers always get a screen with content loaded.
     */
    private static <T extends NormalDetailActivity> T open(Class<T> type, String id, String shown) {
        T a = Robolectric.buildActivity(type, new Intent().putExtra("id", id)).setup().get();
        HomeUi.see(a, shown);
        return a;
    }

    /**
     * For article 5001 the tests rely on row 0 being the header, row 1 the first paragraph, row 2
     * a picture and row 6 the related block.
     */
    private static RecyclerView list(NormalDetailActivity a) {
        return (RecyclerView) a.findViewById(R.id.rv);
    }

    /**
     * Converts sp to pixels with scaledDensity, the factor TextView uses for sp sizes. For
     * example, 22 sp at a scaledDensity of 2.0 gives 44 px.
     */
    private static float sp(TextView v, int size) {
        return size * v.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void anArticleShowsHeaderBodyAndRelatedItemsInTheSetTextSizeAndIsRecorded() {
        // Set before the screen is built, so the first bind already uses 22 sp for the body text.
        CacheHelper.setArticleTextSize(22);
        NormalDetailActivity a = open(NormalDetailActivity.class, "5001", TITLE);
        // The texts are read in layout order, so the first four must be title, category, author
        // and publish time, in that order.
        assertEquals(List.of(TITLE, "汽车资讯", "王磊", "2018-06-01 09:30:00"), HomeUi.texts(row(list(a), 0)).subList(0, 4));
        TextView paragraph = (TextView) row(list(a), 1).findViewById(R.id.tv);
        assertTrue(paragraph.getText().toString().startsWith("6月1日，上汽大众途观L新增"));
        // The 0.1 px tolerance absorbs float rounding in the sp conversion.
        assertEquals(sp(paragraph, 22), paragraph.getTextSize(), 0.1);
        // containsAll checks only that the texts are present in row 6, not their order.
        assertTrue(HomeUi.texts(row(list(a), 6)).containsAll(List.of("相关文章", "5月SUV销量榜：途观L、博越位列前十", "相关车系", "途观L", "22.38-35.98万")));
        // Opening the article is enough to record it, and the first entry of the loaded history is
        // article 5001.
        assertEquals(5001L, new UserHistoryManager().loadArticleHistory().toBlocking().first().get(0).getId().longValue());

        // The series name in the text links to the series.
        ((Spanned) paragraph.getText()).getSpans(0, paragraph.length(), ClickableSpan.class)[0].onClick(paragraph);
        // The series screen's id comes from the next started intent, which carries series 2993.
        assertEquals("2993", HomeUi.opened(a, CarSeriesActivity.class).getStringExtra("id"));

        // Back from an article that opened the app goes to the main screen.
        a.onBackPressed();
        // opened asserts the intent's target class, and isFinishing confirms the article screen
        // closes as well.
        HomeUi.opened(a, MainActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void trafficSavingLeavesPicturesOutAndAnUnknownArticleShowsTheServerError() {
        // Switched on before the screen is built, so the adapter is filled without picture items.
        TrafficModeUtil.setSaveTrafficMode(true);
        NormalDetailActivity a = open(NormalDetailActivity.class, "5001", TITLE);
        for (Object item : ((ArticleDetailAdapter) list(a).getAdapter()).getData()) {
            // Every item in the adapter data is checked, not just the laid-out rows, so the rule
            // covers the whole article.
            assertTrue(((ArticleDetailItem) item).getItemType() != 2);
        }
        // No article has id 9999. The built screen is not kept, because only the toast it raises
        // matters.
        Robolectric.buildActivity(NormalDetailActivity.class, new Intent().putExtra("id", "9999")).setup();
        // The toast text comes from the server's reply, so the test polls for up to 8 s instead of
        // asserting at once.
        assertTrue(pumpUntil(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    @Test
    public void aWeMediaArticleShowsItsAuthorSubscribesAfterLoginAndOpensTheAuthorPage() {
        // Article 5005 is a we-media article, and its header row holds the author block and the
        // subscribe button.
        WeMediaArticleActivity a = open(WeMediaArticleActivity.class, "5005", "朗逸和速腾怎么选？一篇讲清楚");
        View head = row(list(a), 0);
        assertTrue(HomeUi.texts(head).contains("老司机说车"));
        TextView subscribe = (TextView) head.findViewById(R.id.btn_subscribe);
        assertEquals("+ 订阅", subscribe.getText().toString());
        // No user is logged in yet, so the click goes to login instead of changing the button.
        click(subscribe);
        HomeUi.opened(a, LoginActivity.class);

        // Login goes straight through AccountManager, so the next click on the same button sees a
        // logged-in user.
        HomeUi.login("13800000001");
        click(subscribe);
        assertEquals("已订阅", subscribe.getText().toString());
        // A disabled button after subscribing means it cannot be pressed a second time.
        assertFalse(subscribe.isEnabled());
        // The author is written to the local store asynchronously, so the test polls until author
        // 9001 is there.
        assertTrue(pumpUntil(() -> new WeMediaLocalSource().fetchPublisher(9001L).toBlocking().first() != null, 5000));

        click(head.findViewById(R.id.ll_we_media));
        // The author block passes the author id under SubscriptionDetailActivity.authorIdKey, not
        // under "id".
        assertEquals("9001", HomeUi.opened(a, SubscriptionDetailActivity.class).getStringExtra(SubscriptionDetailActivity.authorIdKey));
    }

    /**
     * The input lives in the DialogFragment tagged "inputView". If that dialog is not showing,
     * this throws a NullPointerException, so callers must first tap write-comment or reply.
     */
    private static EditText input(NormalDetailActivity a) {
        return (EditText) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("inputView")).getView().findViewById(R.id.et_input);
    }

    /**
     * The send button is found as a sibling of the input through the input's parent, so both
     * belong to the same dialog.
     */
    private static void send(NormalDetailActivity a, String text) {
        input(a).setText(text);
        click(((View) input(a).getParent()).findViewById(R.id.tv_send));
    }

    /**
     * Linear search over adapter positions for the comment with exactly this content. Callers pass
     * only texts already seen on screen, because an absent text walks past the last item and
     * getItem then fails.
     */
    private static int indexOf(ArticleCommentAdapter shown, String content) {
        int i = 0;
        while (!content.equals(shown.getItem(i).getContent())) {
            i++;
        }
        return i;
    }

    @Test
    public void commentsAreListedAndPostedAndRepliedToOnceLoggedIn() {
        NormalDetailActivity a = open(NormalDetailActivity.class, "5001", TITLE);
        ArticleDetailAdapter adapter = (ArticleDetailAdapter) list(a).getAdapter();
        // The comment section is the adapter's footer, which exists only once comments have
        // loaded, so the test waits for it first.
        assertTrue(pumpUntil(() -> adapter.getFooterLayout() != null, 5000));
        View footer = adapter.getFooterLayout();
        RecyclerView comments = (RecyclerView) footer.findViewById(R.id.rv_comment);
        // Waiting for a known comment makes count reflect the loaded list rather than an empty
        // one.
        HomeUi.see(comments, "22万的入门版配置够用吗？");
        ArticleCommentAdapter shown = (ArticleCommentAdapter) comments.getAdapter();
        int count = shown.getItemCount();
        // Without a login, write-comment goes to the login screen.
        click(footer.findViewById(R.id.tv_write_comment));
        HomeUi.opened(a, LoginActivity.class);

        HomeUi.login("13800000001");
        click(footer.findViewById(R.id.tv_write_comment));
        // Empty text is rejected with a toast and adds no comment.
        send(a, "");
        assertEquals("请输入您的评论", ShadowToast.getTextOfLatestToast());
        send(a, "好车，就是贵");
        HomeUi.see(comments, "好车，就是贵");
        // The list grows by exactly one, so the post is not duplicated.
        assertEquals(count + 1, shown.getItemCount());

        // A reply quotes the comment it answers.
        HomeUi.tap(comments, indexOf(shown, "22万的入门版配置够用吗？"), R.id.iv_reply);
        // Tapping reply on a comment changes the input hint to name the author being answered.
        assertEquals("回复 老张 的评论", input(a).getHint().toString());
        send(a, "够用了");
        // The reply row shows the quoted comment after the replier's own "我:" label.
        HomeUi.see(comments, "我:22万的入门版配置够用吗？");
        // The reply is a second new row, so the count is two above the starting count.
        assertEquals(count + 2, shown.getItemCount());

        // A reply's "查看全部2条对话" opens its conversation.
        HomeUi.tap(comments, indexOf(shown, "够用了"), R.id.tv_comment_count);
        // The conversation screen gets the article id and a user id as string extras.
        Intent thread = HomeUi.opened(a, MessageHistoryActivity.class);
        assertEquals("5001", thread.getStringExtra("ARTICLE_id"));
        assertEquals("1", thread.getStringExtra("user_id"));
    }

    /**
     * The first clickable view in the toolbar opens the more menu, which is looked up by its
     * "more" tag.
     */
    private static DialogFragment openMenu(NormalDetailActivity a) {
        click(HomeUi.clickable(a.findViewById(R.id.toolbar)).get(0));
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("more");
    }

    /**
     * Advances the main looper by one second, so dismiss transactions and other posted work have
     * run before isAdded is checked.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theMoreMenuSharesSetsTheTextSizeAndTrafficSavingAndBackClosesIt() {
        NormalDetailActivity a = open(NormalDetailActivity.class, "5001", TITLE);
        DialogFragment menu = openMenu(a);
        click(menu.getView().findViewById(R.id.tv_wechat));
        // The share attempt ends in a failure toast, after which the menu dismisses itself.
        assertTrue(pumpUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()), 3000));
        settle();
        assertFalse(menu.isAdded());

        // Lays out row 6 once, so the related lists are bound before the size change rebinds them.
        row(list(a), 6);
        menu = openMenu(a);
        // The text-size item reveals a slider inside the same menu instead of closing the menu.
        click(menu.getView().findViewById(R.id.tv_text_size));
        View slider = menu.getView().findViewById(R.id.text_slide_view);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // The slider needs a 720 px wide layout before touch x can map to a step.
        HomeUi.layout(slider);
        long t = SystemClock.uptimeMillis();
        // A down and an up at x 719, the right edge of the 720 px slider, pick the last step. The
        // next assert shows that this step is 22.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 719, 20, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 719, 20, 0));
        assertEquals(22, CacheHelper.getArticleTextSize());
        // The open screen takes the new size without being reopened.
        TextView paragraph = (TextView) row(list(a), 1).findViewById(R.id.tv);
        assertEquals(sp(paragraph, 22), paragraph.getTextSize(), 0.1);
        // The rebind that follows adds no second divider to the related lists.
        assertEquals(1, ((RecyclerView) row(list(a), 6).findViewById(R.id.rv_relative_recommend)).getItemDecorationCount());
        assertEquals(1, ((RecyclerView) row(list(a), 6).findViewById(R.id.rv_car_series_recommend)).getItemDecorationCount());

        // Back first closes the open menu, then the screen.
        a.onBackPressed();
        // Dismissal runs through the looper, so settle comes before checking that the menu is
        // gone.
        settle();
        assertFalse(menu.isAdded());
        assertFalse(a.isFinishing());

        // A fresh menu is opened because the old one was dismissed. The traffic toggle shows a
        // custom toast view, so its text is read from tv_msg.
        click(openMenu(a).getView().findViewById(R.id.tv_save_traffic));
        assertTrue(TrafficModeUtil.isTrafficSaveMode());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg);
        assertEquals("已开启省流量模式", toast.getText().toString());
    }

    @Test
    public void picturesOpenTheViewerWhichSavesAndSharesThem() throws Exception {
        NormalDetailActivity a = open(NormalDetailActivity.class, "5001", TITLE);
        // Row 2 is the article's only picture. Tapping it starts the viewer, which next builds
        // from that intent.
        HomeUi.tap(list(a), 2);
        PictureDetailActivity viewer = HomeUi.next(a);
        // The viewer opens at index 0 with an image list whose first entry refers to art_5001_1,
        // and its toolbar counter reads 1/1.
        assertEquals(0, viewer.getIntent().getIntExtra("init_pos", -1));
        assertTrue(viewer.getIntent().getStringArrayListExtra("imgs").get(0).contains("art_5001_1"));
        assertTrue(HomeUi.texts(viewer.findViewById(R.id.toolbar)).contains("1/1"));

        // The toolbar's clickable views in layout order: index 0 is used for download and index 1
        // for share.
        List<View> menus = HomeUi.clickable(viewer.findViewById(R.id.toolbar));
        click(menus.get(1));
        assertNotNull(viewer.getSupportFragmentManager().findFragmentByTag("share"));
        // Saved pictures land in a carpictures folder under the public Pictures directory, so its
        // file count tracks the saves.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "carpictures");
        // Two saves run. The first needs the permission grant and the second does not, and each
        // adds one file.
        for (int held = 0; held < 2; held++) {
            click(menus.get(0));
            DialogFragment download = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("DownloadAlertDialog");
            click(download.getView().findViewById(R.id.tv_download));
            // First without storage permission: the app asks, and the save goes on once it is granted.
            if (held == 0) {
                ShadowActivity.PermissionsRequest ask = shadowOf(viewer).getLastRequestedPermission();
                shadowOf(viewer.getApplication()).grantPermissions(ask.requestedPermissions);
                // The result callback is called by hand with an all-zero grant array, and zero
                // equals PackageManager.PERMISSION_GRANTED.
                viewer.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
            }
            // Copied into an effectively final local so the lambda can capture it.
            int files = held + 1;
            assertTrue(pumpUntil(() -> saved.list() != null && saved.list().length == files, 8000));
        }
        // Both saves end with the same success toast.
        assertEquals("下载成功：请到相册查看", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void relatedRowsOpenArticlesSeriesAndTheLowestPriceInquiry() {
        NormalDetailActivity a = open(NormalDetailActivity.class, "5001", TITLE);
        // Position 1 of the related-articles list opens article 5004 in the same screen class.
        HomeUi.tap((RecyclerView) row(list(a), 6).findViewById(R.id.rv_relative_recommend), 1);
        assertEquals("5004", HomeUi.opened(a, NormalDetailActivity.class).getStringExtra("id"));

        RecyclerView series = (RecyclerView) row(list(a), 6).findViewById(R.id.rv_car_series_recommend);
        HomeUi.tap(series, 1);
        // The series row starts a screen with series 2993, and started is used because the test
        // does not fix that screen's class.
        assertEquals("2993", HomeUi.started(a).getStringExtra("id"));
        // The ask button inside the same row opens the lowest-price inquiry instead of the series
        // screen.
        HomeUi.tap(series, 1, R.id.btn_ask);
        assertEquals("2993", HomeUi.opened(a, LowestPricesActivity.class).getStringExtra("CARSERIES_ID"));
        // Null confirms that the button tap started only the inquiry and not also the row's own
        // screen.
        assertNull(HomeUi.started(a));
    }
}
