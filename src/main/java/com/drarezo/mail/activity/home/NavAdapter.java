/*
 * Binds folder rows of a tree list: each row is indented by its depth and shows an icon, a name
 * and the unread count kept in the item's position field. One static folder name marks the
 * selected row. It is set by taps, or by selectPosition, which acts as a tap, and it defaults to
 * the account's inbox when nothing is selected.
 */
package com.drarezo.mail.activity.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarezo.mail.Account;
import com.drarezo.mail.R;
import com.drarezo.mail.view.tree.ListTreeAdapter;
import com.drarezo.mail.view.tree.TreeBuilder;

/**
 * The folder tree: icon, name and unread count of each folder; the selected one is marked.
 */
public class NavAdapter extends ListTreeAdapter {
    /**
     * Static, so every adapter instance shares one selection, and it outlives any single adapter.
     * clearSelectedNavItem resets it so that the next setAccount picks the inbox again.
     */
    private static String selectedName;
    private Account account;

    public NavAdapter(Context context, TreeBuilder tree) {
        super(context, tree);
    }

    public static void clearSelectedNavItem() {
        selectedName = null;
    }

    public void setAccount(Account account) {
        this.account = account;
        // An existing selection is kept. Only a null selection falls back to the inbox of a
        // non-null account.
        if (selectedName == null && account != null) {
            selectedName = account.getInboxFolderName();
        }
    }

    @Override
    protected void bindNode(TreeViewHolder holder, TreeBuilder.TreeNode<?> node, int position) {
        NavItem item = (NavItem) node.value;
        View view = holder.itemView;
        // Left padding grows with depth: a node at level 2 gets twice the mail_nav_indent
        // dimension, and a root at level 0 gets none.
        view.setPadding(node.level * view.getResources().getDimensionPixelSize(R.dimen.mail_nav_indent),
                view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(item.iconRes);
        ((TextView) view.findViewById(R.id.name)).setText(item.displayName);
        TextView count = view.findViewById(R.id.count);
        // A count of 0 or less leaves the count view empty. For example, 3 shows "3".
        count.setText(item.position > 0 ? String.valueOf(item.position) : "");
        // TextUtils.equals handles nulls, so with no selection only an item whose name is also
        // null is marked.
        view.setSelected(TextUtils.equals(selectedName, item.name));
    }

    @Override
    public void onNodeClick(int position) {
        selectedName = ((NavItem) nodes.get(position).value).name;
        // Rebinding every row is needed so that the previously selected row loses its mark, not
        // only the tapped one.
        notifyDataSetChanged();
        super.onNodeClick(position);
    }

    /**
     * Shows a folder's new unread count.
     */
    public void updateFolderUnread(String folderName, int unreadCount) {
        // Every node whose name matches is updated, not only the first. Each is then redrawn on
        // its own.
        for (int i = 0; i < nodes.size(); i++) {
            NavItem item = (NavItem) nodes.get(i).value;
            if (TextUtils.equals(item.name, folderName)) {
                item.position = unreadCount;
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Selects the row at the position as if it were tapped.
     */
    public void selectPosition(int position) {
        // Positions at or past the end of the node list are ignored.
        if (position < nodes.size()) {
            onNodeClick(position);
        }
    }
}
