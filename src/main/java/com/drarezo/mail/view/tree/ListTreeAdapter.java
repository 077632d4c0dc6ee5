/*
 * Shows a TreeBuilder's visible nodes as a flat RecyclerView list and turns taps into expand,
 * collapse and listener calls. Each node's layout resource is its view type, so rows are inflated
 * straight from it, and subclasses fill them in through bindNode. The cached nodes list is the
 * shared state: it is read from the tree when the adapter is built and read again after every
 * expand or collapse, followed by a full refresh.
 */
package com.drarezo.mail.view.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.mail.activity.home.NavItem;

import java.util.List;

/**
 * Shows a TreeBuilder's visible nodes in a RecyclerView. A tap on a node with children opens or
 * closes it; a tap on any node tells the listener.
 */
public abstract class ListTreeAdapter extends RecyclerView.Adapter<ListTreeAdapter.TreeViewHolder> {

    public interface OnItemClickListener2 {
        void onItemClick(int position, NavItem item);
    }

    public static class TreeViewHolder extends RecyclerView.ViewHolder {
        public TreeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    protected final Context context;
    protected final TreeBuilder tree;
    /**
     * A snapshot of the tree's visible nodes. Changes made to the tree elsewhere, such as
     * createNode or setting expanded, do not show until the list is read again, and only
     * onNodeClick reads it here.
     */
    protected List<TreeBuilder.TreeNode<?>> nodes;
    private OnItemClickListener2 onItemClickListener;

    public ListTreeAdapter(Context context, TreeBuilder tree) {
        this.context = context;
        this.tree = tree;
        this.nodes = tree.getVisibleNodes();
    }

    public void setOnItemClickListener(OnItemClickListener2 onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    protected abstract void bindNode(TreeViewHolder holder, TreeBuilder.TreeNode<?> node, int position);

    @Override
    public int getItemViewType(int position) {
        // The view type is the layout resource id itself, so onCreateViewHolder can inflate
        // viewType directly, and rows with the same layout share recycled holders.
        return nodes.get(position).layoutRes;
    }

    @NonNull
    @Override
    public TreeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TreeViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TreeViewHolder holder, int position) {
        TreeBuilder.TreeNode<?> node = nodes.get(position);
        bindNode(holder, node, position);
        holder.itemView.setOnClickListener(v -> {
            // The position is looked up at tap time rather than captured at bind time, because the
            // full refresh after a toggle can leave the bound position stale. NO_POSITION means
            // the holder no longer shows an item, and the tap is ignored.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                onNodeClick(adapterPosition);
            }
        });
    }

    /**
     * What a tap on the row at the position does.
     */
    public void onNodeClick(int position) {
        TreeBuilder.TreeNode<?> node = nodes.get(position);
        if (!node.children.isEmpty()) {
            // Expanding adds all the visible descendants after this row, so the whole list is
            // rebuilt. For example, a collapsed root with two children shows [root]; a tap gives
            // [root, c1, c2], and a second tap gives [root] again.
            node.expanded = !node.expanded;
            nodes = tree.getVisibleNodes();
            notifyDataSetChanged();
        }
        // Position still names the tapped node after a toggle, because only rows after it change.
        // Leaves reach this point without a refresh, and only NavItem values are passed on.
        if (onItemClickListener != null && node.value instanceof NavItem) {
            onItemClickListener.onItemClick(position, (NavItem) node.value);
        }
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }
}
