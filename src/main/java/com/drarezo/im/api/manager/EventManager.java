package com.drarezo.im.api.manager;

import com.drarezo.im.api.events.FileEvent;

/**
 * Posts IM file events to the app.
 */
public interface EventManager {

    void postFileEvent(FileEvent fileEvent);

    void removeEvents();
}
