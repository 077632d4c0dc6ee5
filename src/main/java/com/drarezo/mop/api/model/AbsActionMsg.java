/*
 * Base report message holding a topic, employee id, device id and a creation time in milliseconds,
 * taken when the object is constructed. toString serializes the whole object, subclass fields
 * included, to JSON with Gson. MopMsgParam stores that JSON as the message body.
 */
package com.drarezo.mop.api.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class AbsActionMsg implements Serializable {
    public static final String TOPIC_APP_ACTION = "app_action";
    public static final String TOPIC_H5_ACTION = "h5_action";
    public static final String TOPIC_CUSTOM_ACTION = "user_custom_action";

    /*Topic*/
    public String topic;
    /*时间差*/
    private long action_time_gap;
    /*工号*/
    public String emp_id;
    /*IMEI*/
    public String device_imei;
    /*消息发布时间*/
    private long createTimeStamp =System.currentTimeMillis();

    public String getTopic() {
        return topic;
    }

    public void setDeviceImei(String imei){
        this.device_imei =imei;
    }
    public void setEmpId(String empId) {
        this.emp_id=empId;
    }

    @Override
    public String toString() {
        // Gson writes each field under its Java name, so renaming a field here or in a subclass
        // changes the JSON key.
        return new Gson().toJson(this);
    }
}
