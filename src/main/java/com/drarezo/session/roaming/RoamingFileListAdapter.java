/*
 * Shows file messages in a RecyclerView. Each row can slide aside to reveal a delete button, and
 * sticky headers group the rows by month. Rows come from messageList: addAll and setData append,
 * remove drops one row and clear empties the list. getHeaderId maps each message to the start of
 * its month, so rows in the same month share one header that shows month and year. Each row shows
 * the sender and file name, with the keyword colored, plus time, size and type icon, and clicks go
 * to OnItemClickListener. Swiping is allowed when enableSwipe is on or the current user sent the
 * message.
 */
package com.drarezo.session.roaming;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.util.Attributes;
import com.goertek.im.R;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.FileUtils;
import com.drarezo.util.StringUtils;
import com.drarezo.util.TimeUtil;
import com.drarezo.widget.SwipeOptionLayout;
import com.drarezo.widget.sticky.decoration.StickyRecyclerHeadersAdapter;
import com.branoro.utils.FileUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RoamingFileListAdapter extends RecyclerSwipeAdapter<RoamingFileListAdapter.ItemViewHolder> implements StickyRecyclerHeadersAdapter<RoamingFileListAdapter.HeaderViewHolder> {
    private List<IMMessage> messageList = new ArrayList<>();
    /**
     * This Calendar is shared and changed on every getHeaderId call, so header ids must be
     * computed on one thread, one at a time.
     */
    private Calendar mCalendar ;
    private OnItemClickListener mOnItemClickListener;
    private boolean enableSwipe;
    private String mKeyword;

    public RoamingFileListAdapter(){
        mCalendar = Calendar.getInstance();
        // Single mode lets only one row be open at a time; opening another closes the previous
        // one.
        mItemManger.setMode(Attributes.Mode.Single);
    }

    public void addAll(List<IMMessage> messageList) {
        int previousSize = this.messageList.size();
        this.messageList.addAll(messageList);
        // New rows start at the old size: with 10 rows and 5 added, rows 10 through 14 are
        // reported as inserted.
        notifyItemRangeInserted(previousSize, messageList.size());
    }

    public void clear() {
        this.messageList.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int position) {
        // The timestamp is rounded down to the first of its month at 00:00:00.000 local time, so a
        // message on the 15th at 14:30 gets the same id as every other message that month.
        mCalendar.setTime(new Date(getItem(position).getTimestamp()));
        mCalendar.set(Calendar.DAY_OF_MONTH,1);
        mCalendar.set(Calendar.HOUR_OF_DAY,0);
        mCalendar.set(Calendar.MINUTE,0);
        mCalendar.set(Calendar.SECOND,0);
        mCalendar.set(Calendar.MILLISECOND,0);
        return mCalendar.getTimeInMillis();
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(DateUtils.formatDateTime(holder.itemView.getContext(), getItem(position).getTimestamp(), DateUtils.FORMAT_SHOW_YEAR|DateUtils.FORMAT_NO_MONTH_DAY));
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_session_recycler_item_roaming_file_date,parent,false));
    }

    public IMMessage getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public int getNumColumns() {
        return 1;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id, which the item manager looks up inside the
        // bound row view.
        return R.id.swipe_layout;
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    public void remove(int position) {
        this.messageList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Despite its name, this adds to the current rows; call clear first to replace them.
     */
    public void setData(List<IMMessage> messageList) {
        this.messageList.addAll(messageList);
        notifyDataSetChanged();
    }

    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
        // The non-empty payload routes each row to the partial bind below, which only refreshes
        // swipe state instead of rebinding all row content.
        notifyItemRangeChanged(0,getItemCount(),0);
    }

    /**
     * No refresh is triggered here; the new keyword colors text only in rows bound after this
     * call.
     */
    public void setKeyword(String mKeyword) {
        this.mKeyword = mKeyword;
    }


    public interface OnItemClickListener {
        void onItemClick(ItemViewHolder holder, IMMessage message);
        void onItemDelete(ItemViewHolder holder, IMMessage message);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_session_recycler_item_roaming_file,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload means a normal full bind, such as a new row or a notifyDataSetChanged.
        if(payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else{
            //仅更新滑动状态
            final IMMessage message = getItem(position);
            holder.swipeLayout.setSwipeEnabled(enableSwipe|| TextUtils.equals(message.getFId(), MucSdk.uid()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final IMMessage message = getItem(position);
        // The file element supplies the name, size and extension used below; each row is expected
        // to hold a file message.
        IMElementFile file = ImMessageFileHelper.elementFile(message);
        holder.sender.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), message.getFName(),mKeyword, R.color.A06));
        holder.date.setText(TimeUtil.transformMessageTime2(holder.sender.getContext(), message.getTimestamp()));
        holder.fileName.setText(StringUtils.setKeywordColor(holder.itemView.getContext(),file.fName,mKeyword, R.color.A06));
        // This runs after the colored text is set so the ellipsis is applied to the spanned file
        // name.
        StringUtils.setTextViewSpannableEllipsizeEnd(holder.fileName);
        holder.fileSize.setText(FileUtils.byte2FitMemorySize(file.fSize));
        holder.icon.setImageResource(FileUtil.getFileIcon(FileUtils.getFileExtension(file.fName)));

        // Listeners are set again on each bind so they capture this position's message rather than
        // the one a recycled holder showed before.
        holder.surface.setOnClickListener(v -> {
            if(mOnItemClickListener!=null)mOnItemClickListener.onItemClick(holder, message);
        });

        holder.deleteBtn.setOnClickListener(v -> {
            if(mOnItemClickListener!=null)mOnItemClickListener.onItemDelete(holder, message);
        });


        // A user's own messages stay swipeable even when enableSwipe is off, so they can always be
        // deleted.
        holder.swipeLayout.setSwipeEnabled(enableSwipe|| TextUtils.equals(message.getFId(), MucSdk.uid()));

        //加到mItemManger中
        mItemManger.bindView(holder.itemView, position);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder{
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.sender)
        public TextView sender;
        @BindView(R.id.date)
        public TextView date;
        @BindView(butterknife.R.id.icon)
        public ImageView icon;
        @BindView(R.id.file_name)
        public TextView fileName;
        @BindView(R.id.file_size)
        public TextView fileSize;
        @BindView(R.id.delete_btn)
        public TextView deleteBtn;
        @BindView(R.id.option_layout)
        public SwipeOptionLayout optionLayout;
        @BindView(R.id.swipe_layout)
        public SwipeLayout swipeLayout;
        @BindView(R.id.surface)
        public View surface;
        public ItemViewHolder(View itemView) {
            super(itemView);
            // Fields must be bound before swipeLayout is used below, since they are null until
            // ButterKnife fills them.
            ButterKnife.bind(this, itemView);
            swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {

                }

                @Override
                public void onOpen(SwipeLayout layout) {

                }

                @Override
                public void onStartClose(SwipeLayout layout) {

                }

                // When a row closes, the delete button goes back to unselected with its delete
                // label, undoing any change made while the row was open.
                @Override
                public void onClose(SwipeLayout layout) {
                    deleteBtn.setSelected(false);
                    deleteBtn.setText(R.string.delete);
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                }
            });
        }
    }
}
