/*
 * Hosts the file-center web page inside a Cordova-based fragment and supplies it with a JSON
 * settings object. createExtra gathers the locale, supported file types, permission flags and user
 * ids and stores them on PluginBean under "im.group.files". It runs when arguments are parsed, and
 * again when a UserAppAccessEvent arrives while the fragment is resumed, after which the page is
 * reloaded. The options menu opens TransmissionActivity, and each view creation first resets the
 * transmission data.
 */
package com.drarezo.lenovo.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.goertek.im.R
import com.drarezo.MdmHelper
import com.drarezo.lenovo.activity.TransmissionActivity
import com.drarezo.lenovo.utils.TransmissionHelper
import com.drarezo.log.MLog
import com.drarezo.main.event.UserAppAccessEvent
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.LocaleHelper
import com.drarezo.util.MMKVExtension
import com.drarezo.web.CordovaFragment
import com.branoro.ConnectApplication
import com.branoro.bean.UserAppAccess
import com.branoro.map.sdk.bean.PluginBean
import sysconfig.ServerScopeConfig

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

class LenovoFragment : CordovaFragment() {

    /**
     * Extras are built before the base parsing, and url and identifier are assigned after it, so
     * these two values replace whatever the base call set; no extras are built when there is no
     * context.
     */
    override fun parseArguments() {
        context?.let {
            createExtra(it)
        }
        super.parseArguments()
        url = url()
        identifier = ""
    }


    /**
     * Because the subscription is sticky, an event posted before registration is still delivered;
     * extras are rebuilt and the page reloaded only when resumed, and the sticky copy is removed
     * either way so it is not delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: UserAppAccessEvent) {
        MLog.i("UserAppAccessEvent isResumed:${isResumed}")
        if (isResumed) {
            createExtra(requireContext())
            loadUrl()
        }
        EventBus.getDefault().removeStickyEvent(event)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first leaves only this fragment's items in the menu.
        menu.clear()
        inflater.inflate(R.menu.p_lenovo_trans, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_trans) {
            startActivity(Intent(requireActivity(), TransmissionActivity::class.java))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        TransmissionHelper.resetTransmissionData(requireContext())
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    companion object {
        @JvmStatic fun url(): String {
            return BuildConfigHelper.baseHost() + ConnectApplication.getInstance().getString(R.string.file_center_path)
        }

        /**
         * Each call rebuilds the whole object from current settings. The file-type setting is a
         * comma list, so "doc,pdf" becomes ["doc","pdf"]. The download flag is true only when both
         * the user-access check and the MDM check are true, and MX_IM_DISK is sent as 1 or 0
         * rather than a boolean.
         */
        @JvmStatic fun createExtra(context: Context) {
            val locale = LocaleHelper.getLocale(context).toString()
            val json = JSONObject()
            val supportFileType = MMKVExtension.defaultMMKV().getString("support_file_type", "doc,docx,ppt,pptx,xls,xlsx")
            val eomSupportFileType = supportFileType?.split(",")
            json.put("eomSupportFileType", JSONArray(eomSupportFileType))
            json.put("lang", locale)
            json.put("to", "file-center")
            json.put("MX_IM_ONLINE_EDIT", UserAppAccess.hasMxImOnlineEdit())
            json.put("MX_IM_GROUP_SHAREFILE", UserAppAccess.hasMxImShareFile())
            json.put("MX_IM_ALLOW_DWONLOAD_NETDISC_FILE", UserAppAccess.hasMX_IM_ALLOW_DWONLOAD_NETDISC_FILE() && MdmHelper.isDownloadLimited())
            json.put("MX_IM_DISK", if (ServerScopeConfig.isNetdiskTabShown()) 1 else 0)
            json.put("uid", MucSdk.uid())
            json.put("userAccount", ConnectApplication.getInstance().uid)
            MLog.i("createExtra $json")
            PluginBean.getInstance(context).setExtras("im.group.files", json)
        }
    }
}
