/*
 * Binds the rows of a message cursor into swipeable list items, handles taps and swipe actions,
 * and keeps a multi-selection set keyed by each row's column 1 string. onBindViewHolder fills the
 * views from fixed column indices and installs click handlers. Before calling the registered
 * listeners, those handlers move the shared cursor to the tapped row through moveCursorToHolder.
 * Selection changes go through toggleSelectionAsync or selectAll; these update selectedKeys, then
 * deliver a recomputed SelectBottomBar.ButtonState on the main thread. Several selection queries
 * walk the whole cursor from its first row and leave it moved, so code that relies on the cursor's
 * position must reposition it afterwards.
 */
package com.drarezo.mail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.store.exchange.model.ExAddress;
import com.google.gson.Gson;
import com.drarezo.log.MLog;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.R;
import com.drarezo.mail.R;
import com.drarezo.mail.activity.MessageReference;
import com.drarezo.mail.mailstore.DatabasePreviewType;
import com.drarezo.mail.view.AlphabetImageView;
import com.drarezo.mail.view.SelectBottomBar;
import com.drarezo.util.StringUtils;
import com.drarezo.widget.adapter.RecyclerViewCursorSwipeAdapter;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.DateFormatUtils;

public class MessageListAdapter extends RecyclerViewCursorSwipeAdapter<MessageListAdapter.ViewHolder> {
    public Context context;

    /**
     * Column 1 values of the selected rows. A value stays here even after its row leaves the
     * cursor, and it is cleared only by setEditMode or by selectAll(false).
     */
    public HashSet<String> selectedKeys;
    public boolean editMode = false;

    public ItemActionListener actionListener;


    public ItemClickListener itemClickListener;
    public ItemLongClickListener itemLongClickListener;

    public SelectionListener selectionListener;
    public Folder folder;
    /**
     * Filled lazily by the first onBindViewHolder call from that row's column 17. Later rows reuse
     * it, even if their column 17 differs.
     */
    public Account account;
    public AccountManager accountRepository;
    // Number of items the attached RecyclerView's adapter has beyond this adapter's own
    public int cursorOffset;
    public String keyword;
    public boolean swipeEnabled = true;
    public HashSet<String> trackedKeys;

    public MessageListAdapter(@NonNull Context context, Cursor cursor, Folder folder) {
        super(cursor);
        this.context = context;
        this.folder = folder;
        accountRepository = AccountManager.getInstance(context);

        selectedKeys = new HashSet<>();
        trackedKeys = new HashSet<>();
    }

    private void onCheckboxClick(final Cursor cursor, final String uid, View v) {
        toggleSelectionAsync((CheckBox) v, cursor, uid);
    }

    private void dispatchReadClick(int position,Cursor cursor,long messageId,boolean currentRead){
        actionListener.onReadClick(position,cursor,messageId,currentRead);
    }
    /**
     * The swipe panel is closed first. The 200 ms delay lets it close before the listener runs.
     * Position and the current read state are captured now, so cursor moves during the delay do
     * not change them.
     */
    private void onReadButtonClick(final ViewHolder holder, final Cursor cursor, final long messageId, View v) {
        closeItem(holder.swipeLayout);
        if (actionListener != null) {
            final int position = moveCursorToHolder(holder, cursor);
            final boolean currentRead = cursor.getInt(8) == 1;
            holder.swipeLayout.postDelayed(() -> dispatchReadClick(position,cursor,messageId,currentRead), 200);
        }
    }

    private void dispatchFlagClick(int position, Cursor cursor, long messageId, boolean currentFlag) {
        actionListener.onFlagClick(position, cursor, messageId, currentFlag);
    }

    private void onFlagButtonClick(final ViewHolder holder, final Cursor cursor, final long messageId, View v) {
        closeItem(holder.swipeLayout);
        if (actionListener != null) {
            final int position = moveCursorToHolder(holder, cursor);
            // Column 9 holds the flag state; 1 means flagged. The listener receives the state
            // before any change.
            final boolean currentFlag = cursor.getInt(9) == 1;
            holder.swipeLayout.postDelayed(() -> dispatchFlagClick(position, cursor, messageId, currentFlag), 200);
        }
    }

