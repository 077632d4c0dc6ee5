/*
 * Hosts a contact selection screen: choose fragments are swapped into one content frame, picked
 * items gather in a horizontal list inside a bottom bar, and a SelectHandler made by ChooseHelper
 * supplies the title, limits, first fragment and confirm behaviour. onCreate reads the launch
 * extras, inflates and binds the views, then wires a back-stack listener, the index fragment and
 * the selected-items adapter, in that order. Selections live in the shared SelectedViewModel and
 * are mirrored in SelectedAdapter. Adapter change callbacks keep the count label and confirm
 * button current. checkSelected gates every pick, and IntentBuilder writes the extras this
 * activity and its handler read.
 */
package com.drarezo.contacts.choose;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.goertek.im.R;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.StatusBarUtil;
import com.drarezo.contacts.adapter.SelectedAdapter;
import com.drarezo.contacts.choose.handler.SelectHandler;
import com.drarezo.contacts.choose.item.DeptSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.KeyboardUtils;
import com.drarezo.util.ResUtils;
import com.drarezo.widget.McCheckBox;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.UserAppAccess;
import com.branoro.model.ShareInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Set;

/**
 * 所有选择操作的基础Activity
 */
public class ChooseActivity extends McBaseActivity implements ChooseEnv, UserAppAccess.Observer {

    /**
     * Launch-extra keys written by IntentBuilder. This class itself reads only some of them; the
     * whole extras bundle also goes to the select handler, in getOriginalSelectedItems,
     * getIndexFragment and handleResult.
     */
    public static final String FINISH_AND_REMOVE_TASK_EXTRA = "finishAndRemoveTask";//finishAndRemoveTask
    public static final String SHARE_EXTRA = "share";//分享信息
    public static final String IS_SINGLE_EXTRA = "isSingle";//是否单选
    public static final String SELECTED_ITEMS_EXTRA = "selectedItems";//已选中数据
    public static final String CANCEL_ABLE_EXTRA = "cancelAble";//是否可取消之前选中的数据
    public static final String SUPPORT_CUSTOM_TITLE_EXTRA = "supportCustomTitle";//是否支持自定义标题
    public static final String MAX_SELECTED_COUNT_EXTRA = "maxSelectedCount";//最大选中数量
    public static final String MIN_SELECTED_COUNT_EXTRA = "mimSelectedCount";//最小选中数量
    public static final String CAN_CHOOSE_OWN_EXTRA = "canChooseOwn";//是否可选择自己
    public static final String IS_SINGLE_CHAT_EXTRA = "isSingleChat";//分享时，是否单聊
    public static final String QR_CODE_PATH_EXTRA = "qrCodePath";//二维码本地路径
    public static final String V_CARD_STR_EXTRA = "vCardStr";//vCard名片信息
    public static final String IMAGE_FILE_EXTRA = "imageFile";//分享给好友的图片本地路径
    public static final String FILE_EXTRA = "file";//分享给好友的文件本地路径
    public static final String ACTION_TYPE_EXTRA = "actionType";//该请求的类型
    public static final String GROUP_RECENT_EXTRA = "groupRecent";//是否群内最近试图
    public static final String SID_EXTRA = "sid";//分享到共享文件对应的sid
    public static final String HAS_CHOOSE_UIDS = "hasChooseUids";//已经选择人员对应的uids  屏蔽的
    public static final String FORCE_MULTI = "forceMulti";//强制多选
    public static final String CONFIRM_TEXT_EXTRA = "confirmText";//确认文字
    public static final String MESSAGES_EXTRA = "messages";//多个消息合并转发
    public static final String RECENT_TEAMID_EXTRA = "recentTeamID";//入口群组id
    public static final String HAS_GROUP_ASSISTANT = "hasGroupAssistant";//是否有群助手


    /**
     * Tag given to every fragment added by addFragment. Because replace leaves one tagged fragment
     * in the frame, the back-stack listener finds whichever fragment is now showing by this tag.
     */
    private static final String VISIBLE_TAG = "visible_fragment";
    /**
     * Label format "selected/max"; for example, 3 picked with a maximum of 9 shows "3/9".
     */
    public static final String MAX_SELECTED_COUNT_FORMAT = "%d/%d";


