/*
 * Native-backed sink for chat protocol events, tied to the ZmMessageInstTypeInfo passed to its
 * constructor. initialize runs the base setup and then nativeInit, and does nothing if already
 * initialized. Listeners are kept in a ListenerList. sinkChatProtEvent turns raw numeric codes
 * into enums and one event info object, then delivers them to each registered
 * SinkChatProtListener. Any throwable raised during delivery goes to the default
 * uncaught-exception handler and does not reach the caller.
 */
package com.belrozo.msgapp.jni;

import androidx.annotation.NonNull;

import com.belrozo.msgapp.ZmMessageInstTypeInfo;
import com.belrozo.msgapp.model.ChatProtEventType;
import com.belrozo.msgapp.model.UrlLaunchErrorCode;
import com.belrozo.videobox.deeplink.RequestType;

import us.zoom.core.data.ListenerList;
import us.zoom.core.interfaces.IListener;
import us.zoom.proguard.BaseNativeUI;
import us.zoom.proguard.ChatProtEventInfo;
import us.zoom.proguard.SinkChatProtListener;

public abstract class ZmBaseMsgUI extends BaseNativeUI {
  @NonNull
  private final ListenerList mSinkChatProtListnerList = new ListenerList();

  @NonNull
  private final ZmMessageInstTypeInfo mZmMessageInstTypeInfo;

  public ZmBaseMsgUI(@NonNull ZmMessageInstTypeInfo zmMessageInstTypeInfo) {
    mZmMessageInstTypeInfo = zmMessageInstTypeInfo;
  }

  @Override
  public void initialize() {
    // This guard keeps nativeInit from running a second time on repeated initialize calls.
    if (isInitialized()) {
      return;
    }

    super.initialize();

    nativeInit();
  }

  private native void nativeInit();

  public void addSinkChatProtListener(SinkChatProtListener listener) {
    mSinkChatProtListnerList.add(listener);
  }

  public void removeSinkChatProtListener(SinkChatProtListener listener) {
    mSinkChatProtListnerList.remove(listener);
  }

  private void sinkChatProtEventImpl(final long eventType, final String sessionId,
      final String msgId, final String peerJid, final long timeStamp, final String path,
      final String messageXml, final long msgLen, final long requestType, final long errorCode, final String extra) {
    IListener[] listeners = mSinkChatProtListnerList.getAll();
    // A null listener array means nothing is converted or delivered.
    if (listeners == null) {
      return;
    }

    // eventType, errorCode and requestType arrive as longs and are mapped through fromNumber. One
    // ChatProtEventInfo instance is shared by all listeners.
    ChatProtEventType eventTypeEnum = ChatProtEventType.fromNumber(eventType);
    UrlLaunchErrorCode errorCodeEnum = UrlLaunchErrorCode.fromNumber(errorCode);
    ChatProtEventInfo chatProtEventInfo = new ChatProtEventInfo(sessionId, msgId, peerJid, timeStamp, path,
        messageXml, msgLen, RequestType.fromNumber(requestType), extra);
    for (IListener l : listeners) {
      ((SinkChatProtListener) l).onChatProtEvent(eventTypeEnum, chatProtEventInfo, errorCodeEnum);
    }
  }

  public void sinkChatProtEvent(final long eventType, final String sessionId,
      final String msgId, final String peerJid, final long timeStamp, final String path,
      final String messageXml, final long msgLen, final long requestType, final long errorCode, final String extra) {
    try {
      sinkChatProtEventImpl(eventType, sessionId, msgId, peerJid, timeStamp, path, messageXml,  msgLen,
          requestType, errorCode, extra);
    } catch (Throwable e) {
      // The throwable is handed to the default handler together with the current thread.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
    }
  }
}
