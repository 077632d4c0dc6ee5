/*
 * Shows and edits the apps attached to one team, identified by the `sid` extra. It uses two lists:
 * a five-column grid of added apps and a linear list of the other apps, both filled from
 * `GroupAppBean`'s per-`sid` caches. Setup registers team listeners, fetches members remotely into
 * `GroupAppBean.member` and binds `GroupAppBean`. A later `RefreshEvent` reloads both lists. The
 * toolbar action moves `addedAdapter` between mode 2 (normal) and mode 4 (edit). Saving compares
 * the edited grid against `cacheAdminData` and calls `GroupAppBean.save`. Adapter clicks arrive as
 * EventBus events that this class turns into list, mode or navigation changes.
 */
package com.drarezo.session.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.goertek.im.R
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.exception.ImExceptionConsumer
import com.drarezo.im.api.listener.TeamListener
import com.drarezo.im.api.listener.TeamManagerListener
import com.drarezo.im.api.model.TeamInfo
import com.drarezo.im.api.type.DataFetchType
import com.drarezo.log.MLog
import com.drarezo.session.adapter.GroupAppAdapter
import com.drarezo.session.bean.GroupAppBean
import com.drarezo.util.ResUtils
import com.drarezo.util.ToastUtils
import com.branoro.activity.McBaseActivity
import com.branoro.bean.ErrorTipBean
import com.branoro.commonui.fragment.McDialogFragment
import com.branoro.connect.databinding.ActivityGroupAppBinding
import com.branoro.map.sdk.model.GroupAppInfo
import com.branoro.utils.AppUtil
import com.branoro.widget.itemtouch.SimpleItemTouchHelperCallback
import app.im.core.TeamManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import us.zoom.core.R as ZoomR

class GroupAppActivity : McBaseActivity() {

    private lateinit var binding: ActivityGroupAppBinding

    private lateinit var sid: String
    private lateinit var addedAdapter: GroupAppAdapter
    private lateinit var allAdapter: GroupAppAdapter

    /**
     * Leaves edit mode without saving: posts the toggled edit flag, puts the grid back to mode 2,
     * then reloads both lists and rebuilds the menu. `doUpdate` uses it when nothing changed and
     * `doCancel` uses it when there is nothing to ask. `mode` is set before `refreshAdapters`,
     * which picks its data source from `addedAdapter.isEditMode`.
     */
    private val resetListener: () -> Unit = {
        GroupAppAdapter.postEditEvent(!addedAdapter.isEditMode)

        addedAdapter.mode = 2
        refreshAdapters()
        invalidateOptionsMenu()
    }

    companion object {
        fun start(context: Context, sid: String, editMode: Boolean) {
            // The empty Observable completes at once, and because `doFinally` sits after
            // `observeOn(mainThread)`, the launch runs on the main thread whatever thread calls
            // `start`.
            Observable.empty<Any?>()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    val intent = Intent(context, GroupAppActivity::class.java)
                    // Starting an activity from a non-Activity context needs
                    // `FLAG_ACTIVITY_NEW_TASK`.
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    intent.putExtra("sid", sid)
                    intent.putExtra("isEditMode", editMode)
                    context.startActivity(intent)
                }
                .subscribe()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGroupAppBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(R.string.p_session_group_app)

        // A missing extra leaves `sid` empty rather than unset. This assignment must come before
        // `afterView`, because the listeners and adapters read `sid`.
        sid = intent?.getStringExtra("sid") ?: ""

        navigationButton.setOnClickListener { onBackPressed() }
        afterView()
    }

