/*
 * Shows one group assistant and lets the user add it, remove it, switch whether its messages show,
 * and reset or copy its webhook address. onCreate reads the launch extras, then a group-member
 * observer supplies the current user's role. Its first callback starts the detail fetch, whose
 * success fills the views through viewCreate and reruns initView so visibility reflects the loaded
 * detail. Add, remove and update requests all go through actionAssistant, which posts EventBus
 * events and, for add and remove, closes the screen. Requests run on the io scheduler, are bound
 * to the lifecycle and report results on the main thread.
 */
package com.drarezo.session.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer

import com.goertek.im.R
import com.google.gson.Gson
import com.drarezo.base.BaseApplication
import com.drarezo.im.api.model.Member
import com.drarezo.im.model.GroupMemberLiveData
import com.drarezo.log.MLog
import com.drarezo.mrm.api.MrmSdk
import com.drarezo.mrm.api.model.GroupAssistantDetailInfo
import com.drarezo.mrm.api.model.ResetAssistantHookRequestBody
import com.drarezo.mrm.api.model.SaveAssistantRequestBody
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.events.GroupAssistantFinishEvent
import com.drarezo.session.events.GroupAssistantRefreshEvent
import com.drarezo.util.ResUtils
import com.drarezo.util.RotateUtil
import com.drarezo.util.ToastUtils
import com.branoro.activity.McBaseActivity
import com.branoro.commonui.fragment.McDialogFragment
import com.branoro.commonui.type.From
import com.branoro.commonui.type.UserAgentType
import com.branoro.commonui.util.WebHelper
import com.branoro.connect.databinding.ActivityGroupAssistantDetailBinding
import com.branoro.connect.databinding.GroupAssistantDefaultLayoutBinding
import com.branoro.glide.GlideUtil


import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

/**
 * The activity is its own Observer<Member>, so the member observation registered in initExtra
 * calls onChanged here.
 */
class GroupAssistantDetailActivity : McBaseActivity(), Observer<Member> {

    /**
     * Lets only the first member callback load the detail; later role changes just update
     * isOwnerOrManager.
     */
    private var isFirstVisibility = true
    private lateinit var binding: ActivityGroupAssistantDetailBinding
    private lateinit var defaultBinding: GroupAssistantDefaultLayoutBinding
    var assistantId: String? = null
    var groupId: String? = null
    private var from: String? = null
    /**
     * Declared nullable, but initExtra and onChanged only assign non-null values, and the click
     * handlers read it with !!.
     */
    var isOwnerOrManager: Boolean? = false

    /**
     * Expand state of the webhook section; it is held only in memory and starts collapsed on each
     * creation.
     */
    private var isShowWebHook = false

    /**
     * Null until the first successful getData, so the first initView call always hides the
     * developer section.
     */
    private var assistantDetail: GroupAssistantDetailInfo? = null

    override fun getActionBarTitle(): Int {
        // A missing or empty name extra selects the add-assistant title; any non-empty name
        // selects the assistant title.
        return if (TextUtils.isEmpty(intent.getStringExtra(EXTRA_NAME))) R.string.p_session_group_setting_add_assistant else R.string.p_session_group_setting_assistant
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGroupAssistantDetailBinding.inflate(layoutInflater)
        // Binds the layout already inflated inside the main binding, so it must follow the inflate
        // call above.
        defaultBinding = GroupAssistantDefaultLayoutBinding.bind(binding.assistantDefault.root)
        setContentView(binding.root)
        // initExtra must run before initView, which branches on from and isOwnerOrManager.
        initExtra()
        initView()
        binding.refreshLayout.setColorSchemeColors(ResUtils.getAttrColor(this, R.attr.colorPrimary))
        // Pull to refresh reloads without the loading dialog, since the refresh spinner already
        // shows progress.
        binding.refreshLayout.setOnRefreshListener { getData(false) }
    }


