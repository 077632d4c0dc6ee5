/*
 * Wraps a ZXing address-book result in this package's ParsedResult type, so a scanned contact card
 * travels with the app's other results as MIDEA_ADDRESS_BOOK. The base class keeps the raw scanned
 * text. The shown text and every contact field are read from the wrapped card, and the identity
 * string is held beside it.
 */
package com.branoro.brcode.result;

import com.google.zxing.client.result.AddressBookParsedResult;

/**
 * A contact card read by ZXing, with the app's X-IDENTITY field ("package#chat#uid#appkey" or
 * "package#groupchat#sid"; empty when the card has none).
 */
public class MideaAddressBookParsedResult extends ParsedResult {

    /**
     * Must not be null: getDisplayResult and every getter below call straight into it.
     */
    private final AddressBookParsedResult card;
    private final String xIdentify;

    public MideaAddressBookParsedResult(String text, AddressBookParsedResult card, String xIdentify) {
        super(ParsedResultType.MIDEA_ADDRESS_BOOK, text);
        this.card = card;
        // A null identity is stored as "", so getXIdentify never returns null and callers only
        // need an emptiness check.
        this.xIdentify = xIdentify == null ? "" : xIdentify;
    }

    @Override
    public String getDisplayResult() {
        // Replaces the base behaviour of showing the raw scanned text with the card's own display
        // string.
        return card.getDisplayResult();
    }

    public String getXIdentify() {
        return xIdentify;
    }

    public String[] getNames() {
        return card.getNames();
    }

    public String[] getNicknames() {
        return card.getNicknames();
    }

    public String getPronunciation() {
        return card.getPronunciation();
    }

    public String[] getPhoneNumbers() {
        return card.getPhoneNumbers();
    }

    public String[] getPhoneTypes() {
        return card.getPhoneTypes();
    }

    public String[] getEmails() {
        return card.getEmails();
    }

    public String[] getEmailTypes() {
        return card.getEmailTypes();
    }

    public String getNote() {
        return card.getNote();
    }

    public String getInstantMessenger() {
        return card.getInstantMessenger();
    }

    public String[] getAddresses() {
        return card.getAddresses();
    }

    public String[] getAddressTypes() {
        return card.getAddressTypes();
    }

    public String getOrg() {
        return card.getOrg();
    }

    public String getTitle() {
        return card.getTitle();
    }

    public String[] getURLs() {
        return card.getURLs();
    }

    public String getBirthday() {
        return card.getBirthday();
    }

    public String[] getGeo() {
        return card.getGeo();
    }
}
