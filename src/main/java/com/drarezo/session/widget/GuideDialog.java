/*
 * Builds a full-screen coach-mark overlay whose pieces are placed by absolute top and left margins
 * derived from the on-screen position of real buttons. setAuthor has to be called before the first
 * show, because show runs onCreate, which inflates the layout and passes its RelativeLayout to
 * initView, and initView reads voice without a null check. initView highlights the voice entrance,
 * draws a dashed connector from it and stacks the confirm button, message and title upward from
 * that connector. When call has coordinates and isMeetRoot is set, it also highlights the call
 * button and draws a second connector. Every tappable piece dismisses the dialog before notifying
 * the listener.
 */
package com.drarezo.session.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.goertek.im.R;
import com.drarezo.base.StatusBarUtil;

/**
 * Full-screen guide overlay that draws highlights over the voice entrance and, in the meeting
 * case, over the call button. The positions come from the VoiceGuideHelper.ViewPosition values
 * given to setAuthor. Screen coordinates are turned into root margins by subtracting the
 * status bar height.
 */
public class GuideDialog extends Dialog {
    /**
     * Inflated layout; it is only read while it is still null, in onCreate, and then becomes the
     * dialog's content view.
     */
    private ViewGroup container;
    /**
     * Only chooses which icon the copied call button shows.
     */
    private boolean isGroup;
    /**
     * Together with a non-null call.screen, this switches on the meeting variant in three places:
     * dash height, message text and the call highlight.
     */
    private boolean isMeetRoot;
    /**
     * Position of the voice entrance; it must be non-null with screen holding x at index 0 and y
     * at index 1 by the time onCreate runs.
     */
    private VoiceGuideHelper.ViewPosition voice;
    /**
     * Position of the call button; it may be null, which simply skips the meeting variant.
     */
    private VoiceGuideHelper.ViewPosition call;
    private onClickVoiceGuideListener listener;

    /**
     * Uses the guide theme; the other constructor leaves both flags at their Java default of
     * false.
     */
    public GuideDialog(Context context) {
        super(context, R.style.GuideStyle);
        isGroup = false;
        isMeetRoot = false;
    }

    public GuideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Converts screen coordinates into root coordinates by subtracting the status bar height from
     * every y value. Children are added in drawing order, so later views (icon copy, dot) paint
     * over the white highlight beneath them.
     */
    public void initView(ViewGroup root) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int top = StatusBarUtil.getStatusBarHeight(getContext());

