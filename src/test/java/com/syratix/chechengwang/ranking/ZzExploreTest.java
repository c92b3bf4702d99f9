package com.syratix.chechengwang.ranking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.view.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZzExploreTest {
    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        if (v.getVisibility() != View.VISIBLE) return;
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void loan() throws Exception {
        AppTestSupport.server();
        LoanCalcActivity a = Robolectric.buildActivity(LoanCalcActivity.class, new Intent().putExtra("PARAM_CAR_MODEL_ID", "29931").putExtra("FIRST_SHOW_LOAN", true)).setup().get();
        AppTestSupport.pump(2000);
        System.out.println("FRAGS " + a.getSupportFragmentManager().getFragments());
        a.findViewById(R.id.rb_full_money).performClick();
        AppTestSupport.pump(500);
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) System.out.println("F " + f + " hidden=" + f.isHidden() + " total=" + ((TextView) f.getView().findViewById(R.id.tv_loan_total)).getText());
    }
}
