/*
 * Serializable pair of widget strings, set and read through plain accessors. WidgetCard keeps a
 * list of these.
 */
package com.branoro.map.sdk.model;

import java.io.Serializable;

public class TagWidget implements Serializable {
    private String widgetId;
    private String widgetIdentifier;

    public String getWidgetId() {
        return widgetId;
    }

    public String getWidgetIdentifier() {
        return widgetIdentifier;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetIdentifier(String widgetIdentifier) {
        this.widgetIdentifier = widgetIdentifier;
    }
}
