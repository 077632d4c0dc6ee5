/*
 * Stand-in for the HMS Scan Kit's OnResultCallback (served by no registry that this build
 * reaches): told the codes that the camera view found.
 */
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] results);
}
