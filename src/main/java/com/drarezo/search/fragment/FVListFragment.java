/*
 * Shows a four-column grid of image and video messages read from the local message table, grouped
 * under sticky headers and optionally limited to one session and one sender. The media kind comes
 * from the bits of the "mediaType" argument, which newInstance sets and getSubTypeString turns
 * into a SQL subtype clause. After the view is created, clearPerson resets the sender filter. Each
 * call to updateFilterSender stores the sender and reruns loadMessage, which queries and parses
 * rows on an io thread and hands the items to the adapter on the main thread. Tapping a cell plays
 * a video according to its download state, or opens the image viewer with a shared-element
 * transition.
 */
package com.drarezo.search.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.google.gson.Gson;
import com.drarezo.base.LazyFragment;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.model.ElementRichText;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMRawColumn;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.search.bean.RoamFilterBean;
import com.drarezo.session.activity.ImageViewerActivity;
import com.drarezo.session.roaming.RoamingMediaListAdapter;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.McEmptyLayout;
import com.drarezo.widget.sticky.decoration.StickyRecyclerHeadersDecoration;
import com.branoro.ConnectApplication;
import com.branoro.bean.ChatBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.glide.McUri;

import app.im.core.MessageDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FVListFragment extends LazyFragment {

    /**
     * Session id read from the "sid" argument; when it is non-empty, the query only returns rows
     * with this sid.
     */
    private String mSid;
    @BindView(R.id.list)
    public RecyclerView list;
    @BindView(R.id.layout_filter_item)
    public LinearLayout layout_filter_item;
    @BindView(R.id.tv_item_filter)
    public TextView tv_item_filter;
    @BindView(R.id.im_item_filter)
    public ImageView im_item_filter;
    @BindView(R.id.im_filter_clear)
    public ImageView im_filter_clear;
    @BindView(R.id.tv_type_tips)
    public TextView tv_type_tips;
    private RoamingMediaListAdapter mAdapter;
    /**
     * Sender id matched against the fId column; empty means all senders. Only updateFilterSender
     * sets it.
     */
    private String filterSender;
    /**
     * Reenter state that the shared-element callback reads once and then sets back to null.
     */
    private Bundle mReenterState;

    /**
     * Inflated layout kept for the fragment instance, so createView inflates and binds at most
     * once.
     */
    private View contentView = null;

    /**
     * Grid spacing: 2px below each cell, 2px to the right of each cell except the last in a row,
     * and a 12dp gap above a row whose header id differs from the row before it.
     */
    public final class Divider extends RecyclerView.ItemDecoration {
        private Divider() {}

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // First adapter position of the row holding this item; with 4 columns, position 6
            // gives 6 - 6 % 4 = 4.
            int realFirstPosition = position - position % mAdapter.getNumColumns();
            // Compares this row's header with the row above: for position 6 it compares positions
            // 4 and 0. Items 1 to 3 of the first row compare position 0 with itself, because the
            // previous row index clamps to 0, so they get no gap.
            if (position > 0 && mAdapter.getHeaderId(realFirstPosition) != mAdapter.getHeaderId(Math.max(0, realFirstPosition - mAdapter.getNumColumns()))) {
                outRect.top = SizeUtils.dp2px(parent.getContext(), 12);
            }
            outRect.bottom = 2;
            // With 4 columns, positions 3, 7, 11 and so on end a row and get no right offset.
            if ((position + 1) % mAdapter.getNumColumns() != 0) { // 如果右侧还有item, 设置内部间距为2px
                outRect.right = 2;
            }
        }
    }

    /**
     * Resets the sender filter to its default label and sets no value. When the new bean's value
     * is empty, updateFilterSender shows the placeholder text, hides the clear button and reloads
     * without an fId condition.
     */
    private void clearPerson() {
        RoamFilterBean filterBean = new RoamFilterBean();
        filterBean.setFilterType(RoamFilterBean.CHOOSE_PERSON_TYPE);
        filterBean.setKey("sender_key");
        filterBean.setName(ConnectApplication.getInstance().getResources().getString(R.string.p_search_filter_sender));
        updateFilterSender(filterBean);
    }

    /**
     * Builds the OR list of subtypes from the mediaType bits, which default to 1 when absent. Bit
     * 1 adds subtypes 8 and 11 and bit 2 adds 20, so mediaType 3 gives "subtype = 8 or subtype =
     * 11 or subtype = 20 ". loadMessage wraps the result in parentheses so the ORs do not mix with
     * its AND conditions.
     */
    private String getSubTypeString() {
        Bundle bundle = getArguments();
        int mediaType = bundle.getInt("mediaType", 1);
        StringBuilder builder = new StringBuilder();
        if ((mediaType & 1) == 1) {
            builder.append("subtype = 8 or subtype = 11 ");
        }
        if ((mediaType & 2) == 2) {
            // The joining "or " is written only when bit 1 already added clauses.
            if (builder.length() > 0) {
                builder.append("or ");
            }
            builder.append("subtype = 20 ");
        }
        return builder.toString();
    }
    /**
     * Starts the contact chooser for a single pick, allowing the current user to be chosen, with
     * request code 21.
     */
    private void gotoChoosePerson() {
        String confirmText = ConnectApplication.getInstance().getApplicationContext().getString(R.string.confirm);
        ChooseActivity.intent(getActivity())
                .activity(getActivity())
                .actionType(21)
                .confirmText(confirmText)
                .supportCustomerTitle(true)
                .isSingle(true)
                .canChooseOwn(true)
                .requestCode(21)
                .start();
    }

    /**
     * Wires up the filter controls, the type tip, the adapter with its click handling, and the
     * list decorations. It needs the bound views, so it runs after binding, from doOnViewCreated.
     */
    private void initView() {
        tv_item_filter.setOnClickListener(view -> gotoChoosePerson());
        im_item_filter.setOnClickListener(view -> gotoChoosePerson());
        im_filter_clear.setOnClickListener(view -> clearPerson());

        // Only mediaType 1 gets the photo tip; any other value, including 2 or 3, shows the video
        // tip.
        int mediaType = getArguments().getInt("mediaType", 1);
        if (mediaType == 1) {
            tv_type_tips.setText(getResources().getString(R.string.p_search_group_photo_tips));
        } else {
            tv_type_tips.setText(getResources().getString(R.string.p_search_group_video_tips));
        }

        mAdapter = new RoamingMediaListAdapter();
        mAdapter.setOnItemClickListener(new RoamingMediaListAdapter.OnItemClickListener() {
            @Override
            public void onItemCheckChange(RoamingMediaListAdapter.ItemViewHolder holder, RoamingMediaListAdapter.Item t, boolean isChecked) {
                updateTitle();

                if (mAdapter.getSelectedCount() > 0) {
                    UserAppAccess.hasImageAccess();
                }
            }

            @Override
            public void onItemClick(RoamingMediaListAdapter.ItemViewHolder holder, RoamingMediaListAdapter.Item t) {
                // Video items are handled through their current download state and the method
                // returns early; any other item is previewed as an image.
                if (t.message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO) {
                    // 播放视频
                    ChatBean.getInstance().getVideoState(t.message)
                            .compose(bindToLifecycle())
                            .subscribe(videoState -> {
                                // EXIST plays the local file; NO_EXIST starts a download on the
                                // cell's video view; DOWNLOAD pauses the download in progress.
                                // Expiry and permission states only show a toast.
                                switch (videoState.getStateType()) {
                                    case EXIST:
                                        Bundle bundle = getArguments();
                                        String name = bundle.getString("name");
                                        // The player is addressed by an action made of the package
                                        // name plus ".player". It receives all fragment arguments,
                                        // plus the video path, the message and the findInChat
                                        // flag.
                                        Intent intent = new Intent(requireContext().getPackageName() + ".player");
                                        intent.putExtras(getArguments());
                                        intent.putExtra("video_path", videoState.getVideoPath());
                                        intent.putExtra("msg", (Serializable) t.message);
                                        intent.putExtra("findInChat", true);
                                        intent.putExtra("name", name);
                                        startActivity(intent);
                                        break;
                                    case NO_EXIST:
                                        holder.video.download();
                                        break;
                                    case DOWNLOAD:
                                        holder.video.pause();
                                        break;
                                    case OUT_OF_DATE:
                                        ToastUtils.showShort(getContext(), R.string.p_session_file_expire_tips);
                                        break;
                                    case FILE_NO_PERMISSION:
                                        ToastUtils.showShort(getContext(), R.string.p_session_file_bucket_error_tips);
                                        break;
                                }
                            });
                    return;
                }
                // The image viewer animates from the cell's image view; the callback below adjusts
                // the return transition.
                ImageViewerActivity.previewImage(FVListFragment.this, holder.image, mSid, t.path, new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        // When the viewer ended on a different image than it started on, the
                        // shared element is remapped to the list view tagged with the end id, so
                        // the return animation lands on that cell. If that view is not on screen,
                        // the default mapping stays.
                        if (mReenterState != null) {
                            String startSharName = mReenterState.getString("start_share_element_id");
                            String endSharName = mReenterState.getString("end_share_element_id");
                            if (!TextUtils.equals(startSharName, endSharName)) {
                                View transformView = list.findViewWithTag(endSharName);
                                if (transformView != null) {
                                    names.clear();
                                    sharedElements.clear();
                                    names.add(ViewCompat.getTransitionName(transformView));
                                    sharedElements.put(ViewCompat.getTransitionName(transformView), transformView);
                                }
                            }
                            // Cleared after one use, so later transitions fall back to the default
                            // mapping.
                            mReenterState = null;
                        }
                    }
                });
            }
        });
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(mAdapter);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // createView reuses the cached view, so this can run again on the same RecyclerView.
        // Removing the old decorations first keeps headers and spacing from stacking.
        while (list.getItemDecorationCount() > 0) {
            list.removeItemDecorationAt(0);
        }
        list.addItemDecoration(headersDecoration);
        list.addItemDecoration(new Divider());
        list.setAdapter(mAdapter);
        // Shows an empty state over the list when the adapter has no items, using the no-result
        // text and icon.
        McEmptyLayout emptyLayout = McEmptyLayout.bindTarget(list).bindAdapter(mAdapter);
        emptyLayout.setOnShowListener((layout, status) -> {
            emptyLayout.setStateAppearance(3, R.string.p_search_no_result_tip, R.drawable.mc_ic_empty_layout_no_result);
            emptyLayout.showButton(false);
        });
    }

    /**
     * Runs the media query on an io thread and replaces the adapter contents on the main thread.
     * The loading dialog is shown on subscribe and hidden in onFinal.
     */
    private void loadMessage() {
        Observable.fromCallable(() -> {
            StringBuilder builder = new StringBuilder("select * from message where type = 1 and (" + getSubTypeString() + ") and msgDeliveryState " +
                    "<> 3 and msgIsDeleted = 0 and visible = 1 ");
            if (!TextUtils.isEmpty(mSid)) {
                builder.append(" and sid = ");
                // single quotes are doubled so the value stays inside the SQL literal
                builder.append("'" + mSid.replace("'", "''") + "'");
            }
            if (!TextUtils.isEmpty(filterSender)) {
                builder.append(" and fId = '" + filterSender.replace("'", "''") + "'");
            }
            // Newest messages come first. Items keep this order, except for images split out of
            // one message (see below).
            builder.append(" order by timestamp desc");
            List<IMRawColumn> rawColumn = MessageDao.getInstance().query(builder.toString());
            if (rawColumn != null && !rawColumn.isEmpty()) {
                List<RoamingMediaListAdapter.Item> items = new ArrayList<>(rawColumn.size());
                Gson gson = IMMessage.getGson();
                for (IMRawColumn column : rawColumn) { // 解析消息元数据
                    IMMessage message = MessageDao.getInstance().parse(column, new IMMessage());
                    // A plain image or video message yields at most one item, built from its file
                    // element. The row is skipped when it has no file element, or when the element
                    // has neither a task id nor a file key.
                    if (message.getSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE.getValue()
                            || message.getSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO.getValue()) {
                        IMElementFile file = ImMessageFileHelper.elementFile(message);
                        if (file != null) {
                            RoamingMediaListAdapter.Item item = newItem(message, file.taskId, file.fileKey);
                            if (item != null) {
                                items.add(item);
                            }
                        }
                    } else {
                        // Any other row is parsed into rich-text elements, and each "image"
                        // element becomes its own image item.
                        message.serial();
                        List<ElementRichText> list = (List<ElementRichText>) message.getBodyElement();
                        if (list != null) {
                            // All images of one message are inserted at the same index, so they
                            // end up in reverse body order. With index 5, the first image goes to
                            // 5 and moves to 6 when the second is inserted at 5.
                            int index = items.size();
                            int position = 0;
                            for (int i = 0; i < list.size(); i++) {
                                ElementRichText elementRichText = list.get(i);
                                if (TextUtils.equals(elementRichText.getType(), "image")) {
                                    // Each image gets a cloned message, marked as the image
                                    // subtype, whose body is just that element.
                                    IMMessage subMsg = message.clone();
                                    subMsg.setSubType(MessageType.SubType.MESSAGE_CHAT_IMAGE.getValue());
                                    subMsg.setBody(gson.toJson(elementRichText));
                                    String mid = subMsg.getMid(); // 这里要设置一下唯一id
                                    // The suffixes "#0", "#1" and so on keep mids distinct among
                                    // the images of one message; newItem builds the transition
                                    // name from the mid.
                                    subMsg.setMid(mid + "#" + position++);
                                    RoamingMediaListAdapter.Item item = newItem(subMsg, elementRichText.getTaskId(), elementRichText.getFileKey());
                                    if (item != null) {
                                        items.add(index, item);
                                    }
                                }
                            }
                        }
                    }
                }
                return items;
            } else {
                // No rows gives an empty list, which clears the adapter and lets the empty layout
                // show.
                return new ArrayList<RoamingMediaListAdapter.Item>();
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<List<RoamingMediaListAdapter.Item>>(getContext()) {

                    @Override
                    public void onFinal() {
                        hideTipsDialog();
                    }

                    @Override
                    public void onSuccess(List<RoamingMediaListAdapter.Item> items) throws Exception {
                        // The adapter is cleared before the new list is set, so each load replaces
                        // the grid rather than appending to it.
                        mAdapter.clear();
                        mAdapter.setData(items);
                        // Asks the host activity to rebuild its options menu after the data
                        // changes.
                        getActivity().supportInvalidateOptionsMenu();
                    }

                    @Override
                    public void onFailed(Throwable e) {
                    }

                    @Override
                    public void report(Context context, Throwable e) {
                    }
                });
    }

    /**
     * Maps a tab index to a mediaType bit: 0 becomes 1 and 1 becomes 2. Other indexes leave the
     * bundle's mediaType as it is, and readers fall back to 1 if none is stored. The passed bundle
     * is written into and becomes the arguments.
     */
    public static FVListFragment newInstance(int mediaType, Bundle bundle){
        if (bundle == null) {
            bundle = new Bundle();
        }
        FVListFragment fragment = new FVListFragment();
        switch (mediaType) {
            case 0:
                bundle.putInt("mediaType", 1);
                break;
            case 1:
                bundle.putInt("mediaType", 2);
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    private RoamingMediaListAdapter.Item newItem(IMMessage message, String taskId, String fileKey) {
        Uri.Builder uri;
        if (!TextUtils.isEmpty(taskId)) {
            uri = McUri.toImageTaskIdUri(message.getId(), taskId);
        } else if (!TextUtils.isEmpty(fileKey)) {
            uri = McUri.toImageFileKeyUri(message.getId(), fileKey);
            taskId = fileKey;
        } else {
            return null;
        }
        uri.appendQueryParameter("thum", "1");
        return new RoamingMediaListAdapter.Item(message, uri.toString(), taskId, getString(R.string.p_session_recycler_image_transition_name, message.getMid(), taskId));
    }

    private void updateTitle() {

    }

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and binds only the first time; later calls return the same view.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.p_search_fragment_roaming_media, container, false);
            ButterKnife.bind(this, contentView);
        }

        return contentView;
    }

    @Override
    public void fetchData() {
    }

    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.doOnViewCreated(view, savedInstanceState);
        // The session id must be read before the first load, which clearPerson triggers through
        // updateFilterSender.
        mSid = getArguments().getString("sid");
        // initView creates the adapter that loadMessage fills, so it has to run before
        // clearPerson.
        initView();
        clearPerson();
    }

    public RoamingMediaListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Applies a filter choice to the chip and reloads. An empty value shows the bean's name,
     * unselected, with the clear button hidden; a value shows the chip selected, with the clear
     * button. For a person filter with a value, the text is replaced by the avatar loaded from
     * that value. Each call stores the value as filterSender and reruns loadMessage.
     */
    public void updateFilterSender(RoamFilterBean filterBean) {
        if (TextUtils.isEmpty(filterBean.getValue())) {
            layout_filter_item.setSelected(false);
            im_filter_clear.setVisibility(View.GONE);
            tv_item_filter.setText(filterBean.getName() != null ? filterBean.getName() : "");
        } else {
            layout_filter_item.setSelected(true);
            im_filter_clear.setVisibility(View.VISIBLE);
            tv_item_filter.setText(filterBean.getValue() != null ? filterBean.getValue() : "");
        }
        if (filterBean.getFilterType() == RoamFilterBean.CHOOSE_PERSON_TYPE && !TextUtils.isEmpty(filterBean.getValue())) {
            tv_item_filter.setVisibility(View.GONE);
            im_item_filter.setVisibility(View.VISIBLE);
            ConnectApplication.getInstance().loadProfilePicture(im_item_filter, filterBean.getValue(), true, null);
        } else {
            tv_item_filter.setVisibility(View.VISIBLE);
            im_item_filter.setVisibility(View.GONE);
        }
        filterSender = filterBean.getValue();

        loadMessage();
    }
}
