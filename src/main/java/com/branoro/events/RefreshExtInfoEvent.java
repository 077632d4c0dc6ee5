package com.branoro.events;

/**
 * Posted when the user's extended info (e.g. the signature) has changed and is to be read again.
 */
public class RefreshExtInfoEvent {
}