        //1.entrance button highlight
        TextView highlightOfLastButton = new TextView(getContext());
        // Dismisses first and then reports the tap as a tap on the voice entrance.
        highlightOfLastButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClickVoice();
            }
        });
        highlightOfLastButton.setBackgroundResource(R.drawable.p_session_voice_guide_white);
        // highlight is 2.5x the button height, but limited so it stays within the screen edges
        int maxSize = (int) (voice.h * 2.5f);
        // These limits are the largest squares centred on the button that still fit: horizontally,
        // twice the gap to the left edge plus the width; vertically, twice the gap to the bottom
        // (plus status bar height) plus the height. The smaller limit is then capped by maxSize.
        // With w=h=48, screen=(20,1800), screenHeight=1920 and top=60, maxSize=120, horizontal=88
        // and vertical=312, so size=88. The square then gets margins left=0 and top=1720.
        int horizontalLimit = voice.w + voice.screen[0] * 2;
        int verticalLimit = voice.h + (screenHeight - voice.h - voice.screen[1] + top) * 2;
        int size = horizontalLimit >= verticalLimit ? Math.min(maxSize, verticalLimit) : Math.min(maxSize, horizontalLimit);
        final RelativeLayout.LayoutParams logoHighLightParam = new RelativeLayout.LayoutParams(size, size);
        // Shifting by half the extra size centres the square on the button.
        logoHighLightParam.leftMargin = voice.screen[0] - (size - voice.w) / 2;
        logoHighLightParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        logoHighLightParam.topMargin = voice.screen[1] - top - (size - voice.h) / 2;
        root.addView(highlightOfLastButton, logoHighLightParam);

        //2.icon
        ImageView lastVoiceButton = new ImageView(getContext());
        lastVoiceButton.setImageResource(R.drawable.mc_ic_chat_voice_only_normal_bar);
        // The copy of the icon sits exactly over the real button, so it shows above the dimmed
        // backdrop.
        final RelativeLayout.LayoutParams lastButtonParams = new RelativeLayout.LayoutParams(voice.w, voice.h);
        lastButtonParams.leftMargin = voice.screen[0];
        lastButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lastButtonParams.topMargin = voice.screen[1] - top;
        root.addView(lastVoiceButton, lastButtonParams);

        TextView lastVoiceRoundButton = new TextView(getContext());
        lastVoiceRoundButton.setBackgroundResource(R.drawable.p_session_voice_guide_circle);
        int roundSize = getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_5);
        final RelativeLayout.LayoutParams pointParams = new RelativeLayout.LayoutParams(roundSize, roundSize);
        pointParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The dot sits two thirds of the way across the icon, level with its top edge.
        pointParams.leftMargin = lastButtonParams.leftMargin + voice.w * 2 / 3;
        pointParams.topMargin = lastButtonParams.topMargin;
        root.addView(lastVoiceRoundButton, pointParams);

        //3.dash line
        RectDashLine dashLine = new RectDashLine(getContext());
        int offset = getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_5);
        int dash = getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_2);
        int px1 = getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_1);
        dashLine.isBottom(true).initDimen(offset, dash, dash, px1).initPaint();
        int dashLeft = logoHighLightParam.leftMargin + size + getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_8)/*线右边留8px空隙*/;
        //屏幕中心+offset高度 - 虚线左边
        int dashWidth = screenWidth / 2 + offset - dashLeft;
        int dashHeight = dashWidth * 108 / 120;
        if (call != null && call.screen != null && isMeetRoot) {
            dashHeight = dashWidth * 2;
        }
        final RelativeLayout.LayoutParams lastButtonTipLineParams = new RelativeLayout.LayoutParams(dashWidth, dashHeight);
        lastButtonTipLineParams.leftMargin = dashLeft;
        // The box's bottom lands offset pixels below the highlight's vertical centre, so the
        // connector rises upward from the highlight.
        lastButtonTipLineParams.topMargin = logoHighLightParam.topMargin + size / 2 + offset - dashHeight;
        lastButtonTipLineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        root.addView(dashLine, lastButtonTipLineParams);
        //知道按钮
        TextView knows = new TextView(getContext());
        knows.setBackgroundResource(R.drawable.p_session_voice_guide_button);
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_120);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_32);
        knows.setGravity(Gravity.CENTER);
        knows.setText(R.string.p_session_voice_guide_knows);
        knows.setTextColor(getContext().getResources().getColor(R.color.white));
        knows.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_14));
        // Dismisses and reports a plain acknowledgement rather than a tap on either target.
        knows.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClickKnows();
            }
        });
        final RelativeLayout.LayoutParams knowsParam = new RelativeLayout.LayoutParams(width, height);
        knowsParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        knowsParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The confirm button, message and title are stacked upward from the connector's top, each
        // sitting above the previous one with its own gap. The whole text block therefore moves
        // with the voice entrance's position.
        knowsParam.topMargin = lastButtonTipLineParams.topMargin - height - getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_13);
        root.addView(knows, knowsParam);

        TextView guideMsg = new TextView(getContext());
        int guideHeight = getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_24);
        guideMsg.setGravity(Gravity.CENTER);
        // The meeting message is paired with the extra call highlight added further down.
        if (call != null && call.screen != null && isMeetRoot) {
            guideMsg.setText(R.string.p_session_voice_guide_message_meet);
        } else {
            guideMsg.setText(R.string.p_session_voice_guide_message);
        }
        guideMsg.setTextColor(getContext().getResources().getColor(R.color.white));
        guideMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_14));
        final RelativeLayout.LayoutParams msgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, guideHeight);
        msgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        msgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        msgParams.topMargin = knowsParam.topMargin - guideHeight - getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_30);
        root.addView(guideMsg, msgParams);

        TextView guideTitle = new TextView(getContext());
        int guideTitleHeight = getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_26);
        guideTitle.setText(R.string.p_session_voice_guide_title);
        guideTitle.setTextColor(getContext().getResources().getColor(R.color.white));
        guideTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_18));
        final RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, guideTitleHeight);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.topMargin = msgParams.topMargin - guideTitleHeight - getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_8);
        root.addView(guideTitle, titleParams);

        if (call != null && call.screen != null && isMeetRoot) {
            TextView videoCircleHighLight = new TextView(getContext());
            videoCircleHighLight.setBackgroundResource(R.drawable.p_session_voice_guide_white);
            // This follows the same idea as the voice highlight, capped at 1.5 times the call
            // height and limited so the square doesn't cross the root's top edge. With call.h=40,
            // screen y=80 and top=60, tempW=60 and tempH=40+2*20=80, so the size is 60.
            int tempW = (int) (call.h * 1.5f);
            int tempH = call.h + 2 * (call.screen[1] - top);
            int newCallSize = Math.min(tempW, tempH);
            final RelativeLayout.LayoutParams videoCircleParams = new RelativeLayout.LayoutParams(newCallSize, newCallSize);
            videoCircleParams.leftMargin = call.screen[0] - (newCallSize - call.w) / 2;
            videoCircleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            videoCircleParams.topMargin = call.screen[1] - top - (newCallSize - call.h) / 2;
            root.addView(videoCircleHighLight, videoCircleParams);

            ImageButton videoButton = new ImageButton(getContext());
            videoButton.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onClickCall();
                }
            });
            // Copying the real button's padding and removing the default background makes the icon
            // line up with the button underneath.
            videoButton.setPadding(call.paddingL, call.paddingT, call.paddingR, call.paddingB);
            videoButton.setImageResource(this.isGroup ? R.drawable.meeting_ic_video_off : R.drawable.avchat_ic_call_video);
            videoButton.setBackground(null);
            final RelativeLayout.LayoutParams videoButtonParams = new RelativeLayout.LayoutParams(call.w, call.h);
            videoButtonParams.leftMargin = call.screen[0];
            videoButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            videoButtonParams.topMargin = call.screen[1] - top;
            root.addView(videoButton, videoButtonParams);

            RectDashLine videoDashLine = new RectDashLine(getContext());
            int videoOffset = getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_5);
            int videoDash = getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_2);
            int videoPx1 = getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_1);
            videoDashLine.isBottom(false).initDimen(videoOffset, videoDash, videoDash, videoPx1).initPaint();
            // The second connector box spans horizontally from just left of the screen centre to
            // just left of the call highlight. Vertically it runs from just above the call
            // highlight's centre down to 25-unit dimension above the title. The width and height
            // are only positive when the call button lies right of centre and above the title.
            int left = videoCircleParams.leftMargin - getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_5);
            int pLeft = screenWidth / 2 - videoOffset;
            int top2 = titleParams.topMargin - getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_25);
            int top3 = videoCircleParams.topMargin + newCallSize / 2 - videoOffset;
            final RelativeLayout.LayoutParams videoLineParams = new RelativeLayout.LayoutParams(left - pLeft, top2 - top3);
            videoLineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            videoLineParams.topMargin = videoCircleParams.topMargin + newCallSize / 2 - videoOffset;
            videoLineParams.leftMargin = screenWidth / 2 - videoOffset;
            root.addView(videoDashLine, videoLineParams);
        }

    }

    /**
     * Because container is still null on the first creation, the layout is inflated with no
     * parent. initView has to fill the root before setContentView attaches it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        container = (ViewGroup) inflater.inflate(R.layout.fragment_dialog_guide_chat_voice, container, false);
        RelativeLayout root = container.findViewById(R.id.root);
        initView(root);
        setContentView(container);
    }

    /**
     * entrance becomes the voice target and enter becomes the call target. Values passed after the
     * dialog has already been created are not used, since initView runs only from onCreate.
     */
    public void setAuthor(VoiceGuideHelper.ViewPosition entrance, VoiceGuideHelper.ViewPosition enter, boolean isGroup, boolean isMeetRoot, onClickVoiceGuideListener listener) {
        this.listener = listener;
        this.isGroup = isGroup;
        this.isMeetRoot = isMeetRoot;
        this.voice = entrance;
        this.call = enter;
    }

    /**
     * The window gets fresh default LayoutParams before show. Afterwards its width is set to the
     * display width so the overlay spans the screen. outSet decides whether a touch outside
     * cancels the dialog.
     */
    public void showView(boolean outSet) {
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        getWindow().setAttributes(windowParams);

        setCanceledOnTouchOutside(outSet);
        show();
        windowParams = getWindow().getAttributes();
        windowParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(windowParams);
    }

    /**
     * Each callback fires only after the dialog has already been dismissed.
     */
    public interface onClickVoiceGuideListener {
        void onClickVoice();

        void onClickCall();

        void onClickKnows();
    }

}
