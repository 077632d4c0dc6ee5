/*
 * Serializable holder for a single public folder id.
 */
package com.melletix.k9.mail.store.exchange.request;

import java.io.Serializable;

public class FolderUnreadRequest implements Serializable {
	public String folderId;
}
