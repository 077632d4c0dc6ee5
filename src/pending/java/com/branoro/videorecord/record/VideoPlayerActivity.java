package com.branoro.videorecord.record;

import a5.y_2;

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
import com.google.android.exoplayer2.audio.c;
import com.google.android.exoplayer2.e4_2;
import com.google.android.exoplayer2.g3_2;
import com.google.android.exoplayer2.i3_2;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.o2_2;
import com.google.android.exoplayer2.source.q_2;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.m0_2;
import com.google.android.exoplayer2.z3_2;
import com.drarezo.util.ToastUtils;
import com.branoro.videorecord.BaseActivity;
import com.branoro.videorecord.R;

import java.io.File;
import java.util.List;

import v4.r_2;

/**
 * Full-screen player for one local video file. It shows a center play button whenever playback is
 * stopped or has ended.
 */
public class VideoPlayerActivity extends BaseActivity {
    private static final String TAG = "VideoPlayerActivity";
    /**
     * Intent extra key. Its value must be a path to an existing local file, or the activity closes
     * with a toast.
     */
    public static final String VIDEO_PATH = "video_path";
    private View mRootView, mClose, mVideoControlContainer;
    private PlayerView simpleExoPlayerView;
    private View mControlContainer;
    private ImageView mVideoControl, mCenterPlay;
    private SeekBar mSeekBar;
    private TextView mVideoTime, mVideoDuration;
    private boolean ControlStatus;
    private Animation mTopInAnim, mTopOutAnim, mBottomInAnim, mBottomOutAnim;
    private int mWindowWidth;
    private int mWindowHeight;

    private int mControllerShowTime;
    private boolean mIsCompleted;
    private boolean shouldAutoPlay;
    private SimpleExoPlayer player;
    private boolean mAfterCompleteSeek;
    private boolean mPausedByUser;
    private boolean mAutoPause;
    private String mPath;


    private void clickControl() {
        // Resets the counter for how long the controller has been shown whenever the control area
        // is clicked.
        mControllerShowTime = 0;

    }

    private void initViews() {
        mBottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.video_record_control_bottom_out);
        mBottomInAnim = AnimationUtils.loadAnimation(this, R.anim.video_record_control_bottom_in);
        mTopInAnim = AnimationUtils.loadAnimation(this, R.anim.video_record_control_top_in);
        mTopOutAnim = AnimationUtils.loadAnimation(this, R.anim.video_record_control_top_out);

        // These values are read once here, in pixels, so they are not updated if the window size
        // changes later.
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

