/*
 * Shows one personal assistant record (description, instructions and an on/off toggle) and saves
 * toggle changes to the server. onCreate has two entry paths. With an "assistantId" extra, it
 * opens on the network-error view and loads the record only when initData runs. Otherwise, it
 * binds the passed PersonAssistantSettingInfo at once. initView binds the record and wires the
 * toggle to setAlarm. onBackPressed sets result 144 when the toggle differs from the loaded
 * status.
 */
package com.drarezo.contacts.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.goertek.im.R
import com.google.gson.Gson
import com.drarezo.contacts.call.PersonAssistantUnUsedDialog
import com.drarezo.http.result.Result
import com.drarezo.log.MLog
import com.drarezo.mrm.api.MrmSdk
import com.drarezo.mrm.api.model.BusinessEmpRequestBody
import com.drarezo.mrm.api.model.PersonAssistantSettingInfo
import com.drarezo.util.ResUtils
import com.drarezo.util.ToastUtils
import com.branoro.activity.McBaseActivity
import com.branoro.connect.databinding.PPersonAssistantDetailActivityBinding

import transformer.ResultTransformer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class PersonAssistantDetailActivity : McBaseActivity() {

    private lateinit var binding: PPersonAssistantDetailActivityBinding
    private var assistantId: String? = null
    private var assistantName: String? = null
    /**
     * Current toggle value, 1 for on and 0 for off. After a user change it can differ from
     * person.status, which onBackPressed relies on.
     */
    private var status = 0
    private var person: PersonAssistantSettingInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PPersonAssistantDetailActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The list screen takes this id-and-name path when fetching the record failed. That is why
        // it starts on the error view rather than with empty fields.
        if (intent.extras != null && intent.extras!!.containsKey("assistantId")) {
            assistantId = intent?.extras?.getString("assistantId")
            assistantName = intent?.extras?.getString("assistantName")
            showErrorVIew()
        } else {
            person = intent.getSerializableExtra("PersonAssistantSettingInfo") as PersonAssistantSettingInfo?
            assistantId = person?.id
            assistantName = person?.name
            initView()
        }
        setToolbarTitle(assistantName)
        binding.refreshLayout.setColorSchemeColors(ResUtils.getAttrColor(this, com.drarezo.contacts.R.attr.colorPrimary))
        // On the id-only path, pull-to-refresh is the only way the record first gets loaded.
        binding.refreshLayout.setOnRefreshListener {
            initData()
        }
    }

    fun initData() {
        MrmSdk.getLazyInstance().getRestClient(getContext()).getEmpBusinessById(assistantId).subscribeOn(Schedulers.io()).compose(ResultTransformer<PersonAssistantSettingInfo>()).compose<Result<PersonAssistantSettingInfo>>(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    binding.refreshLayout.isRefreshing = false
                    // A non-success result only stops the spinner and leaves the current view,
                    // error view included, unchanged.
                    if (data.isSuccess) {
                        binding.assistantDefaultLayout.root.visibility = View.GONE
                        binding.personAssistantDetailLin.visibility = View.VISIBLE
                        person = data.data
                        initView()
                    }
                }, { e ->
                    binding.refreshLayout.isRefreshing = false
                    MLog.e(e.message)
                })
    }

    private fun initView() {
        status = person?.status ?: 0
        binding.personAssistantIntroduce.text = person?.description
        binding.personAssistantSkillIntroduce.text = person?.instructions
        // The toggle is visible only when a record is loaded and its isRemind is 1.
        binding.personAssistantChatStickyTop.visibility = if (null != person && person?.isRemind == 1) View.VISIBLE else View.GONE
        // The listener is removed before setChecked, so restoring the loaded state does not fire
        // setAlarm and post it back. It is then reattached so that only user changes are sent.
        binding.personAssistantChatStickyTop.setOnCheckedChangeListener(null)
        binding.personAssistantChatStickyTop.setChecked(status == 1)
        binding.personAssistantChatStickyTop.setOnCheckedChangeListener { buttonView, isChecked ->
            status = if (isChecked) 1 else 0
            setAlarm(status)
        }
    }

    /**
     * 置顶/取消置顶
     */
    private fun setAlarm(status: Int) {
        // Checking the toggle posts person.id with status 1. The local person.status is not
        // updated, so it still holds the loaded value.
        val body = Gson().toJson(BusinessEmpRequestBody(person?.id, status))
        val requestBody: RequestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), body)
        MrmSdk.getLazyInstance().getRestClient(getContext()).saveBusinessEmpRel(requestBody).subscribeOn(Schedulers.io()).compose<Result<String>>(ResultTransformer())
                .compose<Result<String>>(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe({ res ->
                    if (res.code == 67004) {
                        // Result code 67004 opens PersonAssistantUnUsedDialog, whose callback
                        // reloads through initData. A successful reload rebinds the toggle to the
                        // server's status.
                        PersonAssistantUnUsedDialog.showUnUsedDialog(this@PersonAssistantDetailActivity, object : PersonAssistantUnUsedDialog.Companion.CallBack {
                            override fun callBack() {
                                initData()
                            }
                        })
                    } else {
                        ToastUtils.showShort(this@PersonAssistantDetailActivity, res.msg)
                    }
                }, { throwable ->
                    MLog.e(throwable.message)
                    ToastUtils.showShort(this@PersonAssistantDetailActivity, "保存失败")
                })
    }


    private fun showErrorVIew() {
        binding.personAssistantDetailLin.visibility = View.GONE
        binding.assistantDefaultLayout.root.visibility = View.VISIBLE
        val tipsText = findViewById<TextView>(R.id.group_assistant_tips)
        tipsText.text = resources.getString(R.string.p_session_group_network_error)
    }

    override fun onBackPressed() {
        // Loaded status 0 toggled to 1 gives 1 != 0, so 144 is set. Toggling back to 0 sets
        // nothing. With no record loaded, 144 is always set.
        if (null == person || person?.status != status) {
            setResult(144)
        }
        finish()
    }

}
