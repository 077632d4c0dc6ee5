/*
 * Starts image picking, camera capture and cropping from either an Activity or a BaseFragment. The
 * request codes let onActivityResult tell the three results apart. The camera is started only
 * after RxPermissions reports that CAMERA is granted. The output file path is saved under
 * MediaStore.EXTRA_OUTPUT, in the fragment's arguments or the activity's intent, so the result
 * handler can find the photo. Cropping uses a path it is given, or else the newest file in
 * URL.CROP_IMAGES_PATH.
 */
package com.branoro.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.goertek.im.R;
import com.drarezo.base.BaseFragment;
import com.drarezo.log.MLog;
import com.drarezo.util.FileProvider7;
import com.drarezo.util.ToastUtils;
import com.branoro.common.sdk.util.URL;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class TakePhotoUtil {
    //相册
    public static final int REQUEST_CODE_GALLERY = 0x1001;
    //相机
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x1002;
    //裁剪图片返回码
    public static final int REQUEST_CODE_CROP_IMAGE = 0x1003;

    /**
     * The crop screen is found by this action name built from URL.APP_PACKAGE_NAME, so a matching
     * intent filter must be declared for it.
     */
    public static final String cropImageAction = URL.APP_PACKAGE_NAME + ".CropImageActivity";

    /**
     * Both branches ask for a 1:1 ratio, since 2:2 is the same ratio. Only the non-circle branch
     * also asks for 500x500 output. The path travels under the "image-organizationUser" key.
     */
    public static Intent createCropIntent(boolean isCircleCrop, String path) {
        Intent intent = new Intent(cropImageAction);
        intent.putExtra("image-organizationUser", path);
        intent.putExtra("scale", true);
        if (isCircleCrop) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        } else {
            intent.putExtra("aspectX", 2);
            intent.putExtra("aspectY", 2);
            intent.putExtra("outputX", 500);
            intent.putExtra("outputY", 500);
        }

        return intent;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. The finally block closes the input even
     * when a read or write fails. The output is left open for the caller to flush and close.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        try {
            int returnValue;
            byte[] buffer = new byte[1024];
            while ((returnValue = input.read(buffer)) != -1) {
                output.write(buffer, 0, returnValue);
            }
        } finally {
            input.close();
        }
    }

    public static void takeGallery(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public static void takePicture(@NonNull Activity activity) {
        // Passing null makes the camera step create a temp file in the external cache.
        takePicture(activity, null);
    }

    public static void takePicture(@NonNull Activity activity, @Nullable File file) {
        final RxPermissions rxPermissions = new RxPermissions(activity);
        // The permission request completes asynchronously. The lambda gets true only when CAMERA
        // is granted.
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(aBoolean -> startCameraForActivity(file, activity, aBoolean));
    }


    public static void takeGallery(BaseFragment fragment) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setType("image/*");
            fragment.startActivityForResult(intent, REQUEST_CODE_GALLERY);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public static void takePicture(@NonNull BaseFragment fragment) {
        takePicture(fragment, null);
    }

    public static void takePicture(@NonNull BaseFragment fragment, @Nullable File file) {
        // A fragment that is not attached to an activity cannot ask for permissions, so nothing
        // happens.
        if(fragment.getActivity() == null){
            return;
        }
        final RxPermissions rxPermissions = new RxPermissions(fragment.getActivity());
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(aBoolean -> startCameraForFragment(file, fragment, aBoolean));
    }

    /**
     * 以Fragment启动裁剪图片
     *
     * @param fragment       fragment
     * @param isCircleCrop   为true时只设置1:1比例，否则同时限定输出为500x500
     * @param organizationUser 图片路径
     */
    public static void startCropFragment(BaseFragment fragment, Boolean isCircleCrop, String organizationUser) {
        Intent cropIntent = createCropIntent(isCircleCrop, organizationUser);
        fragment.startActivityForResult(cropIntent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * 以Activity启动裁剪图片
     *
     * @param activity     activity
     * @param isCircleCrop 为true时只设置1:1比例，否则同时限定输出为500x500
     * @param organizationUser   图片路径
     */
    public static void startCropActivity(Activity activity, Boolean isCircleCrop, String organizationUser) {
        Intent cropIntent = createCropIntent(isCircleCrop, organizationUser);
        activity.startActivityForResult(cropIntent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * An empty path falls back to the newest file in the crop folder. If that folder has no files,
     * only an error is logged and no crop starts.
     */
    public static void startCropImage(Activity activity, String organizationUser) {
        if (TextUtils.isEmpty(organizationUser)) {
            File f = findLatestFile(URL.CROP_IMAGES_PATH);
            if (f != null) {
                organizationUser = f.getPath();
            }
        }
        if (!TextUtils.isEmpty(organizationUser)) {
            startCropActivity(activity, false, organizationUser);
        } else {
            MLog.e("Crop image organizationUser is null");
        }
    }

    public static void startCropImage(BaseFragment fragment, String organizationUser) {
        if (TextUtils.isEmpty(organizationUser)) {
            File f = findLatestFile(URL.CROP_IMAGES_PATH);
            if (f != null) {
                organizationUser = f.getPath();
            }
        }
        if (!TextUtils.isEmpty(organizationUser)) {
            startCropFragment(fragment, false, organizationUser);
        } else {
            MLog.e("Crop image organizationUser is null");
        }
    }

    /**
     * 从文件夹里查找修改时间最新的文件
     *
     * @param dir 文件夹路径
     * @return 文件对象
     */
    public static File findLatestFile(String dir) {
        // The isFile filter skips subdirectories. listFiles returns null when the path is missing
        // or is not a directory.
        File[] files = new java.io.File(dir).listFiles(java.io.File::isFile);
        if (files == null) {
            return null;
        }
        File upFile = null;
        // Starting at Long.MIN_VALUE makes the first file win. Because the comparison is strict, a
        // tie keeps the file that came first in the array.
        long lastModify = Long.MIN_VALUE;
        for (File f : files) {
            if (f.lastModified() > lastModify) {
                upFile = f;
                lastModify = f.lastModified();
            }
        }
        return upFile;
    }

    public static String createCropImagePath() {
        // Names the file after the current time in milliseconds, giving
        // CROP_IMAGES_PATH/<millis>.jpg, so calls made in different milliseconds get different
        // names.
        return String.format(Locale.getDefault(), URL.CROP_IMAGES_PATH + File.separator + "%d.jpg", System.currentTimeMillis());
    }

    /**
     * When permission is denied, only a toast is shown. When it is granted, the photo goes to the
     * given file, or to a new "tp_*.jpg" temp file in the external cache.
     */
    public static void startCameraForFragment(File output, BaseFragment fragment, Boolean aBoolean) throws Exception {
        if (aBoolean) {
            // All requested permissions are granted
            try {
                File out = output;
                if (out == null) {
                    out = File.createTempFile("tp_", ".jpg", fragment.getContext().getExternalCacheDir());
                }
                Bundle bundle;
                // Existing arguments are reused so their other keys are kept next to the saved
                // output path.
                if (fragment.getArguments() == null) {
                    bundle = new Bundle();
                } else {
                    bundle = fragment.getArguments();
                }
                // The plain file path is stored so the result handler can read the photo back
                // after the camera returns.
                bundle.putString(MediaStore.EXTRA_OUTPUT, out.getPath());
                fragment.setArguments(bundle);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app gets a Uri from FileProvider7.getUriForFile rather than the raw
                // path.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,FileProvider7.getUriForFile(fragment.getContext(), out));
                intent.putExtra("return-data", true);
                fragment.startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            } catch (ActivityNotFoundException e) {
                MLog.e(e);
            }
        } else {
            ToastUtils.showShort(fragment.getContext(), R.string.permission_camera_failed);
        }
    }


    public static void startCameraForActivity(File output, Activity activity, Boolean aBoolean) throws Exception {
        if (aBoolean) {
            // All requested permissions are granted
            try {
                File out = output;
                if (out == null) {
                    out = File.createTempFile("tp_", ".jpg", activity.getExternalCacheDir());
                }
                // The path is stored on the activity's own intent, so its result handler can read
                // it with getIntent().
                activity.getIntent().putExtra(MediaStore.EXTRA_OUTPUT, out.getPath());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(activity, out));
                intent.putExtra("return-data", true);
                activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            } catch (ActivityNotFoundException e) {
                MLog.e(e);
            }
        } else {
            ToastUtils.showShort(activity,R.string.permission_camera_failed);
        }
    }
}
