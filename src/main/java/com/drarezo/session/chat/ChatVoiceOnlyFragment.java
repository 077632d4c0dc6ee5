/*
 * Hold-to-talk recording page. The VoiceRecognizeImage button reports press, move and release.
 * Recording starts and stops through the AudioManagerImpl singleton, and VoiceRecordStateUtils
 * shows an overlay and supplies the duration and the cancel decision. Results go to a
 * ChatVoiceFragment.OnChatVoiceListener, which must be set through newInstance(listener) or
 * setListener; without one, startRecognize returns false and nothing records. voiceFile and
 * duration hold the state of the current or last recording and are reset at each press.
 */
package com.drarezo.session.chat;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.base.BaseFragment;
import com.drarezo.session.widget.AudioRecordStateView;
import com.drarezo.session.widget.VoiceRecognizeImage;
import com.drarezo.session.widget.VoiceRecordStateUtils;

import app.im.core.AudioManagerImpl;

/*
 * 普通的录音片段
 *
 */

public class ChatVoiceOnlyFragment extends BaseFragment {

    @BindView(R.id.btn_voice)
    public VoiceRecognizeImage btnVoice;
    @BindView(R.id.tv_press)
    public TextView tvPress;
    private String TAG = "ChatVoiceFragment";

    /**
     * Creates the page with no listener, so pressing does not record until setListener is called.
     */
    public static ChatVoiceOnlyFragment newInstance() {
        ChatVoiceOnlyFragment fragment = new ChatVoiceOnlyFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_voice_only, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCancel switches the button's pressed color depending on whether releasing now would
        // cancel. onFinish ends the button's recording state.
        utils = new VoiceRecordStateUtils(getActivity(), new VoiceRecordStateUtils.OnRecordViewListener() {
            @Override
            public void onCancel(boolean isCancel) {
                if (isCancel) {
                    btnVoice.setPressedColor(Color.parseColor("#FF4A4E"));
                } else {
                    btnVoice.setPressedColor(Color.parseColor("#4981D2"));
                }
            }

            @Override
            public void onFinish() {
                btnVoice.finish();
            }
        });
        btnVoice.setOnAudioRecognizeListener(new VoiceRecognizeImage.OnAudioRecognizeListener() {

            // The steps run in order: permission check, recorder start, and only then hide the
            // tabs and layouts and notify the host. If either check fails, the UI is left as it
            // was. The return value tells the button whether recording began.
            @Override
            public boolean startRecognize() {
                Log.i(TAG, "startRecognize");
                duration = 0L;
                voiceFile = null;
                boolean isStartRecord = false;
                if (mOnChatVoiceListener != null) {
                    if (mOnChatVoiceListener.checkPermission()) {
                        if (startRecord()) {
                            isStartRecord = true;
                            setPressStatusView(true);
                            mOnChatVoiceListener.setTabsStatus(View.INVISIBLE);
                            mOnChatVoiceListener.onShowButtonLayoutVisibility(View.INVISIBLE);
                            mOnChatVoiceListener.onShowInputLayoutVisibility(View.INVISIBLE);
                            mOnChatVoiceListener.onShowLineLayoutVisibility(View.GONE);
                            mOnChatVoiceListener.startRecord();
                            utils.show(btnVoice);
                        }
                    }
                }

                return isStartRecord;
            }

            @Override
            public void onMove(float y) {
                if (utils != null) {
                    utils.move(y);
                }
            }

            @Override
            public boolean isCancel(float y) {
                // Assumes utils is already set, which holds because it is created above, before
                // this listener is attached.
                return utils.isCancel(y);
            }

            // A cancelled recording is always deleted. isFake is true at 1000 or less. For
            // example, a duration of 800 gives true and 1500 gives false.
            @Override
            public void cancelRecognize() {
                Log.i(TAG, "cancelRecognize");
                duration = utils.getDuration();
                voiceFile = stopRecord(true);
                setDefaultStatusView();
                if (mOnChatVoiceListener != null) {
                    mOnChatVoiceListener.setTabsStatus(View.VISIBLE);
                    mOnChatVoiceListener.onShowButtonLayoutVisibility(View.VISIBLE);
                    mOnChatVoiceListener.onShowInputLayoutVisibility(View.VISIBLE);
                    mOnChatVoiceListener.onShowLineLayoutVisibility(View.GONE);
                    mOnChatVoiceListener.cancelRecord(duration <= 1000);
                }
                utils.hide();
            }

            @Override
            public void finishRecognize() {
                Log.i(TAG, "finishRecognize");
                duration = utils.getDuration();
                utils.hide();
                // A duration of exactly 1000 is still sent, while the cancel path counts 1000 as
                // fake.
                if (duration >= 1000) {
                    voiceFile = stopRecord(false);
                    if (mOnChatVoiceListener != null) {
                        setDefaultStatusView();
                        mOnChatVoiceListener.setTabsStatus(View.VISIBLE);
                        mOnChatVoiceListener.onShowButtonLayoutVisibility(View.VISIBLE);
                        mOnChatVoiceListener.onShowInputLayoutVisibility(View.VISIBLE);
                        mOnChatVoiceListener.onShowLineLayoutVisibility(View.GONE);
                        mOnChatVoiceListener.finishRecord();
                        mOnChatVoiceListener.onSend(voiceFile, duration);
                    }
                } else {
                    // Recording was too short. The page shows AudioRecordStateView with state 2,
                    // discards the file, and reports a cancel with isFake true.
                    AudioRecordStateView.show(getActivity(), 2);
                    voiceFile = stopRecord(true);
                    setDefaultStatusView();
                    if (mOnChatVoiceListener != null) {
                        mOnChatVoiceListener.setTabsStatus(View.VISIBLE);
                        mOnChatVoiceListener.onShowButtonLayoutVisibility(View.VISIBLE);
                        mOnChatVoiceListener.onShowInputLayoutVisibility(View.VISIBLE);
                        mOnChatVoiceListener.onShowLineLayoutVisibility(View.GONE);
                        mOnChatVoiceListener.cancelRecord(true);
                    }
                }
            }
        });
    }