    private void dispatchDeleteClick(int position, Cursor cursor, long messageId) {
        actionListener.onDeleteClick(position, cursor, messageId);
    }

    /**
     * Unlike read and flag, delete also calls removeShownLayouts on the swipe layout before
     * closing it.
     */
    private void onDeleteButtonClick(final ViewHolder holder, final Cursor cursor, final long messageId, View v) {
        removeShownLayouts(holder.swipeLayout);
        closeItem(holder.swipeLayout);
        if (actionListener != null) {
            final int position = moveCursorToHolder(holder, cursor);
            holder.swipeLayout.postDelayed(() -> dispatchDeleteClick(position, cursor, messageId), 200);
        }
    }

    private void onContainerClick(final ViewHolder holder, final Cursor cursor, View v) {
        if (editMode) {
            // In edit mode a tap acts on the checkbox instead. performClick toggles it and fires
            // its listener, which updates the selection through toggleSelectionAsync.
            holder.checkbox.performClick();
        } else {
            if (itemClickListener != null) {
                final int position = moveCursorToHolder(holder, cursor);
                itemClickListener.onItemClick(position, cursor);
            }
        }
    }

    private boolean onContainerLongClick(final ViewHolder holder, final Cursor cursor, View v) {
        // The long press is consumed, by returning true, only when it is delivered to a listener.
        // In edit mode it is never delivered.
        if (!editMode && itemLongClickListener != null) {
            final int position = moveCursorToHolder(holder, cursor);
            itemLongClickListener.onItemLongClick(position, cursor);
            return true;
        }
        return false;
    }


    public boolean isEditMode() {
        return editMode;
    }

    public final String getPreviewText(Cursor cursor) {
        // Column 14 picks the preview kind. Any enum value not handled below reaches the
        // AssertionError.
        DatabasePreviewType previewType = DatabasePreviewType.fromDatabaseValue(cursor.getString(14));

        switch (previewType) {
            case NONE: {
                return "";
            }
            case ENCRYPTED: {
                return context.getString(R.string.preview_encrypted);
            }
            case TEXT: {
                String subject = cursor.getString(15);
                if (!TextUtils.isEmpty(subject)) {
                    List<String> matchResult = new ArrayList<>();
                    // Every bracketed segment is removed from the column 15 text. For example,
                    // "[Ext] Hi [x]" matches "[Ext]" and "[x]", and removing both leaves " Hi ".
                    // The rebuilt string equals the match, and replace removes every occurrence of
                    // it.
                    Matcher matcher = Pattern.compile("(\\[[^\\]]*\\])").matcher(subject);
                    while (matcher.find()) {
                        matchResult.add("[" + matcher.group().substring(1, matcher.group().length() - 1) + "]");
                    }
                    for (String regex : matchResult) {
                        subject = subject.replace(regex, "");
                    }
                }
                return subject;
            }
        }

        throw new AssertionError("Unknown preview type: " + previewType);
    }

    /**
     * read is true when at least one selected row is unread, and flagged is true when at least one
     * is unflagged. These values tell the bar whether a mark-read or flag action still applies.
     */
    public final SelectBottomBar.ButtonState getSelectionState() {
        SelectionSummary summary = getSelectionSummary();
        SelectBottomBar.ButtonState state = new SelectBottomBar.ButtonState();
        state.total = getItemCount();
        state.selected = selectedKeys.size();
        state.read = summary.unreadCount > 0;
        state.flagged = summary.unflaggedCount > 0;
        return state;
    }

    public List<Long> getSelectedIds() {
        List<Long> messageIds = new ArrayList<>();
        // Walks every row from the first, collecting column 0 for rows whose column 1 is selected.
        // The cursor is left past the last row.
        getCursor().moveToFirst();
        do {
            String uid = getCursor().getString(1);
            if (selectedKeys.contains(uid)) {
                messageIds.add(getCursor().getLong(0));
            }
        } while (getCursor().moveToNext());
        return messageIds;
    }

