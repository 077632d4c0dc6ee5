/*
 * Drives a hold-to-talk voice input panel that records audio and runs speech recognition at the
 * same time, then lets the user send the recognized text with the recording, send only the
 * recording, or discard both. Pressing the voice button starts the recorder and the recognizer.
 * Recognized text is pushed to the listener as it arrives. A timer callback measures how long the
 * button was held, and that duration decides on release whether the recording is kept. The fields
 * message, voiceFile, duration and intercept carry one recording session from press to send or
 * clear, and startRecognize resets them at the start of each session.
 */
package com.drarezo.session.chat;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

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

import app.im.core.AudioManagerImpl;

public class ChatVoiceAddTextFragment extends BaseFragment {
    private static final String TAG = "ChatVoiceFragment";

    @BindView(R.id.btn_voice)
    public VoiceRecognizeImage btnVoice;
    @BindView(R.id.tv_current_language)
    public TextView tvLanguage;
    @BindView(R.id.tv_press)
    public TextView tvPress;

    @BindView(R.id.btn_send)
    public View btnSend;
    @BindView(R.id.btn_clear)
    public View btnClear;

    @BindView(R.id.btn_send_voice)
    public View btnSendVoice;

    /**
     * Receives every UI and data event from this panel; each call site checks it for null, so the
     * panel still runs without a listener but sends nothing.
     */
    private ChatVoiceFragment.OnChatVoiceListener mOnChatVoiceListener;
    /**
     * Display names loaded from resources in onViewCreated; index selects the one shown and is
     * kept within this array by the sheet's item positions.
     */
    private String[] language;
    private int index = 0;
    private String message;
    private String tempMessage;
    /**
     * Held time in milliseconds, written by the timer's onStop and cleared by cancel and clear;
     * 1000 ms is the threshold for keeping a recording.
     */
    private long duration;
    /**
     * Limit in seconds for the button timer; onStop multiplies it by 1000 to get milliseconds.
     */
    private final long MAX_TIME = 60;
    private String voiceFile;
    /**
     * True while a kept recording is waiting for send or clear; set only in finishRecognize and
     * exposed through isIntercept.
     */
    private boolean intercept = false;