    private void setDefaultStatusView() {
        tvPress.setVisibility(View.VISIBLE);
        btnVoice.setVisibility(View.VISIBLE);
    }

    private void setPressStatusView(boolean isStartRecord) {
        btnVoice.setPressed(isStartRecord);
        tvPress.setVisibility(isStartRecord ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Closes any earlier session before preparing a new one. Only start() is inside the try: its
     * exception becomes false, but exceptions from close() or ready() reach the caller.
     */
    private boolean startRecord() {
        AudioManagerImpl.getInstance().close();
        AudioManagerImpl.getInstance().ready(60);
        try {
            AudioManagerImpl.getInstance().start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the file path only when delete is false and both stop and the path lookup succeed.
     * If either throws, the file is deleted and null returned. When delete is true, a successful
     * deletion also returns null.
     */
    private String stopRecord(boolean delete) {
        String result = null;
        try {
            AudioManagerImpl.getInstance().stop();
            result = AudioManagerImpl.getInstance().getAudioFilePath();
            if (!delete) {
                return result;
            }
        } catch (Exception ignore) {
            AudioManagerImpl.getInstance().deleteOldFile();
            return null;
        }
        try {
            AudioManagerImpl.getInstance().deleteOldFile();
            return null;
        } catch (Exception ignore) {
        }
        // the first deletion failed: try once more and hand back the path
        AudioManagerImpl.getInstance().deleteOldFile();
        return result;
    }

    private ChatVoiceFragment.OnChatVoiceListener mOnChatVoiceListener;

    /**
     * Path of the last kept recording, or null after a cancel, a discard or a failed stop.
     */
    private String voiceFile;
    /**
     * Duration reported by utils when the press ended. It is compared with 1000 to choose between
     * sending and discarding.
     */
    private long duration;
    private VoiceRecordStateUtils utils;

    public void setListener(ChatVoiceFragment.OnChatVoiceListener listener) {
        mOnChatVoiceListener = listener;
    }

    public static ChatVoiceOnlyFragment newInstance(ChatVoiceFragment.OnChatVoiceListener listener) {
        ChatVoiceOnlyFragment fragment = new ChatVoiceOnlyFragment();
        fragment.setListener(listener);
        return fragment;
    }
}
