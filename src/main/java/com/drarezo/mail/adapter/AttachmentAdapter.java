/*
 * Holds a mutable list of attachment items and shows each as a row with an icon, name, formatted
 * size, optional preview and a delete button that appears only in editable mode. Items are matched
 * by URI: addAttachment, updateAttachment and removeAttachment scan the list, change it and send
 * the matching single-row notification. Row and delete clicks go to clickListener and
 * deleteListener along with the adapter, holder and item. toAttachments turns the AttachmentInfo
 * entries back into Attachment objects, and updateProgress sends a percentage as a change payload
 * that the three-argument onBindViewHolder checks for.
 */
package com.drarezo.mail.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.drarezo.log.MLog;
import com.drarezo.mail.R;
import com.drarezo.mail.activity.misc.Attachment;

import app.mail.compose.FileIcons;

import app.mail.view.AttachmentInfo;
import view.AttachmentItem;
import app.mail.view.DisplayMessage;

import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.ViewHolder> {

    public OnItemClickListener2 clickListener;
    public OnDeleteListener deleteListener;
    /**
     * This list drives both the count and binding. getAttachments returns this same list, so a
     * caller who changes it directly must send the notify call itself.
     */
    public List<AttachmentItem> attachments = new ArrayList<>();
    public boolean editable;

    public AttachmentAdapter() {
    }

    /**
     * A null message or null attachment list leaves the adapter empty. The items are copied into
     * the adapter's own list, so later adds and removes here do not change message.attachments.
     */
    public AttachmentAdapter(DisplayMessage message) {
        if (message != null && message.attachments != null) {
            attachments.addAll(message.attachments);
        }
    }

    /**
     * Does nothing when no listener is set, so clicks made before setClickListener are dropped.
     */
    private void onItemClick(ViewHolder holder, AttachmentItem item, View view) {
        if (clickListener != null){
            clickListener.onItemClick(this, holder, item);
        }
    }

    private void onDeleteClick(ViewHolder holder, AttachmentItem item, View view) {
        if (deleteListener != null){
            deleteListener.onDeleteClick(this, holder, item);
        }
    }

    /**
     * Only AttachmentInfo items are converted, and other AttachmentItem kinds are skipped. Each
     * Attachment is created from the URI and MIME type, given the file name and size, and carries
     * the content ID of the item's part.
     */
    public List<Attachment> toAttachments() {
        List<Attachment> list = new ArrayList<>();
        try {
            for (AttachmentItem item : attachments) {
                if (item instanceof AttachmentInfo){
                    AttachmentInfo raw = (AttachmentInfo) item;
                    Attachment attachment = Attachment.createAttachment(raw.uri, 0, raw.mimeType )
                            .deriveWithMetadataLoaded(raw.mimeType, raw.fileName, raw.size);
                    attachment.contentId = raw.part.getContentId();
                    list.add(attachment);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return list;
    }

    public List<AttachmentItem> getAttachments() {
        return attachments;
    }

    public final AttachmentItem getItem(int position) {
        return attachments.get(position);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * If the URI is already in the list, only that row is refreshed; the stored item is kept and
     * the argument is dropped. Otherwise the item is appended and its new index, equal to the old
     * size, is announced. The argument's URI must be non-null because equals is called on it.
     */
    public void addAttachment(AttachmentItem attachment) {
        for (int i = 0; i < attachments.size(); i++) {
            AttachmentItem item = attachments.get(i);
            if (attachment.getUri().equals(item.getUri())) {
                notifyItemChanged(i);
                return;
            }
        }
        int index = attachments.size();
        attachments.add(attachment);
        notifyItemInserted(index);
    }

    /**
     * Replaces the first item with the same URI and refreshes its row; a URI that is not in the
     * list changes nothing.
     */
    public void updateAttachment(AttachmentItem attachment) {
        for (int i = 0; i < attachments.size(); i++) {
            AttachmentItem item = attachments.get(i);
            if (attachment.getUri().equals(item.getUri())) {
                attachments.set(i, attachment);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Removes only the first match and notifies at that index, so later rows shift up by one.
     */
    public void removeAttachment(AttachmentItem attachment) {
        for (int i = 0; i < attachments.size(); i++) {
            AttachmentItem item = attachments.get(i);
            if (attachment.getUri().equals(item.getUri())) {
                attachments.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * Every AttachmentInfo whose part disposition equals the given one gets a payload, not just
     * the first. The percentage is computed in float: 512 bytes of a 1024-byte item gives (512 *
     * 100) / 1024 = 50.
     */
    public void updateProgress(String disposition, long size){
        for (int i = 0; i < attachments.size(); i++) {
            AttachmentItem item = attachments.get(i);
            if (item instanceof AttachmentInfo && TextUtils.equals(((AttachmentInfo) item).part.getDisposition(), disposition)) {
                int progress = (int) ((size * 100f) / item.getSize());
                notifyItemChanged(i, progress);
            }
        }
    }

    public void setClickListener(OnItemClickListener2 clickListener) {
        this.clickListener = clickListener;
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * attachments is initialized at its declaration, so this null check matters only if the public
     * field is set to null.
     */
    @Override
    public int getItemCount() {
        return attachments == null ? 0 : attachments.size();
    }

    /**
     * Sets every view again on each bind, because holders are reused between rows.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AttachmentItem attachment = getItem(position);
        holder.delete.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.name.setText(attachment.getFileName());
        holder.size.setText(Formatter.formatFileSize(holder.itemView.getContext(), attachment.getSize()));
        // Items without content show the not-downloaded icon; otherwise the icon is picked from
        // the file name.
        holder.icon.setImageResource(attachment.isContentAvailable() ? FileIcons.getFileIcon(attachment.getFileName()) : R.drawable.mc_file_undowmload);
        holder.attachment.setBackgroundColor(attachment.isContentAvailable() ? Color.WHITE : Color.argb(255, 237, 240, 242));
        holder.attachment.setBackground(attachment.isContentAvailable() ? holder.attachment.getContext().getResources().getDrawable(R.drawable.selector_attachment_download_item) : holder.attachment.getContext().getResources().getDrawable(R.drawable.selector_attachment_undownload_item));
        // Glide loads the preview from the item's URI only when its content is available;
        // otherwise the image view is hidden.
        if (attachment.isContentAvailable()){
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(holder.imageView.getContext())
                    .load(attachment.getUri())
                    .into(holder.imageView);
        }else{
            holder.imageView.setVisibility(View.GONE);
        }
        // Both listeners capture the item bound here, so they report this item until the holder is
        // bound again.
        holder.itemView.setOnClickListener(v -> {
            onItemClick(holder, attachment, v);
        });

        holder.delete.setOnClickListener(v -> {
            onDeleteClick(holder, attachment, v);
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // An Integer first payload, as sent by updateProgress, takes the first branch and skips
        // the full rebind. An empty payload list or any other payload falls back to the full bind.
        if(!payloads.isEmpty() && (payloads.get(0) instanceof Integer)) {
            Integer progress = (Integer) payloads.get(0);

        }else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_attachment, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        public ImageView icon;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.size)
        public TextView size;
        @BindView(R.id.delete)
        public ImageButton delete;
        @BindView(R.id.view_attachment)
        public View attachment;
        @BindView(R.id.image_view)
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    public static interface OnItemClickListener2 {
        void onItemClick(AttachmentAdapter adapter, ViewHolder holder, AttachmentItem attachment);
    }

    public static interface OnDeleteListener {
        void onDeleteClick(AttachmentAdapter adapter, ViewHolder holder, AttachmentItem attachment);
    }

}
