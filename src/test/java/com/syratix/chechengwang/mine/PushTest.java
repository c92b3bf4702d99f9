/*
 * Robolectric tests broadcast push intents to the app as the push client would and check the push
 * logs the server keeps. A received notification must be logged as sent without opening anything.
 * An opened one must start the screen its extras name and be logged as viewed. Opens with no
 * extras or with unreadable extras start nothing, one without a type opens the launch screen, and
 * after the push preferences are cleared a message adds no log. Each test counts logs from the
 * size it saw at its start, so earlier entries do not matter.
 */
package com.syratix.chechengwang.mine;

import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.view.activity.WeMediaArticleActivity;
import com.syratix.chechengwang.view.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import server.StandInServer;

/** A push the client hands to the app is logged as sent, and opening it logs it as viewed and opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The Robolectric application that receives the broadcasts and whose shadow records the
     * activities they start.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set before each test; holds the push logs the tests count.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    /** Broadcasts a push as the client does and returns the activity it started, if any. */
    private Intent push(String action, String extras) {
        // The package name as category addresses the broadcast to this app.
        Intent intent = new Intent(action).addCategory(app.getPackageName());
        // A null extras leaves EXTRA_EXTRA unset, so the no-extras case can be tested.
        app.sendBroadcast(extras == null ? intent : intent.putExtra(JPushInterface.EXTRA_EXTRA, extras));
        AppTestSupport.pump(100);
        // Null when the broadcast started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    private List<Map<String, Object>> logsSince(int from) {
        List<Map<String, Object>> logs = server.pushLogs();
        // A view of only the entries added since the test began.
        return logs.subList(from, logs.size());
    }

    @Test
    public void arrivingPushIsLoggedSentAndOpeningItOpensItsArticle() {
        int before = server.pushLogs().size();
        String extras = "{\"btype\":\"2\",\"msg_id\":\"4\",\"art_id\":\"5005\"}";
        // Receiving a notification opens nothing.
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras));
        assertTrue(pumpUntil(() -> logsSince(before).size() == 1, 5000));
        Map<String, Object> sent = logsSince(before).get(0);
        assertEquals("1", sent.get("sended"));
        assertEquals("4", sent.get("msgId"));
        // The log carries the sent flag, the msg_id from the extras and the device's registration
        // id as token.
        assertEquals(JPushInterface.getRegistrationID(app), sent.get("token"));

        Intent opened = push(JPushInterface.ACTION_NOTIFICATION_OPENED, extras);
        // btype "2" opens the article screen with art_id as its "id" extra.
        assertEquals(WeMediaArticleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("5005", opened.getStringExtra("id"));
        assertTrue(pumpUntil(() -> logsSince(before).size() == 2, 5000));
        assertEquals("1", logsSince(before).get(1).get("viewed"));
    }

    @Test
    public void pushWithoutTypeOpensTheLaunchPageAndUnreadableOrUnregisteredIsDropped() {
        int before = server.pushLogs().size();
        Intent other = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"msg_id\":\"9\"}");
        // With no btype the launch screen opens.
        assertEquals(WelcomeActivity.class.getName(), other.getComponent().getClassName());
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_OPENED, null));
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "not json"));
        // Of the three opens, only one adds a log.
        assertTrue(pumpUntil(() -> logsSince(before).size() == 1, 5000));
        // Clears the preferences under jpush_interface; after this a received message must add no
        // log.
        app.getSharedPreferences("jpush_interface", 0).edit().clear().commit();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"btype\":\"1\",\"msg_id\":\"1\",\"art_id\":\"5001\"}");
        // Absence cannot be waited for, so a fixed pump gives the log time to appear if it were
        // sent.
        AppTestSupport.pump(500);
        assertEquals(1, logsSince(before).size());
    }
}
