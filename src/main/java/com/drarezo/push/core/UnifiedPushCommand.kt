package com.drarezo.push.core

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The result of a push command: type is the command (2021 register, 2022 unregister, 2023/2024
 * topics, 2025/2026 alias), resultCode 200 or 400.
 */
@Parcelize
data class UnifiedPushCommand(
    val type: Int,
    val resultCode: Int,
    val token: String?,
    val error: String?,
    val msg: String?
) : Parcelable
