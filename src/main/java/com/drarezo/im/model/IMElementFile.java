/*
 * Describes a file attachment inside an IM message: storage identifiers, name, size, optional
 * media dimensions and duration, an expiry and a share-file id. The no-argument constructor fills
 * bucketId from FileSDK's IM bucket, while the boolean form can skip that lookup. Optional numbers
 * are boxed so absent values stay null, and their getters turn null into zero. toJson and toString
 * both render the object through IMMessage's shared Gson.
 */
package com.drarezo.im.model;

import com.google.gson.annotations.JsonAdapter;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.request.From;

import java.io.Serializable;

import adapter.IntegerAdapter;

public class IMElementFile implements Serializable {

    public String text;
    public IMElementFile() {
        this(true);
    }

    /**
     * Passing false leaves bucketId null and skips the FileSDK call.
     */
    public IMElementFile(boolean setDefaultBucket) {
        if(setDefaultBucket){
            this.bucketId = FileSDK.getBucket(From.IM).getId();
        }
    }

    public String _id;
    public String appId;
    public String fileKey;
    public String fName;      //文件名字
    public long fSize;          //文件大小
    public String protocol;
    public String taskId;
    public String videoTaskId;
    public String videoFileKey;
    public String bucketId;
    public String coverFName;   //视频封面名字

    /**
     * Width and height pass through IntegerAdapter whenever Gson reads or writes them.
     */
    @JsonAdapter(IntegerAdapter.class)
    private Integer width;
    @JsonAdapter(IntegerAdapter.class)
    private Integer height;
    private Long duration; //时长

    private Long expiredDay;

    private Long sharefileId;
    public Integer online;
    /**
     * A null value means no share-file id and reads as 0; the setter takes a primitive, so it
     * cannot put null back.
     */
    public long getShareFileId(){
        return sharefileId==null?0L:sharefileId;
    }

    public long getExpiredDay() {
        return expiredDay==null?0L:expiredDay;
    }

    public void setExpiredDay(long expiredDay) {
        this.expiredDay = expiredDay;
    }

    public void setShareFileId(long sharefileId) {
        this.sharefileId = sharefileId;
    }

    public int getWidth() {
        return width==null?0:width;
    }


    public void setWidth(int width) {
        this.width = width;
    }


    public int getHeight() {
        return height==null?0:height;
    }

    public void setHeight(int height) {
        this.height = height;
    }


    public long getDuration() {
        return duration==null?0:duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String toJson() {
        return IMMessage.getGson().toJson(this);
    }

    @Override
    public String toString() {
        return IMMessage.getGson().toJson(this);
    }

}
