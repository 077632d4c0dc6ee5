package offline.smoothstreaming;

import com.google.android.exoplayer2.o2_2;
import com.google.android.exoplayer2.offline.e_2;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.f_2;
import com.google.android.exoplayer2.util.m0_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class SmoothStreamingDownloader extends e_2<com.google.android.exoplayer2.source.smoothstreaming.manifest.a> {
    public SmoothStreamingDownloader(o2_2 media, CacheDataSource.c cacheDataSourceFactory) {
        // Executes each task immediately on the thread that calls execute.
        this(media, cacheDataSourceFactory, new Executor() {
            @Override
            public final void execute(Runnable runnable) {
                runnable.run();
            }
        });
    }

    public SmoothStreamingDownloader(o2_2 media, CacheDataSource.c cacheDataSourceFactory, Executor executor) {
        this(media.b().K(m0_2.G(com.google.android.exoplayer2.util.a.g(media.s).a_5)).a(), new SsManifestParser(), cacheDataSourceFactory, executor);
    }

    /**
     * Main constructor; the other two end here with a default parser or executor.
     */
    public SmoothStreamingDownloader(o2_2 media, f_2.a<com.google.android.exoplayer2.source.smoothstreaming.manifest.a> manifestParser, CacheDataSource.c cacheDataSourceFactory, Executor executor) {
        super(media, manifestParser, cacheDataSourceFactory, executor);
    }

    @Override
    public List<e_2.c> h(com.google.android.exoplayer2.upstream.b dataSource, com.google.android.exoplayer2.source.smoothstreaming.manifest.a manifest, boolean removing) {
        ArrayList<e_2.c> arrayList = new ArrayList<>();
        for (com.google.android.exoplayer2.source.smoothstreaming.manifest.a.b streamElement : manifest.f) {
            for (int trackIndex = 0; trackIndex < streamElement.j.length; trackIndex++) {
                for (int chunkIndex = 0; chunkIndex < streamElement.k; chunkIndex++) {
                    // The first argument depends only on the chunk index, so every track of an
                    // element shares it.
                    arrayList.add(new e_2.c(streamElement.e(chunkIndex), new DataSpec(streamElement.a(trackIndex, chunkIndex))));
                }
            }
        }
        return arrayList;
    }
}
