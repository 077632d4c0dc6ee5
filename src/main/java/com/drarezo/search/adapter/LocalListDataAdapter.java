/*
 * Lists IMMessage search hits. Each row shows an avatar, a highlighted name, a date, the message
 * text cut to 20 characters and highlighted, and a "from" label naming the session. The label is
 * chosen by the session type of the message's session id: file transfer, one-to-one, or group. For
 * a one-to-one message sent by the current user, the label is filled by an asynchronous user
 * lookup. The label's name is also stored as tv_session's plain tag, and a row click reports that
 * tag, so a row does nothing until its session name is known.
 */
package com.drarezo.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.SidType;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.util.StringUtils;
import com.drarezo.util.TimeUtil;
import com.branoro.core.impl.Organization;
import com.branoro.glide.GlideUtil;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;

import app.im.core.SidTypeResolver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LocalListDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list may be null, in which case the count is 0. addDatas appends into the same list
     * object that was handed to the constructor or to setDatas.
     */
    private List<IMMessage> datas;
    /**
     * Key under which a group message carries its session name, which the group branch of the
     * binding reads.
     */
    public static final int TAG_NAME=2;
    private Context context;
    /**
     * Highlight keyword, empty by default. setKeyWord does not notify, so a new keyword shows only
     * on the next bind.
     */
    private String keyWord="";
    private LocalListDataAdapter.OnItemClickListener mOnItemClickListener = null;
    /**
     * An empty session id makes each row show its "from" label, while a non-empty one hides it.
     */
    private String mSessionid="";
    public LocalListDataAdapter(Context context,List<IMMessage> datas){
        this.context=context;
        this.datas=datas;
    }
    public void addDatas(List<IMMessage> datas) {
        // The first batch is adopted as the list. Later batches are appended, and every row is
        // then rebound.
        if (this.datas == null) {
            this.datas = datas;
        } else {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }
    public List<IMMessage> getDatas() {
        return datas;
    }

    public IMMessage getItem(int position) {
        // With a list present, an out-of-range position throws from List.get.
        return datas == null ? null : datas.get(position);
    }
    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ItemHolder h = (ItemHolder) holder;
        final IMMessage data = getItem(position);
        // The message is stored under the R.id.tv_session key so the asynchronous callback can
        // tell whether this holder still shows the same message. The plain tag slot holds the
        // session name separately.
        h.tv_session.setTag(R.id.tv_session, data);
        h.date.setText(TimeUtil.transformMessageTime2(h.date.getContext(), data.getTimestamp()));
        if (TextUtils.isEmpty(mSessionid)){
            h.tv_session.setVisibility(View.VISIBLE);
        }else {
            h.tv_session.setVisibility(View.GONE);
        }
        // The session type is resolved from the session id. Any type other than FILE_TRANSFER and
        // CONTACT falls through to the group branch.
        if (SidTypeResolver.getInstance().getType(data.getSId()) == SidType.FILE_TRANSFER) {
            GlideUtil.createContactHead(h.avatar, data);
            h.name.setText(R.string.p_contacts_file_transfer);
            String sessionName=context.getResources().getString(R.string.p_contacts_file_transfer);
            String sessionIdName=context.getResources().getString(R.string.p_search_filter_from_tips)+sessionName;
            h.tv_session.setText(sessionIdName);
            h.tv_session.setTag(sessionName);
        } else if (SidTypeResolver.getInstance().getType(data.getSId()) == SidType.CONTACT) {//onetoone
            // When the current user sent the message, the avatar and the name lookup use the
            // recipient (toId). The name line still shows the sender name.
            if (TextUtils.equals(data.getFId(), MucSdk.uid())) {
                GlideUtil.createContactHead(h.avatar, data.getToId(), data.getApp_key());
                h.name.setText(StringUtils.setKeywordColor(h.itemView.getContext(), data.getFName(), keyWord, R.color.A06));

                // The user lookup runs on the io scheduler and delivers on the main thread. Until
                // onSuccess runs, tv_session is empty with a null tag. The empty failure
                // callbacks leave it unchanged.
                h.tv_session.setText("");
                h.tv_session.setTag(null);
                Organization.getInstance(h.tv_session.getContext()).getUser(OrgRequestHeaderBuilder.max(), data.getToId(), data.getApp_key())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new McObserver<OrganizationUser>(h.tv_session.getContext()) {
                            @Override
                            public void onSuccess(OrganizationUser r) throws Exception {
                                // The holder may have been recycled before the lookup returns. If
                                // row A's lookup finishes after the holder was rebound to message
                                // B, the tags differ and the result is dropped so B's label is not
                                // overwritten.
                                if (h.tv_session.getTag(R.id.tv_session) != data) {
                                    return;
                                }
                                // Falls back to the uid when the user has no name, so the label
                                // never reads just the prefix.
                                String nick =TextUtils.isEmpty(r.getName())?r.getUid():r.getName();
                                String sessionIdName=LocalListDataAdapter.this.context.getResources().getString(R.string.p_search_filter_from_tips)+nick;
                                h.tv_session.setText(sessionIdName);
                                h.tv_session.setTag(nick);
                            }

                            @Override
                            public void onFailed(Throwable e) {
                            }

                            @Override
                            public void report(Context context, Throwable e) {
                            }
                        });

            }else {
                // Here the other party is the sender, so the label uses the sender name directly
                // and needs no lookup.
                GlideUtil.createContactHead(h.avatar, data.getFId(), data.getfApp());
                h.name.setText(StringUtils.setKeywordColor(h.itemView.getContext(), data.getFName(), keyWord, R.color.A06));

                String sessionIdName=context.getResources().getString(R.string.p_search_filter_from_tips)+data.getFName();
                h.tv_session.setText(sessionIdName);
                h.tv_session.setTag(data.getFName().toString());
            }


        } else {
            // A TeamInfo carrying only the team id, taken from the session id, is enough to load
            // the group avatar.
            TeamInfo teamInfo=new TeamInfo();
            teamInfo.setTeam_id(data.getSId());
            h.name.setText(StringUtils.setKeywordColor(h.itemView.getContext(), data.getFName(), keyWord, R.color.A06));
            GlideUtil.loadGroupHead(h.avatar, teamInfo);

            // The group label requires a tag under TAG_NAME on the message, because toString is
            // called on it directly.
            String sessionIdName=context.getResources().getString(R.string.p_search_filter_from_tips)+data.getTag(TAG_NAME).toString();
            h.tv_session.setText(sessionIdName);
            h.tv_session.setTag(data.getTag(TAG_NAME).toString());
        }

        String text = ChatMessageHelper.getCommonText(h.itemView.getContext(), data);
        // Keeps at most 20 characters: a 35-character text shows characters 0 to 19, and a shorter
        // one is unchanged. Highlighting runs on the cut text, so a keyword beyond it is not
        // shown.
        text = text.substring(0, Math.min(text.length(), 20));
        h.description.setText(StringUtils.setKeywordColor(h.itemView.getContext(), text, keyWord, R.color.A06));
        // The click reports the position captured at bind time. It does nothing while the
        // session-name tag is null, such as during a pending user lookup.
        h.itemView.setOnClickListener(view -> {
            if (null != mOnItemClickListener) {
                if (null != h.tv_session.getTag()) {
                    String sessionName = h.tv_session.getTag().toString();
                    mOnItemClickListener.onItemClick(data, sessionName, position);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All rows use one layout, whatever the view type.
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_search_recycler_item_roam_message, parent, false));
    }

    public void setDatas(List<IMMessage> datas) {
        // A null list is allowed and shows as empty. Every row is rebound.
        this.datas = datas;
        notifyDataSetChanged();
    }
    public void setKeyWord(String keyWord) {
        this.keyWord=keyWord;
    }

    public void setOnItemClickListener(LocalListDataAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    /**
     * Like setKeyWord, this does not notify, so visibility of the label changes on the next bind.
     */
    public void setmSessionid(String mSessionid){
        this.mSessionid=mSessionid;
    }
    public static class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.description)
        public TextView description;
        @BindView(R.id.date)
        public TextView date;
        @BindView(R.id.tv_session)
        public TextView tv_session;
        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the clicked message, the session name taken from the row's label tag, and the
     * bind-time position.
     */
    public interface OnItemClickListener {
        void onItemClick(IMMessage data,String sessionName,int position);
    }

}
