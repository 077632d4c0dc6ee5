/*
 * Shows a group's assistant list and lets owners or managers go on to add assistants. onCreate
 * reads the group id and observes the current member to learn the user's role. The first member
 * update starts the initial load, and pull-to-refresh, the dialog's confirm button and a refresh
 * event load the list again. A non-empty result fills the RecyclerView through an adapter built
 * with the role flag, an empty one shows the empty or ad view, and a failure hides the list.
 * Tapping an item first checks the assistant's status, then opens either a message dialog or the
 * detail screen.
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
import com.drarezo.base.BaseApplication
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.model.Member
import com.drarezo.im.model.GroupMemberLiveData
import com.drarezo.log.MLog
import com.drarezo.mrm.api.MrmSdk
import com.drarezo.mrm.api.model.GroupAssistantInfo
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.adapter.GroupAssistantAdapter
import com.drarezo.session.events.GroupAssistantFinishEvent
import com.drarezo.session.events.GroupAssistantRefreshEvent
import com.drarezo.util.ResUtils
import com.branoro.activity.McBaseActivity
import com.branoro.commonui.fragment.McDialogFragment
import com.branoro.connect.databinding.ActivityGroupAssistantListBinding
import com.branoro.connect.databinding.GroupAssistantLayoutBinding
import transformer.ResultTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupAssistantActivity : McBaseActivity(), Observer<Member> {
    //当前群id
    var groupId: String? = null
    /**
     * Starts false and is replaced in onChanged by owner-or-manager; it decides the adapter's
     * mode, the add button's visibility and what is passed to the detail screen.
     */
    var isOwnerOrManager: Boolean? = false
    private lateinit var assistantLayoutBinding: GroupAssistantLayoutBinding
    private lateinit var binding: ActivityGroupAssistantListBinding
    private var groupAssistantAdapter: GroupAssistantAdapter? = null
    /**
     * Holds the latest list from either getData or mMcObserver; initView reads it to choose
     * between the list and the empty layout.
     */
    private var assistantInfoList: List<GroupAssistantInfo>? = null
    override fun getActionBarTitle(): Int {
        return R.string.p_session_group_setting_assistant
    }

    /**
     * 数据加载失败后，显示空页面
     */
    private fun errorView() {
        // Used for both an unsuccessful result and a request error: it stops the refresh spinner,
        // shows the empty tips, and hides the add button and the list.
        binding.refreshLayout.isRefreshing = false
        assistantLayoutBinding.assistantEmptyTips.visibility = View.VISIBLE
        assistantLayoutBinding.addAssistant.visibility = View.GONE
        binding.refreshLayout.visibility = View.GONE
    }

    /**
     * Only the first load from onChanged passes true; pull-to-refresh passes false because the
     * SwipeRefreshLayout already shows its own spinner.
     */
    private fun getData(isShowLoading: Boolean) {
        MrmSdk.getLazyInstance().getRestClient(context).getByGroupId(groupId, "YOUR_APP_KEY")
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    if (isShowLoading) {
                        showLoading()
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .compose(ResultTransformer())
                .subscribe({
                    hideTipsDialog()
                    // The tips dialog is hidden on every outcome; a result that is not successful
                    // takes the same path as a thrown error.
                    if (it.isSuccess) {
                        assistantInfoList = it.data
                        initView()
                    } else {
                        errorView()
                    }
                }, {
                    hideTipsDialog()
                    errorView()
                })
    }

    /**
     * Rebuilds the screen from assistantInfoList on every load, so each refresh creates a new
     * adapter and a new click listener.
     */
    private fun initView() {
        if (assistantInfoList != null && assistantInfoList!!.isNotEmpty()) {
            binding.refreshLayout.visibility = View.VISIBLE
            assistantLayoutBinding.assistantEmptyTips.visibility = View.GONE
            assistantLayoutBinding.addAssistant.visibility = View.GONE
            // The adapter is built from the current role value, so a role change that arrives
            // later only takes effect on the next load.
            groupAssistantAdapter = isOwnerOrManager?.let { GroupAssistantAdapter(it) }
            groupAssistantAdapter?.setData(assistantInfoList!!)
            binding.groupAssistantSettingRecycleView.adapter = groupAssistantAdapter
            binding.groupAssistantSettingRecycleView.layoutManager = LinearLayoutManager(this)
            groupAssistantAdapter!!.setOnActionClickListener(object : GroupAssistantAdapter.OnActionClickListener {
                override fun onAddClick(view: View, holder: GroupAssistantAdapter.ViewHolder) {
                    // Owners and managers open the manager screen with the group id; other users
                    // get the dialog with the add-assistant message instead.
                    if (isOwnerOrManager!!) {
                        val intent = Intent(this@GroupAssistantActivity, GroupAssistantManagerActivity::class.java)
                                .putExtra("groupId", groupId)
                        startActivity(intent)
                    } else {
                        val string = resources.getString(R.string.p_session_group_add_assistant_master)
                        showInputDialog(string)
                    }
                }

                override fun onViewClick(view: View, holder: GroupAssistantAdapter.ViewHolder, item: GroupAssistantInfo) {
                    MrmSdk.getLazyInstance().getRestClient(context).checkAssistantStatus(groupId, item.id, "YOUR_APP_KEY").subscribeOn(Schedulers.io())
                            .compose(ResultTransformer())
                            .compose(bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<Result<Boolean>> {
                                // Only a successful response whose data is false shows the removed
                                // message. A true value or an unsuccessful result opens the detail
                                // screen.
                                if (it.isSuccess && !it.data) {
                                    val string = resources.getString(R.string.p_session_group_assistant_removed)
                                    showInputDialog(string)
                                } else {
                                    GroupAssistantDetailActivity.startGroupAssistantDetailActivity(this@GroupAssistantActivity, item.id, groupId, item.name, isOwnerOrManager)
                                }
                            }, Consumer {
                                // On a request error the failure is only logged and the detail
                                // screen still opens, so a failed check never blocks navigation.
                                MLog.e(it.message)
                                GroupAssistantDetailActivity.startGroupAssistantDetailActivity(this@GroupAssistantActivity, item.id, groupId, item.name, isOwnerOrManager)
                            })

                }
            })
        } else {
            // If the layout contains ad_iv, that view replaces the empty tips and the list
            // visibility is left as it was. Otherwise the list is hidden and the tips are shown.
            // In both cases a null role counts as not a manager.
            if (findViewById<View?>(R.id.ad_iv) != null) {
                assistantLayoutBinding.assistantEmptyTips.visibility = View.GONE
                val view = findViewById<View>(R.id.ad_iv)
                view.visibility = View.VISIBLE
                assistantLayoutBinding.addAssistant.visibility = if (isOwnerOrManager == true) View.VISIBLE else View.GONE

            } else {
                assistantLayoutBinding.addAssistant.visibility = if (isOwnerOrManager == true) View.VISIBLE else View.GONE
                binding.refreshLayout.visibility = View.GONE
                assistantLayoutBinding.assistantEmptyTips.visibility = View.VISIBLE
            }
            // The add button is only wired up when the list is empty
            assistantLayoutBinding.addAssistant.setOnClickListener {
                if (isOwnerOrManager == true) {
                    val intent = Intent(this@GroupAssistantActivity, GroupAssistantManagerActivity::class.java)
                            .putExtra("groupId", groupId)
                    startActivity(intent)
                } else {
                    val string = resources.getString(R.string.p_session_group_add_assistant_master)
                    showInputDialog(string)
                }
            }
        }
        // Runs after either branch, so the refresh spinner stops whether the list was filled or
        // empty.
        binding.refreshLayout.isRefreshing = false
    }


    /**
     * Shows the given text in a dialog wrapped in McDialogFragment, which cannot be dismissed by
     * touching outside. Its confirm button reloads the list through fetchData before dismissing.
     */
    internal fun showInputDialog(string: String) {
        val view = LayoutInflater.from(activity).inflate(R.layout.group_assistant_remove_role_dialog, null)
        val dialogConfirmOk = view.findViewById<TextView>(R.id.dialog_confirm)
        val textView = view.findViewById<TextView>(R.id.dialog_tv)
        textView.text = string
        val builder = AlertDialog.Builder(activity, R.style.InputDialog)
        val dialog = builder.setView(view).create()
        dialog.setCanceledOnTouchOutside(false)
        val dialogFragment = McDialogFragment.newInstance(dialog)

        dialogConfirmOk.setOnClickListener {
            fetchData()
            dialogFragment.dismiss()
        }
        dialogFragment.show(supportFragmentManager)
    }

    /**
     * Shared observer for fetchData. Unlike getData, it does not check isSuccess or hide the tips
     * dialog; it assigns t.data directly and leaves report empty.
     */
    private val mMcObserver: McObserver<Result<List<GroupAssistantInfo>>> = object : McObserver<Result<List<GroupAssistantInfo>>>(BaseApplication.getInstance()) {
        override fun onSuccess(t: Result<List<GroupAssistantInfo>>) {
            assistantInfoList = t.data
            initView()
        }

        override fun onFailed(e: Throwable?) {
            errorView()
        }

        override fun report(context: Context, e: Throwable?) {

        }
    }

    fun fetchData() {
        // Does nothing when there is no group id, and it shows no loading indicator, so reloads
        // from the dialog and from events run quietly.
        groupId?.let { id ->
            MrmSdk.getLazyInstance().getRestClient(context).getByGroupId(id, "YOUR_APP_KEY")
                    .subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .compose(ResultTransformer())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mMcObserver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGroupAssistantListBinding.inflate(layoutInflater)
        // Binds the included layout's root so that assistantLayoutBinding reaches the empty tips,
        // the add button and the other views inside it.
        assistantLayoutBinding = GroupAssistantLayoutBinding.bind(binding.groupAssistantLayout.root)
        setContentView(binding.root)
        groupId = intent.getStringExtra("groupId")
        // Without a group id no member is observed, so onChanged never fires and the initial load
        // never starts.
        groupId?.let {
            val uid = MucSdk.uid()
            // The activity is both the lifecycle owner and the observer, so member updates arrive
            // in onChanged only while it is active.
            GroupMemberLiveData(this, it, uid, "YOUR_APP_KEY").observe(this, this)
        }
        binding.refreshLayout.setColorSchemeColors(ResUtils.getAttrColor(this, R.attr.colorPrimary))
        binding.refreshLayout.setOnRefreshListener {
            getData(false)
        }
    }


    /**
     * Reloads the list on the main thread whenever a GroupAssistantRefreshEvent is delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GroupAssistantRefreshEvent) {
        fetchData()
    }

    /**
     * Ensures that only the first member update triggers getData; later updates only refresh
     * isOwnerOrManager.
     */
    private var isFirstVisibility = true

    override fun onChanged(member: Member) {
        isOwnerOrManager = member.isOwner || member.isManager
        if (isFirstVisibility) {
            isFirstVisibility = false
            getData(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GroupAssistantFinishEvent) {
        this.finish()
    }

}
