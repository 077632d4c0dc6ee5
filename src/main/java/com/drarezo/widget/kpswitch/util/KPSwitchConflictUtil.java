package com.drarezo.widget.kpswitch.util;

import android.view.View;

import com.drarezo.widget.kpswitch.widget.IPanelHeightTarget;

/**
 * Switches between the soft keyboard and the panels that take its place (emoji, pictures, more
 * options), so that the input bar doesn't jump: each trigger opens its sub-panel in the panel
 * layout and hides the keyboard, or brings the keyboard back when its sub-panel is showing.
 */
public final class KPSwitchConflictUtil {

    /** Told when a trigger switched: to a panel (true) or back to the keyboard, and whether a panel has focus. */
    public interface SwitchClickListener {
        void onClickSwitch(boolean switchToPanel, boolean focus);
    }

    /** A sub-panel, the button that toggles it, and what else the button does. */
    public static class SubPanelAndTrigger {
        final View subPanelView;
        final View triggerView;
        final View.OnClickListener onClickListener;

        public SubPanelAndTrigger(View subPanelView, View triggerView, View.OnClickListener onClickListener) {
            this.subPanelView = subPanelView;
            this.triggerView = triggerView;
            this.onClickListener = onClickListener;
        }

        public SubPanelAndTrigger(View subPanelView, View triggerView) {
            this(subPanelView, triggerView, null);
        }
    }

    private static boolean inMultiWindowMode;

    private KPSwitchConflictUtil() {
    }

    public static void attach(final View panelLayout, final View focusView, final SwitchClickListener switchClickListener,
                              final SubPanelAndTrigger... subPanelAndTriggers) {
        for (final SubPanelAndTrigger item : subPanelAndTriggers) {
            item.triggerView.setOnClickListener(v -> {
                boolean switchToPanel;
                if (panelLayout.getVisibility() == View.VISIBLE && item.subPanelView.getVisibility() == View.VISIBLE) {
                    showKeyboard(panelLayout, focusView);
                    switchToPanel = false;
                } else {
                    for (SubPanelAndTrigger other : subPanelAndTriggers) {
                        other.subPanelView.setVisibility(other == item ? View.VISIBLE : View.GONE);
                    }
                    showPanel(panelLayout);
                    switchToPanel = true;
                }
                if (switchClickListener != null) switchClickListener.onClickSwitch(switchToPanel, switchToPanel);
                if (item.onClickListener != null) item.onClickListener.onClick(v);
            });
        }
    }

    public static void showPanel(View panelLayout) {
        View focus = panelLayout.getRootView().findFocus();
        if (focus != null) KeyboardUtil.hideKeyboard(focus);
        if (panelLayout instanceof IPanelHeightTarget) ((IPanelHeightTarget) panelLayout).handleShow();
        else panelLayout.setVisibility(View.VISIBLE);
    }

    public static void showKeyboard(View panelLayout, View focusView) {
        KeyboardUtil.showKeyboard(focusView);
        // In split screen the window doesn't shrink for the keyboard, so the panel goes at once.
        if (inMultiWindowMode) hidePanel(panelLayout);
    }

    public static void hidePanelAndKeyboard(View panelLayout) {
        View focus = panelLayout.getRootView().findFocus();
        if (focus != null) {
            KeyboardUtil.hideKeyboard(focus);
            focus.clearFocus();
        }
        hidePanel(panelLayout);
    }

    private static void hidePanel(View panelLayout) {
        if (panelLayout instanceof IPanelHeightTarget) ((IPanelHeightTarget) panelLayout).handleHide();
        else panelLayout.setVisibility(View.GONE);
    }

    public static void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        inMultiWindowMode = isInMultiWindowMode;
    }
}