    @BindView(R.id.content_frame)
    public View contentFrame;
    @BindView(R.id.selected_count)
    public TextView selectedCount;
    @BindView(R.id.scale_button)
    public FrameLayout scaleButton;
    @BindView(R.id.selected_list)
    public RecyclerView selectedList;
    @BindView(R.id.ok_btn)
    public Button okBtn;
    @BindView(R.id.multiple_bottom_bar)
    public View multipleBottomBar;
    @BindView(R.id.constraintLayout)
    public ConstraintLayout constraintLayout;
    private SelectedAdapter selectedAdapter;

    /**
     * Items chosen before launch, obtained from the handler. checkSelected refuses to toggle them
     * when cancelAble is false. May be null.
     */
    private Set<SelectedItem> originalSelectedItemSet;

    /**
     * Starts false and is only ever set to true, either by the FORCE_MULTI extra or by
     * startMultipleSelect. Nothing here switches it back.
     */
    private boolean isMultiple = false;


    /**
     * From IS_SINGLE_EXTRA. When true, forceMultiple does nothing and the multi-select menu item
     * is never inflated.
     */
    private boolean disableMultiple = false;

    /**
     * Defaults to true when the extra is absent, so originals can be deselected unless the caller
     * says otherwise.
     */
    private boolean cancelAble;

    private boolean canChooseOwn;

    private boolean supportCustomTitle;

    private int actionType;


    /**
     * Fragment now in the frame. addFragment sets it, and every back-stack change reassigns it by
     * tag, so after a pop it points at the revealed fragment.
     */
    private McChooseFragment currentFragment;


    /**
     * True only while the back stack is empty, that is, on the first fragment. It gates the
     * multi-select menu item.
     */
    private boolean showMultiBtn;

    /**
     * Created lazily by getSelectHandler. Several methods read this field directly and rely on
     * getExtras having created it at the start of onCreate.
     */
    private SelectHandler selectHandler;

    @Override
    public SelectedViewModel getViewModel() {
        return ChooseHelper.getViewModel(this);
    }

    @Override
    public int getActionType() {
        // The action type is resolved again on every call, checkSelected's too.
        actionType = ChooseHelper.resolveActionType(this);
        return actionType;
    }

