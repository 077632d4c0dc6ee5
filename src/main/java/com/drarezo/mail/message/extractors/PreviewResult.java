/*
 * Pairs an availability flag with the preview text. text() marks the text available, while none()
 * marks it unavailable with null text, so callers check the flag first.
 */
package com.drarezo.mail.message.extractors;

/**
 * The preview text of a message, when it could be made.
 */
public class PreviewResult {
    private final boolean previewTextAvailable;
    private final String previewText;

    private PreviewResult(boolean previewTextAvailable, String previewText) {
        this.previewTextAvailable = previewTextAvailable;
        this.previewText = previewText;
    }

    public static PreviewResult text(String previewText) {
        return new PreviewResult(true, previewText);
    }

    public static PreviewResult none() {
        return new PreviewResult(false, null);
    }

    public boolean isPreviewTextAvailable() {
        return previewTextAvailable;
    }

    public String getPreviewText() {
        return previewText;
    }
}
