/*
 * Plays the media at the "video_path" intent extra in a fullscreen ExoPlayer view inside a
 * drag-to-dismiss container whose black background fades as the content is scaled. onCreate wires
 * the player, a toolbar that follows the controller, a play/pause button whose selected state
 * mirrors playWhenReady, and a more-actions button fed by the "msg" extra. When that message
 * passes isMiXinMsg, the more actions and overflow item are hidden and a 500 ms timer refreshes a
 * countdown tip, closing the screen once the read state is 2. The player exists only when a path
 * was given, so onDestroy checks initialization before releasing it.
 */
package com.drarezo.session.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import com.goertek.im.R
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.drarezo.base.StatusBarUtil
import com.drarezo.im.api.manager.MiXinManager
import com.drarezo.im.api.manager.getMiXInReadState
import com.drarezo.im.api.manager.isMiXinMsg
import com.drarezo.im.api.model.IMMessage
import com.drarezo.log.MLog
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.session.widget.DismissFrameLayout
import com.drarezo.util.ToastUtils
import com.drarezo.util.ViewUtils
import com.branoro.activity.McBaseActivity
import com.branoro.connect.databinding.PSessionActivityVideoViewerBinding
import timeutil.TimeFormat
import ranges.RangeUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class VideoViewerActivity : McBaseActivity() {
    private lateinit var binding: PSessionActivityVideoViewerBinding
    private lateinit var player: SimpleExoPlayer
    /**
     * Set once in onCreate; onCreateOptionsMenu reads it, so it relies on onCreate having run
     * first.
     */
    private var isMiXinMode: Boolean = false

    override fun isSupportSwipeBack(): Boolean {
        return false
    }

    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun getNavigationIconRes(): Int {
        return R.drawable.ic_close_white
    }

    override fun disableConvertActivityFromTranslucent(): Boolean {
        return true
    }

    /**
     * The selected state shows the pause icon and any other state shows play. Order matters:
     * StateListDrawable takes the first match, and the empty state set matches everything, so it
     * must be added last.
     */
    private fun createPlayBtnDrawable(): Drawable {
        val r1 = ContextCompat.getDrawable(context, R.drawable.exo_controls_play)
        val r2 = ContextCompat.getDrawable(context, R.drawable.exo_controls_pause)
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_selected), r2)
        drawable.addState(intArrayOf(), r1)
        return drawable
    }

    private fun startTimer() {
        // Fires at once and then every 500 ms, on the main thread because the handler touches
        // views. An error is only logged, and in RxJava it also ends the interval.
        Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle<Long>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    updateMiXinMessage()
                }, {
                    MLog.e(it)
                })
    }

    @SuppressLint("SetTextI18n")
    private fun updateMiXinMessage() {
        // Hidden first so that any read state other than 1, or a null message, leaves the tip
        // hidden.
        binding.tipsText.visibility = View.GONE
        val msg = intent.getSerializableExtra("msg") as IMMessage?
        msg?.let {
            val ttl = MiXinManager.get().remainingTime(it)
            when (getMiXInReadState(ttl)) {
                1 -> {
                    // One is added before formatting, so a ttl of 4 is shown as formatSeconds(5).
                    binding.tipsText.text = TimeFormat.formatSeconds(ttl + 1) + "˝"
                    binding.tipsText.visibility = View.VISIBLE
                }
                2 -> {
                    finish()
                    // Closes with no animation, unlike the zoom exit used by onBackPressed.
                    overridePendingTransition(0, 0)
                }
            }
        }

    }

    override fun initStatusBar() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setDarkMode(this)
        // Go back to fullscreen whenever the status bar becomes visible again
        val listener = View.OnSystemUiVisibilityChangeListener {
            // Re-applies fullscreen whenever the fullscreen flag is cleared, for example after the
            // user pulls the status bar down.
            if (it and View.SYSTEM_UI_FLAG_FULLSCREEN == 0)
                ViewUtils.setFullScreen(getActivity(), true)
        }
        // Calling it with 0 (no flags set) forces fullscreen at once rather than waiting for the
        // first visibility change.
        listener.onSystemUiVisibilityChange(0)
        window.decorView.setOnSystemUiVisibilityChangeListener(listener)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Set after super so it replaces the animation of the finish that super triggers; it pairs
        // with the enter animation in onCreate.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_zoom_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // layoutInDisplayCutoutMode exists only from API 28; short-edges mode lets the video
        // extend into a display cutout.
        if (Build.VERSION.SDK_INT >= 28) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        overridePendingTransition(R.anim.activity_zoom_enter, R.anim.activity_fade_out)
        binding = PSessionActivityVideoViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val path = intent.getStringExtra("video_path")
        val msg = intent.getSerializableExtra("msg") as IMMessage?
        isMiXinMode = isMiXinMsg(msg)
        binding.moreButton.visibility = if (isMiXinMode) View.GONE else View.VISIBLE
        binding.tipsText.visibility = if (isMiXinMode) View.VISIBLE else View.GONE

        // Draws the content behind the status bar; the insets listener below then pads the toolbar
        // area down with the placeholder.
        binding.contentLayout.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        binding.contentLayout.setBackgroundColor(Color.BLACK)
        binding.contentLayout.setDismissListener(object : DismissFrameLayout.OnDismissListener {
            override fun onDismiss() {
                // Rewinds and pauses before leaving so playback stops while the exit animation
                // runs.
                player.seekTo(0)
                player.setPlayWhenReady(false)
                onBackPressed()
            }

            override fun onCancel() {
                // The toolbar is restored only if the controller is showing, keeping it in step
                // with the controller visibility listener.
                if (binding.playerView.isControllerVisible) binding.toolbarLayout.visibility = View.VISIBLE
                binding.contentLayout.background?.alpha = 255
            }

            override fun onScaleProgress(scale: Float) {
                if (binding.toolbarLayout.visibility == View.VISIBLE) binding.toolbarLayout.visibility = View.GONE
                if (scale > 0) {
                    // Alpha is 255 * min(1, 1 - scale); a scale of 0.3 gives 0.7, so alpha 178. A
                    // scale of 0 or below leaves the alpha unchanged.
                    val s = RangeUtil.coerceAtMost(1f, 1 - scale)
                    binding.contentLayout.background?.alpha = (255 * s).toInt()
                }
            }
        })
        // With no path the player is never built, and the activity just shows a toast and
        // finishes.
        if (path.isNullOrEmpty()) {
            ToastUtils.showShort(context, "path can not be null")
            finish()
        } else {
            player = SimpleExoPlayer.Builder(this).build()
            binding.playerView.requestFocus()
            binding.playerView.player = player
            // Only the long press is handled; it opens the same actions as the more button.
            binding.playerView.setOnTouchListener(object : TouchTracker(context) {
                override fun onLongPress(e: MotionEvent) {
                    binding.moreButton.performClick()
                }
            })
            // The button is looked up in the whole view tree and may be absent, so every later use
            // is null-checked.
            val playBtn = binding.root.findViewById<ImageButton>(R.id.exo_play_btn)
            playBtn?.let {
                it.setImageDrawable(createPlayBtnDrawable())
                // Selected means playing, so a click on a selected button pauses and a click on an
                // unselected one plays.
                it.setOnClickListener { v: View -> player.setPlayWhenReady(!v.isSelected) }
            }
            binding.playerView.setControllerVisibilityListener {
                binding.toolbarLayout.visibility = it
            }

            ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout, OnApplyWindowInsetsListener { v, insets ->
                binding.placeholder.run {
                    layoutParams = layoutParams?.apply {
                        // Sizes the placeholder to the status bar height; the insets are returned
                        // unconsumed so other views still receive them.
                        height = insets.systemWindowInsetTop
                    }
                }
                insets
            })
            player.addListener(object : Player.Listener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        // On end the player rewinds and pauses, so the next play starts from the
                        // beginning with the overlay button shown.
                        Player.STATE_ENDED -> {
                            binding.playButton.visibility = View.VISIBLE
                            player.seekTo(0)
                            player.setPlayWhenReady(false)
                            binding.playerView.hideController()
                            playBtn?.isSelected = false
                        }
                        Player.STATE_READY -> {
                            // The large overlay button is visible only while paused. Buffering and
                            // idle states leave the buttons as they are.
                            binding.playButton.visibility = if (playWhenReady) View.GONE else View.VISIBLE
                            playBtn?.isSelected = playWhenReady
                        }
                    }
                }
            })
            // Keeps the controller hidden at start so only a tap brings up the controls and, with
            // them, the toolbar.
            binding.playerView.controllerAutoShow = false
            // Set before prepare so playback begins as soon as the player reaches STATE_READY.
            player.setPlayWhenReady(true)
            val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, packageName))
            val mediaItem = MediaItem.fromUri(path)
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
            player.setMediaSource(mediaSource)
            player.prepare()
            // The countdown runs only for messages that pass isMiXinMsg.
            if (isMiXinMode) {
                startTimer()
            }
        }
        binding.playButton.setOnClickListener {
            player.setPlayWhenReady(true)
        }
        if (msg != null) {
            // With "findInChat" true the menu offers transfer, locate and star; otherwise only
            // transfer.
            val options = if (intent.getBooleanExtra("findInChat", false))
                intArrayOf(R.string.photo_view_action_more_transfer, R.string.photo_view_action_more_location, R.string.photo_view_action_more_star) else intArrayOf(R.string.photo_view_action_more_transfer)
            if (!isMiXinMode)
                binding.moreButton.bind(this, { Pair<Any, Any?>(msg, null) }, null, *options)
            binding.moreButton.setOnElseClickListener { _, _ ->
                V5ChatActivity.intent(context).sid(msg.sId).name(intent.getStringExtra("name"))
                        .uid(if (msg.isSender) msg.toId else msg.fId).appkey(if (msg.isSender) msg.app_key else msg.getfApp())
                        .msg(msg).rollback(1).disableFindInChat(true).start()
            }
        }
        // Receives the mode flag, so only messages that pass isMiXinMsg get this treatment.
        setSecureActivity(isMiXinMode)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.p_session_video_viewer, menu)
        if (isMiXinMode) {
            val item = menu.findItem(R.id.action_overflow)
            // Hides the overflow item so the menu offers no actions for these messages.
            item.isVisible = false
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guards the case where an empty path made onCreate finish before building the player.
        if (::player.isInitialized) {
            player.release()
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item is routed to the more button, so the menu and the more button show the
        // same actions.
        binding.moreButton.performClick()
        return true
    }

    /**
     * Open so a subclass can override only the gestures it needs; the detector reports back to
     * this same object.
     */
    open inner class TouchTracker(context: Context) : GestureDetector.SimpleOnGestureListener(), View.OnTouchListener {
        private val mGestureDetector: GestureDetector = GestureDetector(context, this)
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return mGestureDetector.onTouchEvent(event)
        }
    }

    override fun onPause() {
        super.onPause()
        // Passes the pause on to the PlayerView; super runs first.
        binding.playerView.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.playerView.onResume()
    }
}
