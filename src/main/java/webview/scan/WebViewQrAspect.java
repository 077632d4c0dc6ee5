/*
 * AspectJ aspect that, after BaseActivity.afterCreateView runs, attaches a long-press listener to
 * the view passed as its first argument when that view is a WebView. The listener keeps the
 * WebView, its hosting BaseActivity and an action-sheet adapter over a list of menu items.
 * loadAndScan fetches an image on an IO thread, through Glide for known URL schemes or through the
 * page's WebViewClient interception otherwise, decodes a QR code from it and appends the scan item
 * to the menu on the main thread. Choosing the scan item hands the stored result to the scan
 * callback. Choosing the save item requests storage permission, downloads the image, saves it to
 * the gallery and reports the outcome as a tip.
 */
package webview.scan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.bumptech.glide.Glide;
import com.goertek.im.R;
import com.google.zxing.Result;
import com.drarezo.base.BaseActivity;
import com.drarezo.log.MLog;
import com.drarezo.scan.MideaScanCallback;
import com.drarezo.util.WebViewCompat;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.glide.GlideApp;
import com.branoro.utils.GalleryUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import com.drarezo.ScanHelper;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.jetbrains.annotations.NotNull;

/**
 * WebView长按添加二维码扫描功能
 **/
@Aspect
public class WebViewQrAspect {
    /**
     * Set by the static initializer; stays null if construction threw, in which case initError
     * holds the cause.
     */
    public static WebViewQrAspect instance = null;
    public static Throwable initError;

    static {
        // Catching Throwable keeps a failing constructor from breaking class loading; getInstance
        // reports the stored cause later instead.
        try {
            //初始化,创建本身
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static void createInstance() {
        instance = new WebViewQrAspect();
    }

    /**
     * Throws AspectJ's NoAspectBoundException with the stored init error as its cause when no
     * instance exists, rather than returning null.
     */
    public static WebViewQrAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.drarezo.scan.WebviewQrcodeHelper", initError);
        } else {
            return instance;
        }
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    /** The aspect instance, as the weaver names it for the advice calls it writes. */
    public static WebViewQrAspect aspectOf() {
        return getInstance();
    }

    public static boolean hasAspect() {
        return hasInstance();
    }

    /**
     * Runs after every execution of BaseActivity.afterCreateView with any argument list.
     * Precondition: the first argument must be a View, or the cast throws ClassCastException; an
     * empty argument array throws ArrayIndexOutOfBoundsException.
     */
    @After("execution(* com.drarezo.base.BaseActivity.afterCreateView(..))")
    public void onAfterCreateView(JoinPoint jp) {
        injectLongClickListener((View) jp.getArgs()[0]);
    }

    /**
     * Views that are not WebViews are ignored.
     */
    public final void injectLongClickListener(View view) {
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            // The tag marks a WebView as handled, so repeated afterCreateView calls on the same
            // view install the listener only once.
            if (webView.getTag(R.id.tag1) == null) {
                webView.setTag(R.id.tag1, true);
                webView.setOnLongClickListener(new WebImageLongClickListener(webView));
            }
        }
    }

    /**
     * One instance per WebView; it carries the last decoded QR result and the menu list shown by
     * the action sheet.
     */
    public static class WebImageLongClickListener implements View.OnLongClickListener {
        public String url;
        public Result qrResult;
        public WebView webView;
        public BaseActivity<?> activity;
        public ArrayList<MenuItem> menuItems;
        /**
         * The scan menu entry; onQrDecoded appends this same object to menuItems after a
         * successful decode.
         */
        public final MenuItem saveItem = new MenuItem(R.string.photo_view_action_more_qr);
        public McActionSheet.ListAdapter<MenuItem> actionSheetAdapter;

