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
        rv.scrollToPosition(adapterPos);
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

    static Activity open(Intent n) throws Exception {
        Activity act = Robolectric.buildActivity((Class<Activity>) Class.forName(n.getComponent().getClassName()), n).setup().get();
        AppTestSupport.pump(1500);
        return act;
    }

    @Test
    public void series() throws Exception {
        AppTestSupport.server();
        for (String from : new String[]{null, "UI_COMPARE", "UI_LOAN_CAL", "UI_AGENCY_LIST"}) {
            Intent i = new Intent(RuntimeEnvironment.application, com.syratix.chechengwang.view.activity.ChooseCarSeryActivity.class)
                .putExtra("BRAND", new com.syratix.chechengwang.bean.Brand("1", "大众")).putExtra("PARAM_FROM", from);
            Activity a = open(i);
            android.widget.ExpandableListView lv = a.findViewById(R.id.car_brand_show);
            System.out.println("from " + from + " groups " + lv.getExpandableListAdapter().getGroupCount() + " children " + lv.getChildCount() + " lvh " + lv.getHeight());
            for (int k = 0; k < lv.getChildCount(); k++) {
                View c = lv.getChildAt(k);
                TextView t = c.findViewById(R.id.brand_name);
                TextView tag = c.findViewById(R.id.tag);
                System.out.println("  row " + k + " " + (t != null ? t.getText() : "") + (tag != null ? "TAG " + tag.getText() : ""));
            }
            lv.getChildAt(1).performClick();
            Intent n = nextI(a);
            System.out.println("  -> " + n + " " + (n == null ? "" : n.getExtras()) + " req " + (n == null ? "" : shadowOf(a).getNextStartedActivityForResult()));
            if (n != null && from != null && !from.equals("UI_AGENCY_LIST")) {
                Activity t = open(n);
                android.support.v4.view.ViewPager vp = t.findViewById(R.id.pager_show);
                AppTestSupport.pumpUntil(() -> vp.getAdapter() != null, 3000);
                System.out.println("  pages " + vp.getAdapter().getCount() + " " + vp.getAdapter().getPageTitle(0));
            }
        }
        Intent f = new Intent(RuntimeEnvironment.application, com.syratix.chechengwang.view.activity.ChooseCarSeriesByFactory.class)
            .putExtra("PARAM_FACTORY_ID", "101").putExtra("PARAM_FACTORY_NAME", "上汽大众");
        Activity a = open(f);
        RecyclerView rv = a.findViewById(R.id.car_series_show);
        System.out.println("factory series " + rv.getAdapter().getItemCount() + " brand " + ((TextView) a.findViewById(R.id.brand_name)).getText());
        tap(rv, 0);
        Intent n = nextI(a);
        System.out.println(" -> " + n + " " + n.getExtras());
        a.findViewById(R.id.brand_introduction).performClick();
        n = nextI(a);
        System.out.println(" -> " + n + " " + n.getExtras());
        Activity bi = open(n);
        System.out.println("intro: " + ((TextView) bi.findViewById(R.id.tv_content)).getText());

        Activity g = open(new Intent(RuntimeEnvironment.application, com.syratix.chechengwang.view.activity.FindCarByGroupActivity.class));
        android.support.v4.view.ViewPager vp = g.findViewById(R.id.pager_show);
        AppTestSupport.pumpUntil(() -> vp.getAdapter() != null, 3000);
        System.out.println("group pages " + vp.getAdapter().getCount() + " " + vp.getAdapter().getPageTitle(0));
        AppTestSupport.pump(1500);
        RecyclerView gl = vp.findViewById(R.id.find_car_by_group_show);
        System.out.println("group list " + gl.getAdapter().getItemCount());
    }

    @Test
    public void cond() throws Exception {
        AppTestSupport.server();
        Activity a = open(new Intent(RuntimeEnvironment.application, com.syratix.chechengwang.view.activity.FindCarByConditionActivityV2.class));
        RecyclerView rv = a.findViewById(R.id.rv);
        AppTestSupport.pumpUntil(() -> rv.getAdapter().getItemCount() > 1, 3000);
        System.out.println("V2 results " + rv.getAdapter().getItemCount());
        a.findViewById(R.id.fl_brand).performClick();
        Intent n = nextI(a);
        System.out.println(" -> " + n);
        Activity mb = open(n);
        RecyclerView bl = mb.findViewById(R.id.brand_show);
        System.out.println(" brands " + bl.getAdapter().getItemCount());
        tap(bl, 4);
        tap(bl, 5);
        System.out.println(" confirm " + ((TextView) mb.findViewById(R.id.confirm)).getText());
        mb.findViewById(R.id.confirm).performClick();
        shadowOf(a).receiveResult(n, shadowOf(mb).getResultCode(), shadowOf(mb).getResultIntent());
        AppTestSupport.pump(1500);
        RecyclerView sel = a.findViewById(R.id.rv_selected_condition);
        System.out.println("V2 results " + rv.getAdapter().getItemCount() + " sel " + sel.getAdapter().getItemCount());
        a.findViewById(R.id.fl_price).performClick();
        AppTestSupport.pump(500);
        android.support.v4.app.Fragment d = ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("price");
        System.out.println("dialog " + d);
        RecyclerView pr = d.getView() == null ? ((android.support.v4.app.DialogFragment) d).getDialog().findViewById(R.id.rv) : d.getView().findViewById(R.id.rv);
        System.out.println("price items " + pr.getAdapter().getItemCount());
        tap(pr, 10);
        AppTestSupport.pump(1000);
        android.widget.Button br = ((android.support.v4.app.DialogFragment) d).getDialog().findViewById(R.id.btn_result);
        System.out.println("btn " + br.getText() + " vis " + br.getVisibility());
        tap(pr, 3);
        AppTestSupport.pump(1500);
        System.out.println("V2 results " + rv.getAdapter().getItemCount() + " sel " + sel.getAdapter().getItemCount() + " price " + ((TextView) a.findViewById(R.id.tv_price)).getText());
        a.findViewById(R.id.fl_more).performClick();
        n = nextI(a);
        System.out.println(" -> " + n + n.getExtras());
        Activity more = open(n);
        RecyclerView mr = more.findViewById(R.id.rv);
        System.out.println(" groups " + mr.getAdapter().getItemCount() + " btn " + ((TextView) more.findViewById(R.id.btn_result)).getText());
        tap(rv, 0);
        n = nextI(a);
        System.out.println(" -> " + n + (n == null ? "" : n.getExtras()));
    }

    @Test
    public void old() throws Exception {
        AppTestSupport.server();
        Activity a = open(new Intent(RuntimeEnvironment.application, com.syratix.chechengwang.view.activity.FindCarByConditionActivity.class));
        RecyclerView rv = a.findViewById(R.id.rv);
        System.out.println("old groups " + (rv.getAdapter() == null ? null : rv.getAdapter().getItemCount()));
        java.util.HashMap<String, java.util.ArrayList<String>> c = new java.util.HashMap<>();
        c.put("level", new java.util.ArrayList<>(java.util.Arrays.asList("17")));
        Activity r = open(new Intent(RuntimeEnvironment.application, com.syratix.chechengwang.view.activity.FindCarConditionResultActivity.class).putExtra("condition", c));
        RecyclerView rr = r.findViewById(R.id.rv);
        System.out.println("result " + rr.getAdapter().getItemCount());
        RecyclerView.ViewHolder h = rr.findViewHolderForAdapterPosition(0);
        System.out.println("h " + h);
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
