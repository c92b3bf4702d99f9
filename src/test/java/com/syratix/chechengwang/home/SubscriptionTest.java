/*
 * Robolectric tests of the subscription list and of an author's page. They check the UI against
 * both the server's subscription list, read through serverList, and the local author table, read
 * through stored. Tests sign in with HomeUi.login, which saves the user straight into
 * AccountManager, so a later click sees a logged-in user without going through the login screen.
 * Writes to the local table happen asynchronously, so checks on it poll with pumpUntil.
 */
package com.syratix.chechengwang.home;

import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.WeMediaPublisher;
import com.syratix.chechengwang.favour.WeMediaLocalSource;
import com.syratix.chechengwang.favour.WeMediaRemoteSource;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.view.activity.LoginActivity;
import com.syratix.chechengwang.view.activity.SubscriptionDetailActivity;
import com.syratix.chechengwang.view.activity.SubscriptionListActivity;
import com.syratix.chechengwang.view.activity.WeMediaArticleActivity;
import com.syratix.chechengwang.view.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** My subscriptions and an author's page with subscribe and unsubscribe. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Before
    public void setUp() throws Exception {
        HomeUi.start();
    }

    /**
     * Blocks on the remote fetch and keeps only the author ids, for contains checks.
     */
    private static List<Long> serverList() {
        return new WeMediaRemoteSource().fetchPublishers().toBlocking().first().stream().map(WeMediaPublisher::getId).collect(Collectors.toList());
    }

    /**
     * True when the local table holds the author, and first() blocks until the source emits.
     */
    private static boolean stored(long authorId) {
        return new WeMediaLocalSource().fetchPublisher(authorId).toBlocking().first() != null;
    }

    /**
     * The app's toasts use a custom layout, so their text is read from tv_msg.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    @Test
    public void mySubscriptionsNeedALoginListTheServersAuthorsAndOpenOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeUi.click(main.findViewById(R.id.rb_more));
        View entry = HomeUi.fragment(main.getSupportFragmentManager(), MineFragment.class).getView().findViewById(R.id.my_subscribe);
        // Without a login, the mine tab's subscribe entry leads to the login screen.
        HomeUi.click(entry);
        HomeUi.opened(main, LoginActivity.class);

        // Subscribed elsewhere: the list brings the author into the local table too.
        String uid = HomeUi.login("13800000003").getUid();
        // Subscribes on the server only, so the local table lacks author 9002 until the list
        // loads.
        ApiManager.getmCommonService().weMediaSubscribe(Map.of("uid", uid, "authorId", "9002")).toBlocking().first();
        assertFalse(stored(9002));
        HomeUi.click(entry);
        SubscriptionListActivity list = HomeUi.next(main);
        HomeUi.see(list, "用车小百科");
        // Loading the list copies author 9002 into the local table.
        assertTrue(stored(9002));

        HomeUi.tap((RecyclerView) list.findViewById(R.id.subscription_show), 0);
        // Row 0 is author 9002, and opening it passes that id under authorIdKey.
        assertEquals("9002", HomeUi.opened(list, SubscriptionDetailActivity.class).getStringExtra(SubscriptionDetailActivity.authorIdKey));
    }

    @Test
    public void withoutSubscriptionsTheListSaysSo() {
        // This account has no subscriptions, so the list shows its empty text.
        HomeUi.login("13800000002");
        HomeUi.see(Robolectric.buildActivity(SubscriptionListActivity.class).setup().get(), "暂无订阅");
    }

    @Test
    public void anAuthorPageListsArticlesAndSubscribesAndUnsubscribesInStepWithTheServer() {
        SubscriptionDetailActivity page = Robolectric.buildActivity(SubscriptionDetailActivity.class,
                new Intent().putExtra(SubscriptionDetailActivity.authorIdKey, "9001")).setup().get();
        HomeUi.see(page, "老司机说车");
        RecyclerView articles = (RecyclerView) page.findViewById(R.id.subscription_show);
        HomeUi.see(articles, "朗逸和速腾怎么选？一篇讲清楚");
        HomeUi.see(articles, "宝马3系与奥迪A4L深度对比");
        CheckBox subscribe = (CheckBox) page.findViewById(R.id.subscribe);
        assertEquals("+订阅", subscribe.getText().toString());
        // Readable on the header, and a way back from the start: the toolbar below only fades in on collapse.
        Drawable under = subscribe.getBackground() instanceof ColorDrawable ? subscribe.getBackground() : page.findViewById(R.id.bg).getBackground();
        // When the button has no solid colour, the colour is taken from the bg view behind it, and
        // the text colour must differ from it.
        assertNotEquals(((ColorDrawable) under).getColor(), subscribe.getCurrentTextColor());
        // Walks from back up through every ancestor, requiring each one to be shown and not fully
        // transparent.
        for (View v = page.findViewById(R.id.back); v.getParent() instanceof View; v = (View) v.getParent()) assertTrue(v.isShown() && v.getAlpha() > 0);
        HomeUi.click(subscribe);
        HomeUi.opened(page, LoginActivity.class);

        HomeUi.login("13800000001");
        // Reset to unchecked because the earlier click toggled the CheckBox even though it led to
        // login.
        subscribe.setChecked(false);
        HomeUi.click(subscribe);
        assertEquals("取消订阅", subscribe.getText().toString());
        assertEquals("订阅成功", toast());
        assertTrue(pumpUntil(() -> stored(9001), 5000));
        // The subscription is now both stored locally and on the server's list.
        assertTrue(serverList().contains(9001L));

        HomeUi.click(subscribe);
        assertEquals("+订阅", subscribe.getText().toString());
        assertEquals("已取消", toast());
        assertTrue(pumpUntil(() -> !stored(9001), 5000));
        // Unsubscribing removes the author both locally and from the server's list.
        assertFalse(serverList().contains(9001L));

        HomeUi.tap(articles, 0);
        // Row 0 of the author's articles is we-media article 5005.
        assertEquals("5005", HomeUi.opened(page, WeMediaArticleActivity.class).getStringExtra("id"));
    }

    @Test
    public void aPageWhoseAuthorFailedToLoadClaimsNoSubscription() {
        HomeUi.login("13800000001");
        SubscriptionDetailActivity page = Robolectric.buildActivity(SubscriptionDetailActivity.class,
                new Intent().putExtra(SubscriptionDetailActivity.authorIdKey, "9999")).setup().get();
        // The failed author load raises a toast, and waiting for it lets the page finish loading
        // first.
        assertTrue(pumpUntil(() -> ShadowToast.getLatestToast() != null, 5000));
        CheckBox subscribe = (CheckBox) page.findViewById(R.id.subscribe);
        HomeUi.click(subscribe);
        // With no author loaded, a click leaves the box unchecked and the label unchanged, even
        // though a user is logged in.
        assertFalse(subscribe.isChecked());
        assertEquals("+订阅", subscribe.getText().toString());
    }
}
