package com.syratix.chechengwang;

import static com.syratix.chechengwang.AppTestSupport.next;
import static com.syratix.chechengwang.AppTestSupport.pump;
import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syratix.chechengwang.view.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * Starts the app as a user opens it, against the stand-in server, and writes a PNG of each screen
 * it reaches to target/screens. Not a test: run it with mvn -B -q test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final File SCREENS = new File("target/screens");
    private int count;

    @Test
    public void start() throws Exception {
        System.out.println("[start] stand-in server at " + AppTestSupport.server().baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        ActivityInfo info = found.get(0).activityInfo;
        launcher.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        System.out.println("[start] launcher activity " + info.name);
        Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher).setup().get();
        pumpUntil(() -> screen.findViewById(R.id.iv_top).getVisibility() == View.VISIBLE, 3000);
        shot(screen, "");
        Activity at = screen;
        while (true) {
            Activity from = at;
            // The splash counts down on its own; every other screen is followed when it starts one.
            pumpUntil(() -> shadowOf(from).peekNextStartedActivity() != null, from == screen ? 10000 : 3000);
            Intent started = shadowOf(from).peekNextStartedActivity();
            while (started != null && started.getComponent() == null) {
                System.out.println("[start] " + from.getClass().getSimpleName() + " asks the system: " + shadowOf(from).getNextStartedActivity().getAction());
                started = shadowOf(from).peekNextStartedActivity();
            }
            if (started == null) {
                break;
            }
            Activity opened = next(from);
            pump(3000);
            shot(opened, "");
            at = opened;
        }

        System.out.println("[start] GuideActivity: declared, nothing in the code starts it; opened here to reach MainActivity");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_show);
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            pump(300);
            shot(guide, "-page" + (page + 1));
        }
        guide.findViewById(R.id.start).performClick();
        MainActivity main = next(guide);
        String[] tabs = {"Home", "FindCar", "Mine"};
        int[] buttons = {R.id.rb_home, R.id.rb_select_car, R.id.rb_more};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(buttons[i]).performClick();
            pump(3000);
            shot(main, "-" + tabs[i]);
        }
    }

    private void shot(Activity activity, String suffix) throws Exception {
        String name = (count++) + "-" + activity.getClass().getSimpleName() + suffix;
        // A fade-in starts at its first draw and runs on the paused clock: draw, move the clock on, draw again.
        AppTestSupport.screenshot(activity, SCREENS, name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        File png = AppTestSupport.screenshot(activity, SCREENS, name);
        System.out.println("[start] " + activity.getClass().getName() + suffix + " -> " + png.getPath());
    }
}
