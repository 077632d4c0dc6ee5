/*
 * Plays one local video file full screen, with a centre play button and a close button that slides
 * in and out. The path comes from the intent extra named by VIDEO_PATH. onCreate checks the path
 * before anything else; if it is empty or the file is missing, it shows a toast and finishes, so
 * no player is ever built. Otherwise initViews loads the slide animations, binds the views, builds
 * the ExoPlayer and prepares a progressive source. It also registers the listener that, when
 * playback ends, rewinds to the start and shows the centre button. shouldAutoPlay is shared by
 * that listener, the centre button, onStop and onResume, and onDestroy releases the player.
 */
package com.branoro.videorecord.record;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.drarezo.util.ToastUtils;
import com.branoro.videorecord.BaseActivity;
import com.branoro.videorecord.R;

import java.io.File;
import java.util.List;

public class VideoPlayerActivity extends BaseActivity {
    private static final String TAG = "VideoPlayerActivity";
    /**
     * Intent extra key under which callers pass the absolute path of the video to play; onCreate
     * reads it and rejects null, empty or non-existent paths.
     */
    public static final String VIDEO_PATH = "video_path";
    private View mRootView, mClose, mVideoControlContainer;
    private PlayerView simpleExoPlayerView;
    private View mControlContainer;
    private ImageView mVideoControl, mCenterPlay;
    private SeekBar mSeekBar;
    private TextView mVideoTime, mVideoDuration;
    /**
     * Set to false when the views are bound and again when playback ends; nothing shown here reads
     * it.
     */
    private boolean ControlStatus;
    private Animation mTopInAnim, mTopOutAnim, mBottomInAnim, mBottomOutAnim;
    private int mWindowWidth;
    private int mWindowHeight;

    /**
     * Reset to 0 whenever the video control container is clicked, through clickControl.
     */
    private int mControllerShowTime;
    private boolean mIsCompleted;
    /**
     * Whether playback should run when the player is ready. The centre button sets it to true;
     * playback end and onStop set it to false. onResume reads it to decide whether the centre
     * button must be shown again.
     */
    private boolean shouldAutoPlay;
    /**
     * Null until initViews builds it and again after releasePlayer, so every lifecycle method
     * checks it before use.
     */
    private SimpleExoPlayer player;
    private boolean mAfterCompleteSeek;
    private boolean mPausedByUser;
    private boolean mAutoPause;
    private String mPath;


    private void clickControl() {
        mControllerShowTime = 0;

    }

    /**
     * Must run only after setContentView and after mPath has been validated, because it looks up
     * views by id and builds the media item from mPath.
     */
    private void initViews() {
        mBottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.video_record_control_bottom_out);
        mBottomInAnim = AnimationUtils.loadAnimation(this, R.anim.video_record_control_bottom_in);
        mTopInAnim = AnimationUtils.loadAnimation(this, R.anim.video_record_control_top_in);
        mTopOutAnim = AnimationUtils.loadAnimation(this, R.anim.video_record_control_top_out);

        // Screen size in pixels is captured once here, so it is not updated if the display changes
        // later.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mWindowWidth = dm.widthPixels;
        mWindowHeight = dm.heightPixels;
        mRootView = findViewById(R.id.root_view);

        simpleExoPlayerView = findViewById(R.id.playerView);
        mControlContainer = findViewById(R.id.control_container);

        mClose = findViewById(R.id.video_close);
        mVideoControl = findViewById(R.id.video_control);
        mVideoControlContainer = findViewById(R.id.video_control_container);
        mSeekBar = findViewById(R.id.seekbar);
        mVideoTime = findViewById(R.id.video_time);
        mVideoDuration = findViewById(R.id.video_duration);
        mCenterPlay = findViewById(R.id.img_center_play);

        ControlStatus = false;

        mVideoControlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickControl();
            }
        });


        simpleExoPlayerView.requestFocus();
        shouldAutoPlay = true;

        // The player is created and attached to the view before the listener is added. Playback
        // still cannot start until prepare below.
        player = new SimpleExoPlayer.Builder(this).build();
        simpleExoPlayerView.setPlayer(player);
        // The built-in controller starts hidden and is told not to appear on its own at start,
        // buffering or end. Its visibility changes therefore come from the user interacting with
        // the player view.
        simpleExoPlayerView.hideController();
        simpleExoPlayerView.setControllerAutoShow(false);
        // Setting playWhenReady to true before prepare makes playback start as soon as the source
        // reaches the ready state, without any tap.
        player.setPlayWhenReady(shouldAutoPlay);
        //媒体数据源
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this,
                        getPackageName()));
        // mPath was already checked in onCreate to name an existing file, so this item points at a
        // local file, which DefaultDataSource reads directly.
        MediaItem mediaItem = MediaItem.fromUri(mPath);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        player.prepare(mediaSource);

        // The close button starts hidden; showOrHide makes it visible again when the controller
        // appears.
        mClose.setVisibility(View.GONE);
        //加载事件监听
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // Idle and buffering states are only logged. Ready and ended change the UI.
                if (playbackState == Player.STATE_IDLE) {
                    Log.i(TAG, "STATE_IDLE");
                } else if (playbackState == Player.STATE_BUFFERING) {
                    Log.i(TAG, "STATE_BUFFERING");
                } else if (playbackState == Player.STATE_READY) {
                    // The centre button is hidden on ready only while playback is meant to run.
                    // When the player becomes ready again after the seek on end, playWhenReady is
                    // false and the button stays visible.
                    if (player.getPlayWhenReady()) {
                        mCenterPlay.setVisibility(View.GONE);
                    }
                    Log.i(TAG, "STATE_READY");
                } else if (playbackState == Player.STATE_ENDED) {
                    Log.i(TAG, "STATE_ENDED");
                    // At the end, playback is paused and rewound to position 0 of the first
                    // window. A later tap on the centre button then replays the video from the
                    // start instead of sitting at its last frame.
                    player.setPlayWhenReady(false);
                    shouldAutoPlay = false;
                    player.seekTo(0,0);

                    //停止播放
                    simpleExoPlayerView.hideController();
                    mCenterPlay.setVisibility(View.VISIBLE);
                    ControlStatus = false;
                }
            }

            // Every callback from here to the end of this listener only forwards to the
            // interface's default method; onPlaybackStateChanged is the only one with its own
            // logic.
            @Override
            public void onMetadata(Metadata metadata) {
                Player.Listener.super.onMetadata(metadata);
            }

            @Override
            public void onTracksChanged(Tracks tracks) {
                Player.Listener.super.onTracksChanged(tracks);
            }

            @Override
            public void onCues(CueGroup cueGroup) {
                Player.Listener.super.onCues(cueGroup);
            }

            @Override
            public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
                Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.Listener.super.onTimelineChanged(timeline, reason);
            }

            @Override
            public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
                Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
            }

            @Override
            public void onDeviceVolumeChanged(int playWhenReadyChangeReason, boolean playWhenReady) {
                Player.Listener.super.onDeviceVolumeChanged(playWhenReadyChangeReason, playWhenReady);
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int state) {
                Player.Listener.super.onPlaybackSuppressionReasonChanged(state);
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {
                Player.Listener.super.onSurfaceSizeChanged(width, height);
            }

            @Override
            public void onVolumeChanged(float volume) {
                Player.Listener.super.onVolumeChanged(volume);
            }

            @Override
            public void onRenderedFirstFrame() {
                Player.Listener.super.onRenderedFirstFrame();
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
            }

            @Override
            public void onPlayerErrorChanged(PlaybackException error) {
                Player.Listener.super.onPlayerErrorChanged(error);
            }

            @Override
            public void onPositionDiscontinuity(int repeatMode) {
                Player.Listener.super.onPositionDiscontinuity(repeatMode);
            }

            @Override
            public void onAudioSessionIdChanged(int repeatMode) {
                Player.Listener.super.onAudioSessionIdChanged(repeatMode);
            }

            @Override
            public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
                Player.Listener.super.onAudioAttributesChanged(audioAttributes);
            }

            @Override
            public void onSkipSilenceEnabledChanged(boolean muted) {
                Player.Listener.super.onSkipSilenceEnabledChanged(muted);
            }

            @Override
            public void onSeekBackIncrementChanged(long positionMs) {
                Player.Listener.super.onSeekBackIncrementChanged(positionMs);
            }

            @Override
            public void onSeekForwardIncrementChanged(long positionMs) {
                Player.Listener.super.onSeekForwardIncrementChanged(positionMs);
            }

            @Override
            public void onMaxSeekToPreviousPositionChanged(long positionMs) {
                Player.Listener.super.onMaxSeekToPreviousPositionChanged(positionMs);
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, playbackState);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean isPlaying) {
                Player.Listener.super.onShuffleModeEnabledChanged(isPlaying);
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                Player.Listener.super.onIsLoadingChanged(isLoading);
            }

            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                Player.Listener.super.onMediaItemTransition(mediaItem, reason);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
            }

            @Override
            public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
                Player.Listener.super.onTrackSelectionParametersChanged(parameters);
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
            }

            @Override
            public void onAvailableCommandsChanged(Player.Commands availableCommands) {
                Player.Listener.super.onAvailableCommandsChanged(availableCommands);
            }

            @Override
            public void onCues(List list) {
                Player.Listener.super.onCues(list);
            }

            @Override
            public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
                Player.Listener.super.onDeviceInfoChanged(deviceInfo);
            }

            @Override
            public void onEvents(Player p, Player.Events events) {
                Player.Listener.super.onEvents(p, events);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Player.Listener.super.onLoadingChanged(isLoading);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.Listener.super.onIsPlayingChanged(isPlaying);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Player.Listener.super.onRepeatModeChanged(repeatMode);
            }
        });
        //播放控制 中心
        mCenterPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button first, then sets the flag and playWhenReady. After the
                // end-of-video seek, this restarts from 0; after onStop, it resumes from the
                // paused position.
                mCenterPlay.setVisibility(View.GONE);
                shouldAutoPlay = true;
                player.setPlayWhenReady(true);
            }
        });

        //关闭
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //隐藏或显示控制界面回调
        simpleExoPlayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                // View.VISIBLE is 0, so any other value, such as INVISIBLE or GONE, counts as
                // hidden. In that case the close button slides out; when the controller shows, it
                // slides in.
                showOrHide(visibility != 0);
            }
        });
    }

    /**
     * Records whether playback was meant to run before the player is released, then drops the
     * reference so the null checks in onResume and onStop skip the released player.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    /**
     * The listener is attached to the shared animation object on every call, replacing the
     * previous one, so only the latest direction's callback runs.
     */
    private void showOrHide(boolean hide) {
        if (hide) {
            mClose.startAnimation(mTopOutAnim);
            mTopOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The close button is set to GONE only after the slide-out finishes, so it
                    // stays visible while it animates away.
                    mClose.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            mClose.startAnimation(mTopInAnim);
            mTopInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // On slide-in the button is made visible as soon as the animation starts, so
                    // the animation is drawn from its first frame.
                    mClose.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        // Full-screen and keep-screen-on flags are set on the window before the content view is
        // inflated. The screen does not dim while this activity is in front.
        w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.video_record_activity_video_player);

        mPath = this.getIntent().getStringExtra(VIDEO_PATH);

        // A null or empty extra and a path to a missing file are rejected the same way. The early
        // return keeps initViews from running, so player stays null.
        if (TextUtils.isEmpty(mPath) || !new File(mPath).exists()) {
            ToastUtils.showShort(this, R.string.video_record_invalid_tips);
            finish();
            return;
        }

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs even when onCreate finished early; releasePlayer checks for null, so no player is
        // touched in that case.
        releasePlayer();
    }

    @Override
    public void onPause() {
        // Playback is not paused here; pausing happens only in onStop, so the video keeps running
        // while the activity is partly covered.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (player != null) {
            // shouldAutoPlay is false after onStop or after the video ended. The centre button is
            // shown again so the user must tap it to continue, instead of playback resuming by
            // itself.
            if (!shouldAutoPlay) {
                mCenterPlay.setVisibility(View.VISIBLE);
            }
            player.getPlaybackState();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            // Pauses playback when the activity is no longer visible and clears shouldAutoPlay.
            // The next onResume then shows the centre button rather than restarting playback.
            player.setPlayWhenReady(false);
            shouldAutoPlay = false;
            player.getPlaybackState();
        }
    }
}
