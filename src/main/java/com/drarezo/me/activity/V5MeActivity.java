/*
 * Shows the signed-in user's profile from the organization service and lets the user change the
 * head image, save it to the gallery and edit a status text. onCreate starts two separate loads.
 * refreshUser fills the profile fields and position list, then chains refreshVCardExtInfo to
 * enrich the mobile number. refreshEmpExtInfo fetches the status unless the launching intent
 * already carries one. The status is cached in this activity's own intent under "state", which
 * finish hands back as the result, and replies from both the status editor and the photo picker
 * arrive in onActivityResult.
 */
package com.drarezo.me.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.goertek.im.R;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.me.adapter.MePositionAdapter;
import com.drarezo.me.bean.PhotoPickerHelper;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.model.UserInfo;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.connect.databinding.ActivityMyInfoBinding;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.McUri;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.utils.GalleryUtil;
import com.branoro.utils.OrgUtils;
import com.branoro.widget.watermark.WaterContainer;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import chat.util.DisplayNames;

public class V5MeActivity extends McBaseActivity implements UserAppAccess.Observer {
    private ActivityMyInfoBinding mBinding;
    /**
     * Created in onCreate; clickHead and onActivityResult both use it, so they depend on onCreate
     * having run first.
     */
    private PhotoPickerHelper pickerHelper;

    private void refreshEmpExtInfo() {
        // A status already in the intent, whether from the caller or from an earlier
        // refreshStateUI, skips the network request.
        String state = getIntent().getStringExtra("state");
        if (TextUtils.isEmpty(state)) {
            Organization.getInstance(this).getOrgClient()
                    .getPersonalExtInfoObservable(MucSdk.appKey(), MucSdk.uid())
                    .map(Result::getData)
                    .subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(empExtInfo -> {
                        refreshStateUI(empExtInfo.getSign());
                    }, throwable -> {
                        // A failed request, or a null data object that RxJava rejects in map,
                        // falls back to the no-status text.
                        mBinding.stateText.setText(R.string.p_me_my_no_state);
                    });
        } else {
            refreshStateUI(state);
        }
    }

    private void refreshStateUI(String state) {
        // Writes the status back into this activity's intent so a trip to MyStateActivity reuses
        // it and finish returns it to the caller; an empty status is stored as well but shown as
        // the no-status text.
        getIntent().putExtra("state", state);
        if (!TextUtils.isEmpty(state)) {
            mBinding.stateText.setText(state);
        } else {
            mBinding.stateText.setText(R.string.p_me_my_no_state);
        }
    }

