package com.branoro.model;

/**
 * A node of the organisation tree: a department or a user.
 */
public interface OrganizationNode {
    String getId();

    /**
     * The id of the node in the organisation; null for the tree's root.
     */
    String getOrgId();

    String getName();

    OrganizationNode getParent();

    void setParent(OrganizationNode parent);
}
