/*
 * Shows a document inside a DocumentFragment loaded from one of three sources named by intent
 * extras: a serialized IM message, an http or https URL, or a local path. onCreate sets the title
 * and calls initView, which works out the extension off the main thread, may copy the file to give
 * it one, and builds a matching fragment or an UnsupportedFileFragment. Once the fragment reports
 * its view, onDocumentViewCreated fetches the content through Transfer, FileDownloader or straight
 * from disk and calls open. mIsShowing keeps loading dialogs from stacking, and onDestroy pauses
 * or cancels any download still running.
 */
package com.drarezo.session.viewer;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.goertek.im.R;
import com.drarezo.MsmHelper;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.api.utils.Md5Util;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.security.MxFileManager;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.FileUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.viewer.DocumentFragment;
import com.drarezo.viewer.DocumentFragmentFactory;
import com.drarezo.viewer.DocumentLoadListener;
import com.drarezo.viewer.FileNotSupportException;
import com.drarezo.filedownloader.FileDownloader;
import com.drarezo.widget.McEmptyLayout;
import com.drarezo.widget.dialog.McTipsDialogDelegate;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.UserAppAccess;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.transfer.Transfer;
import com.branoro.transfer.TransferListener;
import com.branoro.transfer.TransferRequest;
import com.branoro.transfer.TransferStateInfo;
import com.branoro.transfer.TransferTask;
import com.branoro.transfer.TransferFileHelper;
import com.branoro.utils.FileUtil;
import com.branoro.utils.FragmentUtil;
import com.branoro.widget.watermark.WaterContainer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;

import com.liulishuo.filedownloader.BaseDownloadTask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import chat.util.DisplayNames;

public class DocumentViewerActivity extends McBaseActivity implements DocumentLoadListener {
    public static final String SCHEME_IM_FILE = "message";
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";

    //EXTRA
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ENABLE_FOREIGN = "enableForeign";

