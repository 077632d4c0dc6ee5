/*
 * A developer test screen for the IM SDK. Each public method that takes a View is a click handler
 * that opens a dialog or starts an RxJava chain to exercise message storage, sending, database key
 * handling, team search and log upload. Dialog handlers read their EditText inside the
 * positive-button lambda, so the text is taken when OK is pressed. Bulk work runs on
 * Schedulers.io() or AppUtil.appPool(), while the three toggle handlers update their labels at
 * once on the calling thread. onCreate must run first because it binds the buttons those toggles
 * write to, and a file pick comes back through onActivityResult under request code 1.
 */
package com.drarezo.dev.uikit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.goertek.im.R;
import com.google.gson.Gson;
import com.drarezo.dev.DeveloperBean;
import com.drarezo.dev.uikit.model.ExFileInfo;
import com.drarezo.dev.uikit.model.ExMsg1Info;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImExceptionConsumer;
import com.drarezo.im.api.manager.MmkvManager;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.Md5Util;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ChatBean;
import com.branoro.bean.MessageBuilder;
import com.branoro.commonui.CommonApplication;
import com.branoro.filepicker.activity.FilePickerActivity;
import com.branoro.utils.AppUtil;

import app.im.core.AndroidManagerProvider;
import app.im.core.ConfigStore;
import app.im.core.MessageDao;
import app.im.core.MessageSender;
import app.im.core.SessionManager2;
import app.im.core.SidTypeResolver;
import app.im.core.TeamManager;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class IMDemoActivity extends McBaseActivity {

    private Button mLogBtn;
    private Button mFailedBtn;
    private Button mAtMeBtn;
    private Button mHeartBtn;
    /**
     * Start time for insert1w. It is set inside the callable and read after the insert loop, and a
     * second run started before the first finishes overwrites it.
     */
    private long insert1wTime;
    /**
     * Start time for rekey, taken on the UI thread when OK is pressed and read on the io thread
     * once rekey returns.
     */
    private long rekeyTime;

    /**
     * Builds all `number` messages in memory, then writes them with a single batch createOrUpdate
     * and logs the elapsed milliseconds. A number of 0 passes an empty list. SQLException
     * propagates to the caller, so testInsertMessage stops at the first failing size.
     */
    private void insertMessageList(int number) throws SQLException {
        long start = System.currentTimeMillis();
        List<IMMessage> list = new ArrayList<>(number);
        for (int i = 0; i < number; i++) {

            // The loop index in the hashed text makes each hash differ within one batch. The
            // result is then doubled into both body and push.
            String md5 = Md5Util.getMd5("测试内容123456789" + i) + AndroidManagerProvider.getInstance().r123();
            IMMessage message = MessageBuilder.builder().sid("20181206123456789").atAppkeys(MucSdk.appKey()).atIds("").body(md5 + md5).push(md5 + md5).subType(MessageType.SubType.MESSAGE_CHAT_COMMON).toAppkey(MucSdk.appKey()).uid(MucSdk.uid()).build();
            list.add(message);
        }
        // One batch write for the whole list, unlike insert1w, which calls createOrUpdate once per
        // message.
        MessageDao.getInstance().createOrUpdate(list);
        MLog.d("Insert message list 插入条数：" + number + " 耗时：" + (System.currentTimeMillis() - start));
    }

    /**
     * Checks a database password by exception only. If authDbKey returns normally, the "correct"
     * toast shows; any exception is logged and the "wrong" toast shows with the typed text.
     */
    public void authkey(View view) {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.view_im_authkey, null);
        final AppCompatEditText mEditText = mView.findViewById(R.id.authkey);

        new AlertDialog.Builder(this)
                .setView(mView)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String mAuthkey = mEditText.getText().toString();
                    try {
                        ConfigStore.getInstance().authDbKey(mEditText.getText().toString());
                        ToastUtils.showShort(getContext(), "数据库密码正确：" + mAuthkey);
                    } catch (Exception e) {
                        MLog.e(e);
                        ToastUtils.showShort(getContext(), "数据库密码错误：" + mAuthkey);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Runs the conversion synchronously inside the dialog callback on the UI thread. Only a
     * failure shows a toast, with the exception message; success is silent.
     */
    public void decryptToPlaintextDb(View view) {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.view_im_authkey, null);
        final AppCompatEditText et_authkey = mView.findViewById(R.id.authkey);

        new AlertDialog.Builder(this)
                .setTitle("请输入转化为plainttext数据库密码")
                .setView(mView)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    try {
                        ConfigStore.getInstance().decryptToPlaintextDb(et_authkey.getText().toString());
                    } catch (Exception e) {
                        MLog.e(e);
                        ToastUtils.showShort(getContext(), "转换失败：" + e.getMessage());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Mirrors decryptToPlaintextDb in the other direction, with the same synchronous call and the
     * same failure-only toast.
     */
    public void encryptPlaintextDb(View view) {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.view_im_authkey, null);
        final AppCompatEditText et_authkey = mView.findViewById(R.id.authkey);

        new AlertDialog.Builder(this)
                .setTitle("请输入转化成加密数据库密码")
                .setView(mView)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    try {
                        ConfigStore.getInstance().encryptPlaintextDb(et_authkey.getText().toString());
                    } catch (Exception e) {
                        MLog.e(e);
                        ToastUtils.showShort(getContext(), "转换失败：" + e.getMessage());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    public void atMe(View view) {

    }

    /**
     * Passes the view's context so ChatBean can start the common extension chat from it.
     */
    public void exCommon(View view) {
        ChatBean.getInstance().chatExCommon(view.getContext());
    }

    public void exFile(View view) {
        //// 调用文件选择界面
        Intent intent = new Intent(getActivity(), FilePickerActivity.class);
        // Request code 1 must match the check in onActivityResult, or the picked paths are
        // ignored.
        startActivityForResult(intent, 1);
    }


    /**
     * Sends an extension message whose BaseInfo carries fixed sid and cid values. Its ExMsg1Info
     * holds a four-element list in field 3.
     */
    public void exOther(View view) {

        BaseInfo baseInfo = new BaseInfo();
        ExMsg1Info exMsg1Info = new ExMsg1Info();
        List<String> list = new ArrayList<>();
        list.add("J");
        list.add("K");
        list.add("H");
        list.add("I");
        exMsg1Info.setExField3(list);
        baseInfo.setSid("sid");
        baseInfo.setCid("cid");
        baseInfo.setData(exMsg1Info);
        ChatBean.getInstance().chatExOther(baseInfo);

    }

    /**
     * The callable builds a list of 100000 indices on the io scheduler. doOnNext then inserts one
     * message per index, one createOrUpdate call each, with the index as the body: index 42 gives
     * body "42". The try wraps the whole loop, so the first exception skips every remaining
     * insert.
     */
    public void insert1w(View view) {

        Observable.fromCallable(() -> {
            // The start time is taken before the list is built, so the logged cost includes
            // building the list.
            insert1wTime = System.currentTimeMillis();
            List<Integer> list = new ArrayList<>(100000);
            for (int i = 0; i < 100000; i++) {
                list.add(i);
            }
            return list;
        }).subscribeOn(Schedulers.io()).doOnNext(itList -> {
            try {
                for (Integer i : itList) {
                    IMMessage message = MessageBuilder.builder()
                            .sid("testuser1")
                            .uid("testuser2")
                            .subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
                            .body(String.valueOf(i))
                            .atIds("")
                            .atAppkeys("")
                            .toAppkey(MIMClient.getAppKey())
                            .build();
                    MessageDao.getInstance().createOrUpdate(message);
                }
                MLog.d("insert1w cost time: " + (System.currentTimeMillis() - insert1wTime));
            } catch (Exception e) {
                MLog.e(e);
            }
        }).subscribe();
    }

    public void logEnable(View v) {

        // The flag is flipped first and then read again, so the label shows the value after the
        // change.
        MIMClient.setIsDebug(!MIMClient.isDebug());
        mLogBtn.setText(String.format("IM Log is enable: %s", MIMClient.isDebug() + ""));
    }

    public void logHeart(View v) {

        // Passes 4 when heartBeatCode is 3 and 3 for any other value. The label reads "Yes" only
        // when the code is 3 afterwards.
        MIMClient.setCommand(MIMClient.getCommand().heartBeatCode == 3 ? 4 : 3);
        mHeartBtn.setText(String.format("HeartBeat log open: %s", MIMClient.getCommand().heartBeatCode == 3 ? "Yes" : "NO"));
    }

    public void loginFailed(View v) {

        // Passes 2 when loginCode is 1 and 1 otherwise. The label shows "NO" only when loginCode
        // is 1, so the button shows whether forced login failure is on.
        MIMClient.setCommand(MIMClient.getCommand().loginCode == 1 ? 2 : 1);
        mFailedBtn.setText(String.format("IM Login Failed: %s", MIMClient.getCommand().loginCode == 1 ? "NO" : "YES"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only results from exFile (code 1) that were confirmed and carry data. The "data"
        // extra is read as the list of picked paths.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("data");
            for (String path : paths) {
                // Empty paths are skipped, and each remaining file is sent as its own message. For
                // a path that does not exist, File.length() returns 0, so the file size is 0.
                if (!TextUtils.isEmpty(path)) {


                    File file = new File(path);
                    ExFileInfo fileInfo = new ExFileInfo();
                    fileInfo.setFileName(file.getName());
                    fileInfo.setFilePath(file.getPath());
                    fileInfo.setFileSize(file.length());
                    fileInfo.setTextField("test1");
                    fileInfo.setTaskId("%taskid_pattern%");
                    // The ExFileInfo is serialized with Gson and sent alongside the raw path.
                    ChatBean.getInstance().chatExFile(path, new Gson().toJson(fileInfo));
                }
            }
        }
        // super is called for every result, including the one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_im_demo);

        mLogBtn = findViewById(R.id.log_enable_btn);
        mFailedBtn = findViewById(R.id.log_failed_btn);
        mHeartBtn = findViewById(R.id.heart_log_btn);


        // The initial labels use the same formats and conditions as logEnable, loginFailed and
        // logHeart, so a label reads the same before and after a toggle.
        mLogBtn.setText(String.format("IM Log is enable: %s", MIMClient.isDebug() + ""));
        mFailedBtn.setText(String.format("IM Login Failed: %s", MIMClient.getCommand().loginCode == 1 ? "NO" : "YES"));
        mHeartBtn.setText(String.format("HeartBeat log open: %s", MIMClient.getCommand().heartBeatCode == 3 ? "Yes" : "NO"));

        setToolbarTitle("IM Demo");

        // Registers the demo listener against this activity's lifecycle.
        MIMClient.registerListener(getLifecycle(),new IMDemoMessageListener(this));
    }

    /**
     * Asks for the old and new keys, then runs rekey on the io scheduler and logs the elapsed
     * milliseconds. A failure is only logged, and nothing is shown to the user.
     */
    public void rekey(View view) {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.view_im_rekey, null);
        final AppCompatEditText oldkey = mView.findViewById(R.id.oldKey);
        final AppCompatEditText newKey = mView.findViewById(R.id.newKey);

        new AlertDialog.Builder(this)
                .setTitle("请输入新旧密码")
                .setView(mView)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {

                    // The argument to just is evaluated right away on the UI thread, so the
                    // timestamp is recorded before the switch to io.
                    Observable.just(rekeyTime = System.currentTimeMillis()).subscribeOn(Schedulers.io()).doOnNext(l -> {
                        try {
                            ConfigStore.getInstance().rekey(oldkey.getText().toString(), newKey.getText().toString());
                            MLog.d("rekey cost time: " + (System.currentTimeMillis() - rekeyTime));
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                    }).subscribe();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();

    }

    /**
     * Replaces the database with its temp copy. For emp id 42, it deletes im_42.db in the database
     * directory and renames temp_im_42.db to that name. Both steps run on the calling thread, and
     * their boolean results are not checked.
     */
    public void resetTempDb(View view) {
        String dbName = String.format("im_%s.db", MIMClient.getEmpId());
        File dbFile = MIMClient.getContext().getDatabasePath(dbName);
        File dbTempFile = new File(dbFile.getParent(), "temp_" + String.format("im_%s.db", MIMClient.getEmpId()));
        dbFile.delete();
        dbTempFile.renameTo(dbFile);
    }

    /**
     * Reuses the authkey layout with a new hint, so the field id is still authkey.
     */
    public void searchTeams(View view) {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.view_im_authkey, null);
        final AppCompatEditText searchText = mView.findViewById(R.id.authkey);
        searchText.setHint("输入群名称");

        new AlertDialog.Builder(this)
                .setView(mView)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {

                    // No scheduler is set, so the search runs synchronously on the UI thread in
                    // the OK callback. Empty input is filtered out and nothing is searched.
                    Observable.just(searchText.getText().toString())
                            .filter(s -> !TextUtils.isEmpty(s))
                            .map(s -> TeamManager.getInstance().search(s, 1, 100))
                            .subscribe(list -> {
                                // A non-null result is logged as JSON, and errors go to the
                                // consumer's onError with a code and message.
                                if (list != null) {
                                    MLog.d(new Gson().toJson(list));
                                }
                            }, new ImExceptionConsumer() {
                                @Override
                                public void onError(String errorCode, String errorMsg) {
                                    MLog.e("ErrorCode: " + errorCode + " errorMsg：" + errorMsg);
                                }
                            });
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Loads every session, flattens the list into one emission per session and sends each a text
     * message. The text ends in a random integer from 1 to 10: Math.random() of 0.37 gives 3.7 + 1
     * = 4.7, which casts to 4.
     */
    public void sendGroupAndContactMessageList(View view) {
        showLoading(false);
        Observable.fromCallable(() -> SessionManager2.getInstance().queryAll())
                .flatMap((Function<List<IMSession>, ObservableSource<IMSession>>) Observable::fromIterable)
                .doOnNext(imSession -> {
                    String content = "测试内容:" + ((int) (Math.random() * 10 + 1));
                    IMMessage message = MessageBuilder.builder()
                            .sid(SidTypeResolver.getInstance().getOriginalSid(imSession.getSid()))
                            .atIds("")
                            .body(content)
                            .push(content)
                            .subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
                            .toAppkey(MucSdk.appKey())
                            .uid(MucSdk.uid())
                            .build();
                    message.setVisible(1);
                    MessageSender.getInstance().sendMsg(message);
                })
                .compose(bindToLifecycle())
                .doFinally(() -> {
                    hideTipsDialog();
                    ToastUtils.showShort(getContext(), "发送完毕");
                })
                .subscribeOn(AppUtil.appPool())
                .subscribe();
    }

    public void sendGroupMessageList(View view) {
        showLoading(false);
        // getTeams(LOCAL) is called right here on the calling thread while the chain is being
        // built. Only the per-team sends run on appPool.
        Observable.fromIterable(TeamManager.getInstance().getTeams(DataFetchType.LOCAL))
                .doOnNext(teamInfo -> {
                    // Each message names its team, so the message received shows which group it
                    // was sent to.
                    String content = "测试内容:" + teamInfo.getName();
                    IMMessage message = MessageBuilder.builder()
                            .sid(teamInfo.getTeam_id())
                            .atIds("")
                            .body(content)
                            .push(content)
                            .subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
                            .toAppkey(MucSdk.appKey())
                            .uid(MucSdk.uid())
                            .build();
                    message.setVisible(1);
                    MessageSender.getInstance().sendMsg(message);
                })
                .compose(bindToLifecycle())
                .doFinally(() -> {
                    hideTipsDialog();
                    ToastUtils.showShort(getContext(), "发送完毕");
                })
                .subscribeOn(AppUtil.appPool())
                .subscribe();
    }

    /**
     * Builds the dialog in code, pre-filled from the MMKV keys "sendUid" and "sendNumber" (default
     * "0"). On start, the values are read, saved back and passed to the private overload on
     * appPool.
     */
    public void sendMessageList(View view) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("输入发送参数");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(SizeUtils.dp2px(this, 15), SizeUtils.dp2px(this, 20),
                SizeUtils.dp2px(this, 15), SizeUtils.dp2px(this, 20));
        final AppCompatEditText uidText = new AppCompatEditText(this);
        uidText.setHint("接收人uid");
        uidText.setInputType(InputType.TYPE_CLASS_TEXT);
        uidText.setText(MmkvManager.Companion.get().mmkv().getString("sendUid", ""));
        layout.addView(uidText);
        final AppCompatEditText etNumber = new AppCompatEditText(this);
        etNumber.setHint("消息条数");
        etNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        etNumber.setText(MmkvManager.Companion.get().mmkv().getString("sendNumber", "0"));
        layout.addView(etNumber);
        dialog.setView(layout);
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("开始", (dialog1, which) -> {
            Observable.just(true)
                    .doOnNext(aBoolean -> {
                        String uid = uidText.getText().toString().trim();
                        // An empty count throws NumberFormatException here, which ends the stream
                        // before anything is saved and routes it to the error consumer.
                        int number = Integer.valueOf(etNumber.getText().toString());

                        // The values are saved before sending, so the next dialog opens pre-filled
                        // with them.
                        MmkvManager.Companion.get().mmkv().putString("sendUid", uid);
                        MmkvManager.Companion.get().mmkv().putString("sendNumber", String.valueOf(number));
                        sendMessageList(uid,number);
                    })
                    .subscribeOn(AppUtil.appPool())
                    .compose(bindToLifecycle())
                    .subscribe(aBoolean -> {
                    }, new ImExceptionConsumer() {
                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            MLog.e("ErrorCode: " + errorCode + " errorMsg：" + errorMsg);
                        }
                    });
        });
        dialog.create().show();
    }

    /**
     * Creates a separate Observable per index, each subscribed on appPool, so the sends can run
     * concurrently and arrive in any order. A number of 0 or less sends nothing.
     */
    private void sendMessageList(String uid,int number){
        for( int i=0;i<number;i++){
            Observable.just(i).doOnNext(index -> {
                String content = "测试内容:" + index;
                IMMessage message = MessageBuilder.builder()
                        .sid(SidTypeResolver.getInstance().getChatSid(uid,MucSdk.uid()))
                        .atIds("")
                        .body(content)
                        .push(content)
                        .subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
                        .toAppkey(MucSdk.appKey())
                        .uid(uid)
                        .build();
                MessageSender.getInstance().sendMsg(message);
            }).compose(bindToLifecycle())
                    .subscribeOn(AppUtil.appPool())
                    .subscribe();
        }
    }

    public void testInsertMessage(View view) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("测试插入消息");
        dialog.setMessage("点击开始进行消息插入，有500，1000，2000，3000，5000，10000用例");
        dialog.setNegativeButton("取消", null);
        // The six batch sizes run one after another on a single appPool task, for a total of
        // 500+1000+2000+3000+5000+10000 = 21500 messages. A failure in one batch skips the batches
        // after it.
        dialog.setPositiveButton("开始", (dialog1, which) ->
                Observable.just(true).doOnNext(aBoolean -> {
                    insertMessageList(500);
                    insertMessageList(1000);
                    insertMessageList(2000);
                    insertMessageList(3000);
                    insertMessageList(5000);
                    insertMessageList(10000);
                }).subscribeOn(AppUtil.appPool())
                        .compose(bindToLifecycle())
                        .subscribe());

        dialog.create().show();
    }

    public void uploadDbLog(View view) {
        // onResponse closes the response and reports success for any HTTP response it receives,
        // whatever the status code. onFailure shows the IOException message.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.showShort(IMDemoActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                ToastUtils.showShort(IMDemoActivity.this, "success!");
            }
        };


        final String host;
        // The upload URL is the configured log host with the upload path appended.
        host = BuildConfigHelper.logHost() + "packService/log/uploadLog";
        // The callback is emitted only to start the chain on io and is then mapped to the host
        // URL. The multipart body is built on that thread.
        Observable.just(callback)
                .subscribeOn(Schedulers.io())
                .map(callback1 -> host)
                .doOnNext(s -> {


                    // The file uploaded is the current user's IM database, found by name in the
                    // app's database directory.
                    File file = CommonApplication.getApp().getDatabasePath(MIMClient.getUserDatabaseName());

                    final OkHttpClient client = new OkHttpClient.Builder().build();

                    final RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
                    RequestBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("uploadfile", file.getName(), requestBody)
                            .addFormDataPart("tag", DeveloperBean.logTag())
                            .addFormDataPart("logType", "im").build();


                    // enqueue returns at once. The outcome arrives through the callback above on
                    // OkHttp's own thread, not on the io thread.
                    client.newCall(new Request.Builder().post(body).url(s).build()).enqueue(callback);
                }).subscribe();
    }


    /**
     * 在主线程弹窗显示扩展消息返回的内容
     */
    public static void showResultDialog(IMDemoActivity activity, String str) {
        // observeOn moves the dialog creation to the main thread, so callers may pass the text
        // from a background thread. activity.getActivity() supplies the dialog's context.
        Flowable.just(str)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> new AlertDialog.Builder(activity.getActivity())
                        .setTitle("扩展消息成功返回")
                        .setMessage(s)
                        .setPositiveButton("确认", null)
                        .show());
    }
}
