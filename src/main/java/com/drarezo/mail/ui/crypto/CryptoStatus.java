package com.drarezo.mail.ui.crypto;

import com.melletix.k9.mail.Part;
import com.drarezo.mail.mailstore.CryptoResultAnnotation;

import java.util.List;

/**
 * What decrypting or verifying a message gave: the part to show instead of it, if any.
 */
public class CryptoStatus {
    public final Part rootPart;
    public final CryptoResultAnnotation annotation;
    public final List<Part> extraParts;

    public CryptoStatus(Part rootPart, CryptoResultAnnotation annotation, List<Part> extraParts) {
        this.rootPart = rootPart;
        this.annotation = annotation;
        this.extraParts = extraParts;
    }

    public boolean hasCryptoRootPart() {
        return rootPart != null;
    }
}
