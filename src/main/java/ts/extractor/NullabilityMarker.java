/*
 * Marks this package's parameters and returns as non-null by default.
 */
package ts.extractor;

import com.google.android.exoplayer2.util.NonNullApi;

@NonNullApi
public interface NullabilityMarker {
}
