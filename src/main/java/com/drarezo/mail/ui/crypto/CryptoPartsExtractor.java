package com.drarezo.mail.ui.crypto;

import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.Part;
import com.drarezo.mail.mailstore.CryptoResultAnnotation;

import java.util.List;

/**
 * The decrypted part of a message to show, when there is one.
 */
public class CryptoPartsExtractor {

    public static class CryptoParts {
        public final Part rootPart;
        public final CryptoResultAnnotation annotation;
        public final List<Part> extraParts;

        CryptoParts(Part rootPart, CryptoResultAnnotation annotation, List<Part> extraParts) {
            this.rootPart = rootPart;
            this.annotation = annotation;
            this.extraParts = extraParts;
        }
    }

    /**
     * Null when the message is shown as it is.
     */
    public static CryptoParts extract(Message message, CryptoStatus cryptoStatus) {
        if (cryptoStatus == null || !cryptoStatus.hasCryptoRootPart()) {
            return null;
        }
        return new CryptoParts(cryptoStatus.rootPart, cryptoStatus.annotation, cryptoStatus.extraParts);
    }
}