    private DocumentFragment documentFragment;
    private File showFile;
    /**
     * Built in onDocumentViewCreated and reused as-is by the retry click set up in onCreate, which
     * starts the same request again.
     */
    private TransferRequest imDownloadFileRequest;
    private TransferTask imDownloadFileTask;
    private BaseDownloadTask downloadTask;
    private McEmptyLayout emptyLayout;
    private boolean mIsForward;
    /**
     * Set by showLoading and cleared by hideTipsDialog, so repeated showLoading calls while
     * loading open one dialog.
     */
    private boolean mIsShowing = false;
    private String mOriginalPath = "";
    private String mFileKey = "";
    private String mDisplayTitle = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_session_document_viewer);
        emptyLayout = findViewById(R.id.empty_layout);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        String type = getIntent().getStringExtra(EXTRA_TYPE);
        mOriginalPath = getIntent().getStringExtra("original_path");
        // Decides in onCreateOptionsMenu whether the forward action is offered.
        mIsForward = getIntent().getBooleanExtra("file_sup_share", false);
        mFileKey = getIntent().getStringExtra("file_key");
        Serializable message = getIntent().getSerializableExtra("message");
        // The message extra takes priority over a path. initView gets no file here, so the
        // fragment is chosen from EXTRA_TYPE alone and the content comes later from the transfer.
        // The empty layout becomes a retry panel: onFail makes it visible, and clicking it hides
        // it and restarts the transfer.
        if (message != null) {
            setToolbarTitle(title);
            initView(null, type, title);
            emptyLayout.setStateAppearance(0, getString(R.string.mc_preview_load_fail));
            emptyLayout.showButton(true);
            emptyLayout.setButtonText(R.string.p_session_click_to_retry);
            emptyLayout.setOnClickListener(v -> {
                emptyLayout.setVisibility(View.GONE);
                imDownloadFileTask = Transfer.startTransfer(imDownloadFileRequest);
            });
        }else if (!TextUtils.isEmpty(path)) {
            File file = null;
            // Any path beginning with http is treated as remote and gets no File; everything else
            // is read as a local path.
            if (!path.startsWith(SCHEME_HTTP) && !path.startsWith(SCHEME_HTTPS)) {
                file = new File(path);
            }
            // With no title, a local path such as /sdcard/a.pdf shows as a.pdf, while a URL is
            // shown whole.
            if (TextUtils.isEmpty(title)) {
                if (file == null) {
                    mDisplayTitle = path;
                } else {
                    mDisplayTitle = file.getName();
                }
            }else{
                mDisplayTitle = title;
            }
            setToolbarTitle(mDisplayTitle);
            initView(file, type, mDisplayTitle);
        }

        addBGWaterMark();


    }

    /**
     * 增加背景水印
     */
    private void addBGWaterMark() {
        // The watermark needs both the user's document-watermark permission and a non-empty
        // formatted member name. It is set as the fragment container's foreground, so it is drawn
        // above whatever document the fragment shows.
        if (UserAppAccess.hasDOCWaterMark()) {
            String waterMarkName = DisplayNames.formatMemberName(getContext(), MucSdk.uid(), MucSdk.curUserInfo().getName());
            if (!TextUtils.isEmpty(waterMarkName)) {
                Drawable foreground = WaterContainer.getDefaultDrawable(getContext(), waterMarkName);
                findViewById(R.id.container).setForeground(foreground);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The forward item is only added when the intent allowed sharing; the base class still
        // builds the rest of the menu.
        if (mIsForward) {
            inflater.inflate(R.menu.file_forward, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The item is still handed to the base class after forwarding starts.
        if (item.getItemId() == R.id.action_file_forward) {
            forwardDecryptFile();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 转发解密文件
     */
    private void forwardDecryptFile() {
        showLoading();
        // The decrypted copy is written to a mail_decrypt folder under MxFileManager's directory
        // and keeps the original file name. Decryption runs on an io thread and its result arrives
        // on the main thread, where the dialog is hidden either way.
        File folder = new File(MxFileManager.getDir(getContext()), "mail_decrypt");
        String fileDecryptPath = new File(folder, FileUtil.getFileNameFromPath(mOriginalPath)).getAbsolutePath();
        MsmHelper.decryptFileAsync(this, mOriginalPath, fileDecryptPath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filePath -> {
                    hideTipsDialog();
                    // 跳转到联系人选择页面
                    Intent intent = new Intent();
                    // The chooser is named by class string through ComponentName, so it is
                    // resolved only when the intent is started. It receives the decrypted file
                    // path as a single selection with actionType 10.
                    intent.setComponent(new ComponentName(this, "com.drarezo.contacts.choose.ChooseActivity"));
                    intent.putExtra("isSingle", true);
                    intent.putExtra("file", filePath);
                    intent.putExtra("actionType", 10);
                    startActivity(intent);
                }, throwable -> {
                    hideTipsDialog();
                    ToastUtils.showShort(DocumentViewerActivity.this, "解密失败");
                });
    }

    /**
     * Runs the extension lookup, an optional file copy and the fragment creation on an io thread,
     * then installs the fragment on the main thread.
     */
    private void initView(File showFile, String type, String title) {
        Observable.fromCallable(() -> {
            String fileExtension;
            // EXTRA_TYPE wins over the file's own extension; with neither, the extension is empty.
            if (!TextUtils.isEmpty(type)) {
                fileExtension = type;
            } else if (showFile != null) {
                fileExtension = FileUtils.getFileExtension(showFile);
            } else {
                fileExtension = "";
            }
            //这里主要解决 file 没有扩展名的，格式化一下
            if (showFile != null && !showFile.getName().endsWith(fileExtension)) {
                File tempFile = new File(showFile.getParent(), showFile.getName() + "." + fileExtension);
                FileUtils.copyFile(showFile, tempFile, () -> false);
                this.showFile = tempFile;
            } else {
                this.showFile = showFile;
            }
            if (!TextUtils.isEmpty(fileExtension)) {
                // With an empty extension the factory is never asked, so the unsupported-file
                // fragment below is used.
                documentFragment = DocumentFragmentFactory.createFragmentForExtension(this, this.showFile, fileExtension);
            }
            if (documentFragment == null) {
                boolean enableFileForeign = getIntent().getBooleanExtra(EXTRA_ENABLE_FOREIGN, false);
                documentFragment = UnsupportedFileFragment.newInstance(title, fileExtension, enableFileForeign);
            }
            // The returned value only signals completion; the results travel in showFile and
            // documentFragment, which the main-thread subscriber reads.
            return true;

        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable1 -> showLoading())
                .compose(this.bindToLifecycle())
                .doFinally(this::hideTipsDialog)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    if (documentFragment != null) {
                        // The listener is registered after the fragment is placed; its
                        // DocumentLoadListener callbacks, including onDocumentViewCreated, start
                        // the actual content loading.
                        FragmentUtil.replaceFragment(getSupportFragmentManager(), documentFragment, R.id.container);
                        documentFragment.setDocumentLoadListener(this);
                    } else {
                        showTips(3, getString(R.string.p_session_unsupported_document));
                    }
                }, throwable -> {
                    // Any failure in the background step, such as a failed copy or fragment
                    // creation, ends here with a load-failed tip.
                    MLog.e("newDocumentFragment error:" + throwable.getMessage());
                    showTips(3, getString(R.string.mc_preview_load_fail));
                });

    }


    @Override
    public void onDocumentViewCreated(@NonNull View view) {
        // The extras are read again here; as in onCreate, a message extra takes priority over a
        // path.
        String path = getIntent().getStringExtra(EXTRA_PATH);
        String fileExtension = getIntent().getStringExtra(EXTRA_TYPE);
        if (!TextUtils.isEmpty(path) || getIntent().getSerializableExtra("message") != null) {
            if (getIntent().getSerializableExtra("message") != null) {
                // onSuccess, onCancel and onFail move to the main thread before touching views. On
                // success the downloaded file's path is opened with the type from EXTRA_TYPE.
                imDownloadFileRequest = Transfer.newMessageRequestBuilder((IMMessage) getIntent().getSerializableExtra("message"), null)
                        .addListener(new TransferListener() {
                            @Override
                            public void onStart(@NotNull TransferRequest request, @Nullable TransferStateInfo info) {
                                showLoading();
                            }

                            @Override
                            public void onProcess(@NotNull TransferRequest request, @Nullable TransferStateInfo info) {

                            }

                            @Override
                            public void onSuccess(@NotNull TransferRequest request, @Nullable TransferStateInfo info) {
                                runOnUiThread(() -> {
                                    hideTipsDialog();
                                    documentFragment.open(info.getFilePath(), null, fileExtension);
                                });
                            }

                            @Override
                            public void onCancel(@NotNull TransferRequest request) {
                                runOnUiThread(() -> hideTipsDialog());
                            }

                            @Override
                            public void onFail(@NotNull TransferRequest request, @Nullable Throwable throwable) {
                                runOnUiThread(() -> {
                                    hideTipsDialog();
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    showTips(3, getString(R.string.p_session_download_document_failed));
                                });
                            }
                        })
                        .build();
                // There are three cases. An already downloaded file starts the transfer at once. A
                // file over the size limit first shows a notice. Any other file starts at once.
                // With a limit of 20, the threshold is 20 × 1024 × 1024 = 20,971,520 bytes, and
                // the (long) cast keeps that product from overflowing int for large limits.
                if (TransferFileHelper.isFileDownloaded((IMMessage) getIntent().getSerializableExtra("message"))) {
                    imDownloadFileTask = Transfer.startTransfer(imDownloadFileRequest);
                } else if (ImMessageFileHelper.elementFile((IMMessage) getIntent().getSerializableExtra("message")).fSize > (long) BuildConfigHelper.onLineEditFileSizeLimit() * 1024 * 1024) {
                    // The dialog cannot be cancelled and its only button starts the transfer, so
                    // the download of a large file begins only after the user acknowledges the
                    // notice.
                    McDialogFragment.newInstance(new AlertDialog.Builder(this)
                            .setTitle(R.string.dialog_tips)
                            .setMessage(R.string.mc_large_file_tips)
                            .setPositiveButton(R.string.p_session_voice_guide_knows, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    imDownloadFileTask = Transfer.startTransfer(imDownloadFileRequest);
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(false)
                            .create()
                    ).show(getSupportFragmentManager());
                } else {
                    imDownloadFileTask = Transfer.startTransfer(imDownloadFileRequest);
                }
            } else {
                if (path.startsWith(SCHEME_HTTP) || path.startsWith(SCHEME_HTTPS)) {
                    // The download is stored under MxFileManager's directory, named by the MD5 of
                    // the URL, so the same URL always maps to the same file name.
                    File document = new File(MxFileManager.getDir(this), Md5Util.getMd5(path));
                    downloadTask = FileDownloader.getInstance().createTask(path, document.getAbsolutePath(), new MsmHelper.FileListener() {
                        @Override
                        public void warn(BaseDownloadTask task) {
                        }

                        @Override
                        public void error(BaseDownloadTask task, Throwable e) {
                            showTips(3, getString(R.string.p_session_download_document_failed));
                        }

                        @Override
                        public void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        public void onCompleted(@NonNull String filePath) {
                            // The completion callback is moved to the main thread before the
                            // fragment opens the downloaded file.
                            runOnUiThread(() -> documentFragment.open(filePath, null, fileExtension));
                        }

                        @Override
                        public void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            // A pending download opens a loading dialog with the downloading text.
                            showLoading(getString(R.string.downloading), true);
                        }

                        @Override
                        public void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            // A negative total means the size is unknown, so no percentage is
                            // shown.
                            if (totalBytes < 0) {
                                return;
                            }
                            // The 1.0f factor forces float division: 512 of 2048 bytes gives 0.25
                            // × 100, shown as 25%, whereas integer division would give 0.
                            showProgress((int) (1.0f * soFarBytes / totalBytes * 100) + "%");
                        }
                    });
                    downloadTask.start();
                } else {
                    // Opens showFile as set by initView, which may be the renamed copy, and
                    // re-derives the extension from that file's name.
                    documentFragment.open(showFile.getPath(), null, FileUtils.getFileExtension(showFile));
                }
            }
        }
    }

    /**
     * Posts to the main thread. If isShowing() is true, the dialog's dialog_tip text is replaced;
     * otherwise a loading dialog is opened with the text.
     */
    private void showProgress(String input) {
        runOnUiThread(() -> {
            if (isShowing()) {
                TextView tvLoading = ((McTipsDialogDelegate) getDialogDelegate()).getDialog().findViewById(R.id.dialog_tip);
                if (tvLoading != null) {
                    tvLoading.setText(input);
                }
            } else {
                showLoading(input, true);
            }
        });
    }

    @Override
    public void onError(@Nullable File file, @Nullable String fileName, Throwable e) {
        // Unsupported formats get a tip; any other error is logged and the loading dialog is
        // closed.
        if (e instanceof FileNotSupportException) {
            showTips(3, getString(R.string.p_session_unsupported_document));
        } else {
            MLog.e(e);
            hideTipsDialog();
        }
    }

    @Override
    public void onDocumentLoaded(int pageCount) {
        hideTipsDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Every time the activity stops, the tbs folder in the app's external files directory
            // is emptied on a new background thread, so the stop itself is not blocked by file
            // deletion.
            File tbsFile = getExternalFilesDir("tbs");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtils.deleteAllInDir(tbsFile);
                }
            }).start();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void onDestroy() {
        // Runs before the base class teardown. The URL download is paused and the message transfer
        // is cancelled, whichever of them was started.
        MxFileManager.clear(getContext());
        super.onDestroy();
        if (downloadTask != null) {
            downloadTask.pause();
        }
        if (imDownloadFileTask != null) {
            imDownloadFileTask.cancel();
        }
    }

    @Override
    public void showLoading() {
        // Only this no-argument form checks the flag; showLoading(text, true), used on the URL
        // download path, does not set or check it.
        if (!mIsShowing) {
            mIsShowing = true;
            super.showLoading();
        }
    }

    @Override
    public void hideTipsDialog() {
        mIsShowing = false;
        super.hideTipsDialog();
    }

    @Override
    public void onPageChange(int currentPage, int totalPageCount) {
        // Shows the position as the toolbar subtitle, for example 3/10.
        setToolbarSubtitle(currentPage + "/" + totalPageCount);
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // Progress events only make sure a loading dialog is open; the progress value itself is
        // not displayed.
        if (!isShowing()) {
            showLoading();
        }
    }

    @Override
    public void onWrongPassword() {
        showTips(3, "Invalid password");
    }
}