    /**
     * Called first in onCreate. The handler is asked for the original selections even when the
     * bundle is null, and receives that null.
     */
    private void getExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // ORed so that an earlier true is never lost.
            isMultiple = isMultiple || bundle.getBoolean(FORCE_MULTI);
            disableMultiple = bundle.getBoolean(IS_SINGLE_EXTRA);
            cancelAble = bundle.getBoolean(CANCEL_ABLE_EXTRA, true);
            canChooseOwn = bundle.getBoolean(CAN_CHOOSE_OWN_EXTRA);
            supportCustomTitle = bundle.getBoolean(SUPPORT_CUSTOM_TITLE_EXTRA, true);
        }
        originalSelectedItemSet = getSelectHandler().getOriginalSelectedItems(bundle);
    }

    public static IntentBuilder intent(Activity activity) {
        return new IntentBuilder(activity);
    }

    @Override
    public boolean supportCustomTitle() {
        return supportCustomTitle;
    }

    /**
     * Makes the bar visible first, then slides it from one bar-height below to its place while
     * fading alpha from 0 to 1, both over 300 ms.
     */
    private void showBottomBar() {
        multipleBottomBar.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(multipleBottomBar, "translationY", getResources().getDimension(R.dimen.p_contacts_multiple_bottom_bar_height), 0);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(multipleBottomBar, "alpha", 0, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.play(objectAnimator).with(alphaAnimator);
        animatorSet.start();
    }

    /**
     * Needs currentFragment to be set, so it can only run after addFragment. The flag is set
     * before the menu is invalidated so onCreateOptionsMenu sees multi mode and clears the item.
     */
    private void startMultipleSelect() {
        isMultiple = true;
        supportInvalidateOptionsMenu();
        currentFragment.setMultiMode(true);
        showBottomBar();
    }

    /**
     * The label uses totalCount, which the handler's useSelectedSetCount flag shapes, not the
     * plain row count. For action type 18 the button shows CONFIRM_TEXT_EXTRA, or a default when
     * that is empty. Type 17 gets another default, and other types keep the current text.
     */
    private void updateBottomBar() {
        selectedCount.setText(String.format(Locale.getDefault(), MAX_SELECTED_COUNT_FORMAT, totalCount(), maxSelectedCount()));
        okBtn.setEnabled(isEnableConfirm());
        if (getActionType() == 18) {
            String confirmBtn = getIntent().getStringExtra(CONFIRM_TEXT_EXTRA);
            if (TextUtils.isEmpty(confirmBtn)) {
                okBtn.setText(R.string.p_app_audio_choose_ok);
            } else {
                okBtn.setText(confirmBtn);
            }
        } else if (getActionType() == 17) {
            okBtn.setText(R.string.p_app_video_choose_ok);
        }
    }

    /**
     * Forward transitions use the first two animations and pops use the last two. The first
     * fragment is not put on the back stack, so pressing back there leaves the activity. Later
     * fragments are pushed, and the visibility hints are flipped so that only the new fragment is
     * marked visible.
     */
    @Override
    public void addFragment(McChooseFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(com.drarezo.contacts.R.anim.slide_in_right, com.drarezo.contacts.R.anim.slide_out_left,
                com.drarezo.contacts.R.anim.slide_in_left, com.drarezo.contacts.R.anim.slide_out_right);
        transaction.replace(R.id.content_frame, fragment, VISIBLE_TAG);
        if (currentFragment != null) {
            currentFragment.setUserVisibleHint(false);
            transaction.addToBackStack(null);
        }
        transaction.commit();
        currentFragment = fragment;
        currentFragment.setUserVisibleHint(true);
    }

    /**
     * Clears through the adapter only, then redraws the current fragment so its checkboxes drop
     * their state.
     */
    @Override
    public void clearSelected() {
        selectedAdapter.clear();
        if (currentFragment != null) {
            currentFragment.notifyDataSetChanged();
        }
        updateBottomBar();
    }

    /**
     * Updates the view model through ChooseHelper and then the adapter. Unlike removeSelected it
     * does not call updateBottomBar itself; the bar changes only through the adapter's data
     * observer.
     */
    @Override
    public void addSelected(SelectedItem selectedItem) {
        ChooseHelper.addSelected(this, selectedItem);
        selectedAdapter.addSelectedItem(selectedItem);
    }

    @Override
    public void removeSelected(SelectedItem selectedItem) {
        ChooseHelper.removeSelected(this, selectedItem);
        selectedAdapter.removeSelectedItem(selectedItem);
        updateBottomBar();
    }

    /**
     * Shows the adapter's row count rather than totalCount.
     */
    @Override
    public void refreshAccess() {
        selectedCount.setText(String.format(Locale.getDefault(), MAX_SELECTED_COUNT_FORMAT, selectedAdapter.getItemCount(), maxSelectedCount()));
    }


    @Override
    public boolean canRemoveOrigin() {
        return getViewModel().getCanRemove();
    }


    @Override
    public boolean canChooseOwn() {
        return canChooseOwn;
    }

    /**
     * Enters multi-select unless single selection was requested at launch.
     */
    @Override
    public void forceMultiple() {
        if (!disableMultiple) {
            startMultipleSelect();
        }
    }

    @Nullable
    @Override
    public Set<SelectedItem> getOriginalSelectedItemSet() {
        return originalSelectedItemSet;
    }

    @Override
    public boolean isMultiple() {
        return isMultiple;
    }

    @Override
    public boolean isEnableConfirm() {
        // Confirm is enabled only when ChooseHelper finds the minimum count met.
        return ChooseHelper.isMinSelectedMet(this);
    }

    @NonNull
    @Override
    public SelectHandler getSelectHandler() {
        if (null == selectHandler) {
            selectHandler = ChooseHelper.createSelectHandler(this);
        }
        // Lazily built once and then reused, so every caller shares one handler.
        return selectHandler;
    }

    @Override
    public void showSelected() {
        SelectedBottomDialogFragment.newInstance(this).show(getSupportFragmentManager());
    }

    @Override
    public void notifyItemChange(SelectedItem selectedItem) {
        if (currentFragment != null) {
            currentFragment.notifyItemChange(selectedItem);
        }
    }

    @Override
    public Set<SelectedItem> getSelectedItemSet() {
        return selectedAdapter.getSelectedItemSet();
    }

    @Override
    public int maxSelectedCount() {
        // Reads the field directly; getExtras must have created the handler already.
        return selectHandler.maxSelectedCount();
    }

    @Override
    public int minSelectedCount() {
        // Defaults to 1 when the caller set no minimum.
        return getIntent().getIntExtra(MIN_SELECTED_COUNT_EXTRA, 1);
    }

    @Override
    public BaseActivity context() {
        return this;
    }

    @Override
    public int totalCount() {
        // Returns 0 until onCreate has built the adapter. After that, the handler's flag tells the
        // adapter how to count its items.
        return selectedAdapter == null ? 0 : selectedAdapter.getSelectedItemTotalCount(selectHandler.useSelectedSetCount());
    }


    /**
     * Only request code 1 is handled. The view model and fragment are refreshed because the
     * returning screen may have changed the selection. On RESULT_OK with a non-empty selection,
     * multi mode confirms by simulating a tap on the OK button, which runs handleResult. Single
     * mode returns the first item the view model's set yields.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                getViewModel().notifyDataSetChanged();
                if (currentFragment != null) {
                    currentFragment.notifyDataSetChanged();
                }
                if (resultCode == RESULT_OK) {
                    if (!getViewModel().getSelectedItems().isEmpty()) {
                        if (isMultiple()) {
                            okBtn.performClick();
                        } else {
                            setResult(getViewModel().getSelectedItems().iterator().next());
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void setResult(SelectedItem selectedItem) {
        // A single pick goes to the handler along with the launch intent.
        selectHandler.handleSingleSelect(selectedItem, getIntent());
    }

    @Override
    public void setResultForMulti() {
        selectHandler.handleResult(getIntent().getExtras());
    }


    /**
     * With FINISH_AND_REMOVE_TASK_EXTRA true and no pushed fragments, back closes the activity and
     * also removes its task on API 21 and above, or just finishes on older versions. Otherwise the
     * normal behaviour pops a fragment or finishes.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(FINISH_AND_REMOVE_TASK_EXTRA, false) && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setStatusBarColor(int color) {
        StatusBarUtil.setColor(this, color);
    }

    @Override
    public boolean supportFileTransfer() {
        return selectHandler.supportFileTransfer();
    }

    @Override
    public void setCheckBoxCanChooseByHasChoose(McCheckBox button, String[] hasUids, String uid) {
        ChooseHelper.applyDisabledState(this, button, hasUids, uid);
    }

    @Override
    public void setCheckBoxCanChooseOwn(McCheckBox button, SelectedItem selectedItem) {
        ChooseHelper.bindCheckBox(this, button, selectedItem);
    }

    /**
     * The order matters here. getExtras creates the handler that supplies the title, and
     * ButterKnife.bind must follow setContentView. The listener is then run once by hand to set up
     * the root state before any fragment exists. On a fresh start its tag lookup finds nothing,
     * and addFragment then sets currentFragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtras();
        setContentView(R.layout.p_contacts_activity_choose);
        setToolbarTitle(getSelectHandler().title());
        ButterKnife.bind(this);
        UserAppAccess.addObserver(getLifecycle(), this);
        getSelectHandler().onCreate(savedInstanceState);

        // Hides the keyboard on every stack change. Pushed fragments get the navigation icon and
        // no text. At the root the button shows the close text, the multi-select item is allowed
        // again and the handler's title is restored. The revealed fragment is then looked up and
        // set to the current multi mode so it matches.
        FragmentManager.OnBackStackChangedListener onBackStackChangedListener = () -> {
            KeyboardUtils.hideSoftInput(getActivity());
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                showMultiBtn = false;
                getNavigationButton().setCompoundDrawablesWithIntrinsicBounds(getNavigationIconDrawable(), null, null, null);
                getNavigationButton().setText(null);
            } else {
                showMultiBtn = true;
                getNavigationButton().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                getNavigationButton().setText(R.string.p_contacts_close_btn);
                setToolbarTitle(selectHandler.title());
            }

            supportInvalidateOptionsMenu();
            currentFragment = (McChooseFragment) getSupportFragmentManager().findFragmentByTag(VISIBLE_TAG);
            if (currentFragment != null && currentFragment.isAdded()) {
                currentFragment.setMultiMode(isMultiple());
            }
        };
        getSupportFragmentManager().addOnBackStackChangedListener(onBackStackChangedListener);
        onBackStackChangedListener.onBackStackChanged();
        // The handler picks the first fragment from the extras. Because currentFragment is null
        // here, it is not added to the back stack.
        McChooseFragment fragment = selectHandler.getIndexFragment(getIntent().getExtras());
        addFragment(fragment);

        // The adapter starts from the view model's selection and observes the view model, so
        // changes made through the model reach the list.
        selectedAdapter = new SelectedAdapter(this,getViewModel().getSelectedItems());
        getViewModel().observe(this, selectedAdapter);
        selectedAdapter.showFileTransfer(supportFileTransfer());

        // The initial label uses the adapter's row count.
        selectedCount.setText(String.format(Locale.getDefault(), MAX_SELECTED_COUNT_FORMAT, selectedAdapter.getItemCount(), maxSelectedCount()));
        // Every change refreshes the bottom bar, and inserts also scroll toward the newest item.
        selectedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateBottomBar();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                selectedList.smoothScrollToPosition(selectedAdapter.getItemCount());
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        });


        // A horizontal, reversed layout stacked from the end, used for the selected items.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        selectedList.setLayoutManager(layoutManager);
        selectedList.setAdapter(selectedAdapter);
        // Glide image requests are paused only during a fling (SETTLING) and resumed on any other
        // scroll state.
        selectedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {//惯性滑动
                    Glide.with(recyclerView.getContext()).pauseRequests();
                } else {
                    Glide.with(recyclerView.getContext()).resumeRequests();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        scaleButton.setOnClickListener(v -> showSelected());
        // Confirming calls handleResult with the launch extras, the same call setResultForMulti
        // makes.
        okBtn.setOnClickListener(v -> selectHandler.handleResult(getIntent().getExtras()));
        // In forced multi mode the bar appears at once. Otherwise it stays hidden until
        // startMultipleSelect runs.
        if (isMultiple) {
            showBottomBar();
            updateBottomBar();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is offered only on the root fragment, when multi-select is allowed and not
        // already active. In every other case the menu is emptied.
        if (showMultiBtn && !disableMultiple && !isMultiple) {
            getMenuInflater().inflate(R.menu.p_contacts_menu_multiple_select, menu);
        } else {
            menu.clear();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_multiple_select) {
            startMultipleSelect();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * 设置多选菜单项的样式
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The style is posted so it runs after the toolbar has created the item's view. If no view
        // with that id is found, nothing is styled.
        boolean handle = super.onPrepareOptionsMenu(menu);
        getToolbar().post(() -> {
            TextView menuItem = (TextView) getToolbar().findViewById(R.id.action_multiple_select);
            if (menuItem != null) {
                menuItem.setTextColor(ResUtils.getAttrColor(getActivity(), com.drarezo.contacts.R.attr.colorPrimary));
                menuItem.setTypeface(Typeface.DEFAULT);
            }
        });
        return handle;
    }

    /**
     * Returns whether the item may be toggled. Checks run in order: the handler's own rule, the
     * maximum count, self-selection, blocked uids and locked originals. Items already selected
     * always pass the count check so they can be deselected.
     */
    @Override
    public boolean checkSelected(SelectedItem selectedItem) {
        boolean isSelected = selectHandler.checkSelect(selectedItem);//特殊限制
        if (!isSelected) {
            return false;
        }

        boolean isExist = getSelectedItemSet().contains(selectedItem);


        // This resolves the action type afresh through getActionType(). For
        // department items under action type 4, the item's own count is added to the running
        // total. For example, total 8, department count 3 and max 10 gives 11 > 10, so it is
        // rejected.
        if (getActionType() == 4 && selectedItem instanceof DeptSelectedItem) {
            isSelected = isExist || !(selectedAdapter.getSelectedItemTotalCount(selectHandler.useSelectedSetCount()) + selectedItem.count() > maxSelectedCount());
        } else {
            // For non-department items the count is the number of set entries. For example, with
            // max 5 and 5 selected, a new item gives 5 >= 5 and is refused with the tip.
            isSelected = isExist || !(getSelectedItemSet().size() >= maxSelectedCount());
        }

        if (!isSelected) {
            // The tip carries the maximum so the user sees the limit.
            showTips(3, getString(R.string.p_contacts_cannot_select_limit_tip_format, maxSelectedCount()));
            return false;
        }
        boolean hasChoose = false;
        // The self check applies only to new user items, so an already selected self can still be
        // removed.
        if (!isExist) {
            if (selectedItem instanceof UserSelectedItem) {//用户
                if (!canChooseOwn) {//不能操作自己时，是否是自己
                    // The key is compared with both the SDK's uid and its employee id.
                    hasChoose = TextUtils.equals(selectedItem.uniqueKey(), MucSdk.uid()) || TextUtils.equals(selectedItem.uniqueKey(), MucSdk.empId());
                }
            }
        }
        // Blocked keys apply whether or not the item is already selected.
        if (getIntent().getStringArrayExtra(HAS_CHOOSE_UIDS) != null) {
            String[] hasChooseUids = getIntent().getStringArrayExtra(HAS_CHOOSE_UIDS);
            if (hasChooseUids != null) {
                for (String uid : hasChooseUids) {
                    if (TextUtils.equals(uid, selectedItem.uniqueKey())) {
                        hasChoose = true;
                        break;
                    }
                }
            }

        }

        //目前有两种可传递入的筛选，一种是原来的Set，一种是hasChooseUids
        if (!(hasChoose ||
                (this.originalSelectedItemSet != null && !this.originalSelectedItemSet.isEmpty())//原来已选中数据
                        && !cancelAble
                        && this.originalSelectedItemSet.contains(selectedItem)//包含
        )) {
            // Because && binds tighter than ||, this is reached unless the item is blocked or is a
            // locked original. A locked original needs a non-empty original set, cancelAble false
            // and the item in that set.
            return true;
        }
        return false;
    }

    @Override
    public boolean onlySelectUser() {
        return selectHandler.onlySelectUser();
    }

    /**
     * Each setter stores one extra and returns the builder for chaining. get hands back the raw
     * intent.
     */
    public static class IntentBuilder {
        private Intent intent;
        private Context context;
        private Activity activity;
        /**
         * Stays 0 unless set, which makes start use a plain startActivity.
         */
        private int requestCode;

        public IntentBuilder(Context context) {
            this.context = context;
            this.intent = new Intent(context, ChooseActivity.class);
        }

        /**
         * intent(Activity) passes the activity only as the Context. This method must also be
         * called for start to request a result.
         */
        public IntentBuilder activity(Activity activity) {
            this.activity = activity;
            return this;
        }


        public IntentBuilder hasGroupAssistant(boolean hasGroupAssistant) {
            this.intent.putExtra(HAS_GROUP_ASSISTANT, hasGroupAssistant);
            return this;
        }


        public IntentBuilder flags(int flags) {
            this.intent.setFlags(flags);
            return this;
        }


        /**
         * 已经选择人员对应的uids  屏蔽的
         */
        public IntentBuilder hasChooseUids(String[] hasChooseUids) {
            this.intent.putExtra(HAS_CHOOSE_UIDS, hasChooseUids);
            return this;
        }

        /**
         * 入口群组id
         */
        public IntentBuilder recentTeamId(String teamID) {
            this.intent.putExtra(RECENT_TEAMID_EXTRA, teamID);
            return this;
        }

        /**
         * 多个消息合并转发
         */
        public IntentBuilder messages(@NonNull Collection<IMMessage> imMessages) {
            // An empty collection throws IllegalArgumentException. The cast requires the
            // collection's runtime class to be Serializable, or it throws ClassCastException.
            if (imMessages.isEmpty()) {
                throw new IllegalArgumentException("Forward message list can not be empty");
            }
            this.intent.putExtra(MESSAGES_EXTRA, (Serializable) imMessages);
            return this;
        }

        /**
         * 确认文字
         */
        public IntentBuilder confirmText(String confirmText) {
            this.intent.putExtra(CONFIRM_TEXT_EXTRA, confirmText);
            return this;
        }

        public IntentBuilder minSelectedCount(int minSelectedCount) {
            this.intent.putExtra(MIN_SELECTED_COUNT_EXTRA, minSelectedCount);
            return this;
        }

        /**
         * 强制多选
         */
        public IntentBuilder forceMulti(boolean forceMulti) {
            this.intent.putExtra(FORCE_MULTI, forceMulti);
            return this;
        }

        /**
         * 最大选中数量
         */
        public IntentBuilder maxSelectedCount(int maxSelectedCount) {
            this.intent.putExtra(MAX_SELECTED_COUNT_EXTRA, maxSelectedCount);
            return this;
        }

        public IntentBuilder actionType(int actionType) {
            this.intent.putExtra(ACTION_TYPE_EXTRA, actionType);
            return this;
        }

        /**
         * 可取消已选中
         */
        @Deprecated
        public IntentBuilder cancelAble(boolean cancelAble) {
            // getExtras reads this with a default of true.
            this.intent.putExtra(CANCEL_ABLE_EXTRA, cancelAble);
            return this;
        }

        public IntentBuilder canChooseOwn(boolean canChooseOwn) {
            this.intent.putExtra(CAN_CHOOSE_OWN_EXTRA, canChooseOwn);
            return this;
        }

        /**
         * Not read in this class; it reaches the handler with the rest of the extras.
         */
        public IntentBuilder groupRecent(boolean groupRecent) {
            this.intent.putExtra(GROUP_RECENT_EXTRA, groupRecent);
            return this;
        }

        /**
         * 是否单选
         */
        public IntentBuilder isSingle(boolean isSingle) {
            this.intent.putExtra(IS_SINGLE_EXTRA, isSingle);
            return this;
        }

        /**
         * 当分享名片时，是否单聊以该标识区分是单聊或是群聊 "true" 单聊 "false" 群组
         */
        public IntentBuilder isSingleChat(boolean isSingle) {
            this.intent.putExtra(IS_SINGLE_CHAT_EXTRA, isSingle);
            return this;
        }


        /**
         * 是否支持自定义标题
         */
        public IntentBuilder supportCustomerTitle(boolean isSingle) {
            // Stored under SUPPORT_CUSTOM_TITLE_EXTRA, which getExtras reads with a default of
            // true.
            this.intent.putExtra(SUPPORT_CUSTOM_TITLE_EXTRA, isSingle);
            return this;
        }

        /**
         * 分享信息
         */
        public IntentBuilder share(ShareInfo info) {
            this.intent.putExtra(SHARE_EXTRA, info);
            return this;
        }


        @Deprecated
        public IntentBuilder selectedItems(ArrayList<SelectedItem> selectedItems) {
            // Stored as a Serializable list, so every item in it must also be serializable when
            // the intent is written.
            this.intent.putExtra(SELECTED_ITEMS_EXTRA, selectedItems);
            return this;
        }


        public IntentBuilder vCardStr(String vCardStr) {
            this.intent.putExtra(V_CARD_STR_EXTRA, vCardStr);
            return this;
        }


        public IntentBuilder imageFile(String imageFile) {
            this.intent.putExtra(IMAGE_FILE_EXTRA, imageFile);
            return this;
        }

        /**
         * 二维码路径
         */
        public IntentBuilder qrCodePath(String qrCodePath) {
            this.intent.putExtra(QR_CODE_PATH_EXTRA, qrCodePath);
            return this;
        }

        public IntentBuilder file(String file) {
            this.intent.putExtra(FILE_EXTRA, file);
            return this;
        }

        public IntentBuilder sid(String sid) {
            this.intent.putExtra(SID_EXTRA, sid);
            return this;
        }

        public IntentBuilder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Uses startActivityForResult only when both an activity and a positive request code were
         * given. Otherwise it starts from the context, which needs FLAG_ACTIVITY_NEW_TASK through
         * flags when the context is not an Activity.
         */
        public void start() {
            if (activity != null && requestCode > 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }

        public Intent get() {
            return intent;
        }

    }
}
