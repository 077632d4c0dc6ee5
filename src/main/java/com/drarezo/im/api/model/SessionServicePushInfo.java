/*
 * Models a push entry for a session service and turns it into display text. getSubTitle first
 * picks a title by locale. When that title is empty it parses the JSON in data, hands emailnotify
 * pushes to getMailNotifySubtitle, and otherwise reads the content field. The nested ServiceInfo
 * carries per-locale titles, which getServiceTitle resolves with an English fallback and then a
 * simplified Chinese one. data, pushId and sid are read through AllToStringTypeAdapter, and the
 * other fields use Gson's usual field mapping.
 */
package com.drarezo.im.api.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.JsonAdapter;
import com.drarezo.im.api.utils.ImTextUtils;

import app.im.core.Logger;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import com.drarezo.util.AllToStringTypeAdapter;

public class SessionServicePushInfo implements Serializable {

    private String appKey;

    @JsonAdapter(AllToStringTypeAdapter.class)
    private String data;

    private String icon;

    private String msgType;

    @JsonAdapter(AllToStringTypeAdapter.class)
    private String pushId;

    @JsonAdapter(AllToStringTypeAdapter.class)
    private String sid;

    private ServiceInfo sid_info;

    private String title;

    private String title_en;

    private String title_jp;

    /**
     * Builds "sender:content" from a mail notify object. Content prefers emailTitle and falls back
     * to emailSubject only when the title is absent or empty; the sender prefers emailFromName,
     * then emailFrom. Example: emailFromName "Ann" with only emailSubject "Hi" gives "Ann:Hi", and
     * with none of the four keys the result is ":". A value that getAsString cannot read throws,
     * and getSubTitle's catch logs it and returns an empty string.
     */
    private String getMailNotifySubtitle(JsonElement element) {
        //处理mail notify类型推送
        JsonObject jObject = element.getAsJsonObject();
        String sign = "";
        String content = "";

        //处理content相关字段
        if(jObject.get("emailTitle") != null) {
            content = jObject.get("emailTitle").getAsString();
        }

        if(jObject.get("emailSubject") != null && TextUtils.isEmpty(content)) {
            content = jObject.get("emailSubject").getAsString();
        }

        //内容是content或者subject 如果都没有 赋空值处理
        if(TextUtils.isEmpty(content)) {
            content = "";
        }

        //处理发件人相关字段
        if(jObject.get("emailFromName") != null) {
            sign = jObject.get("emailFromName").getAsString();
        }

        if(jObject.get("emailFrom") != null && TextUtils.isEmpty(sign)) {
            sign = jObject.get("emailFrom").getAsString();
        }

        //发件人如果都没有 赋空值处理
        if(TextUtils.isEmpty(sign)) {
            sign = "";
        }

        return sign + ":" + content;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getData() {
        return data;
    }

    public String getIcon() {
        return icon;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getPushId() {
        return pushId;
    }

    public String getSid() {
        return sid;
    }

    public ServiceInfo getSidInfo() {
        return sid_info;
    }

    /**
     * Picks a locale title before falling back to data. For "ja_JP" it prefers title_jp, then
     * title_en; for "en_US" it uses title_en; if the chosen title is empty, title is kept, and any
     * other locale always keeps title. Example: currentLocal "ja_JP", empty title_jp and title_en
     * "E" give "E".
     */
    public String getSubTitle(@NonNull String currentLocal) {
        String title = this.title;

        if (ImTextUtils.equals(currentLocal, Locale.JAPAN.toString()) && !ImTextUtils.isEmpty(title_jp)) {
            title = title_jp;
        } else if ((ImTextUtils.equals(currentLocal, Locale.JAPAN.toString()) || ImTextUtils.equals(currentLocal, Locale.US.toString())) && !ImTextUtils.isEmpty(title_en)) {
            title = title_en;
        }

        if (!ImTextUtils.isEmpty(title)) {
            return title;
        }

        // Only reached when the chosen title is empty. Any parse or read failure is logged, and
        // the method then ends with an empty string instead of throwing.
        try {
            if (TextUtils.isEmpty(data)) {
                return "";
            }

            JsonElement element = new JsonParser().parse(data);

            if (element != null && element.isJsonObject()) {
                // Mail notify pushes keep sender and subject fields in data, so they skip the
                // content key. Other JSON objects without content, and non-object JSON, fall
                // through to the empty string.
                if(msgType != null && "emailnotify".equals(msgType)) {
                    return getMailNotifySubtitle(element);
                }

                JsonElement contentElement = element.getAsJsonObject().get("content");
                if (contentElement != null) {
                    return contentElement.getAsString();
                }
            }
        } catch (Exception e) {
            Logger.getInstance().e(e);
        }

        return "";
    }

    public String getTitle() {
        return title;
    }

    public String getTitleEn() {
        return title_en;
    }

    public String getTitleJp() {
        return title_jp;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSidInfo(ServiceInfo sidInfo) {
        sid_info = sidInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * One localized title: value is compared against locale strings such as "en_US", and text is
     * the title returned for it.
     */
    public static class ServiceTitleInfo implements Serializable {

        private String text;

        private String value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class ServiceInfo implements Serializable {

        private int clientFlag;

        private List<ServiceTitleInfo> titleAll;

        public int getClientFlag() {
            return clientFlag;
        }

        /**
         * Returns the text of the first entry whose value equals currentLocal exactly, and skips
         * entries with empty text. If nothing matches, it uses the last "en_US" text seen, then
         * the last "zh_CN" text, else null. Null is also the result for a null or empty list.
         * Example: currentLocal "ja_JP" with entries zh_CN "C" and en_US "E" gives "E".
         */
        @Nullable
        public String getServiceTitle(@NonNull String currentLocal) {
            String serviceTitle = null;
            String defaultEnTitle = null;
            String defaultChTitle = null;
            if (titleAll != null && !titleAll.isEmpty()) {
                for(ServiceTitleInfo titleInfo : titleAll) {
                    if (ImTextUtils.isEmpty(titleInfo.text)) {
                        continue;
                    }

                    if (ImTextUtils.equals(currentLocal, titleInfo.value)) {
                        serviceTitle = titleInfo.text;
                        break;
                    }

                    if (ImTextUtils.equals(titleInfo.value, Locale.US.toString())) {
                        defaultEnTitle = titleInfo.text;
                        continue;
                    }

                    if (ImTextUtils.equals(titleInfo.value, Locale.SIMPLIFIED_CHINESE.toString())) {
                        defaultChTitle = titleInfo.text;
                    }
                }

                if (TextUtils.isEmpty(serviceTitle) && !TextUtils.isEmpty(defaultEnTitle)) {
                    serviceTitle = defaultEnTitle;
                } else if(TextUtils.isEmpty(serviceTitle) && !TextUtils.isEmpty(defaultChTitle)) {
                    serviceTitle = defaultChTitle;
                }
            }

            return serviceTitle;
        }

        public List<ServiceTitleInfo> getTitleAll() {
            return titleAll;
        }

        public void setClientFlag(int clientFlag) {
            this.clientFlag = clientFlag;
        }

        public void setTitleAll(List<ServiceTitleInfo> titleAll) {
            this.titleAll = titleAll;
        }
    }
}
