/*
 * Builds a two-line card in code, a title over a meeting number, padded 12dp on each side. bind
 * sets both lines from a meeting and records whether the meeting has ended, which isEnded then
 * reports. Until bind runs, isEnded is false and both lines are empty.
 */
package com.drarezo.session.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drarezo.session.bean.MeetingChatBean;
import com.drarezo.util.SizeUtils;
import com.goertek.im.R;

/**
 * A meeting chat card: whether it is a voice (contact type 1) or video call, its meeting number,
 * and whether the meeting has ended (status 50), when a tap no longer joins it.
 */
public class MeetingChatCardView extends LinearLayout {

    private static final int CONTACT_TYPE_AUDIO = 1;
    private static final int STATUS_ENDED = 50;

    private final TextView mTitle;
    private final TextView mNumber;
    private boolean mEnded;

    public MeetingChatCardView(Context context) {
        this(context, null);
    }

    public MeetingChatCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = SizeUtils.dp2px(context, 12f);
        setPadding(padding, padding, padding, padding);
        mTitle = new TextView(context);
        mTitle.setTextColor(ContextCompat.getColor(context, R.color.M11));
        mTitle.setTextSize(16f);
        mNumber = new TextView(context);
        mNumber.setTextColor(ContextCompat.getColor(context, R.color.A04));
        addView(mTitle);
        addView(mNumber);
    }

    public void bind(MeetingChatBean meetingInfo) {
        // A null meeting counts as not ended.
        mEnded = meetingInfo != null && meetingInfo.getStatus() == STATUS_ENDED;
        if (mEnded) {
            mTitle.setText(R.string.p_session_zoom_end);
        } else {
            // Any contact type other than 1, or a null meeting, takes the video-call title.
            mTitle.setText(meetingInfo != null && meetingInfo.getContactType() == CONTACT_TYPE_AUDIO
                    ? R.string.p_custom_audio_call : R.string.p_custom_video_call);
        }
        // For a null meeting this clears the number line instead of leaving a previous meeting's
        // number in place.
        mNumber.setText(meetingInfo == null ? null : meetingInfo.getMeetingId());
    }

    public boolean isEnded() {
        return mEnded;
    }
}
