/*
 * Shows one mail attachment, lets the user download it and opens it once a local temp file exists.
 * The attachment comes from the NewAttachmentController singleton. The activity registers with
 * AttachmentOutputStream in onCreate and unregisters in onDestroy, so onProgress receives byte
 * counts while a download runs. The download button opens an existing temp file, rebuilds it from
 * the attachment URI and encrypts it, or starts a network download. Completion arrives through
 * onProgress reaching 100 or through a FileEvent2 that starts encryption, and the shared
 * downloadComplete flag then makes later DownloadStatusEvents leave the screen alone.
 */
package com.drarezo.mail.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.log.MLog;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.R;
import com.drarezo.mail.controller.NewAttachmentController;
import com.drarezo.mail.provider.AttachmentTempFileProvider;
import com.drarezo.util.FileUtils;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.ToastUtils;

import app.mail.compose.FileIcons;

import app.mail.view.AttachmentInfo;
import app.mail.view.AttachmentOutputStream;
import app.mail.view.ProgressListener;

import event.AttachmentDownloadEvent;
import event.DownloadStatusEvent;
import event.FileEvent2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttachmentDownloadActivity extends BaseMailActivity implements ProgressListener {

  public AttachmentInfo attachmentViewInfo;

  public String fileName;
  /**
   * Set true once the file is opened, progress reaches 100 or encryption succeeds, and never reset
   * to false.
   */
  private boolean downloadComplete = false;
  @BindView(R.id.chat_file_image)
  public ImageView chat_file_image;
  @BindView(R.id.chat_file_name)
  public TextView chat_file_name;
  @BindView(R.id.sender)
  public TextView sender;

  @BindView(R.id.chat_file_process_layout)
  public RelativeLayout chat_file_process_layout;
  @BindView(R.id.chat_file_downloading)
  public TextView chat_file_downloading;
  @BindView(R.id.chat_file_process)
  public ProgressBar chat_file_process;
  @BindView(R.id.btn_download)
  public Button btn_download;
  @BindView(R.id.chat_file_retry)
  public View chat_file_retry;
  @BindView(R.id.chat_file_cancel)
  public View chat_file_cancel;

  /**
   * Cached in onCreate; mc_chat_file_down_msg is a format string filled with a downloaded size and
   * a total size.
   */
  public String mc_chat_file_open;
  public String mc_chat_file_download;
  public String mc_chat_file_down_msg;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_attachment_download);
    setToolbarTitle(R.string.mail_attachment);
    ButterKnife.bind(this);
    mc_chat_file_open = getString(R.string.mc_chat_file_open);
    mc_chat_file_download = getString(R.string.mc_chat_file_download);
    mc_chat_file_down_msg = getString(R.string.mc_chat_file_down_msg);
    attachmentViewInfo = NewAttachmentController.getInstance(this).getCurrentAttachment();
    // Every later method dereferences attachmentViewInfo, so the screen closes instead of running
    // without an attachment.
    if (attachmentViewInfo == null) {
      MLog.e("attachmentViewInfo is null");
      finish();
      return;
    }

    if (attachmentViewInfo != null) {
      fileName = attachmentViewInfo.getFileName();
    }
    chat_file_image.setImageResource(FileIcons.getIconResId(fileName));
    chat_file_name.setText(fileName);
    refreshFileStatus();
    // Starts the progress text at zero of zero until the first progress callback.
    chat_file_downloading.setText(String.format(mc_chat_file_down_msg, "0", "0"));

    // Registered after the views are bound, since onProgress posts its updates through
    // btn_download.
    AttachmentOutputStream.addListener(this);

    btn_download.setOnClickListener(view ->{
      clickDownloadBtn();
    });

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    AttachmentOutputStream.removeListener(this);
  }

  /**
   * Has three outcomes: open a temp file that already has content, encrypt a temp file newly
   * written from the attachment URI, or, when online, hide the button, show the progress layout
   * and ask the controller to fetch the attachment.
   */
  private void clickDownloadBtn(){
      if (fileExists()) {
        //文件已存在,调用打开
        downloadComplete = true;
        NewAttachmentController.getInstance(this).viewAttachment(this, attachmentViewInfo);

      } else {
        // Only attachments flagged hasTempFile can be rebuilt locally; if rebuilding still leaves
        // a missing or empty file, control falls through to the network download.
        if (attachmentViewInfo.hasTempFile) {
          // 刷新文件
          File file = refreshAttachmentTempFile();
          if (fileExists()) {
            encryptFile(file);
            return;
          }
        }

        //先判断是否有网
        if(!NetworkUtils.isConnected(getApplicationContext())){
          ToastUtils.showShort(this, "无网络");
          return;
        }

        btn_download.setVisibility(View.GONE);
        chat_file_process_layout.setVisibility(View.VISIBLE);
        NewAttachmentController.getInstance(this).viewAttachment(this, attachmentViewInfo);
      }
  }

  /**
   * A file counts only if it exists and is non-empty, so a zero-byte leftover is treated as not
   * downloaded; any exception while resolving the path also yields false.
   */
  private boolean fileExists() {
    try {
      if (attachmentViewInfo == null || !attachmentViewInfo.hasTempFile) return false;
      File tempFileForUri = AttachmentTempFileProvider.getTempFileForUri(attachmentViewInfo.part, attachmentViewInfo.getFileName(), getBaseContext());
      return tempFileForUri.exists() && tempFileForUri.length() > 0;
    } catch (Exception e) {
      MLog.e(e);
      return false;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(DownloadStatusEvent event) {
    if (downloadComplete) {
      return;
    }
    AttachmentOutputStream.removeListener(this);
    chat_file_downloading.setText(String.format(mc_chat_file_down_msg, 0, formatFileSize(attachmentViewInfo.getSize())));
    chat_file_process.setProgress(0);
    chat_file_process_layout.setVisibility(View.GONE);
    btn_download.setVisibility(View.VISIBLE);
    refreshFileStatus();
    AttachmentOutputStream.addListener(this);
  }


  @Override
  public String getTag() {
    return attachmentViewInfo.part.getDisposition();
  }

  @Override
  public void onProgress(long count) {
    int progress = (int) (count * 100.0F / attachmentViewInfo.getSize());
    MLog.d("MailSdk attachment count:" + count + "--progress:" + progress + " size: " + attachmentViewInfo.getSize());
    btn_download.post(() -> {
      // Negative percentages are ignored, and 100 or more switches the button to open and posts
      // AttachmentDownloadEvent.
      if (progress < 0) {
        return;
      }
      if (progress < 100) {
        chat_file_process.setProgress(progress);
        chat_file_downloading.setText(String.format(mc_chat_file_down_msg, formatFileSize(count), formatFileSize(attachmentViewInfo.getSize())));
      } else {
        downloadComplete = true;
        chat_file_process_layout.setVisibility(View.GONE);
        btn_download.setVisibility(View.VISIBLE);
        btn_download.setText(mc_chat_file_open);
        EventBus.getDefault().post(new AttachmentDownloadEvent(attachmentViewInfo));
      }
    });
  }

  /**
   * Picks the first unit whose upper limit the size is below and prints two decimals, e.g. 1536 is
   * divided by 1024 to give 1.5 and prints as 1.50K, while 512 prints as 512.00B; zero returns "0"
   * with no unit.
   */
  private static String formatFileSize(long fileS) {
    if (fileS == 0) {
      return "0";
    }
    DecimalFormat df = new DecimalFormat("#.00");
    String fileSizeString = "";
    if (fileS < 1024) {
      fileSizeString = df.format((double) fileS) + "B";
    } else if (fileS < 1048576) {
      fileSizeString = df.format((double) fileS / 1024) + "K";
    } else if (fileS < 1073741824) {
      fileSizeString = df.format((double) fileS / 1048576) + "M";
    } else {
      fileSizeString = df.format((double) fileS / 1073741824) + "G";
    }
    return fileSizeString;
  }


  /**
   * Resolves the temp file for the part and file name and copies the URI content into it only if
   * it is not already there; an IOException is printed and the File is still returned, so callers
   * check that it exists and is non-empty.
   */
  private File refreshAttachmentTempFile() {
    File tempFileForUri = AttachmentTempFileProvider.getTempFileForUri(attachmentViewInfo.part, attachmentViewInfo.getFileName(), getBaseContext());
    try {
      AttachmentTempFileProvider.writeUriContentToTempFileIfNotExists(getBaseContext(), attachmentViewInfo.getUri(), tempFileForUri);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return tempFileForUri;
  }

  /**
   * Runs on a background thread; the event matches when the attachment URI ends with the event
   * file's name, and encryption then starts on the rebuilt temp file.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent(FileEvent2 event) throws IOException {
    if (attachmentViewInfo != null && attachmentViewInfo.getUri().toString().endsWith(event.getFile().getName())) {
      File file = refreshAttachmentTempFile();
      if (file.exists() && file.length() > 0) {
        encryptFile(file);
      }
    }
  }


  private void encryptFile(File file) {
    // The result is observed on the main thread, so the view updates below run there even when
    // this is called from the background FileEvent2 handler.
    MailSDK.getInstance().encryptFile(file).observeOn(AndroidSchedulers.mainThread()).subscribe(file1 -> {
      attachmentViewInfo.setDownloaded(true);
      EventBus.getDefault().post(new AttachmentDownloadEvent(attachmentViewInfo));
      downloadComplete = true;
      chat_file_process_layout.setVisibility(View.GONE);
      btn_download.setVisibility(View.VISIBLE);
      btn_download.setText(mc_chat_file_open);
      refreshFileStatus();
      // The returned file is deleted only when it is a different path from the input, so the temp
      // file itself is kept.
      if (!TextUtils.equals(file1.getPath(), file.getPath())) {
        FileUtils.deleteFile(file1);
      }
    }, throwable -> MLog.e("encryptFile error: " + throwable));
  }

  /**
   * 刷新附件状态
   */
  private void refreshFileStatus() {
    boolean fileExists = fileExists();
    // Without a usable file, the button shows the download prompt with the size from
    // Formatter.formatFileSize, not from the local formatFileSize.
    btn_download.setText(fileExists ? mc_chat_file_open : getString(R.string.p_session_file_download_tips, Formatter.formatFileSize(this, attachmentViewInfo.getSize())));
    // The copy button is looked up here rather than bound, and is shown only while the file
    // exists; its click rebuilds the temp file to get the path to copy.
    if (MailSDK.getInstance().enableCopySecureFiles()) {
      Button btn_copy = findViewById(R.id.btn_copy);
      btn_copy.setVisibility(fileExists ? View.VISIBLE : View.GONE);
      btn_copy.setOnClickListener(v -> MailSDK.getInstance().copyFileToExternalFilesDir(AttachmentDownloadActivity.this, fileName, refreshAttachmentTempFile().getPath()));
    }
  }


}
