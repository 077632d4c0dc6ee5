/*
 * Holds a search's conditions as an immutable binary tree. Leaves carry one condition; inner nodes
 * join two subtrees with AND or OR and carry no condition. A tree starts as a single leaf and
 * grows through and/or, and each call puts the whole existing tree on the left. The tree is walked
 * depth-first, left before right, both to list its conditions and to write it to a Parcel, and the
 * Creator reads it back in that same order.
 */
package com.drarezo.mail.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A node of a search's condition tree: a condition, or two subtrees joined by AND or OR.
 */
public class ConditionsTreeNode implements Parcelable {
    public enum Operator {
        AND, OR, CONDITION
    }

    public final Operator operator;
    public final SearchSpecification.SearchCondition condition;
    public final ConditionsTreeNode left;
    public final ConditionsTreeNode right;

    public ConditionsTreeNode(SearchSpecification.SearchCondition condition) {
        this(Operator.CONDITION, condition, null, null);
    }

    private ConditionsTreeNode(Operator operator, SearchSpecification.SearchCondition condition,
                               ConditionsTreeNode left, ConditionsTreeNode right) {
        this.operator = operator;
        this.condition = condition;
        this.left = left;
        this.right = right;
    }

    public ConditionsTreeNode and(ConditionsTreeNode other) {
        // The receiver becomes the left child, so a.and(b).or(c) is (a AND b) OR c.
        return new ConditionsTreeNode(Operator.AND, null, this, other);
    }

    public ConditionsTreeNode or(ConditionsTreeNode other) {
        return new ConditionsTreeNode(Operator.OR, null, this, other);
    }

    /**
     * Adds the conditions of this tree to the list, left to right.
     */
    public void collectConditions(List<SearchSpecification.SearchCondition> out) {
        if (operator == Operator.CONDITION) {
            out.add(condition);
        } else {
            left.collectConditions(out);
            right.collectConditions(out);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in prefix order: the operator's ordinal, then either the condition or the whole
        // left subtree followed by the right one. For a AND b that is AND, CONDITION, a's fields,
        // CONDITION, b's fields, so the parcel depends on the order of the Operator constants.
        dest.writeInt(operator.ordinal());
        if (operator == Operator.CONDITION) {
            condition.writeToParcel(dest, flags);
        } else {
            left.writeToParcel(dest, flags);
            right.writeToParcel(dest, flags);
        }
    }

    public static final Creator<ConditionsTreeNode> CREATOR = new Creator<ConditionsTreeNode>() {
        @Override
        public ConditionsTreeNode createFromParcel(Parcel in) {
            Operator operator = Operator.values()[in.readInt()];
            if (operator == Operator.CONDITION) {
                return new ConditionsTreeNode(SearchSpecification.SearchCondition.CREATOR.createFromParcel(in));
            }
            // The left subtree is read completely before the right one, matching writeToParcel,
            // and recursion goes through this same Creator.
            ConditionsTreeNode left = createFromParcel(in);
            ConditionsTreeNode right = createFromParcel(in);
            return new ConditionsTreeNode(operator, null, left, right);
        }

        @Override
        public ConditionsTreeNode[] newArray(int size) {
            return new ConditionsTreeNode[size];
        }
    };
}
