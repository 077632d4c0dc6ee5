/*
 * Shows a four-column grid of locally stored image and video messages, optionally limited to one
 * conversation, and lets the user select items to forward, favourite or save. onCreate wires the
 * views and adapter, then loadMessage queries the message table on an io thread, turns each row
 * into one or more adapter items through newItem, and appends them on the main thread. The Select
 * menu item toggles the adapter's selectable state, which drives the toolbar title, the bottom
 * bar, the menu title and which messages the three buttons act on. Tapping an item opens either a
 * video player or an image viewer whose return transition is remapped from mReenterState.
 */
package com.drarezo.session.roaming;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.goertek.im.R;
import com.google.gson.Gson;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.model.ElementRichText;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMRawColumn;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.activity.ImageViewerActivity;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.session.roaming.RoamingMediaListAdapter.Item;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.McEmptyLayout;
import com.drarezo.widget.sticky.decoration.StickyRecyclerHeadersDecoration;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ChatBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.glide.McUri;
import com.branoro.utils.GalleryUtil;
import com.branoro.widget.watermark.WaterContainer;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.im.core.MessageDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import chat.util.DisplayNames;

/**
 * description：漫游图片
 */

public class RoamingMediaActivity extends McBaseActivity {

    /**
     * Bit flags read from EXTRA_MEDIA_TYPE and combined with OR. TYPE_IMAGE | TYPE_VIDEO (3)
     * requests both kinds, and a missing extra means TYPE_IMAGE.
     */
    public static final String EXTRA_MEDIA_TYPE = "mediaType";
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 1 << 1;

    @BindView(R.id.list)
    public RecyclerView list;
    @BindView(R.id.bottom_bar)
    public View bottomBar;
    @BindView(R.id.forward_btn)
    public ImageButton forwardBtn;
    @BindView(R.id.fav_btn)
    public ImageButton favBtn;
    @BindView(R.id.download_btn)
    public ImageButton downloadBtn;

    /**
     * Created in onCreate; exitActionMode and onCreateOptionsMenu test it for null before use.
     */
    private RoamingMediaListAdapter mAdapter;
    /**
     * Conversation id from the "sid" extra. When it is empty the query spans all conversations; it
     * is also passed on to the image viewer.
     */
    private String mSid;
    /**
     * Extras handed back by the image viewer in onActivityReenter, read once by the shared-element
     * callback and then cleared.
     */
    private Bundle mReenterState;

