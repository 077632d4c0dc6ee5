/*
 * Full-screen, swipeable viewer for chat images, opened through the static previewImage methods,
 * which pack the source and the tapped image's transition name into the intent. onCreate reads
 * those extras, wires the menu, page, download, watermark, file-event and recall handlers, and
 * then calls handleImageData. That method builds the page list from one of three sources: a single
 * message, a passed list, or content-provider queries around the message id in the path.
 * ImageAdapter renders each page through BigImageView. The page callback updates the counter and
 * download button, and pulls more database pages at either edge. In non-trace mode a 500 ms timer
 * closes the screen once the message's read time runs out.
 */
package com.drarezo.session.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.goertek.im.R;
import com.drarezo.base.StatusBarUtil;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.manager.MiXinManager;
import com.drarezo.im.api.manager.MiXinManagerKt;
import com.drarezo.im.api.manager.NonTraceManagerKt;
import com.drarezo.im.api.model.ElementRichText;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.im.provider.ImProvider;
import com.drarezo.imfile.api.IMFileEvent;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.widget.DismissFrameLayout;
import com.drarezo.session.widget.biv.BigImageViewer;
import com.drarezo.session.widget.biv.loader.ImageLoader;
import com.drarezo.session.widget.biv.loader.ImageOptions;
import com.drarezo.session.widget.biv.loader.glide.GlideImageLoader;
import com.drarezo.session.widget.biv.loader.glide.GlideImageViewFactory;
import com.drarezo.session.widget.biv.view.BigImageView;
import com.drarezo.util.FileUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ViewUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.UserAppAccess;
import com.branoro.connect.databinding.PSessionActivityImageViewerBinding;
import com.branoro.glide.ImImageTextDrawable;
import com.branoro.glide.McUri;
import com.branoro.glide.model.IMUriLoader;
import com.branoro.transfer.TransferFileHelper;
import com.branoro.widget.watermark.WaterContainer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rxbus.RxEventBus;

import timeutil.TimeFormat;

import kotlin.Unit;

import chat.util.DisplayNames;

public class ImageViewerActivity extends McBaseActivity {
    /**
     * Full opacity for the black background drawable; the dismiss drag scales it down.
     */
    private static final int ALPHA_MAX = 255;
    /**
     * Page size for database queries; each query asks for one row more to find out whether another
     * page exists.
     */
    private static final int DEFAULT_PAGE_COUNT = 50;

    /**
     * Intent keys written by the previewImage methods and read in getExtras and onCreate;
     * EXTRA_END_SHARE_ELEMENT is only put into the result of finishAfterTransition.
     */
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_FIND_IN_CHAT = "findInChat";
    public static final String EXTRA_CAN_FAV = "fav";
    public static final String EXTRA_MSG = "msg";
    public static final String EXTRA_NON_TRACE_MODE = "non_trace_mode";
    public static final String EXTRA_SID = "sid";
    public static final String EXTRA_START_SHARE_ELEMENT = "start_share_element_id";
    public static final String EXTRA_END_SHARE_ELEMENT = "end_share_element_id";
    public static final String EXTRA_MSG_LIST = "msgList";

    private PSessionActivityImageViewerBinding mBinding;
    private ImageAdapter mAdapter;
    private List<IMMessage> mPreViewMsgList;

    /**
     * Transition name of the image the viewer was opened from, compared with names built per item
     * to pick the first page and sent back in the result.
     */
    private String mShareElementExtra;
    private String mSid;
    /**
     * mCurrentPosition is the index of the page to open on. mFirstMsgId and mLastMsgId are the ids
     * that anchor the next older and newer database page; they stay -1 until a query returns more
     * than a page.
     */
    private int mCurrentPosition, mLastMsgId = -1, mFirstMsgId = -1;
    private String mOriginPath;
    private View.OnLongClickListener mOnLongClickListener;
    /**
     * Set by queryMsg whenever a query returns more than DEFAULT_PAGE_COUNT rows in that
     * direction; the paired mLoading flags stop a second loadMore in the same direction while one
     * runs.
     */
    private boolean mCanLoadEnd;
    private boolean mLoadingEnd;
    private boolean mCanLoadStart;
    private boolean mLoadingStart;
    private ViewPager2.OnPageChangeCallback mOnPageChangeListener;
    private IMMessage mExtraMsg;
    /**
     * Fixed for the life of this instance and added to every thumbnail URI, so all thumbnail
     * requests made here carry the same value.
     */
    private final long mTimestamp = System.currentTimeMillis();
    private boolean isNonTraceMode = false;

    /**
     * Background of the content layout; its alpha follows the dismiss gesture.
     */
    private final ColorDrawable mColorDrawable = new ColorDrawable(Color.BLACK);

    /**
     * The level is kept in the message's tag1 slot: every loaded item gets 1 (thumbnail),
     * removeThumTag clears it, and getThumLevel then reads 0, meaning the original.
     */
    private void addThumLevel(@NonNull IMMessage msg, int level) {
        msg.setTag(R.id.tag1, level);
    }

