/*
 * Handles four Cordova actions that record microphone audio to an AMR file and play audio back.
 * Recording starts only after RECORD_AUDIO is granted. Playback first resolves a local path or URI
 * into a file through Glide, then hands that file to MediaPlayer. The isRecording and isPlaying
 * flags decide which actions are allowed. The recorder and player are created lazily and discarded
 * after each stop, so every session gets a fresh instance. Start events keep the JavaScript
 * callback open, and the stop or completion result closes it. Any other action goes to
 * PermissionPlugin.
 */
package com.branoro.web.plugin

import android.Manifest
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.drarezo.log.MLog
import java.io.File
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray

class AudioPlugin : PermissionPlugin() {

    companion object {
        const val ACTION_PLAY_RECORD = "playRecord" // 播放音频
        const val ACTION_START_RECORD = "startRecord" // 开始录音
        const val ACTION_STOP_PLAYING = "stopPlaying" // 停止播放
        const val ACTION_STOP_RECORD = "stopRecord" // 结束录制
        const val ARG_RECORD_FILE_PATH = "recordFilePath" // 录制文件保存路径
        const val ARG_MAX_RECORD_DURATION = "maxRecordDuration" // 可录制时长
        /**
         * In seconds; it is multiplied by 1000 before MediaRecorder receives it.
         */
        const val DEFAULT_MAX_RECORD_DURATION = 60 // 可录制时长默认一分钟
        /**
         * Sent with keepCallback so the same callback can still receive CODE_PLAYING_COMPLETE.
         */
        const val CODE_START_PLAYING = 0    // 开始播放
        const val CODE_PLAYING_COMPLETE = 1 // 播放完成
    }

    /**
     * A null value means the next read of recorder builds a new MediaRecorder.
     */
    private var _recorder: MediaRecorder? = null
    /**
     * Shared by both flows: startRecord sets it to the temp file, playRecord to the requested
     * path, and stopRecord returns it.
     */
    private var recordFilePath: String? = null
    private var _mediaPlayer: MediaPlayer? = null
    private var isPlaying = false
    private var isRecording = false

    /**
     * stopPlaying clears the backing field, so each later access after a stop creates a new
     * player.
     */
    private val mediaPlayer
        get() = _mediaPlayer ?: MediaPlayer().also { _mediaPlayer = it }
    private val recorder
        get() = _recorder ?: MediaRecorder().also { _recorder = it }

