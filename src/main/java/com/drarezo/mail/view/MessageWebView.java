/*
 * A WebView for message HTML that turns JavaScript off in both constructors and loads the markup
 * as data.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Shows a message's HTML with scripts off.
 */
public class MessageWebView extends WebView {

    public interface PageListener {
        void onPageFinished();
    }

    public MessageWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(false);
    }

    public MessageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(false);
    }

    public void displayHtml(String html) {
        // Relative links in the HTML resolve against about:blank, and no history URL is kept.
        loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
    }
}
