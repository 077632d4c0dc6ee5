/*
 * Describes one step of a file upload or download as a mutable event holding the transfer method,
 * the request, and, depending on the state, a task or a Throwable. Builder methods fill one
 * instance for each lifecycle state, from PRE through START and PROCESS to DONE, ERROR or CANCEL.
 * isTerminate tells consumers whether the transfer has ended, and the upload builders filter the
 * event bus on that flag together with the method.
 */
package com.drarezo.imfile.api;

import com.google.gson.Gson;
import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.type.TranMethod;

/**
 * 文件事件
 */
public class IMFileEvent {

    /**
     * States that end a transfer; isTerminate scans this array, so a state added here becomes
     * terminal.
     */
    private static final STATE[] TERMINATE_STATES = new STATE[]{STATE.DONE, STATE.ERROR, STATE.CANCEL};

    private STATE state;

    private TranMethod method;

    private IMFileRequest request;

    private Throwable throwable;

    /**
     * Set by buildDoneEvent and buildProcessEvent; the PRE, START, ERROR and CANCEL builder
     * methods leave it as it was.
     */
    private IMFileTask imFileTask;

    public IMFileTask getImFileTask() {
        return imFileTask;
    }

    public TranMethod getMethod() {
        return method;
    }

    public IMFileRequest getRequest() {
        return request;
    }

    public STATE getState() {
        return state;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * Returns true for DONE, ERROR or CANCEL and false for PRE, START, PROCESS or a null state;
     * reference comparison works because enum constants are singletons.
     */
    public boolean isTerminate() {
        for (STATE terminateState : TERMINATE_STATES) {
            if (state == terminateState) {
                return true;
            }
        }
        return false;
    }


    public void setImFileTask(IMFileTask imFileTask) {
        this.imFileTask = imFileTask;
    }

    public void setMethod(TranMethod method) {
        this.method = method;
    }

    public void setRequest(IMFileRequest request) {
        this.request = request;
    }

    public void setState(STATE state) {
        this.state = state;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public String toString() {
        // Serializes every field with Gson, including the request, the task and any Throwable, and
        // creates a new Gson on each call.
        return new Gson().toJson(this);
    }

    /**
     * 构建Builder
     */
    public final static class Builder {

        /**
         * One instance per Builder: every build*Event call mutates it and build returns that same
         * object each time, so a second call overwrites the state but keeps fields it does not
         * set, e.g. buildDoneEvent then buildErrorEvent leaves the task in place.
         */
        private IMFileEvent imFileEvent = new IMFileEvent();

        public IMFileEvent build() {
            return imFileEvent;
        }

        /**
         * Each build*Event method sets the state, request and method, then returns this for
         * chaining; call build afterwards to get the event.
         */
        public Builder buildCancelEvent(IMFileRequest request, TranMethod method) {

            imFileEvent.setState(STATE.CANCEL);
            imFileEvent.setRequest(request);
            imFileEvent.setMethod(method);

            return this;
        }

        public Builder buildDoneEvent(IMFileRequest request, TranMethod method, IMFileTask fileTask) {

            imFileEvent.setState(STATE.DONE);
            imFileEvent.setRequest(request);
            imFileEvent.setMethod(method);
            imFileEvent.setImFileTask(fileTask);

            return this;
        }

        public Builder buildErrorEvent(IMFileRequest request, TranMethod method, Throwable throwable) {

            imFileEvent.setState(STATE.ERROR);
            imFileEvent.setRequest(request);
            imFileEvent.setMethod(method);
            imFileEvent.setThrowable(throwable);

            return this;
        }

        public Builder buildPreEvent(IMFileRequest request, TranMethod method) {

            imFileEvent.setState(STATE.PRE);
            imFileEvent.setRequest(request);
            imFileEvent.setMethod(method);

            return this;
        }

        public Builder buildProcessEvent(IMFileRequest request, TranMethod method, IMFileTask fileTask) {

            imFileEvent.setState(STATE.PROCESS);
            imFileEvent.setRequest(request);
            imFileEvent.setMethod(method);
            imFileEvent.setImFileTask(fileTask);

            return this;
        }

        public Builder buildStartEvent(IMFileRequest request, TranMethod method) {

            imFileEvent.setState(STATE.START);
            imFileEvent.setRequest(request);
            imFileEvent.setMethod(method);

            return this;
        }
    }

    /**
     * 状态
     */
    public enum STATE {
        /**
         * 上传下载前
         */
        PRE,

        /**
         * 上传下载开始
         */
        START,

        /**
         * 上传下载进行中
         */
        PROCESS,

        /**
         * 上传下载结束
         */
        DONE,

        /**
         * 上传下载失败
         */
        ERROR,

        /**
         * 上传下载取消
         */
        CANCEL
    }
}
