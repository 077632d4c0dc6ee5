package com.drarezo.session.events;

/**
 * Posted when a group assistant was added, changed or removed, so that the lists showing them
 * reload.
 */
public class GroupAssistantRefreshEvent {
}
