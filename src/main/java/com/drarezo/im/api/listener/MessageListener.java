package com.drarezo.im.api.listener;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.drarezo.im.api.model.IMMessage;

import java.util.List;

/**
 * 消息相关回调
 *
 */
public interface MessageListener extends ImListener {

    /**
     * 每次收到一个新消息都会回调
     */
    default void notify(IMMessage message) {
    }

    /**
     * 音视频消息通知
     */
    @MainThread
    default void avNotice(IMMessage message) {
    }

    /**
     * 收到消息回调
     */
    @WorkerThread
    default void received(List<IMMessage> messages) {
    }

    /**
     * 发送消息前回调
     * 主线程
     */
    @MainThread
    default void beforeSend(IMMessage message, Throwable error) {
    }

    /**
     * 发送中
     * 主线程
     */
    @MainThread
    default void sending(IMMessage message) {
    }

    /**
     * 发送成功
     * 主线程
     */
    @MainThread
    default void sendSuccess(IMMessage message) {
    }

    /**
     * 发送失败
     * 工作线程
     */
    @WorkerThread
    default void sendFailed(IMMessage message, String errCode, String errMsg) {
    }

    /**
     * 清理消息
     */
    @MainThread
    default void clear(String sessionId) {
    }

    /**
     * 删除消息
     */
    default void delete(IMMessage message) {
    }

    /**
     * 设置消息状态为已读
     */
    @MainThread
    default void hasRead(String... messageIds) {
    }

    /**
     * 设置消息状态为已读
     */
    @MainThread
    default void mineRead(String[] messageIds, String[] sessionIds) {
    }

    /**
     * 托管消息通知
     */
    @WorkerThread
    default void serviceNo(List<IMMessage> messages) {
    }

    /**
     * 托管消息撤回
     */
    @WorkerThread
    default void serviceNoRecall(List<IMMessage> messages) {
    }

    /**
     * 消息状态变化
     */
    @MainThread
    default void readStatusChange(IMMessage message) {
    }

    /**
     * 会话下消息状态变化
     *
     * @param messages 消息中的所有会话已读图标变化
     */
    @MainThread
    default void readStatusChange4Session(List<IMMessage> messages) {
    }

    /**
     * 消息撤回
     */
    @MainThread
    default void recall(List<IMMessage> messages) {
    }

    /**
     * 接收到未处理消息
     */
    @WorkerThread
    default void unhandled(List<IMMessage> messages) {
    }

    /**
     * 收到回复贴纸表情通知
     */
    default void onReceiveReplyStickerNotice(@NonNull IMMessage message) {
    }

    /**
     * 离线消息同步完毕回调
     */
    @WorkerThread
    default void syncOffMsgDone() {
    }

    /**
     * 漫游完毕回调
     */
    default void roamingSyncDone() {
    }

    /**
     * 接受到未办消息
     * @param message  未办消息
     * @param params 未办参数
     */
    @WorkerThread
    default void onReceiveTodoMsgNotice(@NonNull IMMessage message, @Nullable List<IMMessage> params) {
    }
}
