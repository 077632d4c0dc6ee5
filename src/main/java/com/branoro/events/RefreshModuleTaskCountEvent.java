package com.branoro.events;

/**
 * Asks the pages that show module task counts to fetch the count of a module again.
 */
public class RefreshModuleTaskCountEvent {
    public RefreshModuleTaskCountEvent(String identifier) {
        this.identifier = identifier;
    }
    public String identifier;

    public String getIdentifier() {
        return identifier;
    }
}
