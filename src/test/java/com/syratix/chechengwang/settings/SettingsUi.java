package com.syratix.chechengwang.settings;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.syratix.chechengwang.AppTestSupport;

import org.robolectric.shadows.ShadowDialog;

/** Taps list rows as a finger would and finds the dialog on show. */
final class SettingsUi {
    private SettingsUi() {
    }

    static android.support.v7.app.AlertDialog alert() {
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Lays the list out and taps the row at the adapter position (headers count). */
    static void tap(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        View row = rv.getLayoutManager().findViewByPosition(position);
        Rect r = new Rect();
        row.getDrawingRect(r);
        rv.offsetDescendantRectToMyCoords(row, r);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        AppTestSupport.pump(50);
    }
}
