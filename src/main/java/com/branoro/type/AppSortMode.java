package com.branoro.type;

/**
 * Whether the app store lists apps grouped by category.
 */
public enum AppSortMode {
    CATEGORY_YES,
    CATEGORY_NONE
}
