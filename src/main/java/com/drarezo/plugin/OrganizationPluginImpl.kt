/*
 * Opens a chooser activity, reached through the host package name plus ".choose", on behalf of a
 * plugin caller to pick conversations, users, departments or groups, then turns the returned
 * Intent extras into JSON for that caller. obtain finds or adds one headless instance under TAG.
 * conversationSelector and orgSelector run their work through post, store the caller's callback in
 * mSelectorCallback, fill the Intent extras and start the chooser with a request code.
 * onActivityResult routes each request code to an onChoose*Result handler, which sends either
 * sendSuccessResult or, on any exception, sendErrorMessage to that one stored callback.
 */
package com.drarezo.plugin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.drarezo.contacts.choose.item.GroupSelectedItem
import com.drarezo.contacts.choose.item.SessionSelectedItem
import com.drarezo.im.api.model.TeamInfo
import com.branoro.model.BaseOrganizationUser
import com.branoro.model.OrganizationDepart
import com.branoro.model.OrganizationUser
import org.json.JSONArray
import org.json.JSONObject

class OrganizationPluginImpl : PluginFragment() {

    companion object {
        private const val TAG: String = "OrganizationPluginImpl"

        @JvmStatic
        fun obtain(manager: FragmentManager): OrganizationPluginImpl {
            val fragment = manager.findFragmentByTag(TAG)
            return if (fragment != null) {
                fragment as OrganizationPluginImpl
            } else {
                OrganizationPluginImpl().apply {
                    manager.beginTransaction().add(this, TAG)
                        .commitAllowingStateLoss()
                }
            }
        }

        private const val TYPE_DEPT = "depart"
        private const val TYPE_USER = "user"
        private const val TYPE_GROUP = "group"

        /**
         * Each code has its own branch in onActivityResult: conversationSelector uses 102, and
         * orgSelector picks 101, 100 or 103 from its type.
         */
        private const val REQUEST_CHOOSE_USER: Int = 100
        private const val REQUEST_CHOOSE_DEPT: Int = 101
        private const val REQUEST_CHOOSE_CONVERSATION: Int = 102
        private const val REQUEST_CHOOSE_GROUP: Int = 103
    }

    /**
     * Holds the callback of the latest selector call, and every result handler reports only to it,
     * so a second selector call made before the first result arrives replaces the first caller's
     * callback.
     */
    private var mSelectorCallback: PluginCallbackSender? = null


    /**
     * Builds "result" (false when the extra is absent) and "users" (an empty array when
     * EXTRA_CHOOSE_USER is missing), then adds "groups" and "sessions" only when EXTRA_CHOOSE_LIST
     * is non-empty; callers must treat those two missing keys as nothing chosen.
     */
    private fun onChooseConversationResult(intent: Intent) {
        kotlin.runCatching {
            val result = JSONObject()
            val chooseResult = intent.getBooleanExtra("EXTRA_CHOOSE_RESULT", false)
            if (intent.hasExtra("EXTRA_CHOOSE_USER")) {
                val users = intent.getStringExtra("EXTRA_CHOOSE_USER")
                result.put("result", chooseResult)
                // A users string that is not a JSON array throws here, so the caller gets the
                // error message instead of a result.
                result.put("users", JSONArray(users))
            } else {
                result.put("result", chooseResult)
                result.put("users", JSONArray())
            }

            if (intent.getSerializableExtra("EXTRA_CHOOSE_LIST") != null) {
                val list = intent.getSerializableExtra("EXTRA_CHOOSE_LIST") as ArrayList<*>?

                if (list.isNullOrEmpty().not()) {
                    val conversationList = JSONArray()
                    val groupList = JSONArray()

                    list!!.forEach {
                        run {
                            if (it is GroupSelectedItem) {
                                // The whole TeamInfo is serialized by Gson, so the keys of each
                                // group entry follow that object's fields.
                                val entity = Gson().toJson(it.getTeamInfo())
                                val json = JSONObject(entity)
                                groupList.put(json)
                            }


                            // A session item can land in both arrays: for example one
                            // GroupSelectedItem plus one SessionSelectedItem tagged with a
                            // TeamInfo gives two "groups" entries and one "sessions" entry holding
                            // only "sessionid".
                            if (it is SessionSelectedItem) {

                                if (it.getTag() is TeamInfo) {
                                    val entity = Gson().toJson(it.getTag())
                                    val json = JSONObject(entity)
                                    groupList.put(json)
                                }

                                val json = JSONObject()
                                val session = it.getSession()
                                json.put("sessionid", session.getSid())

                                conversationList.put(json)
                            }
                        }
                    }

                    result.put("groups", groupList)
                    result.put("sessions", conversationList)
                }
            }

            // Success is sent even when nothing was chosen; nothing is sent if no callback has
            // been stored.
            mSelectorCallback?.sendSuccessResult(result)
        }.onFailure {
            mSelectorCallback?.sendErrorMessage(it.message)
        }
    }

