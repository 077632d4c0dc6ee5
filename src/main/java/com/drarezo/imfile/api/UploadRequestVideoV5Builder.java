/*
 * Extends the V5 builder to upload a video and, when a cover path is set, its cover image as two
 * separate V5 requests. Each request copies the shared tag map and adds video_part set to 1 for
 * the video or 2 for the cover, so both share every other tag. start queues the cover before the
 * video.
 */
package com.drarezo.imfile.api;

import com.drarezo.imfile.api.request.From;
import com.drarezo.imfile.api.request.UploadRequestV5;
import com.drarezo.imfile.utils.IMCoreTextUtils;

import java.util.HashMap;
import java.util.Map;

import file.transfer.FileTransferManager;

/**
 * 视频上传请求 构建器
 */
public class UploadRequestVideoV5Builder extends UploadRequestV5Builder {

    public static final String TAG_VIDEO_PART_KEY = "video_part";
    public static final int TAG_VIDEO_VIDEO = 1;
    public static final int TAG_VIDEO_COVER = 2;

    private String coverFilePath;


    public UploadRequestVideoV5Builder(From from, String filePath) {
        super(from, filePath);
        // Set here because both build methods copy it with new HashMap, which throws on a null
        // map.
        super.tagMap = new HashMap<>();
    }

    public UploadRequestVideoV5Builder(From from, String filePath, Object tag) {
        super(from, filePath, tag);
        super.tagMap = new HashMap<>();
    }

    private UploadRequestV5 buildCoverRequest() {
        Map<String, Object> map = new HashMap<>(tagMap);
        map.put(TAG_VIDEO_PART_KEY, TAG_VIDEO_COVER);
        return new UploadRequestV5(from, coverFilePath, tag, map, listeners);
    }

    private UploadRequestV5 buildVideoRequest() {
        Map<String, Object> map = new HashMap<>(tagMap);
        map.put(TAG_VIDEO_PART_KEY, TAG_VIDEO_VIDEO);
        return new UploadRequestV5(from, filePath, tag, map, listeners);
    }

    public String getCoverFilePath() {
        return coverFilePath;
    }

    public void setCoverFilePath(String coverFilePath) {
        this.coverFilePath = coverFilePath;
    }

    @Override
    public void start() {
        // When the cover path is empty by IMCoreTextUtils.isEmpty, only the video request is
        // queued.
        if(!IMCoreTextUtils.isEmpty(coverFilePath)){
            UploadRequestV5 cover = buildCoverRequest();
            FileTransferManager.getInstance().addUpload(cover);
        }
        UploadRequestV5 request = buildVideoRequest();
        FileTransferManager.getInstance().addUpload(request);
    }
}
