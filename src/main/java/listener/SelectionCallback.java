package listener;

/**
 * Hears the media picker's selection (PickerConfig.callback).
 */
public interface SelectionCallback {
}
