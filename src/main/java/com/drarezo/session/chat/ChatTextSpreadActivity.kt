/*
 * Shows one chat message's text on its own full screen. It is opened through the companion
 * launcher with a zoom and fade transition and closed by a tap anywhere on the layout. The
 * launcher puts the text, the session id and the host activity's name extra into the intent, and
 * onCreate reads them back. When a background watermark is enabled and a login is possible,
 * onCreate overlays a watermark built from the formatted display name.
 */
package com.drarezo.session.chat

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.goertek.im.R
import com.drarezo.base.StatusBarUtil
import com.drarezo.muc.api.MucSdk
import com.branoro.activity.McBaseActivity
import com.branoro.bean.UserAppAccess
import com.branoro.connect.databinding.ActivityChatTextSpreadBinding
import com.branoro.widget.watermark.WaterContainer
import chat.util.DisplayNames

class ChatTextSpreadActivity : McBaseActivity() {
    private lateinit var binding: ActivityChatTextSpreadBinding

    /**
     * Applies the closing animation pair after super.finish, so the tap handler's exit runs the
     * zoom-out transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_zoom_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatTextSpreadBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.chatText.text = intent.getStringExtra(EXTRA_TEXT)
        val sid = intent.getStringExtra(EXTRA_SID)
        val sname = intent.getStringExtra(EXTRA_NAME)

        binding.chatTextLayout.setOnClickListener { finish() }

        if (UserAppAccess.hasBGWaterMark()) { // 设置水印
            if (MucSdk.canLogin()) {
                // A missing sid is passed on as an empty string, and an empty formatted name skips
                // the watermark.
                val wxName: String = DisplayNames.formatName(context, sid ?: "", MucSdk.uid(), MucSdk.curUserInfo().name, sname)
                if (!TextUtils.isEmpty(wxName)) {
                    WaterContainer.wrap(binding.chatTextLayout, WaterContainer.getDefaultDrawable(this, wxName))
                }
            }
        }
    }

    /**
     * Ignores the requested color and makes the status bar transparent instead.
     */
    override fun setStatusBarColor(color: Int) {
        StatusBarUtil.setTransparent(this)
    }

    override fun hasActionbar(): Boolean {
        return false
    }

    override fun isSupportSwipeBack(): Boolean {
        return false
    }

    companion object {
        private const val EXTRA_TEXT = "chatText"
        private const val EXTRA_SID = "sid"
        private const val EXTRA_NAME = "name"

        @JvmStatic
        fun chatTextSpread(fragment: Fragment, sid: String, chatText: String) {
            // Does nothing when the fragment is not attached, because requireActivity would throw
            // for a detached fragment.
            if (fragment.isAdded) {
                val intent = Intent(fragment.context, ChatTextSpreadActivity::class.java)
                intent.putExtra(EXTRA_TEXT, chatText)
                intent.putExtra(EXTRA_SID, sid)
                // Copies the host activity's own name extra under the same key, so it stays null
                // if the host was started without one.
                intent.putExtra(EXTRA_NAME, fragment.requireActivity().intent.getStringExtra(EXTRA_NAME))
                fragment.startActivity(intent)
                fragment.requireActivity().overridePendingTransition(R.anim.activity_zoom_enter, R.anim.activity_fade_out)
            }
        }

    }
}
