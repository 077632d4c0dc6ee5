/*
 * Shows a group's join QR code and lets the user save it to the gallery or share it. onCreate
 * reads the group id, display name and a serialized TeamInfo from the launching intent. If
 * TeamInfo is absent, onCreate closes the screen at once. Otherwise it registers a lifecycle-bound
 * team listener that closes the screen when the current user leaves the group or the group is
 * dismissed. loadData renders the code bitmap on an IO thread into the qrcode view. save reads
 * that view's drawable, while share captures the whole qrcodeArea view as a bitmap, so both need
 * the code image to have loaded.
 */
package com.drarezo.session.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.R;

import com.bumptech.glide.Glide;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.log.MLog;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.util.BitmapUtils;
import com.drarezo.util.ConvertUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.fragment.McShareDialogFragment;
import com.branoro.glide.GlideUtil;
import com.branoro.utils.GalleryUtil;
import com.branoro.utils.VCardUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class GroupQrCodeActivity extends McBaseActivity {
    /**
     * Intent extra keys read in onCreate. Callers must put the group id under SID_EXTRA and a
     * serializable TeamInfo under TEAM_INFO_EXTRA, or the screen closes straight away.
     */
    public static final String SID_EXTRA = "sid";
    public static final String NAME_STR_EXTRA = "nameStr";
    public static final String HEAD_INFO_EXTRA = "headInfo";
    public static final String TEAM_INFO_EXTRA = "teamInfo";
    @BindView(com.goertek.im.R.id.name)
    public TextView name;
    @BindView(com.goertek.im.R.id.qrcode)
    public ImageView qrcode;
    @BindView(R.id.icon)
    public ImageView icon;
    @BindView(com.goertek.im.R.id.view_qr_code)
    public View viewQrCode;
    @BindView(com.goertek.im.R.id.save_btn)
    public View saveBtn;
    @BindView(com.goertek.im.R.id.share_btn)
    public View shareBtn;
    @BindView(com.goertek.im.R.id.qrcode_area)
    public View qrcodeArea;

    /**
     * Group id from the intent. It is encoded into the QR payload and compared with the ids
     * carried by team events.
     */
    public String sid;
    public String nameStr;
    public String headInfo;

    /**
     * Builds the code off the main thread and shows it. While it runs, the loading dialog is up.
     * On failure the code view stays empty and both actions are turned off.
     */
    private void loadData() {
        // The callable runs on an IO thread through subscribeOn, and the bitmap arrives on the
        // main thread. bindToLifecycle drops the result if the activity ends first, so the
        // callbacks never touch views that are gone. The code is a square 350 dp wide, converted
        // to pixels for the current screen.
        Observable.fromCallable(() -> {
            int qrCodeWith = SizeUtils.dp2px(getContext(), 350f);
            // Every vCard field is null; the only data is the package name, the "#groupchat#"
            // marker and the group id joined into one string.
            Intent dataIntent = VCardUtil.createVcardData(null, null, null, null, null, null, getPackageName() + "#groupchat#" + sid);
            return VCardUtil.createVcard2DCode(getContext(), dataIntent, qrCodeWith);
        }).doOnSubscribe(disposable -> showLoading())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // Both branches hide the dialog opened in doOnSubscribe, so it cannot stay
                        // up after success or failure.
                        hideTipsDialog();
                        Glide.with(qrcode).load(bitmap).into(qrcode);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideTipsDialog();
                        // With no code image, save would only show the wait toast and share would
                        // capture an area with no code, so both buttons are disabled.
                        saveBtn.setEnabled(false);
                        shareBtn.setEnabled(false);
                        MLog.e(throwable);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.goertek.im.R.layout.activity_group_qrcode);
        ButterKnife.bind(this);
        // Name and head info may be null; only the TeamInfo is checked below.
        sid = getIntent().getStringExtra(SID_EXTRA);
        nameStr = getIntent().getStringExtra(NAME_STR_EXTRA);
        headInfo = getIntent().getStringExtra(HEAD_INFO_EXTRA);
        TeamInfo teamInfo = (TeamInfo) getIntent().getSerializableExtra(TEAM_INFO_EXTRA);
        // The group head and group mark are drawn from TeamInfo, so without it the screen finishes
        // before registering the listener or filling any view.
        if (teamInfo == null) {
            finish();
            return;
        }
        MIMClient.listener(new TeamListener() {
            @Override
            public void quit(String sid, String uid, String removeType, String operatorUsername) {
                // quit fires for any member leaving any group. The screen closes only when the
                // group matches this one and the member leaving is the signed-in user.
                if (TextUtils.equals(GroupQrCodeActivity.this.sid, sid)) {
                    if (TextUtils.equals(uid, MIMClient.getUsername()))
                        finish();
                }
            }

            @Override
            public void dismissed(String operator, String operatorName, String teamId, String operatorUids) {
                // Dismissal affects every member, so matching the group id alone is enough to
                // close the screen.
                if (TextUtils.equals(teamId, GroupQrCodeActivity.this.sid))
                    finish();
            }
        }).lifecycle(getLifecycle()).register();

        disableToolbarElevation();

        name.setText(nameStr);
        // The mark uses the team id from TeamInfo, not the sid extra.
        GroupMarkHelper.mark(getContext(),teamInfo.getTeam_id(),name);
        GlideUtil.loadGroupHead(icon, teamInfo);
        loadData();

        // save takes the qrcode view itself and reads its current drawable when clicked.
        saveBtn.setOnClickListener(view -> save(qrcode));
        shareBtn.setOnClickListener(this::share);
    }

    @Override
    public int getActionBarTitle() {
        return com.goertek.im.R.string.p_session_group_edit_brcode;
    }


    /**
     * Refuses to run until loadData has put an image in the view. Otherwise it asks for storage
     * permission on the main thread and does the drawing and file work on an IO thread. It draws
     * the code over white with a 10 dp inset on every side, writes it to a file and copies it into
     * the gallery. Success shows a toast; a denied permission or an empty gallery path ends in an
     * error that is only logged.
     */
    @SuppressLint("MissingPermission")
    public void save(ImageView image) {
        if (image.getDrawable() == null) {
            ToastUtils.showShort(getContext(), com.goertek.im.R.string.p_me_please_wait_qrcode);
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .concatMap((Function<Permission, ObservableSource<String>>) permission -> {
                    // requestEachCombined emits a single Permission that is granted only when the
                    // requested permission is granted.
                    if (permission.granted) {
                        int padding = SizeUtils.dp2px(getContext(), 10f);
                        BitmapDrawable qrCodeBD = (BitmapDrawable) image.getDrawable();
                        // newDrawable makes a separate drawable from the shared state, so wrapping
                        // it in the inset does not change the bounds of the drawable shown on
                        // screen.
                        InsetDrawable qrCodeD = new InsetDrawable(qrCodeBD.getConstantState().newDrawable(), padding);
                        Drawable background = new ColorDrawable(Color.WHITE);
                        // Layer order puts the white ColorDrawable first, so it is painted
                        // underneath and fills the inset margin around the code.
                        LayerDrawable imageBD = new LayerDrawable(new Drawable[]{background, qrCodeD});
                        Bitmap qrCodeBitmap = ConvertUtils.drawable2Bitmap(imageBD);
                        File file = BitmapUtils.toFile(getAppContext(), qrCodeBitmap);
                        String path = GalleryUtil.saveImageToGallery(getContext(), file.getAbsolutePath());
                        // An empty path from the gallery copy is treated as failure, the same as a
                        // thrown exception.
                        if (!TextUtils.isEmpty(path)) {
                            return Observable.just(path);
                        } else {
                            return Observable.error(new Exception("Download image failed"));
                        }
                    } else {
                        return Observable.error(new Exception("WRITE_EXTERNAL_STORAGE permission denied"));
                    }
                })
                .compose(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> ToastUtils.showShort(getContext(), com.goertek.im.R.string.p_session_group_setting_save_success),
                        MLog::e);
    }

    /**
     * Offers three share targets; only the MISSION choice is acted on in share.
     */
    @McAspect
    private McShareDialogFragment getShareFragment() {
        return McShareDialogFragment.newInstance(
                McShareDialogFragment.Type.MISSION,
                McShareDialogFragment.Type.WECHAT,
                McShareDialogFragment.Type.QQ);
    }

    /**
     * Opens the share dialog. A selection captures qrcodeArea off the main thread, with a loading
     * dialog that doFinally hides on success or error. For MISSION the capture is saved to a file,
     * and its path goes to ChooseActivity in single-pick mode with action type 7.
     */
    public void share(View share) {
        McShareDialogFragment fragment = getShareFragment();
        fragment.setOnShareListener(type -> Observable.fromCallable(() -> {
            if (type == McShareDialogFragment.Type.MISSION) {
                // view2Bitmap captures the area as it is drawn on screen, so the result matches
                // what the user sees.
                File file = BitmapUtils.toFile(getAppContext(), ConvertUtils.view2Bitmap(qrcodeArea));
                return file.getPath();
            } else {
                return ConvertUtils.view2Bitmap(qrcodeArea);
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(disposable -> showLoading())
                .doFinally(this::hideTipsDialog)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(shareMedia -> {
                    switch (type) {
                        case MISSION:
                            // The cast matches the MISSION branch above, which returns the file
                            // path as a String.
                            String path = (String) shareMedia;
                            ChooseActivity.intent(GroupQrCodeActivity.this)
                                    .actionType(7)
                                    .supportCustomerTitle(true)
                                    .isSingle(true)
                                    .qrCodePath(path).start();
                            break;
                        default:
                            break;
                    }
                }, MLog::e));
        fragment.show(getSupportFragmentManager());
    }
}