        player = new SimpleExoPlayer.Builder(this).b();
        simpleExoPlayerView.setPlayer(player);
        simpleExoPlayerView.hideController();
        // With auto show off, the built-in controller appears only when the view is touched, not
        // on every state change.
        simpleExoPlayerView.setControllerAutoShow(false);
        player.j1(shouldAutoPlay);
        //媒体数据源
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                m0_2.y0(this,
                        getPackageName()));
        o2_2 mediaItem = o2_2.e(mPath);
        q_2 mediaSource = new q_2.b(dataSourceFactory).c(mediaItem);
        player.o1(mediaSource);

        // The close button starts out GONE. It is shown only when the controller visibility
        // listener reports visible.
        mClose.setVisibility(View.GONE);
        //加载事件监听
        player.Q1(new Player.d_2() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_IDLE) {
                    Log.i(TAG, "STATE_IDLE");
                } else if (playbackState == Player.STATE_BUFFERING) {
                    Log.i(TAG, "STATE_BUFFERING");
                } else if (playbackState == Player.STATE_READY) {
                    if (player.l0()) {
                        mCenterPlay.setVisibility(View.GONE);
                    }
                    Log.i(TAG, "STATE_READY");
                } else if (playbackState == Player.STATE_ENDED) {
                    Log.i(TAG, "STATE_ENDED");
                    player.j1(false);
                    // This is cleared for the same reason as in onStop: a later onResume will show
                    // the center play button instead of assuming playback continues.
                    shouldAutoPlay = false;
                    player.A1(0,0);

                    //停止播放
                    simpleExoPlayerView.hideController();
                    mCenterPlay.setVisibility(View.VISIBLE);
                    // The control state is reset so that the next start begins with the controls
                    // hidden.
                    ControlStatus = false;
                }
            }

            @Override
            public void n(Metadata metadata) {
                i3_2.n(this, metadata);
            }

            @Override
            public void A(x3.m0_2 trackGroups, r_2 trackSelections) {
                i3_2.I(this, trackGroups, trackSelections);
            }

            @Override
            public void U(e4_2 tracks) {
                i3_2.J(this, tracks);
            }

            @Override
            public void t(y_2 cueGroup) {
                i3_2.K(this, cueGroup);
            }

            @Override
            public void q0(MediaMetadata mediaMetadata) {
                i3_2.v(this, mediaMetadata);
            }

            @Override
            public void y(z3_2 timeline, int reason) {
                i3_2.G(this, timeline, reason);
            }

            @Override
            public void C(MediaMetadata mediaMetadata) {
                i3_2.m(this, mediaMetadata);
            }

            @Override
            public void F(int playWhenReadyChangeReason, boolean playWhenReady) {
                i3_2.f(this, playWhenReadyChangeReason, playWhenReady);
            }

            @Override
            public void T(int state) {
                i3_2.r(this, state);
            }

            @Override
            public void f0(int width, int height) {
                i3_2.F(this, width, height);
            }

            @Override
            public void k0(float volume) {
                i3_2.L(this, volume);
            }

            @Override
            public void J() {
                i3_2.C(this);
            }

            @Override
            public void r(g3_2 playbackParameters) {
                i3_2.p(this, playbackParameters);
            }

            @Override
            public void I(PlaybackException error) {
                i3_2.t(this, error);
            }

            @Override
            public void K(PlaybackException error) {
                i3_2.s(this, error);
            }

            @Override
            public void b0() {
                i3_2.y(this);
            }

            @Override
            public void g0(int repeatMode) {
                i3_2.w(this, repeatMode);
            }

            @Override
            public void z(int repeatMode) {
                i3_2.b(this, repeatMode);
            }

            @Override
            public void L(c audioAttributes) {
                i3_2.a(this, audioAttributes);
            }

            @Override
            public void x(boolean muted) {
                i3_2.j(this, muted);
            }

            @Override
            public void Z(long positionMs) {
                i3_2.A(this, positionMs);
            }

            @Override
            public void M(long positionMs) {
                i3_2.B(this, positionMs);
            }

            @Override
            public void o0(long positionMs) {
                i3_2.k(this, positionMs);
            }

            @Override
            public void Q(boolean playWhenReady, int playbackState) {
                i3_2.o(this, playWhenReady, playbackState);
            }

            @Override
            public void D(boolean isPlaying) {
                i3_2.D(this, isPlaying);
            }

            @Override
            public void i0(boolean isLoading) {
                i3_2.h(this, isLoading);
            }

            @Override
            public void onMediaItemTransition(o2_2 mediaItem, int reason) {
                i3_2.l(this, mediaItem, reason);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                i3_2.u(this, playWhenReady, playbackState);
            }

            @Override
            public void e0(TrackSelectionParameters parameters) {
                i3_2.H(this, parameters);
            }

            @Override
            public void w(Player.e_2 oldPosition, Player.e_2 newPosition, int reason) {
                i3_2.x(this, oldPosition, newPosition, reason);
            }

            @Override
            public void V(Player.b availableCommands) {
                i3_2.c(this, availableCommands);
            }

            @Override
            public void onCues(List list) {
                i3_2.d(this, list);
            }

            @Override
            public void X(DeviceInfo deviceInfo) {
                i3_2.e(this, deviceInfo);
            }

            @Override
            public void l0(Player p, Player.c events) {
                i3_2.g(this, p, events);
            }

            @Override
            public void a(boolean isLoading) {
                i3_2.E(this, isLoading);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                i3_2.i(this, isPlaying);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                i3_2.z(this, repeatMode);
            }
        });
        //播放控制 中心
        mCenterPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap re-arms shouldAutoPlay so that a later onResume does not show this button
                // again.
                mCenterPlay.setVisibility(View.GONE);
                shouldAutoPlay = true;
                player.j1(true);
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
        simpleExoPlayerView.setControllerVisibilityListener(new PlayerControlView.e_2() {
            @Override
            public void onVisibilityChange(int visibility) {
                // View.VISIBLE is 0, so both INVISIBLE and GONE count as hidden and animate the
                // close button out.
                showOrHide(visibility != 0);
            }
        });
    }

    private void releasePlayer() {
        // The null check makes this safe to call more than once. Setting player to null afterwards
        // makes the lifecycle guards skip the released instance.
        if (player != null) {
            // The player's l0() value is read here, before release, because the player cannot be
            // queried afterwards.
            shouldAutoPlay = player.l0();
            player.release();
            player = null;
        }
    }

    private void showOrHide(boolean hide) {
        if (hide) {
            mClose.startAnimation(mTopOutAnim);
            // The same Animation objects are reused on every toggle, so each call sets a new
            // listener and the previous one is dropped.
            mTopOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The button is set to GONE only after the out animation ends. Setting it at
                    // the start would cut the animation off.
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
                    // The button is made visible when the in animation starts, because a GONE view
                    // would not show the animation.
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
        // Both flags are added before setContentView, so the first layout is already full screen
        // and the screen stays on while the video plays.
        w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.video_record_activity_video_player);

        mPath = this.getIntent().getStringExtra(VIDEO_PATH);

        // initViews builds the media item from mPath, so an empty, missing or nonexistent path
        // must end here. The return skips initViews, which leaves player null; onResume, onStop
        // and releasePlayer all check for that.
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
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (player != null) {
            // shouldAutoPlay is false after onStop or after playback ended. In both cases the
            // center play button is the only way to restart.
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
            player.j1(false);
            // Clearing this makes onResume show the center play button when the activity comes
            // back, so playback resumes only after a tap.
            shouldAutoPlay = false;
            player.getPlaybackState();
        }
    }
}
