/*
 * Binds chat-record search results (IMMessage) into the rows of a search list whose title and
 * footer rows come from the base search adapter. Each row picks its avatar and name from the
 * session type resolved from the message's session id: file transfer, one-to-one contact, or any
 * other type, which is drawn as a group. The row text is either a count of matching records, read
 * from a tag on the message, or the start of the message text with the search keyword highlighted.
 * Taps on rows and on the footer tip go to the shared listener held by the base class.
 */
package com.drarezo.search.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.transition.Transition;
import com.goertek.im.R;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.SidType;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.search.SearchEnv;
import com.drarezo.search.searchUtils.RoamDataUtils;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.util.StringUtils;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.target.UserTarget;
import com.branoro.model.OrganizationUser;

import app.im.core.SidTypeResolver;

import java.util.List;

public class RecordSearchAdapter extends BaseSearchAdapter<IMMessage> {

    /**
     * Keys for IMMessage.getTag. TAG_COUNT holds an int count of matching records in a session,
     * and TAG_NAME holds the group name shown for non-contact sessions.
     */
    public static final int TAG_COUNT = 1;
    public static final int TAG_NAME = 2;
    private boolean isConverge = false;

    public RecordSearchAdapter(List<IMMessage> data, @NonNull SearchEnv searchEnv) {
        super(data, searchEnv);
    }

    public RecordSearchAdapter(List<IMMessage> data, @NonNull SearchEnv searchEnv, boolean isConverge) {
        super(data, searchEnv);
        this.isConverge = isConverge;
    }

    @Override
    public void onBindFooterHolder(@NonNull FooterHolder holder, int position) {
        super.onBindFooterHolder(holder, position);
        //"更多聊天记录"
        holder.description.setText(R.string.search_more_record);
        //漫游权限提示
        if (RoamDataUtils.INSTANCE.hasRoamPermission()) {
            holder.layout_footer_tips.setVisibility(View.VISIBLE);
        } else {
            holder.layout_footer_tips.setVisibility(View.GONE);
        }
        holder.layout_footer_tips.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onFooterTipsClick();
            }
        });
    }

    @Override
    public void onBindItemHolder(@NonNull BaseSearchAdapter.ItemHolder baseHolder, int position) {
        final ItemHolder holder = (ItemHolder) baseHolder;
        final IMMessage item = getItem(position);

        //整合数据中的暂无相关聊天记录
        if (item.getId() == -999) {
            holder.layout_item_record.setVisibility(View.GONE);
            return;
        }
        // Holders are recycled, so a row that was hidden for a placeholder must be made visible
        // again here.
        holder.layout_item_record.setVisibility(View.VISIBLE);

        if (SidTypeResolver.getInstance().getType(item.getSId()) == SidType.FILE_TRANSFER) {
            GlideUtil.createContactHead(holder.avatar, item);
            holder.name.setText(R.string.p_contacts_file_transfer);
        } else if (SidTypeResolver.getInstance().getType(item.getSId()) == SidType.CONTACT) {
            // If the current user sent the message, the row shows the other party (toId).
            // Otherwise it shows the sender's id, app and name.
            if (TextUtils.equals(item.getFId(), MucSdk.uid())) {
                GlideUtil.createContactHead(holder.avatar, item.getToId(), item.getApp_key());
                // The raw id is shown until loadContactInfo delivers the profile. The callback
                // then shows the name, or the uid when the name is empty, with the keyword
                // highlighted.
                holder.name.setText(item.getToId());
                GlideUtil.loadContactInfo(new UserTarget<View>(holder.name) {
                    @Override
                    public void onResourceReady(@NonNull OrganizationUser resource, @Nullable Transition<? super OrganizationUser> transition) {
                        String showName = TextUtils.isEmpty(resource.getName()) ? resource.getUid() : resource.getName();
                        holder.name.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), showName, getKeyword(), R.color.A06));
                    }
                }, null, item.getToId(), item.getApp_key());
            } else {
                GlideUtil.createContactHead(holder.avatar, item.getFId(), item.getfApp());
                holder.name.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), item.getFName(), getKeyword(), R.color.A06));
            }
        } else {
            // For any other session type, a TeamInfo carrying only the session id is enough to
            // load the group avatar. The name comes from TAG_NAME, which must be set, or
            // toString() throws a NullPointerException.
            TeamInfo teamInfo = new TeamInfo();
            teamInfo.setTeam_id(item.getSId());
            holder.name.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), item.getTag(TAG_NAME).toString(), getKeyword(), R.color.A06));
            GlideUtil.loadGroupHead(holder.avatar, teamInfo);
        }

        // A count tag of 3 shows the formatted count string with 3. A tag of 1, or no tag, falls
        // through to the message preview.
        if (item.getTag(TAG_COUNT) != null && (int) item.getTag(TAG_COUNT) > 1) {
            String format = holder.itemView.getContext().getString(R.string.p_search_relative_record_count_format, (int) item.getTag(TAG_COUNT));
            holder.description.setText(format);
        } else {
            String body = ChatMessageHelper.getCommonText(holder.itemView.getContext(), item);
            // The preview keeps at most 20 characters: a 50-character body shows characters 0 to
            // 19, and a 5-character body shows all 5. Highlighting runs after the cut, so a
            // keyword further in is not shown.
            String text = body.substring(0, Math.min(body.length(), 20));
            holder.description.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), text, getKeyword(), R.color.A06));
        }

        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(baseHolder, item);
            }
        });
    }

    @Override
    public void onBindTitleHolder(@NonNull TitleHolder holder, int position) {
        holder.title.setText(R.string.p_search_tab_chat_record);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // View type 1 is this adapter's record row. The title and footer types are created by the
        // base adapter.
        if (viewType == 1) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_search_recycler_item_record, parent, false));
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Holder for a record row. ButterKnife.bind fills its fields through the matching _ViewBinding
     * class.
     */
    public static class ItemHolder extends BaseSearchAdapter.ItemHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.description)
        public TextView description;
        @BindView(R.id.date)
        public TextView date;
        @BindView(R.id.layout_item_record)
        public ConstraintLayout layout_item_record;


        public ItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The date view is hidden as soon as the holder is built, and nothing in this adapter
            // shows it again.
            date.setVisibility(View.GONE);
        }
    }
}
