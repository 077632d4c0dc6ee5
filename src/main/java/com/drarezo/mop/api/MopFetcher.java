/*
 * Looks up an employee id, and a device id from an application context; either lookup may return
 * null.
 */
package com.drarezo.mop.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface MopFetcher {
    String UNKNOWN_EMP_ID = "";
    @Nullable
    String fetchEmpId();

    @Nullable
    String fetchDeviceId(@NonNull Context applicationContext);
}
