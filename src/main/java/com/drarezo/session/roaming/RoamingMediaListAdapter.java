/*
 * Shows a four-column grid of media messages with sticky month headers and optional numbered
 * multi-selection. Items are appended through addAll or setData. getHeaderId groups each row under
 * the month of the row's first item, and the header binder prints a year and month. When
 * setSelectable turns selection on, taps on an image or video add or remove the item in an ordered
 * set capped at nine. Partial rebinds driven by payload codes then redraw each checkbox with the
 * item's 1-based place in that set. The click listener gets plain clicks outside selection mode
 * and check changes inside it.
 */
package com.drarezo.session.roaming;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.goertek.im.R;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.session.widget.VideoView;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.sticky.decoration.StickyRecyclerHeadersAdapter;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.listener.ImImageRequestListener;
import com.branoro.glide.model.IMUriLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RoamingMediaListAdapter extends RecyclerView.Adapter<RoamingMediaListAdapter.ItemViewHolder> implements StickyRecyclerHeadersAdapter<RoamingMediaListAdapter.HeaderViewHolder> {
    /**
     * Header grouping in getHeaderId assumes rows of exactly this many items, and the same value
     * is reported through getNumColumns.
     */
    public static final int COLUMNS = 4;
    /**
     * Upper bound on selectedList; a tap on an unchecked item is ignored once this many are
     * selected.
     */
    public static final int MAX_SELECTED_COUNT = 9;
    /**
     * Payload that only resets each checkbox's visibility and clears its check, sent when
     * selection mode flips.
     */
    private static final int PAYLOAD_SELECT = 0;
    /**
     * Payload that only redraws each checkbox's number from the current selection order.
     */
    private static final int PAYLOAD_REFRESH_SELECT_STATE = 1;
    private final List<Item> messageList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private final Calendar mCalendar = Calendar.getInstance();
    private boolean selectable = false;
    /**
     * Insertion order gives each selected item its shown number and sets the order of
     * getSelectedMessages.
     */
    private final Set<Item> selectedList = new LinkedHashSet<>();


    public interface OnItemClickListener {
        void onItemClick(ItemViewHolder holder, Item item);

        void onItemCheckChange(ItemViewHolder holder, Item item, boolean isChecked);
    }

    public static class Item {
        public IMMessage message;
        public String path;
        public String key;
        public String shareId;

        public Item(IMMessage message, String path, String downloadKey, String shareId) {
            this.message = message;
            this.path = path;
            this.shareId = shareId;
            this.key = downloadKey;
        }
    }

    /**
     * Appends and notifies only the inserted range, so existing rows are not rebound; an empty
     * list inserts nothing.
     */
    public void addAll(List<Item> list) {
        int oldSize = messageList.size();
        messageList.addAll(list);
        notifyItemRangeInserted(oldSize, list.size());
    }

    public void clear() {
        messageList.clear();
        notifyDataSetChanged();
    }

    /**
     * Items in one row share an id, which is computed only from the row's first item. With four
     * columns, position 6 has mod 2 and returns the id of position 4. That id is item 4's
     * timestamp moved to midnight on the first of its month, so every row in the same month gets
     * the same id.
     */
    @Override
    public long getHeaderId(int position) {
        int mod = position % getNumColumns();
        //同一个header对应同一行的所有item
        if (mod == 0) {
            mCalendar.setTime(new Date(getItem(position).message.getTimestamp()));
            mCalendar.set(Calendar.DAY_OF_MONTH, 1);
            mCalendar.set(Calendar.HOUR_OF_DAY, 0);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            mCalendar.set(Calendar.MILLISECOND, 0);
            return mCalendar.getTimeInMillis();
        } else {
            return getHeaderId(position - mod);
        }
    }


    public Item getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    public int getSelectedCount() {
        return selectedList.size();
    }

    /**
     * Returns the live set itself, so callers see later changes.
     */
    public Collection<Item> getSelectedItems() {
        return selectedList;
    }

    /**
     * Unlike getSelectedItems this builds a new list, in selection order.
     */
    public Collection<IMMessage> getSelectedMessages() {
        ArrayList<IMMessage> messages = new ArrayList<>(selectedList.size());
        for (Item next : selectedList) {
            messages.add(next.message);
        }
        return messages;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Rebinds every row with the refresh payload so numbers close up after an item leaves the
     * selection.
     */
    public void notifyCheckNum() {
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_REFRESH_SELECT_STATE);
    }

    /**
     * Appends to the existing items like addAll, but asks for a full rebind.
     */
    public void setData(List<Item> list) {
        messageList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Entering or leaving selection mode always starts from an empty selection; passing the
     * current value does nothing.
     */
    public void setSelectable(boolean selectable) {
        if (this.selectable != selectable) {
            this.selectable = selectable;
            selectedList.clear();
            notifyItemRangeChanged(0, getItemCount(), PAYLOAD_SELECT);
        }
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int i) {
        // The inflated header view is used directly as a TextView and shows the year and month of
        // item i.
        TextView textView = (TextView) viewHolder.itemView;
        textView.setText(DateUtils.formatDateTime(textView.getContext(), getItem(i).message.getTimestamp(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY));
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return new HeaderViewHolder(inflater.inflate(R.layout.p_session_recycler_item_roaming_file_date, viewGroup, false));
    }

    @NonNull
    @Override
    public RoamingMediaListAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ItemViewHolder(inflater.inflate(R.layout.p_session_recycler_item_roaming_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind; otherwise only the first payload code is read.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            int payLoadCode = (int) payloads.get(0);
            if (payLoadCode == PAYLOAD_SELECT) {
                holder.checkbox.setVisibility(this.selectable ? View.VISIBLE : View.GONE);
                holder.checkbox.setChecked(false);
            } else if (payLoadCode == PAYLOAD_REFRESH_SELECT_STATE) {
                Item item = getItem(position);
                // indexOf gives -1 for an unselected item, so it gets 0, while the third selected
                // item gets 3.
                holder.checkbox.setCheckedNum(new ArrayList<>(selectedList).indexOf(item) + 1);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final Item item = getItem(position);

        // Video messages are drawn by the video view; all others load item.path into the image
        // view.
        if (item.message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO) {
            holder.video.setMessage(item.message);
            holder.video.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
        } else {
            holder.video.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            // The transition name combines the message id and item.key; it is also stored as the
            // image tag, with the key under task_id.
            String transName = holder.itemView.getContext().getString(R.string.p_session_recycler_image_transition_name, item.message.getMid(), item.key);
            ViewCompat.setTransitionName(holder.image, transName);
            holder.image.setTag(transName);
            holder.image.setTag(R.id.task_id, item.key);
            //有图片
            GlideApp.with(holder.itemView.getContext())
                    .load(item.path)
                    .placeholder(GlideUtil.getImagePlaceholderDrawable(holder.itemView.getContext()))
                    .error(GlideUtil.getImageErrorDrawable(holder.itemView.getContext()))
                    .apply(new RequestOptions().set(IMUriLoader.MSG, item.message))
                    .centerCrop()
                    .listener(new ImImageRequestListener<>(holder.itemView, R.string.p_session_file_expire_tips, R.string.p_session_file_bucket_error_tips))
                    .into(holder.image);
        }
        holder.checkbox.setVisibility(this.selectable ? View.VISIBLE : View.GONE);
        // Recomputed on each full bind because a recycled holder may still show another item's
        // number.
        holder.checkbox.setCheckedNum(new ArrayList<>(selectedList).indexOf(item) + 1);
        // The box does not toggle itself. Image and video share one click listener, so forwarding
        // to the image works for video rows too.
        holder.checkbox.setOnClickListener(v -> holder.image.performClick());
        // Nothing happens without a listener, even in selection mode. A checked item is removed
        // and numbers refreshed. An unchecked one is added with the new set size as its number. If
        // nine are already selected, the tap is dropped before the listener hears of it.
        View.OnClickListener onClickListener = v -> {
            if (null != mOnItemClickListener) {
                if (selectable) {
                    if (holder.checkbox.isChecked()) {
                        selectedList.remove(item);
                        holder.checkbox.setChecked(false);
                        // Removing shifts the numbers of later items, so all rows are redrawn.
                        notifyCheckNum();
                    } else if (MAX_SELECTED_COUNT <= selectedList.size()) {
                        return;
                    } else {
                        selectedList.add(item);
                        holder.checkbox.setCheckedNum(selectedList.size());
                    }
                    // isChecked is read after the change, so it reports the new state.
                    mOnItemClickListener.onItemCheckChange(holder, item, holder.checkbox.isChecked());
                } else {
                    mOnItemClickListener.onItemClick(holder, item);
                }
            }
        };
        holder.image.setOnClickListener(onClickListener);
        holder.video.setOnClickListener(onClickListener);
    }

    @Override
    public int getNumColumns() {
        return COLUMNS;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        public ImageView image;

        @BindView(R.id.checkbox)
        public McCheckBox checkbox;

        @BindView(R.id.video)
        public VideoView video;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // With toggling on click off, the check state changes only when the adapter calls
            // setChecked or setCheckedNum.
            checkbox.enableToggleOnClick(false);
            checkbox.setCountable(true);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
