package com.drarezo.session.events;

/**
 * Posted when the group assistant flow is done, so that its screens close.
 */
public class GroupAssistantFinishEvent {
}
