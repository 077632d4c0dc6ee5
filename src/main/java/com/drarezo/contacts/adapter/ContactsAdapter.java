/*
 * Feeds a RecyclerView with one contact group shown as a collapsible section: a header row at
 * position 0, one swipeable row per member map, and a closing divider row. setGroup loads the
 * group and its member maps. getItemCount and getItemViewType map positions onto the three row
 * kinds, and onCreateViewHolder and onBindViewHolder build and fill the matching holders. Tapping
 * the header flips the shared collapse flag, which hides or reveals the member rows, and swiping a
 * member row pulls out a delete view. A member's subtitle may be replaced by a memo read from the
 * user's private extras JSON through an AspectJ join point.
 */
package com.drarezo.contacts.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.goertek.im.R;
import com.drarezo.aop.CustomAspect;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.util.SizeUtils;
import com.drarezo.widget.sticky.layoutmanager.StickyHeaders;
import com.branoro.bean.ConfigBean;
import com.branoro.glide.GlideUtil;
import com.branoro.model.ContactGroup;
import com.branoro.model.ContactUserMap;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人列表
 */
public class ContactsAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> implements StickyHeaders {

    /**
     * View type codes returned by getItemViewType. ITEM's value 1 is also used in setCollapse as
     * the start position of the member rows.
     */
    public final static int TITLE = 0;
    public final static int ITEM = 1;
    public final static int DIVIDING = 2;

    /**
     * Member rows in display order. The list is created here and only appended to in setGroup.
     */
    private List<ContactUserMap> userMapList = new ArrayList<>();
    private ContactGroup contactGroup;
    private OnTitleClickListener onTitleClickListener;
    private Context context;
    /**
     * When true, the member rows are hidden and only the header and divider rows are counted.
     */
    private boolean collapse;
    private OnItemClickListener itemClickListener;
    private OnContactDelListener delListener;

