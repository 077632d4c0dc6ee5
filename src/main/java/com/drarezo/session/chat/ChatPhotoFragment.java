/*
 * Shows a horizontal strip of recent gallery media from a cursor loader, lets the user tick up to
 * nine items, and posts them into the current chat as images or videos. The selection lives in
 * mAdapter, and the checkbox holds the send-original flag; doOnCheckChange keeps the send button
 * and size label in step with both. The full picker, the preview screen and the image editor all
 * report back through onActivityResult, which either sends at once or replaces the strip's
 * selection. Chat target details come from the hosting context cast to ChatEnv, so the fragment
 * must be hosted by one.
 */
package com.drarezo.session.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.aop.DevAspect;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.matisse.Matisse;
import com.drarezo.matisse.MimeType;
import com.drarezo.matisse.internal.entity.Item;
import com.drarezo.pictureprocess.IMGEditActivity;
import com.drarezo.session.adapter.ChatHorizontalPhotoAdapter;
import com.drarezo.session.utils.ChatHelper;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.FileIOUtils;
import com.drarezo.util.FileUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.McButton;
import com.drarezo.widget.McCheckBox;
import com.branoro.bean.ChatBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.fragment.McBaseFragment;
import com.branoro.fragment.PermissionSettingDialog;
import com.branoro.glide.GlideApp;
import com.branoro.utils.AppUtil;
import com.branoro.utils.BitmapUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.im.core.SidTypeResolver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import media.picker.FlaggedText;

public class ChatPhotoFragment extends McBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, IChatFragment {

    /**
     * The display cap is applied by the adapter's getItemCount override, whatever the cursor size.
     * The selection cap is given both to the adapter and to the Matisse picker, and it is the
     * second number in the send button label.
     */
    public static final int MAX_DISPLAY_COUNT = 20;
    public static final int MAX_SELECTED_COUNT = 9;

    /**
     * The Matisse picker and GalleryPreviewActivity both use this code, so both results share one
     * case in onActivityResult.
     */
    public static final int REQUEST_CODE_ALBUM = 0xa;

    @BindView(R.id.checkbox)
    public CheckBox checkbox;
    @BindView(R.id.open_gallery)
    public TextView openGalleryBtn;
    @BindView(R.id.no_pictures)
    public TextView noPictures;
    @BindView(R.id.cancel_btn)
    public TextView cancelBtn;
    @BindView(R.id.preview_number_tv)
    public TextView previewNumberTv;
    @BindView(R.id.photo_recycler_view)
    public RecyclerView photoListView;
    @BindView(R.id.send_photo)
    public McButton sendPhotoBtn;
    @BindView(R.id.preview_checkbox)
    public McCheckBox previewCheckbox;
    @BindView(R.id.preview_bar)
    public ConstraintLayout previewBar;
    @BindView(R.id.p_session_image_edit)
    public TextView imageEdit;

    public ChatHorizontalPhotoAdapter mAdapter;

    /**
     * Byte total of the selected items, shown in the checkbox label when original is checked;
     * calculateSize adds onto the current value, so doOnCheckChange zeroes it first.
     */
    private long totalSize;

    /**
     * Sums item.size over the selection, e.g. 1,500,000 + 500,000 bytes from zero gives 2,000,000,
     * which byte2FitMemorySize formats into the label.
     */
    private void calculateSize() {
        for (Item item : mAdapter.getSelectImageList()) {
            totalSize = totalSize + item.size;
        }
        checkbox.setText(String.format("%s(%s)", getString(R.string.original_photo), FileUtils.byte2FitMemorySize(totalSize)));
    }

