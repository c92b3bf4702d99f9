/*
 * Checks what happens after the Tinker library reports a patch result to
 * TinkerSampleResultService. A result built by result() points at a real file so deletion can be
 * checked; report() waits for the next body the server receives at the app-send endpoint, counted
 * from a baseline taken in setUp. Killing is observed through ShadowProcess for this pid and the
 * success flag through CacheHelper. A success patch waits for the screen to go off while the app
 * is in the foreground, kills at once in the background, and otherwise waits for the user to exit
 * by pressing back; a failure is only reported.
 */
package com.syratix.chechengwang.settings;

import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.google.gson.JsonObject;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.thirdpartlib.tinker.TinkerSampleResultService;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

import server.StandInServer;

/** A patch result is reported, and a patched app restarts where the user won't see it. */
@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private int reports;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        // Earlier tests may have reported already; report() reads the first body past this count.
        reports = server.received("api/app/appsend").size();
        // Killed pids persist in ShadowProcess between tests, so they are cleared before each one.
        ShadowProcess.clearKilledProcesses();
    }

    private static boolean killed() {
        return ShadowProcess.wasKilled(Process.myPid());
    }

    private PatchResult result(boolean success, Throwable e) throws Exception {
        PatchResult result = new PatchResult();
        result.isSuccess = success;
        result.e = e;
        File raw = new File(app.getFilesDir(), "patch.apk");
        // createNewFile returns false if the file is already there, which would fail the test
        // here.
        assertTrue(raw.createNewFile());
        result.rawPatchFilePath = raw.getPath();
        return result;
    }

    private JsonObject report() {
        // Allows up to 10000 ms for the report to reach the server.
        assertTrue(pumpUntil(() -> server.received("api/app/appsend").size() > reports, 10000));
        return server.received("api/app/appsend").get(reports);
    }

    @Test
    public void patchInForegroundIsReportedAndRestartsOnScreenOff() throws Exception {
        // A resumed activity makes the app count as in the foreground when the result arrives.
        Robolectric.buildActivity(com.syratix.chechengwang.view.activity.AboutUsActivity.class).setup();
        PatchResult result = result(true, null);
        Intent fromTinker = new Intent(app, TinkerSampleResultService.class).putExtra(DefaultTinkerResultService.EXTRA_RESULT, result);
        // Delivers the result the way Tinker does, as the EXTRA_RESULT extra of a start command.
        Robolectric.buildService(TinkerSampleResultService.class, fromTinker).create().startCommand(0, 1);
        JsonObject report = report();
        // Success is reported as status "1" with an empty message, sets the patch-success flag and
        // deletes the raw patch, but does not kill while the app is visible.
        assertEquals("1", report.get("status").getAsString());
        assertEquals("", report.get("msg").getAsString());
        assertTrue(pumpUntil(CacheHelper::isHotUpdatePatchSuccess, 5000));
        assertFalse("raw patch kept", new File(result.rawPatchFilePath).exists());
        assertFalse("killed in the foreground", killed());

        // The service thread sets the flag just before it waits for the screen to go off.
        assertTrue(pumpUntil(() -> !shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty(), 5000));
        // The screen-off broadcast kills the process and clears the flag.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppTestSupport.pump(50);
        assertTrue(killed());
        assertFalse(CacheHelper.isHotUpdatePatchSuccess());
    }

    @Test
    public void patchInBackgroundRestartsAtOnceAndExitKillsAfterPatch() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // With the only activity paused and stopped, a success kills at once and leaves the flag
        // set for the next exit.
        main.pause().stop();
        Robolectric.buildService(TinkerSampleResultService.class).create().get().onPatchResult(result(true, null));
        assertTrue(killed());
        assertTrue(CacheHelper.isHotUpdatePatchSuccess());

        ShadowProcess.clearKilledProcesses();
        // One back press does not kill; the second kills without finishing the activity and clears
        // the flag.
        main.start().resume().get().onBackPressed();
        assertFalse(killed());
        main.get().onBackPressed();
        assertTrue(killed() && !main.get().isFinishing());
        assertFalse(CacheHelper.isHotUpdatePatchSuccess());

        ShadowProcess.clearKilledProcesses();
        // With the flag cleared, two back presses finish the activity and kill nothing.
        main.get().onBackPressed();
        main.get().onBackPressed();
        assertTrue(main.get().isFinishing() && !killed());
    }

    @Test
    public void failedPatchIsReportedAndKeepsRunning() throws Exception {
        PatchResult result = result(false, new IllegalStateException("dex opt failed"));
        Robolectric.buildService(TinkerSampleResultService.class).create().get().onPatchResult(result);
        JsonObject report = report();
        // A failure is reported as status "2" with the exception's message, keeps the raw patch,
        // sets no flag and kills nothing.
        assertEquals("2", report.get("status").getAsString());
        assertEquals("dex opt failed", report.get("msg").getAsString());
        assertTrue(new File(result.rawPatchFilePath).exists());
        assertFalse(CacheHelper.isHotUpdatePatchSuccess() || killed());
    }
}
