/*
 * Shows image thumbnails from a MediaStore cursor and lets the user toggle selection by tapping.
 * Each row reads its file path from the cursor's DATA column. Selection is kept per path in
 * checkedStates and, in tap order, in selectedPaths, and the click handler updates both together.
 * swapCursor replaces and closes the cursor, and clearSelection resets both selection stores.
 */
package com.drarezo.mail.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.drarezo.mail.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentImageAdapter extends RecyclerView.Adapter<AttachmentImageAdapter.ViewHolder> {
    /**
     * All rows share this one cursor, and every getCursorAt call moves it, so its current row is
     * valid only right after that call.
     */
    public Cursor cursor;
    public Context context;
    public ArrayMap<String, Boolean> checkedStates;
    public List<String> selectedPaths;
    public OnSelectionChangeListener listener;

    public static final int INITIAL_COUNT = 10;
    /**
     * Equal to 20; no more than this many cursor rows are shown, however many the cursor holds.
     */
    public static final int MAX_DISPLAY_COUNT = INITIAL_COUNT * 2;

    public AttachmentImageAdapter(Context context) {
        this.context = context;
        this.checkedStates = new ArrayMap<>();
        this.selectedPaths = new ArrayList<>();
    }

    public void setListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public void clearSelection() {
        this.checkedStates.clear();
        this.selectedPaths.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the same cursor moved to the position, or left unmoved when it is null or closed, so
     * callers must read from it at once.
     */
    public Cursor getCursorAt(int position) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToPosition(position);
        }
        return cursor;
    }

    /**
     * The cursor must be set, because a null cursor fails here; the path comes from
     * MediaStore.MediaColumns.DATA.
     */
    public String getPath(int position) {
        Cursor cursor = getCursorAt(position);
        return cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
    }

    @Override
    public int getItemCount() {
        // Example: 35 images give 20 rows, 7 images give 7 rows, and no cursor gives 0.
        return Math.min(MAX_DISPLAY_COUNT, cursor != null ? cursor.getCount() : 0);
    }

    public int getSelectCount() {
        return selectedPaths.size();
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String path = getPath(position);
        File file = new File(path);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // A path whose file no longer exists collapses the row to zero width instead of removing
        // it, so positions still match the cursor.
        if (!file.exists()) {
            layoutParams.width = 0;
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setLayoutParams(layoutParams);

            Glide.with(holder.itemView.getContext())
                    .asBitmap()
                    .load(file)
                    .apply(((RequestOptions) new RequestOptions()
                            .placeholder(new ColorDrawable(Color.GRAY))
                            .error(R.drawable.image_download_failed).dontTransform()).dontAnimate())
                    .into(holder.thumbnail);

            // A path that is missing from checkedStates counts as unchecked.
            Boolean isChecked = checkedStates.get(path);
            holder.checkBox.setImageResource(isChecked != null && isChecked ? R.drawable.mc_ic_original_check
                    : R.drawable.mc_ic_original_uncheck);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, a tap does nothing and the selection is not toggled.
                    if (listener != null) {

                        // Reads the current position at tap time, because the position seen during
                        // binding can be stale after changes; NO_POSITION means the holder is no
                        // longer in the adapter.
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        String path = getPath(position);

                        Boolean isChecked = checkedStates.get(path);
                        boolean isSelected = isChecked != null && isChecked;

                        if (isSelected) {
                            holder.checkBox.setImageResource(R.drawable.mc_ic_original_uncheck);
                            selectedPaths.remove(path);
                        } else {
                            selectedPaths.add(path);
                            holder.checkBox.setImageResource(R.drawable.mc_ic_original_check);
                        }
                        // Stores the new state under the path, so rebinding this or any other
                        // holder for the same path shows it.
                        checkedStates.put(path, !isSelected);
                        listener.onSelectionChanged(v, position, !isSelected);
                    }
                }
            });

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_attachment_photo_item, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Passing the cursor that is already set returns early, so that cursor is not closed while
     * still in use. A null newCursor empties the list.
     */
    public void swapCursor(Cursor newCursor) {
        Cursor oldCursor = cursor;

        if (oldCursor == newCursor) {
            return;
        }

        // The adapter switches to the new cursor and is told to refresh before the old one is
        // closed, so it no longer reads from the closed cursor.
        cursor = newCursor;
        notifyDataSetChanged();

        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.image_item);
            checkBox = (ImageView) itemView.findViewById(R.id.select_item);
        }
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged(View view, int position, boolean isSelected);
    }
}
