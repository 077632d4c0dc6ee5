package com.drarezo.app.event;

/**
 * The web view of the main process finished its progress.
 */
public class MainProgressWebViewEvent {
}
