/*
 * Holds the picker's options as public mutable fields on one process-wide instance kept by the
 * nested holder class. create() fetches that shared instance and calls reset() before returning
 * it, so each create() call wipes whatever the previous caller configured. The query methods
 * derive single-select, image-only and video-only decisions from those fields. startEditImage
 * launches an edit screen through an intent action built from the package name, and the result
 * returns under REQUEST_EDIT_IMAGE.
 */
package media.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.drarezo.matisse.MimeType;
import com.drarezo.matisse.R;

import java.util.List;
import java.util.Set;

import defaultengine.DefaultImageEngine;
import engine.ImageEngine;
import filter.MediaFilter;
import listener.ImageListener;
import listener.SelectionCallback;

public final class PickerConfig {

    /**
     * Request code passed to startActivityForResult by startEditImage; the edit screen's result
     * comes back with this code.
     */
    public final static int REQUEST_EDIT_IMAGE = 1001;
    public Set<MimeType> mimeTypes;
    @StyleRes
    public int themeRes;
    public int requestedOrientation;
    public boolean countable;
    public boolean filterByMime;
    public boolean singleChoice;
    public boolean captureEnabled;
    public FlaggedText captureConfig;
    public int maxSelectable;
    public List<MediaFilter> filters;
    public int gridSpan;
    public float thumbnailScale;
    public ImageEngine imageEngine;
    public ImageListener imageListener;
    public String authority;
    public boolean showPreview;
    public SelectionCallback callback;

    public boolean enableGif;
    public boolean allowZoom;
    public int selectionMode;
    public int displayMode;
    public int fallbackFlag;

    public boolean checkRotation;
    public boolean copyFiles;
    public int maxSize;

    /**
     * Private so the only instance is the one created in PickerConfigHolder.
     */
    private PickerConfig() {
    }

    /**
     * Returns the same object as getDefaultInstance, not a new one, after restoring its defaults.
     */
    public static PickerConfig create() {
        PickerConfig instance = PickerConfig.getDefaultInstance();
        instance.reset();
        return instance;
    }

    public static PickerConfig getDefaultInstance() {
        return PickerConfigHolder.getInstance();
    }

    /**
     * build intent for #{@link #startEditImage(Activity, String)}
     *
     * @param context Context
     * @return intent
     */
    public Intent buildEditImageIntent(@NonNull Context context) {
        // The action is the caller's package name plus ".EditImage", e.g. "com.example.app" gives
        // "com.example.app.EditImage"; some activity must declare that action for the intent to
        // resolve.
        return new Intent(context.getPackageName() + ".EditImage");
    }

    public boolean hasRequestedOrientation() {
        // -1 is the value reset writes to mean no orientation was requested.
        return requestedOrientation != -1;
    }

    public boolean isImageOnly() {
        // True only when MIME filtering is on and every configured type is an image type; the
        // video check below works the same way with video types.
        return filterByMime && MimeType.ofImage().containsAll(mimeTypes);
    }

    public boolean isVideoOnly() {
        return filterByMime && MimeType.ofVideo().containsAll(mimeTypes);
    }

    /**
     * Restores the defaults for the listed fields; imageListener, callback and enableGif are not
     * written here and keep their current values.
     */
    public final void reset() {
        mimeTypes = null;
        themeRes = R.style.Matisse_Zhihu;
        requestedOrientation = -1;
        countable = true;
        filterByMime = false;
        singleChoice = false;
        maxSelectable = 3;
        filters = null;
        captureEnabled = false;
        captureConfig = null;
        // A new engine object is created on every reset rather than reused.
        imageEngine = new DefaultImageEngine();
        authority = null;
        showPreview = true;
        checkRotation = false;
        gridSpan = 0;
        thumbnailScale = 0.5f;
        allowZoom = false;
        // With selectionMode at 1, isSingleMediaSelect returns true after reset even though
        // maxSelectable is 3, until a caller changes selectionMode.
        selectionMode = 1;

        displayMode = 0;
        fallbackFlag = 0;
        copyFiles = false;
        maxSize = Integer.MAX_VALUE;
    }

    /**
     * && binds before ||, so the displayMode and fallbackFlag pair together form one alternative
     * to singleChoice and selectionMode == 1.
     */
    public boolean isSingleMediaSelect() {
        //limit = 1 单选, 开启了显示模式(行为优先)且兜底选择为 1, 其他都为多选
        return this.singleChoice || this.selectionMode == 1 || this.displayMode == 1 && this.fallbackFlag == 1;
    }

    /**
     * Sends the image path under IMAGE_URI and a localized done label under EXTRA_IMAGE_DONE_TEXT;
     * the reply reaches the activity's onActivityResult with REQUEST_EDIT_IMAGE.
     */
    public void startEditImage(@NonNull Activity activity, @NonNull String originImagePath) {
        Intent editIntent = buildEditImageIntent(activity);
        editIntent.putExtra("IMAGE_URI", originImagePath);
        editIntent.putExtra("EXTRA_IMAGE_DONE_TEXT", activity.getString(R.string.action_done));
        activity.startActivityForResult(editIntent, REQUEST_EDIT_IMAGE);
    }

    public static final class PickerConfigHolder {
        /**
         * Built when the holder class is first initialized, and class initialization guarantees a
         * single instance even with concurrent first calls.
         */
        public static final PickerConfig instance = new PickerConfig();

        public static PickerConfig getInstance() {
            return instance;
        }
    }

}