    /**
     * Replies with {"departs":[{"orgId","orgName"}...],"result":true}, and "result" is always true
     * here, unlike the conversation reply, which reads it from the Intent.
     */
    private fun onChooseDeptResult(intent: Intent) {
        kotlin.runCatching {
            val list = intent.getSerializableExtra("chooseDepart") as ArrayList<*>?

            var departs = JSONArray()
            if (list.isNullOrEmpty().not()) {
                list!!.forEach {
                    // Every element must be an OrganizationDepart; a different element throws
                    // inside runCatching, and because success is sent only after the loop, the
                    // caller gets the error and never a partial list.
                    val dept = it as OrganizationDepart
                    val json = JSONObject()
                    json.put("orgId", dept.getOrgId())
                    json.put("orgName", dept.getName())
                    departs.put(json)
                }
            }

            val result = JSONObject()
            result.put("departs", departs)

            result.put("result", true)

            mSelectorCallback?.sendSuccessResult(result)
        }.onFailure {
            mSelectorCallback?.sendErrorMessage(it.message)
        }

    }

    /**
     * Same shape as the department reply, with groupId taken from uniqueKey and groupName from
     * name for each GroupSelectedItem.
     */
    private fun onChooseGroupResult(intent: Intent) {
        kotlin.runCatching {
            val list = intent.getSerializableExtra("chooseGroup") as ArrayList<*>?

            var groups = JSONArray()
            if (list.isNullOrEmpty().not()) {
                list!!.forEach {
                    val item = it as GroupSelectedItem
                    val json = JSONObject()
                    json.put("groupId", item.uniqueKey())
                    json.put("groupName", item.name())
                    groups.put(json)
                }
            }

            val result = JSONObject()
            result.put("groups", groups)

            result.put("result", true)

            mSelectorCallback?.sendSuccessResult(result)
        }.onFailure {
            mSelectorCallback?.sendErrorMessage(it.message)
        }

    }

    private fun onChooseUserResult(intent: Intent) {
        runCatching {
            val result = intent.getBooleanExtra("EXTRA_CHOOSE_RESULT", false)
            val users = intent.getStringExtra("EXTRA_CHOOSE_USER")
            val data = JSONObject()
            data.put("result", result)
            // A null or empty users string becomes [], so {"result":false,"users":[]} is a valid
            // reply, while a non-empty string must parse as an array.
            data.put("users", if (users.isNullOrEmpty()) JSONArray() else JSONArray(users))
            mSelectorCallback?.sendSuccessResult(data)
        }.onFailure {
            mSelectorCallback?.sendErrorMessage(it.message)
        }
    }