    @SuppressLint("StringFormatInvalid")
    private void doOnCheckChange() {
        if (mAdapter.getSelectCount() > 0) {
            sendPhotoBtn.setEnabled(true);
            sendPhotoBtn.setText(String.format(getString(R.string.gallery_send_count), mAdapter.getSelectCount(), MAX_SELECTED_COUNT));
            totalSize = 0;
            if (checkbox.isChecked()) {
                calculateSize();
            } else {
                checkbox.setText(R.string.original_photo);
            }
        } else {
            sendPhotoBtn.setEnabled(false);
            sendPhotoBtn.setText(getString(R.string.send));
            checkbox.setText(R.string.original_photo);
        }
        // The edit button follows the selection, so it is enabled only while selectItemEditable
        // holds.
        imageEdit.setEnabled(selectItemEditable());
    }


    public static ChatPhotoFragment newInstance() {
        ChatPhotoFragment instance = new ChatPhotoFragment();
        return instance;
    }

    private boolean selectItemEditable() {
        // The editor takes exactly one still image: a GIF, a video or a multi-item selection all
        // return false.
        return mAdapter.getSelectCount() == 1
                && mAdapter.getSelectImageList().get(0).isImage()
                && !mAdapter.getSelectImageList().get(0).isGif();
    }

    @Override
    public ChatEnv getChatEnv() {
        // Throws ClassCastException if the host context does not implement ChatEnv; every send
        // path depends on this.
        return (ChatEnv) getContext();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ALBUM:
                if (resultCode == Activity.RESULT_OK) {
                    // The edited-image result is checked first and returns early, so it never
                    // reaches the normal selection handling below; only the first path is sent,
                    // and only if the file exists and is non-empty.
                    if (data.getBooleanExtra("editSend", false)) {
                        mAdapter.reset();
                        ArrayList<String> selectedList = data.getStringArrayListExtra("extra_result_selection_path");
                        if (selectedList != null && !selectedList.isEmpty()) {
                            File sendFile = new File(selectedList.get(0));
                            if (sendFile.exists() && sendFile.length() > 0) {
                                sendChatImage(data.getBooleanExtra("extra_result_original_enable", false),
                                        sendFile.getAbsolutePath());
                                sendPhotoBtn.setEnabled(false);
                                sendPhotoBtn.setText(getString(R.string.send));
                                checkbox.setChecked(false);
                                checkbox.setText(R.string.original_photo);
                            }
                        }
                        return;
                    }
                    // Camera capture also returns early and goes through chatCaptureImage, which
                    // needs the host activity to be a V5ChatActivity.
                    if (data.getBooleanExtra("extra_result_capture", false)) {
                        mAdapter.reset();
                        ArrayList<String> selectedList = data.getStringArrayListExtra("extra_result_selection_path");
                        if (selectedList != null && !selectedList.isEmpty()) {
                            ChatBean.getInstance().chatCaptureImage((V5ChatActivity) getActivity(), selectedList.get(0), getChatEnv().getSid(), getChatEnv().getUid(), getChatEnv().getToAppkey(), getChatEnv().isNonTraceMode(), getChatEnv().isMiXinChat());
                        }
                        return;
                    }
                    // The original flag is restored before performClick so that the send button's
                    // handler reads the value chosen in the picker or preview.
                    checkbox.setChecked(data.getBooleanExtra("extra_result_original_enable", false));
                    if (data.hasExtra("state_selection")) {
                        ArrayList<Item> selectedList = data.getParcelableArrayListExtra("state_selection");
                        mAdapter.replaceAll(selectedList);
                        // Items returned from preview replace the selection, and clicking send
                        // runs the same path as a manual tap, including compression when original
                        // is off.
                        sendPhotoBtn.performClick();
                    } else if (data.hasExtra("extra_result_selection_path")) {
                        ArrayList<String> selectedList = data.getStringArrayListExtra("extra_result_selection_path");
                        // A result holding only paths is sent directly as one batch, without
                        // touching the strip's selection.
                        if (selectedList != null && !selectedList.isEmpty()) {
                            sendChatImage(data.getBooleanExtra("extra_result_original_enable", false), selectedList.toArray(new String[0]));
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                    boolean originalEnable = data.getBooleanExtra("extra_result_original_enable", false);
                    checkbox.setChecked(originalEnable);
                    ArrayList<Item> selectedImageList = data.getParcelableArrayListExtra("extra_result_selection_path");
                    mAdapter.replaceAll(selectedImageList);
                }
                break;
            case 1001: {
                // A saved edited image is always sent as original, then the selection and controls
                // are cleared as after any send.
                if (resultCode == Activity.RESULT_OK) {
                    String savePath = data.getStringExtra("IMAGE_SAVE_PATH");
                    if (savePath != null) {
                        File file = new File(savePath);
                        if (file.exists() && file.length() > 0) {
                            sendChatImage(true, savePath);
                            mAdapter.reset();
                            sendPhotoBtn.setEnabled(false);
                            sendPhotoBtn.setText(getString(R.string.send));
                            checkbox.setChecked(false);
                            checkbox.setText(R.string.original_photo);
                        }
                    }
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // The same small-video access also decides which MIME types the Matisse picker offers.
        return UserAppAccess.hasSmallVideoAccess() ? GalleryLoader.showAll(requireContext()) : GalleryLoader.onlyShowImages(requireContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_scroll, container, false);
        // Fills the @BindView fields; until this runs they are null.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Id 0 matches the loader started in setUserVisibleHint.
        LoaderManager.getInstance(this).destroyLoader(0);
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the adapter's hold on the cursor the loader is about to close.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        photoListView.setLayoutManager(layoutManager);

        Drawable drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.mc_ui_layout_divider);
        if (drawable != null) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(view.getContext(), DividerItemDecoration.HORIZONTAL);
            dividerItemDecoration.setDrawable(drawable);
            photoListView.addItemDecoration(dividerItemDecoration);
        }

        // The horizontal strip shows only the most recent items
        mAdapter = new ChatHorizontalPhotoAdapter(null) {
            @Override
            public int getItemCount() {
                // A cursor of 150 rows still shows 20 cells, so only the first 20 rows can be seen
                // or ticked here.
                int count = super.getItemCount();
                return Math.min(count, MAX_DISPLAY_COUNT);
            }
        };
        mAdapter.setMaxSelectedCount(MAX_SELECTED_COUNT);
        mAdapter.setOnItemClickListener(new ChatHorizontalPhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ChatHorizontalPhotoAdapter.ViewHolder holder, Item item) {
                // Preview gets the tapped id, the current selection and the original flag; it is
                // limited to images in non-trace mode or without video access.
                boolean onlyImage = getChatEnv().isNonTraceMode() || !UserAppAccess.hasSmallVideoAccess();
                String filter = onlyImage ? "onlyImage" : "all";
                GalleryPreviewActivity.start(ChatPhotoFragment.this, REQUEST_CODE_ALBUM, item.id, checkbox.isChecked(), mAdapter.getSelectImageList(), filter);
            }

            @Override
            public void onCheckChange() {
                // Both overloads lead to the same refresh, whichever one the adapter calls.
                doOnCheckChange();
            }

            @Override
            public void onCheckChange(ChatHorizontalPhotoAdapter.ViewHolder holder, Item item, boolean isCheck) {
                doOnCheckChange();
            }
        });
        photoListView.setAdapter(mAdapter);

        // Storage permission is requested on every tap; a refusal opens the settings dialog
        // instead of the picker.
        openGalleryBtn.setOnClickListener(v ->
                new RxPermissions(requireActivity())
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                // Videos are added only with small-video access; without it
                                // showSingleMediaType keeps the picker to images.
                                Set<MimeType> mimeTypes = MimeType.ofImage();
                                if (UserAppAccess.hasSmallVideoAccess()) {
                                    mimeTypes.addAll(MimeType.ofVideo());
                                }
                                Matisse.from(this)
                                        .choose(mimeTypes, false)
                                        .countable(true)
                                        .maxSelectable(MAX_SELECTED_COUNT)
                                        .thumbnailScale(0.85f)
                                        .showSingleMediaType(!UserAppAccess.hasSmallVideoAccess())
                                        .originalEnable(true)
                                        .originalChecked(checkbox.isChecked())
                                        .editEnable(BuildConfigHelper.fEditImage())
                                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                        .capture(true)
                                        .captureStrategy(new FlaggedText(false, requireContext().getPackageName() + ".fileProvider"))
                                        .setOnCheckedListener(isChecked -> checkbox.setChecked(isChecked))
                                        .setOnSelectedListener(uriList -> mAdapter.replaceAll(uriList))
                                        .forResult(mAdapter.getSelectImageList(), REQUEST_CODE_ALBUM);
                            } else {
                                new PermissionSettingDialog().showDialog(requireFragmentManager(), Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                        })
        );

