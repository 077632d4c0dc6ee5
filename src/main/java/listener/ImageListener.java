package listener;

/**
 * Hears the media picker's pictures (PickerConfig.imageListener).
 */
public interface ImageListener {
}
