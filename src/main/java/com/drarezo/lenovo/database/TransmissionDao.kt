/*
 * Reads and updates transfer records through the shared helper's transmission DAO, each record
 * tied to a stored file by its file id. createOrUpdate saves the file first and then the transfer
 * row that points at it. Later progress and status updates find that row by the file's id. Status
 * 1 separates the finished list from the ongoing one.
 */
package com.drarezo.lenovo.database

import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.UpdateBuilder
import com.drarezo.lenovo.model.FileInfo
import com.drarezo.lenovo.model.TransmissionInfo
import com.drarezo.log.MLog
import com.branoro.ConnectApplication
import java.sql.SQLException

object TransmissionDao {


    fun dao(): Dao<TransmissionInfo, Long> {
        return LenovoDatabaseHelper.getHelper(ConnectApplication.getInstance()).transmissionDao
    }

    /**
     * Returns rows with status 1, newest finishTime first.
     */
    @Throws(SQLException::class)
    fun doneList(): List<TransmissionInfo>? {
        val queryBuilder: QueryBuilder<TransmissionInfo, Long> = dao().queryBuilder()
        val where = queryBuilder.where()
        where.eq(TransmissionTable.STATUS, 1)
        queryBuilder.orderBy(TransmissionTable.FINISH_TIME, false)
        return queryBuilder.query()
    }

    /**
     * Returns every row whose status is not 1, in the same order.
     */
    @Throws(SQLException::class)
    fun ongoingList(): List<TransmissionInfo>? {
        val queryBuilder: QueryBuilder<TransmissionInfo, Long> = dao().queryBuilder()
        val where = queryBuilder.where()
        where.ne(TransmissionTable.STATUS, 1)
        queryBuilder.orderBy(TransmissionTable.FINISH_TIME, false)
        return queryBuilder.query()
    }

    /**
     * Moves every row not at status 1 to status 5 and returns how many rows changed.
     */
    fun resetOngoingToError(): Int {
        val updateBuilder: UpdateBuilder<TransmissionInfo, Long> = dao().updateBuilder()
        updateBuilder.where().ne(TransmissionTable.STATUS, 1)
        updateBuilder.updateColumnValue(TransmissionTable.STATUS, 5)
        return updateBuilder.update()
    }

    fun createOrUpdate(
            type: Int,
            status: Int,
            file: FileInfo,
            url: String,
            path: String?,
            identifier: String?
    ): TransmissionInfo {

        // The file is saved first so that the transfer row refers to a stored file, whose id is
        // then used to find an existing transfer.
        FileDao.dao().createOrUpdate(file)
        MLog.i("Transmission createOrUpdate: $file")
        // An existing row for this file is reused, so repeated calls update one transfer instead
        // of adding another; a null file id is looked up as -1.
        var info: TransmissionInfo? = queryByFileId(file.id ?: -1L)
        if (info == null) {
            info = TransmissionInfo()
        }
        info.file = file
        info.status = status
        info.transType = type
        info.url = url
        info.path = path
        // finishTime is reset on every call and is the sort key of both lists.
        info.finishTime = System.currentTimeMillis()
        info.identifier = identifier
        dao().createOrUpdate(info)
        return info
    }

    fun queryByFileId(fileId: Long): TransmissionInfo? {
        return dao().queryBuilder()
                .where().eq(TransmissionTable.FILE_ID, fileId)
                .queryForFirst()
    }

    fun updateProgress(fileId: Long, current: Long, total: Long): Int {
        val updateBuilder: UpdateBuilder<TransmissionInfo, Long> = dao().updateBuilder()
        updateBuilder.where().eq(TransmissionTable.FILE_ID, fileId)
        updateBuilder.updateColumnValue(TransmissionTable.SO_FAR_BYTES, current)
        updateBuilder.updateColumnValue(TransmissionTable.TOTAL_BYTES, total)
        // Status is 2 while bytes remain and 1 once current reaches total. For example, 40 of 100
        // gives 2, 100 of 100 gives 1, and 0 of 0 gives 2 because a zero count is checked first.
        if (current == 0L || current < total) {
            updateBuilder.updateColumnValue(TransmissionTable.STATUS, 2)
        } else {
            updateBuilder.updateColumnValue(TransmissionTable.STATUS, 1)
        }
        return updateBuilder.update()
    }

    fun updateStatus(fileId: Long, status: Int): Int {
        val updateBuilder: UpdateBuilder<TransmissionInfo, Long> = dao().updateBuilder()
        updateBuilder.where().eq(TransmissionTable.FILE_ID, fileId)
        updateBuilder.updateColumnValue(TransmissionTable.STATUS, status)
        return updateBuilder.update()
    }

    @Throws(SQLException::class)
    fun queryByIdentifier(identifier: Any?): TransmissionInfo? {
        return dao().queryBuilder()
                .where().eq(TransmissionTable.IDENTIFIER, identifier)
                .queryForFirst()
    }
}
