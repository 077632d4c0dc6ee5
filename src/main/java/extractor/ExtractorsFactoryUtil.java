package extractor;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

/**
 * The extractors that a factory gives for a URI and its response headers, where the factory picks
 * them without looking at either: those of createExtractors().
 */
public final class ExtractorsFactoryUtil {

    private ExtractorsFactoryUtil() {
    }

    public static Extractor[] createExtractors(ExtractorsFactory factory, Uri uri, Map<String, List<String>> responseHeaders) {
        return factory.createExtractors();
    }
}
