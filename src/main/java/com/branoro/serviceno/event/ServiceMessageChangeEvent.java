package com.branoro.serviceno.event;

/**
 * A service account's pushes changed (one was read where no list row could show it), so the
 * lists reload.
 */
public class ServiceMessageChangeEvent {
}
