/*
 * Builds full-width, non-cancelable tip dialogs around the tips_dialog_layout shell. Builder fills
 * the shell's contentWrap container with an optional loading spinner or status icon plus optional
 * text, chosen by TipsDialogType. refreshContent rebuilds that container on an already built
 * dialog from the builder's current settings. CustomBuilder instead inflates a caller-supplied
 * layout into the same container.
 */
package com.drarezo.camerax.utils.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.drarezo.camerax.R
import com.drarezo.camerax.utils.CameraUtils
import com.qmuiteam.qmui.widget.QMUILoadingView

class TipsDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.MxCameraTipsDialog
) : Dialog(context, themeResId) {

    /**
     * Runs on first show, after a builder's build, so these calls replace any cancelable value the
     * Builder applied.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDialogWidth()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    private fun initDialogWidth() {
        // Writing the attributes back is what applies the width change to the window.
        window?.attributes?.run {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            window?.attributes = this
        }
    }

    /**
     * Setters only record state; no views are touched until build or refreshContent.
     */
    class Builder(private val context: Context) {
        private var cancelable = false
        private var iconType = TipsDialogType.NOTHING
        private var tipWord: CharSequence? = null

        fun setIconType(iconType: TipsDialogType): Builder {
            this.iconType = iconType
            return this
        }

        fun setTipWord(tipWord: CharSequence?): Builder {
            this.tipWord = tipWord
            return this
        }

        fun setCancelable2(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun build(): TipsDialog {
            // Each build creates a new dialog, so one builder can produce several.
            val tipDialog = TipsDialog(context)
            @SuppressLint("InflateParams") val contentView: View = LayoutInflater.from(context)
                .inflate(R.layout.tips_dialog_layout, null)
            tipDialog.setContentView(contentView)
            tipDialog.setCancelable(cancelable)
            // The layout must contain contentWrap; its existing children are cleared so only the
            // generated views remain.
            val contentWrap = tipDialog.findViewById<ViewGroup>(R.id.contentWrap)!!
            contentWrap.removeAllViews()
            this.populateContent(contentWrap)
            return tipDialog
        }

        fun populateContent(contentWrap: ViewGroup) {
            // LOADING adds a 32dp white spinner, the three status types add a matching icon, and
            // NOTHING adds no icon.
            if (iconType == TipsDialogType.LOADING) {
                val progressbar = QMUILoadingView(contentWrap.context)
                // Platform ids let callers find the spinner, icon and text later with
                // findViewById.
                progressbar.id = android.R.id.progress
                progressbar.setColor(Color.WHITE)
                progressbar.setSize(CameraUtils.dpToPx(progressbar.context, ICON_WIDTH_DP))
                progressbar.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                contentWrap.addView(progressbar)
            } else if (iconType == TipsDialogType.SUCCESS || iconType == TipsDialogType.FAIL
                || iconType == TipsDialogType.INFO
            ) {
                val iconIV = ImageView(contentWrap.context)
                iconIV.id = android.R.id.icon
                iconIV.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                iconIV.setImageDrawable(
                    ContextCompat.getDrawable(
                        contentWrap.context,
                        when (iconType) {
                            TipsDialogType.SUCCESS -> R.mipmap.mc_ui_ic_notify_done
                            TipsDialogType.FAIL -> R.mipmap.mc_ui_ic_notify_error
                            else -> R.mipmap.mc_ui_ic_notify_info
                        }
                    )
                )
                contentWrap.addView(iconIV)
            }
            // Text is added only when non-empty, and gets the top margin only when an icon or
            // spinner sits above it.
            if (tipWord != null && tipWord!!.isNotEmpty()) {
                val tipTV = TextView(contentWrap.context)
                val tipParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                if (iconType != TipsDialogType.NOTHING) {
                    tipParams.topMargin = CameraUtils.dpToPx(contentWrap.context, TEXT_MARGIN_TOP_DP)
                }
                tipTV.layoutParams = tipParams
                tipTV.id = R.id.dialog_tip
                tipTV.ellipsize = TextUtils.TruncateAt.END
                tipTV.gravity = Gravity.CENTER
                // Long tips are cut to two lines ending in an ellipsis.
                tipTV.maxLines = 2
                tipTV.setTextColor(
                    ContextCompat.getColor(
                        contentWrap.context,
                        android.R.color.white
                    )
                )
                // Size is in sp, so it follows the user's font scale.
                tipTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP)
                tipTV.text = tipWord
                contentWrap.addView(tipTV)
            }
        }

        /**
         * Lets a shown dialog switch content, e.g. from LOADING to SUCCESS, after setIconType and
         * setTipWord are called on this same builder.
         */
        fun refreshContent(dialog: Dialog) {
            val contentWrap = dialog.findViewById<ViewGroup>(R.id.contentWrap)!!
            contentWrap.removeAllViews()
            populateContent(contentWrap)
        }

        companion object {
            /**
             * Sizes in dp and sp, converted per device when used.
             */
            const val ICON_WIDTH_DP = 32f
            const val TEXT_MARGIN_TOP_DP = 12f
            const val TEXT_SIZE_SP = 14f
        }
    }

    /**
     * Unlike Builder, leaves cancelable to the onCreate defaults and adds the custom layout
     * without clearing contentWrap first.
     */
    class CustomBuilder(private val context: Context) {
        @LayoutRes
        private var layoutId = 0
        fun setLayoutId(@LayoutRes layoutId: Int): CustomBuilder {
            this.layoutId = layoutId
            return this
        }

        fun build(): TipsDialog {
            val tipDialog = TipsDialog(context)
            @SuppressLint("InflateParams") val contentView = LayoutInflater.from(context)
                .inflate(R.layout.tips_dialog_layout, null)
            tipDialog.setContentView(contentView)
            val contentWrap = contentView.findViewById<ViewGroup>(R.id.contentWrap)
            // attachToRoot true adds the inflated views to contentWrap, so they take its layout
            // params.
            LayoutInflater.from(context).inflate(layoutId, contentWrap, true)
            return tipDialog
        }
    }
}
