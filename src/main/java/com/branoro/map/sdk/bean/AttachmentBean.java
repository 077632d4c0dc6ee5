/*
 * Downloads attachments through the system DownloadManager into the public Downloads folder and
 * later reports how each one ended. A single instance, built by getInstance, owns the
 * DownloadManager and a set of the ids it has enqueued. Both downloadFile overloads add to that
 * set, isValidDownloadId checks it, and queryDownloadStatus reads one download's row to toast the
 * result, open a finished file or remove a failed one. Toasts are moved to the main thread, so
 * these methods can be called from any thread.
 */
package com.branoro.map.sdk.bean;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;

import com.drarezo.log.MLog;
import com.drarezo.mam.R;
import com.drarezo.util.FileProvider7;
import com.drarezo.util.ToastUtils;
import com.branoro.map.sdk.MapSDK;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class AttachmentBean extends BaseBean {

	private Context            context;
	private static AttachmentBean instance;
	public DownloadManager downloadManager;
	/**
	 * Ids returned by enqueue; failed downloads are taken out in queryDownloadStatus, while
	 * finished ones stay.
	 */
	public Set<Long>    downloadIdSet;

	private AttachmentBean(Context context) {
		this.context = context;
	}

	/**
	 * Returns the text after the last dot, or "" when there is no dot or the dot is the last
	 * character: "a.tar.gz" gives "gz" and "file." gives "".
	 */
	private String getExtensionName(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot + 1);
			}
		}
		return "";
	}

	/**
	 * Built once on the application context, so no caller's Activity is kept in the static field;
	 * init has to run before any download because it creates downloadManager and downloadIdSet.
	 */
	public static com.branoro.map.sdk.bean.AttachmentBean getInstance(Context context) {
		if (instance == null) {
			instance = new com.branoro.map.sdk.bean.AttachmentBean(context.getApplicationContext());
			instance.init();
		}
		return instance;
	}

	/**
	 * Keeps only the part after the last '/' or '\', so "dir/sub\x.pdf" gives "x.pdf"; an empty,
	 * "." or ".." result becomes "UnKnownFile", and null passes through as null.
	 */
	private String getBaseName(String name) {
		if (name == null) return null;
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		String baseName = name.substring(sep + 1);
		if (TextUtils.isEmpty(baseName) || ".".equals(baseName) || "..".equals(baseName)) {
			return "UnKnownFile";
		}
		return baseName;
	}

	/**
	 * Only a header starting with "attachment;" is parsed, and anything else yields "UnKnownFile".
	 * For attachment; filename="a.pdf" the text from after =" up to the last character is taken,
	 * giving a.pdf; without quotes, the text after the first '=' is trimmed.
	 */
	private String getRemoteFileName(String contentDisposition) {
		String contentFileName = "UnKnownFile";
		if (!TextUtils.isEmpty(contentDisposition) && contentDisposition.startsWith("attachment;")) {
			int quoteIndex = contentDisposition.indexOf("=\"");
			contentFileName = quoteIndex >= 0 ? contentDisposition.substring(quoteIndex + 2, contentDisposition.length() - 1) : contentDisposition.substring(contentDisposition.indexOf('=') + 1).trim();
			if (TextUtils.isEmpty(contentFileName)) return "UnKnownFile";
			try {
				// A name wrapped as =?UTF8?B?...?= has its Base64 body, after the 9-character
				// prefix and before the final ?=, decoded as UTF-8; if decoding fails the error is
				// logged and the encoded name is kept.
				if (contentFileName.startsWith("=?UTF8?B?") && contentFileName.endsWith("?=")) {
					contentFileName = new String(Base64.decode(contentFileName.substring(contentFileName.indexOf("=?UTF8?B?") + 9, contentFileName.lastIndexOf("?=")), Base64.DEFAULT), "UTF-8");
				}
			} catch (Exception e) {
				MLog.e(e);
			}
		}
		// Any path in the header is cut down to its last segment before it becomes the destination
		// file name.
		return getBaseName(contentFileName);
	}

	private void init() {
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		afterInject();
	}

	/**
	 * Each call replaces the id set, so ids recorded earlier no longer pass isValidDownloadId.
	 */
	@Override
	public void afterInject() {
		super.afterInject();
		downloadIdSet = new HashSet<>();
	}

	/**
	 * Sends the caller's cookie rather than the WebView cookie store's; an empty url is ignored.
	 */
	public void downloadFile(String downloadUrl, String cookie, String contentDisposition) {
		if (TextUtils.isEmpty(downloadUrl)) return;
		String     fileName = getRemoteFileName(contentDisposition);
		showToast(String.format(context.getString(R.string.attachment_download_begin), fileName));
		Uri     uri     = Uri.parse(downloadUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		request.setTitle(fileName);
		if (Build.VERSION.SDK_INT >= 11) {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		}
		request.setVisibleInDownloadsUi(true);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		if (!TextUtils.isEmpty(cookie)) {
			request.addRequestHeader("Cookie", cookie);
		}
		// The id is recorded so isValidDownloadId can tell downloads started here from any others.
		final long downloadId = downloadManager.enqueue(request);
		downloadIdSet.add(downloadId);
	}

	public boolean isValidDownloadId(long downloadId) {
		return downloadIdSet.contains(downloadId) && downloadId > 0;
	}

	/**
	 * Looks up one download's row. Pending, paused or running do nothing, so the method can be
	 * called repeatedly; success and failure are handled below. Query errors are logged and the
	 * cursor is closed in every case.
	 */
	public void queryDownloadStatus(long downloadId) {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor c = null;
		try {
			c = downloadManager.query(query);
			if (c.moveToFirst()) {
				int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				String filename = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
				switch (status) {
					case DownloadManager.STATUS_PAUSED:
					case DownloadManager.STATUS_PENDING:
					case DownloadManager.STATUS_RUNNING:
						break;
					case DownloadManager.STATUS_SUCCESSFUL: {
						File file = new File(filename);
						if (file.exists()) {
							showToast(String.format(context.getString(R.string.attachment_download_successfully), file.getName(), file.getPath()));
							Intent intent = new Intent(Intent.ACTION_VIEW);
							String extensionName = getExtensionName(filename);
							String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionName);
							// The file is exposed through a content URI, and from Android N read
							// permission is granted on the intent so the viewing app can open it.
							Uri uri = FileProvider7.getUriForFile(context, new File(filename));
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							}
							intent.setDataAndType(uri, mimeType);
							// Needed because the activity is started from a non-Activity context.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								MapSDK.getContext().startActivity(intent);
							} catch (Exception e) {
								showToast(context.getResources().getString(R.string.open_file_fail));
							}
						}
						break;
					}
					case DownloadManager.STATUS_FAILED: {
						try {
							// The local filename can be null for a failed download, so the title
							// set at enqueue, which is the file name, is shown instead.
							String filenameOnly = filename == null ? c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE)) : new File(filename).getName();
							showToast(String.format(context.getString(R.string.attachment_download_failed), filenameOnly));
							// After the row and the id are removed, a later query for this id
							// finds nothing and does nothing.
							downloadManager.remove(downloadId);
							downloadIdSet.remove(downloadId);
						} catch (Exception e) {
							MLog.e(e.getLocalizedMessage());
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Subscribing on the main thread makes the empty Observable complete there, so the toast runs
	 * on the UI thread whichever thread calls this.
	 */
	public void showToast(final String msg) {
		Observable.empty().subscribeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action() {
			@Override
			public void run() throws Exception {
				ToastUtils.showShort(context, msg);
			}
		}).subscribe();
	}

	/**
	 * Same request as the other overload, but the file name comes from the URL's last path segment
	 * and the cookie from the WebView CookieManager for the URL's host.
	 */
	public void downloadFile(String downloadUrl) {
		if (TextUtils.isEmpty(downloadUrl)) return;
		Uri uri = Uri.parse(downloadUrl);
		String fileName = getBaseName(uri.getLastPathSegment());

		showToast(String.format(context.getString(R.string.attachment_download_begin), fileName));
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		request.setTitle(fileName);
		if (Build.VERSION.SDK_INT >= 11) {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		}
		request.setVisibleInDownloadsUi(true);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager.getCookie(uri.getHost());
		if (!TextUtils.isEmpty(cookie)) {
			request.addRequestHeader("Cookie", cookie);
		}
		final long downloadId = downloadManager.enqueue(request);
		downloadIdSet.add(downloadId);
	}
}
