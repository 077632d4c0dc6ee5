/*
 * Creates the RecyclerView holder for one chat row from a layout parent and an integer view type
 * produced by ChatViewType.getItemViewType. Codes whose absolute value is at least 100 become a
 * V5ChatCellHolder. For those, the sign picks the left or right cell layout, and a switch then
 * builds the inner holder that inflates the type-specific content into the cell's bubbleLayout.
 * Smaller codes give full-width rows: 3 and 4 have their own holders and every other small code
 * gets the notice holder. Call parent(...) before build(), because build dereferences it at once;
 * set viewType(...) as well.
 */
package com.drarezo.session.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;

/**
 * Fluent builder: each setter returns this, so a call reads as new
 * ChatViewHolderBuilder().parent(p).viewType(t).build(). Both fields persist across build() calls,
 * so one instance can be reused by changing only the view type.
 */
public class ChatViewHolderBuilder {
    /**
     * Parent the row views are inflated against; build() reads its Context first, so it must be
     * set before building.
     */
    private ViewGroup parent;
    /**
     * Stays 0 if never set, which takes the small-code branch and yields a notice holder.
     */
    private int viewType;

    public ChatViewHolderBuilder parent(@NonNull ViewGroup parent) {
        this.parent = parent;
        return this;
    }

    public ChatViewHolderBuilder viewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    public RecyclerView.ViewHolder build() {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Bubble cells are the codes with magnitude 100 or more, which also covers the 200/-200
        // placeholder and 336/-336 pairs; for example -103 has magnitude 103 and lands here.
        if (Math.abs(viewType) >= 100) {
            // Positive codes get the left cell. Negative codes are the ones getItemViewType
            // returns when message.isSender() is true, and they get the right cell, so -103 uses
            // the right layout.
            final int layoutRes = (viewType > 0 ? R.layout.p_session_chat_list_left_cell_item : R.layout.p_session_chat_list_right_cell_item);
            // attachToRoot is false because RecyclerView adds the row view itself; the parent is
            // passed so the row's layout params are resolved against it.
            View cell = inflater.inflate(layoutRes, parent, false);
            V5ChatCellHolder cellHolder = new V5ChatCellHolder(cell);
            // The switch matches the signed code, so both the left and right constant of a pair
            // must be listed or that side falls to the unknown holder. Codes 107, 108 and 110 and
            // their negatives have no case and reach the default.
            switch (viewType) {
                case ChatViewType.VIEW_TYPE_TEXT_LEFT:
                case ChatViewType.VIEW_TYPE_NON_TRACE_TXT_LEFT:
                case ChatViewType.VIEW_TYPE_NON_TRACE_TXT_RIGHT:
                case ChatViewType.VIEW_TYPE_TEXT_RIGHT: {
                    // The last argument is true for right-side codes, so the text holder knows its
                    // side; plain and non-trace text pairs share this holder and layout.
                    cellHolder.innerHolder = new V5ChatCellHolder.TextHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_text_content, viewType < 0);
                    break;
                }
                case ChatViewType.VIEW_TYPE_IMAGE_LEFT:
                case ChatViewType.VIEW_TYPE_IMAGE_RIGHT:
                case ChatViewType.VIEW_TYPE_NON_TRACE_IMG_RIGHT:
                case ChatViewType.VIEW_TYPE_NON_TRACE_IMG_LEFT: {
                    // Non-trace image codes share the ordinary image holder and content layout.
                    cellHolder.innerHolder = new V5ChatCellHolder.ImageHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_image_content);
                    break;
                }

                case ChatViewType.VIEW_TYPE_REDPACK_LEFT:
                case ChatViewType.VIEW_TYPE_REDPACK_RIGHT: {
                    cellHolder.innerHolder = new V5ChatCellHolder.RedPackHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_redpack_content);
                    break;
                }

