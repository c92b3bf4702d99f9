package com.syratix.chechengwang.series;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.view.activity.CarSeriesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeriesScratchTest {
    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) {}
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        if (v instanceof RecyclerView) t = " items=" + (((RecyclerView) v).getAdapter() == null ? -1 : ((RecyclerView) v).getAdapter().getItemCount());
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + t);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
    }

    @Test
    public void series() throws Exception {
        AppTestSupport.server();
        Intent i = new Intent().putExtra("id", "2993").putExtra("startView", true);
        CarSeriesActivity a = Robolectric.buildActivity(CarSeriesActivity.class, i).setup().get();
        AppTestSupport.pump(3000);
        dump(a.getWindow().getDecorView(), "");
        int[] ids = {R.id.tv_config, R.id.tv_evaluate, R.id.tv_picture, R.id.iv_head, R.id.tv_information, R.id.btn_top_ask, R.id.btn_bottom_ask, R.id.tv_agency};
        for (int id : ids) {
            System.out.println("=== click " + a.getResources().getResourceEntryName(id));
            try {
                a.findViewById(id).performClick();
                Activity n = AppTestSupport.next(a);
                System.out.println("opened " + n);
                AppTestSupport.pump(2000);
                if (n != null) dump(n.getWindow().getDecorView(), "  ");
            } catch (Throwable e) {
                e.printStackTrace(System.out);
            }
        }
    }
}