    /**
     * Checks on the io thread whether the original file is already downloaded, and shows the
     * download button only when it is not; the returned Disposable lets the page callback cancel
     * the check for the page left behind.
     */
    private Disposable checkOriginal(IMMessage msg) {
        return Observable.just(getFileKey(msg))
                .map(key -> TransferFileHelper.isFileDownloaded(msg))
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isDownloaded -> {
                    if (isDownloaded) {
                        mBinding.downloadBtn.setVisibility(View.GONE);
                    } else {
                        mBinding.downloadBtn.setVisibility(View.VISIBLE);
                    }
                }, MLog::e);
    }

    /**
     * Key used in transition names: the task id if set, else the file key, else an empty string.
     */
    private String getFileKey(IMMessage msg) {
        IMElementFile elementFile = ImMessageFileHelper.elementFile(msg);

        String taskId = elementFile.taskId;
        if (taskId != null) {
            return taskId;
        }

        String path = elementFile.fileKey;
        if (path != null) {
            return path;
        }
        return "";
    }

    /**
     * Must run before handleImageData and before onCreate reads isNonTraceMode; mExtraMsg and
     * mPreViewMsgList stay null when the caller did not pass them.
     */
    private void getExtras() {
        mSid = getIntent().getStringExtra(EXTRA_SID);
        mOriginPath = getIntent().getStringExtra(EXTRA_PATH);
        mShareElementExtra = getIntent().getStringExtra(EXTRA_START_SHARE_ELEMENT);
        mExtraMsg = getIntent().getParcelableExtra(ImageViewerActivity.EXTRA_MSG);
        isNonTraceMode = getIntent().getBooleanExtra(ImageViewerActivity.EXTRA_NON_TRACE_MODE, false);
        mPreViewMsgList = getIntent().getParcelableArrayListExtra(EXTRA_MSG_LIST);
    }

    /**
     * Missing tags and tags that are not an Integer both read as level 0, the original image.
     */
    private int getThumLevel(@NonNull IMMessage msg) {
        try {
            Object o = msg.getTag(R.id.tag1);
            return o == null ? 0 : (Integer) o;
        } catch (Exception ignore) {
            return 0;
        }
    }

    /**
     * Source priority: the single message, then the passed list, then the database. In the
     * database case the "id" query parameter of the path is the anchor. The earlier query returns
     * rows in chronological order ending with the anchor and sets mCurrentPosition within them.
     * The later query leaves the anchor out. Putting the earlier list first therefore keeps
     * mCurrentPosition a valid index into the combined list.
     */
    private void handleImageData() {
        Observable<List<IMMessage>> observable;
        if (mExtraMsg != null) {
            observable = Observable.just(Collections.singletonList(mExtraMsg));
        } else {
            if (mPreViewMsgList != null) {
                observable = Observable.fromCallable(() -> transform(mPreViewMsgList));
            } else {
                observable = Observable.fromCallable(() -> {
                    List<IMMessage> laterMessages;
                    List<IMMessage> earlierMessages;
                    String id = Uri.parse(mOriginPath).getQueryParameter("id");
                    laterMessages = queryMsg(id, false);
                    earlierMessages = queryMsg(id, true);
                    earlierMessages.addAll(laterMessages);
                    return earlierMessages;
                });
            }
        }
        // Loads on the io thread and builds the adapter on the main thread; the page callback is
        // registered in onCreate before this runs.
        observable.subscribeOn(Schedulers.io()).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    mAdapter = new ImageAdapter(data);
                    mAdapter.onLongClickListener = mOnLongClickListener;
                    // Both branches leave prepare true before setCurrentItem, so showImage loads
                    // pictures once the pages bind.
                    if (mCurrentPosition < 3) {
                        mAdapter.setPrepare(true);
                    }
                    mBinding.viewPager.setAdapter(mAdapter);
                    mAdapter.setPrepare(true);
                    mBinding.viewPager.setCurrentItem(mCurrentPosition, false);
                    // Counter and menu are revealed only when there is at least one page;
                    // non-trace mode then hides them again and shows the tips view instead.
                    if (!data.isEmpty()) {
                        mBinding.pagerNumber.setVisibility(View.VISIBLE);
                        mBinding.moreBtn.setVisibility(View.VISIBLE);
                    }
                    if (isNonTraceMode) {
                        mBinding.pagerNumber.setVisibility(View.GONE);
                        mBinding.moreBtn.setVisibility(View.GONE);
                        mBinding.nonTrackTips.setVisibility(View.VISIBLE);
                    }
                    // Opening on page 0 may not produce a selection event because the pager is
                    // already there, so the callback is run by hand to fill the counter and
                    // download button and to start edge loading.
                    if (mCurrentPosition == 0 && mOnPageChangeListener != null) {
                        mOnPageChangeListener.onPageSelected(0);
                    }
                }, MLog::e);
        // The timer starts straight away and does not wait for the data load.
        if (isNonTraceMode) {
            startTimer();
        }
    }

    /**
     * Loads one more database page before the first item (start true, anchored at mFirstMsgId) or
     * after the last one (anchored at mLastMsgId). At most one load per direction runs at a time;
     * the flag is cleared in onFinal.
     */
    private void loadMore(String lastId, boolean start) {
        if (start) {
            if (mLoadingStart) {
                return;
            }
            mLoadingStart = true;
        } else {
            if (mLoadingEnd) {
                return;
            }
            mLoadingEnd = true;
        }

        Observable.fromCallable(() -> queryMsg(lastId, start)).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<List<IMMessage>>(getContext()) {
                    @Override
                    public void report(Context context, Throwable e) {
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onFinal() {
                        if (start) {
                            mLoadingStart = false;
                        } else {
                            mLoadingEnd = false;
                        }
                    }

                    @Override
                    public void onSuccess(List<IMMessage> data) throws Exception {
                        // Prepends or appends on the main thread; queryMsg has already updated the
                        // anchor ids and the mCanLoad flags for this direction.
                        mAdapter.addData(data, start);
                    }
                });
    }

    /**
     * Database-backed entry: the path must carry an "id" query parameter for handleImageData, and
     * the view must have a tag, which becomes the start transition name. Nothing happens unless
     * the fragment is added.
     */
    public static void previewImage(@NonNull Fragment fragment, @NonNull View view, @NonNull String sid, @NonNull String path, @NonNull SharedElementCallback callback) {
        if (fragment.isAdded()) {
            Intent intent = new Intent(fragment.getContext(), ImageViewerActivity.class);
            intent.putExtra(EXTRA_PATH, path);
            intent.putExtra(EXTRA_SID, sid);
            // The find-in-chat menu entry is offered unless the calling screen was itself opened
            // with disableFindInChat.
            intent.putExtra(EXTRA_FIND_IN_CHAT, !fragment.requireActivity().getIntent()
                    .getBooleanExtra("disableFindInChat", false));
            intent.putExtra("name", fragment.requireActivity().getIntent().getStringExtra("name"));
            intent.putExtra(EXTRA_START_SHARE_ELEMENT, view.getTag().toString());
            fragment.startActivity(intent);
            fragment.requireActivity().overridePendingTransition(R.anim.activity_zoom_enter, R.anim.activity_fade_out);
        }
    }

    /**
     * List-backed entry from an activity. The list is the only page source, so the page callback
     * never loads from the database, and fUid is passed as the "name" extra for the chat screen.
     */
    public static void previewImageForRoam(@NonNull McBaseActivity activity, @NonNull View view, @NonNull String path, String fUid, @NonNull List<IMMessage> data) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_MSG_LIST, new ArrayList<>(data));
        intent.putExtra(EXTRA_CAN_FAV, false);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_FIND_IN_CHAT, !activity.getIntent()
                .getBooleanExtra("disableFindInChat", false));
        intent.putExtra(EXTRA_START_SHARE_ELEMENT, view.getTag().toString());
        intent.putExtra("name", fUid);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_zoom_enter, R.anim.activity_fade_out);
    }

    /**
     * Single-message entry; no transition name is passed, so the viewer opens on the only page.
     */
    public static void previewImage(@NonNull Fragment fragment, @NonNull View view, @NonNull IMMessage message) {
        if (fragment.isAdded()) {
            Intent intent = new Intent(fragment.getContext(), ImageViewerActivity.class);
            intent.putExtra(EXTRA_MSG, (Parcelable) message);
            intent.putExtra(EXTRA_CAN_FAV, false);
            intent.putExtra(EXTRA_FIND_IN_CHAT, !fragment.requireActivity().getIntent()
                    .getBooleanExtra("disableFindInChat", false));
            fragment.startActivity(intent);
            fragment.requireActivity().overridePendingTransition(R.anim.activity_zoom_enter, R.anim.activity_fade_out);
        }
    }

    /**
     * List-backed entry from a fragment; the view's tag picks which expanded item the viewer opens
     * on.
     */
    public static void previewImage(@NonNull Fragment fragment, @NonNull View view,
                                    @NonNull String sid, @NonNull List<IMMessage> data) {
        if (fragment.isAdded()) {
            Intent intent = new Intent(fragment.getContext(), ImageViewerActivity.class);
            intent.putParcelableArrayListExtra(EXTRA_MSG_LIST, new ArrayList<>(data));
            intent.putExtra(EXTRA_CAN_FAV, false);
            intent.putExtra(EXTRA_PATH, sid);

            intent.putExtra(EXTRA_FIND_IN_CHAT, !fragment.requireActivity().getIntent()
                    .getBooleanExtra("disableFindInChat", false));
            String name = fragment.requireActivity().getIntent().getStringExtra("name");

            intent.putExtra(EXTRA_START_SHARE_ELEMENT, view.getTag().toString());
            intent.putExtra("name", name);

            fragment.startActivity(intent);
            fragment.requireActivity().overridePendingTransition(R.anim.activity_zoom_enter, R.anim.activity_fade_out);
        }
    }

    /**
     * Single-message entry that can switch on non-trace mode: hidden counter and menu, countdown
     * tips, and auto-close.
     */
    public static void previewImage(@NonNull Fragment fragment, @NonNull View view, @NonNull IMMessage message, boolean nonTraceMode) {
        if (fragment.isAdded()) {
            Intent intent = new Intent(fragment.getContext(), ImageViewerActivity.class);
            intent.putExtra(EXTRA_MSG, (Parcelable) message);
            intent.putExtra(EXTRA_NON_TRACE_MODE, nonTraceMode);
            intent.putExtra(EXTRA_CAN_FAV, false);
            intent.putExtra(EXTRA_FIND_IN_CHAT, !fragment.requireActivity().getIntent()
                    .getBooleanExtra("disableFindInChat", false));
            fragment.startActivity(intent);
            fragment.requireActivity().overridePendingTransition(R.anim.activity_zoom_enter, R.anim.activity_fade_out);
        }
    }

    /**
     * Same as the fragment variant but started from an activity and without a view.
     */
    public static void previewImage(@NonNull McBaseActivity activity, @NonNull IMMessage message, boolean nonTraceMode) {
        Intent intent = new Intent(activity.getContext(), ImageViewerActivity.class);
        intent.putExtra(EXTRA_MSG, (Parcelable) message);
        intent.putExtra(EXTRA_NON_TRACE_MODE, nonTraceMode);
        intent.putExtra(EXTRA_CAN_FAV, false);
        intent.putExtra(EXTRA_FIND_IN_CHAT, !activity.getIntent()
                .getBooleanExtra("disableFindInChat", false));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_zoom_enter, R.anim.activity_fade_out);
    }

    /**
     * Database-backed entry from an activity. It puts no EXTRA_FIND_IN_CHAT, so onCreate's default
     * of false leaves the find-in-chat menu entry out.
     */
    public static void previewImage(@NonNull AppCompatActivity activity, @NonNull View view, @NonNull String sid, @NonNull String path, @NonNull SharedElementCallback callback) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_SID, sid);
        intent.putExtra("name", activity.getIntent().getStringExtra("name"));
        intent.putExtra(EXTRA_START_SHARE_ELEMENT, view.getTag().toString());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_zoom_enter, R.anim.activity_fade_out);
    }

    @NonNull
    private List<IMMessage> queryMsg(String id, boolean start) throws Exception {
        Uri uri = Uri.parse("content://" + ImProvider.getAuthority(getContext()) + "/message");
        String[] selectionArgs = new String[]{mSid, id};
        String sortOrder = "timestamp " + (start ? "DESC" : "ASC") + " LIMIT " + (DEFAULT_PAGE_COUNT + 1);
        String selection;
        if (start) {
            selection = "type =1 AND (subtype = 8 OR subtype = 11) AND msgDeliveryState <> 3  AND sid = ? AND timestamp <= " +
                    "(SELECT timestamp FROM Message WHERE id = ?) ";
        } else {
            selection = "type =1 AND (subtype = 8 OR subtype = 11) AND msgDeliveryState <> 3  AND sid = ? AND timestamp >= " +
                    "(SELECT timestamp FROM Message WHERE id = ?) ";
        }
        List<IMMessage> data = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(uri, null, selection, selectionArgs, sortOrder)) {
            // Towards the start the rows come newest first, so reading from the last row backwards
            // yields oldest-to-newest order with the anchor last; towards the end the rows already
            // come oldest first.
            if (cursor != null && (start ? cursor.moveToLast() : cursor.moveToFirst())) {
                if (start) {
                    mCanLoadStart = cursor.getCount() > DEFAULT_PAGE_COUNT;
                } else {
                    mCanLoadEnd = cursor.getCount() > DEFAULT_PAGE_COUNT;
                }
                // Towards the start: becomes true once the given message was added.
                // Towards the end: stays true while rows up to the given message are skipped.
                boolean flag = !start;
                // Id of the last row read that was not skipped as the extra row; used as the end
                // anchor.
                int prevId = -1;
                do {
                    final IMMessage msg = ImProvider.parseCursor(cursor, new IMMessage());
                    // With more than DEFAULT_PAGE_COUNT rows, the row read first is the extra one.
                    // Towards the start it is the oldest row, and towards the end the newest. It
                    // is not shown. Towards the start its id anchors the next page, and towards
                    // the end the id of the row read before it does. Example: with 60 earlier
                    // images the query returns 51 rows, row 51 becomes mFirstMsgId and rows 1–50
                    // are added.
                    if (cursor.getCount() > DEFAULT_PAGE_COUNT && cursor.isLast())
                        if (start) {
                            mFirstMsgId = msg.getId();
                        } else {
                            mLastMsgId = prevId;
                        }
                    else {
                        prevId = msg.getId();
                        if (start) {
                            if (flag) {
                                break;
                            }
                            // The anchor itself is still added on this pass; any later row with
                            // the same timestamp hits the break above.
                            flag = id.equals(String.valueOf(msg.getId()));
                        } else if (flag) {
                            // Rows up to and including the anchor were already shown, so they are
                            // skipped; the anchor turns the flag off.
                            flag = !id.equals(String.valueOf(msg.getId()));
                            continue;
                        }
                        // Plain image rows are matched to the opening page by id; expanded
                        // rich-text images are matched by transition name below.
                        if (id.equals(String.valueOf(msg.getId()))) {
                            mCurrentPosition = data.size();
                        }
                        // Each image element becomes a deep clone typed as an image, whose body is
                        // that element and whose mid is "<mid>#<index>". remove, contain and the
                        // recall handler match items by mid prefix so that these clones are found.
                        // Only messages count toward the limit, so one page may hold more than
                        // DEFAULT_PAGE_COUNT items.
                        if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                            msg.serial();
                            List<ElementRichText> list = msg.getBodyElement();
                            if (list != null) {
                                int size = list.size();
                                for (int i = 0; i < size; i++) {
                                    ElementRichText element = list.get(i);
                                    if (TextUtils.equals(element.getType(), "image")) {
                                        IMMessage msg2 = msg.deepClone();
                                        msg2.setSubType(MessageType.SubType.MESSAGE_CHAT_IMAGE.getValue());
                                        msg2.setBody(element.toString());
                                        msg2.setMid(msg2.getMid() + "#" + element.getIndex());
                                        String taskId = TransferFileHelper.getFileKey(msg2);
                                        ImMessageFileHelper.elementFile(msg2);
                                        addThumLevel(msg2, 1);
                                        data.add(msg2);
                                        String name = getString(R.string.p_session_recycler_image_transition_name, msg2.getMid(), taskId);
                                        if (TextUtils.equals(mShareElementExtra, name)) {
                                            mCurrentPosition = data.size() - 1;
                                        }
                                    }
                                }
                            }
                        } else {
                            addThumLevel(msg, 1);
                            data.add(msg);
                        }
                    }
                } while (start ? cursor.moveToPrevious() : cursor.moveToNext());
            }
        }
        return data;
    }

    private void removeThumTag(@NonNull IMMessage msg) {
        msg.setTag(R.id.tag1, null);
    }

    /**
     * Attached to every page's DismissFrameLayout. As the drag goes on, the background and
     * controls fade: progress 0.25 gives alpha 0.75 and a drawable alpha of 191. Letting go early
     * restores full opacity, and completing the gesture closes the viewer.
     */
    private final DismissFrameLayout.OnDismissListener mOnDismissListener = new DismissFrameLayout
            .OnDismissListener() {

        @Override
        public void onScaleProgress(float progress) {
            if (progress > 0) {
                float alpha = Math.min(1.0f, 1.0f - progress);
                mColorDrawable.setAlpha((int) (ALPHA_MAX * alpha));
                mBinding.pagerNumber.setAlpha(alpha);
                mBinding.moreBtn.setAlpha(alpha);
            }
        }

        @Override
        public void onDismiss() {
            finish();
        }

        @Override
        public void onCancel() {
            mColorDrawable.setAlpha(ALPHA_MAX);
            mBinding.pagerNumber.setAlpha(1.0f);
            mBinding.moreBtn.setAlpha(1.0f);
        }
    };

    @TargetApi(21)
    private void setSharedElementCallback(@NonNull View view) {
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> elements) {
                MLog.i("onMapSharedElements:TransitionName:" + view.getTransitionName() + " names:" + names);
                names.clear();
                elements.clear();
                names.add(view.getTransitionName());
                elements.put(view.getTransitionName(), view);
            }
        });
    }

    /**
     * Ticks first at once and then every 500 ms until the lifecycle ends, refreshing the countdown
     * on the main thread.
     */
    private void startTimer() {
        Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> updateNonTrackMessage(), MLog::e);
    }

    /**
     * Turns a passed message list into pages the same way queryMsg does: rich-text messages become
     * one clone per image, and other messages are used as they are. Every item gets thumbnail
     * level 1, and mCurrentPosition is set to the last item whose transition name equals the one
     * passed in. The input messages themselves get tags and are serialised.
     */
    private List<IMMessage> transform(List<IMMessage> raw) throws Exception {
        List<IMMessage> newData = new ArrayList<>();

        for (IMMessage msg : raw) {
            if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                msg.serial();
                List<ElementRichText> list = msg.getBodyElement();
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ElementRichText element = list.get(i);
                        if (TextUtils.equals(element.getType(), "image")) {
                            IMMessage msg2 = msg.deepClone();
                            msg2.setSubType(MessageType.SubType.MESSAGE_CHAT_IMAGE.getValue());
                            msg2.setBody(element.toString());
                            msg2.setMid(msg2.getMid() + "#" + element.getIndex());
                            String taskId = TransferFileHelper.getFileKey(msg2);
                            ImMessageFileHelper.elementFile(msg2);
                            addThumLevel(msg2, 1);
                            newData.add(msg2);
                            String name = getString(R.string.p_session_recycler_image_transition_name, msg2.getMid(), taskId);
                            if (TextUtils.equals(mShareElementExtra, name)) {
                                mCurrentPosition = newData.size() - 1;
                            }
                        }
                    }
                }
            } else {
                addThumLevel(msg, 1);
                newData.add(msg);
                String name = getString(R.string.p_session_recycler_image_transition_name, msg.getMid(), TransferFileHelper.getFileKey(msg));
                if (TextUtils.equals(mShareElementExtra, name)) {
                    mCurrentPosition = newData.size() - 1;
                }
            }
        }

        return newData;
    }

    @SuppressLint("SetTextI18n")
    private void updateNonTrackMessage() {
        mBinding.nonTrackTips.setVisibility(View.GONE);
        if (mExtraMsg != null) {
            int remainingTime = MiXinManager.Companion.get().remainingTime(mExtraMsg);
            switch (MiXinManagerKt.getMiXInReadState(remainingTime)) {
                case 1:
                    mBinding.nonTrackTips.setText(TimeFormat.formatSeconds((remainingTime + 1)) + "˝");
                    mBinding.nonTrackTips.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    finish();
                    overridePendingTransition(0, 0);
                    break;
            }
        }
    }

    @Override
    public boolean hasActionbar() {
        return false;
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public boolean disableConvertActivityFromTranslucent() {
        return true;
    }

    @Override
    public void finishAfterTransition() {
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            int currentItem = mBinding.viewPager.getCurrentItem();

            String endTransitionName = mAdapter.getPageTitle(currentItem).toString();
            Intent data = new Intent();
            data.putExtra(EXTRA_START_SHARE_ELEMENT, mShareElementExtra);
            data.putExtra(EXTRA_END_SHARE_ELEMENT, endTransitionName);
            MLog.i("finishAfterTransition:" + endTransitionName);
            setResult(RESULT_OK, data);

            if (currentItem != mCurrentPosition) {
                View targetView = mBinding.viewPager.findViewWithTag(endTransitionName);
                if (targetView != null) {
                    setSharedElementCallback(targetView);
                }
            }
        }
        super.finishAfterTransition();
    }

    @Override
    public void finish() {
        // Every close through finish, including a tap on the image and the dismiss drag, uses the
        // fade-in/zoom-exit pair.
        super.finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_zoom_exit);
    }

    @Override
    public void initStatusBar() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setFullScreen(this);
        View.OnSystemUiVisibilityChangeListener listener = visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                ViewUtils.setFullScreen(getActivity(), true);
            }
        };
        listener.onSystemUiVisibilityChange(0);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(listener);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 28 the window extends into the display cutout.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // The Glide-based loader must be set before any BigImageView is created, and requests
        // paused on the shared Glide instance are resumed.
        BigImageViewer.initialize(GlideImageLoader.with(getApplicationContext()));
        Glide.with(getApplicationContext()).resumeRequests();
        getExtras();
        mBinding = PSessionActivityImageViewerBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        ButterKnife.bind(this);
        ViewCompat.setBackground(mBinding.contentLayout, mColorDrawable);
        int[] savePhotoViewComponent;
        // The find-in-chat entry sits between transfer and star only when the intent allows it.
        if (getIntent().getBooleanExtra(EXTRA_FIND_IN_CHAT, false)) {
            savePhotoViewComponent = new int[]{R.string.photo_view_action_more_transfer, R.string.photo_view_action_more_location, R.string.photo_view_action_more_star};
        } else {
            savePhotoViewComponent = new int[]{R.string.photo_view_action_more_transfer, R.string.photo_view_action_more_star};
        }
        if (!isNonTraceMode) {
            // In non-trace mode the menu is never bound. The supplier hands the menu the current
            // page's message together with its thumbnail level.
            mBinding.moreBtn.bind(this, () -> {
                IMMessage msg = ((ImageAdapter) mBinding.viewPager.getAdapter()).getItem(mBinding.viewPager.getCurrentItem());
                return new Pair<>(msg, getThumLevel(msg));
            }, null, savePhotoViewComponent);
        }
        // Opens the chat at this message. The Pair comes from the supplier above, and the other
        // party is the recipient when the user sent the message, else the sender.
        mBinding.moreBtn.setOnElseClickListener((id, content) -> {
            IMMessage msg = ((Pair<IMMessage, Integer>) content).first;
            V5ChatActivity.intent(getContext())
                    .sid(msg.getSId())
                    .name(getIntent().getStringExtra("name"))
                    .uid(msg.isSender() ? msg.getToId() : msg.getFId())
                    .appkey(msg.isSender() ? msg.getApp_key() : msg.getfApp())
                    .msg(msg)
                    .rollback(1)
                    .disableFindInChat(true)
                    .start();
            return Unit.INSTANCE;
        });
        // Long-pressing an image opens the same menu as the more button.
        mOnLongClickListener = v -> {
            mBinding.moreBtn.performClick();
            return true;
        };
        mOnPageChangeListener = new ViewPager2.OnPageChangeCallback() {
            // Check from the previous page, cancelled first so that a late result cannot set the
            // button for the wrong page.
            private Disposable disposable;

            @Override
            public void onPageSelected(int position) {
                if (mAdapter.getItemCount() == 0) {
                    return;
                }
                // Page 3 of 12 reads "3/12"; the button shows the original's size, for example as
                // produced by byte2FitMemorySize.
                mBinding.pagerNumber.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, mAdapter.getItemCount()));
                IMMessage msg = mAdapter.getItem(position);
                IMElementFile imElementFile = ImMessageFileHelper.elementFile(msg);
                String sizeStr = FileUtils.byte2FitMemorySize(imElementFile.fSize);
                mBinding.downloadBtn.setText(String.format(getString(R.string.check_origin_photo_tip), sizeStr));
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                disposable = checkOriginal(msg);

                // Only the database source pages; reaching the first or last page starts a load
                // only when the last query in that direction found more rows.
                if (mPreViewMsgList == null) {
                    // Load further pages from the local database at either edge
                    if (position == 0) {
                        if (mCanLoadStart) {
                            loadMore(String.valueOf(mFirstMsgId), true);
                        }
                    } else if (position == mAdapter.getItemCount() - 1) {
                        if (mCanLoadEnd) {
                            loadMore(String.valueOf(mLastMsgId), false);
                        }
                    }
                }
            }
        };
        mBinding.viewPager.registerOnPageChangeCallback(mOnPageChangeListener);
        // Clearing the tag drops the page to level 0, so the reload asks for the original and the
        // file events below start to pass their level-0 check.
        mBinding.downloadBtn.setOnClickListener(v -> {
            removeThumTag(mAdapter.getItem(mBinding.viewPager.getCurrentItem()));
            mAdapter.reloadImage(mBinding.viewPager.getCurrentItem());
        });
        // Re-runs whenever access rights change: the watermark with the current user's label is
        // drawn over the images and passed to the menu, or both are removed.
        UserAppAccess.addObserver(getLifecycle(), () -> {
            if (UserAppAccess.hasImageWaterMark()) {
                WaterContainer.wrap(mBinding.watermarkContainer, DisplayNames.formatUserLabel(getContext(), MucSdk.uid(), MucSdk.curUserInfo().getName()));
                mBinding.moreBtn.setWaterDrawable(WaterContainer.getWaterDrawable(mBinding.watermarkContainer));
            } else {
                WaterContainer.wrap(mBinding.watermarkContainer, (Drawable) null);
                mBinding.moreBtn.setWaterDrawable(null);
            }
        });
        handleImageData();
        // Download progress from the file layer; only events for the page on screen with the same
        // mid change the button.
        RxEventBus.getDefault().toObservable(IMFileEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(event -> {
                    IMMessage message = (IMMessage) event.getRequest().getTag();
                    // Progress is shown only for downloads of the original (level 0, under the
                    // file's own key) that belong to the page being viewed. Other file events,
                    // such as the chat's thumbnail of the same message, are ignored.
                    if (message != null && getThumLevel(message) == 0
                            && TextUtils.equals(event.getRequest().getId(), TransferFileHelper.getFileKey(message))) {
                        if (mAdapter != null) {
                            IMMessage msg = mAdapter.getItem(mBinding.viewPager.getCurrentItem());
                            if (TextUtils.equals(msg.getMid(), message.getMid())) {
                                switch (event.getState()) {
                                    case PRE:
                                        mBinding.downloadBtn.setText("0%");
                                        break;
                                    case PROCESS:
                                        // A process value of 0.42 shows as "42%".
                                        int progress = (int) (event.getImFileTask().getProcess() * 100);
                                        mBinding.downloadBtn.setText(progress + "%");
                                        break;
                                    case DONE:
                                        mBinding.downloadBtn.setVisibility(View.GONE);
                                        break;
                                    case ERROR:
                                        // On error the button goes back to the size prompt, so the
                                        // user can try again.
                                        mBinding.downloadBtn.setText(String.format(getString(R.string.check_origin_photo_tip), FileUtils.byte2FitMemorySize(ImMessageFileHelper.elementFile(msg).fSize)));
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }, MLog::e);
        MIMClient.registerListener(getLifecycle(), new MessageListener() {
            @Override
            public void recall(List<IMMessage> list) {
                // Works on the UI thread, and only when there are pages. find tells whether the
                // page on screen belongs to a recalled message; the prefix match also covers
                // rich-text clones.
                runOnUiThread(() -> {
                    if (mAdapter.getItemCount() > 0) {
                        IMMessage msg = mAdapter.getItem(mBinding.viewPager.getCurrentItem());
                        boolean find = false;
                        for (IMMessage m : list) {
                            if (msg.getMid().startsWith(m.getMid())) {
                                find = true;
                                break;
                            }
                        }

                        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
                            for (IMMessage m : list) {
                                mAdapter.remove(m);
                            }
                            // Confirming the dialog passes DialogInterface.BUTTON_POSITIVE, which
                            // is -1, the same value as RecyclerView.NO_POSITION, so confirming
                            // always closes the screen. The direct call passes 0 and closes only
                            // when no pages remain.
                            if(RecyclerView.NO_POSITION == which || mAdapter.getItemCount() == 0){
                                finish();
                            }
                        };
                        // If the recalled message is not on screen, its pages are removed without
                        // asking.
                        if (find) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(R.string.p_session_image_has_recalled)
                                    .setPositiveButton(R.string.p_session_sure, onClickListener)
                                    .setCancelable(false)
                                    .show();
                        } else {
                            onClickListener.onClick(null, 0);
                        }
                    }
                });
            }
        });

        setSecureActivity(isNonTraceMode);
    }

    /**
     * One page: a drag-to-dismiss wrapper around a BigImageView, with a progress bar that is
     * visible from the loader's start until its finish. Failed loads show a reload image that can
     * be tapped to retry.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        public BigImageView imageView;
        public DismissFrameLayout layout;

        public ImageHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_session_recycler_item_image_viewer, parent, false));
            layout = itemView.findViewById(R.id.wrapper);
            layout.setDismissListener(mOnDismissListener);
            progressBar = itemView.findViewById(R.id.progress);
            imageView = itemView.findViewById(R.id.image_view);
            imageView.setInitScaleType(7);
            imageView.setImageViewFactory(new GlideImageViewFactory());
            imageView.setFailureImage(ContextCompat.getDrawable(getContext(), R.drawable.wrap_default_image_reload));
            imageView.setTapToRetry(true);
            imageView.setImageLoaderCallback(new ImageLoader.Callback() {
                @Override
                public void onCacheHit(int imageType, File image) {

                }

                @Override
                public void onCacheMiss(int imageType, File image) {

                }

                @Override
                public void onStart() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onFinish() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(File file) {
                }

                @Override
                public void onFail(Exception error) {
                }
            });
        }
    }

    /**
     * Pages the viewer through a message list it owns and changes in place; the list given to the
     * constructor is the one that grows and shrinks. Images load only after setPrepare(true).
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
        /**
         * Payload for a partial rebind that only runs showImage again and keeps listeners and
         * tags.
         */
        public static final int PAYLOAD_RELOAD_IMAGE = 1;
        private final List<IMMessage> data;
        public View.OnLongClickListener onLongClickListener;
        private boolean prepare = false;

        public ImageAdapter(@NonNull List<IMMessage> data) {
            this.data = data;
        }

        /**
         * With 10 items, appending 5 reports positions 10 to 14 as inserted; prepending reports 0
         * to data.size()-1.
         */
        public void addData(List<IMMessage> data, boolean start) {
            if (start) {
                this.data.addAll(0, data);
                notifyItemRangeInserted(0, data.size());
            } else {
                int size = this.data.size();
                this.data.addAll(data);
                notifyItemRangeInserted(size, data.size());
            }
        }

        /**
         * Prefix match, so a base mid also matches its "#index" rich-text clones.
         */
        public boolean contain(String mid) {
            for (IMMessage msg : data) {
                if (msg.getMid().startsWith(mid)) {
                    return true;
                }
            }
            return false;
        }

        public List<IMMessage> getData() {
            return data;
        }

        @NonNull
        public IMMessage getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        /**
         * Builds the message's image URI once and caches it in the message's own tags, keyed by
         * the string resource id.
         */
        private String getMsgPath(IMMessage msg) {
            String path = (String) msg.getTag(R.string.p_session_recycler_image_transition_name);
            if (TextUtils.isEmpty(path)) {
                path = McUri.toImUri(msg).build().toString();
                msg.setTag(R.string.p_session_recycler_image_transition_name, path);
            }
            return path;
        }

        @Nullable
        public CharSequence getPageTitle(int position) {
            IMMessage msg = getItem(position);
            return getString(R.string.p_session_recycler_image_transition_name, msg.getMid(), getFileKey(msg));
        }

        public void reloadImage(int position) {
            notifyItemChanged(position, PAYLOAD_RELOAD_IMAGE);
        }

        public void remove(IMMessage msg) {
            // Clones of one rich-text message sit next to each other in the list, so their removal
            // is reported as one range from the first match; removeCount counts all matches.
            int removeCount = 0;
            int startPos = -1;
            int currentPos = -1;

            Iterator<IMMessage> iterator = data.iterator();
            while (iterator.hasNext()) {
                currentPos++;
                if (iterator.next().getMid().startsWith(msg.getMid())) {
                    iterator.remove();
                    removeCount++;
                    if (startPos == -1) {
                        startPos = currentPos;
                    }
                }
            }

            if (startPos != -1) {
                notifyItemRangeRemoved(startPos, removeCount);
            }
        }

        /**
         * Until this is true, showImage returns without loading.
         */
        public void setPrepare(boolean prepare) {
            this.prepare = prepare;
        }

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                IMMessage item = getItem(position);
                int type = (int) payloads.get(0);
                if (type == PAYLOAD_RELOAD_IMAGE) {
                    showImage(holder.imageView, item);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            IMMessage item = getItem(position);
            if (!prepare || mExtraMsg == null || !(NonTraceManagerKt.needHide(mExtraMsg) || MiXinManagerKt.needRead(mExtraMsg))) {
                showImage(holder.imageView, item);
            } else {
                Context context = getContext();
                Drawable placeHolder = new ImImageTextDrawable(
                        ContextCompat.getDrawable(context, R.drawable.p_session_chat_non_trace_img_placeholder),
                        context.getString(R.string.p_session_non_trace_img_read_tips),
                        ContextCompat.getColor(context, R.color.M07),
                        SizeUtils.dp2px(context, 12f));
                holder.imageView.setFailureImage(placeHolder);
                holder.imageView.onFail(new IllegalStateException("nonTraceManager needHide message"));
            }
            // The tag equals the transition name so that finishAfterTransition can find this view
            // with findViewWithTag.
            if (Build.VERSION.SDK_INT >= 21) {
                String title = getPageTitle(position).toString();
                holder.imageView.setTransitionName(title);
                holder.imageView.setTag(title);
            }

            // A single tap closes the viewer.
            holder.imageView.setOnClickListener(v -> {
                finish();
            });
            holder.itemView.setTag(item);
            holder.imageView.setOnLongClickListener(onLongClickListener);
        }

        /**
         * Level 1 gives the cached path plus "timestamp=<mTimestamp>&thum=1" and asks the loader
         * for a thumbnail. Level 0 adds only "thum=0", with no thumbnail option, and so asks for
         * the original.
         */
        private void showImage(BigImageView imageView, IMMessage msg) {
            if (!prepare) {
                return;
            }
            ImageOptions options = new ImageOptions();
            options.set(IMUriLoader.MSG, msg);

            Uri.Builder builder = Uri.parse(getMsgPath(msg)).buildUpon();
            int level = getThumLevel(msg);
            if (level != 0) {
                options.set(IMUriLoader.THUM, level);
                builder.appendQueryParameter("timestamp", String.valueOf(mTimestamp));
            }
            builder.appendQueryParameter("thum", String.valueOf(level));

            imageView.showImage(builder.build(), options);
        }
    }
}
