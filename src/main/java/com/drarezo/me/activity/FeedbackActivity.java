/*
 * Lets a signed-in user submit feedback text with attached images. A text watcher keeps a colored
 * "count/500" label current as the user types. The image grid's add cell creates a temp file and
 * opens the photo picker. onActivityResult then resolves the chosen file, compresses it off the
 * main thread and appends the result to ImageAdapter. clickSubmit sends the trimmed text plus the
 * adapter's paths through MamSdk and closes the screen on success. The field filePathCamera is
 * shared between the add-cell click and the later result handling.
 */
package com.drarezo.me.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.goertek.im.R;
import com.drarezo.dev.uikit.bean.DevFeedbackHelper;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.me.bean.PhotoPickerHelper;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.glide.GlideApp;
import com.branoro.utils.BitmapUtil;

import transformer.ResultTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import util.UriUtils;

/**
 * @describe 问题反馈
 */
public class FeedbackActivity extends McBaseActivity {

    @BindView(R.id.input_feedback)
    public EditText inputFeedback;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.word_count)
    public TextView wordCount;

    /**
     * Created in onCreate; clickSubmit and onActivityResult read and add image paths through it.
     */
    private ImageAdapter mImageAdapter;

    /**
     * Set to the temp file path when the add cell is tapped, or to the resolved Uri path for
     * request 4097. The 4098 branch opens this path, so it must be set before that result arrives.
     */
    private String filePathCamera;


    /**
     * Builds the counter from the text's length. Example: "abc" gives "3/500", with color A06 on
     * the range 0 to 1 ("3") and M08 on the range 2 to 5 ("500"); the slash keeps the default
     * color because the second span starts at content.length() + 1. Null or empty text gives
     * "0/500".
     */
    private SpannableStringBuilder getCountBuilder(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        SpannableStringBuilder countBuilder = new SpannableStringBuilder("");
        String content = String.valueOf(text.length());
        countBuilder.insert(0, content);
        countBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.A06)), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        countBuilder.append("/500");
        countBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.M08)), content.length() + 1, countBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return countBuilder;
    }


    /**
     * Returns silently when there is no user id. Empty text after trimming instead shows the
     * input's hint as a toast.
     */
    @OnClick(R.id.commit)
    public void clickSubmit(View view) {
        final String content = inputFeedback.getEditableText().toString().trim();
        if (TextUtils.isEmpty(MucSdk.uid())) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(getContext(), inputFeedback.getHint());
            return;
        }
        // The upload runs on the io scheduler. Loading shows on subscribe and is hidden in
        // doFinally for success, error or disposal alike. bindToLifecycle ties the request to the
        // activity, and the result is handled on the main thread.
        MamSdk.addFeedback(content, mImageAdapter.getUrls()).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading())
                .doFinally(this::hideTipsDialog)
                .compose(new ResultTransformer<>())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    ToastUtils.showLong(getContext(), R.string.p_me_feedback_success);
                    finish();
                }, throwable -> {
                    MLog.e(throwable);
                    ToastUtils.showShort(getContext(), throwable.getLocalizedMessage());
                });

    }

    /**
     * Handles only RESULT_OK results and then returns without calling super; every other result
     * code goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode,  int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4097:
                    // resolve the returned Uri to a path, then handle it like request 4098
                    filePathCamera = UriUtils.getPath(getContext(), data.getData());
                // Opens filePathCamera. When the file is missing, the filter shows a tip and drops
                // it, so no compression runs and no image is added.
                case 4098:
                    Observable.just(new File(filePathCamera)).subscribeOn(AndroidSchedulers.mainThread())
                            .filter(file -> {
                                if (file.exists()) {
                                    showLoading();
                                    return true;
                                } else {
                                    showTips(3, getString(R.string.can_not_find_file));
                                    return false;
                                }
                            }).observeOn(Schedulers.io()).map(file -> {
                                // Compresses on the io thread and replaces the file with the
                                // compressed one. A media-scanner broadcast makes the new file
                                // visible to other apps, and the compressed path is what gets
                                // added to the grid.
                                String path = BitmapUtil.compressImage(getActivity(), file.getPath());
                                file = new File(path);
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                return path;
                            })
                            .compose(bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new McObserver<String>(this) {
                                @Override
                                public void onFailed(final Throwable e) {
                                    MLog.e(e);
                                }

                                @Override
                                public void onFinal() {
                                    // Hides the loading dialog that the filter showed.
                                    hideTipsDialog();
                                }

                                @Override
                                public void onSuccess(String filePath) throws Exception {
                                    mImageAdapter.addImage(filePath);
                                }

                                @Override
                                public void report(Context context, Throwable e) {
                                }
                            });
                    break;
                default:
                    break;
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        // Starts the counter at "0/500" before the watcher updates it on each edit.
        wordCount.setText(getCountBuilder(""));
        inputFeedback.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s,  int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s,  int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                wordCount.setText(getCountBuilder(s.toString()));
            }
        });

        DevFeedbackHelper.newInstance().bindListener(this, getToolbar().findViewById(android.R.id.text1));
        // Four columns, while the adapter shows at most three cells, so everything fits on one
        // row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mImageAdapter = new ImageAdapter();
        mImageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String filePath) {
            }

            @Override
            public void onItemAdd() {
                try {
                    // Creates a new empty temp file named tp_…jpg in the external cache dir. Its
                    // path is stored first so that the later result for request 4098 can open it.
                    // If creating the file fails, the error is logged and no picker opens.
                    final File cameraCacheFile = File.createTempFile("tp_", ".jpg", getExternalCacheDir());
                    filePathCamera = cameraCacheFile.getAbsolutePath();
                    PhotoPickerHelper.newInstance(getActivity(), false).showPicker(getActivity(), cameraCacheFile);
                } catch (IOException e) {
                    MLog.e(e);
                }
            }
        });
        recyclerView.setAdapter(mImageAdapter);


    }

    @Override
    public int getActionBarTitle() {
        return R.string.setting_about_feedback;
    }


    /**
     * Lists the chosen image paths followed by one add cell (footer), capped at MAX_IMAGE_COUNT
     * cells in total. Once three images are present the footer disappears.
     */
    public static class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {

        public interface OnItemClickListener {

            void onItemClick(String filePath);

            void onItemAdd();
        }

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_FOOTER = 1;
        private static final int MAX_IMAGE_COUNT = 3;

        /**
         * Ordered image paths; the same list is passed to the upload in clickSubmit.
         */
        private ArrayList<String> urls = new ArrayList<>();

        private OnItemClickListener mOnItemClickListener;

        private ImageAdapter() {
        }

        /**
         * Empty or null paths are ignored. Example: with 2 images the footer sits at position 2,
         * so the third add turns that slot into an image and is reported as a change; with 0 or 1
         * images it is reported as an insertion before the footer.
         */
        public void addImage(String url) {
            if (!TextUtils.isEmpty(url)) {
                int pos = urls.size();
                urls.add(url);
                if (urls.size() == MAX_IMAGE_COUNT) {
                    notifyItemChanged(pos);
                } else {
                    notifyItemInserted(pos);
                }
            }
        }

        public ArrayList<String> getUrls() {
            return urls;
        }

        @Override
        public int getItemCount() {
            // Images plus the footer, capped: 0 images gives 1 cell, 2 give 3, and 3 give 3 with
            // no footer.
            return Math.min(urls.size() + 1, MAX_IMAGE_COUNT);
        }


        @Override
        public int getItemViewType(int position) {
            // The footer is the cell just past the last image; when the list is full that position
            // is never reached.
            if (position == urls.size()) {
                return TYPE_FOOTER;
            }
            return TYPE_ITEM;
        }

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            final int viewType = getItemViewType(position);
            if (viewType == TYPE_ITEM) {
                String url = urls.get(position);
                GlideApp.with(holder.image).load(url).centerCrop().into(holder.image);
                holder.image.setOnClickListener(v -> {
                    if (mOnItemClickListener != null) {
                        // Reads the current adapter position at click time so the path stays
                        // correct after earlier items are removed.
                        mOnItemClickListener.onItemClick(urls.get(holder.getAdapterPosition()));
                    }
                });
            } else {
                holder.image.setOnClickListener(v -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemAdd();
                    }
                });
            }

            // Only image cells show a delete button; the footer hides it.
            holder.deleteBtn.setVisibility(viewType == TYPE_ITEM ? View.VISIBLE : View.GONE);
            holder.deleteBtn.setOnClickListener(v -> {
                int adapterPosition = holder.getAdapterPosition();
                // Example: deleting from 3 images leaves 2. The removed cell is reported first,
                // then the footer reappears at index 2, so the count goes 3 to 2 to 3 in step with
                // getItemCount.
                boolean wasFull = urls.size() == MAX_IMAGE_COUNT;
                urls.remove(adapterPosition);
                notifyItemRemoved(adapterPosition);
                if (wasFull) {
                    notifyItemInserted(urls.size());
                }
            });
        }

        @Override
        @NonNull
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_me_feedback_image_add, parent, false));
        }
    }


    /**
     * Holds the image view and the delete button of one grid cell, both from the
     * p_me_feedback_image_add layout.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public View deleteBtn;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            deleteBtn = itemView.findViewById(R.id.delete);
        }
    }
}
