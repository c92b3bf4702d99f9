package com.syratix.chechengwang.settings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;



/** Opens the Mine tab and taps views, list rows and dialog buttons as a finger would. */
final class SettingsUi {
    private SettingsUi() {
    }

    static MainActivity mine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.rb_more));
        return main;
    }

    /** Clicks in a new frame: ButterKnife takes one click per frame and re-arms through a post an earlier test may have left unrun. */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.rearmButterKnifeClicks();
        view.performClick();
        AppTestSupport.pump(50);
    }

    /** Presses a button of the dialog on show. */
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppTestSupport.pump(50);
    }

    /** Lays the list out and taps the row at the adapter position (headers count). */
    static void tap(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        AppTestSupport.tap(rv, rv.getLayoutManager().findViewByPosition(position));
        AppTestSupport.pump(50);
    }

    /** The text view under root that shows the text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
