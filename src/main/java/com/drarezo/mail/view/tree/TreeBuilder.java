package com.drarezo.mail.view.tree;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree of items for a list: the children of an expanded node are shown under it, indented.
 */
public class TreeBuilder {

    public static class TreeNode<T> {
        public final T value;
        public final int layoutRes;
        public final TreeNode<T> parent;
        public final int level;
        public final List<TreeNode<T>> children = new ArrayList<>();
        public boolean expanded;

        TreeNode(TreeNode<T> parent, T value, int layoutRes) {
            this.parent = parent;
            this.value = value;
            this.layoutRes = layoutRes;
            this.level = parent == null ? 0 : parent.level + 1;
        }
    }

    private final List<TreeNode<?>> roots = new ArrayList<>();

    /**
     * A node for the value under the parent, or a root when the parent is null.
     */
    public <T> TreeNode<T> createNode(TreeNode<T> parent, T value, @LayoutRes int layoutRes) {
        TreeNode<T> node = new TreeNode<>(parent, value, layoutRes);
        if (parent == null) {
            roots.add(node);
        } else {
            parent.children.add(node);
        }
        return node;
    }

    /**
     * The nodes shown, in order: each root, then the children of expanded nodes.
     */
    public List<TreeNode<?>> getVisibleNodes() {
        List<TreeNode<?>> visible = new ArrayList<>();
        for (TreeNode<?> root : roots) {
            addVisible(root, visible);
        }
        return visible;
    }

    private static void addVisible(TreeNode<?> node, List<TreeNode<?>> visible) {
        visible.add(node);
        if (node.expanded) {
            for (TreeNode<?> child : node.children) {
                addVisible(child, visible);
            }
        }
    }
}
