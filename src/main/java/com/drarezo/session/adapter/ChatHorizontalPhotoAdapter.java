/*
 * Shows media rows from a cursor as thumbnails in a horizontal RecyclerView and tracks which items
 * the user has checked, up to a limit. A full bind sets the video or GIF badge, loads the image
 * with Glide and installs click handlers that edit checkSet and report through
 * OnItemClickListener. addSelect, replaceAll and reset edit checkSet in bulk and then call
 * notifyCheckState, whose payload sends each row through the lighter bind that only syncs its
 * check state.
 */
package com.drarezo.session.adapter;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.matisse.internal.entity.Item;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.adapter.RecyclerViewCursorAdapter;
import com.branoro.glide.GlideApp;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.bumptech.glide.signature.MediaStoreSignature;

public class ChatHorizontalPhotoAdapter extends RecyclerViewCursorAdapter<ChatHorizontalPhotoAdapter.ViewHolder>{


    private OnItemClickListener mOnItemClickListener;
    /**
     * Selected items in the order they were picked; LinkedHashSet keeps that order for
     * getSelectImageList and drops duplicates by Item equality.
     */
    private Set<Item> checkSet = new LinkedHashSet<>();

    /**
     * Upper bound on checkSet size, enforced only by the check-box click handler.
     */
    private int maxSelectedCount = 9;

    public ChatHorizontalPhotoAdapter(Cursor cursor) {
        super(cursor);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Lowering this does not trim items that are already selected.
     */
    public void setMaxSelectedCount(int maxSelectedCount) {
        this.maxSelectedCount = maxSelectedCount;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_session_recycle_item_horizontal_photo, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ChatHorizontalPhotoAdapter.ViewHolder holder, @NonNull Cursor cursor, @NonNull List<Object> payloads) {
        // Without payloads the row is fully rebound; with any payload only its check state is
        // synced to checkSet.
        if(payloads.isEmpty()){
            onBindViewHolder(holder,cursor);
        }else{
            Item item = Item.valueOf(cursor);
            boolean check = checkSet.contains(item);
            // Comparing against the box's current state keeps the listener from firing for rows
            // whose selection did not change.
            boolean checkChanged = check != holder.checkBtn.isChecked();
            holder.checkBtn.setChecked(check);
            holder.image.setSelected(check);
            if (mOnItemClickListener != null&&checkChanged) {
                mOnItemClickListener.onCheckChange(holder, item,holder.checkBtn.isChecked());
            }
        }

    }


    @Override
    public void onBindViewHolder(@NonNull final ChatHorizontalPhotoAdapter.ViewHolder holder, @NonNull final Cursor cursor) {
        final Item item = Item.valueOf(cursor);
        if (item.isVideo()) {
            holder.duration.setVisibility(View.VISIBLE);
            holder.shadow.setVisibility(View.VISIBLE);
            // Milliseconds become whole seconds by adding one before truncation: 2500 ms gives
            // 3.5, cast to 3, shown as 00:03; an exact 2000 ms also gives 3.
            long duration = (long) (item.duration / 1000.0f + 1);
            holder.duration.setText(DateUtils.formatElapsedTime(duration));
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.matisse_ic_video));
        } else if (item.isGif()) {
            holder.duration.setVisibility(View.GONE);
            holder.label.setVisibility(View.VISIBLE);
            holder.shadow.setVisibility(View.VISIBLE);
            holder.label.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_gif));
        } else {
            holder.duration.setVisibility(View.GONE);
            holder.label.setVisibility(View.GONE);
            holder.shadow.setVisibility(View.GONE);
        }
        // 6.0以下系统固定图片宽度
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
            layoutParams.width = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.mc_px_250);
            holder.image.setLayoutParams(layoutParams);
        }

        // The MediaStoreSignature keys the cache on mime type, modification date and orientation,
        // so an edited or rotated file reloads; gray fills the view while loading or on error.
        GlideApp.with(holder.itemView.getContext())
                .asBitmap()
                .load(item.getContentUri())
                .fitCenter()
                .placeholder(new ColorDrawable(Color.GRAY))
                .signature(new MediaStoreSignature(item.mimeType, item.dateModified, item.orientation))
                .error(new ColorDrawable(Color.GRAY))
                .into(holder.image);

        boolean check = checkSet.contains(item);
        holder.checkBtn.setChecked(check);
        holder.image.setSelected(check);

        // Darkens the thumbnail with a gray multiply filter while the box is checked and removes
        // the filter when unchecked.
        holder.checkBtn.setOnCheckChangeListener((mcCheckBox, checked) -> {
            if (checked) {
                holder.image.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            } else {
                holder.image.clearColorFilter();
            }
        });

        holder.image.setOnClickListener(v -> {
            // Moves the shared cursor to the row's current adapter position before the listener
            // runs, since rows can shift after binding.
            cursor.moveToPosition(holder.getAdapterPosition());
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder, item);
            }
        });


        holder.checkBtn.setOnClickListener(v -> {
            cursor.moveToPosition(holder.getAdapterPosition());
            if (!checkSet.contains(item)) {
                // At the limit a new item is refused with a toast and the box is forced back to
                // unchecked; items already selected can still be removed.
                if (checkSet.size() >= maxSelectedCount) {
                    ToastUtils.showShort(v.getContext(), v.getContext().getString(R.string.p_session_selected_count_limit_tip, maxSelectedCount));
                    holder.checkBtn.setChecked(false);
                    return;
                }
                checkSet.add(item);
            }else {
                checkSet.remove(item);
            }

            // The listener receives the box's state as it stands after the click, not checkSet
            // membership.
            holder.image.setSelected(checkSet.contains(item));
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onCheckChange(holder, item,holder.checkBtn.isChecked());
            }
        });
    }

    /**
     * Adds without checking maxSelectedCount and without calling onCheckChange; rows then update
     * through the payload bind.
     */
    public void addSelect(List<Item> list) {
        checkSet.addAll(list);
        notifyCheckState();
    }


    /**
     * A null or empty list just clears the selection; the no-argument onCheckChange fires before
     * the rows are refreshed.
     */
    public void replaceAll(List<Item> selectList){
        checkSet.clear();
        if(selectList!=null&&selectList.size()>0){
            checkSet.addAll(selectList);
        }
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onCheckChange();
        }
        notifyCheckState();
    }

    public void notifyCheckState(){
        // The payload 0 only needs to be present, so each row takes the payload branch of
        // onBindViewHolder rather than a full rebind.
        notifyItemRangeChanged(0,getItemCount(),0);
    }

    public void reset(){
        checkSet.clear();
        notifyCheckState();
    }

    public int getSelectCount() {
        return checkSet.size();
    }

    public ArrayList<Item> getSelectImageList(){
        // A new list, so changing it does not alter the selection.
        return new ArrayList<>(checkSet);
    }

    public Set<Item> getCheckSet() {
        // The live set: edits through it change the selection, but rows refresh only after
        // notifyCheckState.
        return checkSet;
    }

    @Override
    public int getItemViewType(int position, @NonNull Cursor cursor) {
        return 0;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image)
        public ImageView image;
        @BindView(R.id.check_btn)
        public McCheckBox checkBtn;
        @BindView(R.id.duration)
        public TextView duration;
        @BindView(R.id.label)
        public ImageView label;
        @BindView(R.id.shadow)
        public View shadow;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {

        void onCheckChange();

        void onCheckChange(ViewHolder holder, Item item,boolean check);

        void onItemClick(ViewHolder holder, Item item);
    }


}
