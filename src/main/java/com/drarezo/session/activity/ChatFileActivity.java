/*
 * Shows one file attached to a chat message, lets the user download, pause, retry or open it, and
 * offers a sheet of further actions such as forwarding, locating the message in its chat, starring
 * and deleting. onCreate reads the message from the intent, binds the views, fills in the file
 * name, icon, size and sender line, and subscribes to IMFileEvent on the event bus. Download
 * events for this message drive the progress bar and refreshSaveButton, which sets the buttons
 * from the file's transfer state. clickSave opens a downloaded file or starts the checkDown, then
 * down sequence, and refreshNotExist marks a file that is not local and is reported as deleted
 * remotely.
 */
package com.drarezo.session.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.MdmHelper;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.dev.DeveloperBean;
import com.drarezo.im.api.manager.FileBean;
import com.drarezo.im.api.manager.MiXinManagerKt;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.im.provider.ImProvider;
import com.drarezo.imfile.api.IMFileEvent;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.onlinewps.OnLineWpsHelper;
import com.drarezo.plugin.IDeleteRemoteFileCallback;
import com.drarezo.security.MxFileManager;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.utils.ChatHelper;
import com.drarezo.util.StringUtils;
import com.drarezo.util.TimeUtil;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.ConnectApplication;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ChatBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.transfer.TransferFileHelper;
import com.branoro.utils.FileUtil;
import com.branoro.utils.NetWorkUtil;
import com.branoro.web.WebAidlManger;

import app.im.core.MessageDao;
import app.im.core.MessageSender;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rxbus.RxEventBus;

public class ChatFileActivity extends McBaseActivity {

    @BindView(R.id.sender)
    public TextView senderTv;
    @BindView(R.id.chat_file_downloading)
    public TextView fileDownloadingTv;
    @BindView(R.id.chat_file_image)
    public ImageView fileIconIv;
    @BindView(R.id.chat_file_name)
    public TextView fileNameTv;
    @BindView(R.id.chat_file_process_layout)
    public RelativeLayout fileProcessLayout;
    @BindView(R.id.chat_file_process)
    public ProgressBar fileProcessBar;
    @BindView(R.id.btn_download)
    public Button fileDownloadBtn;
    @BindView(R.id.chat_file_cancel)
    public View fileCancelBtn;
    @BindView(R.id.chat_file_retry)
    public View fileRetryBtn;

    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_UNKNOWN = "unknown";
    public static final String EXTRA_FIND_IN_CHAT = "findInChat";
    public static final String EXTRA_SEND_ONLINE_MESSAGE = "send_online_message";
    public static final String EXTRA_FAV = "fav";
    public static final String EXTRA_NAME = "name";
    /**
     * Taken from the intent in onCreate and replaced from MessageDao by mid once a DONE event
     * arrives, so later opens use the stored copy.
     */
    private IMMessage mCurrentMsg;
    /**
     * File element of mCurrentMsg; it stays null when the intent has no message or the message has
     * no file element, and then clickSave and clickCancelDownload only show an error toast.
     */
    private IMElementFile mElementFile;
    /**
     * Last event state seen for this message; refreshSaveButton runs only when an event's state
     * differs from it, so repeated PROCESS events only move the progress bar.
     */
    private IMFileEvent.STATE lastState;

    /**
     * Asks FileBean whether the file can still be fetched and handles the answer on the main
     * thread, bound to the activity lifecycle. True starts down(); false lets refreshNotExist show
     * the not-exist state. Errors are only logged.
     */
    private void checkDown() {
        FileBean.checkFileCanDown(mCurrentMsg).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(canDown -> {
                            if (canDown) {
                                down();
                            } else {
                                refreshNotExist();
                            }
                        }
                        , throwable -> MLog.e("checkFileCanDown error:" + throwable.getMessage()));
    }

