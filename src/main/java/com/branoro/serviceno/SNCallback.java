/*
 * Callback that receives a MailContent when a mail notification is opened.
 */
package com.branoro.serviceno;

import mail.MailContent;

public interface SNCallback {
    void onOpenMailNotify(MailContent json);
}
