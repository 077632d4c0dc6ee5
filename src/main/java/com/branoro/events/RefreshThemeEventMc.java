package com.branoro.events;

/**
 * Posted when the app's theme has changed.
 */
public class RefreshThemeEventMc {
}
