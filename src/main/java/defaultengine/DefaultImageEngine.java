package defaultengine;

import engine.ImageEngine;

/**
 * The media picker's own way to load its pictures, which PickerConfig sets when nothing else is
 * given.
 */
public class DefaultImageEngine implements ImageEngine {
}
