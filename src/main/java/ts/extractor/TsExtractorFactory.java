/*
 * Shared factory that supplies MPEG-TS extractors. The URI-and-headers overload hands itself to
 * ExtractorsFactoryUtil, and the no-argument overload returns whatever TsExtractor.FACTORY
 * creates.
 */
package ts.extractor;

import extractor.ExtractorsFactoryUtil;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;

import java.util.Map;

public final class TsExtractorFactory implements ExtractorsFactory {

    public static final TsExtractorFactory instance = new TsExtractorFactory();

    @Override
    public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        return ExtractorsFactoryUtil.createExtractors(this, uri, responseHeaders);
    }

    @Override
    public final Extractor[] createExtractors() {
        return TsExtractor.FACTORY.createExtractors();
    }
}
