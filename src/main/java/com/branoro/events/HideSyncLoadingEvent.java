package com.branoro.events;

/**
 * Posted when the organisation sync has finished and its progress dialog is to close.
 */
public class HideSyncLoadingEvent {
}
