package com.syratix.chechengwang.home;

import static com.syratix.chechengwang.AppTestSupport.pump;
import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.ArticleDetailItem;
import com.syratix.chechengwang.bean.UserArticleHistory;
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
import com.syratix.chechengwang.view.adapter.ArticleDetailAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 10-14: reading an article or a we-media article, its comments, its menu and its pictures. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    private static final String TITLE = "上汽大众途观L新增车型上市 售22.38万起";

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    private static <T extends NormalDetailActivity> T open(Class<T> type, String id, String shown) {
        T a = Robolectric.buildActivity(type, new Intent().putExtra("id", id)).setup().get();
        HomeUi.see(a, shown);
        return a;
    }

    private static RecyclerView list(NormalDetailActivity a) {
        return (RecyclerView) a.findViewById(R.id.rv);
    }

    /** The row view at the adapter position of the article list, laid out. */
    private static View row(NormalDetailActivity a, int position) {
        RecyclerView rv = list(a);
        rv.scrollToPosition(position);
        HomeUi.layout(rv);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private static void click(View v) {
        v.performClick();
        pump(50);
    }

    private static String started(NormalDetailActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void anArticleShowsHeaderBodyAndRelatedItemsInTheSetTextSizeAndIsRecorded() {
        CacheHelper.setArticleTextSize(22);
        NormalDetailActivity a = open(NormalDetailActivity.class, "5001", TITLE);
        List<String> texts = HomeUi.texts(row(a, 0));
        assertEquals(TITLE, texts.get(0));
        assertTrue(texts.containsAll(List.of("车城网", "王磊", "2018-06-01 09:30:00")));
        TextView paragraph = (TextView) row(a, 1).findViewById(R.id.tv);
        assertTrue(paragraph.getText().toString().startsWith("6月1日，上汽大众途观L新增"));
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, a.getResources().getDisplayMetrics()), paragraph.getTextSize(), 0.1);
        assertTrue(HomeUi.texts(row(a, 6)).containsAll(List.of("相关文章", "5月SUV销量榜：途观L、博越位列前十", "相关车系", "途观L", "22.38-35.98万")));

        List<UserArticleHistory> history = new UserHistoryManager().loadArticleHistory().toBlocking().first();
        assertEquals(5001L, history.get(0).getId().longValue());

        // The series name in the text is a link to the series.
        ClickableSpan link = ((Spanned) paragraph.getText()).getSpans(0, paragraph.length(), ClickableSpan.class)[0];
        link.onClick(paragraph);
        Intent series = shadowOf(a).getNextStartedActivity();
        assertEquals(CarSeriesActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("2993", series.getStringExtra("id"));

        // Back from an article that opened the app goes to the main screen.
        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void trafficSavingLeavesPicturesOutAndAnUnknownArticleShowsTheServerError() {
        TrafficModeUtil.setSaveTrafficMode(true);
        NormalDetailActivity a = open(NormalDetailActivity.class, "5001", TITLE);
        for (Object item : ((ArticleDetailAdapter) list(a).getAdapter()).getData()) {
            assertTrue(((ArticleDetailItem) item).getItemType() != 2);
        }
        Robolectric.buildActivity(NormalDetailActivity.class, new Intent().putExtra("id", "9999")).setup();
        assertTrue(pumpUntil(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    @Test
    public void aWeMediaArticleShowsItsAuthorSubscribesAfterLoginAndOpensTheAuthorPage() {
        WeMediaArticleActivity a = open(WeMediaArticleActivity.class, "5005", "朗逸和速腾怎么选？一篇讲清楚");
        View head = row(a, 0);
        assertTrue(HomeUi.texts(head).contains("老司机说车"));
        TextView subscribe = (TextView) head.findViewById(R.id.btn_subscribe);
        assertEquals("+ 订阅", subscribe.getText().toString());
        click(subscribe);
        assertEquals(LoginActivity.class.getName(), started(a));

        HomeUi.login("13800000001");
        click(subscribe);
        assertEquals("已订阅", subscribe.getText().toString());
        assertFalse(subscribe.isEnabled());
        assertTrue(pumpUntil(() -> new WeMediaLocalSource().fetchPublisher(9001L).toBlocking().first() != null, 5000));

        click(head.findViewById(R.id.ll_we_media));
        Intent author = shadowOf(a).getNextStartedActivity();
        assertEquals(SubscriptionDetailActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("9001", author.getStringExtra(SubscriptionDetailActivity.authorIdKey));
    }

    private static void send(NormalDetailActivity a, String text) {
        DialogFragment input = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("inputView");
        ((EditText) input.getView().findViewById(R.id.et_input)).setText(text);
        click(input.getView().findViewById(R.id.tv_send));
    }

    @Test
    public void commentsAreListedAndPostedAndRepliedToOnceLoggedIn() {
        NormalDetailActivity a = open(NormalDetailActivity.class, "5001", TITLE);
        View footer = ((ArticleDetailAdapter) list(a).getAdapter()).getFooterLayout();
        assertTrue(pumpUntil(() -> footer.findViewById(R.id.rv_comment) != null, 5000));
        RecyclerView comments = (RecyclerView) footer.findViewById(R.id.rv_comment);
        HomeUi.see(comments, "22万的入门版配置够用吗？");
        assertEquals(3, comments.getAdapter().getItemCount());
        click(footer.findViewById(R.id.tv_write_comment));
        assertEquals(LoginActivity.class.getName(), started(a));

        HomeUi.login("13800000001");
        click(footer.findViewById(R.id.tv_write_comment));
        send(a, "");
        assertEquals("请输入您的评论", ShadowToast.getTextOfLatestToast());
        send(a, "好车，就是贵");
        HomeUi.see(comments, "好车，就是贵");
        assertEquals(4, comments.getAdapter().getItemCount());

        // 老张's comment is now second; the reply quotes it.
        HomeUi.tap(comments, 1, R.id.iv_reply);
        DialogFragment input = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("inputView");
        assertEquals("回复 老张 的评论", ((EditText) input.getView().findViewById(R.id.et_input)).getHint().toString());
        send(a, "够用了");
        HomeUi.see(comments, "我:22万的入门版配置够用吗？");
        assertEquals(5, comments.getAdapter().getItemCount());

        // A reply's "查看全部2条对话" opens its conversation.
        HomeUi.layout(comments);
        HomeUi.tap(comments, 0, R.id.tv_comment_count);
        Intent thread = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageHistoryActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("5001", thread.getStringExtra("ARTICLE_id"));
        assertEquals("1", thread.getStringExtra("user_id"));
    }

    @Test
    public void theMoreMenuSharesSetsTheTextSizeAndTrafficSavingAndBackClosesIt() {
        NormalDetailActivity a = open(NormalDetailActivity.class, "5001", TITLE);
        DialogFragment menu = openMenu(a);
        click(menu.getView().findViewById(R.id.tv_wechat));
        assertTrue(pumpUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()), 3000));
        settle();
        assertFalse(menu.isAdded());

        menu = openMenu(a);
        click(menu.getView().findViewById(R.id.tv_text_size));
        View slider = menu.getView().findViewById(R.id.text_slide_view);
        assertEquals(View.VISIBLE, slider.getVisibility());
        HomeUi.layout(slider);
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 719, 20, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 719, 20, 0));
        assertEquals(22, CacheHelper.getArticleTextSize());
        TextView paragraph = (TextView) row(a, 1).findViewById(R.id.tv);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, a.getResources().getDisplayMetrics()), paragraph.getTextSize(), 0.1);

        // Back first closes the open menu, then the screen.
        a.onBackPressed();
        settle();
        assertFalse(menu.isAdded());
        assertFalse(a.isFinishing());

        menu = openMenu(a);
        click(menu.getView().findViewById(R.id.tv_save_traffic));
        assertTrue(TrafficModeUtil.isTrafficSaveMode());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg);
        assertEquals("已开启省流量模式", toast.getText().toString());
    }

    private static DialogFragment openMenu(NormalDetailActivity a) {
        click(menuViews(a.findViewById(R.id.toolbar)).get(0));
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("more");
    }

    /** The toolbar's shown right-hand menu views. */
    static List<View> menuViews(View v) {
        List<View> out = new ArrayList<>();
        if (v.hasOnClickListeners() && v.isShown()) {
            out.add(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.addAll(menuViews(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void picturesOpenTheViewerWhichSavesAndSharesThem() {
        NormalDetailActivity a = open(NormalDetailActivity.class, "5001", TITLE);
        HomeUi.tap(list(a), 2);
        PictureDetailActivity viewer = AppTestSupport.next(a);
        assertEquals(0, viewer.getIntent().getIntExtra("init_pos", -1));
        assertTrue(viewer.getIntent().getStringArrayListExtra("imgs").get(0).contains("art_5001_1"));
        assertTrue(HomeUi.texts(viewer).contains("1/1"));

        List<View> menus = menuViews(viewer.findViewById(R.id.toolbar));
        click(menus.get(1));
        assertNotNull(viewer.getSupportFragmentManager().findFragmentByTag("share"));
        shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(menus.get(0));
        DialogFragment download = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("DownloadAlertDialog");
        click(download.getView().findViewById(R.id.tv_download));
        assertTrue(pumpUntil(() -> "下载成功：请到相册查看".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    @Test
    public void relatedRowsOpenArticlesSeriesAndTheLowestPriceInquiry() {
        NormalDetailActivity a = open(NormalDetailActivity.class, "5001", TITLE);
        View bottom = row(a, 6);
        HomeUi.tap((RecyclerView) bottom.findViewById(R.id.rv_relative_recommend), 1);
        Intent article = shadowOf(a).getNextStartedActivity();
        assertEquals(NormalDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("5004", article.getStringExtra("id"));

        RecyclerView series = (RecyclerView) row(a, 6).findViewById(R.id.rv_car_series_recommend);
        HomeUi.tap(series, 1);
        assertEquals("2993", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
        HomeUi.tap(series, 1, R.id.btn_ask);
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(LowestPricesActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("2993", ask.getStringExtra("CARSERIES_ID"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
