package com.drarezo.mail.tokenautocomplete;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The token field of the library, whose listener also turns typed text into a token.
 */
public abstract class TokenCompleteTextView<T> extends com.tokenautocomplete.TokenCompleteTextView<T> {

    public interface TokenListener<T> extends com.tokenautocomplete.TokenCompleteTextView.TokenListener<T> {
        T convertObject(String text);
    }

    private TokenListener<T> tokenListener;

    public TokenCompleteTextView(Context context) {
        super(context);
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTokenListener(TokenListener<T> listener) {
        this.tokenListener = listener;
        super.setTokenListener(listener);
    }

    /**
     * Text typed without picking a suggestion becomes the token its listener makes of it.
     */
    @Override
    protected T defaultObject(String completionText) {
        return tokenListener == null ? null : tokenListener.convertObject(completionText);
    }
}
