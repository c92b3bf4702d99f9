package com.syratix.chechengwang.findcar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FindCarScratchTest {
    static void tap(RecyclerView rv, int adapterPos) {
        AppTestSupport.pumpUntil(() -> rv.findViewHolderForAdapterPosition(adapterPos) != null, 2000);
        View v = rv.findViewHolderForAdapterPosition(adapterPos).itemView;
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppTestSupport.pump(50);
    }

    static Intent nextI(Activity a) {
        Intent n;
        while ((n = shadowOf(a).getNextStartedActivity()) != null) {
            if (n.getComponent() != null) return n;
            System.out.println("  skip " + n);
        }
        return null;
    }

    @Test
    public void tab() throws Exception {
        AppTestSupport.server();
        Intent i = new Intent(RuntimeEnvironment.application, MainActivity.class).putExtra("showFindCar", true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        RecyclerView list = a.findViewById(R.id.brand_show);
        assertTrue(AppTestSupport.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1, 5000));
        System.out.println("COUNT " + list.getAdapter().getItemCount() + " h=" + list.getHeight());
        RecyclerView hot = a.findViewById(R.id.hot_brand_show);
        RecyclerView cond = a.findViewById(R.id.condition_show);
        RecyclerView menu = a.findViewById(R.id.top_menu_show);
        System.out.println("hot " + hot.getAdapter().getItemCount() + " cond " + cond.getAdapter().getItemCount() + " menu " + menu.getAdapter().getItemCount());
        for (int k = 0; k < 4; k++) {
            tap(menu, k);
            Intent n = nextI(a);
            System.out.println("MENU " + k + " -> " + (n == null ? null : n.getComponent().getShortClassName()));
            if (n != null) {
                try {
                    Activity act = Robolectric.buildActivity((Class<Activity>) Class.forName(n.getComponent().getClassName()), n).setup().get();
                    AppTestSupport.pump(1500);
                    System.out.println("  opened " + act);
                } catch (Throwable e) { System.out.println("  FAIL " + e); }
            }
        }
        for (int k = 0; k < cond.getAdapter().getItemCount(); k++) {
            tap(cond, k);
            Intent n = nextI(a);
            System.out.println("COND " + k + " -> " + (n == null ? null : n.getComponent().getShortClassName() + " " + n.getExtras()));
        }
        tap(hot, 0);
        RecyclerView series = a.findViewById(R.id.car_series_show);
        AppTestSupport.pumpUntil(() -> series.getAdapter().getItemCount() > 1, 3000);
        System.out.println("SERIES " + series.getAdapter().getItemCount());
        tap(series, 0);
        Intent n = nextI(a);
        System.out.println("HEAD -> " + (n == null ? null : n.getComponent().getShortClassName() + " " + n.getExtras()));
        Activity bi = Robolectric.buildActivity((Class<Activity>) Class.forName(n.getComponent().getClassName()), n).setup().get();
        AppTestSupport.pump(1500);
        System.out.println("intro: " + ((TextView) bi.findViewById(R.id.tv_content)).getText());
        tap(series, 1);
        n = nextI(a);
        System.out.println("SER -> " + (n == null ? null : n.getComponent().getShortClassName() + " " + n.getExtras()));
        tap(list, 3);
        AppTestSupport.pump(1000);
        System.out.println("SERIES2 " + series.getAdapter().getItemCount());
    }
}
