/*
 * Keeps one lazily created instance behind double-checked locking, with the volatile field making
 * the finished instance visible to other threads. init discards it, so the next getInstance call
 * builds a fresh one.
 */
package com.drarezo.session.utils.voice;

import java.io.File;

public class VoiceRecognizeUtils {

    private static volatile VoiceRecognizeUtils instance;

    private VoiceRecognizeUtils(){

    }

    public static void init(){
        instance = null;
    }

    public static VoiceRecognizeUtils getInstance() {
        // The outer check skips locking once an instance exists; the inner check stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (VoiceRecognizeUtils.class) {
                if (instance == null) {
                    instance = new VoiceRecognizeUtils();
                }
            }
        }
        return instance;
    }


    public boolean setLanguage(String language){
        return true;
    }

    public void startTiming(){

    }

    public void stopTiming(){

    }

    public boolean isRecognizing(){
        return false;
    }

    public boolean startRecognize(boolean isStart, OnVoiceRecognizeListener callback){
        return true;
    }

    public boolean startRecognize(File files, final OnVoiceRecognizeListener callback) {
        return false;
    }

    public void stopRecognize() {

    }

    public void release() {

    }
}
