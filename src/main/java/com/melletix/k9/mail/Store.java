/*
 * Abstract store of folders. Subclasses look up a folder by name, list the personal namespaces and
 * check their own settings. Move and copy support both default to false here.
 */
package com.melletix.k9.mail;

import java.util.List;

/**
 * A place that holds folders of messages.
 */
public abstract class Store {
    public abstract Folder getFolder(String name);

    public abstract List<? extends Folder> getPersonalNamespaces(boolean forceListAll) throws MessagingException;

    public abstract void checkSettings() throws MessagingException;

    public boolean isMoveCapable() {
        return false;
    }

    public boolean isCopyCapable() {
        return false;
    }
}
