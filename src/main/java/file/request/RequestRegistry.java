package file.request;

import com.drarezo.imfile.api.request.ITcpDownloadRequest;
import com.drarezo.imfile.api.request.ITcpUploadRequest;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The requests waiting for callbacks, by request id. Several requests may share an id (the same
 * file asked for twice); each is told of the one transfer. Lookups hand out copies, so a caller
 * may loop over them while transfers go on.
 */
public class RequestRegistry {
    private static final Map<String, Set<ITcpUploadRequest>> uploads = new HashMap<>();
    private static final Map<String, Set<ITcpDownloadRequest>> downloads = new HashMap<>();

    public static synchronized void addUpload(ITcpUploadRequest request) {
        uploads.computeIfAbsent(request.getId(), k -> new LinkedHashSet<>()).add(request);
    }

    public static synchronized void addDownload(ITcpDownloadRequest request) {
        downloads.computeIfAbsent(request.getId(), k -> new LinkedHashSet<>()).add(request);
    }

    /**
     * Null when nothing is registered under the id.
     */
    public static synchronized Set<ITcpUploadRequest> getUploads(String id) {
        Set<ITcpUploadRequest> set = uploads.get(id);
        return set == null ? null : new LinkedHashSet<>(set);
    }

    public static synchronized Set<ITcpDownloadRequest> getDownloads(String id) {
        Set<ITcpDownloadRequest> set = downloads.get(id);
        return set == null ? null : new LinkedHashSet<>(set);
    }

    /**
     * The downloads under the id, empty when there are none.
     */
    public static synchronized Set<ITcpDownloadRequest> getRequests(String id) {
        Set<ITcpDownloadRequest> set = getDownloads(id);
        return set == null ? new LinkedHashSet<>() : set;
    }

    /**
     * Removes and returns the uploads under the id, null when there are none.
     */
    public static synchronized Set<ITcpUploadRequest> takeUploads(String id) {
        return uploads.remove(id);
    }

    public static synchronized Set<ITcpDownloadRequest> takeDownloads(String id) {
        return downloads.remove(id);
    }

    public static synchronized Set<ITcpUploadRequest> takeAllUploads() {
        Set<ITcpUploadRequest> all = new LinkedHashSet<>();
        for (Set<ITcpUploadRequest> set : uploads.values()) {
            all.addAll(set);
        }
        uploads.clear();
        return all;
    }

    public static synchronized Set<ITcpDownloadRequest> takeAllDownloads() {
        Set<ITcpDownloadRequest> all = new LinkedHashSet<>();
        for (Set<ITcpDownloadRequest> set : downloads.values()) {
            all.addAll(set);
        }
        downloads.clear();
        return all;
    }
}
