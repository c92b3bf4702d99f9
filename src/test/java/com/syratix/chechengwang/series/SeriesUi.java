package com.syratix.chechengwang.series;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.os.*;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.*;
import com.syratix.chechengwang.cache.*;
import com.syratix.chechengwang.favour.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.lang.reflect.*;
import java.util.*;
import java.util.function.*;

/** Opening screens, reading and tapping their views, for the series, model and picture tests. */
final class SeriesUi {
    private SeriesUi() {
    }

    /** Starts each test with the stand-in server, no city and no cached position. */
    static void fresh() throws ReflectiveOperationException {
        AppTestSupport.server();
        CityManager.refresh();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void await(BooleanSupplier condition) {
        if (!AppTestSupport.pumpUntil(condition, 8000)) {
            throw new AssertionError("the screen did not get there");
        }
    }

    /** Clicks the view; the main looper runs first, since ButterKnife drops a click in the same frame as the last. */
    static void click(Activity activity, int id) {
        AppTestSupport.pump(1);
        activity.findViewById(id).performClick();
        AppTestSupport.pump(1);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a view of the activity's window shows the text. */
    static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    static int count(RecyclerView rv) {
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) rv.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    /** A right-hand item of the toolbar with the given id. */
    static View menu(Activity activity, int toolbarId, int index) {
        return ((ViewGroup) ((ViewGroup) activity.findViewById(toolbarId)).getChildAt(2)).getChildAt(index);
    }

    static String menuText(Activity activity, int toolbarId, int index) {
        return ((TextView) menu(activity, toolbarId, index)).getText().toString();
    }

    /** Taps a row, or the view childId inside it, the way a finger does. */
    static void tap(RecyclerView rv, int position, int childId) {
        View row = rv.getLayoutManager().findViewByPosition(position);
        tap(rv, childId == 0 ? row : row.findViewById(childId));
    }

    /** Taps target inside root after a finger's pause: two taps in one spot within the double-tap timeout are a double tap. */
    static void tap(ViewGroup root, View target) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1));
        AppTestSupport.tap(root, target);
    }

    /** The next screen the activity started, past any permission request. */
    static Intent started(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    static String screen(Intent intent) {
        return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    /** The text of the last toast, plain or with a custom view. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        View msg = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_msg);
        return msg instanceof TextView ? ((TextView) msg).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static List<CompareCarModelEntity> compared() {
        return new CompareCarModelRepository().queryCompareModels().toBlocking().first();
    }

    static Object field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }
}
