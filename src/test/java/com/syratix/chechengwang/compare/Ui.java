package com.syratix.chechengwang.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Opening screens, finding and tapping views, and waiting, for the compare and dealer tests. */
final class Ui {
    private Ui() {
    }

    static <T extends Activity> T open(Class<T> type, Intent extras) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras)).setup().get();
    }

    /** Like AppTestSupport.pumpUntil, but the main looper's clock moves on too, so delayed posts run. */
    static boolean until(BooleanSupplier condition, long timeoutMs) {
        return AppTestSupport.pumpUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, timeoutMs);
    }

    /** Waits (up to 8 s) for the condition, and fails the test without it. */
    static void await(BooleanSupplier condition) {
        assertTrue(until(condition, 8000));
    }

    /** Taps the row at the adapter position, as a finger would. */
    static void tap(RecyclerView rv, int position) {
        until(() -> !rv.hasPendingAdapterUpdates(), 2000);
        if (rv.getLayoutManager().findViewByPosition(position) == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 720, 4000);
        }
        tap(rv, rv.getLayoutManager().findViewByPosition(position));
    }

    /** Taps the middle of a view inside the list. */
    static void tap(RecyclerView rv, View target) {
        AppTestSupport.tap(rv, target);
        AppTestSupport.pump(50);
    }

    static List<View> find(View root, Predicate<View> test) {
        List<View> out = new ArrayList<>();
        if (test.test(root)) {
            out.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(find(((ViewGroup) root).getChildAt(i), test));
        }
        return out;
    }

    static List<View> texts(Activity a, String text) {
        return find(a.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    static List<View> withId(Activity a, int id) {
        return find(a.getWindow().getDecorView(), v -> v.getId() == id && v.isShown());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Clicks the view showing this text: its nearest clickable parent, or its list row. */
    static void click(Activity a, String text) {
        View v = texts(a, text).get(0);
        while (!v.isClickable()) {
            if (v.getParent() instanceof RecyclerView) {
                tap((RecyclerView) v.getParent(), ((RecyclerView) v.getParent()).getChildAdapterPosition(v));
                return;
            }
            v = (View) v.getParent();
        }
        press(v);
    }

    /** Clicks and lets the main looper run, which also re-arms ButterKnife's click debouncing. */
    static void press(View v) {
        v.performClick();
        AppTestSupport.pump(20);
    }

    static Intent opens(Activity a, int id, String screen) {
        return opens(a, a.findViewById(id), screen);
    }

    static Intent opens(Activity a, View v, String screen) {
        press(v);
        return started(a, screen);
    }

    /** The intent of the screen the activity started last, checked by class name. */
    static Intent started(Activity a, String screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen, next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        return next;
    }

    static List<String> extras(Intent in, String... keys) {
        List<String> out = new ArrayList<>();
        for (String k : keys) {
            out.add(in.getStringExtra(k));
        }
        return out;
    }

    /** Hands the finished child's result to the activity that started it. */
    static void giveBack(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppTestSupport.pump(50);
    }
}
