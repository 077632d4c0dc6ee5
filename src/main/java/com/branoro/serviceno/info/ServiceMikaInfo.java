/*
 * Holds one response as parsed fields: semantic intent, suggestion, end flag, text, operation,
 * return code, timestamp, service, recipient id and a raw data string. getAnswerData parses data
 * into a JSONObject on first use and caches it, and getViewType combines that object's type key
 * with operation to choose an int view type. getErrorDes builds a short error text. The nested
 * beans hold names with confidence scores and type and text pairs.
 */
package com.branoro.serviceno.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.drarezo.util.AllToStringTypeAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceMikaInfo {


    private String error;
    private SemanticBean semantic;
    private SuggestBean suggest;
    private boolean is_end;
    private String text;
    private String operation;
    private int rc;//返回码
    private double timestamp;
    private String service;
    private String recipient_id;
    /**
     * Read through AllToStringTypeAdapter rather than Gson's default String handling;
     * getAnswerData later parses the result as a JSON object.
     */
    @JsonAdapter(AllToStringTypeAdapter.class)
    private String data;
    /**
     * Starts as an empty object, not null, so callers can call optString on it safely before or
     * after parsing.
     */
    @Expose
    private JSONObject answerData=new JSONObject();

    /**
     * Parses data only while the cached object is empty. Once it holds keys, later setData calls
     * no longer change it. A parse failure is printed and leaves the object empty, so the next
     * call tries again, and data that parses to {} is parsed again on every call.
     */
    public JSONObject getAnswerData() {
        if(answerData.length() == 0) {
            if (getData() != null) {
                try {
                    answerData = new JSONObject(getData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return answerData;
    }

    /**
     * Checks data, not error: when data is null it returns the fixed text. Otherwise it joins
     * error and rc, so error "timeout" with rc 500 gives "timeout[500]", and a null error gives
     * "null[500]".
     */
    public String getErrorDes(){
        if(getData()==null)
            return "data is null";
        return getError()+"["+getRc()+"]";
    }

    public static class SuggestBean {

        private String name;
        private double confidence;

        public String getName() {
            return name;
        }

        public double getConfidence() {
            return confidence;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setConfidence(double confidence) {
            this.confidence = confidence;
        }
    }

    public static class SemanticBean {

        private IntentBean intent;
        private List<?> entities;

        public static class IntentBean {

            private String name;
            private double confidence;

            public String getName() {
                return name;
            }

            public double getConfidence() {
                return confidence;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setConfidence(double confidence) {
                this.confidence = confidence;
            }
        }

        public IntentBean getIntent() {
            return intent;
        }

        public List<?> getEntities() {
            return entities;
        }

        public void setIntent(IntentBean intent) {
            this.intent = intent;
        }

        public void setEntities(List<?> entities) {
            this.entities = entities;
        }
    }


    /**
     * Pairs a type string with a text string, both set through setters.
     */
    public static class DataBean {
        private String type;

        public String getText() {
            return text;
        }

        private String text;

        public String getType() {
            return type;
        }

        public void setText(String text) {
            this.text = text;
        }


        public void setType(String type) {
            this.type = type;
        }
    }

    public SemanticBean getSemantic() {
        return semantic;
    }

    public SuggestBean getSuggest() {
        return suggest;
    }


    public boolean isIs_end() {
        return is_end;
    }

    public String getText() {
        return text;
    }

    public String getOperation() {
        return operation;
    }


    public void setSemantic(SemanticBean semantic) {
        this.semantic = semantic;
    }

    public void setSuggest(SuggestBean suggest) {
        this.suggest = suggest;
    }


    public void setIs_end(boolean is_end) {
        this.is_end = is_end;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(double timestamp) {
        this.timestamp = timestamp;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getRecipient_id() {
        return recipient_id;
    }

    public void setRecipient_id(String recipient_id) {
        this.recipient_id = recipient_id;
    }

    /**
     * 根据返回的操作和内容类型确定展示类型
     */
    public int getViewType(){
        // With no data at all the view type is 19, before operation is looked at.
        if(getData()==null){
            return 19;
        }
        // Only the "ANSWER" operation is mapped here; optString returns "" when the type key is
        // missing, so that case matches no branch.
        if("ANSWER".equals(getOperation())){
            String type = getAnswerData().optString("type");
            if("T".equals(type)){
                //纯文本
                return 11;
            }else if("TL".equals(type)){
                //富文本
                return 11;
            }else if("TB".equals(type)){
                //图文
                return 12;
            }else if("I".equals(type)){
                //图片
                return 13;
            }else if("TLB".equals(type)) {
                return 14;
            }
        }
        // An "ANSWER" reply whose type matched nothing above reaches this point too, but "ANSWER"
        // does not start with "S_", so it falls through to 18.
        if(getOperation()!=null && getOperation().startsWith("S_")){
            String type = getAnswerData().optString("type");
            if("TL".equals(type) || "TLB".equals(type)){
                return 14;
            }
        }
        // Every unmatched case lands here: for example, operation "ANSWER" with data {"type":"V"}
        // returns 18, as does an "S_" operation whose type is "T".
        return 18;
    }
}
