package com.branoro.map.sdk.event;

/**
 * A web app asked the app to check for its own update.
 */
public class UpdateAppEvent {
}
