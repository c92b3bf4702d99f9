/*
 * Robolectric tests open the message centre from the Mine tab while a server runs. They check that
 * replies to a user's comments open the article, can be answered and load page after page, and
 * that a reply row opens its comment thread. They also check that system messages list newest
 * first and open their targets. The unread dot is followed from login, through reading, to being
 * set again when the splash screen sees a new reply. Helpers find reply rows by text and read the
 * dot's field from the Mine icon.
 */
package com.syratix.chechengwang.mine;

import static com.syratix.chechengwang.AppTestSupport.next;
import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static com.syratix.chechengwang.mine.MineUi.page;
import static com.syratix.chechengwang.mine.MineUi.rows;
import static com.syratix.chechengwang.mine.MineUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.ArticleComment;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.favour.ArticleCommentLoader;
import com.syratix.chechengwang.view.activity.CommonWebActivity;
import com.syratix.chechengwang.view.activity.MessageCenterActivity;
import com.syratix.chechengwang.view.activity.MessageHistoryActivity;
import com.syratix.chechengwang.view.activity.NormalDetailActivity;
import com.syratix.chechengwang.view.activity.WeMediaArticleActivity;
import com.syratix.chechengwang.view.activity.WelcomeActivity;
import com.syratix.chechengwang.view.adapter.ArticleCommentAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Replies to my comments, system messages, the unread dot and a comment thread. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    @Before
    public void setUp() {
        // Runs before each test so the app has a server to talk to.
        AppTestSupport.server();
    }

    /** Opens the message centre from the Mine tab and waits until the system messages have loaded. */
    private static MessageCenterActivity openMessages(MainActivity m) {
        m.findViewById(R.id.iv_msg).performClick();
        MessageCenterActivity mc = next(m);
        // Fragment 1 is the system-message page; the wait's result is ignored, so a list that
        // never fills is caught by the caller's own assertions.
        pumpUntil(() -> ((RecyclerView) mc.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rv)).getAdapter().getItemCount() > 0, 5000);
        return mc;
    }

    /** The position of the reply with this text in the replies list, once it has loaded. */
    private static int reply(RecyclerView rv, String content) {
        ArticleCommentAdapter adapter = (ArticleCommentAdapter) rv.getAdapter();
        // Waits up to 5 seconds for the reply to arrive in the adapter's data, whether or not it
        // has been laid out.
        pumpUntil(() -> adapter.getData().stream().anyMatch(c -> content.equals(c.getContent())), 5000);
        // The loop has no bound: if the text never arrived, get runs past the end and throws,
        // which fails the test.
        for (int i = 0; ; i++) if (content.equals(adapter.getData().get(i).getContent())) return i;
    }

    private static boolean mineDot(MainActivity m) {
        // Reads the message icon's private showDot field by reflection, since the dot is not a
        // separate view.
        return ReflectionHelpers.getField(m.findViewById(R.id.iv_msg), "showDot");
    }

    @Test
    public void repliesToMyCommentsOpenTheArticleAndCanBeAnswered() {
        MessageCenterActivity mc = openMessages(MineUi.mine("13800000002").get());
        RecyclerView rv = MineUi.shownList(mc);
        // Found by text because the row's position depends on the other replies this user has.
        int row = reply(rv, "同感，就是油耗有点高。");
        // The row shows the replier's name, the reply, and the user's own comment prefixed by 我:.
        assertTrue(rows(rv).containsAll(Arrays.asList("车友小王", "同感，就是油耗有点高。", "我:途观L的空间确实大，后排能翘二郎腿。")));
        // Tapping the row opens article 5001 with first_show_comment set, so the article opens at
        // its comments.
        assertTrue(MineUi.assertOpens(mc, rv, row, NormalDetailActivity.class, "id", "5001").getBooleanExtra("first_show_comment", false));

        // The reply icon shows the input dialog as a fragment tagged inputView in the first page's
        // child fragment manager.
        tap(rv, row, R.id.iv_reply);
        Fragment input = mc.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("inputView");
        View dialog = input.getView();
        // Sending with an empty field must only show a toast.
        dialog.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入您的评论", ShadowToast.getTextOfLatestToast());
        // Lets the first toast settle so the later wait sees a new one.
        AppTestSupport.pump(50);
        ((EditText) dialog.findViewById(R.id.et_input)).setText("油耗还能接受");
        dialog.findViewById(R.id.tv_send).performClick();
        assertTrue(pumpUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Reads page 1 of user "1"'s replies straight from the server: the first entry must be the
        // one just sent, tied to the reply and to article 5001.
        ArticleComment sent = new ArticleCommentLoader().getReplyList("1", 1).toBlocking().first().data.getList().get(0);
        assertEquals("油耗还能接受", sent.getContent());
        assertEquals("同感，就是油耗有点高。", sent.getRecontent());
        assertEquals("5001", sent.getAid());
    }

    @Test
    public void repliesLoadPageAfterPage() {
        // Builds a mobile that is new each run: 137 followed by eight digits from 10000000 to
        // 99999999; a remainder of 5 gives 13710000005.
        String mobile = "137" + (System.nanoTime() % 90000000L + 10000000L);
        AccountManager accounts = new AccountManager();
        accounts.sendCode(mobile, "reg_vcode").toBlocking().first();
        // Keeps only the first six-digit run of the SMS: "code 123456 valid" becomes "123456".
        String code = AppTestSupport.server().lastSms(mobile).replaceAll("\\D*(\\d{6}).*", "$1");
        String uid = accounts.register(mobile, "123456", code).toBlocking().first().data.getUid();
        ArticleCommentLoader comments = new ArticleCommentLoader();
        // The post reply's data is a map, and its "id" is the new comment that the 21 replies
        // below answer.
        String mine = (String) ((Map<?, ?>) comments.postComment("5011", uid, "后排够大吗？", "1").toBlocking().first().data).get("id");
        // 21 replies, so full pages of ten give 10, then 20, then a last page of one.
        for (int i = 0; i < 21; i++) comments.replyComment(mine, "5011", "1", "够大" + i, "1").toBlocking().first();

        RecyclerView rv = MineUi.shownList(openMessages(MineUi.mine(mobile).get()));
        // Each round waits for the next count, then scrolls to the last row and lays the list out
        // so that the next page is requested.
        for (int shown : new int[]{10, 20, 21}) {
            assertTrue(pumpUntil(() -> ((ArticleCommentAdapter) rv.getAdapter()).getData().size() >= shown, 5000));
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            rows(rv);
        }
    }

    @Test
    public void commentThreadOpensFromAReplyRow() {
        MessageCenterActivity mc = openMessages(MineUi.mine("13800000003").get());
        RecyclerView rv = MineUi.shownList(mc);
        // Tapping the comment count of this reply row opens its thread rather than the article.
        tap(rv, reply(rv, "朗逸确实省心。"), R.id.tv_comment_count);
        MessageHistoryActivity thread = next(mc);
        // The thread gets the comment id and article id as string extras.
        assertEquals("5", thread.getIntent().getStringExtra("comment_id"));
        assertEquals("5005", thread.getIntent().getStringExtra("ARTICLE_id"));
        RecyclerView list = thread.findViewById(R.id.rv);
        assertTrue(pumpUntil(() -> list.getAdapter().getItemCount() >= 2, 5000));
        List<String> shown = rows(list);
        // In the thread the original comment lists above the reply, and one row is marked 当前.
        assertTrue(shown.indexOf("买了朗逸，两年了没毛病。") < shown.indexOf("朗逸确实省心。"));
        assertTrue(shown.contains("当前"));
    }

    @Test
    public void systemMessagesListNewestFirstAndOpenTheirTargets() {
        MessageCenterActivity mc = openMessages(MineUi.mine("13800000001").get());
        RecyclerView rv = page(mc, 1);
        // Opening the message centre has already cleared the unread flag.
        assertFalse(CacheHelper.isMsgNotReadDot());
        pumpUntil(() -> rv.getAdapter().getItemCount() >= 4, 5000);
        List<String> shown = rows(rv);
        // Three index checks give the order of the messages, newest first.
        assertTrue(shown.indexOf("618购车节") < shown.indexOf("5月SUV销量榜"));
        assertTrue(shown.indexOf("5月SUV销量榜") < shown.indexOf("朗逸和速腾怎么选？"));
        // A web message's url extra is the server's base url joined with the path.
        MineUi.assertOpens(mc, rv, 0, CommonWebActivity.class, "url", AppTestSupport.server().baseUrl() + "/h5/promo/618");
        MineUi.assertOpens(mc, rv, 1, NormalDetailActivity.class, "id", "5004");
        MineUi.assertOpens(mc, rv, 2, WeMediaArticleActivity.class, "id", "5005");
    }

    @Test
    public void unreadDotSetAtLoginClearedWhenReadSetAgainAtTheSplash() {
        ActivityController<MainActivity> main = MineUi.mine("13800000001");
        // Logging in sets the dot on the Mine icon.
        assertTrue(mineDot(main.get()));
        // Only created, so the pager can switch before start and resume request any data.
        ActivityController<MessageCenterActivity> mc = Robolectric.buildActivity(MessageCenterActivity.class).create();
        ((ViewPager) mc.get().findViewById(R.id.pager_show)).setCurrentItem(1); // before its list loads
        mc.start().resume().visible();
        // Reading the system page records the last message id and clears the unread flag.
        assertTrue(pumpUntil(() -> "2".equals(CacheHelper.getSystemMsgLastId()), 5000));
        assertFalse(CacheHelper.isMsgNotReadDot());
        // Pausing and resuming makes the Mine tab read the flag again.
        main.pause().resume();
        assertFalse(mineDot(main.get()));

        // A splash start with no new replies must leave the flag clear; a fixed pump is used since
        // nothing should change.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        AppTestSupport.pump(1500);
        assertFalse(CacheHelper.isMsgNotReadDot());
        // A new reply is posted through the loader, so the next splash start has something unread
        // to find.
        new ArticleCommentLoader().replyComment("6", "5002", "3", "四驱版确实贵", "1").toBlocking().first();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(pumpUntil(CacheHelper::isMsgNotReadDot, 5000));
        main.pause().resume();
        assertTrue(mineDot(main.get()));
    }
}