    /**
     * One pass counts unread and unflagged selected rows and builds a reference for each selected
     * row. An empty cursor gives an empty summary.
     */
    public SelectionSummary getSelectionSummary() {
        // uid2 reads the same column as uid. Read and flag use the same column 8 and 9 tests as
        // onBindViewHolder.
        SelectionSummary summary = new SelectionSummary();
        List<MessageReference> messages = new ArrayList<>();
        if (getCursor().moveToFirst()) do {
            String uid = getCursor().getString(1);
            if (selectedKeys.contains(uid)) {
                String uuid = getCursor().getString(17);
                String folderName = getCursor().getString(18);
                String uid2 = getCursor().getString(1);
                boolean read = getCursor().getInt(8) == 1;
                boolean flagged = getCursor().getInt(9) == 1;
                if (!read) {
                    summary.unreadCount++;
                }
                if (!flagged) {
                    summary.unflaggedCount++;
                }
                messages.add(new MessageReference(uuid, folderName, uid2, null));
            }
        } while (getCursor().moveToNext());

        summary.messages = messages;

        return summary;
    }

    public boolean hasUnflaggedSelected() {
        boolean result = false;
        getCursor().moveToFirst();
        do {
            // The loop ends at the first selected unflagged row. moveToNext is evaluated before
            // !result, so the cursor ends one row past the match.
            if (selectedKeys.contains(getCursor().getString(1)) && getCursor().getInt(9) != 1) {
                result = true;
            }
        } while (getCursor().moveToNext() && !result);
        return result;
    }

    public boolean hasUnreadSelected() {
        boolean result = false;
        getCursor().moveToFirst();
        do {
            // This mirrors hasUnflaggedSelected, using column 8 (read) in place of column 9.
            if (selectedKeys.contains(getCursor().getString(1)) && getCursor().getInt(8) != 1) {
                result = true;
            }
        } while (getCursor().moveToNext() && !result);
        return result;
    }

