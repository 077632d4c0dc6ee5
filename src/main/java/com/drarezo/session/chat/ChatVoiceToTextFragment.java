/*
 * Runs a speech-to-text screen in which the user holds one button to dictate and can then continue
 * dictating, clear the text, or send it. A shared recognizer singleton streams partial and final
 * text; callbacks post onto the UI thread to build a running message and forward it to the host
 * listener. Each button's timer records elapsed milliseconds in duration, which decides whether a
 * session was long enough to keep. The state fields message, tempMessage, isFinished, intercept
 * and isMaxTimeFinished are reset when a new press starts, and the language index picks which
 * label is shown.
 */
package com.drarezo.session.chat;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.base.BaseFragment;
import com.drarezo.session.utils.voice.OnVoiceRecognizeListener;
import com.drarezo.session.utils.voice.VoiceRecognizeUtils;
import com.drarezo.session.widget.AudioRecordStateView;
import com.drarezo.session.widget.VoiceRecognizeImage;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;

public class ChatVoiceToTextFragment extends BaseFragment {

    @BindView(R.id.btn_voice)
    public VoiceRecognizeImage btnVoice;
    @BindView(R.id.btn_continue)
    public VoiceRecognizeImage btnContinue;
    @BindView(R.id.tv_press)
    public TextView tvPress;
    @BindView(R.id.tv_current_language)
    public TextView tvLanguage;
    @BindView(R.id.btn_clear)
    public View btnClear;
    @BindView(R.id.btn_send)
    public View btnSend;
    @BindView(R.id.icon_t)
    public ImageView iconT;

    private static final long MAX_TIME = 60L; //最大时长(s)
    /**
     * True while a recognized result is waiting to be sent or cleared; exposed through isIntercept
     * and reset by press start, short finishes, clear and send.
     */
    private boolean intercept;
    /**
     * Set when a press ends too short or with no text, so that recognizer callbacks arriving
     * afterwards are ignored.
     */
    private boolean isFinished;
    /**
     * Elapsed recording time in milliseconds; the press timer overwrites it, while the continue
     * timer adds to it.
     */
    private long duration;
    private String message; //识别结果
    private String tempMessage; //保留最近的一条识别的结果
    private String[] language;
    /**
     * Position in the language array of the label shown in tvLanguage.
     */
    private int index = 0;
    /**
     * Set when either timer reaches MAX_TIME; it blocks further continuing until the next press
     * start clears it.
     */
    private boolean isMaxTimeFinished;
    private ChatVoiceFragment.OnChatVoiceListener mOnChatVoiceListener;
    private static final String TAG = "ChatVoiceFragment";

