package com.drarezo.muc.api.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The device a user's account is bound to.
 */
@Parcelize
class DeviceInfo(
    var deviceId: String? = null,
    var deviceName: String? = null
) : Parcelable
