/*
 * Contract for turning employees and source IDs into app keys. Implementations receive an
 * IOrgContext through init and can rebuild their cached source-ID mapping through
 * refreshSourceIdToAppKeyCache.
 */
package com.branoro.api;

import androidx.annotation.NonNull;

import com.branoro.IOrgContext;
import com.branoro.model.OrganizationUser;

/**
 * 来源ID转换器
 */
public interface SourceIdToAppKeyConverter {

    void init(@NonNull IOrgContext orgContext);

    /**
     * 默认的来源ID
     */
    String getDefaultAppKey();

    /**
     * 获取员工对应的来源id
     */
    String getAppKey(@NonNull OrganizationUser user);

    /**
     * 通过sourceId获取匹配的appKey
     */
    String toAppKey(String sourceId);

    void refreshSourceIdToAppKeyCache();
}