    /**
     * The loading dialog is shown on subscribe only when asked, but both result paths call
     * hideTipsDialog either way.
     */
    private fun getData(isShowLoading: Boolean) {
        MrmSdk.getLazyInstance().getRestClient(this).getAssistantDetail(groupId, assistantId, "YOUR_APP_KEY")
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { if (isShowLoading) showLoading() }
                .compose(bindToLifecycle())
                .doOnError { reportException(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    hideTipsDialog()
                    // A response with isSuccess false gets the same error view as a transport
                    // failure, and assistantDetail keeps its earlier value.
                    if (data.isSuccess) {
                        assistantDetail = data.data
                        viewCreate(data.data)
                    } else {
                        errorView()
                    }
                }, { throwable ->
                    hideTipsDialog()
                    MLog.e(throwable.message)
                    errorView()
                })
    }

    private fun initExtra() {
        groupId = intent.getStringExtra(EXTRA_GROUP_ID)
        from = intent.getStringExtra(EXTRA_FROM)
        assistantId = intent.getStringExtra(EXTRA_ID)
        // Defaults to false when the extra is absent; onChanged later overwrites it with the role
        // from the member data.
        isOwnerOrManager = intent.getBooleanExtra(EXTRA_MANAGER, false)
        // Member changes update the permission and trigger the first load
        groupId?.let { GroupMemberLiveData(this, it, MucSdk.uid(), "YOUR_APP_KEY") }
                ?.observe(this, this)
    }

