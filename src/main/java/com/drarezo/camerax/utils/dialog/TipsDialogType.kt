/*
 * Selects which icon, if any, TipsDialog.Builder shows above the tip.
 */
package com.drarezo.camerax.utils.dialog

enum class TipsDialogType {
    NOTHING,
    LOADING,
    SUCCESS,
    FAIL,
    INFO
}