    /**
     * ColorStateList picks the first state set that matches, so the disabled entry must come
     * first. The empty set after it matches every other state, so a disabled button is tinted M06
     * and an enabled one activeColor.
     */
    private ColorStateList getColorList(@ColorInt int activeColor) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[0] // enabled
        };

        int[] colors = new int[]{
                ContextCompat.getColor(getContext(), R.color.M06),
                activeColor
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Builds the OR list of subtype conditions that loadMessage wraps in parentheses; for
     * mediaType 3 it returns "subtype = 8 or subtype = 11 or subtype = 20 ". Whenever the video
     * bit is set it also hides the download button and its parent, so it must run after the views
     * are bound.
     */
    private String getSubTypeString() {
        StringBuilder sb = new StringBuilder();
        int mediaType = getIntent().getIntExtra(EXTRA_MEDIA_TYPE, TYPE_IMAGE);

        if ((mediaType & TYPE_IMAGE) == TYPE_IMAGE) {
            sb.append("subtype = 8 or subtype = 11 ");
        }

        if ((mediaType & TYPE_VIDEO) == TYPE_VIDEO) {
            downloadBtn.setVisibility(View.GONE);
            // Its word goes with it.
            ((View) downloadBtn.getParent()).setVisibility(View.GONE);
            // The "or " joins the video condition only when an image condition comes before it.
            if (sb.length() > 0) {
                sb.append("or ");
            }
            sb.append("subtype = 20 ");
        }

        return sb.toString();
    }

    private void loadMessage() {
        String subType = getSubTypeString();
        // The query and parsing run on an io thread through subscribeOn, and only the result
        // reaches the main thread. The loading indicator shows on subscribe and is closed in
        // onFinal.
        Observable.fromCallable(() -> {
            // Besides the subtype filter, rows that are deleted, invisible or have
            // msgDeliveryState 3 are left out.
            StringBuilder sql = new StringBuilder("select * from message where type = 1 and ("
                    + subType
                    + ") and msgDeliveryState <> 3 and msgIsDeleted = 0 and visible = 1");
            if (!TextUtils.isEmpty(mSid)) {
                // Quotes are doubled so the sid stays inside the SQL string literal
                sql.append(" and sid = ").append("'" + mSid.replace("'", "''") + "'");
            }
            // Newest first, which sets the order in which items reach the adapter.
            sql.append(" order by timestamp desc");
            List<IMRawColumn> messages = MessageDao.getInstance().query(sql.toString());
            // A null or empty result still yields an empty list, so onSuccess runs normally.
            if (messages == null || messages.isEmpty()) {
                return new ArrayList<Item>();
            }

            List<Item> items = new ArrayList<>(messages.size());
            Gson gson = IMMessage.getGson();
            for (IMRawColumn column : messages) {
                IMMessage message = MessageDao.getInstance().parse(column, new IMMessage());
                // Plain image and video messages give at most one item, taken from their file
                // element. Any other subtype matched by the query is read as a rich-text element
                // list and may give several items.
                if (message.getSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE.getValue()||message.getSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO.getValue()) {
                    IMElementFile elementFile = ImMessageFileHelper.elementFile(message);
                    // Messages without a file element are skipped, as are those whose element has
                    // neither taskId nor fileKey, because newItem returns null for them.
                    if (elementFile != null) {
                        Item item = newItem(message, elementFile.taskId, elementFile.fileKey);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                } else {
                    message.serial();
                    List<ElementRichText> elements = (List<ElementRichText>) message.getBodyElement();
                    if (elements != null) {
                        // Every image of this message is inserted at this same index, so later
                        // images land in front of earlier ones: elements [A, B] end up as [..., B,
                        // A].
                        int size = items.size();
                        int i = 0;
                        for (ElementRichText element : elements) {
                            if(TextUtils.equals(element.getType(),"image")){
                                // Each image gets its own clone, retyped as a chat image whose
                                // body is only that element, so the viewer and forwarding treat it
                                // as a single image message.
                                IMMessage imMessage = message.clone();
                                imMessage.setSubType(MessageType.SubType.MESSAGE_CHAT_IMAGE.getValue());
                                imMessage.setBody(gson.toJson(element));
                                // The "#i" suffix keeps mids, and with them transition names,
                                // distinct. i counts image elements only, so mid "m" gives "m#0"
                                // and "m#1" even with text between the two images.
                                imMessage.setMid(imMessage.getMid() + "#" + i++);
                                Item item = newItem(imMessage, element.getTaskId(), element.getFileKey());
                                if (item != null) {
                                    items.add(size, item);
                                }
                            }
                        }
                    }
                }

            }

            return items;
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe((d) -> showLoading())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<List<Item>>(getContext()) {
                    @Override
                    public void onSuccess(List<Item> items) throws Exception {
                        // Items are appended, not replaced; onCreate is the only caller of
                        // loadMessage. The menu is built anew so that Select shows with them.
                        mAdapter.addAll(items);
                        supportInvalidateOptionsMenu();
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // Failures are only logged and the list stays as it was.
                        MLog.e(e);
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }

                    @Override
                    public void onFinal() {
                        hideTipsDialog();
                    }
                });
    }

    /**
     * Returns null when both taskId and fileKey are empty. A taskId gives a task-id URI and wins
     * over fileKey; otherwise the fileKey URI is used, and fileKey also stands in for taskId in
     * the item and in its transition name.
     */
    @Nullable
    private Item newItem(IMMessage imMessage, String taskId, String fileKey) {
        Uri.Builder builder = null;
        if(!TextUtils.isEmpty(taskId)){
            builder = McUri.toImageTaskIdUri(imMessage.getId(), taskId);
        }else if(!TextUtils.isEmpty(fileKey)){
            builder = McUri.toImageFileKeyUri(imMessage.getId(), fileKey);
            taskId = fileKey;
        }else{
            return null;
        }
        // The "thum=1" parameter goes on every item path, and saveToLocal downloads this same
        // path.
        builder.appendQueryParameter("thum","1");
        // The transition name combines mid and taskId, which is why each rich-text image needs its
        // own mid.
        Item item = new Item(imMessage, builder.toString(), taskId
                , getString(R.string.p_session_recycler_image_transition_name, imMessage.getMid(), taskId));
        return item;
    }

    /**
     * Downloads each selected item's path through Glide and copies the file into the gallery.
     * get() blocks the io thread until each download finishes. Callers must hold
     * WRITE_EXTERNAL_STORAGE, which the download button requests first.
     */
    @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @SuppressLint("MissingPermission")
    private void saveToLocal() {
        // Items are handled in selection order. The empty subscribe handlers leave completion and
        // errors to doOnComplete and doOnError, and the error consumer keeps a failure from
        // reaching RxJava's global error handler.
        Observable.fromIterable(mAdapter.getSelectedItems())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe((d) -> showLoading())
                .map(item -> Glide.with(getContext()).download(Uri.parse(item.path)).submit().get())
                .map(file -> {
                    String result;
                    // With watermarking on, the saved image carries a watermark built from the
                    // current user's label.
                    if (UserAppAccess.hasImageWaterMark()) {
                        result = GalleryUtil.saveImageToGallery(getContext(),
                                file.getAbsolutePath(), WaterContainer.getDefaultDrawable(getContext()
                                        , DisplayNames.formatUserLabel(getContext(), MucSdk.uid(), MucSdk.curUserInfo().getName())));
                    } else {
                        result = GalleryUtil.saveImageToGallery(getContext(), file.getAbsolutePath());
                    }
                    return result;
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    // Runs on the main thread after every selected item was saved: selection mode
                    // ends and a success tip shows.
                    exitActionMode();
                    showTips(2, getString(R.string.p_session_save_to_gallery_success));
                })
                .doOnError((e) -> {
                    // The first failure ends the stream, so later items are not saved and
                    // selection mode stays on.
                    MLog.e(e);
                    showTips(3, getString(R.string.p_session_save_to_gallery_failed));
                })
                .subscribe(result -> {
                }, e -> {
                });
    }

    /**
     * All three buttons start disabled on every toggle because the selection is empty at that
     * point. onItemCheckChange re-enables them.
     */
    private void showBottomBar(boolean show) {
        forwardBtn.setEnabled(false);
        favBtn.setEnabled(false);
        downloadBtn.setEnabled(false);
        if (show) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom));
        } else {
            bottomBar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom));
            bottomBar.setVisibility(View.GONE);
        }
        // The title is refreshed here because showBottomBar runs on every selection toggle.
        updateTitle();
    }

    private void updateTitle() {
        // In selection mode the title shows the selected count over a fixed 9, for example "3/9";
        // otherwise it shows the media-type title.
        if (mAdapter.isSelectable()) {
            setToolbarTitle(mAdapter.getSelectedCount() + "/" + 9);
        } else {
            setToolbarTitle(getActionBarTitle());
        }
    }

    /**
     * Leaves selection mode in the same steps as the Select toggle. The adapter stops being
     * selectable, the menu is rebuilt so it reads Select again, and the bar is hidden.
     */
    @Override
    public void exitActionMode() {
        super.exitActionMode();
        if (mAdapter != null) {
            mAdapter.setSelectable(false);
        }
        supportInvalidateOptionsMenu();
        showBottomBar(false);
    }

    /**
     * If the video bit is set, alone or together with images, the video title is used; otherwise
     * the media title.
     */
    @Override
    public int getActionBarTitle() {
        int mediaType = getIntent().getIntExtra(EXTRA_MEDIA_TYPE, TYPE_IMAGE);
        if ((mediaType & TYPE_VIDEO) == TYPE_VIDEO) {
            return R.string.p_session_group_setting_video;
        }
        return R.string.p_session_roaming_title_search_by_media;
    }

    /**
     * Called on return from the image viewer, before its return transition runs. The extras are
     * kept for onMapSharedElements.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            mReenterState = data.getExtras();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 20001 ends selection mode like exitActionMode, but
        // without calling super.exitActionMode.
        if (requestCode == 20001
                && resultCode == RESULT_OK) {
            mAdapter.setSelectable(false);
            supportInvalidateOptionsMenu();
            showBottomBar(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before loadMessage runs, since the query uses it.
        mSid = getIntent().getStringExtra("sid");
        setContentView(R.layout.p_session_activity_roaming_media);
        // Binding must come before anything that touches list or the buttons, including
        // getSubTypeString inside loadMessage.
        ButterKnife.bind(this);

        mAdapter = new RoamingMediaListAdapter();
        mAdapter.setOnItemClickListener(new RoamingMediaListAdapter.OnItemClickListener() {
            @Override
            public void onItemCheckChange(RoamingMediaListAdapter.ItemViewHolder itemViewHolder, Item data, boolean checked) {
                // Keeps the "count/9" title in step with each check change.
                updateTitle();
                // Forwarding, favouriting and saving need at least one selected item and image access.
                boolean enabled = mAdapter.getSelectedCount() > 0 && UserAppAccess.hasImageAccess();
                forwardBtn.setEnabled(enabled);
                favBtn.setEnabled(enabled);
                downloadBtn.setEnabled(enabled);
            }

            @Override
            public void onItemClick(RoamingMediaListAdapter.ItemViewHolder itemViewHolder, Item data) {
                // Videos are handled by the state ChatBean reports for the message; images open
                // the viewer.
                if(data.message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO){
                    ChatBean.getInstance().getVideoState(data.message)
                            .compose(RoamingMediaActivity.this.bindToLifecycle())
                            .subscribe(bean -> {
                                switch (bean.getStateType()) {
                                    // While the video is downloading, a tap pauses the download.
                                    case DOWNLOAD:
                                        itemViewHolder.video.pause();
                                        break;
                                    case EXIST:
                                        // Opened with an implicit intent whose action is the
                                        // package name plus ".player". All extras of this
                                        // activity's intent are copied first, then video_path,
                                        // msg, findInChat and name are added on top.
                                        String name = getIntent().getStringExtra("name");
                                        Intent intent = new Intent(getPackageName() + ".player");
                                        intent.putExtras(getIntent());
                                        intent.putExtra("video_path", bean.getVideoPath());
                                        intent.putExtra("msg", (Serializable) data.message);
                                        intent.putExtra("findInChat", true);
                                        intent.putExtra("name", name);

                                        startActivity(intent);
                                        break;
                                    // If the video is not on disk yet, a tap starts the download.
                                    case NO_EXIST:
                                        itemViewHolder.video.download();
                                        break;
                                    case OUT_OF_DATE:
                                        ToastUtils.showShort(getContext(),R.string.p_session_file_expire_tips);
                                        break;
                                    case FILE_NO_PERMISSION:
                                        ToastUtils.showShort(getContext(),R.string.p_session_file_bucket_error_tips);
                                        break;
                                }
                            });
                }else{
                    /**
                     * 最后一个参数：使用RoamingMediaActivity中自定义的共享元素映射
                     */
                    ImageViewerActivity.previewImage(getActivity()
                            , itemViewHolder.image
                            , mSid
                            , data.path
                            , new SharedElementCallback() {
                                @Override
                                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                                    // If the viewer returned showing a different image than the
                                    // one opened (start and end ids differ), the shared element is
                                    // swapped for the thumbnail tagged with the end id, so the
                                    // return animation lands on that thumbnail. If that view is
                                    // not on screen, the default mapping stays.
                                    if (mReenterState != null) {
                                        String start = mReenterState.getString("start_share_element_id");
                                        String end = mReenterState.getString("end_share_element_id");
                                        if (!TextUtils.equals(start, end)) {
                                            View startElement = list.findViewWithTag(end);
                                            if (startElement != null) {
                                                names.clear();
                                                sharedElements.clear();
                                                names.add(ViewCompat.getTransitionName(startElement));
                                                sharedElements.put(ViewCompat.getTransitionName(startElement), startElement);
                                            }
                                        }
                                        // Cleared so the reenter state is applied only once and
                                        // later transitions use the default mapping.
                                        mReenterState = null;
                                    }
                                }
                            });
                }
            }
        });
        // Four columns here. Divider reads the column count from the adapter, so the two must
        // agree.
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Sticky headers are added first, then Divider spacing.
        list.addItemDecoration(new StickyRecyclerHeadersDecoration(mAdapter));
        list.addItemDecoration(new Divider());
        list.setAdapter(mAdapter);

        // Each button is tinted A06 when enabled and M06 when disabled, so the disabled state set
        // by showBottomBar is visible.
        ImageViewCompat.setImageTintList(forwardBtn, getColorList(ContextCompat.getColor(getContext(), R.color.A06)));
        forwardBtn.setOnClickListener(v -> {
            String name = getIntent().getStringExtra("name");
            // Forwards all selected messages, including cloned rich-text image messages, with the
            // conversation name from the "name" extra.
            ChatMessageHelper.forwardMessage(getActivity(), mAdapter.getSelectedMessages(), name);
        });

        ImageViewCompat.setImageTintList(favBtn, getColorList(ContextCompat.getColor(getContext(), R.color.A06)));
        favBtn.setOnClickListener(v -> ChatMessageHelper.favMessages(getActivity(), mAdapter.getSelectedMessages()));

        ImageViewCompat.setImageTintList(downloadBtn, getColorList(ContextCompat.getColor(getContext(), R.color.A06)));
        // Saving starts only after the storage permission is granted. A refusal does nothing, and
        // permission errors are logged.
        downloadBtn.setOnClickListener(v -> new RxPermissions(getActivity())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        saveToLocal();
                    }
                }, MLog::e)
        );

        // Each time the empty layout shows, the menu is rebuilt so that Select hides when there
        // are no items.
        McEmptyLayout
                .bindTarget(list)
                .bindAdapter(mAdapter)
                .setOnShowListener((emptyLayout, state) -> supportInvalidateOptionsMenu());

        // Runs last, once the adapter, decorations and buttons are ready, so onSuccess can add
        // items and rebuild the menu.
        loadMessage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The single item reuses android.R.id.selectAll as its id, and onOptionsItemSelected
        // matches on it.
        MenuItem item = menu.add(Menu.NONE, android.R.id.selectAll, 0, R.string.p_session_roaming_action_select);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Reads Cancel while selecting and Select otherwise. It is hidden while the adapter is
        // empty or not yet created.
        item.setTitle(mAdapter != null && mAdapter.isSelectable() ? android.R.string.cancel : R.string.p_session_roaming_action_select);
        item.setVisible(mAdapter != null && mAdapter.getItemCount() > 0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.selectAll) {
            // Toggles selection mode. The bar follows the new state and opens with all buttons
            // disabled.
            mAdapter.setSelectable(!mAdapter.isSelectable());
            supportInvalidateOptionsMenu();
            showBottomBar(mAdapter.isSelectable());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Adds spacing to grid cells: 2 px below every cell, 2 px to the right of all but the last
     * column, and 12 dp above a row whose header differs from the row above it.
     */
    public final class Divider extends RecyclerView.ItemDecoration {
        private Divider() {
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // firstChildPosition is the first position in the cell's row. With 4 columns, position
            // 6 gives 4, so the headers at positions 4 and 0 are compared.
            int firstChildPosition = position - (position % mAdapter.getNumColumns());
            // Position 0 never gets top spacing, and Math.max keeps the first row from looking up
            // a negative position.
            if (position > 0 && mAdapter.getHeaderId(firstChildPosition) != mAdapter.getHeaderId(Math.max(0, firstChildPosition - mAdapter.getNumColumns()))) {
                // Spacing between separate header groups
                outRect.top = SizeUtils.dp2px(parent.getContext(), 12);
            }
            // Spacing between items
            outRect.bottom = 2;
            // With 4 columns, positions 3, 7, 11 and so on sit in the last column and get no right
            // offset.
            if ((position + 1) % mAdapter.getNumColumns() != 0) {
                outRect.right = 2;
            }
        }
    }
}
