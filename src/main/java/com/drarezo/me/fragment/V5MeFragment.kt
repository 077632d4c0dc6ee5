/*
 * Backs a profile ("me") screen. After the view is created, it fills the name, gender icon, avatar
 * and signature from the current user, wires the row click handlers, and starts an update check
 * that marks the settings row. The signature arrives by two routes: a background
 * organization-client request, and the result V5MeActivity returns under request code 101. The
 * favorites row's visibility follows MIMClient.disable() and is checked again on each
 * ImAccessEvent delivered on the main thread. The binding is set in onCreateView, and every use is
 * null-safe, so calls made without a view do nothing.
 */
package com.drarezo.me.fragment

import app.bundle.BundleHandler
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.goertek.im.R
import com.drarezo.base.BaseFragment
import com.drarezo.base.StatusBarUtil
import com.drarezo.favorites.FavoritesActivity
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.events.ImAccessEvent
import com.drarezo.main.AppCheckUpdateCallback
import com.drarezo.main.AppUpdateTask
import com.drarezo.me.activity.MyQrCodeActivity
import com.drarezo.me.activity.SettingActivity
import com.drarezo.me.activity.V5MeActivity
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.model.UserInfo
import com.drarezo.util.McPreferences
import com.drarezo.util.setSafeOnClickListener
import com.branoro.commonui.type.From
import com.branoro.commonui.util.WebHelper
import com.branoro.connect.databinding.FragmentMeBinding
import com.branoro.core.impl.Organization
import com.branoro.glide.GlideUtil
import com.branoro.utils.OrgUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class V5MeFragment : BaseFragment() {

    var binding: FragmentMeBinding? = null


    /**
     * Skipped entirely when the fragment has no context. A true result sets the settings subtitle,
     * and a false result clears it by passing null.
     */
    private fun checkForUpgrade() {
        context?.let { AppUpdateTask.checkUpdate(it,false,true,object :AppCheckUpdateCallback{
            override fun onSuccess(hasNewVer: Boolean) {
                if (hasNewVer){
                    binding?.optionSetting?.setSubtitle("NEW")
                }else {
                    binding?.optionSetting?.setSubtitle(null)
                }
            }

        }) }
    }

    private fun refreshEmpExtInfo() {
        // The fetch runs on the io scheduler and is observed on the main thread. bindToLifecycle
        // from the base class ties the subscription to the fragment's lifecycle. A null payload or
        // null sign hides the label through refreshStateUI.
        Organization.getInstance(context)
                .orgClient
                .getPersonalExtInfoObservable(MucSdk.appKey(), MucSdk.uid())
                .map { it.data }
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ extendInfo ->
                    refreshStateUI(extendInfo?.sign)
                }, {
                   // On failure the label shows placeholder text, but its visibility is left as it
                   // was.
                   binding?.tvState?.setText(R.string.p_me_my_no_state)
                })
    }

    private fun refreshFavLayout() {
        binding?.optionFav?.visibility = if (MIMClient.disable()) View.GONE else View.VISIBLE
    }

    private fun refreshStateUI(signature: String?) {
        // Null or empty hides the label and leaves its old text in place, so the text sent to
        // V5MeActivity may be stale.
        if (!TextUtils.isEmpty(signature)) {
            binding?.tvState?.text = signature
            binding?.tvState?.visibility = View.VISIBLE
        } else {
            binding?.tvState?.visibility = View.GONE
        }
    }

    @SuppressLint("UsingALog")
    private fun refreshUser(user: UserInfo) {
        binding?.tvName?.text = OrgUtils.getShowName(user.name, user.nameEn)
        if (user.isMale) {
            binding?.ivSex?.visibility = View.VISIBLE
            binding?.ivSex?.setImageResource(R.drawable.p_me_male)
        } else if (user.isSecrecy) {
            binding?.ivSex?.visibility = View.GONE
        } else {
            binding?.ivSex?.visibility = View.VISIBLE
            binding?.ivSex?.setImageResource(R.drawable.p_me_female)
        }
        // The cached avatar request is cleared only when the stored URL differs from the user's
        // current headPhoto. For example, stored null and "x" stores "x" and clears the request,
        // while both null match under TextUtils.equals and change nothing.
        val oldUrl: String? = McPreferences.getDefault().getString("user_head_image_url", null)
        if (!TextUtils.equals(oldUrl, user.headPhoto)) {
            McPreferences.getDefault().putString("user_head_image_url", user.headPhoto)
            GlideUtil.clearRequest(requireContext(),user.uid, MucSdk.appKey())
        }
        // The avatar is requested again on every refresh, whether or not the URL changed.
        binding?.avatar?.let { GlideUtil.createContactHead(it,MucSdk.uid(), MucSdk.appKey()) }
        refreshEmpExtInfo()
    }

    open fun afterOnViewCreated() {
        // Any exception from the SDK calls is swallowed, so the click handlers below are still
        // attached.
        runCatching {
            if (MucSdk.canLogin()) {
                val user = MucSdk.curUserInfo()
                if (user != null) {
                    refreshUser(user)
                }
            }
        }
        binding?.optionInfo?.setSafeOnClickListener {

            val bundle = Bundle()
            // Each tracked row sends a "page_view" bundle with module and page-name keys before
            // navigating.
            bundle.putString("module", "我的频道")
            bundle.putString("page_name", "我的信息")
            BundleHandler.handleBundle("page_view", bundle)

            val intent = Intent(activity, V5MeActivity::class.java)
            // The label's current text is passed as "state", and the edited value comes back
            // through onActivityResult under the same request code.
            intent.putExtra("state", binding?.tvState?.text)
            startActivityForResult(intent, 101)
        }
        binding?.optionFav?.setSafeOnClickListener {
            val bundle = Bundle()
            bundle.putString("module", "我的频道")
            bundle.putString("page_name", "我的收藏")
            BundleHandler.handleBundle("page_view", bundle)

            startActivity(Intent(context, FavoritesActivity::class.java))
        }
        binding?.optionFeedback?.setSafeOnClickListener { enterFeedback() }
        binding?.optionSetting?.setSafeOnClickListener {
            val bundle = Bundle()
            bundle.putString("module", "我的频道")
            bundle.putString("page_name", "设置")
            BundleHandler.handleBundle("page_view", bundle)
            startActivity(Intent(context, SettingActivity::class.java))
        }
        binding?.btnQrcode?.setSafeOnClickListener {
            val intent = Intent(context, MyQrCodeActivity::class.java)
            intent.putExtra("uid", MucSdk.uid())
            intent.putExtra("appkey", MucSdk.appKey())
            startActivity(intent)
        }
        binding?.btnNavigation?.setSafeOnClickListener { requireActivity().onBackPressed() }
        // The top padding equals the status bar height, so the toolbar content sits below the
        // status bar.
        binding?.toolbarLayout?.setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0)
        checkForUpgrade()
        refreshFavLayout()
    }

    open fun enterFeedback() {
        // The feedback URL comes from preferences. When the key is absent, tapping the row does
        // nothing.
        val url: String? = McPreferences.getDefault().getString("sys_show_pc_feedback", null)
        if (url != null) {
            WebHelper.intent(requireContext())
                    .url(url)
                    .from(From.WEB)
                    .start()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only OK results for request 101 are handled. A missing "state" extra yields null, which
        // hides the label.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            refreshStateUI(data?.getStringExtra("state"))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMeBinding.inflate(inflater, container, false)
        // A clickable root consumes touches so they don't reach views stacked beneath this
        // fragment.
        binding?.root?.isClickable = true
        return binding?.root
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ImAccessEvent?) {
        runCatching {
            refreshFavLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclasses can override afterOnViewCreated to change the setup while keeping the super
        // call here.
        afterOnViewCreated()
    }
}
