/*
 * Checks the update check both at launch and from the settings button, and the channel every
 * request carries. setUp keeps a deep copy of the server's "update" entry and tearDown puts it
 * back, so released() can announce other versions without leaking into later tests. offer() waits
 * for the update dialog, and downloaded() plays the download-complete broadcast for one
 * DownloadManager id. The installed app is version 30, so an announced versionCode above it brings
 * an offer, and a minVersionCode above it makes the offer forced.
 */
package com.syratix.chechengwang.settings;

import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static com.syratix.chechengwang.settings.SettingsUi.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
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

import com.google.gson.JsonObject;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.favour.HotUpdateReporter;
import com.syratix.chechengwang.network.RetrofitUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The update check, silent at start and by hand in the settings; the channel the requests carry. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * MIME type of the install intent and of the installer filter below.
     */
    private static final String APK = "application/vnd.android.package-archive";
    private final Application app = RuntimeEnvironment.getApplication();

    private JsonObject release;

    @Before
    public void setUp() {
        // Copied so that edits made by released() cannot alter what tearDown restores.
        release = AppTestSupport.server().data().getAsJsonObject("update").deepCopy();
    }

    @After
    public void tearDown() {
        AppTestSupport.server().data().add("update", release);
    }

    /** The server announces a newer release than the installed one (the manifest's 30), as a data file with it would. */
    private void released(int versionCode, String versionName, int minVersionCode) {
        JsonObject update = release.deepCopy();
        update.addProperty("versionCode", versionCode);
        update.addProperty("versionName", versionName);
        update.addProperty("minVersionCode", minVersionCode);
        AppTestSupport.server().data().add("update", update);
    }

    private static AlertDialog offer() {
        // Waits up to 5000 ms for the newest dialog to be a showing AlertDialog.
        assertTrue(pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void downloaded(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Pumps 50 ms so the receiver handles the broadcast before the assertions.
        AppTestSupport.pump(50);
    }

    @Test
    public void startOffersNewerVersionDownloadsItAndPromptsInstall() throws Exception {
        // 31 is above the installed 30, so an offer shows; the minimum 20 is not above it, so the
        // offer is not forced.
        released(31, "3.1.0", 20);
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog offer = offer();
        assertEquals("发现新版本 3.1.0", ((TextView) offer.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(((TextView) offer.findViewById(android.R.id.message)).getText().toString().startsWith("1. 新增口碑频道"));
        SettingsUi.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("正在下载新版本", ShadowToast.getTextOfLatestToast());

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(new DownloadManager.Query());
        // Steps to the last row, the newest request, which is the download just enqueued.
        for (c.moveToFirst(); c.getPosition() < c.getCount() - 1; ) c.moveToNext();
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        assertEquals(AppTestSupport.server().baseUrl() + "/download/app-3.0.0.apk", c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
        // Marks the request done so the completion broadcast finds a successful download.
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        shadowOf(app).clearNextStartedActivities();
        downloaded(id);
        // Without storage permission the completion only toasts and starts no installer.
        assertEquals("文件读写权限被禁止，请打开后再升级", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType(APK);
        // Registers an installer for APK view intents; once it is granted, completion starts it
        // with the downloaded file's URI.
        AppTestSupport.install(new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart"), filter);
        downloaded(id);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(APK, install.getType());
        assertEquals(dm.getUriForDownloadedFile(id), install.getData());
    }

    @Test
    public void checkByHandSaysUpToDateForcesOldVersionsAndNeedsNetwork() {
        View check = SettingsTest.openSettings().findViewById(R.id.check_update);
        click(check);
        // The unchanged release is current, so the check by hand only toasts that the app is up to
        // date.
        assertTrue(pumpUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // A minimum of 31 is above the installed 30, so the offer is forced: no negative button
        // and not cancelable.
        released(32, "3.2.0", 31);
        click(check);
        AlertDialog forced = offer();
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        // Dismissed so the next check starts with no dialog showing.
        forced.dismiss();

        // With no active network the click toasts at once, within its 50 ms pump.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(check);
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    /** An APK without a channel block sends the default channel with every request, the update check and the patch report. */
    @Test
    public void channelGoesWithHeaderUpdateCheckAndPatchReport() throws Exception {
        // Requests already received; the new update check is read at this count.
        List<JsonObject> updates = AppTestSupport.server().received("api/app/appUpdate");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(pumpUntil(() -> AppTestSupport.server().received("api/app/appUpdate").size() > updates.size(), 5000));
        JsonObject update = AppTestSupport.server().received("api/app/appUpdate").get(updates.size());
        assertEquals("official", update.get("channel").getAsString());
        AppTestSupport.pump(200);
        assertNull("the installed release is current: no offer", ShadowDialog.getLatestDialog());
        // The Wz-Head value is AES/ECB with PKCS5 padding, Base64 encoded, keyed by the first 16
        // bytes of RetrofitUtil.KEY in UTF-8; decrypted, it is JSON holding Wz-Channel.
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(RetrofitUtil.KEY.getBytes("UTF-8"), 16), "AES"));
        byte[] head = aes.doFinal(Base64.getDecoder().decode(update.get("Wz-Head").getAsString()));
        assertEquals("official", new JSONObject(new String(head, "UTF-8")).getString("Wz-Channel"));

        // Baseline so the patch report is read from the first new body.
        int reports = AppTestSupport.server().received("api/app/appsend").size();
        HotUpdateReporter.reportHotUpdate(true, "");
        assertTrue(pumpUntil(() -> AppTestSupport.server().received("api/app/appsend").size() > reports, 5000));
        assertEquals("official", AppTestSupport.server().received("api/app/appsend").get(reports).get("channel").getAsString());
    }
}
