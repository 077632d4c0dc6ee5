/*
 * Keeps one FileStateInfo row per file transfer through an ORMLite Dao. An upload row is created
 * by saveSendFileReq with only the request's sq as its key, found again by getFileInfoBySq, and
 * receives the server's task id in updateUploadRsp; a download row is created or refreshed by
 * saveReceiveRsp. Progress calls (updatePullReq for uploads, saveDataRsp for downloads) move
 * offset and dataSize and set DONE once the row reaches fileSize, while updateTransState and
 * setErrorCode change the state of every row with a task id in one UPDATE. Lookups by task id or
 * sq take the row with the highest id when several match.
 */
package app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.drarezo.im.api.model.FileStateInfo;
import com.drarezo.im.api.model.IMFile;

import java.io.File;
import java.sql.SQLException;

/**
 * Transfer state of the files sent and received over the file socket, one FileStateInfo row per
 * task. An upload is found by the sq of its IMSendFileReq until the server names its task.
 */
public class FileStateHelper {
    private final Dao<FileStateInfo, Integer> dao;

    public FileStateHelper(Dao<FileStateInfo, Integer> dao) {
        this.dao = dao;
    }

    public FileStateInfo getFileInfo(String taskId) throws SQLException {
        // Newest row first, so when a task id occurs on several rows the most recently created one
        // is returned; null when none matches.
        return dao.queryBuilder().orderBy("id", false).where().eq("taskId", taskId).queryForFirst();
    }

    public FileStateInfo getFileInfoBySq(int sq) throws SQLException {
        // Only upload rows count, so a download row that happens to carry the same lastSq is never
        // returned.
        return dao.queryBuilder().orderBy("id", false).where().eq("lastSq", sq)
                .and().eq("transType", FileStateInfo.TRANS_TYPE.UPLOAD).queryForFirst();
    }

    /**
     * The file a thumbnail task belongs to (its relate_task_id); any other task is its own.
     */
    public String queryOrgTaskId(String taskId) throws SQLException {
        FileStateInfo info = getFileInfo(taskId);
        return info == null || info.getRelate_task_id() == null || info.getRelate_task_id().isEmpty() ? taskId : info.getRelate_task_id();
    }

    /**
     * The task of the thumbnail stored beside the given file, or null.
     */
    public String getThumbTaskId(String taskId) throws SQLException {
        // No ordering here: if several rows point at the same file, whichever the query returns
        // first is used.
        FileStateInfo thumb = dao.queryBuilder().where().eq("relate_task_id", taskId).queryForFirst();
        return thumb == null ? null : thumb.getTaskId();
    }

    public void update(FileStateInfo info) throws SQLException {
        // Inserts when the row's id is not stored yet and updates it otherwise.
        dao.createOrUpdate(info);
    }

    public void deleteAll() throws SQLException {
        dao.deleteBuilder().delete();
    }

    public void deleteByTaskId(String taskId) throws SQLException {
        // Every row with this task id is removed, not just the newest.
        dao.delete(dao.queryBuilder().where().eq("taskId", taskId).query());
    }

    public void setErrorCode(String taskId, int errorCode) throws SQLException {
        UpdateBuilder<FileStateInfo, Integer> builder = dao.updateBuilder();
        // Sets the error and the ERROR state together and leaves offset and dataSize as they were.
        builder.updateColumnValue("error_code", errorCode).updateColumnValue("transState", FileStateInfo.TRANS_STATE.ERROR)
                .where().eq("taskId", taskId);
        builder.update();
    }

    public void saveSendFileReq(int sq, String filePath, IMFile.IMSendFileReq req) throws SQLException {
        FileStateInfo info = new FileStateInfo();
        // No task id yet; lastSq is the only way to find this row until updateUploadRsp stores the
        // server's task id.
        info.setLastSq(sq);
        info.setFilePath(filePath);
        info.setFileName(req.getFileName());
        info.setFileSize(req.getFileSize());
        info.setMd5(req.getFileMd5());
        info.setFromUserId(req.getFromUserId());
        info.setToUserId(req.getToUserId());
        info.setNeedThum(req.getFileAction());
        info.setTypeMode(req.getTransModeValue());
        info.setTransType(FileStateInfo.TRANS_TYPE.UPLOAD);
        info.setTransState(FileStateInfo.TRANS_STATE.PREPARATION);
        dao.create(info);
    }

