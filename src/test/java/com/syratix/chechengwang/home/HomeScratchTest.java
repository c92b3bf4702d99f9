package com.syratix.chechengwang.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.view.activity.NormalDetailActivity;
import com.syratix.chechengwang.view.activity.WeMediaArticleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScratchTest {
    @Test
    public void article() throws Exception {
        AppTestSupport.server();
        NormalDetailActivity a = Robolectric.buildActivity(NormalDetailActivity.class, new Intent().putExtra("id", "5001")).setup().get();
        AppTestSupport.pump(3000);
        System.out.println("TEXTS " + HomeUi.texts(a));
        AppTestSupport.screenshot(a, new File("target-home/screens"), "detail");
    }

    @Test
    public void wemedia() throws Exception {
        AppTestSupport.server();
        WeMediaArticleActivity a = Robolectric.buildActivity(WeMediaArticleActivity.class, new Intent().putExtra("id", "5005")).setup().get();
        AppTestSupport.pump(3000);
        System.out.println("TEXTS " + HomeUi.texts(a));
        AppTestSupport.screenshot(a, new File("target-home/screens"), "wemedia");
    }
}
