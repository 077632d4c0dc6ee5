/*
 * Buffers service-number messages and recall notices until a flush hands the whole list to every
 * MessageListener on the io scheduler.
 */
package com.drarezo.im.core;

import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageBuffer {

    public List<IMMessage> serviceNoMessages = new ArrayList<>();
    public List<IMMessage> serviceNoRecallMessages = new ArrayList<>();

    public void flushServiceNo() {
        // An empty list notifies nobody. The list is not cleared here, so each flush passes
        // everything added so far.
        if (!serviceNoMessages.isEmpty()) {
            ListenerRegistry.builder()
                    .from(MessageListener.class)
                    .onIoThread()
                    .subscribe(l -> ((MessageListener) l).serviceNo(serviceNoMessages));
        }
    }

    public boolean addServiceNo(IMMessage message) {
        return serviceNoMessages.add(message);
    }

    public void flushServiceNoRecall() {
        if (!serviceNoRecallMessages.isEmpty()) {
            ListenerRegistry.builder()
                    .from(MessageListener.class)
                    .onIoThread()
                    .subscribe(l -> ((MessageListener) l).serviceNoRecall(serviceNoRecallMessages));
        }
    }

    public boolean addServiceNoRecall(IMMessage message) {
        return serviceNoRecallMessages.add(message);
    }
}
