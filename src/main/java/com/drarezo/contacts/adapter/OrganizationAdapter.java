/*
 * Drives a RecyclerView from one Cursor that holds either department or user rows, telling them
 * apart by whether the cursor has a uid column. Each bind parses the current row into an
 * OrganizationNode and renders it as a department or a user row, installing click listeners every
 * time so a recycled holder never keeps an earlier row's handlers. Selection state lives in the
 * shared ChooseEnv: the adapter reads it to show check marks, asks it whether an item may be
 * chosen, and reports clicks and check changes to the registered listener. The mode chooses
 * between browsing and department selection, while user rows follow env.isMultiple().
 */
package com.drarezo.contacts.adapter;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.aop.CustomAspect;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.DeptSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.util.SizeUtils;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.adapter.RecyclerViewCursorAdapter;
import com.branoro.ConnectApplication;
import com.branoro.bean.ContactBean;
import com.branoro.database.CursorUtils;
import com.branoro.glide.GlideUtil;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;

import java.util.HashSet;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.SoftException;
import org.aspectj.runtime.reflect.Factory;

public class OrganizationAdapter extends RecyclerViewCursorAdapter<RecyclerView.ViewHolder> {
    /**
     * 普通模式
     */
    public static final int MODE_NORMAL = 0;
    /**
     * 多选用户
     */
    public static final int MODE_SELECT_USER = 2;
    /**
     * 单选用户
     */
    public static final int MODE_SELECT_SINGLE_USER = 1;

    /**
     * 多选部门
     */
    public static final int MODE_SELECT_DEPT = 3;

    /**
     * Row types returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int TYPE_DEPT = 0;
    private static final int TYPE_USER = 1;
    /**
     * Cursor column indexes cached by getItemId; Integer.MIN_VALUE means the index has not been
     * looked up yet.
     */
    private int deptCodeIndex = Integer.MIN_VALUE;
    private int deptNumberIndex = Integer.MIN_VALUE;
    private int userIdIndex = Integer.MIN_VALUE;
    /**
     * Only MODE_SELECT_DEPT changes how department rows look and behave; user rows ignore this
     * field and follow env.isMultiple() instead.
     */
    private int mSelectMode = MODE_NORMAL;
    private OnItemClickListener mOnItemClickListener;
    /**
     * When null, user checkboxes are hidden, department checkbox taps do nothing, and user taps
     * report onClick with a null selected item.
     */
    private ChooseEnv env;
    /**
     * Top margin in pixels for a department row that follows a user row; it stays 0 until the
     * adapter is attached.
     */
    private int mDividerSize;

    public OrganizationAdapter(int mode, ChooseEnv env) {
        super(null);
        this.mSelectMode = mode;
        this.env = env;
    }

    /**
     * Unlike setMode, this changes the mode without refreshing rows already on screen.
     */
    public void setSelectMode(int mSelectMode) {
        this.mSelectMode = mSelectMode;
    }

    /**
     * Leaves the mode at MODE_NORMAL and env null, so only navigation clicks are reported.
     */
    public OrganizationAdapter(Cursor cursor) {
        super(cursor);
    }

    public interface OnItemClickListener {
        /**
         * @param selectedItem 如果是选人，且不是多选，会返回selectItem，其他场景都是 null
         */
        void onClick(RecyclerView.ViewHolder view, OrganizationNode data, @Nullable SelectedItem selectedItem);

