package com.syratix.chechengwang.mine;

import static com.syratix.chechengwang.AppTestSupport.next;
import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.view.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Opens the Mine tab, logs in through it, and taps rows as a finger would. */
final class MineUi {
    private MineUi() {
    }

    /** Starts the main screen on the Mine tab, logged in as the given mobile (null: logged out). */
    static ActivityController<MainActivity> mine(String mobile) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = main.get();
        m.findViewById(R.id.rb_more).performClick();
        AppTestSupport.pump(300);
        if (mobile != null) {
            m.findViewById(R.id.login).performClick();
            LoginActivity login = next(m);
            ((EditText) login.findViewById(R.id.phone_num)).setText(mobile);
            ((EditText) login.findViewById(R.id.password)).setText("123456");
            login.findViewById(R.id.login).performClick();
            if (!pumpUntil(login::isFinishing, 10000)) throw new AssertionError("login did not finish");
            main.pause().resume();
        }
        return main;
    }

    /** Taps the row at the adapter position, or the child view with the given id inside it. */
    static void tap(RecyclerView rv, int position, int... childId) {
        View target = layout(rv).getLayoutManager().findViewByPosition(position);
        if (childId.length > 0) target = target.findViewById(childId[0]);
        AppTestSupport.tap(rv, target);
        AppTestSupport.pump(50);
    }

    /** Taps the row and checks the screen it opens and the id it hands over. */
    static Intent assertOpens(Activity from, RecyclerView rv, int row, Class<?> screen, String key, String id) {
        tap(rv, row);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getStringExtra(key));
        return opened;
    }

    /** The list on the page the user sees. */
    static RecyclerView shownList(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) return f.getView().findViewById(R.id.rv);
        }
        return null;
    }

    /** Shows the page of a tabbed screen and waits until its list has loaded. */
    static RecyclerView page(FragmentActivity a, int index) {
        ((ViewPager) a.findViewById(R.id.pager_show)).setCurrentItem(index);
        pumpUntil(() -> shownList(a) != null && shownList(a).getAdapter() != null, 3000);
        return shownList(a);
    }

    /** The texts the list shows after a layout pass. */
    static List<String> rows(RecyclerView rv) {
        layout(rv);
        return texts(rv);
    }

    private static RecyclerView layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        return rv;
    }

    /** Lays out the title bar and checks that the edit text sits at its right end, clear of back and 取消. */
    static void assertEditAtRight(Activity a) {
        View bar = a.findViewById(R.id.toolbar), edit = a.findViewById(R.id.right_text);
        bar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 720, 48);
        assertEquals(720, edit.getRight());
        assertTrue(edit.getLeft() >= a.findViewById(R.id.left_image_button).getRight());
    }

    /** The texts of all text views under root, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }
}
