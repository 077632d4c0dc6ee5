/*
 * Shows a switch for the mute-alerts setting and closes itself once the PC goes offline. The
 * switch is checked when ConfigStore.isMuteAlerts is false, so "checked" means alerts are on. Each
 * toggle writes the inverted value back through a coroutine on the main dispatcher. onCreate
 * registers the activity as an OnlineStatusListener bound to its lifecycle, so pcChange is
 * delivered only while the activity is alive.
 */
package com.drarezo.session.activity

import android.os.Bundle
import com.goertek.im.R
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.OnlineStatusListener
import app.im.core.ConfigStore
import com.drarezo.util.AppUtils
import com.branoro.activity.McBaseActivity
import com.branoro.connect.databinding.PSessionActivityMuteAlertsBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MuteAlertsActivity : McBaseActivity(), OnlineStatusListener {

    private lateinit var binding: PSessionActivityMuteAlertsBinding
    override fun finish() {
        super.finish()
        // Replaces the default close animation with a fade-out and no enter animation for the
        // screen underneath.
        overridePendingTransition(0, android.R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PSessionActivityMuteAlertsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        MIMClient.listener(this).lifecycle(lifecycle).register()
        // The stored flag is inverted, so a stored true shows the switch unchecked.
        binding.optionMuteAlerts.setChecked(ConfigStore.get().isMuteAlerts.not())
        binding.optionMuteAlerts.setOnCheckedChangeListener { _, isChecked ->
            CoroutineScope(Dispatchers.Main).launch {
                ConfigStore.get().setMuteAlerts(!isChecked)
            }
        }
        binding.pcLogin.text = getString(R.string.p_session_pc_is_online,AppUtils.getAppName(this))
    }


    /**
     * A true value is ignored. Only a report that the PC is offline closes this screen, because
     * the screen is about the PC being online.
     */
    override fun pcChange(online: Boolean) {
        if (!online) finish()
    }


    override fun isSupportSwipeBack(): Boolean {
        return false
    }
}