    /**
     * Wires the continue button: starting goes through the same network and permission checks as a
     * press, and its timer resumes from the time already used instead of starting over.
     */
    private void initContinue() {
        btnContinue.setOnAudioRecognizeListener(new VoiceRecognizeImage.OnAudioRecognizeListener() {
            private boolean state;

            @Override
            public void finishRecognize() {
                Log.i(TAG, "finishRecognize 8");
                 VoiceRecognizeUtils.getInstance().stopRecognize();

            }

            @Override
            public void cancelRecognize() {
                Log.i(TAG, "cancelRecognize 7");
                 VoiceRecognizeUtils.getInstance().stopRecognize();
                if (mOnChatVoiceListener != null) {
                }

            }

            @SuppressLint({"MissingPermission", "StringFormatInvalid"})
            @Override
            public boolean startRecognize() {
                Log.i(TAG, "startRecognize 6");
                // When the listener is null or the permission check fails, the method falls
                // through and returns false, so the button does not enter the recording state.
                if (mOnChatVoiceListener != null && mOnChatVoiceListener.checkPermission()) {
                    if (!NetworkUtils.isConnected(getContext())) {
                        ToastUtils.showShort(getContext(), R.string.tips_network_fail);
                        return false;
                    }
                    // Once the 60-second budget is used up, continuing is refused with a toast
                    // that shows MAX_TIME.
                    if (isMaxTimeFinished) {
                        ToastUtils.showShort(getContext(), getContext().getString(R.string.p_session_max_audio_record_format, MAX_TIME));
                        return false;
                    }
                    //true 表示是连续语音
                    if (onStartRecognize(true)) {
                        btnContinue.setPressed(true);
                        return true;
                    }

                }

                return false;
            }

            @Override
            public void onMove(float y) {

            }

            @Override
            public boolean isCancel(float y) {
                return false;
            }
        });

        btnContinue.setOnTimerFinishListener(MAX_TIME, new VoiceRecognizeImage.OnTimerListener() {
            private long startTs = 0;
            private boolean isFinish = false;

            @Override
            public void onFinish() {
                isFinish = true;
                isMaxTimeFinished = true;
                btnContinue.finish();
            }

            @Override
            public void onStart(long stopTs) {
                //更新读取duration
                btnContinue.updateTimer(duration / 1000, ChatVoiceToTextFragment.MAX_TIME);
                startTs = System.currentTimeMillis();
                isFinish = false;
                if (mOnChatVoiceListener != null) {

                    mOnChatVoiceListener.onStartTimer(duration / 1000);

                }
            }

            @Override
            public void onStop() {
                if (mOnChatVoiceListener != null) {

                    mOnChatVoiceListener.onStopTimer();

                }
                //计算上一次时间long
                duration = isFinish ? ChatVoiceToTextFragment.MAX_TIME * 1000 : duration + (System.currentTimeMillis() - startTs);

                AudioRecordStateView.hide(getActivity());

            }

            @Override
            public void onTime(long duration, long total) {
                if (mOnChatVoiceListener != null) {

                    mOnChatVoiceListener.onTimer(duration);

                }
                // Shows the countdown overlay once ten or fewer units remain, for example from
                // duration 50 of total 60 onward.
                if (total - duration <= 10) {
                    AudioRecordStateView.showCountDown(getActivity(), duration, total);
                }


            }
        });
    }

    /**
     * Creates the fragment without a listener, so every listener-dependent step is skipped until
     * setListener is called.
     */
    public static ChatVoiceToTextFragment newInstance() {
        ChatVoiceToTextFragment fragment = new ChatVoiceToTextFragment();


        return fragment;
    }

    /**
     * Ends the continue session; the null check covers calls made before the views are bound.
     */
    private void onFinishRecognizeContinue() {
        if (btnContinue != null) {
            btnContinue.finish();
        }
    }


