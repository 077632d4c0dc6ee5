/*
 * Places a VoiceRecordStateView and a delete icon over the activity's content FrameLayout,
 * positioned from another view's screen position, and lets vertical finger offsets slide the two
 * toward each other to signal a cancel. show adds both views and starts the state view's timer.
 * move switches the state view between recording and withdraw and tells the OnRecordViewListener
 * on each change. hide stops both views and removes them. The public view fields are null before
 * show and after hide, and the other methods return early or do nothing while recordView is null.
 */
package com.drarezo.session.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.goertek.im.R;
import com.drarezo.base.StatusBarUtil;

public class VoiceRecordStateUtils {
    public Activity context;
    public ImageView deleteView;
    public VoiceRecordStateView recordView;
    public OnRecordViewListener listener;

    public interface OnRecordViewListener {
        void onFinish();

        void onCancel ( boolean isCancel );
    }

    public VoiceRecordStateUtils ( Activity context, OnRecordViewListener listener ) {
        this.listener = listener;
        this.context = context;
    }


    /**
     * Milliseconds recorded so far, or 0 when no state view is shown.
     */
    public long getDuration () {
        if ( recordView != null ) {
            return recordView.getDuration ();
        }
        return 0L;
    }

    public void hide () {
        // Removes the views only when the content holds a view with the video_state_view id, which
        // is the state view's inflated root, and both fields are set.
        FrameLayout parent = context.getWindow ().getDecorView ().findViewById ( android.R.id.content );
        View view = parent.findViewById ( R.id.video_state_view );
        if ( view == null ) {
            return;
        }
        if ( recordView == null ) {
            return;
        }
        if ( deleteView == null ) {
            return;
        }
        recordView.stop ();
        parent.removeView ( recordView );
        parent.removeView ( deleteView );
        recordView = null;
        deleteView = null;
    }

    /**
     * Scales the offset by 0.65 upward or 0.1 downward, halves it, then moves the state view up
     * and the delete icon down by that amount; for example, 200 px up moves each by 65 px. Returns
     * true once the state view's top reaches the delete icon's bottom, using the icon's width as
     * its height because it is square. Moving both views is a side effect, and nothing happens
     * until the state view's top is above 0.
     */
    public boolean isCancel ( float offsetY ) {
        float off = offsetY * ( offsetY >= 0 ? .65f : .1f ) / 2f;
        if ( recordView != null && recordView.getTop () > 0 ) {
            recordView.setTranslationY ( -off );
            deleteView.setTranslationY ( off );

            if ( recordView.getY () - ( deleteView.getY () + deleteView.getWidth () ) <= 0 ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides the delete icon while the two views overlap, and reports a state change to the
     * listener only on a transition, not on every move.
     */
    public void move ( float offsetY ) {
        if ( recordView != null && recordView.getTop () > 0 ) {
            boolean isHide = isCancel ( offsetY );
            deleteView.setVisibility ( isHide ? View.INVISIBLE : View.VISIBLE );
            if ( isHide ) {
                if ( recordView.getState () != VoiceRecordStateView.State.WITHDRAW ) {
                    recordView.setCancel ();
                    if ( listener != null ) {
                        listener.onCancel ( true );
                    }
                }
            } else {
                if ( recordView.getState () != VoiceRecordStateView.State.RECORDING ) {
                    recordView.setRecording ();
                    if ( listener != null ) {
                        listener.onCancel ( false );
                    }
                }
            }
        }
    }

    /**
     * The state view's top is set size px above the anchor's screen top, raised by half the status
     * bar height; the delete icon goes deleteTopMargin higher still. Both are centred
     * horizontally, and isCancel later closes the gap between them.
     */
    public void show ( View view ) {
        int[] location = new int[ 2 ];
        view.getLocationOnScreen ( location );

        FrameLayout parent = context.getWindow ().getDecorView ().findViewById ( android.R.id.content );
        int width = parent.getResources ().getDisplayMetrics ().widthPixels;

        recordView = new VoiceRecordStateView ( context );
        // Forwards the state view's maximum-length signal to this helper's listener.
        recordView.setOnFinishListener ( new VoiceRecordStateView.OnFinishListener () {
            @Override
            public void onFinish () {
                if ( listener != null ) {
                    listener.onFinish ();
                }
            }
        } );

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams ( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT );
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        int size = context.getResources ().getDimensionPixelSize ( R.dimen.mc_px_112 );
        params.topMargin = location[ 1 ] - size - ( StatusBarUtil.getStatusBarHeight ( context ) / 2 );

        parent.addView ( recordView, params );

        recordView.startRecording ();

        deleteView = new ImageView ( context );
        deleteView.setBackgroundResource ( R.drawable.p_session_audio_status_view_delete );

        int deleteSize = context.getResources ().getDimensionPixelSize ( R.dimen.mc_px_56 );
        int deleteTopMargin = context.getResources ().getDimensionPixelSize ( R.dimen.mc_px_102 );
        FrameLayout.LayoutParams paramsDelete = new FrameLayout.LayoutParams ( deleteSize, deleteSize );
        paramsDelete.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        paramsDelete.topMargin = params.topMargin - deleteTopMargin;

        parent.addView ( deleteView, paramsDelete );
    }
}
