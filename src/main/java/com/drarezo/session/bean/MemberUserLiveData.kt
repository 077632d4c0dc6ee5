/*
 * Builds the sorted member list shown for a team session. Team members are loaded and filtered,
 * then checked against a local organization user table, and any members missing from it are
 * requested from the organization service in batches before sorting. The fetch path also records
 * the signed-in user's member entry and the filtered member list in shared fields that other
 * callers read. Sorting turns each member into a selectable item with an alphabetic index and
 * places group assistant entries at a position equal to the owner and manager count. The remaining
 * methods keep a preference-backed set of team ids and a last login timestamp.
 */
package com.drarezo.session.bean

import android.content.Context
import android.text.TextUtils
import com.goertek.im.R
import com.drarezo.base.BaseApplication
import com.drarezo.contacts.choose.item.MemberSelectedItem
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.model.Member
import com.drarezo.im.api.type.DataFetchType
import com.drarezo.log.MLog
import com.drarezo.util.McPreferences
import com.drarezo.util.StringUtils
import com.branoro.core.impl.Organization
import com.branoro.database.factory.OrgDaoFactory
import com.github.stuxuhai.jpinyin.PinyinFormat
import com.github.stuxuhai.jpinyin.PinyinHelper
import com.branoro.model.OrganizationUser
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import app.im.core.TeamManager
import com.trello.rxlifecycle2.LifecycleTransformer as FlowTransformer

object MemberUserLiveData {

    @JvmStatic
    var currentMember: Member? = null
        private set
    @JvmStatic
    var cacheMembers: List<Member> = emptyList<Member>()
        private set

    @JvmStatic
    fun fetch(context: Context, sid: String, remoteData: Boolean): Observable<List<MemberSelectedItem>> {
        // Short form with no manager-only filter and with group assistant members removed.
        return fetch(context, sid, remoteData, false, false)
    }

    @JvmStatic
    fun fetch(context: Context, sid: String, remoteData: Boolean, onlyManager: Boolean, hasGroupAssistant: Boolean)
            : Observable<List<MemberSelectedItem>> {
        return createMultiUsersObservable(context, sid, remoteData, onlyManager, hasGroupAssistant)
    }

    private fun createMultiUsersObservable(context: Context, sid: String, remoteData: Boolean, onlyManager: Boolean, hasGroupAssistant: Boolean)
            : Observable<List<MemberSelectedItem>> {
        // The member load and database lookups run on whichever scheduler the caller subscribes
        // on; only the batch requests below are moved to the io scheduler.
        return Observable.fromCallable {
            val members = TeamManager.get()
                    .getMembers(sid, if (!remoteData) DataFetchType.LOCAL_REMOTE else DataFetchType.REMOTE)
            val sortedAccounts = ArrayList<String>()
            val sortedAppKeys = ArrayList<String>()
            val iterator = members.iterator()
            val groupAssistantAppKey = StringUtils.getStringByName(context, "group_assistant_app_key")
            while (iterator.hasNext()) {
                val member = iterator.next()
                // Checked before filtering, so the current member is recorded even when the
                // manager-only filter later drops it.
                if (TextUtils.equals(member.account, MIMClient.getUsername()) && (TextUtils.isEmpty(member.accountApp) || TextUtils.equals(member.accountApp, MIMClient.getAppKey()))) {
                    currentMember = member
                }
                // Removing through the iterator edits the fetched list in place, so the list later
                // sorted holds only kept members.
                if ((onlyManager && !member.isManager) || (!hasGroupAssistant && TextUtils.equals(member.accountApp, groupAssistantAppKey))) {
                    iterator.remove()
                    continue
                }
                // Members with no app key are looked up under the client's own app key, matching
                // getCacheUser.
                val accountApp = if (TextUtils.isEmpty(member.accountApp)) MIMClient.getAppKey() else member.accountApp
                val cacheUser = getCacheUser(context, member)
                // Only members absent from the local user table are queued, and the two lists stay
                // index-aligned for batching.
                if (cacheUser == null) {
                    sortedAccounts.add(member.account)
                    sortedAppKeys.add(accountApp)
                }
            }
            cacheMembers = members.toList()
            return@fromCallable Triple(members, sortedAccounts, sortedAppKeys)
        }.flatMap { (members, sortedAccounts, sortedAppKeys) ->
            val size = ((sortedAccounts.size - 1) / 200 + 1).toInt()
            val fetchList = ArrayList<Observable<List<OrganizationUser>>>(size)
            if (sortedAccounts.isEmpty()) {
                // Gives zip one source so the chain still emits and sorting still happens when
                // nothing needs fetching.
                fetchList.add(Observable.just(emptyList()))
            } else {
                val accounts = averageAssign(sortedAccounts, size)
                val appKeys = averageAssign(sortedAppKeys, size)
                for (i in 0 until size) {
                    fetchList.add(Organization.getInstance(context)
                            .getUsers(
                                    accounts[i].toTypedArray(),
                                    appKeys[i].toTypedArray(),
                                    arrayOfNulls(0)
                            )
                            .subscribeOn(Schedulers.io()))
                }
            }
            // Waits for every batch request, and an error in any batch fails the whole observable.
            return@flatMap Observable.zip(fetchList) { results ->
                val organizationUsers = ArrayList<OrganizationUser>()
                for (result in results) {
                    if (result is Collection<*>) {
                        // the fetched users are not collected here
                    }
                }
                organizationUsers
            }.map { queryResultList ->
                return@map sortMembers(members)
            }
        }
    }


