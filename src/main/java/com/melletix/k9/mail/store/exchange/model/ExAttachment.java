package com.melletix.k9.mail.store.exchange.model;

import java.io.File;
import java.io.Serializable;

/**
 * An attachment as the Exchange server lists it: link is where its bytes are fetched. A local
 * file to upload is kept out of the JSON, since it goes up as a form part of its own.
 */
public class ExAttachment implements Serializable {
    private String name;
    private String link;
    private long size;
    private boolean inline;
    private String contentId;
    private String content;
    private transient File file;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isInline() {
        return inline;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