    private void refreshUser() {
        Organization.getInstance(getContext())
                .getUser(OrgRequestHeaderBuilder.max(), MucSdk.uid(), MucSdk.appKey())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    // The loading dialog opened here is closed by onFinal.
                    showLoading();
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<OrganizationUser>(getContext()) {
                    @Override
                    public void report(Context context, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(OrganizationUser orgUser) throws Exception {
                        String[] sexArray = getResources().getStringArray(R.array.sex);
                        String sex;
                        // Gender codes map onto the sex string array: "1" to the first entry, "2"
                        // to the second, and anything else, including null, to the third.
                        if ("1".equals(orgUser.getGender())) {
                            sex = sexArray[0];
                        } else if ("2".equals(orgUser.getGender())) {
                            sex = sexArray[1];
                        } else {
                            sex = sexArray[2];
                        }
                        mBinding.sexText.setText(sex);
                        mBinding.employeeNumberText.setText(orgUser.getEmployeenumber());
                        mBinding.mailText.setText(orgUser.getMail());
                        mBinding.uidText.setText(orgUser.getUid());
                        mBinding.nameText.setText(OrgUtils.getShowName(orgUser));
                        mBinding.mobileText.setText(orgUser.getMobile());
                        // The mobile row is only ever made visible here and never hidden, so its
                        // default visibility comes from the layout.
                        if (!TextUtils.isEmpty(orgUser.getMobile())) {
                            mBinding.mobileRow.setVisibility(View.VISIBLE);
                        }
                        // One entry per department; the main position comes first and is kept unless overridden
                        List<OrganizationUser> positions;
                        if (orgUser.getOtherPositions() != null) {
                            // For example, a main position in department A with other positions
                            // [B, A2] gives [A2, B]. A2 replaces A's value but keeps the first
                            // slot, because putting an existing key again does not move it in a
                            // LinkedHashMap.
                            LinkedHashMap<String, OrganizationUser> positionMap = new LinkedHashMap<>();
                            positionMap.put(orgUser.getDeptId(), orgUser);
                            for (OrganizationUser position : orgUser.getOtherPositions()) {
                                positionMap.put(position.getDeptId(), position);
                            }
                            positions = new ArrayList<>(positionMap.values());
                        } else {
                            positions = Collections.singletonList(orgUser);
                        }
                        mBinding.positionList.setLayoutManager(new LinearLayoutManager(getContext()));
                        mBinding.positionList.setAdapter(new MePositionAdapter(positions));
                        GlideUtil.createContactHead(mBinding.headImage, MucSdk.uid(), MucSdk.appKey());
                        // Only an all-digit status is used as an index into the emp_status array,
                        // so "2" shows the third entry. Emptiness is checked first because
                        // isDigitsOnly accepts an empty string, which parseInt would reject.
                        if (!TextUtils.isEmpty(orgUser.getEmpstatus()) && TextUtils.isDigitsOnly(orgUser.getEmpstatus())) {
                            mBinding.empStatusText.setText(getResources().getStringArray(R.array.emp_status)[Integer.parseInt(orgUser.getEmpstatus())]);
                        }
                        // Runs after the mobile text is set, so the phone-area lookup can
                        // overwrite it with the longer message.
                        refreshVCardExtInfo(MucSdk.curUserInfo());
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onFinal() {
                        hideTipsDialog();
                    }
                });
    }

    private void refreshVCardExtInfo(UserInfo userInfo) {
        // Fetches the area of the user's phone number for the current locale. Only when both
        // province and city are present does the mobile text become the formatted message of
        // number, province and city; otherwise the value set by refreshUser stays.
        Organization.getInstance(this).getOrgClient().checkUserDetailAccess(LocaleHelper.getLocale(getContext()).toString(), MucSdk.empId())
                .map(result -> result.getData().getPhoneArea())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(phoneArea -> {
                    if (phoneArea.getProvince() != null && phoneArea.getCity() != null) {
                        String phoneMsg = getString(R.string.p_me_my_phone_msg, userInfo.getMobile(), phoneArea.getProvince(), phoneArea.getCity());
                        mBinding.mobileText.setText(phoneMsg);
                    }
                }, throwable -> {
                    // On error, the plain mobile number from the cached user info replaces the
                    // text.
                    mBinding.mobileText.setText(userInfo.getMobile());
                });
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_me_my_info;
    }

    @SuppressLint("MissingPermission")
    public void clickHead() {
        // The picker's extra action saves the current head image to the gallery
        pickerHelper.showPicker(this, null, () -> new RxPermissions(getActivity())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .observeOn(Schedulers.io())
                .concatMap((Function<Boolean, Observable<String>>) result -> {
                    if (result) {
                        // Downloads the current user's head image through Glide and waits for the
                        // file, which is why this must run off the main thread.
                        File file = GlideApp.with(getContext())
                                .download(McUri
                                        .toUserUri(MucSdk.uid(), MucSdk.appKey())
                                        .build())
                                .submit()
                                .get();
                        String path = GalleryUtil.saveImageToGallery(getContext(), file.getAbsolutePath());
                        if (!TextUtils.isEmpty(path)) {
                            return Observable.just(path);
                        } else {
                            return Observable.error(new Exception("Download image failed"));
                        }
                    } else {
                        return Observable.error(new Exception("WRITE_EXTERNAL_STORAGE permisssion denied"));
                    }
                })
                .compose(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> ToastUtils.showShort(getContext(), R.string.p_session_group_setting_save_success), throwable -> {
                    MLog.e(throwable);
                    ToastUtils.showShort(getContext(), R.string.p_session_save_to_gallery_failed);
                })
        );
    }

    @Override
    public void finish() {
        // Returns this activity's own intent, which carries the latest "state" extra from
        // refreshStateUI, so the caller can show the updated status.
        setResult(RESULT_OK, getIntent());
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request sent to MyStateActivity
        if (requestCode == 101) {
            // A null reply leaves the current status unchanged; request 101 is consumed either way
            // and never reaches the picker.
            if (data != null) {
                refreshStateUI(data.getStringExtra("state"));
            }
            return;
        }
        // Every other request goes to the photo picker, which calls back with the local path of
        // the chosen image to upload.
        pickerHelper.onActivityResult(this, requestCode, resultCode, data, url -> {
            MLog.i("上传头像路径：" + url);
            MucSdk.getInstance().uploadPhoto(MucSdk.accessToken(), url)
                    .map(Result::getData)
                    .map(uploadPhotoInfo -> {
                        OrgDaoFactory.getUserDao(getContext()).updateUserPhoto(MucSdk.uid(), MucSdk.appKey(), uploadPhotoInfo.getUrl());
                        return OrgDaoFactory.getUserDao(getContext()).searchUserByUid(MucSdk.uid(), MucSdk.appKey());
                    })
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> {
                        showLoading();
                    })
                    .compose(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(i -> {
                        MLog.i("上传头像成功：" + i.getPhoto());
                        // The cached head for this uid and appkey is cleared before the new URL is
                        // loaded, so Glide does not keep showing the old image.
                        GlideUtil.clearRequest(getContext(), i.getUid(), i.getAppkey());
                        GlideUtil.loadHeadFromUrl(mBinding.headImage, i.getPhoto());
                        hideTipsDialog();
                    }, throwable -> {
                        MLog.e("上传头像失败：" + throwable.getMessage());
                        // On failure, hideTipsDialog is not called here; a tip with the upload
                        // error text is shown instead.
                        showTips(3, getString(R.string.tips_upload_head_image_error));
                    });
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityMyInfoBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        refreshUser();
        refreshEmpExtInfo();
        hiddenLayout(mBinding.bottomLayout);
        // Registers this activity, tied to its lifecycle, as a UserAppAccess observer;
        // refreshAccess is the callback it implements.
        UserAppAccess.addObserver(getLifecycle(), this);
        pickerHelper = PhotoPickerHelper.newInstance(getContext(), false);
        mBinding.stateRow.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MyStateActivity.class);
            intent.putExtra("state", getIntent().getStringExtra("state"));
            // Request 101 is matched in onActivityResult; the current status goes along so it can
            // be edited.
            startActivityForResult(intent, 101);
        });
        mBinding.headImage.setOnClickListener(v -> clickHead());
        mBinding.qrCodeRow.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MyQrCodeActivity.class);
            intent.putExtra("uid", MucSdk.uid());
            intent.putExtra("appkey", MucSdk.appKey());
            startActivity(intent);
        });
    }

    @Override
    public void refreshAccess() {
        // Watermarking applies only when showOrgWaterMark allows it. The base view then gets a
        // watermark of the user's formatted name, or a null drawable when the user has no
        // watermark access.
        if (DifferentBean.getInstance().showOrgWaterMark()) {
            if (UserAppAccess.hasOrgWaterMark()) {
                WaterContainer.wrap(findViewById(R.id.base_view), DisplayNames.formatContactName(getContext(), MucSdk.uid(), MucSdk.curUserInfo().getName()));
            } else {
                WaterContainer.wrap(findViewById(R.id.base_view), (Drawable) null);
            }
        }
    }

    @McAspect
    private void hiddenLayout(View view) {

    }
}
