/*
 * Reader callback that only logs each action type under the tag "TbsFileReader"; the companion
 * holds one shared instance for all readers.
 */
package com.drarezo.viewer

import android.util.Log
import com.tencent.tbs.reader.ITbsReaderCallback

class ReaderCallback : ITbsReaderCallback {

    override fun onCallBackAction(actionType: Int?, extras: Any?, result: Any?) {
        Log.i("TbsFileReader", "actionType=$actionType")
    }

    companion object {
        val instance = ReaderCallback()
    }
}
