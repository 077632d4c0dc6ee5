/*
 * Carries the fields of one share card and converts them between three forms: a JSONObject through
 * parse, a string map through getMap, and a Parcel through writeToParcel and the Parcel
 * constructor. parse and getMap both take their keys from ExtraMapKeyName, so a map built by
 * getMap uses the same key names that parse reads. Parceling depends on writeToParcel and the
 * Parcel constructor handling the twelve fields in one fixed order.
 */
package com.branoro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareInfo implements Parcelable {
    /**
     * Lets Android rebuild instances from a Parcel by delegating to the Parcel constructor.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
    private String title;
    private String subTitle;
    private String action;
    private String widgetId;
    private String widgetExtra;
    private String url;
    private String imageUrl;
    private int actionType;
    private String sendJid;//分享的筛选
    private int shareRange;//分享的筛选
    private String sharePageTitle;//分享后的标题信息
    private String sid;

    /**
     * Sets every field except sharePageTitle, which stays null until setSharePageTitle is called,
     * as parse does right after construction.
     */
    public ShareInfo(String title, String subTitle, String action, String widgetId, String widgetExtra, String url, String imageUrl, int actionType, String sendJid, int shareRange, String sid) {
        this.title = title;
        this.subTitle = subTitle;
        this.action = action;
        this.widgetId = widgetId;
        this.widgetExtra = widgetExtra;
        this.url = url;
        this.imageUrl = imageUrl;
        this.actionType = actionType;
        this.sendJid = sendJid;
        this.shareRange = shareRange;
        this.sid = sid;
    }

    /**
     * Shorter form that fills sendJid with "" and shareRange with 0.
     */
    public ShareInfo(String title, String subTitle, String action, String widgetId, String widgetExtra, String url, String imageUrl, int actionType, String sid) {
        this(title, subTitle, action, widgetId, widgetExtra, url, imageUrl, actionType, "", 0, sid);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: seven strings, actionType,
     * sendJid, shareRange, sharePageTitle, sid. Changing one side without the other shifts every
     * later field.
     */
    public ShareInfo(Parcel in) {
        this.title = in.readString();
        this.subTitle = in.readString();
        this.action = in.readString();
        this.widgetId = in.readString();
        this.widgetExtra = in.readString();
        this.url = in.readString();
        this.imageUrl = in.readString();
        this.actionType = in.readInt();
        this.sendJid = in.readString();
        this.shareRange = in.readInt();
        this.sharePageTitle = in.readString();
        this.sid = in.readString();
    }

    /**
     * Uses optString and optInt, so a missing key gives "" for a string and 0 for a number instead
     * of throwing; a body holding only "title" yields that title, actionType 0, shareRange 0 and
     * every other string empty. A null body throws NullPointerException.
     */
    public static ShareInfo parse(JSONObject body) {
        String title = body.optString(ExtraMapKeyName.TITLE);
        String subTitle = body.optString(ExtraMapKeyName.SUB_TITLE);
        String action = body.optString(ExtraMapKeyName.ACTION);
        String widgetId = body.optString(ExtraMapKeyName.WIDGET_ID);
        String extra = body.optString(ExtraMapKeyName.WIDGET_EXTRA);
        String url = body.optString(ExtraMapKeyName.URL);
        String imageUrl = body.optString(ExtraMapKeyName.IMAGE_URL);
        int actionType = body.optInt(ExtraMapKeyName.ACTION_TYPE);
        String sendJid = body.optString(ExtraMapKeyName.SEND_JID);
        int shareRange = body.optInt(ExtraMapKeyName.SHARERANGE);
        String sharePageTitle = body.optString(ExtraMapKeyName.SHARE_PAGE_TITLE);
        String sid = body.optString(ExtraMapKeyName.SID);

        ShareInfo cardLink = new ShareInfo(title, subTitle, action, widgetId, extra, url, imageUrl, actionType, sendJid, shareRange, sid);
        cardLink.setSharePageTitle(sharePageTitle);

        return cardLink;
    }

    public String getAction() {
        return action;
    }

    public String getSharePageTitle() {
        return sharePageTitle;
    }

    public void setSharePageTitle(String sharePageTitle) {
        this.sharePageTitle = sharePageTitle;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Builds a new HashMap with one entry per field; the two int fields become decimal strings, so
     * actionType 3 is stored as "3", and null string fields are stored as null values.
     */
    public Map<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        map.put(ExtraMapKeyName.ACTION_TYPE, String.valueOf(actionType));
        map.put(ExtraMapKeyName.TITLE, title);
        map.put(ExtraMapKeyName.SUB_TITLE, subTitle);
        map.put(ExtraMapKeyName.ACTION, action);
        map.put(ExtraMapKeyName.WIDGET_ID, widgetId);
        map.put(ExtraMapKeyName.WIDGET_EXTRA, widgetExtra);
        map.put(ExtraMapKeyName.URL, url);
        map.put(ExtraMapKeyName.IMAGE_URL, imageUrl);
        map.put(ExtraMapKeyName.SEND_JID, sendJid);
        map.put(ExtraMapKeyName.SHARERANGE, String.valueOf(shareRange));
        map.put(ExtraMapKeyName.SHARE_PAGE_TITLE, sharePageTitle);
        map.put(ExtraMapKeyName.SID, sid);
        return map;
    }


    public String getSendJid() {
        return sendJid;
    }

    public void setSendJid(String sendJid) {
        this.sendJid = sendJid;
    }

    public int getShareRange() {
        return shareRange;
    }

    public void setShareRange(int shareRange) {
        this.shareRange = shareRange;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWidgetExtra() {
        return widgetExtra;
    }

    public void setWidgetExtra(String widgetExtra) {
        this.widgetExtra = widgetExtra;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * The parcel holds only strings and ints, with no file descriptors to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must stay identical to the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.action);
        dest.writeString(this.widgetId);
        dest.writeString(this.widgetExtra);
        dest.writeString(this.url);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.actionType);
        dest.writeString(this.sendJid);
        dest.writeInt(this.shareRange);
        dest.writeString(this.sharePageTitle);
        dest.writeString(this.sid);
    }

    /**
     * 分享信息中extra字段的可取值
     *
     */
    public static class ExtraMapKeyName {
        /**
         * These names are both the JSON keys parse reads and the keys getMap writes, so renaming
         * one changes both formats.
         */
        public static final String TITLE = "title";
        public static final String SUB_TITLE = "subTitle";
        public static final String ACTION = "action";
        public static final String WIDGET_ID = "widgetId";
        public static final String WIDGET_EXTRA = "widgetExtra";
        public static final String URL = "url";
        public static final String IMAGE_URL = "imageUrl";
        public static final String ACTION_TYPE = "actionType";
        public static final String SEND_JID = "sendJid";
        public static final String SHARERANGE = "shareRange";
        public static final String SHARE_PAGE_TITLE = "sharePageTitle";
        public static final String SID = "sid";
    }
}
