package com.drarezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose items open the context menu registered for it; the menu's items get the clicked
 * item's position and id as RecyclerViewContextMenuInfo.
 */
public class ContextMenuRecyclerView extends RecyclerView {

    /** The item a context menu was opened for. */
    public static class RecyclerViewContextMenuInfo implements ContextMenu.ContextMenuInfo {
        public final int position;
        public final long id;

        public RecyclerViewContextMenuInfo(int position, long id) {
            this.position = position;
            this.id = id;
        }
    }

    private RecyclerViewContextMenuInfo contextMenuInfo;

    public ContextMenuRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ContextMenuRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return contextMenuInfo;
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        int position = getChildAdapterPosition(originalView);
        if (position == NO_POSITION) return false;
        contextMenuInfo = new RecyclerViewContextMenuInfo(position, getChildItemId(originalView));
        return super.showContextMenuForChild(originalView);
    }
}
