package com.syratix.chechengwang.account;

import static com.syratix.chechengwang.AppTestSupport.next;
import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.SearchKey;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.view.activity.CarSeriesActivity;
import com.syratix.chechengwang.view.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    static BaseQuickAdapter<?, ?> adapter(View v) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) v).getAdapter();
    }

    static void tapRow(RecyclerView rv, int position) {
        View row = rv.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void searchFromHome() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.pump(300);
        m.findViewById(R.id.iv_menu).performClick();
        SearchActivity s = next(m);
        RecyclerView hot = s.findViewById(R.id.hot_key_show);
        assertTrue(pumpUntil(() -> adapter(hot) != null && adapter(hot).getItemCount() > 0, 5000));
        EditText input = s.findViewById(R.id.search_input);
        System.out.println("HINT " + input.getHint() + " hot " + adapter(hot).getData());
        input.setText("卡罗");
        RecyclerView rec = s.findViewById(R.id.recommend_key_show);
        assertTrue(pumpUntil(() -> rec.getVisibility() == View.VISIBLE && adapter(rec).getItemCount() > 0, 5000));
        AppTestSupport.pump(200);
        System.out.println("REC " + adapter(rec).getData().size());
        tapRow(rec, 0);
        Intent i = shadowOf(s).getNextStartedActivity();
        System.out.println("STARTED " + i);
        s.findViewById(R.id.search).performClick();
        RecyclerView res = s.findViewById(R.id.search_result);
        assertTrue(pumpUntil(() -> res.getVisibility() == View.VISIBLE, 5000));
        System.out.println("RES " + adapter(res).getData().size() + " history " + CacheHelper.getSearchHistory());
    }
}
