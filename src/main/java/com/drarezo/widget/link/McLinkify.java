package com.drarezo.widget.link;

import com.qmuiteam.qmui.link.QMUILinkify;

/**
 * The app's name for QMUI's link finder (its patterns, such as WECHAT_PHONE, and addLinks).
 */
public class McLinkify extends QMUILinkify {
}