    /**
     * Builds the list of string ids for the action sheet, then shows the sheet; each id is both
     * the row title and the key the click handler switches on. Forward is always first. Online WPS
     * forwarding depends on the file extension. Find in chat needs send_online_message (default
     * true) and findInChat set, with disableFindInChat and bIsGroupFile unset. Star needs fav
     * (default true) and an app key. Third-party open needs both the access flag and the download
     * limit. Copy depends on a developer flag.
     */
    private void clickMore() {
        List<Integer> list = new ArrayList<>();
        list.add(R.string.photo_view_action_more_transfer);
        if (OnLineWpsHelper.Companion.isSupportOnLineWps(FileUtil.getExtensionName(mElementFile.fName))) {
            list.add(R.string.photo_view_action_more_transfer_online_wps);
        }
        addOnlineDocOption(list, mCurrentMsg);
        if (getIntent().getBooleanExtra(EXTRA_SEND_ONLINE_MESSAGE, true) && !getIntent().getBooleanExtra("disableFindInChat", false)
                && getIntent().getBooleanExtra(EXTRA_FIND_IN_CHAT, false) && !getIntent().getBooleanExtra("bIsGroupFile", false)) {
            list.add(R.string.photo_view_action_more_location);
        }
        if (getIntent().getBooleanExtra(EXTRA_FAV, true) && mCurrentMsg.getApp_key() != null) {
            list.add(R.string.photo_view_action_more_star);
        }
        if (UserAppAccess.hasIM_CHAT_FILE_SUPPORT_THIRD_PARTY() && MdmHelper.isDownloadLimited()) {
            list.add(R.string.open_file_third_app);
        }
        if (DeveloperBean.ENABLE_COPY_SECURE_FILES) {
            list.add(R.string.copy_action);
        }
        // Rows are titled by resolving each id with context.getString.
        McActionSheet.ListAdapter adapter = new McActionSheet.ListAdapter<Integer>(list) {

            @Override
            public String getTitle(Context context, Integer item) {
                return context.getString(item);
            }
        };
        // The sheet is dismissed before any action runs, so a later dialog or activity is not
        // stacked above it.
        adapter.setOnItemClickListener((McActionSheet.OnItemClickListener<Integer>) (sheet, holder, integer) -> {
            sheet.dismiss();
            switch (integer) {
                case R.string.photo_view_action_more_transfer:
                    String fromName = getIntent().getStringExtra("name");
                    ChatMessageHelper.forwardMessage(this, mCurrentMsg, fromName);
                    break;
                case R.string.photo_view_action_more_transfer_online_wps:
                    ChatMessageHelper.forwardMessage(this, mCurrentMsg, true,
                            getIntent().getStringExtra("name"), true);
                    break;
                case R.string.photo_view_action_more_location:
                    // Opens the chat at this message; the peer id and app key come from the
                    // receiver's fields when the current user sent it and from the sender's fields
                    // otherwise.
                    V5ChatActivity.intent(holder.itemView.getContext())
                            .sid(mCurrentMsg.getSId())
                            .name(getIntent().getStringExtra("name"))
                            .uid(mCurrentMsg.isSender() ? mCurrentMsg.getToId() : mCurrentMsg.getFId())
                            .appkey(mCurrentMsg.isSender() ? mCurrentMsg.getApp_key() : mCurrentMsg.getfApp())
                            .msg(mCurrentMsg)
                            .rollback(1)
                            .disableFindInChat(true)
                            .start();
                    break;
                case R.string.photo_view_action_more_star:
                    ChatMessageHelper.favMessages(this, Collections.singletonList(mCurrentMsg));
                    break;
                case R.string.open_file_third_app:
                    ChatHelper.INSTANCE.openFileByThirdPart(mCurrentMsg,this);
                    break;
                case R.string.copy_action:
                    ChatHelper.copyFileToExternalFilesDir(mCurrentMsg,this);
                    break;
                case R.string.mc_file_center_turn_cloud_disk:
                    // Launches an activity by an action string built from the package name,
                    // passing the message as a Serializable extra.
                    Intent intent = new Intent(getPackageName() + ".tran_net_disk_file");
                    intent.putExtra("Action", "tran_net_disk_file");
                    intent.putExtra("im_message", (Serializable) mCurrentMsg);
                    startActivity(intent);
                    break;
                case R.string.mc_file_center_turn_group_share:
                    Intent intent2 = new Intent(getApplication().getPackageName() + ".im.plugin.entry");
                    intent2.putExtra("Action", "tran_group_file");
                    intent2.putExtra("im_message", (Serializable) mCurrentMsg);
                    // Started for a result with request code 22; onActivityResult only passes the
                    // result to the superclass.
                    startActivityForResult(intent2, 22);
                    break;
                case R.string.mc_file_center_turn_online_file:
                    ChatHelper.clickOnlineDoc(this, mCurrentMsg);
                    break;
                case R.string.delete:
                    // Group files are removed through the IM content provider off the main thread.
                    // The loading tip shows on subscribe and hides when the result bundle comes
                    // back or the call fails.
                    if (getIntent().getBooleanExtra("bIsGroupFile", false)) {
                        Observable.fromCallable(() -> {
                            Bundle bundle = new Bundle();
                            bundle.putString("teamId", mCurrentMsg.getSId());
                            bundle.putString("nickName", ConnectApplication.getInstance().getLastName());
                            long fileId = ImMessageFileHelper.elementFile(mCurrentMsg).getShareFileId();
                            bundle.putLongArray("shareFileList", new long[]{fileId});
                            Uri uri = Uri.parse("content://" + ImProvider.getAuthority(ChatFileActivity.this));
                            return getContentResolver().call(uri, "remove_team_sharefile", "", bundle);
                        })
                                .doOnSubscribe(disposable1 -> showLoading())
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(bundle -> {
                                    hideTipsDialog();
                                    if (bundle.getBoolean("result")) {
                                        ToastUtils.showShort(ConnectApplication.getInstance(), getString(R.string.mc_file_center_delete_group_file_success));
                                        ChatFileActivity.this.setResult(RESULT_OK);
                                        ChatFileActivity.this.finish();
                                    } else {
                                        ToastUtils.showShort(ConnectApplication.getInstance(), getString(R.string.mc_file_center_delete_group_file_fail));
                                    }
                                }, throwable -> {
                                    hideTipsDialog();
                                    MLog.e(throwable);
                                    ToastUtils.showShort(ConnectApplication.getInstance(), getString(R.string.mc_file_center_delete_group_file_fail));
                                });
                    } else {
                        // Non-group files are deleted by a remote call over the web AIDL
                        // interface. Success sets RESULT_OK and finishes, an error code shows a
                        // failure toast, and a RemoteException thrown by the call itself is only
                        // logged.
                        try {
                            IMMessage[] imMessages = {mCurrentMsg};
                            WebAidlManger.getInterface().getIIM().deleteRemoteMsg(imMessages, new IDeleteRemoteFileCallback.Stub() {

                                @Override
                                public void onError(String errorCode, String errorMsg) throws RemoteException {
                                    ToastUtils.showShort(ConnectApplication.getInstance(), R.string.p_msg_todo_delete_todo_failed);
                                }

                                @Override
                                public void onSuccess() throws RemoteException {
                                    ToastUtils.showShort(ConnectApplication.getInstance(), R.string.p_msg_todo_delete_todo_success);
                                    ChatFileActivity.this.setResult(RESULT_OK);
                                    ChatFileActivity.this.finish();
                                }
                            });
                        } catch (RemoteException e) {
                            MLog.e(e);
                        }
                    }

                    break;
            }
        });
        new McActionSheet.Builder()
                .setAdapter(adapter)
                .build().show(getSupportFragmentManager());
    }

