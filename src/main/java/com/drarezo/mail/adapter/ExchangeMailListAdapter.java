/*
 * Binds Exchange mail items into swipeable rows of a message list and adds the library's load-more
 * support. Each row's sender, subject, preview, date, status icons and swipe-action labels are
 * derived in convert() from the item and from which of the account's folders is current. The
 * setters only store state and do not refresh rows, so callers must set the account and current
 * folder before the first bind and trigger a refresh after changing any mode.
 */
package com.drarezo.mail.adapter;

import android.text.TextUtils;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.melletix.k9.mail.store.exchange.model.MailItemBean;
import com.drarezo.mail.Account;
import com.drarezo.mail.R;
import com.drarezo.util.StringUtils;

import java.util.List;

import utils.DateFormatUtils;
import utils.HtmlUtils;

/**
 * Holds the row-rendering state (edit mode, search keyword, folder, account, swipe lock) that
 * convert() reads on every bind.
 */
public class ExchangeMailListAdapter extends BaseQuickAdapter<MailItemBean, BaseViewHolder> implements LoadMoreModule {
    public boolean editMode = false;
    public String keyword = "";
    public String currentFolderName;
    public Account account;
    public boolean swipeDisabled = false;

    public ExchangeMailListAdapter() {
        super(R.layout.item_message_list);
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, MailItemBean mailBean) {
        // The sender column defaults to the item's address display name and falls back to an empty
        // string when the address or its name is missing.
        String sendOrReceive = mailBean.getMailAddress() != null && !TextUtils.isEmpty(mailBean.getMailAddress().getDisplayName()) ? mailBean.getMailAddress().getDisplayName() : "";
        // In the sent and drafts folders the column shows the first To recipient instead, because
        // the user is the sender there; with no recipients the address name is kept.
        if (TextUtils.equals(currentFolderName, account.getSentFolderName()) || TextUtils.equals(currentFolderName, account.getDraftsFolderName())) {
            List<MailItemBean.MailToRecipientsDTO> mailToRecipients = mailBean.getMailToRecipients();
            if (mailToRecipients != null && !mailToRecipients.isEmpty()) {
                sendOrReceive = mailToRecipients.get(0).getDisplayName();
            }
        }
        holder.setText(R.id.sender, StringUtils.setKeywordColor(getContext(), sendOrReceive, keyword, R.color.mail_button_color));
        String title = mailBean.getSubject();
        if (TextUtils.isEmpty(title)) {
            title = getContext().getString(R.string.general_no_subject);
        }
        // The subject is cut to at most 30 characters before highlighting, so a keyword appearing
        // only after the cut is not coloured; a 45-character subject shows its first 30.
        title = title.substring(0, Math.min(30, title.length()));
        holder.setText(R.id.title, StringUtils.setKeywordColor(getContext(), title, keyword, R.color.mail_button_color));
        String summary = mailBean.getBody();
        // The body is converted from HTML to plain text before cutting, so tags do not use up the
        // 30-character preview.
        summary = getBodyPreview(summary);
        summary = summary.substring(0, Math.min(30, summary.length()));
        // The placeholder is chosen after truncation, so it appears only when the plain-text body
        // is empty.
        summary = TextUtils.isEmpty(summary) ? getContext().getString(R.string.mail_compose_no_content) : summary;
        holder.setText(R.id.body, StringUtils.setKeywordColor(getContext(), summary, keyword, R.color.mail_button_color));
        holder.setText(R.id.date, DateFormatUtils.formatDate(getContext(), mailBean.getDateSentTimeStamp()));
        // Each status icon is hidden for one value: no attachments when 0, the unread dot when
        // read is 1, and the flag when it is 0.
        holder.setGone(R.id.attachment, mailBean.getHasAttachments() == 0);
        holder.setGone(R.id.unread, mailBean.getIsRead() == 1);
        holder.setGone(R.id.flag, mailBean.getFlag() == 0);
        holder.setGone(R.id.head_img_layout, !editMode);
        ((CheckBox) holder.getView(R.id.checkbox)).setChecked(mailBean.isCheck);
        SwipeLayout swipeLayout = holder.getView(R.id.swipe);
        // Swipe is on only when not in edit mode and swiping has not been locked, so the second
        // call can only turn it off.
        swipeLayout.setSwipeEnabled(!editMode);
        if (swipeDisabled) {
            swipeLayout.setSwipeEnabled(false);
        }
        // Any folder whose name starts with "Drafts" hides the unread dot, even if it differs from
        // the account's drafts folder name.
        if (currentFolderName.startsWith("Drafts")) {
            holder.setGone(R.id.unread, true);
        }
        final boolean deleteToTrash = TextUtils.equals(currentFolderName, account.getTrashFolderName());
        // Labels offer the opposite action: a flag value other than 1 offers "flag", and a read
        // value other than 0 offers "mark unread".
        holder.setText(R.id.action_flag, mailBean.getFlag() != 1 ? R.string.mail_list_flag : R.string.mail_list_unflag);
        holder.setText(R.id.action_read, mailBean.getIsRead() != 0 ? R.string.mail_list_mark_unread : R.string.mail_list_mark_read);
        holder.setText(R.id.action_delete, deleteToTrash ? R.string.mail_list_delete : R.string.delete_action);
        boolean isDrafts = TextUtils.equals(currentFolderName, account.getDraftsFolderName());
        // In the folder that matches the trash name, and in drafts, only the delete action stays
        // visible.
        holder.setGone(R.id.action_flag, deleteToTrash || isDrafts);
        holder.setGone(R.id.action_read, deleteToTrash || isDrafts);
    }

    /**
     * 获取预览文本
     */
    public final String getBodyPreview(String body) {
        // Empty or null bodies return an empty string so convert() shows the no-content
        // placeholder.
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        body = HtmlUtils.toPlainText(body);
        return body;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @NonNull
    @Override
    public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseLoadMoreModule(baseQuickAdapter);
    }

    public void setCurrentFolderName(String currentFolderName) {
        this.currentFolderName = currentFolderName;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setSwipeDisabled(boolean swipeDisabled) {
        this.swipeDisabled = swipeDisabled;
    }
}
