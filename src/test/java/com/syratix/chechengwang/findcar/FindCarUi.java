package com.syratix.chechengwang.findcar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** Taps and screen openings for the find-car tests. */
final class FindCarUi {
    private FindCarUi() {
    }

    static Intent intent(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.application, type);
    }

    /** Opens the screen and lets its first load from the stand-in server arrive. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            AppTestSupport.pump(300);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next screen the app asked to open (intents without a component are skipped). */
    static Intent started(Activity from) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null
                || (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    static String target(Intent intent) {
        return intent.getComponent().getShortClassName().replace(".view.activity.", "");
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static boolean loaded(RecyclerView list, int atLeast) {
        return AppTestSupport.pumpUntil(() -> count(list) >= atLeast, 5000);
    }

    /** A finger tap on the row at the adapter position, on the view with the id when given. */
    static void tap(RecyclerView list, int position, int... id) {
        list.scrollToPosition(position);
        AppTestSupport.pumpUntil(() -> list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).itemView.getHeight() > 0, 3000);
        AppTestSupport.pump(100);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        AppTestSupport.tap(list, id.length == 0 ? row : row.findViewById(id[0]));
        AppTestSupport.pump(100);
    }

    /**
     * A click, then the looper runs what it posted. ButterKnife's click guard is static and is
     * re-armed by a post, so a click left unpumped by an earlier test would swallow this one.
     */
    static void click(View view) {
        AppTestSupport.rearmButterKnifeClicks();
        view.performClick();
        AppTestSupport.pump(50);
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String text(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        AppTestSupport.pumpUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 3000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
