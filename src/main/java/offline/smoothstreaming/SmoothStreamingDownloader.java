/*
 * Downloads a SmoothStreaming presentation for offline use by turning its manifest into a flat
 * list of chunk requests for SegmentDownloader. The two-argument constructor runs work inline on
 * the calling thread. The three-argument one passes the item's URI through
 * Util.fixSmoothStreamingIsmManifestUri and parses it with SsManifestParser.
 */
package offline.smoothstreaming;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class SmoothStreamingDownloader extends SegmentDownloader<SsManifest> {
    public SmoothStreamingDownloader(MediaItem media, CacheDataSource.Factory cacheDataSourceFactory) {
        this(media, cacheDataSourceFactory, new Executor() {
            @Override
            public final void execute(Runnable runnable) {
                // Runs each task immediately on the caller's thread, so download work blocks the
                // thread that starts it.
                runnable.run();
            }
        });
    }

    public SmoothStreamingDownloader(MediaItem media, CacheDataSource.Factory cacheDataSourceFactory, Executor executor) {
        // Assertions.checkNotNull throws if the media item has no local configuration, that is, no
        // URI.
        this(media.buildUpon().setUri(Util.fixSmoothStreamingIsmManifestUri(Assertions.checkNotNull(media.localConfiguration).uri)).build(), new SsManifestParser(), cacheDataSourceFactory, executor);
    }

    public SmoothStreamingDownloader(MediaItem media, ParsingLoadable.Parser<SsManifest> manifestParser, CacheDataSource.Factory cacheDataSourceFactory, Executor executor) {
        super(media, manifestParser, cacheDataSourceFactory, executor);
    }

    @Override
    public List<Segment> getSegments(DataSource dataSource, SsManifest manifest, boolean removing) {
        ArrayList<Segment> arrayList = new ArrayList<>();
        for (SsManifest.StreamElement streamElement : manifest.streamElements) {
            for (int trackIndex = 0; trackIndex < streamElement.formats.length; trackIndex++) {
                for (int chunkIndex = 0; chunkIndex < streamElement.chunkCount; chunkIndex++) {
                    arrayList.add(new Segment(streamElement.getStartTimeUs(chunkIndex), new DataSpec(streamElement.buildRequestUri(trackIndex, chunkIndex))));
                }
            }
        }
        return arrayList;
    }
}
