package com.branoro.events;

import com.branoro.commonui.model.H5WalletInfo;

/**
 * The wallet page to open, or the error that stops it.
 */
public class WalletEvent {
    public WalletEvent(H5WalletInfo h5WalletInfo, String error) {
        this.h5WalletInfo = h5WalletInfo;
        this.error = error;
    }
    public H5WalletInfo h5WalletInfo;
    public String error;
}
