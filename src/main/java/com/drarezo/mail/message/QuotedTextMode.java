/*
 * Whether the quoted text of an earlier message is left out, shown or hidden.
 */
package com.drarezo.mail.message;

public enum QuotedTextMode {
    NONE, SHOW, HIDE
}
