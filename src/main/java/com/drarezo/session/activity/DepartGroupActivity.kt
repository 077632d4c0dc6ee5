/*
 * Lists department groups fetched from TeamManager and opens a chat for the one the user picks.
 * Clicking an existing group opens the chat directly with its groupId; clicking create first asks
 * the server to create the group and then opens the chat with the returned team. Both requests run
 * on the io scheduler, show loading when subscribed, are tied to the activity lifecycle and
 * deliver on the main thread, where onFinal hides the dialog. The adapter must be attached before
 * getDepartList runs, because its success handler writes into mAdapter.
 */
package com.drarezo.session.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.goertek.im.R
import com.drarezo.http.rx.McObserver
import app.im.core.TeamManager
import com.drarezo.im.api.model.TeamInfo
import com.drarezo.im.model.DepartmentGroup
import com.drarezo.log.MLog
import com.drarezo.session.adapter.DepartGroupAdapter
import com.drarezo.session.chat.V5ChatActivity
import com.branoro.activity.McBaseActivity
import com.branoro.connect.databinding.ActivityDepartmentGroupBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DepartGroupActivity : McBaseActivity() {
    /**
     * Receives the fetched group list and reports view and create clicks back through the listener
     * set in onCreate.
     */
    lateinit var mAdapter: DepartGroupAdapter

    lateinit var binding: ActivityDepartmentGroupBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDepartmentGroupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mAdapter = DepartGroupAdapter()

        binding.mRecyclerView.adapter = mAdapter
        binding.mRecyclerView.layoutManager = LinearLayoutManager(this)

        mAdapter.setOnActionClickListener(object : DepartGroupAdapter.OnActionClickListener {

            override fun onViewClick(view: View, holder: DepartGroupAdapter.ViewHolder, item: DepartmentGroup) {
                // groupId is passed as both sid and uid, and the appkey is a fixed string rather
                // than a value from the item.
                V5ChatActivity.intent(context).sid(item.groupId).name(item.deptName).uid(item.groupId)
                    .appkey("YOUR_APP_KEY").start()
                // Finishing means that going back from the chat skips this picker.
                finish()
            }

            override fun onCreateClick(view: View, holder: DepartGroupAdapter.ViewHolder, item: DepartmentGroup) {
                createDepartGroup(item.deptId)
            }

        })

        getDepartList()
    }

    /**
     * On success, sid, uid, name and appkey all come from the created TeamInfo, and this screen
     * closes; a failure is only logged, so the user stays on the list.
     */
    private fun createDepartGroup(deptId: String) {
        TeamManager.get().createDeptGroup(deptId)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { showLoading() }
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<TeamInfo>(context) {
                override fun onSuccess(result: TeamInfo) {
                    V5ChatActivity.intent(context).sid(result.team_id).name(result.name)
                        .uid(result.team_id).appkey(result.app_key).start()
                    finish()
                }

                override fun onFailed(e: Throwable?) {
                    MLog.e(e)
                }

                // Runs after success or failure and hides the loading shown in doOnSubscribe.
                override fun onFinal() {
                    hideTipsDialog()
                }

                override fun report(context: Context?, e: Throwable?) {}
            })
    }

    /**
     * Loads the department groups once from onCreate and hands the whole list to the adapter; a
     * failure leaves the list empty and is only logged.
     */
    private fun getDepartList() {
        TeamManager.get().deptGroupList
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { showLoading() }
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<List<DepartmentGroup>>(context) {
                override fun onSuccess(result: List<DepartmentGroup>) {
                    mAdapter.setData(result)
                }

                override fun onFailed(e: Throwable?) {
                    MLog.e(e)
                }

                override fun onFinal() {
                    hideTipsDialog()
                }

                override fun report(context: Context?, e: Throwable?) {
                }

            })
    }

    override fun getActionBarTitle(): Int {
        return R.string.session_shortcut_new_department_group
    }

    /**
     * Declared on the instance rather than in a companion, so calling it needs an existing
     * DepartGroupActivity.
     */
    fun start(context: Context) {
        context.startActivity(Intent(context, DepartGroupActivity::class.java))
    }
}
