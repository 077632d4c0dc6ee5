/*
 * Plays chat audio and voice messages for one session, choosing between a MediaPlayer-backed
 * player and a player driven by IMAudioSessionMgr based on the message type. play() stops any
 * running playback and locates the message's local file. It plays that file directly, or first
 * downloads it through the supplied AudioDownloader and plays it on success. Players report start,
 * progress, stop and completion back to this class through PlayerStateListener; this class then
 * boosts and restores volume, watches the proximity sensor to switch between ear and loud speaker,
 * and forwards each event to AudioPlayListener. A stop or error clears currentPlayer so the next
 * play builds a new player, while a completion keeps it for reuse, and pausing the lifecycle owner
 * stops and releases playback.
 */
package com.belrozo.videobox.util

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventCallback
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.belrozo.videobox.ptapp.mm.IMAudioSessionMgr
import com.belrozo.videobox.view.mm.MMMessageItem
import us.zoom.core.helper.ZMLog
import us.zoom.libtools.receiver.HeadsetUtil
import us.zoom.libtools.utils.ZmOsUtils
import us.zoom.proguard.AudioDownloadCallback
import us.zoom.proguard.AudioDownloader
import us.zoom.proguard.FileUtils
import us.zoom.proguard.ToastUtils2
import us.zoom.videomeetings.R

