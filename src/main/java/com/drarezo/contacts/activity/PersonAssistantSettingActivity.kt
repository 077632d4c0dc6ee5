/*
 * Lists the assistant records returned by getEmpAuthBusiness and opens the detail screen for a
 * tapped one. initData fills the adapter, or shows the network-error view on failure.
 * Pull-to-refresh and a 144 result from the detail screen both call initData again. A tap first
 * fetches the full record by id. Success passes that record to the detail screen, result code
 * 67004 shows PersonAssistantUnUsedDialog, and any other failure opens the detail screen with only
 * id and name.
 */
package com.drarezo.contacts.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.goertek.im.R
import com.drarezo.contacts.adapter.PersonAssistantSettingAdapter
import com.drarezo.contacts.call.PersonAssistantUnUsedDialog
import com.drarezo.http.result.Result
import com.drarezo.log.MLog
import com.drarezo.mrm.api.MrmSdk
import com.drarezo.mrm.api.model.PersonAssistantSettingInfo
import com.drarezo.util.ResUtils
import com.branoro.activity.McBaseActivity
import com.branoro.connect.databinding.PPersonAssistantSettingActivityBinding

import transformer.ResultTransformer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PersonAssistantSettingActivity : McBaseActivity() {

    private lateinit var binding: PPersonAssistantSettingActivityBinding
    private var personAssistantSettingAdapter: PersonAssistantSettingAdapter? = null

    override fun getActionBarTitle(): Int {
        return R.string.p_person_assistant_item_title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PPersonAssistantSettingActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        personAssistantSettingAdapter = PersonAssistantSettingAdapter()
        binding.personAssistantSettingRecycleView.adapter = personAssistantSettingAdapter
        binding.personAssistantSettingRecycleView.layoutManager = LinearLayoutManager(this)
        /**
         * 初始化数据
         */
        initData();
        binding.refreshLayout.setColorSchemeColors(ResUtils.getAttrColor(this, com.drarezo.contacts.R.attr.colorPrimary))
        binding.refreshLayout.setOnRefreshListener {
            initData()
        }
        // Taps go through getEmpBusinessById rather than straight to the detail screen, so the
        // screen gets a freshly fetched record.
        personAssistantSettingAdapter?.setOnActionClickListener(object : PersonAssistantSettingAdapter.OnActionClickListener {
            override fun onViewClick(item: PersonAssistantSettingInfo) {
                getEmpBusinessById(item)
            }
        })
    }

    /**
     * Hides the list and puts the network-error text in the tips view. The next successful
     * initData makes the list visible again.
     */
    private fun errorView() {
        binding.personAssistantSettingRecycleView.visibility = View.GONE //  网络错误 要隐藏listview
        val tipsText = findViewById<TextView>(R.id.group_assistant_tips)
        tipsText.text = resources.getString(R.string.p_session_group_network_error)
    }

    /**
     * 获取员工开通了专属助理的业务场景
     */
    fun initData() {
        MrmSdk.getLazyInstance().getRestClient(getContext()).getEmpAuthBusiness().subscribeOn(Schedulers.io()).compose(ResultTransformer<MutableList<PersonAssistantSettingInfo>>()).compose(bindToLifecycle<Result<MutableList<PersonAssistantSettingInfo>>>()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ res: Result<MutableList<PersonAssistantSettingInfo>> ->
                    binding.refreshLayout.isRefreshing = false
                    // Both outcomes stop the refresh spinner. A non-success result and a thrown
                    // error both end in errorView, leaving the adapter's previous data untouched.
                    if (res.isSuccess) {
                        binding.personAssistantSettingRecycleView.visibility = View.VISIBLE
                        // The list is made visible before the data is handed to the adapter,
                        // because an earlier errorView may have hidden it.
                        personAssistantSettingAdapter?.setData(res.data)
                    } else {
                        errorView()
                    }
                }, { e: Throwable ->
                    binding.refreshLayout.isRefreshing = false
                    MLog.e(e.message)
                    errorView()
                })
    }

    private fun getEmpBusinessById(personAssistantSettingInfo: PersonAssistantSettingInfo) {
        // Fetches the tapped item's full record by its id. The outcome decides how the detail
        // screen opens, or whether it opens at all.
        MrmSdk.getLazyInstance().getRestClient(getContext()).getEmpBusinessById(personAssistantSettingInfo.id).subscribeOn(Schedulers.io()).compose(ResultTransformer<PersonAssistantSettingInfo>()).compose<Result<PersonAssistantSettingInfo>>(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.isSuccess) {
                        val intent = Intent(this, PersonAssistantDetailActivity::class.java)
                        intent.putExtra("PersonAssistantSettingInfo", result.data)
                        // Every launch uses request code 145, but onActivityResult checks only the
                        // result code.
                        startActivityForResult(intent, 145)
                    } else {
                        if (result.code == 67004) {
                            // On result code 67004 the detail screen is not opened. The dialog's
                            // callback reloads the whole list instead.
                            PersonAssistantUnUsedDialog.showUnUsedDialog(this, object : PersonAssistantUnUsedDialog.Companion.CallBack {
                                override fun callBack() {
                                    initData()
                                }
                            })
                        } else {
                            // For any other failure code the detail screen opens with the
                            // item's id and name, as it does on a thrown error.
                            val intent = Intent(this, PersonAssistantDetailActivity::class.java)
                            intent.putExtra("assistantId", personAssistantSettingInfo.id)
                            intent.putExtra("assistantName", personAssistantSettingInfo.name)
                            startActivityForResult(intent, 145)
                        }
                    }
                }, { e ->
                    val intent = Intent(this, PersonAssistantDetailActivity::class.java)
                    intent.putExtra("assistantId", personAssistantSettingInfo.id)
                    intent.putExtra("assistantName", personAssistantSettingInfo.name)
                    startActivityForResult(intent, 145)
                    MLog.e(e.message)
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The detail screen returns 144 when its toggle changed or no record was loaded, so the
        // list is fetched again to show the new state. Any other result leaves the list as it is.
        if (resultCode == 144) {
            initData()
        }
    }

}
