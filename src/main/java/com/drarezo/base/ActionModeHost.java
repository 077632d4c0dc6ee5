package com.drarezo.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A screen that can show a bar of actions, one per item of a menu, while items are being chosen.
 */
public interface ActionModeHost {

    /** Shows the bar of the menu's items; returns it, or null when none can be shown. */
    @Nullable
    View startActionMode(int menuResId);

    void exitActionMode();

    /** An item of the bar was clicked; its id is the menu item's. True when handled. */
    boolean onActionModeItemClick(@NonNull View itemView);
}
