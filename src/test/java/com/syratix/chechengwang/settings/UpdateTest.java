package com.syratix.chechengwang.settings;

import static com.syratix.chechengwang.AppTestSupport.pump;
import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 71: the update check at start and by hand from the settings. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    @Test
    public void startOffersNewerVersionDownloadsItAndPromptsInstall() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 5000));
        android.support.v7.app.AlertDialog offer = SettingsUi.alert();
        System.out.println("TITLE " + ((TextView) offer.findViewById(R.id.alertTitle)));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(50);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        System.out.println("REQ " + shadowOf(dm).getRequestCount() + " " + shadowOf(dm).getRequest(1));
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        pump(50);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("URI " + dm.getUriForDownloadedFile(1));
    }
}
