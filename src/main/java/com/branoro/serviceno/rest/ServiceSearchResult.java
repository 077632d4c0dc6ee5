package com.branoro.serviceno.rest;

import com.branoro.serviceno.info.ServiceInfo;

import java.util.List;

/**
 * The service accounts whose names match a search, as the server sends them.
 */
public class ServiceSearchResult {
    private List<ServiceInfo> list;
    private boolean hasNextPage;

    public List<ServiceInfo> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
