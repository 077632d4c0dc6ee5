/*
 * Exposes plugin features to binder clients. Per-identifier extras, scan extras and the open
 * identifier live in the PluginBean singleton. initScan moves extras that were staged in
 * PluginUtil into PluginBean and then clears PluginUtil, so each staged value is handed over only
 * once. openFile downloads a URL into the app's files directory and, once the download completes,
 * opens it by extension: a document viewer, an image viewer, or an ACTION_VIEW of the original
 * URL. The class also builds a Matisse media-picker intent, runs shake detection with a remote
 * callback and posts tab-unread events.
 */
package com.branoro.web.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.drarezo.base.AppManager;
import com.drarezo.base.BaseApplication;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.log.MLog;
import com.drarezo.matisse.Matisse;
import com.drarezo.matisse.MimeType;
import com.branoro.events.UpdateTabUnreadEvent;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.utils.PluginUtil;
import com.branoro.web.IPlugin;
import com.branoro.web.cb.IOpenFileCallBack;
import com.branoro.web.cb.IShakeCallBack;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class IPluginImpl extends IPlugin.Stub {

    private final Context mContext;

    public IPluginImpl(Context context) {
        // Only the application context is kept, so every startActivity call below must add
        // FLAG_ACTIVITY_NEW_TASK.
        mContext = context.getApplicationContext();
    }


    @Override
    public void setScanExtras(String value) {
        PluginBean.getInstance(mContext).setScanExtras(value);
    }

    @Override
    public void setExtraNull() {
        PluginBean.getInstance(mContext).setExtras(null);
    }


    @Override
    public boolean hasExtra(String identifier) throws RemoteException {
        return PluginBean.getInstance(mContext).hasExtra(identifier);
    }

    @Override
    public String getExtra() {
        return "";
    }

    @Override
    public String getExtra1(String identifier, Map params) {
        try {
            // The identifier argument must be a JSON array string. Malformed JSON, or any failure
            // in PluginBean, is logged and the method returns null.
            JSONArray array = new JSONArray(identifier);
            return PluginBean.getInstance(mContext).getExtra(mContext, array, params).toString();
        } catch (Exception e) {
            MLog.e(e);
        }
        return null;
    }

    @Override
    public void setExtra(String identifier) {
        PluginBean.getInstance(mContext).setExtrasStr(identifier);
    }

    @Override
    public String getExtra2(String identifier) {
        try {
            JSONArray array = new JSONArray(identifier);
            // Same parsing and null-on-failure rule as getExtra1, but without the params map.
            return PluginBean.getInstance(mContext).getExtra(mContext, array).toString();
        } catch (Exception e) {
            MLog.e(e);
        }
        return null;
    }

    @Override
    public String getUrlExtras(String url) {
        return PluginBean.getInstance(mContext).getUrlExtras(url).toString();
    }

    @Override
    public void setExtraByIdentifier(String url, String identifier) throws RemoteException {
        PluginBean.getInstance(mContext).setExtrasStr(url, identifier);
    }

    @Override
    public void clearExtra(String identifier) throws RemoteException {
        // Clearing stores null as the extras for this identifier.
        PluginBean.getInstance(mContext).setExtras(identifier, null);
    }

    @Override
    public void joinMeeting(String address, String id, String pwd, String uid, String uname) throws RemoteException {

    }

    @Override
    public String getOpenIdentifier() {
        return PluginBean.getInstance(mContext).getOpenIdentifier();
    }

    @Override
    public String getScanExtras() {
        String scanExtras = PluginBean.getInstance(mContext).getScanExtras();
        try {
            // When PluginBean has no scan extras, the extras staged in PluginUtil are returned as
            // a string. If reading them throws, the failure is logged and the original empty or
            // null value is returned.
            if (TextUtils.isEmpty(scanExtras)) {
                scanExtras = PluginUtil.getInstance(mContext).getExtras().toString();
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return scanExtras;
    }

    @Override
    public void shakeStart(IShakeCallBack callBack) {
        // The remote callback is wrapped in a local one. A null callback means the finish event is
        // dropped, and a RemoteException from a dead client is only logged.
        PluginBean.getInstance(mContext).shakeStart(() -> {
            if (callBack != null) {
                try {
                    callBack.OnFinish();
                } catch (RemoteException e) {
                    MLog.e(e);
                }
            }
        });
    }

    @Override
    public void shakeStop() {
        PluginBean.getInstance(mContext).shakeStop();
    }

    @Override
    public void initScan(String identifier) {
        // The order matters: the open identifier is set first, then staged extras are copied under
        // that identifier and PluginUtil is cleared, so a second initScan finds nothing left to
        // copy.
        PluginBean.getInstance(mContext).setOpenIdentifier(identifier);
        if (PluginUtil.getInstance(mContext).getExtras() != null) {
            PluginBean.getInstance(mContext).setExtras(identifier, PluginUtil.getInstance(mContext).getExtras());
            PluginUtil.getInstance(mContext).setExtras(null);
        }
        if (!TextUtils.isEmpty(PluginUtil.getInstance(mContext).getScanExtras())) {
            PluginBean.getInstance(mContext).setScanExtras(PluginUtil.getInstance(mContext).getScanExtras());
            PluginUtil.getInstance(mContext).setScanExtras(null);
        }
    }

    /**
     * Static counterpart of initScan for callers without an instance. It uses the application
     * singleton and the one-argument setExtras, so the extras are not stored under the identifier.
     */
    public static void initScanParams(String identifier) {
        BaseApplication application = BaseApplication.getInstance();
        PluginBean.getInstance(application).setOpenIdentifier(identifier);
        if (PluginUtil.getInstance(application).getExtras() != null) {
            PluginBean.getInstance(application).setExtras(PluginUtil.getInstance(application).getExtras());
            PluginUtil.getInstance(application).setExtras(null);
        }
        if (!TextUtils.isEmpty(PluginUtil.getInstance(application).getScanExtras())) {
            PluginBean.getInstance(application).setScanExtras(PluginUtil.getInstance(application).getScanExtras());
            PluginUtil.getInstance(application).setScanExtras(null);
        }
    }

    @Override
    public void openFile(String url, IOpenFileCallBack icb) throws RemoteException {
        // The download starts asynchronously. The URL goes into the app files directory, with true
        // meaning the path is a directory. setForceReDownload(true) fetches the file again even
        // when a copy already exists.
        FileDownloader.getImpl().create(url)
                .addHeader("User-Agent", "Mozilla/5.0 (Linux; U; Android 8.0.0; zh-CN; MI 6 Build/OPR1.170623.027) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.108 UCBrowser/12.1.4.994 Mobile Safari/537.36")
                .setPath(mContext.getFilesDir().getPath(), true)
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    public void completed(BaseDownloadTask task) {
                        if (icb != null) {
                            try {
                                // onFinish is sent both here and in error, so it signals the end
                                // of the download either way. Only a successful download also gets
                                // callBack, after the file has been opened.
                                icb.onFinish();
                            } catch (RemoteException e1) {
                                e1.printStackTrace();
                            }
                        }
                        String fileName = task.getFilename();
                        int index = fileName.lastIndexOf('.');
                        // The extension keeps its dot and is lowercased. For example, "Report.PDF"
                        // gives ".pdf", "a.tar.gz" gives ".gz", and a name without a dot gives "",
                        // which falls through to the ACTION_VIEW branch.
                        String fileType = index < 0 ? "" : fileName.substring(index).toLowerCase(Locale.US);

                        String filePath = task.getTargetFilePath();
                        openDownLoadedFile(fileType, filePath, fileName, url);
                        if (icb != null) {
                            try {
                                icb.callBack(fileType, filePath, fileName, url);
                            } catch (RemoteException e) {
                                MLog.e(e);
                            }
                        }
                    }

                    @Override
                    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    public void error(BaseDownloadTask task, Throwable e) {
                        if (icb != null) {
                            try {
                                icb.onFinish();
                            } catch (RemoteException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void warn(BaseDownloadTask task) {

                    }

                }).start();
    }

    @McAspect
    private void openDownLoadedFile(final String fileType, String filePath, String fileName, String url) {

        // Because fileType starts at the last dot, endsWith works here like an exact match against
        // each extension.
        if (fileType.endsWith(".doc") || fileType.endsWith(".docx") || fileType.endsWith(".txt")
                || fileType.endsWith(".xls") || fileType.endsWith(".xlsx") || fileType.endsWith(".ppt")
                || fileType.endsWith(".pptx") || fileType.endsWith(".pdf")) {
            // The implicit action name is the app's package name followed by the viewer's suffix.
            // That activity reads type, path and title.
            Intent newIntent = new Intent(mContext.getPackageName() + ".DocumentViewerActivity");
            // The viewer takes the extension without its dot.
            newIntent.putExtra("type", fileType.substring(1));
            newIntent.putExtra("path", filePath);
            newIntent.putExtra("title", fileName);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(newIntent);
        } else if (fileType.endsWith(".png") || fileType.endsWith(".jpg") || fileType.endsWith(".jpeg")
                || fileType.endsWith(".bmp") || fileType.endsWith(".gif")) {

            Intent newIntent = new Intent(mContext.getPackageName() + ".UrlImageViewer");
            // The image viewer receives a one-element array with the local path and starts at
            // index 0.
            newIntent.putExtra("urlList", new String[]{filePath});
            newIntent.putExtra("position", 0);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(newIntent);
        } else {
            // Unlike the two viewers, this branch passes the original remote URL, not filePath, to
            // whichever app handles ACTION_VIEW.
            Intent newIntent = new Intent();
            newIntent.setAction(Intent.ACTION_VIEW);
            newIntent.setData(Uri.parse(url));
            // mContext is the application context, so a new task is required
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(newIntent);
        }
    }

    @Override
    public Intent getMatisseIntent(@Nonnull Bundle args) {
        // Defaults when a key is missing: at most 9 items, original-size off (only the value 1
        // turns it on), and images only.
        int maxSelectable = args.getInt("maxSelectable", 9);
        int originalEnable = args.getInt("originalEnable", 0);
        // 0: all, 1: video, 2: image
        int mediaType = args.getInt("mediaType", 2);
        Set<MimeType> mimeTypes;
        // Any mediaType other than 1 or 2 selects all MIME types. showSingleMediaType below is
        // false only for 0, so a value such as 5 allows all types but still shows a single media
        // type.
        if (mediaType == 1) {
            mimeTypes = MimeType.ofVideo();
        } else if (mediaType == 2) {
            mimeTypes = MimeType.ofImage();
        } else {
            mimeTypes = MimeType.ofAll();
        }
        // The picker is built on the current top activity from AppManager. The intent is returned
        // for the caller to launch, not started here.
        return Matisse.from(AppManager.getTopActivity())
                .choose(mimeTypes, false)
                .countable(true)
                .maxSelectable(maxSelectable)
                .originalEnable(originalEnable == 1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .showSingleMediaType(mediaType != 0)
                .actionText(mContext.getString(android.R.string.ok))
                .getIntent();
    }

    @Override
    public void updateTabUnread(int count, String name) {
        // The event goes to the default EventBus and reaches subscribers registered in this
        // process.
        EventBus.getDefault().post(new UpdateTabUnreadEvent(count, name));
    }

}
