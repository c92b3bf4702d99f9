/*
 * Drives the Mine tab of MainActivity under Robolectric to check the About screen, the feedback
 * form and the rate-the-app entry. Each test builds a fresh main screen with SettingsUi.mine,
 * clicks one entry and takes the activity it started with AppTestSupport.next. The feedback test
 * also reads the JSON bodies the server from AppTestSupport recorded for the feedback endpoint,
 * counting from a baseline taken before submitting.
 */
package com.syratix.chechengwang.settings;

import static com.syratix.chechengwang.AppTestSupport.next;
import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static com.syratix.chechengwang.settings.SettingsUi.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.User;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.view.activity.AboutUsActivity;
import com.syratix.chechengwang.view.activity.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** About, feedback and rating the app, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackTest {
    /**
     * Gives the login call a context and supplies the package name the market URI must carry.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() {
        // Fetched before each test so the feedback test can read what the app posted.
        server = AppTestSupport.server();
    }

    @Test
    public void aboutShowsNameAndVersion() {
        MainActivity main = SettingsUi.mine();
        click(main.findViewById(R.id.about_us));
        AboutUsActivity about = next(main);
        assertEquals("版本 3.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("买车助手", ((TextView) about.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void feedbackIsSentWithContactAndUid() {
        // Logs in through the real AccountManager against the server and blocks for its first
        // emission; saving the user is what puts a uid into the feedback request.
        User user = new AccountManager().loginWithPassword(app, "13800000002", "123456").toBlocking().first().data;
        AccountManager.saveUser(user);
        MainActivity main = SettingsUi.mine();
        click(main.findViewById(R.id.feed_back));
        FeedbackActivity feedback = next(main);
        // Earlier tests may already have posted feedback, so the new body is looked up at this
        // count rather than at index 0.
        int before = server.received("api/feedback/addfeedback").size();

        // With nothing typed, submitting only shows the empty-content toast.
        click(feedback.findViewById(R.id.submit));
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_input)).setText("  希望增加新能源车型  ");
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("13800000002");
        // The content is padded with spaces; the assertion below expects it trimmed in the request
        // body.
        click(feedback.findViewById(R.id.submit));
        // The screen finishes only after the post goes through; pumpUntil gives it up to 5000 ms.
        assertTrue(pumpUntil(feedback::isFinishing, 5000));
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        JsonObject body = server.received("api/feedback/addfeedback").get(before);
        assertEquals("希望增加新能源车型", body.get("content").getAsString());
        assertEquals("13800000002", body.get("contact").getAsString());
        assertEquals(user.getUid(), body.get("uid").getAsString());
    }

    @Test
    public void rateOpensMarketOrSaysThereIsNone() {
        MainActivity main = SettingsUi.mine();
        // Drops starts made while building the main screen, so the null check below sees only what
        // the rate click started.
        shadowOf(main).clearNextStartedActivities();
        click(main.findViewById(R.id.to_market));
        // No activity handles market: URIs yet, so the click starts nothing, toasts instead and
        // leaves the main screen open.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("没有发现应用市场", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        IntentFilter details = new IntentFilter(Intent.ACTION_VIEW);
        details.addDataScheme("market");
        // Registers a made-up store activity for market: view intents; the same click must now
        // start a view intent whose details URI names this app's package.
        AppTestSupport.install(new ComponentName("com.example.store", "DetailsActivity"), details);
        click(main.findViewById(R.id.to_market));
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
    }
}