        sendPhotoBtn.setOnClickListener(v -> {
            // Originals are sent unchanged in one call; the controls are cleared right after.
            if (checkbox.isChecked()) {
                sendChatImage(checkbox.isChecked(), mAdapter.getSelectImageList());
                mAdapter.reset();
                sendPhotoBtn.setEnabled(false);
                sendPhotoBtn.setText(getString(R.string.send));
                checkbox.setChecked(false);
                checkbox.setText(R.string.original_photo);
            } else {
                // Not sending originals: compress videos first
                showLoading(getString(R.string.p_session_compress_video), false);
                // Each item is compressed separately on the io scheduler and sent as its result
                // reaches the main thread, so items go out one by one.
                Observable.fromIterable(mAdapter.getSelectImageList())
                        .map(item -> ChatHelper.INSTANCE.compressVideo(requireContext(), Collections.singletonList(item)))
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .doFinally(() -> runOnUiThread(() -> {
                            hideTipsDialog();
                            mAdapter.reset();
                            sendPhotoBtn.setEnabled(false);
                            sendPhotoBtn.setText(getString(R.string.send));
                            checkbox.setChecked(false);
                            checkbox.setText(R.string.original_photo);
                        }))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(items -> {
                            sendChatImage(checkbox.isChecked(), items);
                        }, throwable -> {
                            // A failure shows the error message and hides the loading dialog;
                            // doFinally still clears the selection.
                            ToastUtils.showShort(requireContext(), throwable.getMessage());
                            hideTipsDialog();
                        });
            }
        });
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // With nothing selected the label stays plain even when checked; unchecking zeroes the
            // total.
            if (isChecked && mAdapter.getSelectCount() > 0) {
                calculateSize();
            } else {
                totalSize = 0;
                checkbox.setText(R.string.original_photo);
            }
        });

        boolean editEnable = BuildConfigHelper.fEditImage();
        // The edit button is shown only when the image-edit feature flag is on.
        imageEdit.setVisibility(editEnable ? View.VISIBLE : View.GONE);
        imageEdit.setOnClickListener(v -> {
            List<Item> items = mAdapter.getSelectImageList();
            // The click handler itself re-checks for exactly one item.
            if (items != null && items.size() == 1) {
                IMGEditActivity.startForResult(this, items.get(0).path, requireContext().getString(R.string.send));
            }
        });
    }

    public void reset() {
        // The null checks allow calls before onViewCreated or after the views are unbound.
        if (mAdapter != null && mAdapter.getSelectCount() > 0) {
            mAdapter.reset();
        }
        if (checkbox != null) {
            checkbox.setChecked(false);
        }
    }

    public void sendChatImage(boolean isSendOriginal, String... paths) {
        // The cross-domain app key is resolved from the sid on every send.
        ChatBean.getInstance().chatImageList(requireContext().getApplicationContext(), getChatEnv().getSid(), getChatEnv().getUid(),
                SidTypeResolver.getInstance().getCrossDomainAppkey(getChatEnv().getSid()), isSendOriginal,
                getChatEnv().isNonTraceMode(), getChatEnv().isMiXinChat(), paths);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The loader starts lazily the first time the page is visible while resumed. The
        // getLoader(0) check prevents a restart, and a refused permission leaves the strip empty
        // until the next time it becomes visible.
        if (isVisibleToUser && isResumed()) {
            Loader loader = LoaderManager.getInstance(this).getLoader(0);
            if (loader == null) {
                new RxPermissions(requireActivity())
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (Boolean.TRUE.equals(granted)) {
                                LoaderManager.getInstance(this).initLoader(0, null, this);
                            }
                        });
            }
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // The join point pairs the static signature with this call's arguments, and the finally
        // block makes DevAspect run even if the swap throws.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, loader, data);
        try {
            // Dirty cursors are ignored; otherwise GalleryLoader.filter builds the new cursor from
            // the adapter's current one and the fresh data.
            if (!GalleryLoader.isDirtyCursor(data)) {
                mAdapter.swapCursor(GalleryLoader.filter(mAdapter.getCursor(), data, 0));
            }
        } finally {
            DevAspect.aspectOf().afterAfterViews(point);
        }
    }

    /**
     * Built once in the static block below and shared by every onLoadFinished call.
     */
    private static final JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("ChatPhotoFragment.java", ChatPhotoFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onLoadFinished", "com.drarezo.session.chat.ChatPhotoFragment", "androidx.loader.content.Loader:android.database.Cursor", "loader:data", "", "void"), 402);
    }

    public void sendChatImage(boolean isSendOriginal, Collection<Item> items) {
        // Images are gathered into one batch sent at the end, while each video starts its own
        // asynchronous chain and finishes later.
        List<String> paths = new ArrayList<>();
        for (Item item : items) {
            if (item.isImage()) {
                paths.add(item.path);
            } else if (item.isVideo()) {
                Observable.just(item).filter(item1 -> {
                    long fileSize = item1.size;
                    // The limit is in megabytes: with a limit of 100 the cutoff is 104,857,600
                    // bytes, and a larger video shows a toast and is dropped.
                    if (UserAppAccess.getFileLimit() * (1024 * 1024) < fileSize) {
                        ToastUtils.showShort(requireContext().getApplicationContext(), String.format(getString(R.string.p_session_send_video_limit), UserAppAccess.getFileLimit()));
                        return false;
                    } else
                        return true;
                }).subscribeOn(AppUtil.appPool()).map(item1 -> {
                    // Save a frame of the video to the cache as its thumbnail
                    InputStream inputStream = BitmapUtil.bitmap2InputStream(GlideApp.with(requireContext()).asBitmap().load(item1.getContentUri()).submit().get());
                    File file = new File(requireContext().getCacheDir(), String.valueOf(System.currentTimeMillis()));
                    FileIOUtils.writeFileFromIS(file, inputStream);
                    return file;
                }).concatMap(file -> ChatBean.getInstance().chatVideoObservable(requireContext().getApplicationContext(), getChatEnv().getSid(), getChatEnv().getUid(),
                        file.getPath(), item.path, item.duration, SidTypeResolver.getInstance().getCrossDomainAppkey(getChatEnv().getSid()),
                        getChatEnv().isMiXinChat())).compose(bindToLifecycle())
                        .subscribe(new McObserver<Boolean>(requireContext()) {
                            @Override
                            public void onSuccess(Boolean aBoolean) throws Exception {

                            }

                            @Override
                            public void onFailed(Throwable e) {
                                // Failures are only logged; the user gets no message from this
                                // observer.
                                MLog.e(e);
                            }

                            @Override
                            public void report(Context context, Throwable throwable) {

                            }
                        });
            }
        }

        // An all-video selection skips the image call entirely.
        if (paths.size() > 0) {
            ChatBean.getInstance().chatImageList(requireContext().getApplicationContext(), getChatEnv().getSid(),
                    getChatEnv().getUid(), SidTypeResolver.getInstance().getCrossDomainAppkey(getChatEnv().getSid()), isSendOriginal,
                    getChatEnv().isNonTraceMode(), getChatEnv().isMiXinChat(), paths.toArray(new String[0]));
        }
    }
}
