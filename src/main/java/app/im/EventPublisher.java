/*
 * Implements EventManager on the default EventBus: file events are posted like any other event,
 * and removing events clears only the bus's sticky events.
 */
package app.im;

import com.drarezo.im.api.events.FileEvent;
import com.drarezo.im.api.manager.EventManager;

import org.greenrobot.eventbus.EventBus;

public class EventPublisher implements EventManager {

    public final void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    @Override
    public void postFileEvent(FileEvent fileEvent) {
        postEvent(fileEvent);
    }

    @Override
    public void removeEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }
}