    /**
     * 会话选择器
     * @param params JSONObject
     * ```
     *  min        最小数量
     *  max        最大数量
     *  chooseMe   是否可选自己
     *  indexTitle 选择列表标题
     * ```
     * @param pluginCallback PluginCallbackSender
     */
    fun conversationSelector(params: JSONObject, pluginCallback: PluginCallbackSender) {
        // post runs this at once when the fragment is added and the service is connected, and
        // otherwise queues it, so the callback is stored only when the chooser is about to start.
        post {
            mSelectorCallback = pluginCallback
            // With no params, min and max are both 1, so isSingle is true; max=3 gives isSingle
            // false, while forceMulti is always sent as true.
            val min = params.optInt("min", 1)
            val max = params.optInt("max", 1)
            val chooseMe = params.optBoolean("chooseMe", true)
            val indexTitle = params.optString("indexTitle")
            val isSingle = max == 1
            // An absent contactsType is sent as 0.
            val contactType = params.optInt("contactsType")
            // The Intent is implicit, so an activity in the host app must answer this action or
            // startActivityForResult throws.
            val i = Intent(context!!.packageName + ".choose")
            i.putExtra("actionType", 9)
            i.putExtra("mimSelectedCount", min)
            i.putExtra("maxSelectedCount", max)
            i.putExtra("isSingle", isSingle)
            i.putExtra("forceMulti", true)
            i.putExtra("canChooseOwn", chooseMe)
            i.putExtra("title", indexTitle)
            //允许选择群组
            i.putExtra("supportFileTransfer", true)
            i.putExtra("canChooseGroup", true)
            //对外自定义选择人类型联系人类型
            i.putExtra("contactsType", contactType)
            startActivityForResult(i, REQUEST_CHOOSE_CONVERSATION)
        }
    }


