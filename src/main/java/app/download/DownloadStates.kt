/*
 * Holds the state strings saved with each download and one shared task repository, which is built
 * from the application instance when this object is first accessed.
 */
package app.download

import com.drarezo.base.BaseApplication
import com.branoro.transfer.impl.oss.DbOssDownloadTaskRepo
import com.branoro.transfer.impl.oss.OssDownloadTaskRepo

object DownloadStates {
    const val startState = "start"
    const val progressState = "progress"
    const val doneState = "done"
    const val pausedState = "paused"
    const val errorState = "error"
    const val errorExpireState = "error_expire"

    val taskRepo: OssDownloadTaskRepo =
        DbOssDownloadTaskRepo(BaseApplication.getInstance())
}
