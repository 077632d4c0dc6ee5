package com.branoro.events;

/**
 * Posted when the user's contacts change: added, removed, edited or given a memo.
 */
public class ContactChangeEvent {
    public static class ChangeEvent extends ContactChangeEvent {
    }

    public static class AddContactEvent extends ChangeEvent {
    }

    public static class RemoveContactEvent extends ChangeEvent {
    }

    public static class MemoEvent extends ContactChangeEvent {
    }
}
