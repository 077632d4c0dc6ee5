package com.melletix.k9.mail.store.exchange.model;

/**
 * One page of a folder's mail list, or of a search in it: body is the text searched for.
 */
public class MailListBodyBean {
    private String folderId;
    private String start;
    private String end;
    private int pageNo;
    private int pageSize;
    private String body;

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
