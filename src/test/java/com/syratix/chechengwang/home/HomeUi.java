package com.syratix.chechengwang.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.bean.User;
import com.syratix.chechengwang.favour.AccountManager;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Taps, look-ups and sign-in for the home, article and subscription tests. */
final class HomeUi {
    private HomeUi() {
    }

    /**
     * Starts the stand-in server and re-enables ButterKnife clicks, whose static debounce flag stays
     * off when an earlier test ended before the looper ran the post that resets it.
     */
    static void start() throws ReflectiveOperationException {
        AppTestSupport.server();
    }

    static User login(String mobile) {
        User user = new AccountManager().loginWithPassword(RuntimeEnvironment.getApplication(), mobile, "123456").toBlocking().first().data;
        AccountManager.saveUser(user);
        return user;
    }

    /** The next screen started, passing over system requests such as permission prompts. */
    static Intent started(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(a).getNextStartedActivity();
        }
        return intent;
    }

    /** Checks that the next screen started is of the type, and gives its intent. */
    static Intent opened(Activity a, Class<?> type) {
        Intent intent = started(a);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity a) throws ClassNotFoundException {
        Intent intent = started(a);
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    static void click(View v) {
        v.performClick();
        AppTestSupport.pump(50);
    }

    /** Taps the row at the adapter position, or the view childId in it, as a finger would. */
    static void tap(RecyclerView rv, int position, int childId) {
        rv.scrollToPosition(position);
        layout(rv);
        View row = rv.getLayoutManager().findViewByPosition(position);
        AppTestSupport.tap(rv, childId == 0 ? row : row.findViewById(childId));
        AppTestSupport.pump(50);
    }

    static void tap(RecyclerView rv, int position) {
        tap(rv, position, 0);
    }

    /** The row at the position, laid out on a phone-sized screen. */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        layout(rv);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
    }

    /** The texts visible under root, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    static void see(Activity a, String text) {
        see(a.getWindow().getDecorView(), text);
    }

    /** Waits until the view, laid out, shows the text. */
    static void see(View v, String text) {
        assertTrue(text + " not in " + texts(v), AppTestSupport.pumpUntil(() -> {
            if (v instanceof RecyclerView) {
                layout(v);
            }
            return texts(v).contains(text);
        }, 8000));
    }

    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            T found = !f.isAdded() ? null : type.isInstance(f) ? type.cast(f) : fragment(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown views with click listeners under v, such as a toolbar's menu items. */
    static List<View> clickable(View v) {
        List<View> out = new ArrayList<>();
        if (v.hasOnClickListeners() && v.isShown()) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(clickable(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
