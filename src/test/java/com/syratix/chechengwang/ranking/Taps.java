package com.syratix.chechengwang.ranking;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.syratix.chechengwang.AppTestSupport;

/** Taps on RecyclerView rows and their child views the way a finger would, through the row touch listeners. */
final class Taps {
    private Taps() {
    }

    /** Taps the row at the adapter position, or the child view with childId inside it (0 for the row). */
    static void tap(RecyclerView rv, int adapterPosition, int childId) {
        rv.scrollToPosition(adapterPosition);
        AppTestSupport.pumpUntil(() -> rv.findViewHolderForAdapterPosition(adapterPosition) != null, 2000);
        View row = rv.findViewHolderForAdapterPosition(adapterPosition).itemView;
        View target = childId == 0 ? row : row.findViewById(childId);
        Rect rect = new Rect(0, 0, target.getWidth(), target.getHeight());
        rv.offsetDescendantRectToMyCoords(target, rect);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0);
        rv.dispatchTouchEvent(down);
        rv.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        AppTestSupport.pump(50);
    }
}
