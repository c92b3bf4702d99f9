package com.syratix.chechengwang;

import static com.syratix.chechengwang.AppTestSupport.next;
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
import android.view.ViewGroup;
import android.widget.TextView;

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
        // The skip countdown shows once the ad is on show; on a slow machine the countdown may end first.
        pumpUntil(() -> screen.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE || screen.isFinishing(), 5000);
        shot(screen, "");
        Activity at = screen;
        while (true) {
            Activity from = at;
            // The splash counts down on its own; every other screen is followed when it starts one.
            if (!pumpUntil(() -> nextScreen(from) != null, from == screen ? 10000 : 3000)) {
                break;
            }
            Activity opened = next(from);
            settle(opened);
            shot(opened, "");
            at = opened;
        }

        System.out.println("[start] GuideActivity: declared, nothing in the code starts it; opened here to reach MainActivity");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_show);
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            settle(guide);
            shot(guide, "-page" + (page + 1));
        }
        guide.findViewById(R.id.start).performClick();
        MainActivity main = next(guide);
        String[] tabs = {"Home", "FindCar", "Mine"};
        int[] buttons = {R.id.rb_home, R.id.rb_select_car, R.id.rb_more};
        for (int i = 0; i < tabs.length; i++) {
            // Home is on show at start; a tap on it then would refresh it.
            if (i > 0) {
                main.findViewById(buttons[i]).performClick();
            }
            settle(main);
            shot(main, "-" + tabs[i]);
        }
    }

    /** Lets the screen load until what it shows stays the same for a second (at most 15 seconds). */
    private static void settle(Activity activity) {
        String[] last = {""};
        long[] since = {System.currentTimeMillis()};
        pumpUntil(() -> {
            String now = text(activity.getWindow().getDecorView());
            if (!now.equals(last[0])) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1000;
        }, 15000);
    }

    private static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The screen started last, passing over permission requests, which go to the system. */
    private static Intent nextScreen(Activity from) {
        Intent intent;
        while ((intent = shadowOf(from).peekNextStartedActivity()) != null && intent.getComponent() == null) {
            System.out.println("[start] " + from.getClass().getSimpleName() + " asks the system: " + shadowOf(from).getNextStartedActivity().getAction());
        }
        return intent;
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
