package com.syratix.chechengwang.ranking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.view.activity.DiscountRankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZzExploreTest {
    static Activity open(ShadowActivity.IntentForResult ifr) throws Exception {
        return Robolectric.buildActivity(Class.forName(ifr.intent.getComponent().getClassName()).asSubclass(Activity.class), ifr.intent).setup().get();
    }

    static RecyclerView topRv(FragmentActivity b) {
        List<Fragment> fs = b.getSupportFragmentManager().getFragments();
        return fs.get(fs.size() - 1).getView().findViewById(R.id.rv);
    }

    @Test
    public void discount() throws Exception {
        AppTestSupport.server();
        DiscountRankActivity a = Robolectric.buildActivity(DiscountRankActivity.class).setup().get();
        AppTestSupport.pump(2000);
        RecyclerView rv = a.findViewById(R.id.rv);
        System.out.println("ROWS " + rv.getAdapter().getItemCount());
        a.findViewById(R.id.fl_brand).performClick();
        ShadowActivity.IntentForResult ifr = shadowOf(a).getNextStartedActivityForResult();
        FragmentActivity b = (FragmentActivity) open(ifr);
        AppTestSupport.pump(2000);
        RecyclerView brands = b.findViewById(R.id.brand_show);
        Taps.tap(brands, 1, 0);
        AppTestSupport.pump(2000);
        RecyclerView series = topRv(b);
        System.out.println("SERIES " + series.getAdapter().getItemCount());
        Taps.tap(series, 1, 0);
        AppTestSupport.pump(2000);
        RecyclerView models = topRv(b);
        System.out.println("MODELS " + models.getAdapter().getItemCount());
        Taps.tap(models, 1, 0);
        System.out.println("FINISHED " + b.isFinishing() + " " + shadowOf(b).getResultIntent().getExtras());
        shadowOf(a).receiveResult(ifr.intent, Activity.RESULT_OK, shadowOf(b).getResultIntent());
        AppTestSupport.pump(2000);
        System.out.println("ROWS " + rv.getAdapter().getItemCount() + " brand=" + ((TextView) a.findViewById(R.id.tv_brand)).getText());
        // city
        a.findViewById(R.id.layout_toolbar).findViewById(R.id.right_text);
    }
}
