package event;

/**
 * The screenshot and screen-recording observers are registered (MxScreenshotObserver posts it
 * each time registration is asked for).
 */
public class ScreenshotObserverRegisteredEvent {
}