    private void setDefaultStatusView() {
        setGroupSendVisibility(View.GONE);
        setGroupDefaultVisibility(View.VISIBLE);
        btnVoice.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the voice button and the language and hint texts and shows the clear, send-voice and
     * send buttons for a kept recording.
     */
    private void setFinishStatusView() {
        btnVoice.setPressed(false);
        btnVoice.setVisibility(View.GONE);
        setGroupDefaultVisibility(View.GONE);
        setGroupSendVisibility(View.VISIBLE);
    }

    private void setGroupDefaultVisibility(int visibility) {
        tvLanguage.setVisibility(visibility);
        tvPress.setVisibility(visibility);
    }

    private void setGroupSendVisibility(int visibility) {
        btnClear.setVisibility(visibility);
        btnSendVoice.setVisibility(visibility);
        btnSend.setVisibility(visibility);
    }

    /**
     * While the button is held the language and hint texts are hidden; releasing shows them again.
     */
    private void setPressStatusView(boolean status) {
        btnVoice.setPressed(status);
        setGroupDefaultVisibility(status ? View.GONE : View.VISIBLE);
    }

    public static ChatVoiceAddTextFragment newInstance() {
        ChatVoiceAddTextFragment fragment = new ChatVoiceAddTextFragment();
        return fragment;
    }


    /**
     * Returns whether the recognizer started. Callbacks may arrive off the main thread, so each
     * text update is posted to btnVoice, which runs it on the UI thread.
     */
    private boolean onStartRecognize() {
        return VoiceRecognizeUtils.getInstance().startRecognize(false, new OnVoiceRecognizeListener() {
            @Override
            public void onResult(final int result, final String message) {
                Log.i(TAG, "onStartRecognize onResult " + result + message);
                if (result == 0) {
                    if (mOnChatVoiceListener != null && btnVoice != null) {
                        btnVoice.post(new Runnable() {
                            @Override
                            public void run() {
                                // Final results are appended to message, so several result
                                // segments in one session build up one text, e.g. "hello " then
                                // "world" gives "hello world".
                                ChatVoiceAddTextFragment.this.message = ChatVoiceAddTextFragment.this.message + message;
                                mOnChatVoiceListener.onRecognize(ChatVoiceAddTextFragment.this.message);
                            }
                        });
                    }
                }
            }


            @Override
            public void onRecognizing(final int result, final String message) {
                Log.i(TAG, "onStartRecognize onRecognizing " + result + message);
                if (result == 0) {
                    if (mOnChatVoiceListener != null && btnVoice != null) {
                        btnVoice.post(new Runnable() {
                            @Override
                            public void run() {
                                // Partial results are not stored in message; the listener sees
                                // committed text plus the current partial, which the next final
                                // result replaces.
                                tempMessage = message;
                                mOnChatVoiceListener.onRecognize(ChatVoiceAddTextFragment.this.message + message);
                            }
                        });

                    }
                }
            }

            @Override
            public void onStart() {
                Log.i(TAG, "onStartRecognize onStart " + "开始识别语音");
            }

            @Override
            public void onStop() {
                Log.i(TAG, "onStartRecognize onStop ");
            }
        });
    }

    /**
     * Closes any earlier session before preparing a new one, so a second press does not reuse a
     * recorder that is still open; any exception from start reports failure instead of
     * propagating.
     */
    private boolean startRecord() {
        AudioManagerImpl.getInstance().close();
        AudioManagerImpl.getInstance().ready((int) MAX_TIME);
        try {
            AudioManagerImpl.getInstance().start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stops the recorder and returns the file path; isDelete discards the file for recordings that
     * are too short or cancelled. If stopping throws, the file is deleted and the path may stay
     * null.
     */
    private String stopRecord(boolean isDelete) {
        String filePath = null;
        try {
            AudioManagerImpl.getInstance().stop();
            filePath = AudioManagerImpl.getInstance().getAudioFilePath();
            if (isDelete) {
                AudioManagerImpl.getInstance().deleteOldFile();
                filePath = null;
            }
        } catch (Exception e) {
            AudioManagerImpl.getInstance().deleteOldFile();
        }
        return filePath;
    }

    public boolean isIntercept() {
        return intercept;
    }

    /**
     * Replaces the message with the given text, null becoming empty, then runs the send button's
     * click handler so the text goes out with the current voice file and duration.
     */
    public void onClickSend(String message) {
        if (btnSend != null) {
            this.message = TextUtils.isEmpty(message) ? "" : message;
            btnSend.performClick();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_voice_add_text, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Ends the hold from outside as if the user released the button; this does nothing before the
     * views are bound.
     */
    public void onFinishRecognize() {
        Log.i(TAG, "finishRecognize");
        if (btnVoice != null) {
            btnVoice.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        language = getResources().getStringArray(R.array.p_session_voice_language);
        // index may already be set by setIndex or setDefaultLanguage before the view exists; it is
        // applied here once the array is loaded.
        tvLanguage.setText(language[index]);
        setGroupSendVisibility(View.GONE);
        btnVoice.setOnAudioRecognizeListener(new VoiceRecognizeImage
                .OnAudioRecognizeListener() {
            @SuppressLint("MissingPermission")
            @Override
            public boolean startRecognize() {
                Log.i(TAG, "startRecognize");
                // Each press starts a clean session: earlier text, file and kept state are dropped
                // before permission and network are checked.
                message = "";
                tempMessage = "";
                voiceFile = null;
                intercept = false;
                if (mOnChatVoiceListener != null) {
                    boolean flag = mOnChatVoiceListener.checkPermission();
                    if (flag) {
                        // Recognition needs a connection, so without one the press is refused
                        // before any recording starts.
                        if (!NetworkUtils.isConnected(getContext())) {
                            ToastUtils.showShort(getContext(), R.string.tips_network_fail);
                            return false;
                        }
                        boolean recordFlag = startRecord();
                        if (recordFlag) {
                            boolean recognizeFlag = onStartRecognize();
                            if (recognizeFlag) {
                                setPressStatusView(true);
                                mOnChatVoiceListener.setTabsStatus(4);
                                mOnChatVoiceListener.onShowButtonLayoutVisibility(View.GONE);
                                mOnChatVoiceListener.onShowLineLayoutVisibility(View.VISIBLE);
                                return true;
                            } else {
                                // Recording started but recognition did not, so the new file is
                                // discarded to leave no orphan recording.
                                stopRecord(true);
                            }
                        }
                    }
                }
                return false;
            }

            @Override
            public void onMove(float s) {

            }

            @Override
            public boolean isCancel(float s) {
                return false;
            }

            @Override
            public void finishRecognize() {
                Log.i(TAG, "finishRecognize");
                VoiceRecognizeUtils.getInstance().stopRecognize();
                // Reads the duration last stored by the timer's onStop. Holds of at least one
                // second keep the file and show the send options; shorter ones delete it and reset
                // the panel.
                if (duration >= 1000L) {
                    voiceFile = stopRecord(false);
                    intercept = true;
                    setFinishStatusView();
                    if (mOnChatVoiceListener != null) {
                        mOnChatVoiceListener.setTabsStatus(4);
                        mOnChatVoiceListener.onShowButtonLayoutVisibility(View.GONE);
                        mOnChatVoiceListener.onShowLineLayoutVisibility(View.VISIBLE);
                    }
                } else {
                    voiceFile = stopRecord(true);
                    setDefaultStatusView();
                    if (mOnChatVoiceListener != null) {
                        mOnChatVoiceListener.onStopTimer();
                        mOnChatVoiceListener.setTabsStatus(0);
                        mOnChatVoiceListener.onShowButtonLayoutVisibility(View.VISIBLE);
                        mOnChatVoiceListener.onShowLineLayoutVisibility(View.GONE);
                        mOnChatVoiceListener.onClear();
                    }
                }
            }

            @Override
            public void cancelRecognize() {
                Log.i(TAG, "cancelRecognize");
                // Zeroing duration first means any later send cannot report the cancelled hold's
                // length.
                duration = 0;
                VoiceRecognizeUtils.getInstance().stopRecognize();
                voiceFile = stopRecord(true);
                setDefaultStatusView();
                if (mOnChatVoiceListener != null) {
                    mOnChatVoiceListener.onStopTimer();
                    mOnChatVoiceListener.setTabsStatus(0);
                    mOnChatVoiceListener.onShowButtonLayoutVisibility(View.VISIBLE);
                    mOnChatVoiceListener.onShowLineLayoutVisibility(View.GONE);
                    mOnChatVoiceListener.onClear();
                }
            }
        });

        // Tracks each hold between onStart and onStop; startTs and isFinish live inside this
        // listener and reset on every onStart.
        btnVoice.setOnTimerFinishListener(MAX_TIME, new VoiceRecognizeImage.OnTimerListener() {
            private long startTs = 0;
            private boolean isFinish = false;

            @Override
            public void onStart(long totalSecond) {
                startTs = System.currentTimeMillis();
                duration = 0;
                isFinish = false;
                if (mOnChatVoiceListener != null) {
                    mOnChatVoiceListener.onStartTimer(0);
                }
            }

            @Override
            public void onTime(long curSecond, long totalSecond) {
                if (mOnChatVoiceListener != null) {
                    mOnChatVoiceListener.onTimer(curSecond);
                }
                // The countdown appears for the last ten seconds, e.g. total 60 and current 50
                // leaves 10 and shows it.
                if (totalSecond - curSecond <= 10) {
                    AudioRecordStateView.showCountDown(
                            getActivity(),
                            curSecond,
                            totalSecond);
                }
            }

            @Override
            public void onStop() {
                // When the 60 s limit ended the hold, duration is the full 60000 ms rather than
                // the measured time; otherwise it is the time since onStart.
                duration = isFinish ? MAX_TIME * 1000L : (System.currentTimeMillis() - startTs);
                if (duration >= 1000L) {
                    AudioRecordStateView.hide(getActivity());
                } else {
                    AudioRecordStateView.show(getActivity(), 2);
                }
            }

            @Override
            public void onFinish() {
                isFinish = true;
                // Hitting the time limit ends the hold through the same path as releasing the
                // button.
                btnVoice.finish();
            }
        });

        btnClear.setOnClickListener(view1 -> {
            Log.i(TAG, "btnClear ");
            try {
                // Deletion failures are ignored; the finally block still clears the file and
                // duration so a later send cannot pick up the discarded recording.
                AudioManagerImpl.getInstance().deleteOldFile();
            } catch (Exception e) {

            } finally {
                voiceFile = null;
                duration = 0;
            }
            setDefaultStatusView();
            intercept = false;
            // Send, send-voice and clear all release the recognizer and restore the default panel,
            // so each session ends in the same state.
            VoiceRecognizeUtils.getInstance().release();
            if (mOnChatVoiceListener != null) {
                mOnChatVoiceListener.onStopTimer();
                mOnChatVoiceListener.setTabsStatus(0);
                mOnChatVoiceListener.onShowButtonLayoutVisibility(View.VISIBLE);
                mOnChatVoiceListener.onShowLineLayoutVisibility(View.GONE);
                mOnChatVoiceListener.onClear();
            }
        });

        btnSend.setOnClickListener(v -> {
            Log.i(TAG, "btnSend ");
            setDefaultStatusView();
            intercept = false;
            VoiceRecognizeUtils.getInstance().release();
            if (mOnChatVoiceListener != null) {
                mOnChatVoiceListener.onStopTimer();
                mOnChatVoiceListener.setTabsStatus(0);
                mOnChatVoiceListener.onShowButtonLayoutVisibility(View.VISIBLE);
                mOnChatVoiceListener.onShowLineLayoutVisibility(View.GONE);
                // Sends the recognized text together with the kept file and its duration in
                // milliseconds.
                mOnChatVoiceListener.onSend(message, voiceFile, duration);
            }
        });

        btnSendVoice.setOnClickListener(v -> {
            Log.i(TAG, "btnSendVoice ");
            setDefaultStatusView();
            intercept = false;
            VoiceRecognizeUtils.getInstance().release();
            if (mOnChatVoiceListener != null) {
                mOnChatVoiceListener.onStopTimer();
                mOnChatVoiceListener.setTabsStatus(0);
                mOnChatVoiceListener.onShowButtonLayoutVisibility(View.VISIBLE);
                mOnChatVoiceListener.onShowLineLayoutVisibility(View.GONE);
                // Sends only the recording; the recognized text is left out.
                mOnChatVoiceListener.onSend(voiceFile, duration);
            }
        });

        tvLanguage.setOnClickListener(v -> {
            McActionSheet.ListAdapter adapter = new VoiceLanguageAdapter(language, index);
            adapter.setOnItemClickListener((McActionSheet.OnItemClickListener<String>) (sheet, holder, item) -> {
                tvLanguage.setText(item);
                // The tapped row's position becomes the new index, so index always matches an
                // entry of the language array.
                index = holder.getAdapterPosition();
                Log.i(TAG, "" + holder.getAdapterPosition());
                if (mOnChatVoiceListener != null) {
                    mOnChatVoiceListener.onLanguageSelect(index, item);
                }
            });
            new McActionSheet.Builder()
                    .setAdapter(adapter)
                    .setCancelTextColor(ContextCompat.getColor(requireContext(), R.color.R06))
                    .build()
                    .show(getFragmentManager());
        });
    }

    /**
     * Updates the label only when the view is bound; otherwise the index is stored for
     * onViewCreated to apply.
     */
    public void setDefaultLanguage(int defaultIndex) {
        index = defaultIndex;
        if (tvLanguage != null) {
            tvLanguage.setText(language[defaultIndex]);
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setListener(ChatVoiceFragment.OnChatVoiceListener listener) {
        this.mOnChatVoiceListener = listener;
    }

    /**
     * Seeds the text that later final results are appended to; null or empty becomes "".
     */
    public void setMessage(String message) {
        this.message = TextUtils.isEmpty(message) ? "" : message;
        this.tempMessage = "";
    }

    public static ChatVoiceAddTextFragment newInstance(ChatVoiceFragment.OnChatVoiceListener listener) {
        return newInstance(0, listener);
    }

    /**
     * The listener and starting language index are set on the instance before it is attached,
     * ready for onViewCreated.
     */
    public static ChatVoiceAddTextFragment newInstance(int index, ChatVoiceFragment
            .OnChatVoiceListener listener) {
        ChatVoiceAddTextFragment fragment = new ChatVoiceAddTextFragment();
        fragment.setListener(listener);
        fragment.setIndex(index);
        return fragment;
    }
}
