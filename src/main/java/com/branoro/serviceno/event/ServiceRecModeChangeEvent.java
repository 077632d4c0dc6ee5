package com.branoro.serviceno.event;

/**
 * A service account's receiving mode has changed.
 */
public class ServiceRecModeChangeEvent {
}
