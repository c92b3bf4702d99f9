package com.syratix.chechengwang.ranking;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Finger taps on list rows (through the lists' touch listeners) and small view look-ups for the ranking tests. */
final class Taps {
    private Taps() {
    }

    /**
     * ButterKnife's @OnClick ignores a click until the main looper has run the re-enabling post
     * of the previous one; a test that ends right after a click leaves that post unrun.
     */
    static void resetClickDebounce() {
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the row at the adapter position, or the child view with childId inside it (0 for the row itself). */
    static void tap(RecyclerView rv, int position, int childId) {
        rv.scrollToPosition(position);
        AppTestSupport.pumpUntil(() -> rv.findViewHolderForAdapterPosition(position) != null, 2000);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        View target = childId == 0 ? row : row.findViewById(childId);
        Rect rect = new Rect(0, 0, target.getWidth(), target.getHeight());
        rv.offsetDescendantRectToMyCoords(target, rect);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0);
        rv.dispatchTouchEvent(down);
        rv.dispatchTouchEvent(up);
        AppTestSupport.pump(50);
    }

    /** The text of the view with the given id in the row at the adapter position. */
    static String text(RecyclerView rv, int position, int id) {
        rv.scrollToPosition(position);
        AppTestSupport.pumpUntil(() -> rv.findViewHolderForAdapterPosition(position) != null, 2000);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The visible TextView under root whose text is exactly the given one, or null. */
    static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the activity started for a result, as the system would. */
    static <T extends Activity> T open(ShadowActivity.IntentForResult started) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        @SuppressWarnings("unchecked")
        T activity = (T) Robolectric.buildActivity(type, started.intent).setup().get();
        return activity;
    }
}