    /**
     * 手动点击开始语音识别
     *
     * @param isContinuous true 代表连续  false 代表按住
     */
    private boolean onStartRecognize(boolean isContinuous) {

       // Returns whether the recognizer singleton accepted a new session; callers leave the UI
       // unchanged when it returns false.
       return VoiceRecognizeUtils.getInstance().startRecognize(true, new OnVoiceRecognizeListener() {
            @Override
            public void onStart() {
                Log.i(TAG, "微软 onStart 开始识别语音");

            }

            @Override
            public void onStop() {
                Log.i(TAG, "微软 onStop 停止识别语音");
            }

            @Override
            public void onRecognizing(int status, final String text) {
                Log.i(TAG, "微软  onRecognizing 正在识别" + status + text);
                // A partial hypothesis is shown after the text already confirmed but is not added
                // to message; it is kept in tempMessage so that finishing can tell that something
                // was heard.
                if (status == 0 && mOnChatVoiceListener != null) {
                    if (isFinished) return;

                    // Recognizer callbacks are posted through the view so that field updates and
                    // listener calls happen on the UI thread.
                    btnVoice.post(new Runnable() {
                        @Override
                        public void run() {
                            tempMessage = text;
                            mOnChatVoiceListener.onRecognize(message + text);
                        }
                    });


                }

            }

            @Override
            public void onResult(int status, final String text) {
                Log.i(TAG, "微软  onResult 识别结果" + status + text);
                if (status == 0) {

                    // isFinished is checked again inside the runnable because a short finish can
                    // set it between posting and running.
                    if (isFinished) return;
                    btnVoice.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinished) return;
                            Log.i(TAG, "原Message" + message);
                            // Final segments are appended in order; for example, "hello " followed
                            // by "world" gives "hello world".
                            message = message + text;

                            Log.i(TAG, "后Message" + message);

                            if (mOnChatVoiceListener != null)
                                mOnChatVoiceListener.onRecognize(message);
                        }
                    });


                }

            }
        });


    }


    /**
     * Returns to the idle layout: the send group is hidden and the language and hint labels are
     * shown.
     */
    private void setDefaultStatusView() {
        Log.i(TAG, "setDefaultStatusView ");
        setGroupSendVisibility(View.GONE);
        setGroupDefault(View.VISIBLE);
        btnVoice.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the hold button with the send group (continue, icon, clear, send) once a usable
     * result exists.
     */
    private void setFinishStatusView() {
        Log.i(TAG, "setFinishStatusView ");
        btnVoice.setPressed(false);
        btnVoice.setVisibility(View.GONE);
        setGroupSendVisibility(View.VISIBLE);
    }

    private void setGroupDefault(int visibility) {
        tvLanguage.setVisibility(visibility);
        tvPress.setVisibility(visibility);
    }

    private void setGroupSendVisibility(int visibility) {
        btnContinue.setVisibility(visibility);
        iconT.setVisibility(visibility);
        btnClear.setVisibility(visibility);
        btnSend.setVisibility(visibility);
    }

    /**
     * While the button is held, the language and hint labels are hidden; releasing the button
     * shows them again.
     */
    private void setPressStatusView(boolean isPressed) {
        btnVoice.setPressed(isPressed);
        setGroupDefault(isPressed ? View.GONE : View.VISIBLE);
    }

    public boolean isIntercept() {
        return intercept;
    }

    /**
     * 点击发送
     */
    public void onClickSend(String message) {
        // A null btnSend means the views are not bound yet, so nothing happens. Empty text is
        // treated as a clear, and other text replaces message before the send click is simulated.
        if (btnSend != null) {
            if (TextUtils.isEmpty(message)) {
                btnClear.performClick();
            } else {
                this.message = message;
                btnSend.performClick();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_voice_to_text, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    //停止录音
    public void onFinishRecognize() {
        // Picks the button to finish by layout state: the continue button when the send group is
        // visible, otherwise the hold button.
        if (btnSend.getVisibility() == View.VISIBLE) {
            onFinishRecognizeContinue();
        } else {
            if (btnVoice != null) btnVoice.finish();
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The drawable is mutated before tinting so the white tint does not change other users of
        // the same shared drawable.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.mc_ic_chat_voice_to_txt_normal)).mutate();

        DrawableCompat.setTint(drawable, Color.WHITE);

        iconT.setImageDrawable(drawable);
        language = getResources().getStringArray(R.array.p_session_voice_language);
        tvLanguage.setText(language[index]);

        setGroupSendVisibility(View.GONE);
        initContinue();
        // Hold-button listener. Starting a press resets all per-session text and flags before the
        // permission and network checks, so a refused start still leaves a clean state.
        btnVoice.setOnAudioRecognizeListener(new VoiceRecognizeImage.OnAudioRecognizeListener() {
            @SuppressLint("MissingPermission")
            @Override
            public boolean startRecognize() {
                Log.i(TAG, "startRecognize 手动开始识别");
                message = "";
                tempMessage = "";
                isFinished = false;
                intercept = false;
                isMaxTimeFinished = false;

                if (mOnChatVoiceListener != null && mOnChatVoiceListener.checkPermission()) {
                    if (!NetworkUtils.isConnected(getContext())) {
                        ToastUtils.showShort(getContext(), R.string.tips_network_fail);
                        return false;
                    }

                    //false 表示是按压语音
                    if (onStartRecognize(false)) {
                        setPressStatusView(true);
                        // The host is passed 4 while recording or a result is active, and 0 when
                        // it returns to idle, as in the cancel and clear paths below.
                        mOnChatVoiceListener.setTabsStatus(4);
                        mOnChatVoiceListener.onShowButtonLayoutVisibility(View.GONE);
                        mOnChatVoiceListener.onShowLineLayoutVisibility(View.VISIBLE);
                        return true;
                    } else {
                        Log.i(TAG, "微软 任务还在进行");
                    }
                }

                return false;
            }

            @Override
            public void onMove(float y) {

            }

            @Override
            public boolean isCancel(float y) {
                return false;
            }

            @Override
            public void cancelRecognize() {
                Log.i(TAG, "cancelRecognize 手动取消识别");
                //清除数据
                duration = 0;
                VoiceRecognizeUtils.getInstance().stopRecognize();

                setDefaultStatusView();
                if (mOnChatVoiceListener != null) {
                    mOnChatVoiceListener.setTabsStatus(0);
                    mOnChatVoiceListener.onShowButtonLayoutVisibility(View.VISIBLE);
                    mOnChatVoiceListener.onShowLineLayoutVisibility(View.GONE);
                    mOnChatVoiceListener.onClear();
                }

            }

            @Override
            public void finishRecognize() {
                Log.i(TAG, "finishRecognize 手动取消识别完成");

                // A result is kept only if it lasted at least 1000 ms and produced some final or
                // partial text. For example, an 800 ms press is discarded even if text arrived,
                // while a 1500 ms press with a partial result moves to the send layout.
                if (duration < 1000 || (TextUtils.isEmpty(message) && TextUtils.isEmpty(tempMessage))) {
                    isFinished = true;
                    intercept = false;
                    setDefaultStatusView();
                    if (mOnChatVoiceListener != null) {
                        mOnChatVoiceListener.setTabsStatus(0);
                        mOnChatVoiceListener.onShowButtonLayoutVisibility(View.VISIBLE);
                        mOnChatVoiceListener.onShowLineLayoutVisibility(View.GONE);
                        mOnChatVoiceListener.onClear();
                    }
                } else {
                    intercept = true;

                    setFinishStatusView();
                    if (mOnChatVoiceListener != null) {
                        mOnChatVoiceListener.setTabsStatus(4);
                        mOnChatVoiceListener.onShowButtonLayoutVisibility(View.GONE);
                        mOnChatVoiceListener.onShowLineLayoutVisibility(View.VISIBLE);
                    }

                }
                // The recognizer is stopped on both paths, after the UI decision has been made.
                VoiceRecognizeUtils.getInstance().stopRecognize();

            }
        });
        btnVoice.setOnTimerFinishListener(MAX_TIME, new VoiceRecognizeImage.OnTimerListener() {
            private long startTs = 0;
            private boolean isFinish = false;

            @Override
            public void onFinish() {
                Log.i(TAG, "计时器 onFinish ");
                isFinish = true;
                isMaxTimeFinished = true;
                btnVoice.finish();
            }

            @Override
            public void onStart(long stopTs) {
                Log.i(TAG, "计时器 onStart ");

                //更新读取duration
                startTs = System.currentTimeMillis();

                // A new press always starts from zero, unlike the continue timer, which resumes.
                duration = 0;
                isFinish = false;
                if (mOnChatVoiceListener != null) {

                    mOnChatVoiceListener.onStartTimer(duration / 1000);

                }


            }

            @Override
            public void onStop() {
                Log.i(TAG, "计时器 onStop ");
                if (mOnChatVoiceListener != null) {

                    mOnChatVoiceListener.onStopTimer();

                }
                //计算上一次时间long
                duration = isFinish ? ChatVoiceToTextFragment.MAX_TIME * 1000 : System.currentTimeMillis() - startTs;
                if (duration >= 1000) {
                    if (TextUtils.isEmpty(message) && TextUtils.isEmpty(tempMessage)) {
                        //按下时间大于1秒 && 没说话
                        AudioRecordStateView.show(getActivity(), 2, getString(R.string.p_session_audio_record_warning_no_text));
                    } else {
                        //按下时间大于1秒 &&  说话
                        AudioRecordStateView.hide(getActivity());
                    }

                } else {
                    //按下时间小于1秒
                    AudioRecordStateView.show(getActivity(), 2);
                }


            }

            @Override
            public void onTime(long duration, long total) {
                if (mOnChatVoiceListener != null) {

                    mOnChatVoiceListener.onTimer(duration);

                }
                if (total - duration <= 10) {
                    AudioRecordStateView.showCountDown(getActivity(), duration, total);
                }
            }
        });
        // Clearing sets message to null, resets the timing and intercept, and releases the
        // recognizer singleton before telling the host to clear.
        btnClear.setOnClickListener(v -> {
            Log.i(TAG, "btnClear 4");
            setDefaultStatusView();
            message = null;
            duration = 0;
            intercept = false;
            VoiceRecognizeUtils.getInstance().release();
            if (mOnChatVoiceListener != null) {
                mOnChatVoiceListener.setTabsStatus(0);
                mOnChatVoiceListener.onShowButtonLayoutVisibility(View.VISIBLE);
                mOnChatVoiceListener.onShowLineLayoutVisibility(View.GONE);
                mOnChatVoiceListener.onClear();
            }
        });
        btnSend.setOnClickListener(v -> {
            Log.i(TAG, "btnSend 5");
            // Nothing is sent when message is empty, so the send layout stays visible.
            if (!TextUtils.isEmpty(message)) {
                setDefaultStatusView();
                intercept = false;
                VoiceRecognizeUtils.getInstance().release();
                if (mOnChatVoiceListener != null) {
                    mOnChatVoiceListener.setTabsStatus(0);
                    mOnChatVoiceListener.onShowButtonLayoutVisibility(View.VISIBLE);
                    mOnChatVoiceListener.onShowLineLayoutVisibility(View.GONE);

                    mOnChatVoiceListener.onSend(message);


                }

            }
        });


        tvLanguage.setOnClickListener(v -> {
            // Opens a language picker in an action sheet. The chosen row's adapter position
            // becomes the new index and is reported to the listener together with the label.
            VoiceLanguageAdapter adapter = new VoiceLanguageAdapter(language, index);
            adapter.setOnItemClickListener((dialog, holder, data) -> {
                tvLanguage.setText(data);
                index = holder.getAdapterPosition();
                Log.i(TAG, "" + holder.getAdapterPosition());
                if (mOnChatVoiceListener != null) {
                    mOnChatVoiceListener.onLanguageSelect(index, data);
                }
            });

            new McActionSheet.Builder()
                    .setAdapter(adapter)
                    .setCancelTextColor(ContextCompat.getColor(requireContext(), R.color.R06))
                    .build().show(getFragmentManager());


        });


    }

    /**
     * Updates the label immediately only when the view is already bound; otherwise the index is
     * applied when onViewCreated sets the label.
     */
    public void setDefaultLanguage(int index) {
        this.index = index;
        if (tvLanguage != null) {
            tvLanguage.setText(language[index]);
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public void setListener(ChatVoiceFragment.OnChatVoiceListener mOnChatVoiceListener) {
        this.mOnChatVoiceListener = mOnChatVoiceListener;
    }




    /**
     * Defaults to the first language, index 0.
     */
    public static ChatVoiceToTextFragment newInstance(ChatVoiceFragment.OnChatVoiceListener listener) {
        return newInstance(0, listener);
    }

    public static ChatVoiceToTextFragment newInstance(int index, ChatVoiceFragment.OnChatVoiceListener listener) {
        ChatVoiceToTextFragment fragment = new ChatVoiceToTextFragment();
        fragment.setListener(listener);
        fragment.setIndex(index);
        return fragment;

    }

    public void setMessage(String message) {

        // Normalizes null or empty input to "" so that later appends start from real text, and
        // drops any pending partial result.
        this.message = TextUtils.isEmpty(message) ? "" : message;
        tempMessage = "";
    }
}
