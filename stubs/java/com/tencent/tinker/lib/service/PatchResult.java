// Stands in for Tinker's PatchResult.
package com.tencent.tinker.lib.service;

import java.io.Serializable;

/**
 * The outcome of one patch attempt.
 */
public class PatchResult implements Serializable {

    public boolean isSuccess;
    public String rawPatchFilePath;
    public Throwable e;

    @Override
    public String toString() {
        return "PatchResult{isSuccess=" + isSuccess + ", rawPatchFilePath=" + rawPatchFilePath + ", e=" + e + "}";
    }
}
