/*
 * Gives access to the file table through the shared database helper, and finds one stored file by
 * its two identifiers for the current user.
 */
package com.drarezo.lenovo.database

import com.j256.ormlite.dao.Dao
import com.drarezo.lenovo.model.FileInfo
import com.drarezo.muc.api.MucSdk
import com.branoro.ConnectApplication

object FileDao {

    fun dao(): Dao<FileInfo, Long> {
        return LenovoDatabaseHelper.getHelper(ConnectApplication.getInstance()).fileDao
    }


    /**
     * Returns the first row that matches neid, nsid and MucSdk.uid(), or null when no row matches.
     */
    fun getFile(neid:String,nsid:String):FileInfo?{
        return dao()
                .queryBuilder()
                .where()
                .eq(FileTable.NEID, neid)
                .and()
                .eq(FileTable.NSID, nsid)
                .and()
                .eq(FileTable.UID, MucSdk.uid()).queryForFirst()
    }
}
