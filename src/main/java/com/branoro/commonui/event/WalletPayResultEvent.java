package com.branoro.commonui.event;

/**
 * The result of a wallet payment, as the wallet page reports it.
 */
public class WalletPayResultEvent {
    public String result;

    public WalletPayResultEvent setResult(String result) {
        this.result = result;
        return this;
    }

    public String getResult() {
        return result;
    }
}
