/*
 * Shows a group's announcement and lets a user write, republish or delete it. The edit-mode extra
 * picks one of two modes. View mode loads the latest bulletin off the main thread and switches
 * between the text and an empty layout. Edit mode is a second copy of this activity, started with
 * the same extras plus the member and the current bulletin. Publishing stores a new bulletin
 * through the team manager, then sends a bulletin chat message that mentions the other members;
 * publishing empty text deletes it. Menu items and the delete button depend on the member's
 * group-member flag, so refreshMember and supportInvalidateOptionsMenu run again after each load
 * or publish.
 */
package com.drarezo.session.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.TeamBulletinListener;
import com.drarezo.im.api.model.BulletinInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.bean.MemberUserLiveDataKt;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.util.KeyboardUtils;
import com.drarezo.util.ResUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.McEmptyLayout;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.MessageBuilder;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.AppUtil;

import listeners.ListenerNotifier;
import registry.ListenerRemover;

import app.im.core.MessageSender;
import app.im.core.SidTypeResolver;
import app.im.core.TeamManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class GroupBulletinActivity extends McBaseActivity {

    /**
     * Group id from the extras, used in every team manager call and as both sid and uid of the
     * bulletin message.
     */
    private String sid;
    /**
     * Dereferenced without a null check in refreshMember and onCreateOptionsMenu, so the starting
     * intent must carry MEMBER_EXTRA.
     */
    private Member currentMember;
    private boolean isEditMode = false;

    /**
     * These two keys are private because only goToEditBulletin sets them, when it starts the edit
     * copy of this screen.
     */
    private static final String BULLETIN_EXTRA = "bulletin";
    private static final String EDIT_MODE_EXTRA = "editMode";

    public static final String SID_EXTRA = "sid";
    public static final String MEMBER_EXTRA = "member";

    @BindView(R.id.input)
    public EditText inputET;
    @BindView(R.id.word_number)
    public TextView numTV;
    @BindView(R.id.date)
    public AppCompatTextView dateTV;
    @BindView(R.id.delete)
    public AppCompatTextView deleteTV;
    private BulletinInfo bulletinInfo;
    private McEmptyLayout emptyLayout;

    /**
     * Overwritten in afterViews by the resource value; it drives the input filter, the trim check
     * and the counter.
     */
    private int mMaxLength = 150;
    private static final int DEFAULT_MAX_LENGTH = 150;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_bulletin);
        disableToolbarElevation();
        // Must run after setContentView, which creates the views, and before afterViews, which
        // uses the bound fields.
        ButterKnife.bind(this);
        // Each extra is optional; a missing key leaves the field at its default, for example view
        // mode with no bulletin.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(SID_EXTRA)) {
                sid = bundle.getString(SID_EXTRA);
            }
            if (bundle.containsKey(MEMBER_EXTRA)) {
                currentMember = (Member) bundle.getSerializable(MEMBER_EXTRA);
            }
            if (bundle.containsKey(EDIT_MODE_EXTRA)) {
                isEditMode = bundle.getBoolean(EDIT_MODE_EXTRA);
            }
            if (bundle.containsKey(BULLETIN_EXTRA)) {
                bulletinInfo = (BulletinInfo) bundle.getSerializable(BULLETIN_EXTRA);
            }
        }
        afterViews();
    }


    private void afterViews() {

        if (isEditMode) {
            setToolbarTitle(R.string.p_session_group_edit_bulltin1);
        } else {
            setToolbarTitle(getString(R.string.chat_setting_group_announcements));
        }

        // Reads an integer resource by name and falls back to 150 when it is not found.
        mMaxLength = ResUtils.getIntegerByName(getContext(), "bulletin_max_length", DEFAULT_MAX_LENGTH);
        // The length filter caps typed and set text; the watcher below is a second guard that
        // trims any longer text, moves the caret to the end and warns.
        inputET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        inputET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > mMaxLength) {
                    String newStr = s.toString().substring(0, mMaxLength);
                    inputET.setText(newStr);
                    inputET.setSelection(newStr.length());
                    ToastUtils.showShort(getContext(), R.string.p_session_group_edit_bulltin_max);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter only updates while the text is within the limit, showing for example
                // "42/150".
                if (s.length() <= mMaxLength) {
                    numTV.setText(getEditBulletinBuilder(s.toString()));
                }
            }
        });
        deleteTV.setOnClickListener(v -> clickDelete());
        // The empty-state view is attached to the input's grandparent, and its button opens the
        // edit screen.
        emptyLayout = McEmptyLayout.bindTarget((View) inputET.getParent().getParent());
        emptyLayout.setStateAppearance(0, R.string.p_session_group_edit_no_bulltin, R.drawable.mc_ic_empty_layout_no_notice);
        emptyLayout.setButtonText(R.string.p_session_group_edit_new_bulltin);
        emptyLayout.setOnClickListener(v -> goToEditBulletin());
        // Edit mode makes the input editable and shows the bulletin passed in, with no fetch; view
        // mode keeps it read-only and loads the bulletin.
        if (isEditMode) {
            inputET.setFocusable(true);
            inputET.setFocusableInTouchMode(true);
            setEditMode();
            refreshBulletin(bulletinInfo);
        } else {
            inputET.setFocusable(false);
            inputET.setFocusableInTouchMode(false);
            getTeamBulletin();
        }

        inputET.setLongClickable(true);
        // The listener is tied to the activity lifecycle. A publish success only refreshes view
        // mode, so text being typed in edit mode is not replaced.
        MIMClient.listener(new TeamBulletinListener() {
            @Override
            public void publishSuccess(String groupId, BulletinInfo info) {
                if(!isEditMode){
                    bulletinInfo = info;
                    refreshBulletin(bulletinInfo);
                    refreshMember();
                }
            }

            @Override
            public void getSuccess(String groupId, BulletinInfo info) {
                ListenerNotifier.notifyGetSuccess(this, groupId, info);
            }

            @Override
            public void remove() {
                ListenerRemover.remove(this);
            }
        }).lifecycle(getLifecycle()).register();

    }

    /**
     * 删除
     */
    private void clickDelete() {
        // The dialog cannot be dismissed by tapping outside; only OK goes on to delete.
        McDialogFragment fragment = McDialogFragment.newInstance(new AlertDialog.Builder(this)
                .setTitle(R.string.p_session_group_edit_bulltin_del_title)
                .setMessage(R.string.p_session_group_edit_bulltin_del_msg)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> deleteBulletin())
                .setCancelable(false)
                .create());
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager());
    }

    /**
     * 发布
     */
    private void clickPublish() {
        String charSequence = inputET.getText().toString();
        // A second length check before sending, using the same limit as the input filter.
        if (charSequence.length() > mMaxLength) {
            ToastUtils.showShort(getContext(), R.string.p_session_group_edit_bulltin_max);
            return;
        }
        publish(charSequence);
    }

    /**
     * 删除公告
     */
    private void deleteBulletin() {
        // Deleting is publishing empty content; the filter in publish then shows the empty state
        // and sends no chat message.
        publish("");
    }

    /**
     * Builds the counter "count/max". For content of length 42 with max 150 this gives "42/150":
     * "42" in A06, "/" unstyled because the last span starts one past the count, and "150" in M08.
     * At exactly 150 characters the count turns R06.
     */
    private SpannableStringBuilder getEditBulletinBuilder(String content) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder("");

        String tempStr = String.valueOf(content.length());
        spanBuilder.insert(0, tempStr);

        if (content.length() == mMaxLength) {
            spanBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.R06)),
                    0, tempStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spanBuilder.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(this, R.color.A06)),
                    0, tempStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        spanBuilder.append("/" + mMaxLength);

        spanBuilder.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(this, R.color.M08)),
                tempStr.length() + 1, spanBuilder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanBuilder;
    }


    private void getTeamBulletin() {
        // Runs on the app pool, is bound to the lifecycle, and delivers on the main thread.
        // doFinally calls refreshMember after both success and error, so member-dependent buttons
        // are set either way.
        Observable.fromCallable(() -> TeamManager.getInstance().getBulletin(sid, MucSdk.uid(), 1, 1))
                .subscribeOn(AppUtil.appPool()).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::refreshMember)
                .subscribe(bulletin -> {
                    bulletinInfo = bulletin;
                    refreshBulletin(bulletin);
                }, throwable -> {
                    //当未获取到公告时会抛出异常；
                    showNoBulletinLayout();
                    supportInvalidateOptionsMenu();
                });
    }

    private void goToEditBulletin() {
        // Copies every extra of the current intent, such as sid and name, then sets the member,
        // edit mode and current bulletin on top.
        Intent intent = new Intent(getContext(), GroupBulletinActivity.class);
        intent.putExtras(getIntent());
        intent.putExtra(MEMBER_EXTRA, currentMember);
        intent.putExtra(EDIT_MODE_EXTRA, true);
        intent.putExtra(BULLETIN_EXTRA, bulletinInfo);
        startActivity(intent);
    }

    /**
     * Chain: build a bulletin, store it, stop on empty content, show the stored text, load
     * members, send the bulletin message, then close the screen.
     */
    private void publish(String text) {
        Observable.fromCallable(() -> {
                    BulletinInfo info = new BulletinInfo();
                    // Random id from 1000 to 9999, since nextInt(9000) gives 0 to 8999.
                    info.setBulletin_id(new Random().nextInt(9000) + 1000);
                    info.setTeam_id(sid);
                    info.setAccount(MIMClient.getUsername());
                    info.setSubject(null);
                    info.setContent(text);
                    info.setTag(null);
                    return info;

                }).subscribeOn(AppUtil.appPool())
                .map(bulletinInfo -> TeamManager.getInstance().addBulletin(sid, MucSdk.uid(), bulletinInfo))
                .doOnSubscribe(disposable -> showLoading())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                // 公告内容为空即已删除：显示空布局，不再发送公告消息
                .filter(bulletinInfo -> {
                    // Returning false ends the chain without an item, so the success handler below
                    // never runs and the screen stays open showing the empty layout.
                    if (TextUtils.isEmpty(bulletinInfo.getContent())) {
                        hideTipsDialog();
                        GroupBulletinActivity.this.bulletinInfo = null;
                        setShowMode("");
                        supportInvalidateOptionsMenu();
                        return false;
                    } else {
                        return true;
                    }
                })
                .doOnNext(bulletinInfo -> {
                    // Shows the content returned by addBulletin, which is also the text read as
                    // the message body below.
                    inputET.setText(bulletinInfo.getContent());
                    inputET.setSelection(bulletinInfo.getContent().length());
                })
                .flatMap(bulletinInfo -> Observable.fromCallable(() -> {
                    // Loaded from both local and remote sources on the io scheduler, with the
                    // group assistant removed.
                    List<Member> memberList = TeamManager.getInstance().getMembers(sid, DataFetchType.LOCAL_REMOTE);
                    memberList = MemberUserLiveDataKt.excludeGroupAssistant(memberList);
                    return memberList;
                }).subscribeOn(Schedulers.io()))
                .doOnNext(memberList -> {
                    // Holds every member except the current user and those without an account.
                    List<String> atIds = new ArrayList<>();
                    // Filled in step with atIds, so the same index holds a member's account and
                    // that member's app key.
                    List<String> atAppkeys = new ArrayList<>();

                    for (int i = 0; i < memberList.size(); i++) {
                        String account = memberList.get(i).getAccount();
                        // Leaves out the current user and members with no account, so the sender
                        // is never mentioned.
                        if (!MIMClient.getUsername().equals(account)
                                && !TextUtils.isEmpty(account)) {
                            atIds.add(memberList.get(i).getAccount());
                            atAppkeys.add(memberList.get(i).getAccountApp());
                        }
                    }

                    String atIdsJson = IMMessage.getGson().toJson(atIds);
                    String atAppkeysJson = IMMessage.getGson().toJson(atAppkeys);
                    IMMessage msg = MessageBuilder.builder()
                            .sid(sid)
                            .uid(sid)
                            .subType(MessageType.SubType.MESSAGE_CHAT_BULLETIN)
                            .body(inputET.getText().toString())
                            .atIds(atIdsJson)
                            .atAppkeys(atAppkeysJson)
                            .toAppkey(SidTypeResolver.getInstance().getCrossDomainAppkey(sid))
                            .build();
                    // The push text is derived from the built message; the push title comes from
                    // the "name" extra of the starting intent.
                    String tipsText = ChatMessageHelper.getCommonText(getAppContext(), msg);
                    msg.setPush(getIntent().getStringExtra("name"), tipsText, getAppContext().getLastName(), true);
                    MessageSender.getInstance().prepareSendMsg(msg, true);
                    MessageSender.getInstance().sendMsg(msg);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(memberList -> {
                    // After a successful send the screen closes; the toast only shows in edit
                    // mode.
                    if (isEditMode) {
                        ToastUtils.showShort(getContext(), R.string.mc_post_annotation_success);
                    }
                    hideTipsDialog();
                    finish();
                }, throwable -> {
                    if (isEditMode) {
                        ToastUtils.showShort(getContext(), R.string.mc_post_annotation_failed);
                    }
                    // On any error in the chain the loading dialog is hidden and the screen stays
                    // open, so the user can try again.
                    hideTipsDialog();
                });
    }

    private void refreshBulletin(BulletinInfo bulletinInfo) {
        // A null bulletin, null content or empty content count as no bulletin: edit mode clears
        // the input and view mode shows the empty layout.
        if (bulletinInfo == null || bulletinInfo.getContent() == null || bulletinInfo.getContent().length() <= 0) {
            if (isEditMode) {
                inputET.setText("");
            } else {
                showNoBulletinLayout();
            }
        } else {
            inputET.setText(bulletinInfo.getContent());
            inputET.setSelection(bulletinInfo.getContent().length());
            if (!isEditMode) {
                setShowMode(bulletinInfo.getContent());
            }

            // Looks up the author in the local organization database on the io scheduler. The date
            // line uses the user's name, or falls back to the raw account when no user is found.
            Observable.fromCallable(() -> OrgDaoFactory.getUserDao(getContext()).searchUserByUid(bulletinInfo.getAccount(), MucSdk.appKey()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((OrganizationUser user) -> {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                        // updated_at is multiplied by 1000, so it is treated as seconds and Date
                        // receives milliseconds.
                        String updateAt = format.format(new Date(bulletinInfo.getUpdated_at() * 1000L));
                        dateTV.setText(getString(R.string.p_session_group_edit_bulltin_date, user != null ? user.getCn() : bulletinInfo.getAccount(), updateAt));
                    }, MLog::e);
        }
        // The menu is rebuilt because the edit item's visibility depends on whether the empty
        // layout is showing.
        supportInvalidateOptionsMenu();
    }

    private void refreshMember() {
        // When isGroupMember() is false, the new-bulletin button shows and the delete button shows
        // if there is text. Otherwise both are hidden.
        if (!currentMember.isGroupMember()) {
            invalidateOptionsMenu();
            emptyLayout.showButton(true);
        } else {
            emptyLayout.showButton(false);
        }
        // With empty input the delete button's visibility is left as it was.
        if (!TextUtils.isEmpty(inputET.getText())) {
            if (!currentMember.isGroupMember()) {
                deleteTV.setVisibility(View.VISIBLE);
            } else {
                deleteTV.setVisibility(View.GONE);
            }
        }
    }

    private void setEditMode() {
        inputET.requestFocus();
        //光标置于文字末尾
        inputET.setSelection(inputET.getText().length());
        // Edit layout: input and counter shown, date, delete and empty view hidden, counter filled
        // from the current text.
        dateTV.setVisibility(View.GONE);
        deleteTV.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        inputET.setVisibility(View.VISIBLE);
        numTV.setVisibility(View.VISIBLE);
        numTV.setText(getEditBulletinBuilder(inputET.getText().toString()));
        KeyboardUtils.hideSoftInput(inputET);
        supportInvalidateOptionsMenu();
    }

    /**
     * Non-empty content shows the text and date and leaves the delete button as it is. Empty
     * content matches showNoBulletinLayout. Both cases hide the keyboard.
     */
    public void setShowMode(String bulletinContent) {
        if (!TextUtils.isEmpty(bulletinContent)) {
            inputET.setVisibility(View.VISIBLE);
            numTV.setVisibility(View.GONE);
            dateTV.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            inputET.setVisibility(View.GONE);
            numTV.setVisibility(View.GONE);
            dateTV.setVisibility(View.GONE);
            deleteTV.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        KeyboardUtils.hideSoftInput(inputET);
    }

    private void showNoBulletinLayout() {
        inputET.setVisibility(View.GONE);
        numTV.setVisibility(View.GONE);
        dateTV.setVisibility(View.GONE);
        deleteTV.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is only inflated when isGroupMember() is false; otherwise it stays empty, but
        // true is still returned.
        if (!currentMember.isGroupMember()) {
            getMenuInflater().inflate(R.menu.group_bulletin, menu);
            MenuItem edit = menu.findItem(R.id.action_edit);
            MenuItem publish = menu.findItem(R.id.action_publish);
            publish.setTitle(getString(R.string.group_announcement_publish));
            if (isEditMode) {
                edit.setVisible(false);
                publish.setVisible(true);
            } else {
                // Edit shows unless the empty layout is visible, and a null empty layout counts as
                // not visible.
                edit.setVisible(null == emptyLayout || emptyLayout.getVisibility() != View.VISIBLE);
                publish.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean flag = super.onPrepareOptionsMenu(menu);
        if (isEditMode && null != getToolbar()) {
            // Posting waits until the toolbar has laid out its menu views, so the publish action's
            // view can be found and its text recolored with A04.
            getToolbar().post(() -> {
                TextView actionText = (TextView) getToolbar().findViewById(R.id.action_publish);
                if (null != actionText) {
                    actionText.setTextColor(ContextCompat.getColor(getContext(), R.color.A04));
                }
            });
        }
        return flag;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_edit:
                goToEditBulletin();
                return true;
            case R.id.action_publish:
                clickPublish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