        /**
         * 多选模式下，check状态改变回调
         */
        void onCheckChange(RecyclerView.ViewHolder view, @NonNull SelectedItem selectedItem, boolean checked);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // 10dp converted to pixels for the screen of the attached RecyclerView.
        mDividerSize = SizeUtils.dp2px(recyclerView.getContext(), 10f);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than TYPE_DEPT gets the user layout.
        if (viewType == TYPE_DEPT) {
            return new DeptHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.p_contacts_recycle_item_organization_dept, parent, false));
        } else {
            return new UserHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.p_contacts_recycle_item_contact, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Cursor cursor) {
        // The row is parsed before the margin check below moves the cursor back, so the model
        // still belongs to the bound position.
        OrganizationNode model = CursorUtils.parse(cursor);
        if (holder instanceof DeptHolder) {
            DeptHolder deptHolder = (DeptHolder) holder;

            /**
             * 多选模式，部门之间没有头decoration
             * UI要求普通模式，部门前面有个间距
             * 这里处理只要是部门，判断前一条数据，如果是部门，不设置topMargin，否则设置一个topMargin
             **/
            if (mSelectMode == MODE_SELECT_DEPT || !cursor.moveToPrevious() || cursor.getColumnIndex("uid") <= -1) {
                // Reached in department mode, on the first row where moveToPrevious fails, or when
                // the cursor has no uid column. The margin is reset because a recycled holder may
                // still carry one, and it is written only when it changes, which avoids a layout
                // request on every bind.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) deptHolder.itemView.getLayoutParams();
                if (layoutParams.topMargin > 0) {
                    layoutParams.topMargin = 0;
                    deptHolder.itemView.setLayoutParams(layoutParams);
                }
            } else {
                // Otherwise the department gets the divider margin, again set only if it is not
                // already there.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) deptHolder.itemView.getLayoutParams();
                if (layoutParams.topMargin == 0) {
                    layoutParams.topMargin = mDividerSize;
                    deptHolder.itemView.setLayoutParams(layoutParams);
                }
            }
            renderDeptHolder(deptHolder, model);
        }
        else {
            renderUserHolder((UserHolder) holder, model);
        }
    }

    /**
     * 获取用户数，feature，某些场景是禁止返回用户数的，比如只允许私有云，需要调用服务才能获取用户数
     */
    @McAspect
    private boolean needShowEmpCount() {
        // CustomAspect's advice answers in place of the method, without proceeding. When false,
        // the count text is left untouched.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
        try {
            // Runtime exceptions and errors pass through unchanged; any other throwable is wrapped
            // in the unchecked SoftException because this method declares no checked exceptions.
            return CustomAspect.aspectOf().organizationAdapterNeedShowEmpCount((ProceedingJoinPoint) joinPoint);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new SoftException(t);
        }
    }

    /**
     * Describes the execution of needShowEmpCount for the join point; it is filled by the static
     * initializer before any instance can call the method.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    /**
     * Builds that static part once, when the class loads; the signature names needShowEmpCount
     * with no parameters and a boolean result.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("OrganizationAdapter.java", OrganizationAdapter.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "needShowEmpCount",
                "com.drarezo.contacts.adapter.OrganizationAdapter", "", "", "", "boolean"), 181);
    }

    private void renderDeptHolder(DeptHolder holder, final OrganizationNode model) {
        // Only department rows reach this method, so the cast holds.
        OrganizationDepart organizationDepart = (OrganizationDepart) model;

        holder.name.setText(model.getName());

        if (needShowEmpCount()) {
            holder.userCount.setText(holder.userCount.getContext().getString(R.string.p_contacts_group_member_num, organizationDepart.getEmpCount()));
        }
        // Stays null without env; the checked state below is then false and the checkbox handler
        // does nothing.
        DeptSelectedItem deptSelectedItem = null;
        if (env != null) {
            deptSelectedItem = new DeptSelectedItem((OrganizationDepart) model);
        }
        holder.checkbox.setChecked(mSelectMode == MODE_SELECT_DEPT && env != null && env.getSelectedItemSet().contains(deptSelectedItem));
        if (mSelectMode == MODE_SELECT_DEPT) {
            holder.checkbox.setVisibility(View.VISIBLE);
            DeptSelectedItem deptSelectedItemFinal = deptSelectedItem;
            // The checkbox does not change on its own here: the handler sets the inverse of the
            // current selection and reports that new state. When env.checkSelected refuses, or no
            // listener is set, neither the checkbox nor the selection changes.
            holder.checkbox.setOnClickListener(v -> {
                if (env != null && env.checkSelected(deptSelectedItemFinal)) {
                    if (mOnItemClickListener != null) {
                        boolean selected = env.getSelectedItemSet().contains(deptSelectedItemFinal);
                        if (selected) {
                            holder.checkbox.setChecked(false);
                        } else {
                            holder.checkbox.setChecked(true);
                        }
                        mOnItemClickListener.onCheckChange(holder, deptSelectedItemFinal, !selected);
                    }
                }
            });
            holder.itemView.setOnClickListener(v -> {
                /**
                 * 如果有子分支，点击进入下级部门列表，否则，勾选checkbox
                 */
                if (((OrganizationDepart) model).getHasSubs() > 0) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(holder, model, null);
                    }
                }
                else {
                    // A leaf department goes through the checkbox handler, so row taps and
                    // checkbox taps share the same checks.
                    holder.checkbox.performClick();
                }
            });
            OrganizationDepart organizationDepartModel = (OrganizationDepart) model;
            // The arrow marks departments that can be entered; INVISIBLE, unlike GONE, keeps its
            // space on leaf rows.
            if (organizationDepartModel.getHasSubs() > 0) {
                holder.arrow.setVisibility(View.VISIBLE);
            }
            else {
                holder.arrow.setVisibility(View.INVISIBLE);
            }
        }
        else {
            holder.arrow.setVisibility(View.VISIBLE);
            holder.checkbox.setVisibility(View.GONE);
            // Clearing the listener drops a department-mode handler left on a recycled holder.
            holder.checkbox.setOnClickListener(null);
            holder.itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(holder, model, null);
                }
            });
        }
    }

    private void renderUserHolder(UserHolder holder, final OrganizationNode model) {
        OrganizationUser organizationUser = (OrganizationUser) model;
        holder.name.setText(OrgUtils.getShowName(organizationUser));
        OrgUtils.setShowSubtitle(holder.description, organizationUser);
        showContactHeadPhoto(holder.avatar, organizationUser);
        UserSelectedItem userSelectedItem = null;
        if (env != null) {
            userSelectedItem = new UserSelectedItem((OrganizationUser) model);
            // User checkboxes depend on env.isMultiple(), not on the adapter mode.
            if (env.isMultiple()) {
                holder.checkbox.setVisibility(View.VISIBLE);
                env.setCheckBoxCanChooseOwn(holder.checkbox, userSelectedItem);
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }
        // Checkbox taps are forwarded to the row, so both run the same selection logic below.
        holder.checkbox.setOnClickListener(v -> holder.itemView.performClick());
        UserSelectedItem userSelectedItemFinal = userSelectedItem;
        holder.itemView.setOnClickListener(view -> {
            if (env != null) {
                if (env.isMultiple()) {
                    if (mOnItemClickListener != null) {
                        // env.checkSelected decides whether this user may change selection; when
                        // it refuses, neither the checkbox nor the listener is touched.
                        if (env.checkSelected(userSelectedItemFinal)) {
                            boolean selected = env.getSelectedItemSet().contains(userSelectedItemFinal);
                            if (selected) {
                                holder.checkbox.setChecked(false);
                            } else {
                                holder.checkbox.setChecked(true);
                            }
                            mOnItemClickListener.onCheckChange(holder, userSelectedItemFinal, !selected);
                        }
                    }

                } else {
                    // Single choice: an allowed user is reported through onClick with its selected
                    // item, and no checkbox state changes.
                    if (mOnItemClickListener != null) {
                        if (env.checkSelected(userSelectedItemFinal)) {
                            mOnItemClickListener.onClick(holder, model, userSelectedItemFinal);
                        }
                    }
                }

            } else {
                // Without env every tap is a plain click with no selected item.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(holder, model, null);
                }
            }
        });
        //状态显示
        ContactBean contact = ContactBean.getInstance(holder.itemView.getContext());
        // The star reflects whether this uid is a friend under the app's base key; it is set on
        // every bind so recycled rows do not keep a stale star.
        boolean isFriend = contact.isFriend(organizationUser.getUid(), ConnectApplication.getInstance().getBaseAppKey());
        if (isFriend) {
            holder.starIv.setVisibility(View.VISIBLE);
        } else {
            holder.starIv.setVisibility(View.GONE);
        }
    }

    @McAspect
    private void showContactHeadPhoto(ImageView imageView, OrganizationUser organizationUser) {
        GlideUtil.loadContactHead(imageView, organizationUser, null);
    }

    @Override
    public int getItemViewType(int position) {
        // Moves the shared cursor to the row; the type depends only on the cursor's columns, so
        // every row of one cursor gets the same type.
        getCursor().moveToPosition(position);
        if (getCursor().getColumnIndex("uid") == -1) {
            //无uid字段,是部门
            return TYPE_DEPT;
        }
        return TYPE_USER;
    }

    @Override
    public String getIdColumnName() {

        // Users are keyed by uid and departments by id, the same columns getItemId hashes.
        if (getCursor().getColumnIndex("uid") > -1) {
            return "uid";
        }
        return "id";
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 when the cursor is not valid or the position cannot be reached.
        if (isDataValid(getCursor()) && getCursor().moveToPosition(position)) {
            int itemId;
            if (getCursor().getColumnIndex("uid") == -1) {
                // Column indexes are looked up on the first call and reused by later calls.
                if (deptCodeIndex == Integer.MIN_VALUE) {
                    deptCodeIndex = getCursor().getColumnIndex("id");
                }
                // A department's id is the hash of its id string, widened to long.
                itemId = getCursor().getString(deptCodeIndex).hashCode();
            } else {
                if (userIdIndex == Integer.MIN_VALUE) {
                    userIdIndex = getCursor().getColumnIndex("uid");
                    deptNumberIndex = getCursor().getColumnIndex("departmentNumber");
                }
                String uid = getCursor().getString(userIdIndex);
                String deptNumber = getCursor().getString(deptNumberIndex);
                // uid and department number are joined before hashing, so one user listed under
                // two departments gets two ids; for example uid "u1" with department "d2" hashes
                // the string "u1d2". A null department number joins as the text "null".
                itemId = (uid + deptNumber).hashCode();
            }
            return itemId;
        }

        return 0L;
    }

    public static class UserHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.description)
        public TextView description;
        @BindView(com.drarezo.contacts.R.id.checkbox)
        public McCheckBox checkbox;
        @BindView(R.id.img_star)
        public ImageView starIv;

        public UserHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView, which must happen before the checkbox is
            // used on the next line.
            ButterKnife.bind(this, itemView);
            // The adapter's handlers set the checked state themselves through setChecked.
            checkbox.enableToggleOnClick(false);
        }
    }

    public static class DeptHolder extends RecyclerView.ViewHolder {
        @BindView(com.drarezo.contacts.R.id.icon)
        public AppCompatImageView icon;
        @BindView(com.drarezo.contacts.R.id.checkbox)
        public McCheckBox checkbox;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.user_count)
        public TextView userCount;
        @BindView(R.id.arrow)
        public AppCompatImageView arrow;

        public DeptHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Same setup as UserHolder: the department checkbox state is also set only by the
            // adapter's handlers.
            checkbox.enableToggleOnClick(false);
        }
    }

    public void selectAll(boolean select) {
        if (getCursor() == null || env == null) {
            return;
        }
        // The loop runs only for a cursor with a uid column, that is, user rows; it stops after
        // the last row.
        getCursor().moveToFirst();
        while (getCursor().getColumnIndex("uid") != -1) {
            OrganizationUser organizationUser = (OrganizationUser) CursorUtils.parse(getCursor());
            UserSelectedItem userSelectedItem = new UserSelectedItem(organizationUser);
            if (select) {
                // Selecting adds each user that env.checkSelected allows and that is not already
                // selected, so repeated calls add no duplicates.
                if (env.checkSelected(userSelectedItem) && !env.getSelectedItemSet().contains(userSelectedItem)) {
                    env.addSelected(userSelectedItem);
                }
            } else {
                Set<SelectedItem> removeSet;
                // Deselecting spares the original selection when one exists: only users added
                // since then are removed. Without an original set, any selected user on this
                // cursor is removed.
                if (env.getOriginalSelectedItemSet() != null) {
                    removeSet = new HashSet<>(env.getSelectedItemSet());
                    removeSet.removeAll(env.getOriginalSelectedItemSet());
                } else {
                    removeSet = env.getSelectedItemSet();
                }
                if (removeSet.contains(userSelectedItem)) {
                    env.removeSelected(userSelectedItem);
                }
            }
            if (!getCursor().moveToNext()) {
                break;
            }
        }
        // Refreshes every row so checkboxes match the new selection; the cursor is left on the
        // last row visited.
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        // Refreshes the rows only when the mode actually changes.
        if (this.mSelectMode != mode) {
            this.mSelectMode = mode;
            notifyDataSetChanged();
        }
    }

    public int getMode() {
        return mSelectMode;
    }
}
