/*
 * Opens SettingActivity from the Mine tab and checks the cache clearing, the text size choice and
 * the two switches. openSettings is shared with UpdateTest, and text() reads a label by view id.
 * Each switch is flipped with toggle(false), and any confirmation dialog is answered with
 * SettingsUi.press.
 */
package com.syratix.chechengwang.settings;

import static com.syratix.chechengwang.settings.SettingsUi.click;
import static com.syratix.chechengwang.settings.SettingsUi.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.App;
import com.syratix.chechengwang.bean.UserArticleItemLog;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.TrafficModeUtil;
import com.syratix.chechengwang.view.activity.SettingActivity;
import com.syratix.chechengwang.widget.ChoicePopupWindowV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/** The settings screen, opened from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    static SettingActivity openSettings() {
        MainActivity main = SettingsUi.mine();
        click(main.findViewById(R.id.tv_setting));
        return AppTestSupport.next(main);
    }

    private static String text(SettingActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void clearCacheShowsSizeThenEmptiesCacheAndReadMarks() throws Exception {
        App app = App.getInstance();
        // Writes 300 KB into the cache directory so the shown size must be at least 300 with two
        // decimals, such as 300.00KB.
        try (FileOutputStream out = new FileOutputStream(app.getCacheDir() + "/img.bin")) {
            out.write(new byte[300 * 1024]);
        }
        // A read mark in the database, which clearing the cache must also remove.
        app.getDaoSession().getUserArticleItemLogDao().insert(new UserArticleItemLog(5001L, "read"));
        SettingActivity s = openSettings();
        String size = text(s, R.id.tv_cache_size);
        assertTrue(size, size.matches("\\d+\\.\\d\\dKB") && Double.parseDouble(size.replace("KB", "")) >= 300);
        click(s.findViewById(R.id.clear_cache));
        press(DialogInterface.BUTTON_POSITIVE);
        // After the confirmation the size label is empty, the cache directory holds no files and
        // the read-mark table is empty.
        assertEquals("", text(s, R.id.tv_cache_size));
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals(0, app.getDaoSession().getUserArticleItemLogDao().count());
    }

    @Test
    public void textSizeTrafficSavingAndPush() {
        SettingActivity s = openSettings();
        assertEquals("中", text(s, R.id.tv_text_size));
        click(s.findViewById(R.id.rl_text_size));
        ChoicePopupWindowV2 sizes = (ChoicePopupWindowV2) s.getSupportFragmentManager().findFragmentByTag("textSizeChoice");
        // Row 2 of the size popup sets the article text size to 20, shown as 大.
        SettingsUi.tap(sizes.getView().findViewById(R.id.rv), 2);
        assertEquals(20, CacheHelper.getArticleTextSize());
        assertEquals("大", text(s, R.id.tv_text_size));

        SwitchButton traffic = s.findViewById(R.id.sb_save_traffic);
        // Turning traffic saving on asks first, and the positive button enables it; turning it off
        // takes effect without a dialog.
        traffic.toggle(false);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(TrafficModeUtil.isTrafficSaveMode());
        traffic.toggle(false);
        assertFalse(TrafficModeUtil.isTrafficSaveMode());
        traffic.toggle(false);
        // Declining the prompt leaves both the switch and the mode off.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(traffic.isChecked() || TrafficModeUtil.isTrafficSaveMode());

        SwitchButton push = s.findViewById(R.id.push_switch);
        // Push starts on; turning it off disables push and stores push_stopped as true.
        assertTrue(push.isChecked());
        push.toggle(false);
        assertFalse(TrafficModeUtil.isPushEnabled());
        assertTrue(s.getSharedPreferences("jpush_interface", 0).getBoolean("push_stopped", false));
        push.toggle(false);
        // The default passed here is true, so the assertion only passes if turning push back on
        // stored false.
        assertFalse(s.getSharedPreferences("jpush_interface", 0).getBoolean("push_stopped", true));
    }
}