    private fun afterView() {
        initAddedLayout()
        initAllLayout()

        // Each callback ignores events for other teams. Leaving (by the current user) or dismissal
        // closes the screen. Other membership changes call `refreshMembers(false)`, which also
        // rebuilds the menu and the app page. Registration is scoped with `lifecycle(lifecycle)`.
        MIMClient.listener(object : TeamListener {
            override fun creatorChange(oldOwner: String, newOwner: String, teamId: String) {
                if (TextUtils.equals(teamId, this@GroupAppActivity.sid)) {
                    refreshMembers(false)
                }
            }

            override fun quit(teamId: String, from: String, teamName: String, nickName: String) {
                if (TextUtils.equals(this@GroupAppActivity.sid, teamId)) {
                    if (TextUtils.equals(from, MIMClient.getUsername())) {
                        finish()
                    } else {
                        refreshMembers(false)
                    }
                }
            }

            override fun dismissed(sid: String?, from: String?, id: String?, reason: String?) {
                if (TextUtils.equals(id, this@GroupAppActivity.sid)) {
                    finish()
                }
            }

            override fun infoChange(teamInfo: TeamInfo) {
                if (TextUtils.equals(teamInfo.team_id, sid)) {

                }
            }

            override fun membersAdded(from: MutableList<String>, teamId: String, teamName: String, fApp: MutableList<String>, nickName: MutableList<String>) {
                if (TextUtils.equals(sid, teamId)) {

                }
            }

            override fun created(teamInfo: TeamInfo) {
            }
        }).lifecycle(lifecycle).register()

        MIMClient.listener(object : TeamManagerListener {
            // Member add/remove only updates `GroupAppBean.member` (`onlyRefreshMember` = true);
            // it neither rebuilds the menu nor refreshes the page.
            override fun add(teamId: String?, from: String?, uids: Array<out String?>?, appkeys: Array<out String?>?, nickNames: Array<out String?>?) {
                if(TextUtils.equals(teamId, this@GroupAppActivity.sid)){
                    refreshMembers(true)
                }
            }

            override fun remove(teamId: String?, from: String?, uids: Array<out String?>?, appkeys: Array<out String?>?, nickNames: Array<out String?>?) {
                if(TextUtils.equals(teamId, this@GroupAppActivity.sid)){
                    refreshMembers(true)
                }
            }
        }).lifecycle(lifecycle).register()

        showLoading(false)

        // With `false`, the member fetch is followed in `doFinally` by a menu rebuild and
        // `refreshInGroupAppPage`, on success or error alike.
        refreshMembers(false)

        GroupAppBean
            .create(GroupAppBean.From.MANAGE_PAGE)
            .sid(sid)
            .bind(this)
    }

