package com.syratix.chechengwang.ranking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Finger taps on list rows (through the lists' touch listeners) and view look-ups for the ranking tests. */
final class Taps {
    private Taps() {
    }

    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        AppTestSupport.pumpUntil(() -> rv.findViewHolderForAdapterPosition(position) != null, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row at the adapter position, or its child view childId (0: the row). */
    static void tap(RecyclerView rv, int position, int childId) {
        View row = row(rv, position);
        AppTestSupport.tap(rv, childId == 0 ? row : row.findViewById(childId));
        AppTestSupport.pump(50);
    }

    /** The texts of the views in the row at the position, joined by "|". */
    static String rowText(RecyclerView rv, int position, int... ids) {
        return text(row(rv, position), ids);
    }

    /** The texts of the views under root, joined by "|"; a calculator row's is its value (last child). */
    static String text(View root, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            View view = root.findViewById(id);
            if (!(view instanceof TextView)) {
                view = ((ViewGroup) view).getChildAt(((ViewGroup) view).getChildCount() - 1);
            }
            out.append(out.length() == 0 ? "" : "|").append(((TextView) view).getText());
        }
        return out.toString();
    }

    static String text(Activity activity, int... ids) {
        return text(activity.getWindow().getDecorView(), ids);
    }

    /** The visible TextView under root whose text is exactly the given one, or null. */
    static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view, then returns the list of the dialog fragment it shows under the tag. */
    static RecyclerView dialogList(FragmentActivity screen, View click, String tag) {
        click.performClick();
        AppTestSupport.pump(100);
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(R.id.rv);
    }

    /** The list of a view pager's page, as FragmentPagerAdapter tags its fragments. */
    static RecyclerView pageList(FragmentActivity screen, int page, int listId) {
        AppTestSupport.pump(100);
        String tag = "android:switcher:" + R.id.pager_show + ":" + page;
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(listId);
    }

    /** The activity the given one started last, checked by its simple class name. */
    static Intent started(Activity from, String screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen, intent.getComponent().getClassName().replaceAll(".*\\.", ""));
        return intent;
    }

    /** Opens the activity started for a result, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(ShadowActivity.IntentForResult started) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (T) Robolectric.buildActivity(type, started.intent).setup().get();
    }
}
