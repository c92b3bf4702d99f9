package com.syratix.chechengwang.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.bean.User;
import com.syratix.chechengwang.favour.AccountManager;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shared steps of the account and search tests. */
final class Accounts {
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private Accounts() {
    }

    /** A mobile number no earlier test of this run has used. */
    static String newMobile() {
        return String.format("139%08d", SEQ.incrementAndGet() % 100000000);
    }

    /** The last code the stand-in server sent to the mobile. */
    static String code(String mobile) {
        Matcher m = Pattern.compile("\\d{6}").matcher(AppTestSupport.server().lastSms(mobile));
        return m.find() ? m.group() : null;
    }

    /** Signs a new user in with an SMS code through the app's AccountManager and stores it. */
    static User signIn(Context context) {
        String mobile = newMobile();
        AccountManager manager = new AccountManager();
        manager.sendFastLoginCode(mobile).toBlocking().first();
        User user = manager.loginWithFastCode(context, mobile, code(mobile)).toBlocking().first().data;
        AccountManager.saveUser(user);
        return user;
    }

    /** Clicks the view as a tap in a new frame (ButterKnife takes one click per frame). */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.rearmButterKnifeClicks();
        view.performClick();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks and waits for the screen to answer with the toast. */
    static void clickForToast(Activity activity, int id, String message) {
        ShadowToast.reset();
        click(activity, id);
        assertTrue(message, AppTestSupport.pumpUntil(() -> message.equals(toast()), 5000));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The first view under root that shows the text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row at the adapter position as a finger would. */
    static void tapRow(Activity activity, int id, int position) {
        RecyclerView rv = activity.findViewById(id);
        AppTestSupport.tap(rv, rv.getLayoutManager().findViewByPosition(position));
    }
}
