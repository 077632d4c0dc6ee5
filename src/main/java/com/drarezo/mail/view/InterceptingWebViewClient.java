/*
 * Loads the images and other inline resources that message HTML references with cid: URIs, serving
 * each from the message part it names, and hands link taps to WebHelper. Other resource requests
 * are left to the WebView. A cid request is resolved through cidResolver. In piped mode its bytes
 * come over HTTP through a shared OkHttp client that adds an access token header. Otherwise they
 * come from the part's content URI. The create factory picks a subclass by API level, and both
 * subclasses send their shouldInterceptRequest overload to interceptCidRequest. Page-finished
 * events go to the optional page listener.
 */
package com.drarezo.mail.view;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import app.mail.view.PartSummary;

import com.drarezo.mail.MailSDK;
import com.drarezo.util.RegexUtils;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class InterceptingWebViewClient extends WebViewClient {
    /**
     * Returning null from shouldInterceptRequest makes the WebView load the resource itself.
     */
    public static final WebResourceResponse PASS_THROUGH_RESPONSE = null;
    /**
     * A response with no MIME type, encoding or data, used for cid requests that cannot be
     * resolved so that nothing is loaded for them.
     */
    public static final WebResourceResponse EMPTY_RESPONSE = new WebResourceResponse(null, null, null);
    /**
     * Compared case-sensitively with Uri.getScheme(), so a URI written as "CID:" is not
     * intercepted.
     */
    public static final String CID_SCHEME = "cid";

    public MessageWebView.PageListener pageListener;
    // Lazily initiated if in piped mode.
    public OkHttpClient okHttpClient;
    /**
     * Maps content IDs to part URIs and URLs; when null, every cid request gets EMPTY_RESPONSE.
     */
    @Nullable
    public final PartSummary cidResolver;

    /**
     * Below Lollipop (API 21) only the String overload of shouldInterceptRequest exists, so the
     * legacy client handles it; newer levels use the WebResourceRequest overload.
     */
    public static InterceptingWebViewClient create(@Nullable PartSummary cidResolver) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return new LegacyWebViewClient(cidResolver);
        } else {
            return new ModernWebViewClient(cidResolver);
        }
    }

    /**
     * Interceptor for the piped-mode client. It reads the token from the auth provider on each
     * request, so a changed token is used by later requests, and adds it as an "accessToken"
     * header before passing the request on.
     */
    public static Response addAccessTokenHeader(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String accessToken = MailSDK.getAuthProvider().accessToken();
        builder.addHeader("accessToken", accessToken);
        Request newRequest = builder.build();
        Response response = chain.proceed(newRequest);
        return response;
    }

    public abstract void configureIntent(Intent intent);

    public InterceptingWebViewClient(@Nullable PartSummary cidResolver) {
        this.cidResolver = cidResolver;
    }

    public void setPageListener(MessageWebView.PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Returns PASS_THROUGH_RESPONSE for non-cid URIs and EMPTY_RESPONSE for any cid URI that
     * cannot be served. For "cid:image001@host" the content ID is "image001@host".
     */
    public WebResourceResponse interceptCidRequest(WebView view, Uri uri) {
        if (!CID_SCHEME.equals(uri.getScheme())) {
            return PASS_THROUGH_RESPONSE;
        }
        if (cidResolver == null) {
            return EMPTY_RESPONSE;
        }

        String cid = uri.getSchemeSpecificPart();
        if (TextUtils.isEmpty(cid)) {
            return EMPTY_RESPONSE;
        }

        // A part URI is required even in piped mode, because the MIME type always comes from
        // resolver.getType(partUri).
        Uri partUri = cidResolver.getUriForContentId(cid);
        if (partUri == null) {
            return EMPTY_RESPONSE;
        }

        Context context = view.getContext();
        ContentResolver resolver = context.getContentResolver();
        try {
            String mimeType = resolver.getType(partUri);
            boolean isNeedpiped = false;
            // Piped mode is checked again for each request, not fixed when the client is built.
            if (MailSDK.isPipedMode(context))
                isNeedpiped = true;
            InputStream is = null;
            if (isNeedpiped) {
                // The HTTP client is built on the first piped request and reused by later ones.
                if (okHttpClient == null)
                    okHttpClient = new OkHttpClient.Builder().addInterceptor(InterceptingWebViewClient::addAccessTokenHeader).build();
                String url = cidResolver.getUrlForContentId(resolver, cid);
                final Request okReq = new Request.Builder().get().url(url).build();
                // Synchronous call; this method returns only after the HTTP response headers have
                // arrived.
                final Response okResp = okHttpClient.newCall(okReq).execute();
                // A non-2xx status closes the response and blanks the resource instead of handing
                // error content to the WebView.
                if (!okResp.isSuccessful()) {
                    okResp.close();
                    return EMPTY_RESPONSE;
                }
                final okhttp3.ResponseBody body = okResp.body();
                is = body.byteStream();
            } else {
                is = resolver.openInputStream(partUri);
            }
            // The encoding is left null, and the MIME type is null if the resolver does not know
            // the part's type.
            return new WebResourceResponse(mimeType, null, is);
        } catch (Exception e) {
            // Any failure, whether from the resolver, the stream or the HTTP call, is logged and
            // falls through to the empty response.
            Log.e("MailSDK", "Error while intercepting URI: " + uri, e);
        }

        return EMPTY_RESPONSE;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (pageListener != null) {
            pageListener.onPageFinished();
        }
    }

    /**
     * cid links stay in the WebView. Strings that RegexUtils.isURL accepts open through WebHelper.
     * Every other URL is consumed by returning true and nothing else happens.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);

        if (CID_SCHEME.equals(uri.getScheme())) {
            // Let the WebView load these URIs
            return false;
        }

        Context context = view.getContext();
        if (RegexUtils.isURL(url)) {
            // Widget links open from the main app, all other links as web pages
            WebHelper.Builder builder = WebHelper.intent(context).url(url).userAgent(UserAgentType.LINK);
            if (url.toLowerCase().contains("mc_widget_identifier") || url.toLowerCase().startsWith("mcwidgetidentifier:")) {
                builder.from(From.MAIN);
            } else {
                builder.from(From.WEB);
            }
            builder.start();
            return true;
        }
        return true;
    }

    /**
     * Builds a browsable VIEW intent whose extras ask a browser to open a new tab tied to this
     * app's package name.
     */
    public final Intent createBrowserIntent(Uri uri, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.putExtra("com.android.browser.application_id", context.getPackageName());
        intent.putExtra("create_new_tab", true);
        return intent;
    }

    /**
     * Handles the String overload of shouldInterceptRequest, used on API levels below 21.
     */
    public static class LegacyWebViewClient extends InterceptingWebViewClient {
        public LegacyWebViewClient(@Nullable PartSummary cidResolver) {
            super(cidResolver);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Uri uri = Uri.parse(url);
            return interceptCidRequest(view, uri);
        }

        @Override
        public void configureIntent(Intent intent) {
            //设置该intent为新任务，不会关闭前一个任务
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static class ModernWebViewClient extends LegacyWebViewClient {
        public ModernWebViewClient(@Nullable PartSummary cidResolver) {
            super(cidResolver);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // getUrl() is already a Uri, so no parsing is needed.
            return interceptCidRequest(view, request.getUrl());
        }

        @Override
        public void configureIntent(Intent intent) {
            //设置该intent为新任务，不会关闭前一个任务
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }

    }
}
