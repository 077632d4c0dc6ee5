/*
 * Shows the signed-in user's QR code and lets the user save it to the gallery or share it.
 * onCreate reads uid, appkey and deptId from the intent, and loadUser fetches that user on an IO
 * thread. updateViews then fills in the name and avatar and calls loadData, which builds the QR
 * bitmap off the main thread and hands it to Glide for the qrCode view. save and share both depend
 * on that bitmap having arrived: save checks the drawable, and share renders the whole container
 * view, either to a file for ChooseActivity or to a bitmap for the other targets.
 */
package com.drarezo.me.activity;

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

import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.goertek.im.R;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.log.MLog;
import com.drarezo.util.BitmapUtils;
import com.drarezo.util.ConvertUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.connect.databinding.ActivityMyQrCodeBinding;
import com.branoro.core.impl.Organization;
import com.branoro.fragment.McShareDialogFragment;
import com.branoro.glide.GlideUtil;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.utils.GalleryUtil;
import com.branoro.utils.OrgUtils;
import com.branoro.utils.VCardUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class MyQrCodeActivity extends McBaseActivity {
    /**
     * When no "uid" extra is present this stays null and loadUser returns at once, so the QR is
     * never built and save keeps showing its wait toast.
     */
    private String mUid;
    private String mAppkey;
    private ActivityMyQrCodeBinding mBinding;
    private String mDeptId;
    /**
     * Set only in loadUser's success callback; loadData reads it, so loadData must not run before
     * a user has been delivered.
     */
    private OrganizationUser mCurrentUser;

    @Override
    public int getActionBarTitle() {
        return R.string.p_me_my_qrcode_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityMyQrCodeBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mUid = getIntent().getStringExtra("uid");
        mAppkey = getIntent().getStringExtra("appkey");
        mDeptId = getIntent().getStringExtra("deptId");

        mBinding.saveButton.setOnClickListener(this::save);
        mBinding.shareButton.setOnClickListener(this::share);

        GlideUtil.loadFromResId(mBinding.logo, R.drawable.ic_launcher);

        loadUser();
    }

    private void loadUser() {
        if (mUid == null) return;
        // The user is fetched on the IO scheduler and delivered on the main thread, and the stream
        // is bound to the lifecycle. A failure is only logged, which leaves the name, avatar and
        // QR empty.
        Organization.getInstance(this)
                .getUser(OrgRequestHeaderBuilder.max(),
                        mUid, mAppkey, mDeptId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    mCurrentUser = user;
                    updateViews();
                }, MLog::e);
    }

    private void updateViews() {
        mBinding.name.setText(OrgUtils.getShowName(mCurrentUser));
        // The avatar is looked up from uid and appkey rather than from the fetched user object.
        GlideUtil.createContactHead(mBinding.avatar, mUid, mAppkey);
        loadData();
    }

    private void loadData() {
        // Paired with hideTipsDialog in both the success and the error callback below, so the
        // loading dialog closes either way.
        showLoading();

        Observable.fromCallable(() -> {
            String userId = mCurrentUser.getCn();
            // 350 dp is converted to pixels for this device's density and passed as the size
            // argument for the code image.
            int cave = SizeUtils.dp2px(getContext(), 350.0F);
            // QR payload: <package>#chat#<uid>#<appkey>
            Intent vCardData = VCardUtil.createVcardData(userId, "", "", "", "", "", getPackageName() + "#chat#" + mUid + "#" + mAppkey);

            return VCardUtil.createVcard2DCode(getContext(), vCardData, cave);
        })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    hideTipsDialog();

                    Glide.with(mBinding.qrCode)
                            .load(bitmap)
                            .into(mBinding.qrCode);

                }, e -> {
                    hideTipsDialog();

                    // Without a QR image neither action has anything to work on. Nothing in this
                    // class re-enables the buttons, so they stay off until the screen is reopened.
                    mBinding.saveButton.setEnabled(false);
                    mBinding.shareButton.setEnabled(false);
                    MLog.e(e);
                });
    }


    @SuppressLint("MissingPermission")
    public void save(View v) {
        // The drawable stays null until Glide has set the generated bitmap, so an early tap only
        // shows a toast.
        if (mBinding.qrCode.getDrawable() == null) {
            ToastUtils.showShort(getContext(), R.string.p_me_please_wait_qrcode);
            return;
        }

        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // requestEachCombined emits a single combined result for the requested permission. The
        // compositing and file writing run after observeOn(io), off the main thread.
        rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .concatMap(permission -> {
                    if (permission.granted) {
                        int padding = SizeUtils.dp2px(getContext(), 10.0F);
                        BitmapDrawable qrCodeDrawable = (BitmapDrawable) mBinding.qrCode.getDrawable();
                        // The inset wraps a new drawable built from the view's constant state, so
                        // the insets and bounds are applied to that instance.
                        InsetDrawable insetDrawable = new InsetDrawable(qrCodeDrawable.getConstantState().newDrawable(), padding);
                        // The white layer sits under the QR inset by 10 dp, so the saved image has
                        // a 10 dp white border on every side.
                        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{new ColorDrawable(Color.WHITE), insetDrawable});
                        Bitmap bitmap = ConvertUtils.drawable2Bitmap(layerDrawable);
                        File file = BitmapUtils.toFile(getAppContext(), bitmap);
                        String path = GalleryUtil.saveImageToGallery(getContext(), file.getAbsolutePath());
                        // An empty path from the gallery save is treated as a failure, and the
                        // error is logged just as a denied permission is.
                        if (!TextUtils.isEmpty(path)) {
                            return Observable.just(path);
                        }
                        return Observable.error(new Exception("Download image failed"));
                    } else {
                        return Observable.error(new Exception("WRITE_EXTERNAL_STORAGE permission denied"));
                    }
                }).compose(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                    ToastUtils.showShort(getContext(), R.string.p_session_group_setting_save_success);
                }, MLog::e);

    }

    @McAspect
    private McShareDialogFragment getShareFragment() {
        // Offers four share targets. Only MISSION gets handling in share's subscriber.
        return McShareDialogFragment.newInstance(McShareDialogFragment.Type.MISSION,
                McShareDialogFragment.Type.WECHAT,
                McShareDialogFragment.Type.MOMENTS,
                McShareDialogFragment.Type.QQ);
    }

    public void share(View v) {
        McShareDialogFragment fragment = getShareFragment();
        fragment.setOnShareListener(type -> {
            // The container view is rendered on the IO scheduler. doOnSubscribe shows the loading
            // dialog and doFinally hides it after either success or error.
            Observable.fromCallable(() -> {
                if (type == McShareDialogFragment.Type.MISSION) {
                    // The MISSION path needs a file on disk, so the rendered bitmap is written out
                    // and only its path is emitted.
                    Bitmap bitmap = ConvertUtils.view2Bitmap(mBinding.qrCodeContainer);
                    File file = BitmapUtils.toFile(getAppContext(), bitmap);
                    return file.getPath();
                } else {
                    return ConvertUtils.view2Bitmap(mBinding.qrCodeContainer);
                }
            }).subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> showLoading())
                    .doFinally(this::hideTipsDialog)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                        switch (type) {
                            case MISSION: {
                                String path = (String) o;
                                // Opens the contact chooser in single-select mode with a custom
                                // title, passing along the saved QR image path.
                                ChooseActivity.intent(this)
                                        .actionType(7)
                                        .supportCustomerTitle(true).isSingle(true)
                                        .qrCodePath(path)
                                        .start();
                                break;
                            }
                        }
                    }, MLog::e);
        });

        fragment.show(getSupportFragmentManager());
    }
}