    /**
     * Returns true for the four audio actions even when it reports an error; only other actions
     * reach the superclass.
     */
    override fun execute(action: String?, args: JSONArray?, callbackContext: CallbackContext?): Boolean {
        when (action) {
            ACTION_STOP_PLAYING -> {
                // isPlaying becomes true only in the prepared listener, so a stop request before
                // playback begins is rejected.
                if (isPlaying) {
                    stopPlaying()
                    callbackContext?.success()
                } else {
                    callbackContext?.error("Can not stop playing")
                }
                return true
            }
            ACTION_STOP_RECORD -> {
                if (isRecording) {
                    stopRecord()
                    callbackContext?.success(recordFilePath)
                } else {
                    callbackContext?.error("You must call method startRecord first")
                }
                return true
            }
            ACTION_START_RECORD -> {
                if (!isRecording) {
                    // All recorder work runs in the subscribe callback with the grant result;
                    // execute returns true regardless.
                    requestPermissions(Manifest.permission.RECORD_AUDIO)
                        .subscribe { grant ->
                            if (grant) {
                                var tempFile: File? = null
                                try {
                                    // 创建录制文件 mediaRecorder
                                    val acticity = cordova.activity
                                    // If externalCacheDir is null, createTempFile uses the default
                                    // temporary directory.
                                    tempFile = File.createTempFile("tp_", ".amr", acticity.externalCacheDir)
                                    recordFilePath = tempFile.path
                                    // MediaRecorder requires this order of source, format, output
                                    // file and encoder before prepare and start; a wrong order
                                    // throws and is handled in the catch below.
                                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
                                    recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                                    recorder.setOutputFile(recordFilePath)
                                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                                    // 8000 Hz is the sampling rate AMR-NB uses.
                                    recorder.setAudioSamplingRate(8000)
                                    val options = args?.optJSONObject(0)
                                    // optInt gives 0 for a missing key, so the default applies
                                    // only when no options object is passed. Example:
                                    // {"maxRecordDuration":30} gives 30000 ms, while {} gives 0,
                                    // which MediaRecorder treats as no limit.
                                    val maxRecordDuration = options?.optInt(ARG_MAX_RECORD_DURATION) ?: DEFAULT_MAX_RECORD_DURATION
                                    recorder.setMaxDuration(maxRecordDuration * 1000)
                                    recorder.prepare()
                                    recorder.start()
                                    // The listener is attached after start. Once it stops
                                    // recording, isRecording is false, so a later stopRecord
                                    // action is rejected.
                                    recorder.setOnInfoListener { _, what, _ ->
                                        if (what == 800) {
                                            stopRecord()
                                            callbackContext?.success(recordFilePath)
                                        }// 当录音时间达到最长时，返回一个事件，停止录音
                                    }
                                    // Set only after start succeeds, so any exception above leaves
                                    // it false and lets startRecord be retried.
                                    isRecording = true
                                    callbackContext?.let {
                                        // OK with no payload and keepCallback, so the same
                                        // callback can later receive the file path.
                                        val pluginResult = PluginResult(PluginResult.Status.OK)
                                        pluginResult.keepCallback = true
                                        it.sendPluginResult(pluginResult)
                                    }
                                } catch (e: Throwable) {
                                    MLog.e(e)
                                    // Releases and clears the recorder so the next start builds a
                                    // new one, and deletes the partly written file.
                                    recorder.release() // 重置录播器
                                    _recorder = null
                                    tempFile?.delete()
                                    callbackContext?.error(e.message)
                                }
                            } else {
                                callbackContext?.error("Permission denied")
                            }
                        }
                } else {
                    callbackContext?.error("You can not start record duplicated")
                }
                return true
            }
            ACTION_PLAY_RECORD -> {
                // 检查是否在录播
                if (isRecording) {
                    callbackContext?.error("Can not play audio while recording")
                } else {
                    val options = args?.optJSONObject(0)
                    // optString returns an empty string for a missing key, so the empty check
                    // below catches both a missing key and missing options.
                    recordFilePath = options?.optString(ARG_RECORD_FILE_PATH)
                    if (TextUtils.isEmpty(recordFilePath)) {
                        callbackContext?.error("recordFilePath can not be empty")
                        return true
                    }
                    val audioFile = File(recordFilePath!!)
                    // An existing local file is loaded as it is; otherwise the string is parsed as
                    // a URI and Glide fetches it into a file.
                    val source = if (!audioFile.exists()) Uri.parse(recordFilePath) else audioFile
                    Glide.with(cordova.activity)
                            .asFile()
                            .load(source)
                            .into(object : CustomViewTarget<View, File>(webView.view) {
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    callbackContext?.error("Load audio failed")
                                }

                                override fun onResourceCleared(placeholder: Drawable?) {}

                                override fun onResourceReady(resource: File,
                                                             transition: Transition<in File>?) {
                                    if (resource.exists()) {
                                        try {
                                            mediaPlayer.setDataSource(resource.path)
                                            mediaPlayer.prepare()
                                        } catch (e: Throwable) {
                                            MLog.e(e)
                                            // The player is released only when nothing is playing,
                                            // so a failed load does not end playback that is
                                            // already running.
                                            if (!isPlaying) {
                                                mediaPlayer.release()
                                                _mediaPlayer = null
                                            }
                                            callbackContext?.error(e.message)
                                            return
                                        }
                                        // Playback starts and isPlaying becomes true only inside
                                        // this listener.
                                        mediaPlayer.setOnPreparedListener { _ ->
                                            mediaPlayer.start()
                                            callbackContext?.let {
                                                val pluginResult = PluginResult(PluginResult.Status.OK, CODE_START_PLAYING)
                                                pluginResult.keepCallback = true
                                                it.sendPluginResult(pluginResult)
                                            }
                                            isPlaying = true
                                        }
                                        // stopPlaying releases the player, and code 1 is sent as
                                        // the final result that closes the kept callback.
                                        mediaPlayer.setOnCompletionListener {
                                            stopPlaying()
                                            callbackContext?.success(CODE_PLAYING_COMPLETE)
                                        }
                                    } else {
                                        callbackContext?.error("Audio file not exist")
                                    }
                                }
                            })
                }
                return true
            }
        }
        return super.execute(action, args, callbackContext)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Checks the backing field so that no player is created just to be stopped.
     */
    override fun onDestroy() {
        if (isRecording) stopRecord()
        if (_mediaPlayer != null) stopPlaying()
    }

    private fun stopPlaying() {
        // The flag is cleared before stop and release, and the field is nulled so the mediaPlayer
        // getter builds a new player next time.
        isPlaying = false
        mediaPlayer.stop()
        mediaPlayer.release()
        _mediaPlayer = null
    }

    private fun stopRecord() {
        // The flag is cleared first and the field is nulled after release, so a later start builds
        // a new recorder.
        isRecording = false
        recorder.stop()
        recorder.release()
        _recorder = null
    }
}
