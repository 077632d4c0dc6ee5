package filter;

/**
 * A rule that leaves media out of the picker (PickerConfig.filters).
 */
public interface MediaFilter {
}