        @SuppressLint("MissingPermission")
        public WebImageLongClickListener(@NonNull WebView webView) {
            this.webView = webView;
            // Precondition: the WebView's context must be a BaseActivity, or this cast throws
            // ClassCastException during construction.
            this.activity = (BaseActivity) webView.getContext();

            this.menuItems = new ArrayList<>();
            // The adapter wraps this same list object, so items appended to menuItems later appear
            // once the adapter is notified.
            this.actionSheetAdapter = new McActionSheet.ListAdapter<>(menuItems);
            // Routes item clicks to onActionSelected.
            this.actionSheetAdapter.setOnItemClickListener((it, holder, item) -> WebImageLongClickListener.this.onActionSelected(it, holder, item));
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press; returning false lets the WebView's normal
            // long-press handling proceed.
            WebView.HitTestResult result = webView.getHitTestResult();
            if (null == result) {
                return false;
            }
            int type = result.getType();
            // The press is consumed only for unknown, image and edit-text hit types; links and
            // every other type return false, as does a null hit result.
            return type == WebView.HitTestResult.UNKNOWN_TYPE ||
                    type == WebView.HitTestResult.IMAGE_TYPE ||
                    type == WebView.HitTestResult.EDIT_TEXT_TYPE;
        }

        public final void loadAndScan(String url) {
            WebViewClient client = null;
            // WebView.getWebViewClient exists from API 26 (O); below that the client can only be
            // read when the view is a WebViewCompat, and otherwise stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                client = webView.getWebViewClient();
            } else {
                if (webView instanceof WebViewCompat) {
                    client = ((WebViewCompat) webView).getWebViewClient();
                }
            }
            // Copied into a final local so the lambda can capture it.
            final WebViewClient finalClient = client;
            // Bitmap loading and QR decoding both run on the IO scheduler, the stream is composed
            // with the activity's bindToLifecycle transformer, and only onQrDecoded runs on the
            // main thread. An error at any step goes to MLog.e.
            Observable.fromCallable(() -> decodeBitmap(url, finalClient))
                    .subscribeOn(Schedulers.io())
                    .compose(activity.bindToLifecycle())
                    .map(this::decodeQrCode)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onQrDecoded, MLog::e);
        }

        private Bitmap decodeBitmap(String url, WebViewClient client) throws Exception {
            Drawable drawable = null;
            // Prefix checks pick URLs Glide loads directly ("http" also matches "https"); any
            // other scheme is read through the WebViewClient's request interception.
            if (url.startsWith("http") || url.startsWith("data:") || url.startsWith("file") || url.startsWith("content") ||
                    url.startsWith("android.resource")) {
                // submit(1000, 1000).get() requests a 1000x1000 target size and blocks this IO
                // thread until Glide delivers the drawable or throws.
                drawable = GlideApp.with(activity).load(url).submit(1000, 1000).get();
            } else if (client != null) {

                // Asks the page's own client to serve the URL, so resources it answers locally can
                // be read without a network fetch.
                WebResourceResponse response = client.shouldInterceptRequest(webView, url);
                if (response != null && response.getData() != null) {
                    drawable = GlideApp.with(activity).load(response.getData()).submit(1000, 1000).get();
                }
            }
            return ((BitmapDrawable) drawable).getBitmap();
        }

        private Result decodeQrCode(Bitmap bitmap) throws Exception {
            // Stored in the field so onActionSelected can later pass it to the scan callback; it
            // is also returned downstream.
            qrResult = ScanHelper.INSTANCE.decodeQrCode(activity, bitmap);
            return qrResult;
        }

        private void onQrDecoded(Result rawResult) throws Exception {
            // Reached only for a non-null result, since RxJava 2 map rejects null values. Each
            // successful decode appends another reference to saveItem.
            menuItems.add(saveItem);
            // Notifies only the newly appended last position instead of refreshing the whole list.
            actionSheetAdapter.notifyItemInserted(actionSheetAdapter.getItemCount() - 1);
        }

        private void onPermissionResult(Boolean aBoolean) throws Exception {
            // Saves only when the permission was granted; a denial does nothing.
            if (aBoolean) {
                saveImage();
            }
        }

        private void onActionSelected(McActionSheet actionSheet, McActionSheet.ItemHolder itemHolder, MenuItem item) {
            // Dispatches on the chosen item's string resource id.
            switch (item.titleResId) {
                case R.string.photo_view_action_more_qr:
                    if (qrResult != null) {
                        // The extra is set to false only for the synchronous onAnalyzeSuccess call
                        // and removed right after, so it does not stay on the activity's intent.
                        activity.getIntent().putExtra("finish_after_scan", false);
                        // Passes null as the first argument together with the result from the last
                        // decode.
                        new MideaScanCallback(activity).onAnalyzeSuccess(null, qrResult);
                        activity.getIntent().removeExtra("finish_after_scan");
                    }
                    break;
                case R.string.photo_view_action_more_save:
                    // Storage permission is requested first; the actual save happens in
                    // onPermissionResult.
                    new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(this::onPermissionResult, MLog::e);
                    break;
                default:
                    break;
            }
        }

        @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        @SuppressLint("MissingPermission")
        public final void saveImage() {
            WebViewClient client = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                client = webView.getWebViewClient();
            } else {
                if (webView instanceof WebViewCompat) {
                    client = ((WebViewCompat) webView).getWebViewClient();
                }
            }
            final WebViewClient finalClient = client;
            // Reads the url field. The download runs on IO, the gallery save runs on the main
            // thread after observeOn, and the outcome is reported through onSaveSuccess or
            // onSaveError.
            Observable.just(url)
                    .subscribeOn(Schedulers.io())
                    .map(url -> downloadImage(finalClient, url))
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(this::saveToGallery)
                    .compose(activity.bindToLifecycle())
                    .subscribe(this::onSaveSuccess, this::onSaveError);
        }

        private void onSaveSuccess(String s) throws Exception {
            activity.showTips(2, activity.getString(R.string.p_session_save_to_gallery_success));
        }

        /**
         * Any failure in the download, the gallery save or the stream itself is logged and shown
         * to the user as the failure tip.
         */
        private void onSaveError(Throwable throwable) throws Exception {
            MLog.e(throwable);
            activity.showTips(3, activity.getString(R.string.p_session_save_to_gallery_failed));
        }

        private File downloadImage(WebViewClient client, String url) throws Exception {
            if (url.startsWith("http") ||
                    url.startsWith("data:") ||
                    url.startsWith("file") ||
                    url.startsWith("content") ||
                    url.startsWith("android.resource")) {
                // Glide's download returns the original file from its cache and blocks until it is
                // available; unlike decodeBitmap, no target size is requested.
                return Glide.with(activity).download(Uri.parse(url)).submit().get();
            } else if (client != null) {
                WebResourceResponse response = client.shouldInterceptRequest(webView, url);
                if (response != null && response.getData() != null) {
                    return Glide.with(activity).download(response.getData()).submit().get();
                }
            }
            // Reached for unmatched schemes when there is no client or the client does not serve
            // the URL; the exception ends the stream in onSaveError.
            throw new IllegalArgumentException("Url not support to download :" + url);
        }

        private String saveToGallery(File file) throws Exception {
            // The returned string becomes the value passed to onSaveSuccess, which ignores it.
            return GalleryUtil.saveImageToGallery(activity, file.getAbsolutePath());
        }

        /**
         * An inner, non-static class, so toString can read the enclosing listener's activity.
         */
        public class MenuItem {
            public int titleResId;

            public MenuItem(int titleResId) {
                this.titleResId = titleResId;
            }

            @Override
            public boolean equals(Object obj) {
                // Equality and hash depend only on titleResId, so two items with the same string
                // resource compare equal.
                return obj instanceof MenuItem && ((MenuItem) obj).titleResId == titleResId;
            }

            @Override
            public int hashCode() {
                return titleResId;
            }

            @NotNull
            @Override
            public String toString() {
                // Returns the localized text of titleResId through the listener's activity.
                return activity.getString(titleResId);
            }
        }
    }
}
