/*
 * Builds a drop-down popup with four session filters (all, unread, group, service number) and
 * reports the user's pick through Callback. showView inflates the layout, masks the session
 * container and bottom navigation with a foreground colour, and passes the popup's views to a
 * FilterListener, which binds the clicks and highlights the current filter. A click updates the
 * highlight and the title view, calls onSelected, then dismisses the popup. The dismiss listener
 * calls onDismiss and removes both masks, so the masks are cleared whenever the popup closes.
 */
package com.drarezo.session.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.goertek.im.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.drarezo.im.api.type.SessionFilterType;

import java.util.ArrayList;
import java.util.List;

import app.bundle.BundleHandler;

/**
 * 切换消息筛选弹窗
 */
public class SessionFilterHelper {

    /**
     * Shows the filter popup below parent and dims the session list and bottom navigation until it
     * closes. Nothing is shown for a null or finishing activity, but the click event is still
     * reported first. The decor view must contain container_session and bottom_navigation_view, or
     * setForeground fails on null.
     */
    public static void showView(final FragmentActivity activity, View parent, final Callback callback, SessionFilterType type) {
        BundleHandler.handleBundle("message_click_messageFilter", null);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Inflated with a null parent, so the layout root's own size is dropped and the popup's
        // MATCH_PARENT by WRAP_CONTENT size applies instead.
        View view = LayoutInflater.from(activity).inflate(R.layout.p_session_filter_layout, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        View decorView = activity.getWindow().getDecorView();
        final FrameLayout container = decorView.findViewById(R.id.container_session);
        final BottomNavigationView bottomNavigationView = decorView.findViewById(R.id.bottom_navigation_view);
        // The title view is not touched here; FilterListener only sets its text when an option is
        // clicked.
        final TextView titleTV = decorView.findViewById(R.id.tv_msg_only);
        container.setForeground(ContextCompat.getDrawable(activity, R.color.p_session_fiter_mask));
        bottomNavigationView.setForeground(ContextCompat.getDrawable(activity, R.color.p_session_fiter_mask));
        // The listener is not stored; the click listeners it sets on the four option views keep it
        // reachable while the popup exists.
        new FilterListener(view, callback, popupWindow, titleTV, type);
        // Runs on every close, whether the popup closed after a filter click or from an outside
        // touch, so the masks set above are removed in both cases.
        popupWindow.setOnDismissListener(() -> {
            if (callback != null) {
                callback.onDismiss();
            }
            container.setForeground(null);
            bottomNavigationView.setForeground(null);
        });
        // Focusable, a non-null background and outside touchable together let a touch outside the
        // popup or the back key close it; ColorDrawable(0) is fully transparent, so the background
        // adds nothing visible.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.SessionCategoryPopupMenu);
        popupWindow.showAsDropDown(parent, 0, 0);
    }

    /**
     * onSelected receives the clicked filter, and onDismiss follows afterwards because a click
     * also dismisses the popup.
     */
    public interface Callback {
        void onSelected(SessionFilterType type);

        void onDismiss();
    }

    /**
     * Pairs one option view with the filter it stands for and the string resource written into the
     * title view when that option is picked.
     */
    public static class FilterType {
        private TextView tv;

        private SessionFilterType type;

        private int titleId;

        public FilterType(TextView tv, SessionFilterType type, int titleId) {
            this.tv = tv;
            this.type = type;
            this.titleId = titleId;
        }
    }


    public static class FilterListener implements View.OnClickListener {
        private Callback callback;
        private PopupWindow popupWindow;
        private List<FilterType> list;
        private TextView titleTV;

        /**
         * Entries are added in the order ALL, UNREAD, GROUP, SERVICE_NO, which fixes list indices
         * 0 to 3; setSelectedState depends on that order.
         */
        public FilterListener(View view, Callback callback, PopupWindow popupWindow, TextView titleTV, SessionFilterType type) {
            this.callback = callback;
            this.popupWindow = popupWindow;
            this.titleTV = titleTV;
            list = new ArrayList<>(4);
            TextView allTv = view.findViewById(R.id.session_filter_all);
            list.add(new FilterType(allTv, SessionFilterType.ALL, R.string.mc_home_message));
            TextView unreadTv = view.findViewById(R.id.session_filter_unread);
            list.add(new FilterType(unreadTv, SessionFilterType.UNREAD, R.string.session_filter_unread));
            TextView groupTv = view.findViewById(R.id.session_filter_group);
            list.add(new FilterType(groupTv, SessionFilterType.GROUP, R.string.session_filter_group));
            TextView serviceNoTv = view.findViewById(R.id.session_filter_service_no);
            list.add(new FilterType(serviceNoTv, SessionFilterType.SERVICE_NO, R.string.session_filter_service_no));
            for (FilterType filterType : list) {
                filterType.tv.setOnClickListener(this);
            }
            setSelectedState(type);
        }

        /**
         * Only sets one view as selected and clears none, which works because it runs once on
         * freshly inflated views. ALL and any unmatched value fall to index 0; a null type makes
         * the switch throw.
         */
        private void setSelectedState(SessionFilterType type) {
            switch (type) {
                case UNREAD:
                    list.get(1).tv.setSelected(true);
                    break;
                case GROUP:
                    list.get(2).tv.setSelected(true);
                    break;
                case SERVICE_NO:
                    list.get(3).tv.setSelected(true);
                    break;
                default:
                    list.get(0).tv.setSelected(true);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // The entry whose view id equals the clicked view's id supplies the type and the
            // title, and every other entry is deselected, so one option stays highlighted.
            SessionFilterType mtype = null;
            for (FilterType filterType : list) {
                if (v.getId() == filterType.tv.getId()) {
                    filterType.tv.setSelected(true);
                    mtype = filterType.type;
                    titleTV.setText(filterType.titleId);
                } else {
                    filterType.tv.setSelected(false);
                }
            }
            // The selection is reported before the dismiss, so onSelected always runs before
            // onDismiss for a click.
            if (callback != null) {
                callback.onSelected(mtype);
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }
}
