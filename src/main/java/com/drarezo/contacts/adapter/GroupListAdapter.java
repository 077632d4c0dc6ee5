/*
 * Shows one section of a group list (the groups the user created, joined or starred, chosen by
 * groupId) as a RecyclerView with a sticky title at position 0, one row per TeamInfo or a single
 * empty-state row for an empty starred section, and a divider strip as the last row. Adapter
 * position p maps to list index p-1, so every mutation method shifts its notify calls by one and
 * also rebinds position 0, whose title shows the group count. Tapping the title collapses the
 * section down to the title and divider rows. Each group row swipes left to reveal one action
 * button: dismissing or leaving takes two taps, with pending team ids kept in delSet until the row
 * closes, while removing a star takes one. Tapping a row opens the group chat unless some row is
 * swiped open, in which case the tap only closes it.
 */
package com.drarezo.contacts.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.util.Attributes;
import com.goertek.im.R;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.util.SizeUtils;
import com.drarezo.widget.sticky.layoutmanager.StickyHeaders;
import com.branoro.glide.GlideUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupListAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> implements StickyHeaders{
    /**
     * View types returned by getItemViewType; TITLE is always position 0 and DIVIDING always the
     * last position.
     */
    public static final int TITLE = 0;
    public static final int ITEM = 1;
    public static final int DIVIDING = 2;
    public static final int EMPTY = 3;
    /**
     * Section kinds stored in groupId; they pick the title text, the swipe label and color, and
     * the action the swipe button runs.
     */
    public static final int OWNER = 0;
    public static final int PARTNER = 1;
    public static final int STAR = 2;


    /**
     * While true only the title and divider rows exist, so the item-level notify calls below are
     * skipped and only the header is refreshed.
     */
    private boolean collapse;
    private List<TeamInfo> groupList;
    /**
     * Team ids whose swipe button was tapped once and now shows the confirm label; a second tap
     * runs the action. Entries are removed when that row closes and all are cleared by
     * closeAllOpenItems.
     */
    private Set<String> delSet = new HashSet<>();
    private int groupId;
    private OnSwipeClickListener mOnSwipeClickListener;
    private OnItemClickListener mOnItemClickListener;

    /**
     * The list is stored as passed, not copied, so the caller and this adapter share the same
     * list.
     */
    public GroupListAdapter(int groupId,List<TeamInfo> groupList) {
        this.groupId = groupId;
        this.groupList = groupList;
        // Single mode lets only one row be swiped open at a time, which the surface click below
        // relies on when it checks the first open item.
        mItemManger.setMode(Attributes.Mode.Single);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnSwipeClickListener(OnSwipeClickListener mOnSwipeClickListener) {
        this.mOnSwipeClickListener = mOnSwipeClickListener;
    }

    public synchronized void add(@NonNull TeamInfo groupInfo) {
        if(groupList == null)
            groupList = new ArrayList<TeamInfo>();
        // In an empty starred section position 1 holds the empty view; after the add it becomes
        // the first group row, so the header and that row are rebound instead of inserting a row.
        if(showEmptyView()){  //空页面
            groupList.add(groupInfo);
            notifyItemRangeChanged(0,2);
        }else{
            // The size before adding is the new item's list index and its adapter position is one
            // more, e.g. with 3 groups the new one lands at position 4 and the divider moves to 5.
            int index = groupList.size();
            groupList.add(groupInfo);
            if(!collapse)
                notifyItemInserted(index + 1);
            notifyItemChanged(0);     //更新标题栏
        }
    }

    public boolean notifyItemChange(@NonNull TeamInfo item) {
        // The lookup relies on TeamInfo's equals, so the passed item need not be the stored
        // instance; returns false and changes nothing when it is absent.
        int index = groupList.indexOf(item);
        if (index > -1) {
            // The star flag lives in the tag, so it is copied from the stored instance onto the
            // replacement before the swap.
            item.setTag(groupList.get(index).getTag());
            groupList.set(index, item);
            if(!collapse)
                notifyItemChanged(index + 1);
            return true;
        }
        return false;
    }

    public boolean notifyItemStar(@NonNull TeamInfo item, boolean b) {
        int index = groupList.indexOf(item);
        if (index > -1) {
            // The tag holds the Boolean star flag that the bind step reads to show or hide the
            // star icon.
            groupList.get(index).setTag(b);
            if(!collapse) {
                notifyItemChanged(index + 1);
            }
            return true;
        }
        return false;
    }

    /**
     * Subtracts one for the title row, so it is only valid for positions of group rows; position 0
     * would ask for index -1.
     */
    public TeamInfo getItem(int position){
        return groupList.get(position-1);
    }

    public synchronized void remove(@NonNull String  groupId) {
        if(groupList == null || groupList.isEmpty()){
            return;
        }
        int index = -1;
        // Matches by team id with TextUtils.equals, so a null id matches only a null id; only the
        // first match is removed.
        for (int i = 0; i < groupList.size() ; i++ ) {
            if(TextUtils.equals(groupList.get(i).getTeam_id(),groupId)){
                index = i;
                break;
            }
        }
        if (index > -1) {
            groupList.remove(index);
            // When the last starred group is removed, position 1 now shows the empty view, so it
            // is rebound rather than removed.
            if(showEmptyView()) {  //如果收藏列表为空需要加载空页面，同时刷新-顶部
                notifyItemRangeChanged(0,2);
            }else{
                if(!collapse)
                    notifyItemRemoved(index + 1);
                notifyItemChanged(0);
            }
        }
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,@SuppressLint("RecyclerView") int position) {
        if (holder instanceof GroupHeaderHolder){
            GroupHeaderHolder headerHolder = (GroupHeaderHolder) holder;

            switch (groupId){
                case OWNER:
                    headerHolder.indexTV.setText(R.string.p_contacts_my_created_group);
                    break;
                case PARTNER:
                    headerHolder.indexTV.setText(R.string.p_contacts_my_joined_group);
                    break;
                case STAR:
                    headerHolder.indexTV.setText(R.string.p_contacts_my_star_group);
                    break;
                default:;
            }
            // The count comes from the whole list and is shown even while the section is
            // collapsed.
            headerHolder.indexTV.append(headerHolder.indexTV.getContext()
                    .getString(R.string.p_contacts_group_member_num,groupList.size()));
            headerHolder.groupArrowIV.setRotation(collapse?-90f:0f);
            headerHolder.itemView.setOnClickListener(v -> {
                // setCollapse inserts or removes the group rows at once, while the header rebind
                // (arrow rotation) and the closing of swiped rows wait 200 ms; the listener call
                // below already sees the new collapse value.
                setCollapse(!collapse);
                v.postDelayed(() -> {
                    notifyItemChanged(0);
                    closeAllOpenItems();    //关闭所有展开的条目
                }, 200);
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onTitleClickListener(GroupListAdapter.this,groupId,collapse,headerHolder.itemView);
                }
            });
        } else if(holder instanceof GroupChildHolder){
            GroupChildHolder holder1 = (GroupChildHolder) holder;
            // Registers the row with the swipe item manager so its open or closed state follows
            // the adapter position across recycling.
            mItemManger.bindView(holder1.itemView, position);
            TeamInfo item = getItem(position);
            if(item != null) {
                GlideUtil.loadGroupHead(holder1.icon, item);
                // For example "Team (12)"; middle truncation to the view's max width keeps both
                // the start of the name and the member count at the end visible.
                String name = item.getName()+" (" + item.getMember_num() + ")";
                CharSequence ellipsize = TextUtils.ellipsize(name, holder1.name.getPaint(), holder1.name.getMaxWidth(),
                        TextUtils.TruncateAt.MIDDLE);
                holder1.name.setText(ellipsize);
                GroupMarkHelper.mark(holder1.itemView.getContext(),item.getTeam_id(),holder1.name);
                SwipeLayout itemView = (SwipeLayout) holder1.itemView;
                itemView.setShowMode(SwipeLayout.ShowMode.PullOut);
                itemView.addDrag(SwipeLayout.DragEdge.Right, holder1.swipeView);
                itemView.setClickToClose(true);

                // A row rebound while awaiting confirmation keeps the confirm label instead of
                // reverting to the normal one.
                if(isDeleteState(item.getTeam_id())){
                    holder1.swipeView.setText(groupId == 0 ? R.string.p_session_dissmiss_group_tip :R.string.p_session_leave_group_tip);
                }else{
                    setOptionText(holder1.swipeView);
                }
                holder1.swipeView.setBackgroundColor(
                        groupId == STAR ? Color.parseColor("#FB9900") : holder1.swipeView.getResources().getColor(R.color.p_contacts_unfollow)
                );

                // The tag is null only on the first bind of this view, so the listener is attached
                // once per view; because the tag is reset to the current item on every bind, the
                // listener reads whichever group the recycled view now shows.
                if(itemView.getTag() == null) {
                    itemView.addSwipeListener(new SwipeLayout.SwipeListener() {
                        @Override
                        public void onStartOpen(SwipeLayout layout) {

                        }

                        @Override
                        public void onOpen(SwipeLayout layout) {
                            setOptionText(holder1.swipeView);
                        }

                        @Override
                        public void onStartClose(SwipeLayout layout) {

                        }

                        @Override
                        public void onClose(SwipeLayout layout) {
                            // Closing cancels any pending confirmation for that group and restores
                            // the normal label, so the next swipe starts again at the first tap.
                            setOptionText(holder1.swipeView);
                            removeDeleteState(((TeamInfo) layout.getTag()).getTeam_id());
                        }

                        @Override
                        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                        }

                        @Override
                        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                        }
                    });
                }
                itemView.setTag(item);
                if(itemView.getCurrentBottomView() != null) {   //避免空指针
                    itemView.getCurrentBottomView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Second tap, or the only tap in the starred section: rows are closed
                            // first, which also empties delSet, then the action runs with the item
                            // captured at this bind.
                            if (groupId == STAR || delSet.contains(item.getTeam_id())) {
                                closeAllOpenItems();
                                switch (groupId) {
                                    case OWNER:
                                        if (mOnSwipeClickListener != null){
                                            // Department groups get a dialog instead of the direct
                                            // listener call; the listener was checked above, and
                                            // the dialog's confirm button calls it.
                                            if (item.isDepartGroup()) {
                                                // 部门群不能解散 ,弹出不能解散
                                                showDepartGroupDialog(itemView.getSurfaceView().getContext(), groupId, item);
                                            } else {
                                                mOnSwipeClickListener.dismiss(item, holder.getAdapterPosition());
                                            }
                                        }
                                        break;
                                    case PARTNER:
                                        if (mOnSwipeClickListener != null) {
                                            if (item.isDepartGroup()) {
                                                showDepartGroupDialog(itemView.getSurfaceView().getContext(), groupId, item);
                                            } else {
                                                mOnSwipeClickListener.leave(item, holder.getAdapterPosition());
                                            }
                                        }
                                        break;
                                    case STAR:
                                        if (mOnSwipeClickListener != null) {
                                            mOnSwipeClickListener.removeStar(item, holder.getAdapterPosition());
                                        }
                                        break;
                                    default:
                                }
                            } else {
                                // A listener returning true consumes the first tap: rows close and
                                // no confirmation step starts.
                                if (mOnSwipeClickListener != null && mOnSwipeClickListener.onClick(item, holder.getAdapterPosition())) {
                                    closeAllOpenItems();
                                    return;
                                }
                                // First tap: mark the group pending, fade the button to half alpha
                                // over 60 ms, swap in the confirm label when that ends, then fade
                                // back over another 60 ms.
                                delSet.add(item.getTeam_id());
                                ObjectAnimator objectAnim = ObjectAnimator.ofFloat(holder1.swipeView,
                                            "alpha", 1.0f, 0.5f);
                                objectAnim.setDuration(60);
                                objectAnim.setInterpolator(new DecelerateInterpolator());
                                objectAnim.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                       // groupId 0 is OWNER, so the owner section shows the
                                       // dismiss tip and the other sections show the leave tip.
                                       holder1.swipeView.setText(groupId == 0 ? R.string.p_session_dissmiss_group_tip : R.string.p_session_leave_group_tip);
                                        ObjectAnimator angleAnim = ObjectAnimator.ofFloat(holder1.swipeView,
                                                "alpha", 0.5f, 1.0f);
                                        angleAnim.setDuration(60);
                                        angleAnim.start();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                objectAnim.start();
                            }
                        }
                    });
                }
                itemView.getSurfaceView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A recorded open position of -1 counts as no row open; only then does the
                        // tap open the chat.
                        if (mItemManger.getOpenItems().isEmpty() || mItemManger.getOpenItems().get(0) == -1) {
                            // Starts the group chat in a new task, passing the team id as both the
                            // session id and the uid.
                            V5ChatActivity.intent(itemView.getSurfaceView().getContext())
                                    .rollback(1)
                                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .sid(item.getTeam_id())
                                    .name(item.getName())
                                    .appkey(item.getApp_key())
                                    .uid(item.getTeam_id())
                                    .start();
                        } else {
                            closeAllOpenItems();
                        }
                    }
                });
            }
            // The star is shown only outside the starred section and when the tag is Boolean true,
            // so a non-null tag must be a Boolean here.
            holder1.star.setVisibility(groupId == STAR || item == null || item.getTag() == null ||! (Boolean) item.getTag() ? View.GONE : View.VISIBLE);
        }
    }

    private boolean isDeleteState(String groupId){
        return delSet.contains(groupId);
    }

    private void removeDeleteState(String groupId ){
        delSet.remove(groupId);
    }

    /**
     * The normal, unconfirmed label for each section; any other groupId leaves the text unchanged.
     */
    private void setOptionText(TextView view) {
        switch (groupId) {
            case OWNER:
                view.setText(R.string.p_session_dissmiss_group);
                break;
            case PARTNER:
                view.setText(R.string.p_session_leave_group);
                break;
            case STAR:
                view.setText(R.string.p_session_delete_star);
                break;
        }
    }

    public boolean isCollapse() {
        return collapse;
    }

    public void setCollapse(boolean collapse) {
        // Setting the same value again issues no notification, so the header click always flips
        // the state.
        if(this.collapse != collapse) {
            this.collapse = collapse;
            int count;
            // Rows between the header and the divider: one for the empty view, otherwise one per
            // group. For example, collapsing 4 groups removes positions 1 to 4 and the count drops
            // from 6 to 2.
            if(showEmptyView()){
                count = 1;
            }else{
                count = groupList.size();
            }
            if (collapse) {
                notifyItemRangeRemoved(1, count);
            } else {
                notifyItemRangeInserted(1, count);
            }
        }
    }

    /**
     * Only the starred section shows an empty view; empty created or joined sections show just the
     * title and divider.
     */
    private boolean showEmptyView(){
        return groupId == STAR && groupList.isEmpty();
    }

    @Override
    public int getItemCount() {
        int itemCount;
        if (collapse) {
            // Collapsed means title plus divider, so position 0 is the title and position 1 the
            // divider.
            itemCount = 2;
        } else {  //展开
            if(showEmptyView()){
                itemCount = 3;
            }else{
                itemCount = groupList.size() + 2;
            }
        }
        return itemCount;
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // With no payloads, the row is bound through the two-argument overload above.
        if(payloads.isEmpty()){
            this.onBindViewHolder(holder,position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == TITLE){
            return  new GroupHeaderHolder( LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_group_item_header,parent,false));
        }else if(viewType == DIVIDING){
            return new DivideHolder(createDivisionView(parent.getContext()));
        }else if(viewType == ITEM) {
            return new GroupChildHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_group_list_item,parent,false));
        }else{
            return new EmptyHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.p_contacts_recycler_empty_star_group,parent,false));
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Id of the SwipeLayout inside the row layout, which the swipe item manager looks up for
        // each bound row.
        return R.id.swipe;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order (title, then last position, then empty view), so in a collapsed
        // section position 1 is the divider even when the list is empty.
        if(position == 0){
            return TITLE;
        } else if(position == getItemCount() - 1){
            return DIVIDING;
        }else if(showEmptyView()){
            return EMPTY;
        }else {  //展开
            return ITEM;
        }
    }

    @Override
    public boolean isStickyHeader(int position) {
        // Only the title row sticks to the top while scrolling.
        return position == 0;
    }

    /**
     * 清除正在编辑的item
     */

    private void closeAllOpenItems(){
        mItemManger. closeAllItems();
        // Clearing delSet drops every pending confirmation, so reopened rows start again with the
        // normal label.
        delSet.clear();
    }


    public class GroupHeaderHolder extends RecyclerView.ViewHolder {
        public TextView indexTV;
        public AppCompatImageView groupArrowIV;
        public GroupHeaderHolder(View itemView) {
            super(itemView);
            indexTV = (TextView) itemView.findViewById(R.id.index);
            groupArrowIV = (AppCompatImageView) itemView.findViewById(R.id.group_arrow);
        }
    }

    public class GroupChildHolder extends  RecyclerView.ViewHolder{
        public ImageView icon;
        public TextView name;
        public View star;
        public TextView swipeView;
        public View rlGroupItem;  //行容器

        public GroupChildHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            swipeView = (TextView) itemView.findViewById(R.id.swipe_tv);
            rlGroupItem = itemView.findViewById(R.id.surface_layout);
            star = itemView.findViewById(R.id.img_star);
            // The shared row layout's checkbox and description are hidden; the checkbox id is
            // resolved from a different R class than the other views.
            itemView.findViewById(com.drarezo.contacts.R.id.checkbox).setVisibility(View.GONE);
            itemView.findViewById(R.id.description).setVisibility(View.GONE);
        }

    }

    public static class EmptyHolder extends RecyclerView.ViewHolder{

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    public class DivideHolder extends RecyclerView.ViewHolder{
        public DivideHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Builds the 10 dp strip in the contacts background color that is used as the last row.
     */
    private View createDivisionView(Context context){
        View divisionView = new View(context);
        int color = ContextCompat.getColor(context, R.color.p_contacts_bg);
        divisionView.setBackgroundColor(color);
        int height = SizeUtils.dp2px(context,10);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        divisionView.setLayoutParams(params);
        return divisionView;
    }

    /**
     * For OWNER department groups a confirmation dialog's positive button still calls dismiss,
     * passing position 0 rather than the adapter position; for PARTNER the dialog is informative
     * only and no listener method is called.
     */
    private void showDepartGroupDialog(Context context, int groupType, TeamInfo groupInfo){
        switch (groupType){
            case OWNER:
                new AlertDialog.Builder(context)
                        .setTitle(R.string.p_contacts_depart_group_dismiss_title)
                        .setMessage(R.string.p_contacts_depart_group_dismiss_message)
                        .setPositiveButton(R.string.p_session_dissmiss_group_tip, (dialog1, which) -> mOnSwipeClickListener.dismiss(groupInfo,0))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            case PARTNER:
                new AlertDialog.Builder(context).setMessage(R.string.p_contacts_depart_group_exit_message)
                        .setNegativeButton(R.string.tips_i_known,null).show();
                break;
        }
    }

    public interface OnSwipeClickListener{
        /**
         * Returning true means the listener has handled the first tap itself and the two-tap
         * confirmation is skipped.
         */
        boolean onClick(TeamInfo item, int position);
        void dismiss(TeamInfo item, int position);

        void removeStar(TeamInfo item, int position);

        void leave(TeamInfo item, int position);
    }

    public interface OnItemClickListener{
        void onItemClick(GroupListAdapter adapter, GroupsAdapter.ItemHolder cellViewHolder, GroupSelectedItem groupSelectedItem);

        /**
         * Called right after the title toggles; collapse is the state just set and headerView is
         * the tapped title row.
         */
        void onTitleClickListener(GroupListAdapter adapter, int groupId, boolean collapse, View headerView);
    }
}
