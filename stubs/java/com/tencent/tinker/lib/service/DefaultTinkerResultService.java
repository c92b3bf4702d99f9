// Stands in for Tinker's DefaultTinkerResultService.
package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;

/**
 * Receives a patch result (a {@link PatchResult} in the {@link #EXTRA_RESULT} extra) and hands
 * it to {@link #onPatchResult}. Nothing patches the installed app here, so no result is ever sent
 * by this stand-in itself.
 */
public class DefaultTinkerResultService extends IntentService {

    public static final String EXTRA_RESULT = "patch_result";

    public DefaultTinkerResultService() {
        super("DefaultTinkerResultService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onPatchResult((PatchResult) intent.getSerializableExtra(EXTRA_RESULT));
        }
    }

    public void onPatchResult(PatchResult result) {
        if (result != null && result.isSuccess && result.rawPatchFilePath != null) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));
        }
    }

    public void deleteRawPatchFile(File rawFile) {
        if (rawFile != null && rawFile.isFile()) {
            rawFile.delete();
        }
    }

    /**
     * No patch is ever loaded here, so a successful patch always needs a restart to take effect.
     */
    public boolean checkIfNeedKill(PatchResult result) {
        return result != null && result.isSuccess;
    }
}
