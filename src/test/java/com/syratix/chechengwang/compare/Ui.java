package com.syratix.chechengwang.compare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;

import java.util.ArrayList;
import java.util.List;

/** Taps and result hand-back for the compare and dealer tests. */
final class Ui {
    private Ui() {
    }

    /** Taps the row at the adapter position, as a finger would. */
    static void tap(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        View row = rv.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        AppTestSupport.pump(50);
    }

    /** All text views under root showing exactly this text. */
    static List<TextView> texts(View root, String text) {
        List<TextView> out = new ArrayList<>();
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            out.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return out;
    }

    /** Clicks the view showing this text, its nearest clickable parent or its list row. */
    static void click(Activity a, String text) {
        View v = texts(a.getWindow().getDecorView(), text).get(0);
        while (!v.isClickable()) {
            if (v.getParent() instanceof RecyclerView) {
                tap((RecyclerView) v.getParent(), ((RecyclerView) v.getParent()).getChildAdapterPosition(v));
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
        AppTestSupport.pump(50);
    }

    /** Hands the finished child's result to the activity that started it for a result. */
    static void giveBack(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppTestSupport.pump(50);
    }
}
