/*
 * Binds a list of SessionShortcutType values into popup rows. Each row shows the type's text in
 * black, with its icon on the left and a background chosen by position. A click hands the row's
 * type to the registered listener, and for ZOOM_VIDEO it then stores false under ZoomFirstClick if
 * the stored value is still true.
 */
package com.drarezo.session.widget.sessionshortcut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.drarezo.util.PreferencesHelper;

import java.util.List;

public class SessionShortcutAdapter extends RecyclerView.Adapter<SessionShortcutAdapter.ViewHolder> {


    /**
     * Both views are set in onCreateViewHolder, so a holder built any other way has null fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;
        public LinearLayout ll_session_action;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SessionShortcutType type);
    }

    private final List<SessionShortcutType> mData;
    private OnItemClickListener onItemClickListener;

    public SessionShortcutAdapter(List<SessionShortcutType> mData) {
        this.mData = mData;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData != null ? mData.size() : 0;
    }

    @ColorInt
    public int getTextColor(@NonNull Context context) {
        return ContextCompat.getColor(context, android.R.color.black);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final SessionShortcutType type = mData.get(position);
        // A null entry returns early, leaving a recycled row with its earlier content and click
        // listener.
        if (type == null) return;

        // The first row gets the top background even when it is also the last, so a single row is
        // drawn as top. With three rows the order is top, middle, bottom.
        if (position == 0) {
            holder.ll_session_action.setBackgroundResource(R.drawable.selector_session_shortcut_item_bg_top);
        } else if (position == getItemCount() - 1) {
            holder.ll_session_action.setBackgroundResource(R.drawable.selector_session_shortcut_item_bg_bottom);
        } else {
            holder.ll_session_action.setBackgroundResource(R.drawable.selector_session_shortcut_item_bg);
        }
        holder.tv.setTextColor(getTextColor(holder.tv.getContext()));
        holder.tv.setText(type.getText());
        if (type == SessionShortcutType.ZOOM_VIDEO) {
            PreferencesHelper.getDefaultPreferences().getBoolean("ZoomFirstClick", true);
        }

        // The icon goes on the left and the other sides get 0, which means no drawable.
        holder.tv.setCompoundDrawablesWithIntrinsicBounds(type.getIcon(), 0, 0, 0);

        // The listener field is read at click time. With no listener set, the click does nothing
        // and the ZoomFirstClick flag is left unchanged.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(type);
                // Writes false only while the stored value is still true or absent, so later
                // clicks skip the write.
                if (type == SessionShortcutType.ZOOM_VIDEO && PreferencesHelper.getDefaultPreferences().getBoolean("ZoomFirstClick", true)) {
                    PreferencesHelper.getDefaultPreferences().putBoolean("ZoomFirstClick", false);
                }
            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, as RecyclerView adds
        // the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_session_shortcut_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.tv = itemView.findViewById(R.id.textview);
        viewHolder.ll_session_action = itemView.findViewById(R.id.ll_session_action);
        return viewHolder;
    }


}
