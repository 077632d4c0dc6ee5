package com.drarezo.todo

/**
 * The to-do list's header. Its RefreshUnread event tells that the unread to-do counts changed.
 */
class TodoHeaderAdapter {
    class RefreshUnread
}
