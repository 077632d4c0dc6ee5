/*
 * Caches one service's menu as a row of ServiceMenuTable, keyed by the service id and holding the
 * menu as a single content string. Extending BaseDaoEnabled lets an instance create, update or
 * refresh its own row once its dao has been set.
 */
package com.branoro.serviceno.info;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ServiceMenuTable")
public class ServiceMenuLocalInfo  extends BaseDaoEnabled<ServiceMenuLocalInfo, String> implements Serializable {

    /**
     * id = true makes this the primary key, so there is at most one row per service; the column is
     * named sid while the Java field is serviceId.
     */
    @DatabaseField(id = true,columnName = "sid")
    private String serviceId;

    @DatabaseField
    private String content;

    public String getContent() {
        return content;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
