/*
 * Shows an action sheet for choosing a photo from the camera or gallery, or for a save action, and
 * then carries the chosen image through to cropping. The showPicker overloads check runtime
 * permissions and launch TakePhotoUtil. The host activity or fragment must pass its results back
 * through the matching onActivityResult overload. A gallery result is first copied into a new
 * local file on a background pool, and cropping starts on the main thread. The crop result's path
 * is handed to a CropImageCallback. The only state kept between calls is the list of mode labels.
 */
package com.drarezo.me.bean;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.goertek.im.R;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.BaseFragment;
import com.drarezo.log.MLog;
import com.drarezo.util.FileUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.utils.AppUtil;
import com.branoro.utils.TakePhotoUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhotoPickerHelper {

    /**
     * Labels for the action sheet. Their order must match the switch positions in showPicker:
     * camera, gallery, then save.
     */
    private String[] modes;

    /**
     * Private so that the only way to get an instance is through newInstance, which always fills
     * modes.
     */
    private PhotoPickerHelper() {

    }

    /**
     * When save is true, the labels come from the array that includes a save entry, which makes
     * position 2 reachable.
     */
    public static PhotoPickerHelper newInstance(Context context, boolean save) {
        PhotoPickerHelper helper = new PhotoPickerHelper();
        helper.modes = context.getResources().getStringArray(save ? R.array.p_session_photo_pick_mode_with_save : R.array.p_session_photo_pick_mode);
        return helper;
    }

    public void showPicker(BaseActivity activity) {
        showPicker(activity, null, null);
    }

    /**
     * cameraOutputUri is passed on unchanged to TakePhotoUtil.takePicture and may be null.
     */
    public void showPicker(BaseActivity activity, @Nullable File cameraOutputUri) {
        showPicker(activity, cameraOutputUri, null);
    }

    public void showPicker(@NonNull BaseActivity activity, @Nullable File cameraOutputUri, @Nullable SaveImageCallback callback) {
        McActionSheet.ListAdapter adapter = new McActionSheet.ListAdapter<>(modes);
        adapter.setOnItemClickListener((McActionSheet.OnItemClickListener<String>) (sheet, holder, item) -> {
            // The case is chosen by the tapped row's adapter position, not by its label text, so
            // reordering the resource array changes which action runs.
            switch (holder.getAdapterPosition()) {
                case 0:
                    // The camera opens only after CAMERA is granted. A denial shows a toast.
                    new RxPermissions(activity)
                            .request(permission.CAMERA)
                            .subscribe(granted -> {
                                if (granted) {
                                    TakePhotoUtil.takePicture(activity, cameraOutputUri);
                                } else {
                                    ToastUtils.showShort(activity, R.string.permission_camera_failed);
                                }
                            });

                    break;
                case 1:

                    // If READ_EXTERNAL_STORAGE is denied, nothing happens and no message is shown.
                    new RxPermissions(activity)
                            .request(permission.READ_EXTERNAL_STORAGE)
                            .subscribe(granted -> {
                                if (granted) {
                                    TakePhotoUtil.takeGallery(activity);
                                }
                            });
                    break;
                case 2:
                    // Only the caller's callback acts on save. With a null callback, tapping this
                    // row does nothing.
                    if (callback != null) callback.onClickSave();
                    break;
            }
        });
        new McActionSheet.Builder()
                .setAdapter(adapter)
                .build()
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Same flow as the activity overload, but the camera and gallery are launched from the
     * fragment so that their results arrive at the fragment.
     */
    public void showPicker(@NonNull BaseFragment fragment, @Nullable File cameraOutputUri, SaveImageCallback callback) {
        // An unattached fragment has no activity for RxPermissions, so the sheet is not shown at
        // all.
        if (fragment.getActivity() == null) {
            return;
        }

        McActionSheet.ListAdapter adapter = new McActionSheet.ListAdapter<>(modes);
        adapter.setOnItemClickListener((McActionSheet.OnItemClickListener<String>) (sheet, holder, item) -> {
            switch (holder.getAdapterPosition()) {
                case 0:
                    new RxPermissions(fragment.getActivity())
                            .request(permission.CAMERA)
                            .subscribe(granted -> {
                                if (granted) {
                                    TakePhotoUtil.takePicture(fragment, cameraOutputUri);
                                } else {
                                    ToastUtils.showShort(fragment.getContext(), R.string.permission_camera_failed);

                                }
                            });

                    break;
                case 1:

                    new RxPermissions(fragment.getActivity())
                            .request(permission.READ_EXTERNAL_STORAGE)
                            .subscribe(granted -> {
                                if (granted) {
                                    TakePhotoUtil.takeGallery(fragment);
                                }
                            });
                    break;
                case 2:
                    if (callback != null) callback.onClickSave();
                    break;


            }
        });
        new McActionSheet.Builder()
                .setAdapter(adapter)
                .build()
                .show(fragment.getFragmentManager());
    }


    /**
     * Any result other than RESULT_OK is ignored, and so is any unlisted request code.
     */
    public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent intent, CropImageCallback callback) {
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                // image picked from the gallery
                case 4097:
                    createIconInLocal(activity, intent);
                    break;

                // photo taken with the camera
                case 4098:
                    // The path of the photo just taken is read from this activity's own launching
                    // intent under MediaStore.EXTRA_OUTPUT. The helper does not remember the file
                    // given to showPicker.
                    TakePhotoUtil.startCropImage(activity, activity.getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT));
                    break;
                // cropped image
                case 4099:
                    // The cropped file's path is read from the result intent and handed to the
                    // callback. With no callback, the result is dropped.
                    if (callback != null)
                        callback.onResult(intent.getStringExtra("image-organizationUser"));
                    break;
            }
    }

    public void onActivityResult(BaseFragment fragment, int requestCode, int resultCode, Intent intent, CropImageCallback callback) {
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                // image picked from the gallery
                case 4097:
                    createIconInLocal(fragment, intent);
                    break;

                // photo taken with the camera
                case 4098:
                    // A fragment keeps the camera output path in its arguments. When there are no
                    // arguments, cropping starts with a null path.
                    Bundle arguments = fragment.getArguments();
                    TakePhotoUtil.startCropImage(fragment, arguments == null
                            ? null
                            : arguments.getString(MediaStore.EXTRA_OUTPUT));
                    break;
                // cropped image
                case 4099:
                    if (callback != null)
                        callback.onResult(intent.getStringExtra("image-organizationUser"));
                    break;
            }
    }

    /**
     * Gallery images arrive as content URIs, so the bytes are copied into a fresh crop path before
     * cropping.
     */
    private void createIconInLocal(BaseFragment fragment, Intent intent) {
        final String cropImagePath = TakePhotoUtil.createCropImagePath();
        // The copy runs on AppUtil.chatPool. bindToLifecycle stops the chain when the fragment's
        // lifecycle ends. The crop is then started back on the main thread.
        Observable.just(intent).subscribeOn(AppUtil.chatPool())
                .doOnNext(intent1 -> {
                    // Try-with-resources closes both streams even when the copy throws. The
                    // exception reaches MLog::e, and the crop is never started.
                    try (InputStream inputStream = fragment.getActivity().getContentResolver().openInputStream(intent1.getData());
                         FileOutputStream outputStream = new FileOutputStream(new File(cropImagePath))) {
                        TakePhotoUtil.copyStream(inputStream, outputStream);
                    }
                }).compose(fragment.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(intent1 -> {
                    TakePhotoUtil.startCropImage(fragment, cropImagePath);
                }, MLog::e);
    }

    /**
     * Activity counterpart of the fragment version. It differs in guarding against a result with
     * no data URI and in creating the target file first.
     */
    private void createIconInLocal(BaseActivity activity, Intent intent) {
        final String cropImagePath = TakePhotoUtil.createCropImagePath();
        Observable.just(intent).subscribeOn(AppUtil.chatPool())
                .doOnNext(_intent -> {
                    // With no data URI the copy is skipped, but the chain still emits, so
                    // startCropImage is still called with the new path.
                    if (_intent.getData() != null) {
                        FileUtils.createOrExistsFile(cropImagePath);
                        try (InputStream inputStream = activity.getContentResolver().openInputStream(_intent.getData());
                             FileOutputStream outputStream = new FileOutputStream(new File(cropImagePath))) {
                            TakePhotoUtil.copyStream(inputStream, outputStream);
                        }
                    }
                }).compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(intent1 -> {
                    TakePhotoUtil.startCropImage(activity, cropImagePath);
                }, MLog::e);
    }


    /**
     * Invoked only when the third sheet row is tapped.
     */
    public interface SaveImageCallback {
        void onClickSave();
    }

    /**
     * Receives the cropped image path taken from the crop result intent.
     */
    public interface CropImageCallback {
        void onResult(String path);
    }
}
