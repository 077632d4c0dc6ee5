/*
 * Holds the state of one video: a state type, a float progress value and a file path, all set only
 * through the setters.
 */
package com.branoro.model;

import com.branoro.type.VideoStateType;

public class VideoState {

    /**
     * Starts as NO_EXIST, so a new object reads as absent until setStateType is called.
     */
    private VideoStateType stateType = VideoStateType.NO_EXIST ;
    private float process ;
    private String videoPath ;

    public float getProcess() {
        return process;
    }

    public VideoStateType getStateType() {
        return stateType;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setProcess(float process) {
        this.process = process;
    }

    public void setStateType(VideoStateType stateType) {
        this.stateType = stateType;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