    private fun initAddedLayout() {
        // The grid's adapter mode is 4 when opened in edit mode and 2 otherwise; `doEditMode` and
        // `resetListener` switch between the same two values.
        val editMode = intent.getBooleanExtra("isEditMode", false)

        addedAdapter =
            GroupAppAdapter(this, if (editMode) 4 else 2, sid, editMode)
        val gridLayoutManager = GridLayoutManager(this, 5)
        // Clamps the adapter's span: a value below 0 or above 5 takes the full row. For example,
        // -1 gives 5 and 3 gives 3.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val spanSize = addedAdapter.getItemSpanSize(position)
                if (spanSize < 0 || spanSize > gridLayoutManager.spanCount) {
                    return gridLayoutManager.spanCount
                }
                return spanSize
            }
        }
        binding.addedList.layoutManager = gridLayoutManager
        binding.addedList.isNestedScrollingEnabled = false
        // Rows whose `getItem` is null get no movement flags and cannot be dragged. Long-press
        // dragging works only in edit mode and only when the adapter reports `supportDrag()`.
        val callback = object : SimpleItemTouchHelperCallback(addedAdapter) {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                if (addedAdapter.getItem(viewHolder.adapterPosition) == null) {
                    return ItemTouchHelper.Callback.makeMovementFlags(0, 0)
                }
                return super.getMovementFlags(recyclerView, viewHolder)
            }

            override fun isLongPressDragEnabled(): Boolean {
                return addedAdapter.isEditMode && addedAdapter.supportDrag()
            }
        }
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(binding.addedList)
        binding.addedList.adapter = addedAdapter
        // Starts empty; the real data arrives through `refreshAdapters`.
        addedAdapter.refresh(null)
    }

    private fun initAllLayout() {
        val editMode = intent.getBooleanExtra("isEditMode", false)

        // The second list always uses mode 5; the edit flag is passed separately.
        allAdapter = GroupAppAdapter(this, 5, sid, editMode)
        binding.allList.layoutManager = LinearLayoutManager(this)
        binding.allList.adapter = allAdapter
        binding.allList.isNestedScrollingEnabled = false
        allAdapter.refresh(null)
    }

    private fun refreshAdapters() {
        val added = ArrayList<GroupAppInfo>() //群主或者群管理员已添加的应用
        val all = ArrayList<GroupAppInfo>() //所有可添加的应用(未添加的)

        // Copies from the caches run on `AppUtil.chatPool()`. Edit mode reads the admin cache's
        // added and not-added widgets; normal mode reads `shownData` and `userAppsData`. A missing
        // cache entry leaves that list empty. The adapters are filled in `doFinally` on the main
        // thread, so they receive whatever was collected, even if the callable failed.
        Observable.fromCallable {
            if (addedAdapter.isEditMode) {
                GroupAppBean.cacheAdminData[sid]?.addedUserWidgets?.let {
                    added.addAll(it)
                }
                GroupAppBean.cacheAdminData[sid]?.notAddedUserWidgets?.let {
                    all.addAll(it)
                }
            } else {
                GroupAppBean.shownData[sid]?.let { added.addAll(it) }
                GroupAppBean.userAppsData[sid]?.let { all.addAll(it) }
            }
            Unit
        }.compose(bindToLifecycle())
            .subscribeOn(AppUtil.chatPool())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                addedAdapter.refresh(added)
                allAdapter.refresh(all)
            }.subscribe()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // `member` stays null until `refreshMembers` finishes, so at first no menu is inflated.
        // `refreshMembers(false)` invalidates the menu afterwards so it is rebuilt once the role
        // is known.
        val member = GroupAppBean.member
        if (member?.isOwner == true || member?.isManager == true) {
            menuInflater.inflate(R.menu.p_session_goup_app_menu, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        toolbar?.let { bar ->
            bar.post {
                val doneView = toolbar?.findViewById<TextView>(R.id.action_done)
                val textColor = if (addedAdapter.isEditMode) {
                    ContextCompat.getColor(bar.context, R.color.GREEN_GOER)
                } else {
                    Color.BLACK
                }
                doneView?.setTextColor(textColor)
                doneView?.setTypeface(null, Typeface.NORMAL)
                doneView?.invalidate()

                // Edit mode swaps the back arrow for a text cancel button and shows the done
                // label. Normal mode restores the theme's navigation icon and clears the text.
                if (addedAdapter.isEditMode) {
                    doneView?.text = getString(R.string.action_done)
                    navigationButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    navigationButton.setText(R.string.cancel_action)
                    setToolbarTitle(R.string.p_session_group_app_manage_app)
                } else {
                    doneView?.text = getString(R.string.p_session_group_app_manage)
                    navigationButton.setCompoundDrawablesWithIntrinsicBounds(
                        ResUtils.getAttrDrawable(bar.context, R.attr.navigationIcon),
                        null,
                        null,
                        null
                    )
                    navigationButton.text = ""
                    setToolbarTitle(R.string.p_session_group_app)
                }
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The same action saves when in edit mode and enters edit mode otherwise.
        if (item.itemId == R.id.action_done) {
            if (addedAdapter.isEditMode) {
                doUpdate()
            } else {
                doEditMode()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun doEditMode() {
        GroupAppAdapter.postEditEvent(!addedAdapter.isEditMode)
        addedAdapter.mode = 4
        invalidateOptionsMenu()
        // The reload after the mode change makes both lists switch to the admin cache.
        refreshAdapters()
    }

    private fun doUpdate() {
        val member = GroupAppBean.member
        // A member flagged `isGroupMember` is refused with a dialog whose OK closes the screen;
        // nothing is sent.
        if (member?.isGroupMember == true) {
            showNotGroupManagerDialog(null)
        } else {
            // If nothing changed, no request is made; the screen just leaves edit mode.
            if (editDataChanged()) {
                val context = this.context
                val success: () -> Unit = {
                    GroupAppAdapter.postEditEvent(!addedAdapter.isEditMode)
                    addedAdapter.mode = 2

                    invalidateOptionsMenu()

                    GroupAppBean.refreshInGroupAppPage(this, sid)
                }

                // Sends the full grid data, including position 0, which `editDataChanged` skips.
                // Loading is shown on subscribe. On success the screen leaves edit mode and asks
                // `GroupAppBean` to refresh the page.
                GroupAppBean.save(context, sid, addedAdapter.data)
                    .doOnSubscribe { showLoading(false) }
                    .subscribe({
                        if (it.isSuccess) {
                            success.invoke()
                        } else {
                            hideTipsDialog()
                            // These specific error codes show the not-owner/manager dialog with
                            // `ErrorTipBean`'s text (which also closes the screen on OK). Any
                            // other failed result shows `msg` as a toast.
                            if (it.code == 60001 || it.code == 60002 || it.code == 59201 || it.code == 59202 || it.code == 59203) {
                                showNotGroupManagerDialog(ErrorTipBean.getErrorMsg(activity, it.code.toString(), it.msg))
                            } else {
                                ToastUtils.showShort(context, it.msg)
                            }
                        }
                    }, {
                        // A thrown error (not a failed result) gets a generic network-error toast
                        // and is logged.
                        hideTipsDialog()
                        ToastUtils.showShort(context, getString(R.string.p_app_card_net_work_error))
                        MLog.e(it)
                    })
            } else {
                resetListener.invoke()
            }
        }
    }

    override fun onBackPressed() {
        // In edit mode, back goes through `doCancel` so unsaved changes can be offered for saving.
        if (addedAdapter.isEditMode) {
            doCancel()
        } else {
            finish()
        }
    }

    private fun editDataChanged(): Boolean {
        // Drops position 0 of the grid, then compares the rest with the cached `addedUserWidgets`:
        // first by size (a missing cache counts as 0), then element by element by reference.
        // Example: grid [x, A, B] against cache [A, B] returns false. After dragging to [x, B, A]
        // it returns true. An equal-content but different object also counts as a change. The size
        // check keeps `newData[index]` in range.
        val curAddedData = addedAdapter.data
        val newData = ArrayList<GroupAppInfo>()
        curAddedData.forEachIndexed { index, groupAppInfo ->
            if (index != 0) {
                newData.add(groupAppInfo)
            }
        }
        val cacheData = GroupAppBean.cacheAdminData
        val groupAdminApps = cacheData[sid]
        val addedUserWidgets = groupAdminApps?.addedUserWidgets

        if (newData.size != (addedUserWidgets?.size ?: 0)) {
            return true
        }

        addedUserWidgets?.let {
            it.forEachIndexed { index, groupAppInfo ->
                if (newData[index] !== groupAppInfo) {
                    return true
                }
            }
        }

        return false
    }

    private fun doCancel() {
        // Asks only when there are changes and the user is not flagged `isGroupMember`. Save runs
        // `doUpdate`, while cancel closes the screen and drops the edits. Otherwise the screen
        // simply leaves edit mode.
        if (editDataChanged() && GroupAppBean.member?.isGroupMember != true) {
            val alertDialog = AlertDialog.Builder(this)
                .setTitle(R.string.p_app_warm_tips)
                .setMessage(R.string.p_app_workplace_delete_tips)
                .setPositiveButton(R.string.save) { _, _ -> doUpdate() }
                .setNegativeButton(ZoomR.string.cancel) { _, _ -> finish() }
                .create()
            McDialogFragment.newInstance(alertDialog).show(supportFragmentManager)
        } else {
            resetListener.invoke()
        }
    }

    private fun refreshMembers(onlyRefreshMember: Boolean) {
        Observable.fromCallable {
            // Members come from the remote source on the io scheduler. The current user's entry,
            // matched by account equal to `MIMClient.getUsername()`, becomes
            // `GroupAppBean.member`, or null when absent. Errors are only logged.
            TeamManager.getInstance().getMembers(sid, DataFetchType.REMOTE)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .doFinally {
                if (!onlyRefreshMember) {
                    invalidateOptionsMenu()
                    GroupAppBean.refreshInGroupAppPage(this, sid)
                }
            }
            .subscribe(Consumer {
                GroupAppBean.member = it.find { member -> member?.account == MIMClient.getUsername() }
            },
                object : ImExceptionConsumer() {
                    override fun onError(errorCode: String, errorMsg: String) {
                        MLog.e("errorCode:$errorCode errorMsg:$errorMsg")
                    }
                })
    }

    private fun showNotGroupManagerDialog(content: String?) {
        // A null or blank message falls back to the default not-owner/manager text. Both the
        // AlertDialog and its fragment are non-cancelable, so OK, which closes the screen, is the
        // only way out.
        val msg = if (content.isNullOrBlank()) getString(R.string.p_session_group_app_not_owner_manager) else content
        val alertDialog = AlertDialog.Builder(activity)
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(ZoomR.string.ok) { _, _ -> finish() }
            .create()

        val mcDialogFragment = McDialogFragment.newInstance(alertDialog).apply {
            isCancelable = false
        }
        mcDialogFragment.show(supportFragmentManager)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GroupAppAdapter.Companion.ItemAddEvent) {
        // Position 0 of both lists is re-bound first. The item is then appended to the grid only
        // if no entry has the same `widgetId`, so a repeated event adds nothing.
        addedAdapter.notifyItemChanged(0)
        allAdapter.notifyItemChanged(0)

        val old = addedAdapter.data.find { it.widgetId == event.info.widgetId }
        old ?: let {
            addedAdapter.data.add(event.info)
            addedAdapter.notifyItemInserted(addedAdapter.data.size - 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GroupAppAdapter.Companion.ItemRemoveEvent) {
        // Mirrors the add case: the removed app is appended to the second list unless its
        // `widgetId` is already there.
        addedAdapter.notifyItemChanged(0)
        allAdapter.notifyItemChanged(0)

        val old = allAdapter.data.find { it.widgetId == event.info.widgetId }
        old ?: let {
            allAdapter.data.add(event.info)
            allAdapter.notifyItemInserted(allAdapter.data.size - 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GroupAppAdapter.Companion.EditModeClickEvent) {
        // The adapter's edit click takes the same path as the toolbar action.
        doEditMode()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GroupAppAdapter.Companion.SearchClickEvent) {
        // The search screen receives the current mode and the live data lists of both adapters.
        val isEditMode = addedAdapter.isEditMode
        val addedData = addedAdapter.data
        val allData = allAdapter.data

        GroupAppSearchActivity.start(sid, isEditMode, addedData, allData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GroupAppBean.Companion.RefreshEvent) {
        // Both lists are made visible and the tips dialog is hidden before reloading from the
        // caches.
        binding.addedList.visibility = View.VISIBLE
        binding.allList.visibility = View.VISIBLE
        hideTipsDialog()
        refreshAdapters()
    }
}
