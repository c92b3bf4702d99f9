package com.syratix.chechengwang.home;

import static com.syratix.chechengwang.AppTestSupport.pump;
import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.User;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Jobs 49-50: my subscriptions and an author's page with subscribe and unsubscribe. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    private static List<Long> serverList() {
        return new WeMediaRemoteSource().fetchPublishers().toBlocking().first().stream().map(WeMediaPublisher::getId).collect(Collectors.toList());
    }

    private static boolean stored(long authorId) {
        return new WeMediaLocalSource().fetchPublisher(authorId).toBlocking().first() != null;
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    @Test
    public void mySubscriptionsNeedALoginListTheServersAuthorsAndOpenOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_more).performClick();
        pump(100);
        MineFragment mine = HomeUi.fragment(main.getSupportFragmentManager(), MineFragment.class);
        mine.getView().findViewById(R.id.my_subscribe).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Subscribed elsewhere: the list brings the author into the local table too.
        User user = HomeUi.login("13800000003");
        Map<String, String> params = new HashMap<>();
        params.put("uid", user.getUid());
        params.put("authorId", "9002");
        ApiManager.getmCommonService().weMediaSubscribe(params).toBlocking().first();
        assertFalse(stored(9002));
        mine.getView().findViewById(R.id.my_subscribe).performClick();
        for (Intent i = shadowOf(main).peekNextStartedActivity(); false; ) { }
        System.out.println("NEXT " + shadowOf(main).peekNextStartedActivity());
        SubscriptionListActivity list = AppTestSupport.next(main);
        HomeUi.see(list, "用车小百科");
        assertTrue(stored(9002));

        HomeUi.tap((RecyclerView) list.findViewById(R.id.subscription_show), 0);
        Intent author = shadowOf(list).getNextStartedActivity();
        assertEquals(SubscriptionDetailActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("9002", author.getStringExtra(SubscriptionDetailActivity.authorIdKey));
    }

    @Test
    public void withoutSubscriptionsTheListSaysSo() {
        HomeUi.login("13800000002");
        SubscriptionListActivity list = Robolectric.buildActivity(SubscriptionListActivity.class).setup().get();
        HomeUi.see(list, "暂无订阅");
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
        subscribe.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        HomeUi.login("13800000001");
        subscribe.setChecked(false);
        subscribe.performClick();
        assertEquals("取消订阅", subscribe.getText().toString());
        assertEquals("订阅成功", toast());
        assertTrue(pumpUntil(() -> stored(9001), 5000));
        assertEquals(List.of(9001L), serverList());

        subscribe.performClick();
        assertEquals("+订阅", subscribe.getText().toString());
        assertEquals("已取消", toast());
        assertTrue(pumpUntil(() -> !stored(9001), 5000));
        assertEquals(List.of(), serverList());

        HomeUi.tap(articles, 0);
        Intent article = shadowOf(page).getNextStartedActivity();
        assertEquals(WeMediaArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("5005", article.getStringExtra("id"));
    }
}
