package com.branoro.serviceno.info;

import java.util.List;

/**
 * One page of a service account's past pushes as the server sends it.
 */
public class ServiceHistoryPage {
    private List<ServicePushInfo> list;
    private boolean lastPage;

    public List<ServicePushInfo> getList() {
        return list;
    }

    public boolean isLastPage() {
        return lastPage;
    }
}
