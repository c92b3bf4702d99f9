/*
 * Receives the outcome of a Tinker patch attempt, reports it, and on success decides when the
 * process should be restarted. Every non-null result is reported, and the separate patch service
 * process is killed. Only a successful result deletes the raw patch file and sets the cached
 * success flag. If a restart is needed, it kills the process at once when in background, or after
 * the next screen-off otherwise.
 */
package com.syratix.chechengwang.thirdpartlib.tinker;

import android.os.Process;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.favour.HotUpdateReporter;

import java.io.File;

public class TinkerSampleResultService extends DefaultTinkerResultService {

    private static final String TAG = "Tinker.SampleResultService";

    @Override
    public void onPatchResult(final PatchResult result) {
        if (result == null) {
            TinkerLog.e(TAG, "SampleResultService received null result!!!!");
            return;
        }
        TinkerLog.i(TAG, "SampleResultService receive result: %s", result.toString());

        // The report is sent before the success check, so failed patches are reported too; when no
        // exception is attached, the message sent is an empty string.
        HotUpdateReporter.reportHotUpdate(result.isSuccess, result.e == null ? "" : result.e.getMessage());
        //kill the patch service process
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        if (result.isSuccess) {
            // deleteRawPatchFile and checkIfNeedKill are inherited from
            // DefaultTinkerResultService.
            deleteRawPatchFile(new File(result.rawPatchFilePath));

            CacheHelper.setHotUpdatePatchSuccess(true);
            if (checkIfNeedKill(result)) {
                if (TinkerBackgroundHelper.isBackground()) {
                    TinkerLog.i(TAG, "it is in background, just restart process");
                    killSelf();
                } else {
                    TinkerLog.i(TAG, "tinker wait screen to restart process");
                    // In the foreground the kill waits for the next screen-off broadcast. That
                    // path resets the success flag to false just before killing, while the
                    // background path leaves it true.
                    new TinkerBackgroundHelper.ScreenOffWaiter(getApplicationContext(), new TinkerBackgroundHelper.ScreenOffWaiter.ScreenOffCallback() {
                        @Override
                        public void onScreenOff() {
                            CacheHelper.setHotUpdatePatchSuccess(false);
                            killSelf();
                        }
                    });
                }
            } else {
                TinkerLog.i(TAG, "I have already install the newly patch version!");
            }
        }
    }

    private void killSelf() {
        TinkerLog.i(TAG, "app is background now, i can kill quietly");
        // Ends only the current process, identified by its own PID.
        Process.killProcess(Process.myPid());
    }
}
