/*
 * Full-screen pager that shows gallery media one page per cursor row, lets the user pick up to
 * nine items, and returns the picks to the caller. A caller opens it through one of the start
 * overloads, which put the current id, the prior selection, the original-quality flag and,
 * optionally, a mode into the intent. onCreate hands those extras to loader 0, whose cursor
 * arrives in onLoadFinished and is swapped into GalleryPreviewAdapter. The adapter owns both the
 * cursor and checkList, the selection that the checkbox, edit result, send button and back button
 * all read or change. Each page change updates the page counter, checkbox state and send label,
 * and decides which of the edit, original and play controls show.
 */
package com.drarezo.session.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.chrisbanes.photoview.PhotoView;
import com.goertek.im.R;
import com.drarezo.matisse.internal.entity.Item;
import com.drarezo.pictureprocess.IMGEditActivity;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.McButton;
import com.drarezo.widget.McCheckBox;
import com.branoro.activity.McBaseActivity;
import com.branoro.glide.GlideApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import util.UriUtils;

import com.bumptech.glide.signature.MediaStoreSignature;

public class GalleryPreviewActivity extends McBaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * onBackPressed is the only place that uses this key; the send button returns its selection
     * under EXTRA_SELECTED_LIST instead.
     */
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_ORIGINAL = "extra_result_original_enable";
    /**
     * onCreate reads this key as the incoming selection, and the send button writes it as the
     * outgoing one.
     */
    public static final String EXTRA_SELECTED_LIST = "state_selection";
    /**
     * Row id to open on. onLoadFinished resets it to 0 once it has been used, and onActivityResult
     * sets it again so the next load lands on the new item.
     */
    public static final String EXTRA_CURRENT_ID = "currentId";
    /**
     * Only MODE_ALL changes the loader; any other value, or none, loads images only.
     */
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_EDIT_SEND = "editSend";
    public static final String MODE_ALL = "all";
    public static final String MODE_ONLY_IMAGE = "onlyImage";

    @BindView(R.id.cancel_btn)
    public TextView cancelBtn;
    @BindView(R.id.page_count)
    public TextView pageCount;
    @BindView(R.id.checkbox)
    public McCheckBox checkbox;
    @BindView(R.id.viewpager)
    public ViewPager viewpager;
    @BindView(R.id.source_check)
    public McCheckBox sourceCheck;
    @BindView(R.id.source_check_tv)
    public TextView sourceCheckTv;
    @BindView(R.id.send_btn)
    public McButton sendBtn;
    @BindView(R.id.toolbar)
    public View toolbar;
    @BindView(R.id.bottom_bar)
    public View bottomBar;
    @BindView(R.id.edit_btn)
    public TextView editBtn;
    @BindView(R.id.video_play_button)
    public View videoPlayButton;

    /**
     * Holds the cursor behind the pages and the selection set shared by every control.
     */
    private GalleryPreviewAdapter mAdapter;
    /**
     * Kept in a field so onLoadFinished can call onPageSelected directly in the case where
     * setCurrentItem would not fire it.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    @Override
    public boolean hasActionbar() {
        return false;
    }

    @Override
    public void initStatusBar() {
        View decorView = getWindow().getDecorView();
        View.OnSystemUiVisibilityChangeListener uiChangeListener = new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Any visibility change that arrives with bit 0x00000004 clear reapplies the
                // immersive flags, so the flags are restored each time the system clears that bit.
                if ((visibility & 0x00000004) == 0) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    );
                }
            }
        };
        // Calling the listener once with 0 applies the flags right away instead of waiting for the
        // first system change.
        uiChangeListener.onSystemUiVisibilityChange(0);
        decorView.setOnSystemUiVisibilityChangeListener(uiChangeListener);
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    /**
     * The play button shows only for videos. The edit and original-quality controls show only for
     * still images that are not GIFs, and edit also needs BuildConfigHelper.fEditImage().
     * INVISIBLE, rather than GONE, keeps their space in the bar's layout.
     */
    private void refreshItem(Item item) {
        if (item == null) {
            return;
        }
        if (item.isVideo()) {
            videoPlayButton.setVisibility(View.VISIBLE);
        } else {
            videoPlayButton.setVisibility(View.GONE);
        }
        if (item.isImage() && !item.isGif()) {
            if (BuildConfigHelper.fEditImage()) {
                editBtn.setVisibility(View.VISIBLE);
            } else {
                editBtn.setVisibility(View.INVISIBLE);
            }
            sourceCheck.setVisibility(View.VISIBLE);
            sourceCheckTv.setVisibility(View.VISIBLE);
        } else {
            editBtn.setVisibility(View.INVISIBLE);
            sourceCheck.setVisibility(View.INVISIBLE);
            sourceCheckTv.setVisibility(View.INVISIBLE);
        }
    }


    private void clickImageEdit() {
        // Acts on the page now showing; nothing opens when the cursor has no row for it.
        Item item = mAdapter.getItem(viewpager.getCurrentItem());
        if (item != null) {
            IMGEditActivity.startForResult(getActivity(), item.path, getString(R.string.p_session_done));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 1001 carries a media row as extras (_id, _data, mime_type,
        // size, date modified, orientation); every other code goes to the superclass.
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK && data != null) {
                    long _id = data.getLongExtra("_id", 0);
                    // Storing the new id makes the next onLoadFinished merge that row in and jump
                    // to it.
                    getIntent().putExtra(EXTRA_CURRENT_ID, _id);
                    Item item = new Item(_id,
                            data.getStringExtra("_data"),
                            data.getStringExtra("mime_type"),
                            data.getLongExtra(MediaStore.MediaColumns.SIZE, 0),
                            0,
                            data.getLongExtra(MediaStore.MediaColumns.DATE_MODIFIED, 0),
                            data.getIntExtra(MediaStore.MediaColumns.ORIENTATION, 0)
                    );

                    // The current page's item is replaced by the new one whether or not the old
                    // item was selected, so the new item always ends up in the selection.
                    mAdapter.checkList.remove(mAdapter.getItem(viewpager.getCurrentItem()));
                    mAdapter.checkList.add(item);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = new Intent();
        // Even a cancel returns the current selection and the original flag, so the caller can
        // keep changes made here. The live set is copied into an ArrayList before it goes into the
        // intent.
        intent.putExtra(EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(mAdapter.getSelectedSet()));
        intent.putExtra(EXTRA_ORIGINAL, sourceCheck.isChecked());
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_session_activity_gallery_preview);
        ButterKnife.bind(this);

        // The intent extras become the loader args, which lets onCreateLoader see EXTRA_MODE; the
        // cursor comes back through onLoadFinished.
        LoaderManager.getInstance(this).initLoader(0, getIntent().getExtras(), this);

        cancelBtn.setOnClickListener(v -> onBackPressed());
        sendBtn.setText(getString(R.string.send));
        sendBtn.setOnClickListener(v -> {
            Intent intent = new Intent();
            if (mAdapter.checkList.isEmpty()) { //防采取时当前项未被选中
                mAdapter.select(viewpager.getCurrentItem());
            }
            intent.putExtra(EXTRA_SELECTED_LIST, new ArrayList<>(mAdapter.getSelectedSet()));
            intent.putExtra(EXTRA_ORIGINAL, sourceCheck.isChecked());
            setResult(RESULT_OK, intent);
            finish();
        });
        // The original-quality choice starts from the caller's value, and taps on the label next
        // to the box are forwarded to it.
        sourceCheck.setChecked(getIntent().getBooleanExtra(EXTRA_ORIGINAL, false));
        sourceCheckTv.setOnClickListener(v -> sourceCheck.performClick());
        // The adapter starts with no cursor, so getCount is 0 until onLoadFinished swaps one in.
        mAdapter = new GalleryPreviewAdapter(null);
        // The caller's prior selection is added to checkList; a null extra leaves it empty.
        List<Item> list = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED_LIST);
        if (list != null) {
            mAdapter.setSelectedSet(list);
        }
        viewpager.setAdapter(mAdapter);
        // Toggles the current page's item in the selection and refuses a tenth item. At 9 selected
        // it shows the limit toast, forces the box back to unchecked and returns before the send
        // label changes. After a change the send button is enabled and shows the count with 9 as
        // the cap, e.g. 3 and 9 for three picks; when nothing remains selected it is disabled and
        // reset to the plain label.
        checkbox.setOnClickListener(v -> {
            Item item = mAdapter.getItem(viewpager.getCurrentItem());
            if (item != null) {
                if (mAdapter.isSelect(item)) {
                    mAdapter.unSelect(viewpager.getCurrentItem());
                } else {
                    //check limit
                    if (mAdapter.checkList.size() >= 9) {
                        ToastUtils.showShort(getContext(), getString(R.string.p_session_selected_count_limit_tip, 9));
                        checkbox.setChecked(false);
                        return;
                    }
                    mAdapter.select(viewpager.getCurrentItem());
                }

                if (mAdapter.checkList.size() > 0) {
                    sendBtn.setEnabled(true);
                    sendBtn.setText(String.format(getString(R.string.gallery_send_count),
                            mAdapter.getSelectedSet().size(),
                            9));
                } else {
                    sendBtn.setEnabled(false);
                    sendBtn.setText(getString(R.string.send));
                }
            }
        });
        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions beyond the current cursor's count are ignored.
                if (position < mAdapter.getCount()) {
                    // The counter is one-based, so page index 2 of 10 reads 3/10.
                    pageCount.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, mAdapter.getCount()));
                    Item item = mAdapter.getItem(position);
                    checkbox.setChecked(mAdapter.isSelect(item));
                    refreshSendBtn();
                    refreshItem(item);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        };
        viewpager.addOnPageChangeListener(mOnPageChangeListener);
        editBtn.setOnClickListener(v -> clickImageEdit());
        videoPlayButton.setOnClickListener(v -> {
            Item item = mAdapter.getItem(viewpager.getCurrentItem());
            if (item != null) {
                try {
                    Intent intent = new Intent(getPackageName() + ".player");
                    intent.putExtra("video_path", UriUtils.getPath(getContext(), item.uri));
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(item.uri, "video/*");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        ToastUtils.showShort(getContext(), R.string.error_no_video_activity);
                    }
                }
            }
        });

    }

    /**
     * Unlike the checkbox handler, this only updates the label and leaves the enabled state as it
     * was.
     */
    private void refreshSendBtn() {
        if (mAdapter.checkList.size() > 0) {
            sendBtn.setText(String.format(getString(R.string.gallery_send_count),
                    mAdapter.getSelectedSet().size(),
                    9));
        } else {
            sendBtn.setText(getString(R.string.send));
        }
    }


    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // args are the intent extras passed to initLoader, and they may be null.
        if (args != null && TextUtils.equals(args.getString(EXTRA_MODE), MODE_ALL)) {
            return GalleryLoader.showAll(getContext());
        } else {
            return GalleryLoader.onlyShowImages(getContext());
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Cursors that GalleryLoader reports as dirty are dropped without touching the adapter.
        if (GalleryLoader.isDirtyCursor(cursor)) {
            // ignore
        } else {
            // There are two paths. With a pending id (from the launch or an edit result), or with
            // no cursor yet, the new cursor is merged around that id and the pager jumps to it.
            // Otherwise it is merged around the id on screen, so the same item stays shown.
            long currentId = getIntent().getLongExtra(EXTRA_CURRENT_ID, 0);
            if (currentId != 0 || mAdapter.getCursor() == null) {
                Cursor merge = GalleryLoader.filter(mAdapter.getCursor(), cursor, currentId);
                if (merge != null) {
                    // The page index is one less than the merged cursor's position; e.g. a merged
                    // cursor left at position 5 opens page index 4.
                    int position = merge.getPosition() - 1;
                    mAdapter.swapCursor(merge);
                    viewpager.setCurrentItem(position, false);
                    // ViewPager does not fire onPageSelected when setCurrentItem targets the page
                    // it is already on, which is page 0 on a first load. The callback is run by
                    // hand so the counter, checkbox and controls still get filled.
                    if (position == 0) {
                        mOnPageChangeListener.onPageSelected(position);
                    }
                    // Clearing the id makes later loads take the path that keeps the current item.
                    getIntent().putExtra(EXTRA_CURRENT_ID, (long) 0);
                }
            } else {
                // If the current page has no row, the old cursor stays in place.
                Item item = mAdapter.getItem(viewpager.getCurrentItem());
                if (item != null) {
                    long id = item.id;
                    Cursor merge = GalleryLoader.filter(mAdapter.getCursor(), cursor, id);
                    mAdapter.swapCursor(merge);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Destroying loader 0 resets it, which reaches onLoaderReset and clears the adapter's
        // cursor.
        LoaderManager.getInstance(this).destroyLoader(0);
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the cursor so no page keeps reading from one the loader is releasing.
        mAdapter.swapCursor(null);
    }

    /**
     * Photo taps call this; the toolbar's visibility decides the direction for both bars.
     */
    public void toggleBar() {
        if (toolbar.getVisibility() == View.VISIBLE) {
            hideBar();
        } else {
            showBar();
        }
    }

    private void hideBar() {
        toolbar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.matisse_slide_out_up));
        toolbar.setVisibility(View.GONE);
        bottomBar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom));
        bottomBar.setVisibility(View.GONE);
    }

    private void showBar() {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_top));
        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom));
    }

    /**
     * One PhotoView per cursor row. The cursor is shared, so every getItem call moves its
     * position.
     */
    public class GalleryPreviewAdapter extends PagerAdapter {

        private Cursor mCursor;
        /**
         * The selection, which the activity reads and changes directly; whether two items count as
         * the same depends on Item's equality.
         */
        private Set<com.drarezo.matisse.internal.entity.Item> checkList;

        public GalleryPreviewAdapter(Cursor cursor) {
            mCursor = cursor;
            checkList = new HashSet<>();
        }

        /**
         * A MediaStoreSignature built from the mime type, modified date and orientation makes
         * Glide reload a file whose content changed under the same path instead of serving the
         * cached image; a failed load shows a gray drawable.
         */
        private void bindPhotoView(PhotoView photoView, @NonNull Item item) {
            GlideApp.with(photoView.getContext())
                    .load(new File(item.path))
                    .fitCenter()
                    .signature(new MediaStoreSignature(item.mimeType, item.dateModified, item.orientation))
                    .error(new ColorDrawable(Color.GRAY))
                    .into(photoView);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // A tap anywhere on the photo shows or hides both bars.
            photoView.setOnPhotoTapListener((view, x, y) -> toggleBar());
            Item item = getItem(position);
            if (item != null) {
                bindPhotoView(photoView, item);
            }
            container.addView(photoView);
            // Position and item are stored as tags so getItemPosition can tell whether this view
            // still shows the row now at that position.
            photoView.setTag(R.id.tag1, position);
            photoView.setTag(R.id.tag2, item);
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mCursor == null ? 0 : mCursor.getCount();
        }

        public Cursor getCursor() {
            return mCursor;
        }

        @Nullable
        public Item getItem(int position) {
            // Moves the shared cursor to the row before reading it, so no caller can rely on the
            // cursor's position across calls; returns null when there is no cursor or the position
            // is at or past the end.
            if (mCursor != null && mCursor.getCount() > position) {
                mCursor.moveToPosition(position);
                return Item.valueOf(mCursor);
            }
            return null;
        }

        public void swapCursor(Cursor newCursor) {
            // Setting the same cursor again skips notifyDataSetChanged and the re-check of every
            // page that it causes.
            if (newCursor == mCursor) {
                return;
            }

            this.mCursor = newCursor;
            // notifyDataSetChanged makes the pager call getItemPosition for every live page.
            notifyDataSetChanged();
        }

        /**
         * Pages are never removed or moved: the inherited result keeps each view, and when the row
         * now at its position has a different id, the view is reloaded in place. E.g. a page
         * tagged with id 7 at position 2, whose new row 2 has id 9, is rebound to show id 9.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            View view = (View) object;
            int position = (int) view.getTag(R.id.tag1);
            Item tag = (Item) view.getTag(R.id.tag2);
            Item item = getItem(position);
            if (item != null && tag.id != item.id) {
                bindPhotoView((PhotoView) object, item);
            }
            return super.getItemPosition(object);
        }

        /**
         * Both overloads only add, so anything already selected stays selected.
         */
        public void setSelectedSet(List<Item> list) {
            checkList.addAll(list);
        }

        public void setSelectedSet(Set<Item> list) {
            checkList.addAll(list);
        }

        /**
         * Returns the live set rather than a copy; the activity copies it into an ArrayList
         * whenever it goes into an intent.
         */
        public Set<Item> getSelectedSet() {
            return checkList;
        }

        public boolean isSelect(Item item) {
            return checkList.contains(item);
        }

        /**
         * Resolves the position through getItem, so select and unSelect act on whatever row is at
         * that index right now.
         */
        public void select(int position) {
            Item item = getItem(position);
            checkList.add(item);
        }

        public void unSelect(int position) {
            Item item = getItem(position);
            checkList.remove(item);
        }

    }

    /**
     * All three start overloads put the same extras. Only the last one sets a mode, so the first
     * two always preview images only.
     */
    public static void start(Activity activity, int requestCode, long currentId, boolean enableOriginal, ArrayList<Item> selectedSet) {
        Intent intent = new Intent(activity, GalleryPreviewActivity.class);
        intent.putExtra(EXTRA_CURRENT_ID, currentId);
        intent.putExtra(EXTRA_SELECTED_LIST, selectedSet);
        intent.putExtra(EXTRA_ORIGINAL, enableOriginal);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment fragment, int requestCode, long currentId, boolean enableOriginal, ArrayList<Item> selectedSet) {
        Intent intent = new Intent(fragment.getContext(), GalleryPreviewActivity.class);
        intent.putExtra(EXTRA_CURRENT_ID, currentId);
        intent.putExtra(EXTRA_SELECTED_LIST, selectedSet);
        intent.putExtra(EXTRA_ORIGINAL, enableOriginal);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment fragment, int requestCode, long currentId, boolean enableOriginal, ArrayList<Item> selectedSet, String mode) {
        Intent intent = new Intent(fragment.getContext(), GalleryPreviewActivity.class);
        intent.putExtra(EXTRA_CURRENT_ID, currentId);
        intent.putExtra(EXTRA_SELECTED_LIST, selectedSet);
        intent.putExtra(EXTRA_ORIGINAL, enableOriginal);
        intent.putExtra(EXTRA_MODE, mode);
        fragment.startActivityForResult(intent, requestCode);
    }
}