    public final int moveCursorToHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // Converts a layout position to a cursor row by removing the other adapter's extra items.
        // For example, with cursorOffset 1, layout position 3 gives row 2. A failed move is only
        // logged, and the computed position is still returned.
        int position = holder.getLayoutPosition() - this.cursorOffset ;
        try {
            cursor.moveToPosition(position);
        } catch (Exception ex) {
            MLog.e(ex);
        }
        return position;
    }


    /**
     * Reads the row the cursor is currently on, so every column index below must match the query
     * that produced the cursor.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(final MessageListAdapter.ViewHolder holder, final Cursor cursor) {
        Context currentContext = holder.itemView.getContext();
        final String accountUuid = cursor.getString(17);
        // This lookup runs only once, on the first bound row.
        if (account == null)
            account = accountRepository.getAccount(accountUuid);
        long uniqueId = cursor.getLong(0);
        long date = cursor.getLong(4);
        final String dateStr = DateFormatUtils.formatShortDate(context, date);
        String subStr = cursor.getString(3);
        if (TextUtils.isEmpty(subStr)) {
            subStr = context.getString(R.string.general_no_subject);
        }
        MLog.i("MessageListAdapter [" + uniqueId + "] " + subStr+" "+ DateFormatUtils.format(date,"yyyy-MM-dd HH:mm:ss"));
        String senderJson = cursor.getString(5);
        String recString = cursor.getString(6);
        Address[] recAddr = Address.unpack(recString);
        String fromAddressStr = cursor.getString(19);
        String senderStr = "";
        // Column 19, when present, is JSON parsed into an ExAddress and its display name wins.
        // Otherwise the packed column 5 is used, preferring the first address's personal name over
        // its address.
        if (!TextUtils.isEmpty(fromAddressStr)) {
            ExAddress exAddress = new Gson().fromJson(fromAddressStr, ExAddress.class);
            senderStr = exAddress.getDisplayName();
        } else {
            Address[] senderAddress = Address.unpack(senderJson);
            // A blank sender results when there is no address, or when the first one has no
            // personal name and its address is empty or the literal text "null".
            if (senderAddress.length == 0
                    || TextUtils.isEmpty(senderAddress[0].getPersonal())
                    && (TextUtils.isEmpty(senderAddress[0].getAddress()) || TextUtils.equals(senderAddress[0].getAddress(), "null"))) {
                senderStr = "";
            } else if (!TextUtils.isEmpty(senderAddress[0].getPersonal())) {
                senderStr = senderAddress[0].getPersonal();
            } else {
                senderStr = senderAddress[0].getAddress();
            }
        }


        if (!TextUtils.isEmpty(senderStr)) {
            holder.sender.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), senderStr, keyword, R.color.mail_button_color));
            holder.headImg.setText(senderStr, ContextCompat.getColor(context, R.color.mail_button_color));
        } else {
            holder.sender.setText(R.string.general_no_sender);
            holder.headImg.setText(context.getString(R.string.general_no_sender), ContextCompat.getColor(context, R.color.mail_button_color));
        }
        boolean read = cursor.getInt(8) == 1;
        boolean flagged = cursor.getInt(9) == 1;
        boolean hasAttachments = cursor.getInt(12) > 0;

        final String uid = cursor.getString(1);
        int maxChars = 30;

        // Subject and preview are cut to at most 30 characters before highlighting. A 45-character
        // subject shows its first 30; a 12-character one is kept whole.
        int subjectEnd = Math.min(maxChars, subStr.length());

        String showStr = subStr.substring(0, subjectEnd);
        String showMsgStr = getPreviewText(cursor);
        int previewEnd = Math.min(30, showMsgStr.length());
        showMsgStr = showMsgStr.substring(0, previewEnd);

        // keyword may be null here; highlighting is left to StringUtils.setKeywordColor.
        CharSequence title = StringUtils.setKeywordColor(currentContext, showStr, keyword, R.color.mail_button_color);
        CharSequence msg = StringUtils.setKeywordColor(currentContext, showMsgStr, keyword, R.color.mail_button_color);

        holder.title.setText(title);
        holder.attachment.setVisibility(hasAttachments ? View.VISIBLE : View.GONE);
        int position = cursor.getPosition();

        holder.date.setText(dateStr);
        holder.flag.setVisibility(flagged ? View.VISIBLE : View.GONE);
        // msg is the highlighted preview, so an empty preview (type NONE) shows the no-content
        // string instead.
        if (TextUtils.isEmpty(msg)) {
            holder.body.setText(R.string.mail_compose_no_content);
        } else {
            holder.body.setText(msg);
        }


        //草稿箱文件夹不显示未读
        if(folder.getName().startsWith("Drafts")){
            holder.unread.setVisibility(View.GONE);
        }else {
            holder.unread.setVisibility(read ? View.GONE : View.VISIBLE);
        }



        holder.flagButton.setText(flagged ? R.string.mail_list_unflag : R.string.mail_list_flag);
        holder.readButton.setText(read ? R.string.mail_list_mark_unread : R.string.mail_list_mark_read);
        // Compares the folder name with the account's trash name, so account must have been loaded
        // above. In trash and drafts, the flag and read actions are hidden.
        boolean isTrash = TextUtils.equals(folder.getName(), account.getTrashFolderName());
        if (isTrash) {
            holder.deleteButton.setText(R.string.mail_list_delete);
        } else {
            holder.deleteButton.setText(R.string.delete_action);
        }
        if (isTrash || TextUtils.equals(folder.getName(), account.getDraftsFolderName())) {
            holder.flagButton.setVisibility(View.GONE);
            holder.readButton.setVisibility(View.GONE);
        } else {
            holder.flagButton.setVisibility(View.VISIBLE);
            holder.readButton.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals(folder.getName(), account.getSentFolderName())) {//发件箱 收件人显示改为多个
            // Recipients are joined with commas, each by personal name, falling back to address.
            // For example, "Ann" plus an unnamed b@x gives "Ann,b@x". This replaces the sender
            // text set above.
            StringBuilder sb = new StringBuilder();
            if (recAddr.length == 0) {
                sb.append(context.getResources().getString(R.string.general_no_sender));
            } else {
                for (int i = 0; i < recAddr.length; i++) {
                    MLog.d("MessageListAdapter:"+recAddr[i].getPersonal()+"--"+recAddr[i].getAddress());
                    if (!TextUtils.isEmpty(recAddr[i].getPersonal())) {
                        sb.append(recAddr[i].getPersonal());
                    } else {
                        sb.append(recAddr[i].getAddress());
                    }
                    if (!(i == recAddr.length - 1)) {
                        sb.append(",");
                    }
                }
            }

            holder.sender.setText(sb);
        }
        // Edit mode shows the checkbox, checked from selectedKeys, so recycled holders reflect the
        // current selection.
        if (editMode) {
            holder.checkbox.setVisibility(View.VISIBLE);
            boolean checked = selectedKeys.contains(cursor.getString(1));
            holder.checkbox.setChecked(checked);
            holder.swipeLayout.setSwipeEnabled(false);
        } else {
            holder.checkbox.setVisibility(View.GONE);
            holder.swipeLayout.setSwipeEnabled(true);
        }
        // This runs after the edit-mode branch, so the swipe state that sticks is set by
        // swipeEnabled alone.
        if (!swipeEnabled) {
            holder.swipeLayout.setSwipeEnabled(false);
        } else {
            holder.swipeLayout.setSwipeEnabled(true);
        }
        // Listeners are replaced on every bind, so a recycled holder always acts on its newest
        // row. Each listener captures this bind's uid and message id.
        holder.checkbox.setOnClickListener(v -> onCheckboxClick(cursor, uid, v));
        long finalUniqueId = uniqueId;
        holder.readButton.setOnClickListener(v -> onReadButtonClick(holder, cursor, finalUniqueId, v));
        holder.flagButton.setOnClickListener(v -> onFlagButtonClick(holder, cursor, finalUniqueId, v));
        holder.deleteButton.setOnClickListener(v -> onDeleteButtonClick(holder, cursor, finalUniqueId, v));
        holder.containerView.setOnClickListener(v -> onContainerClick(holder, cursor, v));
        holder.containerView.setOnLongClickListener(v -> onContainerLongClick(holder, cursor, v));


       // The background alternates by the cursor's row parity: odd rows get selector_list_item and
       // even rows get the other drawable.
       if (position % 2 == 1) {
            holder.containerView.setBackground(ContextCompat.getDrawable(currentContext, R.drawable.selector_list_item));
        } else {
            holder.containerView.setBackground(ContextCompat.getDrawable(currentContext, R.drawable.mc_mail_selector_list_item_odd));
        }


    }

    /**
     * Returns "" when either argument is empty. Otherwise every non-overlapping occurrence gets a
     * color span. For example, "abab" with "ab" spans 0–2 and 2–4. The search resumes after each
     * match, and the loop stops when indexOf returns -1.
     */
    @NonNull
    public static CharSequence highlightKeyword(@NonNull Context context, @NonNull String source, @NonNull String keyword, @ColorRes int color) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(keyword)) {
            return "";
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(source);
        int index = 0;
        while (index > -1) {
            index = source.indexOf(keyword, index);
            if (index != -1) {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), index,
                        Math.min(source.length(), index + keyword.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                index += keyword.length();
            }
        }
        return spannableStringBuilder;
    }

    /**
     * These helpers declare throws Exception to fit RxJava's Function, Predicate and Consumer
     * interfaces, which allow checked exceptions.
     */
    private boolean isSelectionListenerSet(SelectBottomBar.ButtonState selectionState) throws Exception {
        return selectionListener != null;
    }

    private void notifySelectionChanged(SelectBottomBar.ButtonState selectionState) throws Exception {
        selectionListener.onSelectionChanged(selectionState);
    }

    /**
     * Runs after the click has already toggled the checkbox, so isChecked is the new state. The
     * key is added or removed to match it.
     */
    private SelectBottomBar.ButtonState toggleSelection(CheckBox checkBox, String key, Cursor cursor) throws Exception {
        boolean checked = checkBox.isChecked();
        if (checked) {
            selectedKeys.add(key);
        } else {
            selectedKeys.remove(key);
        }
        return getSelectionState();
    }

    /**
     * true adds the column 1 value of every cursor row; false clears the whole set, including keys
     * not in the cursor.
     */
    private SelectBottomBar.ButtonState applySelectAll(Boolean selectAll) throws Exception {
        if (selectAll) {
            if (getCursor().moveToFirst()) do {
                String uid = getCursor().getString(1);
                if (!selectedKeys.contains(uid)) {
                    selectedKeys.add(uid);
                }
            } while (getCursor().moveToNext());
        } else {
            selectedKeys.clear();
        }
        return getSelectionState();

    }

    private boolean isSelectionListenerSetForAll(SelectBottomBar.ButtonState state) throws Exception {
        return selectionListener != null;
    }

    private void refreshAndNotifySelection(SelectBottomBar.ButtonState state) throws Exception {
        // The full refresh redraws the checkboxes to match the new selection before the listener
        // hears of it.
        notifyDataSetChanged();
        selectionListener.onSelectionChanged(state);
    }

    /**
     * Without subscribeOn, the map runs synchronously on the calling thread, so selectedKeys
     * changes before this method returns. Only the listener call is posted to the main thread.
     * With no listener, the filter drops the state, but the selection change still stands.
     */
    @SuppressLint("CheckResult")
    public final void toggleSelectionAsync(CheckBox checkBox, Cursor cursor, String key) {
        Flowable.just(cursor)
                .map((Cursor c) -> toggleSelection(checkBox, key, c))
                .filter(this::isSelectionListenerSet)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::notifySelectionChanged);
    }

    @NonNull
    @Override
    public MessageListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_list, parent, false);
        return new MessageListAdapter.ViewHolder(view);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }


    /**
     * Every row uses the same swipe layout id.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lay_root)
        public View containerView;
        @BindView(R.id.checkbox)
        public CheckBox checkbox;
        @BindView(R.id.head_img)
        public AlphabetImageView headImg;
        @BindView(R.id.unread)
        public View unread;
        @BindView(R.id.sender)
        public TextView sender;
        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.attachment)
        public AppCompatImageView attachment;
        @BindView(R.id.flag)
        public AppCompatImageView flag;
        @BindView(R.id.date)
        public TextView date;
        @BindView(R.id.body)
        public TextView body;
        @BindView(R.id.action_container)
        public View actionContainer;
        @BindView(R.id.action_read)
        public AppCompatTextView readButton;
        @BindView(R.id.action_flag)
        public AppCompatTextView flagButton;
        @BindView(R.id.action_delete)
        public AppCompatTextView deleteButton;
        @BindView(R.id.swipe)
        public SwipeLayout swipeLayout;

        /**
         * ButterKnife.bind fills the annotated fields from itemView, using the same ids as
         * MessageListAdapter$ViewHolder_ViewBinding, so the fields are usable once the constructor
         * returns.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    public interface SelectionListener {
        void onSelectionChanged(SelectBottomBar.ButtonState selectionState);
    }

    public interface ItemClickListener {
        void onItemClick(int position, Cursor cursor);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(int position, Cursor cursor);
    }

    /**
     * Each callback receives the position from moveCursorToHolder and the state as read before the
     * action, so the listener decides what to toggle.
     */
    public interface ItemActionListener {
        void onReadClick(int position, Cursor cursor, long messageId, boolean currentRead);

        void onFlagClick(int position, Cursor cursor, long messageId, boolean currentFlag);

        void onDeleteClick(int position, Cursor cursor, long messageId);
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Rebinds every row so the new value reaches each swipe layout through onBindViewHolder.
     */
    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The offset is the recycler's adapter count minus this adapter's count, computed once at
        // attach time. For example, 21 and 20 give 1. If this adapter is the recycler's own
        // adapter, the offset is 0.
        cursorOffset = recyclerView.getAdapter().getItemCount()-getItemCount();
    }

    /**
     * Follows the same pipeline as toggleSelectionAsync. Because the filter comes first, the
     * refresh and notification happen only when a selection listener is set.
     */
    @SuppressLint("CheckResult")
    public void selectAll(boolean selected) {
        Flowable.just(selected)
                .map(this::applySelectAll)
                .filter(this::isSelectionListenerSetForAll)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshAndNotifySelection);

    }

    public void setEditMode(boolean editMode) {
        // Entering or leaving edit mode always starts with an empty selection, and the full
        // refresh shows or hides every checkbox.
        this.selectedKeys.clear();
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword) {
        // There is no refresh here, so the new keyword shows only when rows are next bound.
        this.keyword = keyword;
    }

    /**
     * The counts cover only the selected rows, and messages holds one reference per selected row
     * in cursor order.
     */
    public static class SelectionSummary {
        public int unreadCount = 0;
        public int unflaggedCount = 0;
        public List<MessageReference> messages;
    }
}
