package com.syratix.chechengwang.settings;

import static com.syratix.chechengwang.AppTestSupport.pump;
import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.view.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 71: the update check, silent at start and by hand from the settings. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String APK = "application/vnd.android.package-archive";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    private void installedVersion(int versionCode) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
    }

    private static AlertDialog offer() {
        assertTrue(pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return SettingsUi.alert();
    }

    private static String title(Dialog d) {
        return ((TextView) d.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    private void downloadComplete(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        pump(50);
    }

    @Test
    public void startOffersNewerVersionDownloadsItAndPromptsInstall() throws Exception {
        installedVersion(25);
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog offer = offer();
        assertEquals("发现新版本 3.0.0", title(offer));
        assertTrue(((TextView) offer.findViewById(android.R.id.message)).getText().toString().startsWith("1. 新增口碑频道"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(50);
        assertEquals("正在下载新版本", ShadowToast.getTextOfLatestToast());

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(new DownloadManager.Query());
        assertTrue(c.moveToFirst());
        while (c.getPosition() < c.getCount() - 1) c.moveToNext();
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        assertEquals(AppTestSupport.server().baseUrl() + "/download/chechengwang-3.0.0.apk", c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        shadowOf(app).clearNextStartedActivities();
        downloadComplete(id);
        assertEquals("文件读写权限被禁止，请打开后再升级", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(APK);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);
        downloadComplete(id);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(APK, install.getType());
        assertEquals(dm.getUriForDownloadedFile(id), install.getData());
    }

    @Test
    public void checkByHandSaysUpToDateForcesOldVersionsAndNeedsNetwork() throws Exception {
        installedVersion(30);
        SettingActivity settings = SettingsTest.openSettings();
        View check = settings.findViewById(com.syratix.chechengwang.R.id.check_update);
        check.performClick();
        assertTrue(pumpUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000));

        installedVersion(10);
        check.performClick();
        AlertDialog forced = offer();
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        forced.dismiss();

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        check.performClick();
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}
