/*
 * Shows the assistants that can be added to a group. The group id comes from the launch intent,
 * and the screen observes the current user's membership in that group. The first membership update
 * loads the assistant list through a REST call, and later updates only refresh the
 * owner-or-manager flag. The list is reloaded by pull-to-refresh, by a GroupAssistantRefreshEvent
 * and by confirming the permission dialog, while a GroupAssistantFinishEvent closes the screen.
 * Each result either fills the list or switches to a default panel showing an empty or
 * network-error text.
 */
package com.drarezo.session.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.goertek.im.R
import com.google.gson.Gson
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.model.Member
import com.drarezo.im.model.GroupMemberLiveData
import com.drarezo.mrm.api.MrmSdk
import com.drarezo.mrm.api.model.GetAssistantRequestBody
import com.drarezo.mrm.api.model.GroupAssistantManager
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.adapter.GroupAssistantAddAdapter
import com.drarezo.session.events.GroupAssistantFinishEvent
import com.drarezo.session.events.GroupAssistantRefreshEvent
import com.drarezo.util.ResUtils
import com.branoro.activity.McBaseActivity
import com.branoro.commonui.fragment.McDialogFragment
import com.branoro.connect.databinding.ActivityGroupAssistantAddListBinding
import transformer.ResultTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 群助手添加列表界面
 */
class GroupAssistantManagerActivity : McBaseActivity(), Observer<Member> {

    private lateinit var binding: ActivityGroupAssistantAddListBinding

    /**
     * When the intent has no "groupId", no membership observer is registered, so no initial load
     * happens; a pull-to-refresh or refresh event still sends a request with a null group id.
     */
    private var groupId: String? = null
    // data is only loaded on the first member update
    private var isFirstVisibility: Boolean = true
    /**
     * Starts as false, and only a value of true opens the detail screen, so taps made before the
     * first membership update show the permission dialog instead.
     */
    private var isOwnerOrManager: Boolean? = false

    private var groupAssistantAddAdapter: GroupAssistantAddAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGroupAssistantAddListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        groupId = intent.getStringExtra("groupId")
        // The activity is both lifecycle owner and observer, so membership updates reach onChanged
        // only while this screen's lifecycle allows it.
        groupId?.let {
            GroupMemberLiveData(this, it, MucSdk.uid(), "YOUR_APP_KEY").observe(
                this,
                this
            )
        }