    public void updateUploadRsp(int sq, IMFile.IMSendFileRsp rsp, FileStateInfo info) throws SQLException {
        // From here on the upload is found by task id, and lastSq is overwritten with the sq of
        // the response.
        info.setTaskId(rsp.getTaskId());
        info.setLastSq(sq);
        info.setTransState(FileStateInfo.TRANS_STATE.TRANSING);
        dao.update(info);
    }

    /**
     * The server asked for the piece at offset of an upload: that much of the file has gone.
     */
    public void updatePullReq(IMFile.IMFilePullDataReq req) throws SQLException {
        FileStateInfo info = getFileInfo(req.getTaskId());
        if (info != null) {
            info.setOffset(req.getOffset());
            // dataSize counts the requested piece as gone, e.g. offset 4096 and size 1024 give
            // 5120; with fileSize 5120 the state becomes DONE. A task with no row is ignored.
            info.setDataSize(req.getOffset() + req.getDataSize());
            info.setTransState(info.getDataSize() >= info.getFileSize() ? FileStateInfo.TRANS_STATE.DONE : FileStateInfo.TRANS_STATE.TRANSING);
            dao.update(info);
        }
    }

    public void updateState(IMFile.IMFileState state) throws SQLException {
        updateTransState(state.getTaskId(), state.getState());
    }

    public void updateTransState(String taskId, IMFile.ClientFileState state) throws SQLException {
        FileStateInfo.TRANS_STATE transState;
        // Any client state other than done, error or transing, including unknown ones, is stored
        // as PREPARATION.
        switch (state) {
            case CLIENT_FILE_DONE:
                transState = FileStateInfo.TRANS_STATE.DONE;
                break;
            case CLIENT_FILE_ERROR:
                transState = FileStateInfo.TRANS_STATE.ERROR;
                break;
            case CLIENT_FILE_TRANSING:
                transState = FileStateInfo.TRANS_STATE.TRANSING;
                break;
            default:
                transState = FileStateInfo.TRANS_STATE.PREPARATION;
                break;
        }
        UpdateBuilder<FileStateInfo, Integer> builder = dao.updateBuilder();
        // Updates every row with this task id; with no such row nothing changes and no error is
        // raised.
        builder.updateColumnValue("transState", transState).where().eq("taskId", taskId);
        builder.update();
    }

    /**
     * A download the server described: stored under the download folder by its file name, or
     * replaced when the task is already known.
     */
    public void saveReceiveRsp(IMFile.IMReceiveFileRsp rsp, String downloadDir, boolean isThumbnail) throws SQLException {
        FileStateInfo info = getFileInfo(rsp.getTaskId());
        // A known task keeps its file path and state; only the fields below are refreshed.
        if (info == null) {
            info = new FileStateInfo();
            info.setTaskId(rsp.getTaskId());
            // Only the last path segment of the server's name is used, e.g. downloadDir /d, task
            // t1 and name a/b.png give /d/t1_b.png, or /d/thumb_t1_b.png for a thumbnail.
            info.setFilePath(new File(downloadDir, (isThumbnail ? "thumb_" : "") + rsp.getTaskId() + "_" + new File(rsp.getFileName()).getName()).getPath());
            info.setTransState(FileStateInfo.TRANS_STATE.PREPARATION);
        }
        info.setRelate_task_id(rsp.getRelateTaskId());
        info.setFileName(rsp.getFileName());
        info.setFileSize(rsp.getFileSize());
        info.setTypeMode(rsp.getTransModeValue());
        info.setTransType(FileStateInfo.TRANS_TYPE.DOWNLOAD);
        dao.createOrUpdate(info);
    }

    /**
     * A piece of a download was written: the offset moves past it.
     */
    public void saveDataRsp(IMFile.IMFilePullDataRsp rsp) throws SQLException {
        FileStateInfo info = getFileInfo(rsp.getTaskId());
        if (info != null) {
            // The offset moves to the end of the written piece, e.g. 8192 plus 4096 bytes gives
            // 12288, and dataSize mirrors it; a task with no row is ignored.
            info.setOffset(rsp.getOffset() + rsp.getFileData().size());
            info.setDataSize(info.getOffset());
            info.setTransState(info.getOffset() >= info.getFileSize() ? FileStateInfo.TRANS_STATE.DONE : FileStateInfo.TRANS_STATE.TRANSING);
            dao.update(info);
        }
    }
}
