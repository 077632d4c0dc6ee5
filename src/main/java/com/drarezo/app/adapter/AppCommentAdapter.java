/*
 * Shows a list of comments, with an optional first row that shows a total count. When the adapter
 * is built with needHeader true, adapter positions are shifted by one: position 0 is the header
 * and comment i sits at position i + 1. The header appears only while the list is non-empty.
 * setList replaces the data and rebinds everything, while addList appends and reports only the
 * inserted range.
 */
package com.drarezo.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.drarezo.mam.model.Comment;
import com.drarezo.util.TimeUtil;
import com.branoro.adapter.holder.AppCommentHolder;
import com.branoro.adapter.holder.SearchResultHolder;

import java.util.ArrayList;
import java.util.List;

public class AppCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_CONTENT = 1;
    private List<Comment> mCommentList = new ArrayList<>();
    /**
     * Count shown in the header. It is set apart from the list size, and setTotal does not notify,
     * so a new value shows only when the header row is next bound.
     */
    private int total;
    private boolean needHeader = false;

    /**
     * Keeps the caller's list itself rather than a copy, so later addList calls append into that
     * same list.
     */
    public void setList(List<Comment> list) {
        this.mCommentList = list;
        notifyDataSetChanged();
    }

    /**
     * With a header, adapter position 1 maps to list index 0. Position 0 is never passed here
     * because the header is bound before this is reached.
     */
    private Comment getItem(int position) {
        Comment comment = null;
        if (needHeader) {
            comment = mCommentList.get(position - 1);
        } else {
            comment = mCommentList.get(position);
        }
        return comment;
    }

    /**
     * The inserted range is measured from the item count before and after the append. Example with
     * a header: list empty, so the count is 0; add 3 comments and the count becomes 4, so 4 rows
     * are reported at 0, which covers the header that appears along with them.
     */
    public void addList(List<Comment> list) {
        int insertStart = getItemCount();
        mCommentList.addAll(list);
        notifyItemRangeInserted(insertStart, getItemCount() - insertStart);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no header row at all, so the view stays empty instead of showing a
        // lone count.
        if (needHeader) {
            return mCommentList.size() == 0 ? 0 : mCommentList.size() + 1;
        } else {
            return mCommentList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && needHeader) {
            return VIEW_TYPE_HEADER;
        } else {
            return VIEW_TYPE_CONTENT;
        }

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header is recognised by its holder class rather than by position; it shows total
        // through a format string, and no comment is read for it.
        if (holder instanceof SearchResultHolder) {
            SearchResultHolder headerHolder = (SearchResultHolder) holder;
            headerHolder.countTv.setText(holder.itemView.getContext().getString(R.string.comment_count_format, total));
            return;
        }

        AppCommentHolder commentHolder = (AppCommentHolder) holder;

        Comment comment = getItem(position);

        commentHolder.nameTv.setText(comment.getModifiedUserName());
        commentHolder.commentTv.setText(comment.getComment());
        commentHolder.timeTv.setText(TimeUtil.transformMessageTime2(holder.itemView.getContext(), comment.getUpdateTime()));
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public AppCommentAdapter() {

    }

    public AppCommentAdapter(boolean needHeader) {
        this.needHeader = needHeader;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_search_result_header, parent, false);
            return new SearchResultHolder(headerView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_app_comment, parent, false);
        return new AppCommentHolder(view);
    }
}