    /**
     * Receives the option list and message just before the sheet is built and carries the McAspect
     * annotation; its own body is empty and changes nothing.
     */
    @McAspect
    private void addOnlineDocOption(List<Integer> list, IMMessage currentMsg) {
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_session_file_preview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_file);
        ButterKnife.bind(this);
        mCurrentMsg = (IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        // Looks up the same id ButterKnife bound to fileCancelBtn; this lookup needs
        // setContentView to have run first.
        View cancelBtn = findViewById(R.id.chat_file_cancel);
        RxEventBus.getInstance().toObservable(IMFileEvent.class).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imFileEvent -> {
                    // The request tag is cast to IMMessage, and events are matched to this screen
                    // by message id.
                    IMMessage imMessage = (IMMessage) imFileEvent.getRequest().getTag();
                    if (imMessage.getId() == mCurrentMsg.getId()) {
                        switch (imFileEvent.getState()) {
                            case PROCESS:
                                onProcess(imFileEvent.getImFileTask().getOffset(), imFileEvent.getImFileTask().getFileSize());
                                break;
                            default:
                                break;
                        }
                        if (imFileEvent.getState() != lastState) {
                            refreshSaveButton();
                            lastState = imFileEvent.getState();
                        }
                        if (imFileEvent.getState() == IMFileEvent.STATE.DONE) {
                            mCurrentMsg = MessageDao.getInstance().queryByMid(mCurrentMsg.getMid());
                        }
                    }
                }, MLog::e);

