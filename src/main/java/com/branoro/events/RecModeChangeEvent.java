package com.branoro.events;

/**
 * Posted when a group's message receiving mode changes.
 */
public class RecModeChangeEvent {
}
