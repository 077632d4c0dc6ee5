package dialog

import android.app.Activity

import com.drarezo.camerax.utils.dialog.TipsDialogType

/**
 * The loading tip of a camera screen: one dialog at a time, shown over the given activity.
 */
class TipsDialog(private val activity: Activity) {
    private var dialog: com.drarezo.camerax.utils.dialog.TipsDialog? = null

    fun showTips(tipWord: CharSequence?, cancelable: Boolean) {
        dismissTips()
        if (activity.isFinishing) return
        dialog = com.drarezo.camerax.utils.dialog.TipsDialog.Builder(activity)
            .setIconType(TipsDialogType.LOADING)
            .setTipWord(tipWord)
            .setCancelable2(cancelable)
            .build()
            .also { it.show() }
    }

    fun dismissTips() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }

    fun release() {
        dismissTips()
    }
}