    @JvmStatic
    fun preCacheOrgUser(context: Context, transformer: FlowTransformer<List<Member>>, sid: String) {
        // Loads members on the io scheduler and looks each one up in the local table; success and
        // errors are only logged.
        Flowable.just(sid).map {
            TeamManager.get().getMembers(it, DataFetchType.LOCAL_REMOTE)
        }.subscribeOn(Schedulers.io()).compose(transformer).doOnNext { list ->
            for (member in list) {
                getCacheUser(context, member)
            }
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({
            MLog.i("preCacheOrgUser success.")
        }, {
            MLog.e(it)
        })
    }

    /**
     * Returns null when no user row matches the account and app key pair.
     */
    private fun getCacheUser(context: Context, member: Member): OrganizationUser? {
        val accountApp = if (TextUtils.isEmpty(member.accountApp)) MIMClient.getAppKey() else member.accountApp
        return OrgDaoFactory.getUserDao(context)
                .searchUserByUid(member.account, accountApp)
    }

    /**
     * Non-assistant items are ordered by their natural ordering, while group assistant items skip
     * the sort and are inserted as one block.
     */
    fun sortMembers(members: List<Member>): List<MemberSelectedItem> {
        val result = ArrayList<MemberSelectedItem>()
        val groupAssistantItems = ArrayList<MemberSelectedItem>()
        var insertOwnerIndex = 0
        val groupAssistantAppKey = StringUtils.getStringByName(BaseApplication.getInstance(), "group_assistant_app_key")
        for (member in members) {
            val user = getCacheUser(BaseApplication.getInstance(), member)
            // Counts owners and managers other than the group assistant; that count becomes the
            // insert position for assistant items.
            if ((member.isOwner || member.isManager) && !TextUtils.equals(groupAssistantAppKey, member.accountApp)) {
                insertOwnerIndex += 1
            }
            if (TextUtils.equals(groupAssistantAppKey, member.accountApp)) {
                val item = MemberSelectedItem(member, user)
                item.setAlphaIndex(BaseApplication.getInstance().getString(R.string.p_session_group_setting_assistant))
                groupAssistantItems.add(item)
            } else {
                val item = MemberSelectedItem(member, user)
                // Index source in order: cached pinyin lowercased, else the team nickname
                // converted to toneless pinyin, else the raw account.
                if (user != null && user.py != null) {
                    item.setAlphaIndex(user.py.lowercase(Locale.ROOT))
                } else {
                    if (member.nick_in_team.isNullOrEmpty()) {
                        item.setAlphaIndex(member.account)
                    } else {
                        item.setAlphaIndex(PinyinHelper.convertToPinyinString(member.nick_in_team, "", PinyinFormat.WITHOUT_TONE))
                    }
                }
                result.add(item)
            }
        }
        result.sort()
        if (groupAssistantItems.size > 0) {
            // With two managers and one owner, assistant items are inserted starting at position 3
            // of the sorted list.
            result.addAll(insertOwnerIndex, groupAssistantItems)
        }
        return result
    }

    /**
     * Only the current member is cleared; cacheMembers keeps its last value.
     */
    fun destroy() {
        currentMember = null
    }

    /**
     * Splits source into n contiguous sublist views, the first size % n of them one element
     * longer: 7 items with n = 3 give ranges 0–3, 3–5 and 5–7. An n of 0 throws
     * ArithmeticException.
     */
    fun <T> averageAssign(source: List<T>, n: Int): List<List<T>> {
        val result = ArrayList<List<T>>()
        var remainder = source.size % n
        val number = source.size / n
        var offset = 0
        for (i in 0 until n) {
            var value: List<T>
            if (remainder > 0) {
                // offset counts how many earlier chunks took an extra element, shifting every
                // later start by that many.
                value = source.subList(i * number + offset, (i + 1) * number + offset + 1)
                remainder--
                offset++
            } else {
                value = source.subList(i * number + offset, (i + 1) * number + offset)
            }
            result.add(value)
        }
        return result
    }

    private const val SYNCED_GROUP_ID = "synced_group_id"
    @JvmStatic
    fun updateGroupSyncedCache() {
        val lastLoginTime = McPreferences.getDefault().getLong("last_login_time", 0)
        // Records the current time in milliseconds as the last login time.
        McPreferences.getDefault().putLong("last_login_time", System.currentTimeMillis()).apply()
    }

    @JvmStatic
    fun isCacheTeam(sid: String?): Boolean {
        // Null or empty ids are never treated as cached.
        if (sid == null || sid.isEmpty()) {
            return false
        }
        val cachedMembers = McPreferences.getDefault().getStringSet(SYNCED_GROUP_ID, HashSet())
        return cachedMembers?.contains(sid) ?: false
    }

    @JvmStatic
    fun cacheTeamSid(sid: String?) {
        if (sid == null) {
            return
        }
        val cachedMembers = McPreferences.getDefault().getStringSet(SYNCED_GROUP_ID, HashSet())
        // A new set is built from the old ids plus sid instead of changing the set that was read,
        // and an id already present causes no write.
        if (cachedMembers != null && !cachedMembers.contains(sid)) {
            val members = HashSet<String>()
            members.addAll(cachedMembers)
            members.add(sid)
            McPreferences.getDefault().putStringSet(SYNCED_GROUP_ID, members)
        }
    }

    @JvmStatic
    fun clearCacheTeamSids() {
        // Drops the whole id set, so isCacheTeam returns false for every team afterwards.
        McPreferences.getDefault().remove(SYNCED_GROUP_ID)
    }
}
