package com.branoro.model;

/**
 * An entry of the developer page: its label and what it does.
 */
public class DeveloperModeAction {
    public final String name;
    public final Runnable runnable;

    public DeveloperModeAction(String name, Runnable runnable) {
        this.name = name;
        this.runnable = runnable;
    }
}
