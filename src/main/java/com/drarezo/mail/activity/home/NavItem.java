/*
 * Data holder for one folder in the folder tree, with a fluent builder that fills its display
 * fields. Children are added one at a time through addChild, and the tree node link is set
 * directly.
 */
package com.drarezo.mail.activity.home;

import com.drarezo.mail.activity.FolderInfoHolder;
import com.drarezo.mail.view.tree.TreeBuilder;

import java.util.ArrayList;

/**
 * A folder in the folder tree of the mail screens.
 */
public class NavItem {
    public int iconRes;
    public String name;
    public String displayName;
    /**
     * NavAdapter shows this value as the folder's unread count.
     */
    public int position;
    public FolderInfoHolder folderHolder;
    public FolderInfoHolder.Type type;
    public TreeBuilder.TreeNode<NavItem> node;
    /**
     * Stays null until the first addChild call.
     */
    public ArrayList<NavItem> children;

    public boolean hasChildren() {
        // A null list and an empty one both count as having no children.
        return children != null && !children.isEmpty();
    }

    public void addChild(NavItem child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
    }

    public static class NavItemBuilder {
        /**
         * The builder holds one NavItem from the start. build returns that same object every time,
         * so setter calls made after build still change the item that was already returned.
         */
        private final NavItem item = new NavItem();

        public NavItemBuilder iconRes(int iconRes) {
            item.iconRes = iconRes;
            return this;
        }

        public NavItemBuilder name(String name) {
            item.name = name;
            return this;
        }

        public NavItemBuilder displayName(String displayName) {
            item.displayName = displayName;
            return this;
        }

        public NavItemBuilder position(int position) {
            item.position = position;
            return this;
        }

        public NavItemBuilder folderHolder(FolderInfoHolder folderHolder) {
            item.folderHolder = folderHolder;
            return this;
        }

        public NavItemBuilder type(FolderInfoHolder.Type type) {
            item.type = type;
            return this;
        }

        /**
         * node and children are not set by the builder, so a built item starts with both null.
         */
        public NavItem build() {
            return item;
        }
    }
}
