/*
 * Stand-in for the media picker library that the app bundles under com.drarezo.matisse, which no
 * registry serves. Written from the app's callers: the settings of one pick.
 */
package com.drarezo.matisse;

import android.content.Intent;

import com.drarezo.matisse.internal.entity.Item;
import com.drarezo.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import media.picker.FlaggedText;

/** The settings of one pick, handed to the picker screen in its intent. */
public final class SelectionCreator {

    /** Hears the "original" box of the picker change. */
    public interface OnCheckedListener {
        void onCheck(boolean isChecked);
    }

    /** Hears the picker's selection change. */
    public interface OnSelectedListener {
        void onSelected(List<Item> items);
    }

    /** The listeners of the pick that is open; the picker screen calls them. */
    public static OnCheckedListener checkedListener;
    public static OnSelectedListener selectedListener;

    private final Matisse matisse;
    private final Intent intent;
    private OnCheckedListener onChecked;
    private OnSelectedListener onSelected;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        intent = new Intent(matisse.activity, MatisseActivity.class);
        ArrayList<String> types = new ArrayList<>();
        for (MimeType type : mimeTypes) {
            types.add(type.toString());
        }
        intent.putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, types);
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        intent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable);
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    /** Shows only the first kind asked for (pictures when pictures are among them). */
    public SelectionCreator showSingleMediaType(boolean single) {
        intent.putExtra(MatisseActivity.EXTRA_SINGLE_MEDIA_TYPE, single);
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        intent.putExtra(MatisseActivity.EXTRA_ORIGINAL_ENABLE, enable);
        return this;
    }

    public SelectionCreator originalChecked(boolean checked) {
        intent.putExtra(MatisseActivity.EXTRA_RESULT_ORIGINAL_ENABLE, checked);
        return this;
    }

    public SelectionCreator editEnable(boolean enable) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        intent.putExtra(MatisseActivity.EXTRA_ORIENTATION, orientation);
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator captureStrategy(FlaggedText strategy) {
        return this;
    }

    public SelectionCreator actionText(String text) {
        intent.putExtra(MatisseActivity.EXTRA_ACTION_TEXT, text);
        return this;
    }

    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) {
        onChecked = listener;
        return this;
    }

    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        onSelected = listener;
        return this;
    }

    public Intent getIntent() {
        checkedListener = onChecked;
        selectedListener = onSelected;
        return intent;
    }

    public void forResult(int requestCode) {
        Intent start = getIntent();
        if (matisse.fragment != null) {
            matisse.fragment.startActivityForResult(start, requestCode);
        } else {
            matisse.activity.startActivityForResult(start, requestCode);
        }
    }

    /** Opens the picker with these items already selected. */
    public void forResult(ArrayList<Item> selected, int requestCode) {
        intent.putParcelableArrayListExtra(MatisseActivity.STATE_SELECTION, selected);
        forResult(requestCode);
    }
}
