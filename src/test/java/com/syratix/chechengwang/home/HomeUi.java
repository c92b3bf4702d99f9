package com.syratix.chechengwang.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.bean.User;
import com.syratix.chechengwang.favour.AccountManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Taps, look-ups and sign-in for the home, article and subscription tests. */
final class HomeUi {
    private HomeUi() {
    }

    /** Signs a stand-in server user in through the app's own login chain. */
    static User login(String mobile) {
        User user = new AccountManager().loginWithPassword(RuntimeEnvironment.getApplication(), mobile, "123456").toBlocking().first().data;
        AccountManager.saveUser(user);
        return user;
    }

    /** Taps the row at the adapter position, or the view with childId inside it, as a finger would. */
    static void tap(RecyclerView rv, int position, int childId) {
        rv.scrollToPosition(position);
        layout(rv);
        View row = rv.getLayoutManager().findViewByPosition(position);
        View target = childId == 0 ? row : row.findViewById(childId);
        Rect r = new Rect(0, 0, target.getWidth(), target.getHeight());
        rv.offsetDescendantRectToMyCoords(target, r);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        AppTestSupport.pump(50);
    }

    static void tap(RecyclerView rv, int position) {
        tap(rv, position, 0);
    }

    /** Lays the list out on a phone-sized screen, binding the rows in view. */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
    }

    /** Every text shown under root (visible up to root), in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Waits until the screen shows the text. */
    static void see(Activity a, String text) {
        assertTrue(text + " not in " + texts(a), AppTestSupport.pumpUntil(() -> texts(a).contains(text), 8000));
    }

    /** Waits until the list, laid out, shows the text. */
    static void see(RecyclerView rv, String text) {
        assertTrue(text + " not in " + texts(rv), AppTestSupport.pumpUntil(() -> {
            layout(rv);
            return texts(rv).contains(text);
        }, 8000));
    }

    /** The first added fragment of the type, searched through child fragments too. */
    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                T child = fragment(f.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }
}