    public ContactsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds the divider row in code rather than from a layout: full width, the contacts
     * background colour, and a height converted from 0 dp.
     */
    private View createDivisionView(Context context) {
        View divisionView = new View(context);
        divisionView.setBackgroundColor(ContextCompat.getColor(context, R.color.p_contacts_bg));
        divisionView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(context, 0)));
        return divisionView;
    }

    @McAspect
    private void showGuideView(boolean isGuideShow, Activity context, TextView textView) {
    }

    @Nullable
    public ContactGroup getGroup() {
        return contactGroup;
    }

    /**
     * Position is an adapter position, so it is shifted by one for the header. Only 1 through
     * getUserCount() are valid; position 0 would ask the list for index -1.
     */
    @Nullable
    public ContactUserMap getItem(int position) {
        return userMapList != null ? userMapList.get(position - 1) : null;
    }

    /**
     * Counts the header and divider around the members. For example, 3 members give 5 rows, or 2
     * rows while collapsed.
     */
    @Override
    public int getItemCount() {
        return collapse ? 2 : 2 + (userMapList != null ? userMapList.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 members, position 0 is TITLE, positions 1 to 3 are ITEM, and position 4 (count
        // minus one) is DIVIDING. While collapsed, position 1 is the divider.
        if (position == 0) {
            return TITLE;
        } else if (position == getItemCount() - 1) {
            return DIVIDING;
        } else {
            return ITEM;
        }
    }

    public int getUserCount() {
        return userMapList != null ? userMapList.size() : 0;
    }

    public boolean isCollapse() {
        return collapse;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        int type = getItemViewType(position);
        switch (type) {
            case TITLE:
                TitleHolder titleHolder = (TitleHolder) viewHolder;
                // Type 1 groups get the fixed focused label and may show the first-contact guide.
                // Other groups show their own name with any compound drawables cleared, so a
                // recycled header loses them. The member count is then appended to either label.
                titleHolder.arrowIV.setImageResource(R.drawable.p_contacts_arrow_collapse);
                if (contactGroup != null) {
                    if (contactGroup.getType() == 1) {
                        titleHolder.nameTV.setText(context.getString(R.string.p_contacts_focused));
                        showGuideView(!ConfigBean.getInstance().getBoolean("show_first_contact_guide"),
                                (Activity) context, titleHolder.nameTV);
                    } else {
                        titleHolder.nameTV.setText(contactGroup.getName());
                        titleHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    titleHolder.nameTV.append(context.getString(R.string.p_contacts_group_member_num, contactGroup.getMembers()));
                }
                // Rotates the arrow by -90 degrees while collapsed and 0 while expanded.
                titleHolder.arrowIV.setRotation(collapse ? -90 : 0);
                titleHolder.itemView.setOnClickListener(view -> {
                    // The header itself is redrawn 200 ms later, and any open swipe rows are
                    // closed then, after setCollapse has already posted the insert or remove.
                    setCollapse(!collapse);
                    view.postDelayed(() -> {
                        notifyItemChanged(0);
                        mItemManger.closeAllItems();
                    }, 200);
                    if (onTitleClickListener != null) {
                        // The listener receives the position captured at bind time, which is 0 for
                        // the header.
                        onTitleClickListener.onItemClick(titleHolder.itemView, contactGroup, position);
                    }
                });
                break;
            case ITEM:
                ContactUserMap item = getItem(position);
                if (item != null) {
                    ItemHolder itemHolder = ((ItemHolder) viewHolder);
                    if (item.getUser() != null) {
                        // Members with an organization user get photo, display name and subtitle.
                        // showRemarks runs after setShowSubtitle, so a memo overwrites that
                        // subtitle. Maps with only a uid show the uid and a not-in-organization
                        // subtitle.
                        showUserHeadPhoto(itemHolder.head, item.getUser());
                        itemHolder.title.setText(OrgUtils.getShowName(item.getUser()));
                        OrgUtils.setShowSubtitle(itemHolder.subtitle, item.getUser(),
                                OrgUtils.DisplayField.DepartmentName, OrgUtils.DisplayField.PositionName);
                        showRemarks(itemHolder.subtitle, item.getUser());
                    } else if (item.getUid() != null) {
                        itemHolder.title.setText(item.getUid());
                        itemHolder.subtitle.setText(R.string.mc_not_in_org);
                    }
                    //swipe
                    mItemManger.bindView(itemHolder.itemView, position);
                    // Each item layout's root is expected to be a SwipeLayout. The delete view is
                    // pulled out from the right edge, and a tap closes an open row.
                    SwipeLayout swipeLayout = (SwipeLayout) itemHolder.itemView;
                    swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                    swipeLayout.addDrag(SwipeLayout.DragEdge.Right, itemHolder.del);
                    swipeLayout.setClickToClose(true);
                    if (swipeLayout.getCurrentBottomView() != null) {
                        swipeLayout.getCurrentBottomView().setOnClickListener(view -> {
                            mItemManger.closeAllItems();
                            if (delListener != null) {
                                // Passes the map and the position captured when this row was
                                // bound.
                                delListener.delContact(item, position);
                            }
                        });
                    }
                    swipeLayout.getSurfaceView().setOnClickListener(view -> {
                        // The swipe manager reports an entry of -1 when no row is open. A surface
                        // tap while any row is open only closes rows and does not reach the item
                        // listener.
                        if (!mItemManger.getOpenItems().isEmpty() && mItemManger.getOpenItems().get(0) != -1) {
                            //swipeLayout已打开
                            mItemManger.closeAllItems();
                        } else {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(itemHolder.itemView, item, position);
                            }
                        }
                    });

                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any unknown view type falls through to a member row.
        switch (viewType) {
            case TITLE:
                viewHolder = new TitleHolder(LayoutInflater.from(context).inflate(R.layout.view_contact_group_header, parent, false));
                break;
            case ITEM:
            default:
                viewHolder = new ItemHolder(LayoutInflater.from(context).inflate(R.layout.view_contact_group_item, parent, false));
                break;
            case DIVIDING:
                viewHolder = new DivideHolder(createDivisionView(context));
                break;
        }
        return viewHolder;
    }

    /**
     * Does nothing when the flag is unchanged. Otherwise it reports the member rows removed or
     * inserted starting at position 1, the row after the header.
     */
    public void setCollapse(boolean collapse) {
        if (this.collapse != collapse) {
            this.collapse = collapse;
            if (collapse) {
                notifyItemRangeRemoved(ITEM, userMapList != null ? userMapList.size() : 0);
            } else {
                notifyItemRangeInserted(ITEM, userMapList != null ? userMapList.size() : 0);
            }
        }
    }

    /**
     * A null group is ignored and the previous group stays. Member maps are appended to those
     * already held, so a second call adds to the list instead of replacing it. No notify call is
     * made here.
     */
    public void setGroup(ContactGroup contactGroup) {
        if (contactGroup != null) {
            this.contactGroup = contactGroup;
            if (contactGroup.getContactUserMaps() != null) {
                userMapList.addAll(contactGroup.getContactUserMaps());
            }
        }
    }

    public void setOnContactDelListener(OnContactDelListener delListener) {
        this.delListener = delListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }

    /**
     * Static join point part describing showRemarks, built once when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Records the showRemarks signature: modifiers, name, declaring class, parameter types and
        // names, and return type.
        Factory factory = new Factory("ContactsAdapter.java", ContactsAdapter.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "showRemarks", "com.drarezo.contacts.adapter.ContactsAdapter", "android.widget.TextView:com.branoro.model.OrganizationUser", "subtitle:user", "", "void"), 211);
    }

    private static final void showRemarksBody(ContactsAdapter contactsadapter, TextView textView, OrganizationUser organizationuser, JoinPoint joinPoint) {
    }

    @McAspect
    private void showRemarks(TextView textView, OrganizationUser organizationuser) {
        // Packs this adapter and both arguments into a join point and hands it to
        // showRemarksAdvice, which reads the arguments back from that join point.
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, textView, organizationuser);
        showRemarksAdvice(this, textView, organizationuser, makeJP, CustomAspect.aspectOf(), makeJP);
    }

    /**
     * Arguments are read from the join point, and the user must be non-null. Malformed JSON in
     * privateExtras leaves the subtitle as is. Other exceptions leave the bind call unwrapped.
     */
    private static final void showRemarksAdvice(ContactsAdapter contactsadapter, TextView textView, OrganizationUser organizationuser, JoinPoint joinPoint, CustomAspect customaspect, JoinPoint joinPoint2) {
        try {
            Object[] args = joinPoint2.getArgs();
            TextView subtitleView = (TextView) args[0];
            OrganizationUser user = (OrganizationUser) args[1];
            String privateExtras = user.getPrivateExtras();
            if (!TextUtils.isEmpty(privateExtras)) {
                // optString returns an empty string when there is no memo key, so the subtitle is
                // then left unchanged.
                String memo = new JSONObject(privateExtras).optString("memo");
                if (!TextUtils.isEmpty(memo)) {
                    subtitleView.setText(memo);
                    // Tags the subtitle with the uid and app key joined as one string.
                    subtitleView.setTag(user.getUid() + user.getAppkey());
                }
            }
        } catch (JSONException e) {
            // The subtitle keeps what setShowSubtitle wrote.
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Rethrows any throwable, checked ones included, without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the call site write throw rethrow(th), and the method still
        // needs no throws clause for checked types.
        throw (T) thrown;
    }

    @McAspect
    private void showUserHeadPhoto(ImageView imageView, OrganizationUser organizationuser) {
        // The third argument is passed as null.
        GlideUtil.loadContactHead(imageView, organizationuser, null);
    }

    @Override
    public boolean isStickyHeader(int position) {
        // Only the header row sticks to the top.
        return position == 0;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Every position uses the same SwipeLayout id.
        return R.id.swipe;
    }

    /**
     * Holds the views of one member row. The delete view is the swipe's right-edge child.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView head;
        public TextView title;
        public TextView subtitle;
        public View container;
        public TextView del;

        public ItemHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.icon_iv);
            title = itemView.findViewById(R.id.name_tv);
            subtitle = itemView.findViewById(R.id.subtitle_tv);
            // This id comes from the contacts module's own R class, unlike the other ids.
            container = itemView.findViewById(com.drarezo.contacts.R.id.container);
            del = itemView.findViewById(R.id.del_tv);
        }
    }

    /**
     * Holder for the divider row, which has no child views to look up.
     */
    public class DivideHolder extends RecyclerView.ViewHolder {

        public DivideHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the header row's collapse arrow and the group label.
     */
    public class TitleHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView arrowIV;
        public TextView nameTV;

        public TitleHolder(View itemView) {
            super(itemView);
            arrowIV = itemView.findViewById(R.id.group_arrow);
            nameTV = itemView.findViewById(R.id.group_name);
        }
    }

    /**
     * Called after the header click has toggled collapse, with the current group, which may be
     * null.
     */
    public interface OnTitleClickListener {
        void onItemClick(View view, ContactGroup item, int position);
    }

    /**
     * Called only when no swipe row is open at the time of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ContactUserMap item, int position);
    }

    /**
     * Called after all swipe rows are closed. No removal from the adapter's list is made here.
     */
    public interface OnContactDelListener {
        void delContact(ContactUserMap item, int posititon);
    }

}
