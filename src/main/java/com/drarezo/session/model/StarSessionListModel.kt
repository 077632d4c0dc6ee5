/*
 * Builds the starred-session list for the screen. It joins the starred teams (loaded remotely, or
 * the local list on error) with the organization's contact groups (or an empty Result on error).
 * Teams and group members become placeholder IMSession objects, and any session already stored
 * with the same sid replaces its placeholder. Progress goes to one LiveData: status 1 on
 * subscribe, 2 with the list on success, 3 on error. getLiveData must be called before
 * refreshData, because refreshData writes the lateinit field directly.
 */
package com.drarezo.session.model

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.im.core.SessionManager2
import app.im.core.SidTypeResolver
import app.im.core.TeamManager
import com.drarezo.http.result.Result
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.model.TeamInfo
import com.branoro.ConnectApplication
import com.branoro.core.impl.Organization
import com.branoro.database.factory.OrgDaoFactory
import com.branoro.glide.McUri
import com.branoro.model.ContactGroup
import com.branoro.rest.OrgRequestHeaderBuilder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class StarSessionListModel : ViewModel() {
    /**
     * Created only by getLiveData. Reading it earlier from refreshData throws an
     * UninitializedPropertyAccessException.
     */
    private lateinit var liveData: MutableLiveData<ModelReturnInfo<List<IMSession>>>

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * Creates the LiveData on the first call and returns that same instance afterwards, so
     * observers and refreshData share one stream.
     */
    fun getLiveData(): LiveData<ModelReturnInfo<List<IMSession>>> {
        if (!::liveData.isInitialized) {
            liveData = MutableLiveData()
        }
        return liveData
    }

    /**
     * Call on the main thread after getLiveData. Status 1 is set with setValue on the calling
     * thread when subscribing. The zip combiner runs on an io thread, and the final status is
     * delivered back on the main thread.
     */
    fun refreshData() {
        val context = ConnectApplication.getInstance()
        // A remote failure is swallowed here by emitting a copy of the local list, so the zip
        // still gets a value.
        val starSessionList = TeamManager.get().remoteCategoryGroupList.onErrorReturn {
            ArrayList(TeamManager.get().localCategoryGroupList)
        }
        val contactGroupList = Organization.getInstance(context)
            .getListContactsGroup(OrgRequestHeaderBuilder.max()).onErrorReturn {
            Result()
        }

        // zip waits for one item from each source, then builds the combined list in the combiner
        // below.
        Observable.zip(starSessionList, contactGroupList,
            BiFunction<List<TeamInfo>, Result<List<ContactGroup>>, List<IMSession>> { teamInfoList, contactGroupListResult ->
                val lastUid: String = context.lastUid
                // Every sid created below is gathered here for one batch lookup of already stored
                // sessions.
                val noDealSids: MutableList<String> = ArrayList()
                val entityList: MutableList<IMSession> = ArrayList()
                if (teamInfoList.isNotEmpty()) {
                    for (teamInfo in teamInfoList) {
                        // 星标群组
                        noDealSids.add(teamInfo.team_id)
                        val session = IMSession()
                        session.sid = teamInfo.team_id
                        session.icon = McUri.toGroupUri(TeamManager.get().getTeam(teamInfo.team_id)!!)
                            .toString()
                        session.flags = if (teamInfo.business_type == 10) 1 else 0
                        session.last = 0
                        session.serviceNo = ""
                        session.groupId = teamInfo.team_id
                        session.isShown = true
                        session.uid = teamInfo.team_id
                        session.name = teamInfo.name
                        session.extra = "create"
                        session.unread = 0
                        entityList.add(session)
                    }
                }
                var contactGroupList: MutableList<ContactGroup>? = null
                // If the remote groups failed or came back empty, every locally stored group is
                // loaded and its member mappings are attached. Only groups with at least one
                // member are kept.
                if (!contactGroupListResult.isSuccess || contactGroupListResult.data.isNullOrEmpty()) {
                    // Fall back to the locally stored contact groups that have members
                    var local = OrgDaoFactory.getContactGroupDao(context).queryForAll()
                    if (local != null) {
                        for(contactUserMap in local){
                            if(contactUserMap!= null){
                                contactUserMap.contactUserMaps =  OrgDaoFactory.getContactUserMapDao(context).query(contactUserMap.id)
                                if(!contactUserMap.contactUserMaps.isNullOrEmpty()){
                                    if (contactGroupList == null) {
                                        contactGroupList = ArrayList()
                                    }
                                    contactGroupList.add(contactUserMap)
                                    // The Result is overwritten in place with the local groups and
                                    // code 0 before the success check below reads it.
                                    contactGroupListResult.data = contactGroupList
                                    contactGroupListResult.code = 0
                                }
                            }
                        }
                    }
                }

                if (contactGroupListResult.isSuccess && !contactGroupListResult.data.isNullOrEmpty()) {
                    // For each member, a chat sid is derived from the member uid and the current
                    // user uid. A unique sid is then built from it with this app's key and the
                    // member's app key.
                    contactGroupListResult.data.forEach { contactGroup ->
                        if (!contactGroup.contactUserMaps.isNullOrEmpty()) {
                            contactGroup.contactUserMaps.forEach { map ->
                                val chatSid = SidTypeResolver.get()
                                        .getChatSid(map.uid, lastUid)
                                val sid = SidTypeResolver.get().createUniqueSid(
                                        chatSid, MIMClient.getAppKey(),
                                        map.appKey)
                                // A member placeholder carries only sid, uid and appkey, unlike
                                // the fully filled team placeholders.
                                noDealSids.add(sid)
                                val session = IMSession()
                                session.sid = sid
                                session.uid = map.uid
                                session.appkey = map.appKey
                                entityList.add(session)
                            }

                        }
                    }
                }

                // Stored sessions take precedence. Each one removes every placeholder with the
                // same sid, then all stored sessions go to the front. Example: placeholders [A, B,
                // C] with stored [B] give [B, A, C].
                if (noDealSids.size > 0) {
                    val dealSids = SessionManager2.get().queryBySids(noDealSids)
                    if (dealSids != null) {
                        for (imSession in dealSids) {
                            // An explicit iterator lets placeholders be removed during the scan
                            // without a ConcurrentModificationException.
                            val iterator: MutableIterator<*> = entityList.iterator()
                            while (iterator.hasNext()) {
                                val entity = iterator.next() as IMSession
                                if (TextUtils.equals(imSession.sid, entity.sid)) {
                                    iterator.remove()
                                }
                            }
                        }
                        entityList.addAll(0, dealSids)
                    }
                }
                // This list becomes the single zip item that is delivered as status 2.
                entityList
            }).subscribeOn(Schedulers.io())
            .doOnSubscribe { liveData.value = ModelReturnInfo<List<IMSession>>(1) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ sessions: List<IMSession> ->
                liveData.value = ModelReturnInfo(2, sessions)
            }, { throwable: Throwable? -> liveData.value = ModelReturnInfo<List<IMSession>>(3) })
    }
}
