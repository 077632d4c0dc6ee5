/*
 * Shows message records from a Cursor. Each bind parses the cursor's current row into a new
 * IMMessage and fills in the avatar and the name, using the file-transfer label for PC messages.
 * It also fills in the date and the message text cut to 50 characters. A row click reports the
 * holder and that row's message. Highlighting uses getKeyword, which returns null here.
 */
package com.drarezo.search.adapter;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.provider.ImProvider;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.util.StringUtils;
import com.drarezo.util.TimeUtil;
import com.drarezo.widget.adapter.RecyclerViewCursorAdapter;
import com.branoro.glide.GlideUtil;

public class RecordLoaderAdapter extends RecyclerViewCursorAdapter<RecordLoaderAdapter.ItemHolder> {
    private OnItemClickListener mOnItemClickListener;

    public RecordLoaderAdapter(Cursor c) {
        super(c);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    @Override
    public String getIdColumnName() {
        return "id";
    }


    @Override
    public void onBindViewHolder(RecordLoaderAdapter.ItemHolder holder, Cursor cursor) {
        // A fresh IMMessage per bind lets the click lambda keep this row's message after the
        // cursor moves to other rows.
        final IMMessage data = ImProvider.parseCursor(cursor, new IMMessage());

        GlideUtil.createContactHead(holder.avatar, data);
        // PC messages show the fixed file-transfer label instead of the sender name.
        if (data.isPcMessage()) {
            holder.name.setText(R.string.p_contacts_file_transfer);
        } else {
            holder.name.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), data.getFName(), getKeyword(), R.color.A06));
        }
        holder.date.setText(TimeUtil.transformMessageTime2(holder.itemView.getContext(), data.getTimestamp()));

        String text = ChatMessageHelper.getCommonText(holder.itemView.getContext(), data);
        // Keeps at most 50 characters: an 80-character text shows the first 50, and a shorter one
        // is unchanged.
        text = text.substring(0, Math.min(text.length(), 50));
        holder.description.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), text, getKeyword(), R.color.A06));
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder, data);
            }
        });
    }


    /**
     * Returns null, so every highlight call in this adapter gets a null keyword unless a subclass
     * overrides this.
     */
    public String getKeyword() {
        return null;
    }

    @NonNull
    @Override
    public RecordLoaderAdapter.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordLoaderAdapter.ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_search_recycler_item_record, parent, false));
    }

    /**
     * Extends the search adapter's item holder type while binding its own four views in the
     * constructor.
     */
    public static class ItemHolder extends com.drarezo.search.adapter.BaseSearchAdapter.ItemHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.description)
        public TextView description;
        @BindView(R.id.date)
        public TextView date;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecordLoaderAdapter.ItemHolder holderItem, IMMessage messageItem);
    }


}
