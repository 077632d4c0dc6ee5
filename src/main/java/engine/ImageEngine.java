package engine;

/**
 * How the media picker loads its pictures (PickerConfig.imageEngine).
 */
public interface ImageEngine {
}