@SuppressLint("NewApi")
class MMAudioMessagePlayer(
    val context: Context,
    val lifecycleOwner: LifecycleOwner,
    val sessionId: String,
    val downloader: AudioDownloader
) {

    companion object {
        private const val TAG = "MMAudioMessagePlayer"
    }

    /**
     * Receives events for the message being played: onPlayReset follows each stop or error,
     * onPlayFinished follows natural completion, and onPlayPrepared follows every bind of a
     * message to a player.
     */
    interface AudioPlayListener {
        fun onDownloadComplete(message: MMMessageItem)
        fun onPlayerStarted(message: MMMessageItem)
        fun onPlayProgress(message: MMMessageItem, currentPosition: Int, duration: Int)
        fun onPlayFinished(message: MMMessageItem)
        fun onPlayReset(message: MMMessageItem)
        fun onPlayFailed(message: MMMessageItem, reason: String)
        fun onPlayPrepared(message: MMMessageItem)
    }

    /**
     * Optional; every dispatch uses a safe call, so a null listener silently drops events.
     */
    var listener: AudioPlayListener? = null

    /**
     * Set only by getOrCreatePlayer and cleared by resetPlayer; its concrete class is fixed by the
     * message type that created it.
     */
    private var currentPlayer: BasePlayer? = null
    /**
     * Held as Any and cast to SensorEventCallback where used; it is created once on the first
     * monitor start and reused for every later registration.
     */
    private var proximityCallback: Any? = null

    /**
     * Boost bookkeeping shared by boostVolume and restoreVolume; -1 marks no saved value, and
     * restoreVolume acts only when volumeBoosted is set and originalVolume is not negative.
     */
    private var volumeBoosted = false
    private var originalVolume = -1
    private var boostedVolume = -1

    init {
        // Only ON_PAUSE is handled: it stops and releases the player so audio does not continue
        // after the owner pauses, and all other events are ignored.
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_PAUSE) {
                    ZMLog.w(TAG, "LifecycleOwner onPause, stop playing(if exists) now")
                    stopPlay(true)
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
    }

    @SuppressLint("MissingPermission")
    private fun isHeadsetConnected(): Boolean {
        val headsetUtil = HeadsetUtil.getInstance()
        return headsetUtil.isBluetoothHeadsetOn() || headsetUtil.isWiredHeadsetOn()
    }

    fun isPlaying(): Boolean {
        return currentPlayer?.isPlaying ?: false
    }

    // true when there is no player yet or the current player suits the given message type
    fun isProximityAllowed(messageType: Int): Boolean {
        // For example, with an AudioV2Player in place, type 57 gives true and type 3 gives false;
        // any other BasePlayer subclass throws.
        val player = currentPlayer ?: return true
        val isVoiceMessage = isVoiceMessageType(messageType)
        return when (player) {
            is AudioV2Player -> isVoiceMessage
            is AudioMediaPlayer -> !isVoiceMessage
            else -> throw IllegalStateException("Unknown player type: $player")
        }
    }

    /**
     * Returns without any callback when the message cannot be found or has no local path. An
     * existing file is played directly; if starting fails the file is treated as broken, deleted
     * and fetched again, and a missing file goes straight to download.
     */
    private fun playMessage(message: MMMessageItem) {
        val mmMessage = MMMessageFinder.findMessage(sessionId, message.messageId, message.getMessageKey())
        val localFilePath = mmMessage?.getLocalFilePath(0L) ?: return
        // Stored on the item because startPlay and the download callback read the path from it.
        message.localFilePath = localFilePath

        var shouldDownload = true
        if (FileUtils.exists(localFilePath)) {
            shouldDownload = false
            listener?.onDownloadComplete(message)
            if (!startPlay(message)) {
                ZMLog.e(TAG, "play failed with $localFilePath, file might be broken, retry download and play")
                FileUtils.delete(message.localFilePath)
                shouldDownload = true
            }
        }

        if (shouldDownload) {
            downloadAndPlay(message)
        }
    }

    /**
     * Reuses currentPlayer if present, so a player left over after completion also plays the next
     * message. isPrepared is true only for a freshly created player, and onPlayerStarted boosts
     * volume only in that case. Each call rebinds the item and refreshes keep-alive from the
     * headset state before notifying onPlayPrepared.
     */
    private fun getOrCreatePlayer(message: MMMessageItem): BasePlayer {
        var isPrepared = false
        if (currentPlayer == null) {
            val newPlayer = if (isVoiceMessageType(message.messageType)) AudioV2Player(context) else AudioMediaPlayer(context)
            // Bridges player events back into this class; events that arrive without a bound item
            // are dropped.
            newPlayer.onStateChangeListener = object : PlayerStateListener {
                override fun onPlayStarted(player: BasePlayer, item: MMMessageItem?) {
                    item?.let { onPlayerStarted(player, it) }
                }

                override fun onPlayProgress(player: BasePlayer, item: MMMessageItem?, currentPosition: Int, duration: Int) {
                    item?.let { dispatchProgress(it, currentPosition, duration) }
                }

                override fun onPlayStopped(player: BasePlayer, item: MMMessageItem?) {
                    item?.let { resetPlayer(it) }
                }

                override fun onPlayCompleted(player: BasePlayer, item: MMMessageItem?) {
                    item?.let { onPlayFinished(it) }
                }
            }

            ZMLog.i(TAG, "create player: ${newPlayer.getPlayerName()}")
            currentPlayer = newPlayer
            isPrepared = true
        }
        currentPlayer?.apply {
            this.isPrepared = isPrepared
            this.isKeepAlive = isHeadsetConnected()
            this.currentItem = message
            this.onMessageBound(message)
        }
        listener?.onPlayPrepared(message)
        return currentPlayer!!
    }

    /**
     * Only a playing player is stopped first; that stop clears currentPlayer through the stopped
     * callback, so the new message gets a fresh player.
     */
    fun play(message: MMMessageItem) {
        if (isPlaying()) {
            stopPlay(false)
        }

        playMessage(message)
    }

    @SuppressLint("MissingPermission")
    private fun startPlay(message: MMMessageItem): Boolean {
        // Returns false without touching any player when the item has no path or the file is gone.
        val url = message.localFilePath ?: return false

        ZMLog.i(TAG, "startPlay message: ${message.messageId}, type: ${message.messageType}, path: $url")

        if (!FileUtils.exists(url)) {
            return false
        }

        val player = getOrCreatePlayer(message)
        // The && chain short-circuits, so a failing setDataSource skips prepare and start. On any
        // failure stopPlay(true) runs the stopped path, which clears currentPlayer and restores
        // volume, and then releases the instance.
        val playStarted = player.setDataSource(url) &&
                player.prepare() &&
                player.startPlayback()

        if (!playStarted) {
            ZMLog.w(TAG, "startPlay message ${message.messageId} failed, release player now")
            stopPlay(true)
        }

        return playStarted
    }

    /**
     * stopPlayback fires onPlayStopped, which runs resetPlayer and nulls currentPlayer; release
     * then acts on the captured instance. With no current player nothing happens.
     */
    fun stopPlay(release: Boolean) {
        currentPlayer?.let {
            ZMLog.i(TAG, "stop play message: ${it.currentItem?.messageId}, release: $release")
            it.stopPlayback()
            if (release) {
                it.release()
            }
        }
    }

    private fun downloadAndPlay(message: MMMessageItem) {
        // Audio types 3 and 56 are downloaded only when messageState is 2 or 3; every other type
        // is always passed to the downloader.
        if (isAudioMessageType(message.messageType) && message.messageState != 2 && message.messageState != 3) {
            return
        }
        val callback = object : AudioDownloadCallback {
            override fun onDownloadSuccess(item: MMMessageItem) {
                listener?.onDownloadComplete(item)
                // Plays the original message rather than the callback's item, and shows a toast
                // when starting fails.
                if (!startPlay(message)) {
                    ToastUtils2.show(R.string.zm_mm_msg_play_audio_failed, Toast.LENGTH_LONG)
                }
            }

            override fun onDownloadFailed(reason: String, item: MMMessageItem) {
                ZMLog.e(TAG, "downloadAudioFile failed with ${item.messageId}: $reason")
                // If a player exists, this stops and releases it, so the UI receives onPlayReset
                // through the stopped path.
                stopPlay(true)
            }
        }

        downloader.download(message, callback)
    }

    private fun boostVolume() {
        // Saves the current music-stream volume before any change so restoreVolume can return to
        // it. Example with a maximum of 15: a volume of 9 is not above 9.0, so it is raised to 12,
        // while a volume of 10 is left alone. The early return leaves the whole function because
        // runCatching is inline, and any exception clears all three fields.
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        runCatching {
            originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            // only when volume is at most 60%, we will boost it to 80%
            if (originalVolume.toDouble() > maxVolume.toDouble() * 0.6) {
                return
            }
            boostedVolume = (maxVolume * 0.8).toInt()
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, boostedVolume, 0)
            volumeBoosted = true
        }.onFailure {
            ZMLog.e(TAG, it, "setVolume failed")
            volumeBoosted = false
            originalVolume = -1
            boostedVolume = -1
        }
    }

    private fun restoreVolume() {
        // The fields are cleared even when no AudioManager is available, so a later boost starts
        // from a clean state.
        if (volumeBoosted && originalVolume >= 0) {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            if (audioManager != null) {
                // if user had change volume manually during playing, we should not reset it
                runCatching {
                    if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == boostedVolume) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0 /* flag */)
                    }
                }.onFailure {
                    ZMLog.e(TAG, it, "restoreVolume failed")
                }
            }
            volumeBoosted = false
            originalVolume = -1
            boostedVolume = -1
        }
    }

    private fun startProximityMonitor() {
        // SensorEventCallback needs Android N or later, so on older versions the sensor is not
        // watched at all.
        if (!ZmOsUtils.isAtLeastN()) {
            return
        }

        if (proximityCallback == null) {
            proximityCallback = object : SensorEventCallback() {
                override fun onSensorChanged(event: SensorEvent?) {
                    if (event == null || event.sensor?.type != Sensor.TYPE_PROXIMITY) {
                        return
                    }
                    // A connected headset keeps the current routing regardless of the measured
                    // distance.
                    if (isHeadsetConnected()) {
                        return
                    }
                    // Only the first reading is used, and an event with no values is ignored.
                    event.values.getOrNull(0)?.let { distance ->
                        val maxRange = event.sensor.maximumRange
                        ZMLog.w(TAG, "onSensorChanged, distance=%.2f, maxRange=%.2f", distance, maxRange)
                        // wide-range sensors use a fixed threshold of 3, others treat any value below the max range as near
                        if (maxRange.toInt() > 3) {
                            applyEarSpeaker(distance <= 3)
                        } else {
                            applyEarSpeaker(distance < event.sensor.maximumRange)
                        }
                    }
                }
            }
        }

        try {
            // Registration is skipped without error when the sensor service, the proximity sensor
            // or the callback is missing.
            val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return
            val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) ?: return
            val callback = proximityCallback as? SensorEventCallback ?: return
            sensorManager.registerListener(callback, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        } catch (e: Exception) {
            ZMLog.e(TAG, e, "startMonitorProximity failed")
        }
    }

    private fun stopProximityMonitor() {
        if (!ZmOsUtils.isAtLeastN()) {
            return
        }

        // Does nothing if monitoring was never started, because the callback is created only in
        // startProximityMonitor.
        val callback = proximityCallback as? SensorEventCallback ?: return

        try {
            (context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager)?.apply {
                unregisterListener(callback)
            }
        } catch (e: Exception) {
            ZMLog.e(TAG, e, "stopMonitorProximity failed")
        }
    }

    private fun isAudioMessageType(messageType: Int): Boolean {
        return messageType == 3 || messageType == 56
    }

    /**
     * Types 57 and 56 select AudioV2Player; 56 also counts as audio in isAudioMessageType, so its
     * download is gated by message state.
     */
    private fun isVoiceMessageType(messageType: Int): Boolean {
        return messageType == 57 || messageType == 56
    }

    private fun applyEarSpeaker(earSpeaker: Boolean) {
        // Proximity changes apply only while the current player is playing.
        currentPlayer?.takeIf {
            it.isPlaying
        }?.applyAudioMode(earSpeaker)
    }

    private fun onPlayerStarted(player: BasePlayer, message: MMMessageItem) {
        // Volume is boosted only for a player created for this play, while proximity monitoring
        // starts on every start.
        if (player.isPrepared) {
            boostVolume()
        }
        startProximityMonitor()
        listener?.onPlayerStarted(message)
    }

    private fun dispatchProgress(message: MMMessageItem, progress: Int, total: Int) {
        listener?.onPlayProgress(message, progress, total)
    }

    /**
     * Completion keeps currentPlayer and the boosted volume; only resetPlayer restores volume and
     * drops the player.
     */
    private fun onPlayFinished(message: MMMessageItem) {
        stopProximityMonitor()
        listener?.onPlayFinished(message)
    }

    /**
     * Runs on every stop and error; clearing currentPlayer makes the next getOrCreatePlayer build
     * a new player.
     */
    private fun resetPlayer(message: MMMessageItem) {
        currentPlayer = null
        stopProximityMonitor()
        restoreVolume()
        listener?.onPlayReset(message)
    }

    /**
     * Implemented only inside getOrCreatePlayer; the item is nullable because players report
     * whatever item is bound at that moment.
     */
    interface PlayerStateListener {
        fun onPlayStarted(player: BasePlayer, currentItem: MMMessageItem?)
        fun onPlayCompleted(player: BasePlayer, currentItem: MMMessageItem?)
        fun onPlayStopped(player: BasePlayer, currentItem: MMMessageItem?)
        fun onPlayProgress(player: BasePlayer, currentItem: MMMessageItem?, currentPosition: Int, total: Int)
    }

    abstract class BasePlayer(val context: Context) {

        var onStateChangeListener: PlayerStateListener? = null

        var currentItem: MMMessageItem? = null

        var isPrepared: Boolean = false

        /**
         * Set from the headset state on each bind; AudioV2Player uses it to turn the loudspeaker
         * off.
         */
        var isKeepAlive: Boolean = false

        /**
         * Changed only by the start, stop, completion and error hooks below.
         */
        var isPlaying: Boolean = false
            private set

        abstract fun setDataSource(path: String): Boolean

        abstract fun onMessageBound(message: MMMessageItem)

        /**
         * Defaults to success for players that need no preparation step.
         */
        open fun prepare(): Boolean = true

        open fun release() {}

        @CallSuper
        open fun startPlayback(): Boolean {
            isPlaying = true
            onStateChangeListener?.onPlayStarted(this, currentItem)
            return true
        }

        @CallSuper
        open fun stopPlayback() {
            isPlaying = false
            onStateChangeListener?.onPlayStopped(this, currentItem)
        }

        open fun isPaused(): Boolean {
            return false
        }

        open fun pausePlayback() {
        }

        open fun resumePlayback() {
        }

        @CallSuper
        open fun onPlaybackCompleted() {
            isPlaying = false
            onStateChangeListener?.onPlayCompleted(this, currentItem)
        }

        @CallSuper
        open fun onPlaybackError(what: Int, extra: Int) {
            isPlaying = false
            onStateChangeListener?.onPlayStopped(this, currentItem)
        }

        abstract fun getPlayerName(): String

        open fun applyAudioMode(earSpeaker: Boolean) {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
            runCatching {
                if (earSpeaker) {
                    audioManager.mode = AudioManager.MODE_IN_CALL
                } else {
                    audioManager.mode = AudioManager.MODE_NORMAL
                }
            }.onFailure {
                ZMLog.e(TAG, it, "setAudioMode failed")
            }.onSuccess {
                ZMLog.w(TAG, "setAudioMode(earSpeaker): $earSpeaker")
            }
        }
    }

    class AudioMediaPlayer(
        context: Context
    ) : BasePlayer(context), MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        /**
         * One MediaPlayer per instance; a released MediaPlayer cannot be reused, and this matches
         * the owner dropping this object on every stop.
         */
        private val mediaPlayer = MediaPlayer()

        /**
         * Tracked apart from isPlaying, since pausePlayback leaves isPlaying true.
         */
        private var paused = false

        init {
            mediaPlayer.setOnCompletionListener(this)
            mediaPlayer.setOnErrorListener(this)
        }

        override fun getPlayerName(): String {
            return "AudioMediaPlayer"
        }

        /**
         * Inside runOnPlayer the MediaPlayer is the innermost receiver, so setDataSource(path)
         * calls MediaPlayer's method rather than this override; prepare and release below resolve
         * the same way.
         */
        override fun setDataSource(path: String): Boolean {
            return runOnPlayer("setDataSource failed with: $path") {
                setDataSource(path)
            }
        }

        override fun onMessageBound(message: MMMessageItem) {
            // Stops and resets the MediaPlayer so it can accept a new data source; isPlaying here
            // is MediaPlayer's own property.
            runOnPlayer("reset media player failed") {
                if (isPlaying) {
                    stop()
                }
                reset()
            }
        }

        override fun isPaused(): Boolean {
            return paused
        }

        override fun pausePlayback() {
            val player = mediaPlayer.runCatching {
                pause()
            }.onFailure {
                logError(it, "pause media player failed")
            }
            // paused is set only when pause() succeeded.
            if (player.isSuccess) {
                paused = true
            }
        }

        override fun prepare(): Boolean {
            return runOnPlayer("prepare media player failed") {
                prepare()
            }
        }

        override fun release() {
            runOnPlayer("releae media player failed") {
                release()
            }
        }

        override fun resumePlayback() {
            val player = mediaPlayer.runCatching {
                start()
            }.onFailure {
                logError(it, "resume media player failed")
            }
            if (player.isSuccess) {
                paused = false
            }
        }

        override fun startPlayback(): Boolean {
            // paused is cleared and the base start hook fires only after start() succeeds;
            // otherwise false is returned with no listener call.
            return runOnPlayerThen("start media player failed", action = {
                start()
            }) {
                paused = false
                super.startPlayback()
            }
        }

        override fun stopPlayback() {
            val player = mediaPlayer.runCatching {
                stop()
            }.onFailure {
                logError(it, "stop media player failed")
            }
            if (player.isSuccess) {
                paused = false
            }
            // The base hook runs even if stop() throws, so listeners still see the stop.
            super.stopPlayback()
        }

        override fun onCompletion(player: MediaPlayer?) {
            super.onPlaybackCompleted()
        }

        override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
            // Returning true marks the error as handled, so MediaPlayer does not also call
            // onCompletion.
            super.onPlaybackError(what, extra)
            // The error path drops currentPlayer, so the media player is released here.
            release()
            return true
        }

        /**
         * Runs the block with the MediaPlayer as receiver, logs any exception with the given
         * message and reports success as a Boolean.
         */
        private fun runOnPlayer(message: String, action: MediaPlayer.() -> Unit): Boolean {
            return mediaPlayer.runCatching(action).onFailure {
                logError(it, message)
            }.isSuccess
        }

        /**
         * Like runOnPlayer, but runs onSuccess after the action succeeds; on failure it returns
         * false without running it.
         */
        private inline fun runOnPlayerThen(message: String, action: MediaPlayer.() -> Unit, onSuccess: () -> Unit): Boolean {
            val result = mediaPlayer.runCatching(action).onFailure {
                logError(it, message)
            }
            if (result.isFailure) {
                return false
            }
            if (result.isSuccess) {
                onSuccess.invoke()
            }
            return true
        }

        private fun logError(e: Throwable, message: String) {
            ZMLog.e(TAG, e, message)
        }

        override fun applyAudioMode(earSpeaker: Boolean) {
            // Pauses around the audio-mode switch, then resumes playback.
            pausePlayback()
            super.applyAudioMode(earSpeaker)
            resumePlayback()
        }
    }

    /**
     * Plays through IMAudioSessionMgr; completion is reported by a timer set from the message's
     * audio length rather than by the playback engine.
     */
    class AudioV2Player(context: Context) : BasePlayer(context) {

        private var currentUrl: String? = null

        private var durationMs = 0L
        /**
         * Looper.myLooper() must be non-null, so an instance must be created on a thread with a
         * Looper or the !! throws; the timer runs on that thread.
         */
        private val handler = Handler(Looper.myLooper()!!)
        /**
         * Reports completion through the base hook when the timer fires.
         */
        private val stopRunnable = Runnable {
            super.onPlaybackCompleted()
        }

        override fun getPlayerName(): String {
            return "AudioV2Player"
        }

        override fun setDataSource(path: String): Boolean {
            currentUrl = path
            // With a headset connected at bind time the loudspeaker is turned off, otherwise it is
            // turned on.
            if (isKeepAlive) {
                IMAudioSessionMgr.getInstance().setLoudspeakerStatus(false)
            } else {
                IMAudioSessionMgr.getInstance().setLoudspeakerStatus(true)
            }
            return true
        }

        override fun onMessageBound(message: MMMessageItem) {
            // audioLength is scaled by 1000, so a length of 7 gives a 7000 ms timer.
            durationMs = message.audioLength * 1000L
        }

        override fun startPlayback(): Boolean {
            val url = currentUrl ?: return false
            IMAudioSessionMgr.getInstance().playVoice(url)
            // With a zero length no timer is posted, so completion is not reported for that
            // message.
            if (durationMs > 0) {
                // Any earlier timer is removed first so a restart does not complete early.
                handler.removeCallbacks(stopRunnable)
                handler.postDelayed(stopRunnable, durationMs)
            }
            return super.startPlayback()
        }

        override fun stopPlayback() {
            IMAudioSessionMgr.getInstance().stopPlaySoundFile()
            // Cancelling the timer keeps a stopped message from reporting completion later.
            handler.removeCallbacks(stopRunnable)
            super.stopPlayback()
        }

        override fun applyAudioMode(earSpeaker: Boolean) {
            // Ear speaker means loudspeaker off; the base class then sets the matching audio mode.
            IMAudioSessionMgr.getInstance().setLoudspeakerStatus(!earSpeaker)
            super.applyAudioMode(earSpeaker)
        }
    }
}
