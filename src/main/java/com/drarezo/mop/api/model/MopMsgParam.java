/*
 * String map with two keys, topic and msgJson. It is built either from a message, using its topic
 * and its Gson JSON, or from two raw strings.
 */
package com.drarezo.mop.api.model;

import androidx.collection.ArrayMap;

public final class MopMsgParam extends ArrayMap<String, String> {
    public static final String KEY_TOPIC = "topic";
    public static final String KEY_MSG_JSON = "msgJson";

    public MopMsgParam(AbsActionMsg param) {
        put(KEY_TOPIC, param.getTopic());
        put(KEY_MSG_JSON, param.toString());

    }

    public MopMsgParam(String topic,String msgJson){
        put(KEY_TOPIC, topic);
        put(KEY_MSG_JSON, msgJson);
    }
}
