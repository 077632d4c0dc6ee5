package com.drarezo.mail.activity.compose;

import com.melletix.k9.mail.Message;

/**
 * What the recipient fields of the compose screen do. No OpenPGP provider is installed with the
 * app, so the crypto controls only say so.
 */
public class RecipientPresenter {
    public enum CryptoMode {
        DISABLE, SIGN_ONLY, OPPORTUNISTIC, PRIVATE
    }

    private final RecipientMvpView view;
    private Message.RecipientType lastFocusedType = Message.RecipientType.TO;

    public RecipientPresenter(RecipientMvpView view) {
        this.view = view;
        view.setPresenter(this);
    }

    public Message.RecipientType getLastFocusedType() {
        return lastFocusedType;
    }

    public void onToFocused() {
        lastFocusedType = Message.RecipientType.TO;
    }

    public void onCcFocused() {
        lastFocusedType = Message.RecipientType.CC;
    }

    public void onBccFocused() {
        lastFocusedType = Message.RecipientType.BCC;
    }

    public void onAddContactClick(int requestCode) {
        view.showContactPicker(requestCode);
    }

    public void onClickCryptoStatus() {
        view.showProviderConnectError();
    }

    public void onClickCryptoSpecialModeIndicator() {
        view.showProviderConnectError();
    }
}
