package com.branoro.model;

/**
 * An entry of the developer page: its label and what it does.
 */
public class DeveloperModeAction {
    public final String text;
    public final Runnable runnable;

    public DeveloperModeAction(String text, Runnable runnable) {
        this.text = text;
        this.runnable = runnable;
    }
}
