package com.branoro.commonui.type;

/**
 * Where a web page was opened from; the web page reads it to decide its title bar and back
 * behaviour.
 */
public enum From {
    MAIN,
    WEB,
    WEB_NO_TITLE,
    WEB_WALLET
}