        binding.refreshLayout.setColorSchemeColors(
            ResUtils.getAttrColor(
                this,
                R.attr.colorPrimary
            )
        )
        // A pull-to-refresh reloads without the loading dialog, because the refresh spinner is the
        // indicator; both onSuccess and onFailed stop the spinner.
        binding.refreshLayout.setOnRefreshListener {
            getData(false)
        }
    }

    override fun getActionBarTitle(): Int {
        return R.string.p_session_group_setting_add_assistant
    }

    /**
     * The flag is recomputed on every membership update, even after the first load, so a later
     * role change affects the next item tap.
     */
    override fun onChanged(t: Member) {
        isOwnerOrManager = t.isOwner || t.isManager
        if (isFirstVisibility) {
            isFirstVisibility = false
            getData(true)
        }
    }

    /**
     * Events are delivered on the main thread, so finishing the activity and updating the UI from
     * these handlers happen on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GroupAssistantFinishEvent) {
        this.finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GroupAssistantRefreshEvent) {
        fetchAssistantData()
    }

    /**
     * Only the first load, started from onChanged, passes true; onFinal hides the dialog again.
     */
    private fun getData(isShowTips: Boolean) {
        if (isShowTips) {
            this.showLoading()
        }
        fetchAssistantData()
    }

    /**
     * Serializes the app key and group id with Gson into a JSON body. The network call runs on the
     * io scheduler, and ResultTransformer is applied before the result reaches the observer.
     * bindToLifecycle ties the subscription to the activity, and the callbacks run on the main
     * thread.
     */
    private fun fetchAssistantData() {
        val jsonString = Gson().toJson(
            GetAssistantRequestBody("YOUR_APP_KEY", groupId)
        )
        val requestBody = RequestBody.create(
            "application/json; charset=utf-8".toMediaTypeOrNull(),
            jsonString
        )
        MrmSdk.getLazyInstance().getRestClient(context).getUserAssistant(requestBody)
            .subscribeOn(Schedulers.io())
            .compose(ResultTransformer())
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<Result<List<GroupAssistantManager>>>(application) {
                override fun onSuccess(result: Result<List<GroupAssistantManager>>) {
                    binding.refreshLayout.isRefreshing = false
                    // A non-empty list replaces the panel with the list. An empty list shows the
                    // default panel with the "none" text and makes both hint lines and the tip
                    // visible.
                    if (result.data.isNotEmpty()) {
                        initView(result.data)
                    } else {
                        errorView(resources.getString(R.string.p_session_group_assistant_none))
                        binding.assistantDefault.groupAssistantNoneTipsOne.visibility =
                            View.VISIBLE
                        binding.assistantDefault.groupAssistantNoneTipsTwo.visibility =
                            View.VISIBLE
                        binding.assistantDefault.groupAssistantTips.visibility = View.VISIBLE
                    }
                }

                override fun onFailed(e: Throwable?) {
                    binding.refreshLayout.isRefreshing = false
                    // Hides the hints that an earlier empty result made visible; the tip shows the error.
                    binding.assistantDefault.groupAssistantTips.visibility = View.VISIBLE
                    binding.assistantDefault.groupAssistantNoneTipsOne.visibility = View.GONE
                    binding.assistantDefault.groupAssistantNoneTipsTwo.visibility = View.GONE
                    errorView(resources.getString(R.string.p_session_group_network_error))
                }

                override fun onFinal() {
                    hideTipsDialog()
                }

                override fun report(context: Context, throwable: Throwable?) {

                }

            })
    }

    /**
     * A new adapter is created on every successful load, so each refresh replaces the previous
     * adapter and click listener instead of updating them.
     */
    private fun initView(data: List<GroupAssistantManager>) {
        binding.groupAssistantSettingRecycleView.visibility = View.VISIBLE
        binding.assistantDefault.root.visibility = View.GONE
        groupAssistantAddAdapter = GroupAssistantAddAdapter()
        binding.groupAssistantSettingRecycleView.adapter = groupAssistantAddAdapter
        binding.groupAssistantSettingRecycleView.layoutManager = LinearLayoutManager(this)
        groupAssistantAddAdapter?.setData(data)
        groupAssistantAddAdapter?.setOnActionClickListener(object :
            GroupAssistantAddAdapter.OnActionClickListener {
            override fun onViewClick(
                view: View,
                itemHolderAdapter: GroupAssistantAddAdapter.ViewHolder,
                item: GroupAssistantManager
            ) {
                // Items whose isAuth is true ignore taps. Owners and managers open the detail
                // screen in "add" mode with the item id and group id. Other members get a dialog
                // with the owner-or-manager message.
                if (!item.isAuth) {
                    if (isOwnerOrManager == true) {
                        val intent =
                            Intent(this@GroupAssistantManagerActivity, GroupAssistantDetailActivity::class.java)
                        intent.putExtra("id", item.id)
                        intent.putExtra("groupId", groupId)
                        intent.putExtra("from", "add")
                        this@GroupAssistantManagerActivity.startActivity(intent)
                    } else {
                        showInputDialog(resources.getString(R.string.p_session_group_add_assistant_master))
                    }
                }
            }
        })
    }

    /**
     * Only switches between the list and the default panel and sets the tip text; callers set the
     * hint lines' visibility themselves.
     */
    private fun errorView(content: String) {
        binding.groupAssistantSettingRecycleView.visibility = View.GONE
        binding.assistantDefault.root.visibility = View.VISIBLE
        binding.assistantDefault.groupAssistantTips.text = content
    }

    /**
     * Inflates the custom dialog layout and wraps the AlertDialog in an McDialogFragment for
     * display. The dialog cannot be dismissed by touching outside it, so the confirm button is the
     * way out.
     */
    private fun showInputDialog(content: String) {
        val view = LayoutInflater.from(activity).inflate(
            R.layout.group_assistant_remove_role_dialog,
            null
        )
        val tvConfirm = view.findViewById<TextView>(R.id.dialog_confirm)
        val tvDialog = view.findViewById<TextView>(R.id.dialog_tv)
        tvDialog.text = content
        val alertDialog = AlertDialog.Builder(activity!!, R.style.InputDialog)
            .setView(view).create()
        alertDialog.setCanceledOnTouchOutside(false)
        val mMcDialogFragment = McDialogFragment.newInstance(alertDialog)
        // Confirming reloads the list without the loading dialog and then dismisses the dialog
        // fragment.
        tvConfirm.setOnClickListener {
            getData(false)
            mMcDialogFragment.dismiss()
        }
        mMcDialogFragment.show(activity!!.supportFragmentManager)
    }
}