    /**
     * Only RESULT_OK with non-null data reaches a handler; canceled results, null data and unknown
     * request codes send nothing to mSelectorCallback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CHOOSE_USER -> {
                    if (data == null) return
                    onChooseUserResult(data)
                }
                REQUEST_CHOOSE_DEPT -> {
                    //选择部门的返回结果
                    if (data == null) return
                    onChooseDeptResult(data)
                }
                REQUEST_CHOOSE_CONVERSATION -> {
                    if (data == null) return
                    onChooseConversationResult(data)
                }
                REQUEST_CHOOSE_GROUP -> {
                    if (data == null) return
                    onChooseGroupResult(data)
                }
            }
        }
    }

    /**
     *
     * @param params JSONObject
     * ```
     *  chooseList      已经选中列表
     *  chooseListNotDel 不可删除列表
     *  min             最小数量
     *  max             最大数量
     *  type            选择类型 user depart group
     *  chooseMe        是否可选自己 type为user时有效
     *  indexTitle      选择列表标题
     *  navDeptId       内容界面可呈现的部门
     *  shownItem       显示的项
     *  ```
     * @param pluginCallback PluginCallbackSender
     */
    fun orgSelector(params: JSONObject, pluginCallback: PluginCallbackSender){
        post {

            mSelectorCallback = pluginCallback
            // min defaults to 0 here, while conversationSelector defaults it to 1.
            val min = params.optInt("min", 0)
            val max = params.optInt("max", 1)
            val type = params.optString("type")
            val indexTitle = params.optString("indexTitle")
            val jsonArray = params.optJSONArray("chooseList")
            val jsonArrayNotDel = params.optJSONArray("chooseListNotDel")
            // True only for a non-empty chooseList, and it also drives cancelAble; for example
            // chooseList=[] with chooseListNotDel=[{"uid":"a"}] preselects "a" with cancelAble
            // false.
            val hasShownUsers = jsonArray != null && jsonArray.length() > 0
            // falls back to the non-deletable list when no chosen list is given
            val chooseList = if (hasShownUsers) jsonArray else jsonArrayNotDel
            val navDeptId = params.optString("navDeptId")
            val contactType = params.optInt("contactsType")
            val i = Intent(context!!.packageName + ".choose")
            i.putExtra("actionType", 9)
            i.putExtra("mimSelectedCount", min)
            i.putExtra("maxSelectedCount", max)
            i.putExtra("forceMulti", true)
            i.putExtra("cancelAble", hasShownUsers)
            i.putExtra("navDeptId", navDeptId)
            i.putExtra("title", indexTitle)
            //对外自定义选择人类型联系人类型
            i.putExtra("contactsType", contactType)

            // Copies each key of the shownItem object into a Bundle of booleans; optBoolean turns
            // values that are neither booleans nor "true"/"false" strings into false, and a
            // shownItem that is not an object adds no extra.
            val jin = params.optJSONObject("shownItem")
            if (params.has("shownItem")) {
                if (jin != null) {
                    val bundle = Bundle()
                    val iterator = jin.keys()
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        bundle.putBoolean(next, jin.optBoolean(next))
                    }
                    i.putExtra("shownItem", bundle)
                }

            }

            when {
                // type must match exactly; any other value, including the empty string when it is
                // absent, reaches the else branch and starts no activity.
                TYPE_DEPT.equals(type) -> {
                    i.putExtra("chooseDepart", true)
                    if (chooseList != null) {
                        val departIdList = arrayListOf<String>()
                        val orgNameList = arrayListOf<String>()
                        for (index in 0 until chooseList.length()) {
                            // Entries without a departId are skipped, and both lists grow together
                            // so ids and names stay index-aligned; for example
                            // [{"departId":"d1","orgName":"A"},{"orgName":"B"}] gives departIds
                            // [d1] and departNames [A], and a missing orgName becomes "".
                            val user = chooseList.getJSONObject(index)
                            if (user != null) {
                                val departId = user.optString("departId")
                                val orgName = user.optString("orgName")
                                if (!departId.isNullOrEmpty()) {
                                    departIdList.add(departId)
                                    orgNameList.add(orgName)
                                }
                            }
                        }
                        // The two lists always have equal length, so either both extras are set or
                        // neither is.
                        if (departIdList.isNotEmpty())
                            i.putStringArrayListExtra("departIds", departIdList)
                        if (orgNameList.isNotEmpty())
                            i.putStringArrayListExtra("departNames", orgNameList)
                    }
                    startActivityForResult(
                        i, REQUEST_CHOOSE_DEPT
                    )
                }
                TYPE_USER.equals(type) -> {
                    // chooseMe defaults to false here, while conversationSelector defaults it to
                    // true.
                    i.putExtra("canChooseOwn", params.optBoolean("chooseMe"))
                    if (chooseList != null) {
                        val userList = arrayListOf<BaseOrganizationUser>()
                        for (index in 0 until chooseList.length()) {
                            val user = chooseList.getJSONObject(index)
                            if (user != null) {
                                val uid = user.optString("uid")
                                val appkey = user.optString("appkey")
                                val empId = user.optString("empid")
                                // Entries with an empty uid are dropped, and a missing appkey or
                                // empid becomes "".
                                if (!uid.isNullOrEmpty()) {
                                    val organizationUser = OrganizationUser()
                                    organizationUser.uid = uid
                                    organizationUser.appkey = appkey
                                    organizationUser.empId = empId
                                    userList.add(organizationUser)
                                }
                            }
                        }
                        if (userList.isNotEmpty())
                            i.putExtra("uids", userList)
                    }
                    startActivityForResult(
                        i, REQUEST_CHOOSE_USER
                    )
                }
                TYPE_GROUP.equals(type) -> {
                    // isSingle is set only when max is 1, and chooseList is not read for groups.
                    if (max == 1)
                        i.putExtra("isSingle", true)
                    i.putExtra("canChooseGroup", true)
                    i.putExtra("chooseGroup", true)
                    startActivityForResult(
                        i, REQUEST_CHOOSE_GROUP
                    )
                }
                else -> pluginCallback.sendErrorMessage("Unknown type:$type")
            }
        }
    }
}
