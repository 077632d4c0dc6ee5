/*
 * The two forms a message body can take: plain text or HTML.
 */
package com.drarezo.mail.message;

public enum SimpleMessageFormat {
    TEXT, HTML
}