        if (fileDownloadBtn != null) {
            fileDownloadBtn.setOnClickListener(v -> clickSave());
        }
        if (fileRetryBtn != null) {
            fileRetryBtn.setOnClickListener(v -> clickSave());
        }
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(v -> clickCancelDownload());
        }

        if (mCurrentMsg != null) {
            // All view setup below runs only when both the message and its file element exist;
            // otherwise the screen keeps its layout defaults and only refreshNotExist runs.
            mElementFile = ImMessageFileHelper.elementFile(mCurrentMsg);
            if (mElementFile != null) {
                fileNameTv.setText(mElementFile.fName);
                StringUtils.setTextViewSpannableEllipsizeEnd(fileNameTv);
                String extension = FileUtil.getExtensionName(mElementFile.fName);
                fileIconIv.setImageResource(FileUtil.getFileIcon(extension));
                // Starts the size line at zero bytes of the full size until PROCESS events update
                // it.
                fileDownloadingTv.setText(getString(R.string.mc_chat_file_down_msg, FileUtil.formatFileSize(0L),
                        FileUtil.formatFileSize(mElementFile.fSize)));
                try {
                    // The sender line is made invisible before its text is set, so the text is
                    // kept but not shown. The unknown extra swaps the sender name and time for a
                    // fixed label, and any exception while formatting is logged without stopping
                    // setup.
                    senderTv.setVisibility(View.INVISIBLE);
                    if (getIntent().getBooleanExtra(EXTRA_UNKNOWN, false)) {
                        senderTv.setText(getString(R.string.p_session_unknown_file));
                    } else {
                        senderTv.setText(String.format("%s | %s", mCurrentMsg.getFName(),
                                TimeUtil.transformMessageTime(this, mCurrentMsg.getTimestamp())));
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
                refreshSaveButton();
            }
        }
        // Runs even when no file element was found; it returns at once for a file already on the
        // device.
        refreshNotExist();
    }


    /**
     * Starts the download through ChatBean, hiding the download button and showing the progress
     * layout. On any network type other than 4, a confirmation dialog wrapped in McDialogFragment
     * comes first, and the download starts only on confirm; cancel does nothing.
     */
    private void down() {
        if (NetWorkUtil.getNetWorkType(this) != 4) {
            McDialogFragment.newInstance(new AlertDialog.Builder(this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.no_wifi_download_tips).setPositiveButton(R.string.confirm, (DialogInterface dialog, int which) -> {
                                fileDownloadBtn.setVisibility(View.GONE);
                                fileProcessLayout.setVisibility(View.VISIBLE);
                                ChatBean.getInstance().downFile(mCurrentMsg);
                            }
                    )
                    .setNegativeButton(us.zoom.core.R.string.cancel, null)
                    .create()).show(getSupportFragmentManager());
        } else {
            fileDownloadBtn.setVisibility(View.GONE);
            fileProcessLayout.setVisibility(View.VISIBLE);
            ChatBean.getInstance().downFile(mCurrentMsg);
        }
    }

    /**
     * Converts bytes to a percentage in float. For example, offset 512000 of fileSize 2048000
     * gives 25. A zero fileSize makes the quotient infinite or NaN, which the int cast turns into
     * Integer.MAX_VALUE or 0.
     */
    private void onProcess(long offset, long fileSize) {
        fileProcessBar.setProgress((int) ((offset * 100.0f) / fileSize));
        fileDownloadingTv.setText(getString(R.string.mc_chat_file_down_msg, FileUtil.formatFileSize(offset),
                FileUtil.formatFileSize(fileSize)));
    }

    /**
     * For a file not yet downloaded, asks FileBean's cached check whether the remote copy was
     * deleted. A true result shows a disabled "not exist" button in place of the progress layout.
     * A false result leaves the current buttons.
     */
    private void refreshNotExist() {
        if (TransferFileHelper.isFileDownloaded(mCurrentMsg)) {
            return;
        }
        FileBean.checkFileRemoteDelByCache(mCurrentMsg).observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    if (b) {
                        fileDownloadBtn.setText(R.string.mc_file_not_exist);
                        fileDownloadBtn.setVisibility(View.VISIBLE);
                        fileDownloadBtn.setEnabled(false);
                        fileProcessLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Puts cancel back and hides retry first, so each state below only changes what differs from
     * that default. PROCESS shows progress, and DONE shows an open button. ERROR_BUCKET adds a
     * toast before showing the download button. ERROR swaps cancel for retry but leaves the
     * download button and progress layout as they were. ERROR_EXPIRE disables the button, and
     * setEnabled(true) is not called anywhere in this class.
     */
    private void refreshSaveButton() {
        fileCancelBtn.setVisibility(View.VISIBLE);
        fileRetryBtn.setVisibility(View.GONE);
        switch (TransferFileHelper.getFileState(mCurrentMsg)) {
            case PROCESS:
                fileDownloadBtn.setVisibility(View.GONE);
                fileProcessLayout.setVisibility(View.VISIBLE);
                break;
            case ERROR_BUCKET:
                ToastUtils.showShort(getContext(), R.string.p_session_file_bucket_error_tips);
                fileDownloadBtn.setText(getString(R.string.p_session_file_download_tips, FileUtil.formatFileSize(mElementFile.fSize)));
                fileDownloadBtn.setVisibility(View.VISIBLE);
                fileProcessLayout.setVisibility(View.GONE);
                break;
            case ERROR_EXPIRE:
                fileDownloadBtn.setText(R.string.p_session_file_expire_tips);
                fileDownloadBtn.setVisibility(View.VISIBLE);
                fileDownloadBtn.setEnabled(false);
                fileProcessLayout.setVisibility(View.GONE);
                break;
            case ERROR:
                if (mElementFile != null) {
                    fileDownloadingTv.setText(getString(R.string.mc_chat_file_down_msg_fail, FileUtil.formatFileSize(mElementFile.fSize)));
                    fileDownloadBtn.setText(getString(R.string.p_session_file_download_tips, FileUtil.formatFileSize(mElementFile.fSize)));
                }
                fileCancelBtn.setVisibility(View.GONE);
                fileRetryBtn.setVisibility(View.VISIBLE);

                break;
            case DONE:
                fileDownloadBtn.setText(R.string.mc_chat_file_open);
                fileDownloadBtn.setVisibility(View.VISIBLE);
                fileProcessLayout.setVisibility(View.GONE);
                break;
            default:
                fileDownloadBtn.setText(getString(R.string.p_session_file_download_tips, FileUtil.formatFileSize(mElementFile.fSize)));
                fileDownloadBtn.setVisibility(View.VISIBLE);
                fileProcessLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Marks the in-memory message paused before asking ChatBean to pause. The download button is
     * given size text only when it has none, so an existing label such as open or expired is kept.
     */
    public void clickCancelDownload() {
        if (mCurrentMsg == null || mElementFile == null) {
            ToastUtils.showShort(this, R.string.mc_file_download_error);
            return;
        }
        mCurrentMsg.setMsgDeliveryState(IMMessage.DeliveryState.FILE_DOWNLOAD_PAUSE.getState());
        ChatBean.getInstance().pauseFile(mCurrentMsg);
        if (TextUtils.isEmpty(fileDownloadBtn.getText())) {
            fileDownloadBtn.setText(getString(R.string.p_session_file_download_tips, FileUtil.formatFileSize(mElementFile.fSize)));
        }
        fileDownloadBtn.setVisibility(View.VISIBLE);
        fileProcessLayout.setVisibility(View.GONE);
    }

    /**
     * A downloaded file is opened. MiXin image files first send a read receipt when needRead says
     * so, then open in the image viewer, which closes this screen. Other files go to the
     * FileEntryActivity action with the message, local path, name and file key. Any exception
     * while opening becomes a "cannot open" toast. A file not yet downloaded is fetched through
     * checkDown unless the network type is 0, which shows a warning instead.
     */
    public void clickSave() {
        if (mCurrentMsg == null || mElementFile == null) {
            ToastUtils.showShort(this, R.string.mc_file_download_error);
            return;
        }
        if (TransferFileHelper.isFileDownloaded(mCurrentMsg)) {
            try {
                if (MiXinManagerKt.isMiXinMsg(mCurrentMsg) && mCurrentMsg.getMessageSubType() == MessageType.SubType.MESSAGE_MIXIN_CHAT_IMG_FILE) {
                    if (MiXinManagerKt.needRead(mCurrentMsg)) {
                        MessageSender.getInstance().hasRead(mCurrentMsg, MucSdk.curUserInfo().getName(), mCurrentMsg.getfApp());
                    }
                    ImageViewerActivity.previewImage(this, mCurrentMsg, true);
                    finish();
                } else {
                    Intent intent = new Intent(getPackageName() + ".FileEntryActivity");
                    intent.putExtra(EXTRA_MESSAGE, (Serializable) mCurrentMsg);
                    intent.putExtra("path", TransferFileHelper.getLocalFilePath(mCurrentMsg));
                    intent.putExtra("name", ImMessageFileHelper.elementFile(mCurrentMsg).fName);
                    intent.putExtra("file_key", ImMessageFileHelper.elementFile(mCurrentMsg).fileKey);
                    startActivity(intent);
                }
            } catch (Exception e) {
                ToastUtils.showShort(getContext(), getString(R.string.file_picker_can_not_open_this_file));
            }
        } else {
            if (NetWorkUtil.getNetWorkType(this) == 0) {
                ToastUtils.showShort(this, R.string.p_session_network_warning);
                return;
            }
            checkDown();
        }

    }

    @McAspect
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.file_detail, menu);
        // The more menu, and so the action sheet, is hidden for MiXin messages.
        menu.findItem(R.id.action_more).setVisible(!MiXinManagerKt.isMiXinMsg(mCurrentMsg));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_more) {
            clickMore();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Clears MxFileManager state for this context before the superclass teardown.
        MxFileManager.clear(getBaseContext());
        super.onDestroy();
    }
}
