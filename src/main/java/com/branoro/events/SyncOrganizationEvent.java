package com.branoro.events;

/**
 * Progress of the organisation sync: a percentage and what is being done.
 */
public class SyncOrganizationEvent {
    public SyncOrganizationEvent(int progress, String description) {
        this.progress = progress;
        this.description = description;
    }
    public int progress;
    public String description;

    public int getProgress() {
        return progress;
    }

    public String getDescription() {
        return description;
    }
}