                case ChatViewType.VIEW_TYPE_SHARE_LEFT:
                case ChatViewType.VIEW_TYPE_SHARE_RIGHT: {
                    cellHolder.innerHolder = new V5ChatCellHolder.ShareHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_share_content);
                    break;
                }

                case ChatViewType.VIEW_TYPE_FILE_LEFT:
                case ChatViewType.VIEW_TYPE_FILE_RIGHT: {
                    cellHolder.innerHolder = new V5ChatCellHolder.FileHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_file_content);
                    break;
                }

                // Left and right audio use separate content layouts, unlike most pairs, which
                // share one layout for both sides.
                case ChatViewType.VIEW_TYPE_AUDIO_LEFT: {
                    cellHolder.innerHolder = new V5ChatCellHolder.AudioHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_audio_content_left);
                    // Hands the outer cell's tipsIcon to the audio content view, reached through
                    // asAudioHolder() on the holder assigned just above.
                    cellHolder.asAudioHolder().audioView.setModeIcon(cellHolder.tipsIcon);
                    break;
                }
                case ChatViewType.VIEW_TYPE_AUDIO_RIGHT: {
                    cellHolder.innerHolder = new V5ChatCellHolder.AudioHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_audio_content_right);
                    cellHolder.asAudioHolder().audioView.setModeIcon(cellHolder.tipsIcon);
                    break;
                }
                case ChatViewType.VIEW_TYPE_VIDEO_LEFT:
                case ChatViewType.VIEW_TYPE_VIDEO_RIGHT:
                {
                    // Like the text holder, the video holder receives true for right-side codes.
                    cellHolder.innerHolder = new V5ChatCellHolder.VideoHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_video_content, viewType < 0);
                    break;
                }
                case ChatViewType.VIEW_TYPE_RICH_TEXT_LEFT:
                case ChatViewType.VIEW_TYPE_RICH_TEXT_RIGHT: {
                    cellHolder.innerHolder = new V5ChatCellHolder.RichTextHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_rich_text_content);
                    break;
                }
                case ChatViewType.VIEW_TYPE_LOCATION_LEFT:
                case ChatViewType.VIEW_TYPE_LOCATION_RIGHT: {
                    cellHolder.innerHolder = new V5ChatCellHolder.LocationHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_location_content);
                    break;
                }
                case ChatViewType.VIEW_TYPE_CARD_LEFT:
                case ChatViewType.VIEW_TYPE_CARD_RIGHT: {
                    cellHolder.innerHolder = new V5ChatCellHolder.CardHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_card);
                    break;
                }
                case ChatViewType.VIEW_TYPE_PLACEHOLDER_LEFT:
                case ChatViewType.VIEW_TYPE_PLACEHOLDER_RIGHT: {
                    // Placeholder rows reuse the plain text content layout, and stickers below
                    // reuse the image content layout, each with its own holder class.
                    cellHolder.innerHolder = new V5ChatCellHolder.PlaceHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_text_content);
                    break;
                }

                case ChatViewType.VIEW_TYPE_STICKER_LEFT:
                case ChatViewType.VIEW_TYPE_STICKER_RIGHT: {
                    cellHolder.innerHolder = new V5ChatCellHolder.StickerHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_image_content);
                    break;
                }

                case ChatViewType.VIEW_TYPE_AV_CHAT_LEFT:
                case ChatViewType.VIEW_TYPE_AV_CHAT_RIGHT: {
                    cellHolder.innerHolder = new V5ChatCellHolder.AudioCallHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_audio_call_content);
                    break;
                }
                case ChatViewType.VIEW_TYPE_MERGE_LEFT:
                case ChatViewType.VIEW_TYPE_MERGE_RIGHT: {
                    cellHolder.innerHolder = new V5ChatCellHolder.MergeHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_merge_content);
                    break;
                }
                case ChatViewType.VIEW_TYPE_COCO_TASK_LEFT:
                case ChatViewType.VIEW_TYPE_COCO_TASK_RIGHT: {
                    cellHolder.innerHolder = new V5ChatCellHolder.CocoTaskHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_coco_task);
                    break;
                }
                case ChatViewType.VIEW_TYPE_NET_DISK_LEFT:
                case ChatViewType.VIEW_TYPE_NET_DISK_RIGHT: {
                    cellHolder.innerHolder = new V5ChatCellHolder.NetDiskHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_net_disk);
                    break;
                }
                case ChatViewType.VIEW_TYPE_ZOOM_VIDEO_LEFT:
                case ChatViewType.VIEW_TYPE_ZOOM_VIDEO_RIGHT: {
                    cellHolder.innerHolder = new V5ChatCellHolder.ZoomVideoHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_zoom_video_content);
                    break;
                }
                case ChatViewType.VIEW_TYPE_ONLINE_DOC_LEFT:
                case ChatViewType.VIEW_TYPE_ONLINE_DOC_RIGHT:
                    cellHolder.innerHolder = new V5ChatCellHolder.OnlineDocHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_online_doc);
                    break;
                case ChatViewType.VIEW_TYPE_GROUP_BULLETIN_LEFT:
                case ChatViewType.VIEW_TYPE_GROUP_BULLETIN_RIGHT:
                    cellHolder.innerHolder = new V5ChatCellHolder.GroupBulletinHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_new_group_bulletin_item);
                    break;
                case ChatViewType.VIEW_TYPE_VIBRATE_LEFT:
                case ChatViewType.VIEW_TYPE_VIBRATE_RIGHT:
                    cellHolder.innerHolder = new V5ChatCellHolder.VibrateHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_vibrate_content);
                    break;
                case ChatViewType.VIEW_TYPE_ZOOM_CARD_LEFT:
                case ChatViewType.VIEW_TYPE_ZOOM_CARD_RIGHT:
                    cellHolder.innerHolder = new V5ChatCellHolder.ZoomCardHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_zoom_card_content);
                    break;
                case ChatViewType.VIEW_TYPE_ON_LINE_WPS_LEFT:
                case ChatViewType.VIEW_TYPE_ON_LINE_WPS_RIGHT:
                    cellHolder.innerHolder = new V5ChatCellHolder.OnLineWpsHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_online_wps_content);
                    break;
                case ChatViewType.VIEW_TYPE_MEETINGCHAT_CARD_LEFT:
                case ChatViewType.VIEW_TYPE_MEETINGCHAT_CARD_RIGHT:
                    cellHolder.innerHolder = new V5ChatCellHolder.MeetingChatCardHolder(cellHolder.bubbleLayout, R.layout.p_session_meeting_chat_card_content);
                    break;
                // Any bubble code without a case, such as 110 or -110, gets the unknown holder in
                // the text content layout, so an unlisted code still renders a cell.
                default: {
                    cellHolder.innerHolder = new V5ChatCellHolder.UnknownHolder(cellHolder.bubbleLayout, R.layout.p_session_chat_text_content);
                    break;
                }
            }
            return cellHolder;
        } else {
            // Small codes: 3 is the group bulletin row and 4 the tips row. There is no default, so
            // any other code leaves the switch and reaches the final return.
            switch (viewType) {
                case 3: {
                    return new V5ChatGroupBulletinHolder(inflater.inflate(R.layout.p_session_chat_group_bulletin_item, parent, false));
                }
                case 4:
                    return new V5ChatMiXinTipsHolder(inflater.inflate(R.layout.p_session_chat_mi_xin_tips, parent, false));
            }
        }
        // Fallback for every remaining small code, including 1, 2 and an unset 0, all drawn with
        // the notice layout.
        return new V5ChatNoticeHolder(inflater.inflate(R.layout.p_session_chat_notice_item, parent, false));
    }
}
