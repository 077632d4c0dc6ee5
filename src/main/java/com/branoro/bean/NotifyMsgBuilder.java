/*
 * Turns a subtype plus one or more referenced messages into an outgoing notify IMMessage. The
 * setters and mids() return the builder, so calls can be chained and build() called last. build()
 * reads the builder's fields, and the three finishers each call it: build() returns the message,
 * buildAndSend() hands it to MessageSender, and request() sends it through ImRequest and returns
 * the response data.
 */
package com.branoro.bean;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.google.gson.JsonObject;
import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.network.ImRequest;
import com.drarezo.im.network.ImResponse;
import com.branoro.commonui.CommonApplication;

import app.im.core.MessageSender;
import app.im.core.SequenceGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a notify message whose JSON body references other messages by mid. Routing fields are
 * taken from a referenced message, the notice going to its other party, and the sender is the
 * current user.
 */
public class NotifyMsgBuilder {

    public MessageType.SubType subType;
    public boolean visible = true;
    public IMMessage message;
    public List<IMMessage> messages;

    public NotifyMsgBuilder() {
    }

    public NotifyMsgBuilder subType(MessageType.SubType subType) {
        this.subType = subType;
        return this;
    }

    public NotifyMsgBuilder visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public IMMessage build() {
        // A subtype and at least one referenced message are required, otherwise a RuntimeException
        // is thrown. A non-null but empty messages list passes only when message is also set.
        if (subType == null || ((messages == null || messages.isEmpty()) && message == null)) {
            throw new RuntimeException("message and subType can't be null");
        }
        final String myUid = CommonApplication.getAppContext().getLastUid();
        IMMessage notifyMessage = new IMMessage();
        JSONObject jsonObject = new JSONObject();
        // media ends up as the message that routing fields are copied from. With a list it is the
        // last element, so for mids(a, b) the session and recipient come from b.
        IMMessage media = message;
        try {
            // The list takes precedence over the single message. An empty non-null list still
            // gives the body {"mids":[]} while routing comes from message.
            if (messages != null) {
                JSONArray mids = new JSONArray();
                for (IMMessage msg : messages) {
                    media = msg;
                    mids.put(media.getMid());
                }
                jsonObject.put("mids", mids);
                notifyMessage.setBody(jsonObject.toString());
            } else if (media != null) {
                jsonObject.put("mid", media.getMid());
                notifyMessage.setBody(jsonObject.toString());
            }
            notifyMessage.setFId(myUid);
            notifyMessage.setFName(CommonApplication.getApp().getLastName());
            notifyMessage.setSId(media.getSId());
            notifyMessage.setScene(media.getScene());
            // The other party: a received message's sender, else where the message went.
            notifyMessage.setToId(myUid.equalsIgnoreCase(media.getToId()) ? media.getFId() : media.getToId());
            notifyMessage.setTimestamp(IMTime.currentTimeMillis());
            notifyMessage.setType(subType.getMainType());
            notifyMessage.setSubType(subType.getValue());
            notifyMessage.setVisible(visible ? 1 : 0);
            if (!TextUtils.isEmpty(media.getApp_key())) {
                notifyMessage.setApp_key(media.getApp_key());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notifyMessage;
    }

    @WorkerThread
    public void buildAndSend() {
        final IMMessage message = build();
        MessageSender.getInstance().sendMsg(message);
    }

    /**
     * Creates the list on first use and appends on every call, so repeated calls accumulate and
     * duplicates are kept.
     */
    public NotifyMsgBuilder mids(IMMessage... messageArray) {
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.addAll(Arrays.asList(messageArray));
        return this;
    }

    public JsonObject request() throws ImResponseException {
        IMMessage message = build();
        // The same generated sequence number is stored on the message and passed to the request.
        message.setSq(SequenceGenerator.getInstance().generateSq());
        final ImResponse response = ImRequest.prepareIMMessage(message, message.getSq()).execute();
        // A null response is passed on as null.
        if (response != null)
            return response.getData();
        return null;
    }
}
