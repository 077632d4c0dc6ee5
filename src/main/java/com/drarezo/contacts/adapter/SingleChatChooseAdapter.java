/*
 * Lists organization users to pick one for a single chat. Each row shows the contact avatar, a
 * subtitle built from department and position, and the name with the current keyword highlighted.
 * setData and setKeyWord each store their value and redraw every row. A row click passes that
 * row's user to the OnClickItem listener if one is set.
 */
package com.drarezo.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.contacts.R;
import com.drarezo.util.StringUtils;
import com.branoro.glide.GlideUtil;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;

import java.util.List;

public class SingleChatChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setData is called, which makes the count 0. getDatas returns this same list, not
     * a copy.
     */
    private List<OrganizationUser> datas;

    public List<OrganizationUser> getDatas() {
        return datas;
    }

    private Context context;

    /**
     * Passed unchanged to the highlighter on every bind; it stays null until setKeyWord is called.
     */
    private String keyWord;

    public SingleChatChooseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrganizationUser organizationUser = datas.get(position);
        ItemHolder itemHolder = (ItemHolder) holder;
        GlideUtil.createContactHead(itemHolder.head, organizationUser.getUid(), organizationUser.getAppkey());
        OrgUtils.setShowSubtitle(itemHolder.subtitle, organizationUser, OrgUtils.DisplayField.DepartmentName, OrgUtils.DisplayField.PositionName);
        itemHolder.title.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), organizationUser.getName(), keyWord, R.color.A06));
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks.
        holder.itemView.setOnClickListener(v -> {
            if (clickItemListener != null) {
                clickItemListener.clickItem(organizationUser);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(com.goertek.im.R.layout.view_contact_single_chat_choose_item, parent, false));
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView head;
        public TextView title;
        public TextView subtitle;
        public View container;

        public ItemHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(com.goertek.im.R.id.icon_iv);
            title = itemView.findViewById(com.goertek.im.R.id.name_tv);
            subtitle = itemView.findViewById(com.goertek.im.R.id.subtitle_tv);
            container = itemView.findViewById(R.id.container);
        }
    }

    private OnClickItem clickItemListener;

    public void setClickItemListener(OnClickItem clickItemListener) {
        this.clickItemListener = clickItemListener;
    }

    public interface OnClickItem {
        void clickItem(OrganizationUser organizationUser);
    }

    /**
     * The given list is held directly, and all rows are redrawn because no per-item change is
     * computed.
     */
    public void setData(List<OrganizationUser> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Rebinding all rows applies the new highlight to names already on screen.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
        notifyDataSetChanged();
    }
}
