/*
 * Sends one request over the IM link and blocks for its answer. Each waiting request is a
 * PendingRequest in a static map keyed by sequence number. execute and executeAs register it, send
 * the bytes, then wait up to TIMEOUT_SECONDS on its one-slot queue, which ResponseDispatcher fills
 * through dispatchResponse. The success, error, timeout and send-failure paths each remove the
 * entry, and release2 calls failAll so waiters on a closed link get IM_1007 at once.
 */
package com.drarezo.im.core;

import com.google.gson.Gson;
import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.exception.ImSocketException;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.type.ImResponseCode;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.network.ImResponse;

import app.im.core.AndroidManagerProvider;
import app.im.core.Logger;
import app.im.core.MessageSender;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SyncRequest {

    /**
     * Keyed by sequence number and filled with putIfAbsent. If a second request reuses an sq still
     * in the map, the first entry stays, and responses for that sq go to the first waiter.
     */
    public static final ConcurrentHashMap<Integer, PendingRequest> pendingRequests = new ConcurrentHashMap<>();

    /**
     * Seconds that execute and executeAs wait before failing with IM_1004.
     */
    public static final int TIMEOUT_SECONDS = 30;

    public BaseInfo baseInfo;
    public byte[] data;

    public SyncRequest(BaseInfo baseInfo, byte[] data) {
        this.baseInfo = baseInfo;
        this.data = data;
    }

    /**
     * Returns true only when a registered, active request takes the response; ResponseDispatcher
     * uses false to route sendMsg results elsewhere. The entry stays in the map until its waiter
     * removes it, so a second response with the same sq meets a full one-slot queue and deliver
     * only logs the error.
     */
    public static boolean dispatchResponse(int sq, ImResponse response) {
        PendingRequest pendingRequest = pendingRequests.get(sq);
        if (pendingRequest == null || !pendingRequest.isActive()) {
            return false;
        }
        pendingRequest.offerResponse(response);
        return true;
    }

    /**
     * Drops every entry without answering it, so threads still waiting get nothing and time out
     * after TIMEOUT_SECONDS. failAll answers them instead.
     */
    public static void clearAll() {
        pendingRequests.clear();
    }

    /** Answers every request still waiting with IM_1007, as a send on a closed link is. */
    public static void failAll() {
        // Removing before delivering means only the thread whose remove returned the entry answers
        // it, so a waiter is answered once even if another thread removes the same sq at the same
        // time.
        for (Integer sq : pendingRequests.keySet()) {
            PendingRequest pending = pendingRequests.remove(sq);
            if (pending != null) {
                pending.deliver(new ImResponse(pending.data, ImResponseCode.IM_1007));
            }
        }
    }

    /**
     * Matches on cid and sid, not on sequence number, and an entry this request registered itself
     * also counts.
     */
    public boolean hasPendingRequest() {
        Set<Integer> keySet = pendingRequests.keySet();
        for (Integer key : keySet) {
            PendingRequest value = pendingRequests.get(key);
            if (value == null) {
                continue;
            }
            if (ImTextUtils.equals(value.baseInfo.getCid(), baseInfo.getCid()) && ImTextUtils.equals(value.baseInfo.getSid(), baseInfo.getSid())) {
                return true;
            }
        }
        return false;
    }

    public int getSequence() {
        return baseInfo.getSq();
    }


    /**
     * Throws ImResponseException, with the response attached, for a send failure (IM_1007), a
     * timeout (IM_1004) or an unsuccessful answer carrying its own code. It returns the response
     * only when it succeeds.
     */
    public ImResponse execute() throws ImResponseException {
        PendingRequest pendingRequest = new PendingRequest(baseInfo, data);
        pendingRequests.putIfAbsent(baseInfo.getSq(), pendingRequest);
        try {
            MessageSender.getInstance().sendBytes(data);
        } catch (ImSocketException e) {
            ImResponse imResponse = new ImResponse(data, ImResponseCode.IM_1007);
            ImResponseException exception = new ImResponseException(imResponse.getErrorCode(), imResponse.getErrorMsg());
            exception.setObject(imResponse);
            removePending(baseInfo.getSq());
            throw exception;
        }

        ImResponse take;
        try {
            // An interrupt while waiting becomes an IM_1005 response, which then goes through the
            // same success check below.
            take = pendingRequest.getResponseQueue().poll(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger.getInstance().e(e);
            take = new ImResponse(data, ImResponseCode.IM_1005);
            ImResponseException exception = new ImResponseException(take.getErrorCode(), take.getErrorMsg());
            exception.setObject(take);
        }
        if (take == null || take.isSuccess()) {
            if (take != null) {
                removePending(baseInfo.getSq());
                return take;
            }
            ImResponse imResponse = new ImResponse(data, ImResponseCode.IM_1004);
            ImResponseException exception = new ImResponseException(imResponse.getErrorCode(), imResponse.getErrorMsg());
            exception.setObject(imResponse);
            removePending(baseInfo.getSq());
            throw exception;
        } else {
            ImResponseException exception = new ImResponseException(take.getErrorCode(), take.getErrorMsg());
            exception.setObject(take);
            removePending(baseInfo.getSq());
            throw exception;
        }
    }

    /**
     * Same flow as execute(), but fails with IM_1007 before sending when the network is down, and
     * parses the response data with Gson.
     */
    public <T> T executeAs(Class<T> tClass) throws ImResponseException {
        ImResponse response = null;

        PendingRequest pendingRequest = new PendingRequest(baseInfo, data);
        pendingRequests.putIfAbsent(baseInfo.getSq(), pendingRequest);
        try {
            if (AndroidManagerProvider.getInstance().networkAvailable()) {
                MessageSender.getInstance().sendBytes(data);
            } else {
                throw new ImSocketException("network unavailable");
            }
        } catch (ImSocketException e) {
            ImResponse fail = new ImResponse(data, ImResponseCode.IM_1007);
            ImResponseException exception = new ImResponseException(fail.getErrorCode(), fail.getErrorMsg());
            exception.setObject(fail);
            removePending(baseInfo.getSq());
            throw exception;
        }

        try {
            response = pendingRequest.getResponseQueue().poll(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger.getInstance().e(e);
            response = new ImResponse(data, ImResponseCode.IM_1005);
            ImResponseException exception = new ImResponseException(response.getErrorCode(), response.getErrorMsg());
            exception.setObject(response);
        }

        // On timeout, the thrown exception carries IM_1004 but, unlike the other failures, no
        // response object.
        if (response == null) {
            removePending(baseInfo.getSq());
            throw new ImResponseException(ImResponseCode.IM_1004.getCode(), ImResponseCode.IM_1004.getMsg());
        } else if (!response.isSuccess()) {
            ImResponseException exception = new ImResponseException(response.getErrorCode(), response.getErrorMsg());
            exception.setObject(response);
            removePending(baseInfo.getSq());
            throw exception;
        } else {
            // Response data is parsed into tClass only after a successful answer; the entry is
            // removed after parsing.
            Gson gson = new Gson();
            T t = null;
            t = gson.fromJson(response.getData(), tClass);
            removePending(baseInfo.getSq());
            return t;
        }
    }

    /**
     * Called on each failure or success path of execute and executeAs, so the sq can be registered
     * again.
     */
    public final void removePending(int sq) {
        pendingRequests.remove(sq);
    }

    /**
     * An inner, non-static class, so each instance also holds a reference to the SyncRequest that
     * created it.
     */
    public class PendingRequest {
        public long createdTime;
        public BaseInfo baseInfo;
        public LinkedBlockingQueue<ImResponse> responseQueue;
        public byte[] data;

        public PendingRequest(BaseInfo baseInfo, byte[] data) {
            this.baseInfo = baseInfo;
            // Capacity 1: at most one response is ever held for a waiter.
            this.responseQueue = new LinkedBlockingQueue<>(1);
            this.createdTime = System.currentTimeMillis();
            this.data = data;
        }

        public LinkedBlockingQueue<ImResponse> getResponseQueue() {
            return responseQueue;
        }

        /**
         * createdTime is read from the clock at construction, so a constructed entry is active.
         * The check fails only if the public fields are set to a null queue or to a createdTime of
         * 0 or below.
         */
        public final boolean isActive() {
            return responseQueue != null && createdTime > 0;
        }

        public void offerResponse(ImResponse response) {
            deliver(response);
        }

        /**
         * A null response is replaced by IM_1004 so the waiter still wakes. add throws on a full
         * queue; the catch logs it and leaves the first response in place.
         */
        public final void deliver(ImResponse response) {
            try {
                if (response == null) {
                    response = new ImResponse(data, ImResponseCode.IM_1004);
                }
                responseQueue.add(response);
            } catch (Exception e) {
                Logger.getInstance().e(e);
            }
        }
    }
}