    private fun initView() {
        binding.resetLink.setOnClickListener {
            val title = getString(R.string.p_session_group_assistant_reset_dialog_title)
            val message = getString(R.string.p_session_group_assistant_reset_dialog_content)
            val cancel = getString(R.string.p_session_group_assistant_reset_link)
            // The third argument fills the dialog's confirm button, so here the confirm button
            // reads as the reset-link label.
            showInputDialog(title, cancel, message, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Uses the activity's own ids, read when the user confirms.
                    resetHook(groupId, assistantId)
                }

            })
        }
        binding.copyLink.setOnClickListener {
            val cmb = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies whatever is shown now: the address set by viewCreate, or the newer one set by
            // resetHook.
            val clip = ClipData.newPlainText(null, binding.webHookAddressTv.text)
            cmb.setPrimaryClip(clip)
            ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_hook_link_copied))
        }
        binding.removeAssistant.setOnClickListener {
            val title = getString(R.string.p_session_group_assistant_action_remove)
            val message = getString(R.string.p_session_group_assistant_is_remove)
            val cancel = getString(R.string.confirm)
            showInputDialog(title, cancel, message, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The role is checked when the user confirms, so it reflects the latest
                    // onChanged value.
                    if (isOwnerOrManager!!) {
                        actionAssistant(0, "DEL")
                    } else {
                        ToastUtils.showShort(this@GroupAssistantDetailActivity, resources.getString(R.string.p_session_group_assistant_no_access))
                    }
                }
            })
        }
        binding.addAssistantDetail.setOnClickListener {
            if (isOwnerOrManager!!) {
                // Status 0 matches the checked state of messageShowOption in viewCreate.
                actionAssistant(0, "ADD")
            } else {
                ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_no_access))
            }
        }
        // Any from value other than ACTION_ADD takes the show branch; the launcher below always
        // passes ACTION_SHOW.
        if (TextUtils.equals(ACTION_ADD, from)) {
            binding.addAssistantDetail.visibility = View.VISIBLE
            binding.assistantDeveloper.visibility = View.GONE
            binding.removeAssistant.visibility = View.GONE
            binding.assistantShowOption.visibility = View.GONE
            binding.messageShowOption.visibility = View.GONE
        } else {
            binding.addAssistantDetail.visibility = View.GONE
            // Owners and managers get the remove button and, when the detail has isShowWebhook
            // equal to 1, the developer section; other members get the show option instead.
            if (isOwnerOrManager == true) {
                if (assistantDetail != null && assistantDetail?.isShowWebhook == 1) {
                    binding.assistantDeveloper.visibility = View.VISIBLE
                } else {
                    binding.assistantDeveloper.visibility = View.GONE
                }
                binding.assistantShowOption.visibility = View.GONE
                binding.removeAssistant.visibility = View.VISIBLE
            } else {
                binding.assistantDeveloper.visibility = View.GONE
                binding.assistantShowOption.visibility = View.VISIBLE
                binding.removeAssistant.visibility = View.GONE
            }
        }
        // The arrow sits at 0 when expanded and 180 when collapsed; initView runs again after each
        // load, so this keeps the arrow in step with isShowWebHook.
        binding.assistantDeveloperArrow.rotation = if (isShowWebHook) 0F else 180F
        binding.assistantDeveloper.setOnClickListener {
            // Example: collapsed (arrow at 180), a tap sets isShowWebHook true, shows
            // assistantManager and rotates the arrow from 180 to 0.
            isShowWebHook = !isShowWebHook
            binding.assistantManager.visibility = if (isShowWebHook) View.VISIBLE else View.GONE
            if (isShowWebHook) {
                RotateUtil.rotate(binding.assistantDeveloperArrow, 180f, 0f, 200)
            } else {
                RotateUtil.rotate(binding.assistantDeveloperArrow, 0f, 180f, 200)
            }
        }
        binding.webHookNoticePushDetail.setOnClickListener {
            // Null until the detail has loaded; it is passed to WebHelper unchanged.
            val url = assistantDetail?.pushMsgInstruction
            WebHelper.intent(BaseApplication.getInstance())
                    .url(url)
                    .from(From.WEB)
                    .userAgent(UserAgentType.LINK)
                    .start()
        }
    }

    /**
     * Posts the ids as JSON to resetKey; on success the response data becomes the displayed
     * webhook address.
     */
    internal fun resetHook(groupId: String?, assistantId: String?) {
        val resetAssistantHookRequestBody = ResetAssistantHookRequestBody("YOUR_APP_KEY", groupId, assistantId)
        val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Gson().toJson(resetAssistantHookRequestBody))
        MrmSdk.getLazyInstance().getRestClient(this).resetKey(requestBody)
                .subscribeOn(Schedulers.io())
                .doOnError { reportException(it) }
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    if (data.isSuccess) {
                        ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_reset_link_success))
                        // Only the text view changes, not assistantDetail; the next successful
                        // getData sets the text again from fresh data.
                        binding.webHookAddressTv.setText(data.data)
                    } else {
                        ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_reset_link_failed))
                    }
                }, { throwable ->
                    ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_reset_link_failed))
                    MLog.e(throwable.message)
                })
    }

    /**
     * The cancel button dismisses the wrapping McDialogFragment; the confirm button runs the
     * listener first and then dismisses the AlertDialog.
     */
    internal fun showInputDialog(title: String, cancel: String, message: String, listener: View.OnClickListener) {
        val view = LayoutInflater.from(activity).inflate(R.layout.group_assistant_remove_dialog, null)

        val cancelView = view.findViewById<TextView>(R.id.dialog_cancel)
        val titleView = view.findViewById<TextView>(R.id.assistant_dialog_title)
        val confirmView = view.findViewById<TextView>(R.id.dialog_confirm)
        val contentView = view.findViewById<TextView>(R.id.dialog_content)

        contentView.text = message
        titleView.text = title
        confirmView.text = cancel

        // The dialog is built here but shown through McDialogFragment.show below.
        val dialog = AlertDialog.Builder(activity, R.style.InputDialog).setView(view).create()

        val fragment = McDialogFragment.newInstance(dialog)

        cancelView.setOnClickListener {
            fragment.dismiss()
        }

        confirmView.setOnClickListener {
            // The listener runs before dismissal, so any request it starts is already underway
            // when the dialog closes.
            listener.onClick(it)
            dialog.dismiss()
        }
        fragment.show(activity.supportFragmentManager)
    }

    /**
     * Sends one RelList entry for this assistant with the given status and type; only "ADD", "DEL"
     * and "UPDATE" get a UI reaction. "UPDATE" only posts a refresh event and keeps the screen
     * open, and any transport failure only shows a network error toast.
     */
    internal fun actionAssistant(groupStatus: Int, type: String) {
        val assistant = SaveAssistantRequestBody.RelList(assistantId, groupStatus, type)
        val saveAssistantRequestBody = SaveAssistantRequestBody(listOf<SaveAssistantRequestBody.RelList>(assistant), "YOUR_APP_KEY", groupId)
        val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Gson().toJson(saveAssistantRequestBody))
        MrmSdk.getLazyInstance().getRestClient(this).saveAssistant(requestBody)
                .subscribeOn(Schedulers.io())
                .doOnError { reportException(it) }
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    when (type) {
                        "ADD" -> {
                            // Adding posts GroupAssistantFinishEvent on success and
                            // GroupAssistantRefreshEvent on failure.
                            if (data.isSuccess) {
                                ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_added_success))
                                EventBus.getDefault().post(GroupAssistantFinishEvent())
                            } else {
                                ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_added_failed))
                                EventBus.getDefault().post(GroupAssistantRefreshEvent())
                            }
                            // The screen closes after an add whatever the result.
                            finish()
                        }
                        "DEL" -> {
                            // Removing posts the opposite pair: GroupAssistantRefreshEvent on
                            // success and GroupAssistantFinishEvent on failure, then closes the
                            // screen either way.
                            if (data.isSuccess) {
                                ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_removed_success))
                                EventBus.getDefault().post(GroupAssistantRefreshEvent())
                            } else {
                                ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_removed_failed))
                                EventBus.getDefault().post(GroupAssistantFinishEvent())
                            }
                            finish()
                        }
                        "UPDATE" -> EventBus.getDefault().post(GroupAssistantRefreshEvent())
                        else -> {
                        }
                    }
                }, { ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_network_error)) })

    }

    private fun viewCreate(data: GroupAssistantDetailInfo) {
        // Stops the pull-to-refresh spinner that getData(false) may have started.
        binding.refreshLayout.isRefreshing = false
        binding.assistantDefault.root.visibility = View.GONE
        binding.assistantDetailInfo.visibility = View.VISIBLE
        GlideUtil.loadRobotImgUrl(binding.assistantImg, data.icon, true)
        binding.assistantTitleTv.text = data.name
        binding.assistantContentTv.text = data.description
        binding.assistantInstructionsTv.text = data.instructions
        binding.webHookAddressTv.text = data.webhook
        // groupStatus 0 means checked; on the first load no listener is attached yet, so this
        // initial setChecked sends no request.
        binding.messageShowOption.setChecked(data.groupStatus == 0)
        // Checked sends status 0 and unchecked sends 1, as an "UPDATE" that keeps the screen open.
        binding.messageShowOption.setOnCheckedChangeListener { _, isChecked ->
            actionAssistant(if (isChecked) 0 else 1, "UPDATE")
        }
        // Reruns initView so visibility uses the loaded isShowWebhook and the latest role; it also
        // registers the click listeners again, replacing the earlier ones.
        initView()
    }

    /**
     * The add button is hidden here even when launched with ACTION_ADD, so an add cannot be sent
     * without loaded detail.
     */
    private fun errorView() {
        binding.refreshLayout.isRefreshing = false
        binding.assistantDefault.root.visibility = View.VISIBLE
        binding.assistantDetailInfo.visibility = View.GONE
        binding.addAssistantDetail.visibility = View.GONE
        defaultBinding.groupAssistantTips.text = resources.getString(R.string.p_session_group_network_error)
    }

    override fun onChanged(member: Member) {
        // Either role grants the add, remove and developer-section rights checked in initView and
        // the click handlers.
        isOwnerOrManager = member.isOwner() || member.isManager()
        if (isFirstVisibility) {
            isFirstVisibility = false
            getData(true)
        }
    }

    companion object {

        /**
         * Intent extra keys shared by initExtra, getActionBarTitle and the launcher below.
         */
        const val EXTRA_GROUP_ID = "groupId"
        const val EXTRA_NAME = "assistantName"
        const val EXTRA_ID = "id"
        const val EXTRA_FROM = "from"
        const val ACTION_SHOW = "show"
        const val ACTION_ADD = "add"
        const val EXTRA_MANAGER = "isOwnerOrManager"

        /**
         * Always launches in show mode; the name extra only decides the action bar title.
         */
        fun startGroupAssistantDetailActivity(context: Context, id: String?, groupId: String?, name: String?, isOwnerOrManager: Boolean?) {
            val intent = Intent(context, GroupAssistantDetailActivity::class.java)
            intent.putExtra(EXTRA_ID, id)
            intent.putExtra(EXTRA_GROUP_ID, groupId)
            intent.putExtra(EXTRA_FROM, ACTION_SHOW)
            intent.putExtra(EXTRA_NAME, name)
            intent.putExtra(EXTRA_MANAGER, isOwnerOrManager)
            context.startActivity(intent)
        }
    }

}
