package com.drarezo.widget.adapter;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over a database cursor: one row per item, bound with the cursor moved to it.
 * Items have stable ids from the id column while the cursor has it.
 */
public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor cursor;
    private int idColumn = -1;

    public RecyclerViewCursorAdapter(@Nullable Cursor cursor) {
        setHasStableIds(true);
        swapCursor(cursor);
    }

    public abstract void onBindViewHolder(@NonNull VH holder, @NonNull Cursor cursor);

    public void onBindViewHolder(@NonNull VH holder, @NonNull Cursor cursor, @NonNull List<Object> payloads) {
        onBindViewHolder(holder, cursor);
    }

    /** The column that holds the rows' ids. */
    public String getIdColumnName() {
        return "_id";
    }

    public int getItemViewType(int position, @NonNull Cursor cursor) {
        return 0;
    }

    @Nullable
    public Cursor getCursor() {
        return cursor;
    }

    /** Whether the cursor has rows to show: it is there and open. */
    public boolean isDataValid(@Nullable Cursor cursor) {
        return cursor != null && !cursor.isClosed();
    }

    /** The cursor moved to the item, or null when there is no such row. */
    @Nullable
    public Cursor getItem(int position) {
        return cursor != null && !cursor.isClosed() && cursor.moveToPosition(position) ? cursor : null;
    }

    /** Shows the new cursor's rows; returns the old cursor, which is not closed. */
    @Nullable
    public Cursor swapCursor(@Nullable Cursor newCursor) {
        if (newCursor == cursor) return null;
        Cursor old = cursor;
        cursor = newCursor;
        idColumn = newCursor == null ? -1 : newCursor.getColumnIndex(getIdColumnName());
        notifyDataSetChanged();
        return old;
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public long getItemId(int position) {
        Cursor row = idColumn == -1 ? null : getItem(position);
        return row == null ? RecyclerView.NO_ID : row.getLong(idColumn);
    }

    @Override
    public int getItemViewType(int position) {
        Cursor row = getItem(position);
        return row == null ? 0 : getItemViewType(position, row);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Cursor row = getItem(position);
        if (row == null) throw new IllegalStateException("No row at " + position);
        onBindViewHolder(holder, row);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        Cursor row = getItem(position);
        if (row == null) throw new IllegalStateException("No row at " + position);
        onBindViewHolder(holder, row, payloads);
    }
}
