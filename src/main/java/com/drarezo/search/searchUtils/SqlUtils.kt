/*
 * Looks up team info by session id through a DAO fetched lazily from the IM database and cached in
 * a shared field.
 */
package com.drarezo.search.searchUtils

import app.database.dao.TeamInfoDao
import app.db.ImDbManager
import app.im.core.Logger
import com.drarezo.im.api.model.TeamInfo
import java.sql.SQLException

object SqlUtils {
    var teamInfoDao: TeamInfoDao? = null



    fun getTeamInfoBySid(sid:String):TeamInfo?{
        try {
            if (teamInfoDao == null)
            {
                teamInfoDao = ImDbManager.getImDb().teamInfoHelper
            }
            return if (teamInfoDao!=null) teamInfoDao!!.queryTeamInfo(sid)
            else null
        }catch (e: SQLException) {
            Logger.get().error("TeamInfo createOrUpdate error:" + e.message)
            return null
        }
    }
}
