/*
 * Settings screen for a one-to-one chat: the other user's avatar and name, a pin-to-top switch,
 * history search, clearing local history and a create-group button. onCreate reads the chat id,
 * user id, name and app key from the intent, and every handler uses these values. The pin switch
 * is read from the session store on an IO thread; toggling it writes back, creating the session if
 * none exists. Whether the create-group button shows is set in refreshAccess, the UserAppAccess
 * observer callback. Callers fill the extras through IntentBuilder.
 */
package com.drarezo.session.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.goertek.im.R;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.SelectedViewModel;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.model.GroupTypeInfo;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.search.RoamSearchGroupActivity;
import com.drarezo.session.activity.GroupTypeActivity;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.SettingOptionView;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.UserAppAccess;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.glide.GlideUtil;
import com.branoro.model.OrganizationUser;

import app.im.core.MessageDao;
import app.im.core.SessionManager2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class V5ChatSettingActivity extends McBaseActivity implements UserAppAccess.Observer {
    public static final String SID_EXTRA = "sid";
    public static final String UID_EXTRA = "uid";
    public static final String NAME_EXTRA = "name";
    public static final String FAPP_EXTRA = "fApp";

    @BindView(R.id.avatar)
    public ImageView avatar;
    @BindView(R.id.name)
    public TextView nameTv;

    @BindView(R.id.sticky_switch)
    public SettingOptionView stickySwitch;
    @BindView(R.id.history_tv)
    public SettingOptionView historyTv;
    @BindView(R.id.clear_local_tv)
    public SettingOptionView clearLocalTv;
    @BindView(R.id.create_group_btn)
    public View createGroupBtn;
    private String sid;
    private String uid;
    private String name;
    /**
     * Built on the first create-group click and reused on later clicks.
     */
    private OrganizationUser theOther;
    private String appkey;


    /**
     * Shows the stored pin state, and false when no session exists yet. Then it installs the
     * listener that writes each change back.
     */
    private void refreshStickySwitch() {
        Observable.just(sid).map(s -> {
            IMSession session = SessionManager2.getInstance().query(s);
            return session != null && session.isTop();
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean ->
                        stickySwitch.setChecked(aBoolean));

        // Each toggle queries and updates the store on an IO thread. This chain has no observeOn,
        // so notifyChanged also runs there. Errors are only printed.
        stickySwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                Observable.just(isChecked).subscribeOn(Schedulers.io())
                        .map(aBoolean -> {
                            IMSession session = SessionManager2.getInstance().query(sid);
                            // With no session yet, one is created for this chat's sid, uid, name and
                            // app key. It is pinned as requested, shown and has zero unread.
                            if (session == null) {
                                session = SessionManager2.getInstance().createWithLatestMessage(IMSession.builder()
                                        .sid(sid)
                                        .last(IMTime.currentTimeMillis())
                                        .serviceNo("")
                                        .isShown(true)
                                        .isTop(aBoolean)
                                        .uid(uid)
                                        .name(name)
                                        .appkey(appkey)
                                        .extra("clear")
                                        .unread(0));
                            } else {
                                // An existing session is updated by its sid, not recreated.
                                SessionManager2.getInstance().toggleTopSession(session.getSid(), aBoolean);
                            }
                            // The returned session, new or existing, goes to notifyChanged in
                            // doOnNext.
                            return session;
                        }).compose(bindToLifecycle())
                        .doOnNext(IMSession::notifyChanged)
                        .subscribe(session -> { }, Throwable::printStackTrace));
    }

    /**
     * Asks for confirmation first. Only the positive button clears this chat's stored messages on
     * an IO thread and then shows a toast. The negative button has no listener, so it only closes
     * the dialog.
     */
    @OnClick(R.id.clear_local_tv)
    public void clickClear(View v) {
        McDialogFragment.newInstance(new AlertDialog.Builder(this)
                .setMessage(R.string.p_session_group_setting_clear_history)
                .setPositiveButton(R.string.p_session_group_setting_delete_comfirm, (dialog, which) -> Observable.just(sid).subscribeOn(Schedulers.io())
                        .compose(bindToLifecycle())
                        .doOnNext(s -> MessageDao.getInstance().clear(s))
                        .subscribe(s -> ToastUtils.showShort(getContext(), R.string.chat_setting_finish_delete)))
                .setNegativeButton(us.zoom.core.R.string.cancel, null).create()).show(getSupportFragmentManager());
    }

    /**
     * The history search is limited to this chat's sid and shown with the chat name.
     */
    @OnClick(R.id.history_tv)
    public void clickHistory(View v) {
        RoamSearchGroupActivity.startBySingleSearch(this, sid, name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_session_activity_chat_setting);
        ButterKnife.bind(this);
        sid = getIntent().getStringExtra(SID_EXTRA);
        uid = getIntent().getStringExtra(UID_EXTRA);
        name = getIntent().getStringExtra(NAME_EXTRA);
        appkey = getIntent().getStringExtra(FAPP_EXTRA);

        nameTv.setText(name);
        // Registered with the lifecycle; refreshAccess is the callback that updates the
        // create-group button.
        UserAppAccess.addObserver(getLifecycle(), this);
        ((View) avatar.getParent()).setOnClickListener(v -> {
            // The container around the avatar takes the click and opens the contact card. It
            // passes uid and app key under the plain keys "uid" and "appkey".
            Intent vcardIntent = new Intent(getContext(), V5VCardActivity.class);
            vcardIntent.putExtra("uid", uid);
            vcardIntent.putExtra("appkey", appkey);
            startActivity(vcardIntent);
        });

        GlideUtil.createContactHead(avatar, uid, appkey);
        refreshStickySwitch();

        createGroupBtn.setOnClickListener(v -> {
            // A missing user is built from the intent extras: uid, app key and name as the display
            // name.
            if (theOther == null) {
                theOther = new OrganizationUser();
                theOther.setUid(uid);
                theOther.setAppkey(appkey);
                theOther.setCn(name);
            }

            // With the group-type build flag on and other group types available, the user picks a
            // group type first. Otherwise the screen goes straight to the member chooser with this
            // user already selected.
            if (BuildConfigHelper.fGroupType() && !GroupMarkHelper.onlyCommonGroup()) {
                GroupTypeActivity.start(V5ChatSettingActivity.this, theOther);
            } else {
                UserSelectedItem selectedItem = new UserSelectedItem(theOther);

                ArrayList selectedItems = new ArrayList<>(2);
                selectedItems.add(selectedItem);
                // The preselected user goes through an activity-scoped view model, not through the
                // intent.
                SelectedViewModel selectedViewModel = SelectedViewModel.attachViewModelProvider(getActivity());
                selectedViewModel.setSelectedItems(selectedItems, false);

                Intent intent = ChooseActivity.intent(getActivity())
                        .actionType(4)
                        .supportCustomerTitle(true)
                        .get();

                GroupTypeInfo commonGroupTypeInfo = GroupMarkHelper.commonGroupTypeInfo();
                // With a common group type, its title, business type and id go to the chooser as
                // extras; without one, the chooser starts with none.
                if (commonGroupTypeInfo != null) {
                    intent.putExtra("group_title", getString(R.string.p_session_group_type_create_text, commonGroupTypeInfo.getName()));
                    intent.putExtra("group_business_type", commonGroupTypeInfo.getType());
                    intent.putExtra("group_type_id", commonGroupTypeInfo.getId());
                }

                startActivity(intent);
            }
        });
    }

    @Override
    public void refreshAccess() {
        // GONE, rather than INVISIBLE, removes the button from the layout so it takes no space.
        createGroupBtn.setVisibility(UserAppAccess.hasGroupAccess() ? View.VISIBLE :View.GONE);
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_session_chat_setting;
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Each setter stores one extra under the key that onCreate reads and returns the builder for
     * chaining. get hands back the intent for callers that start it themselves. start launches it
     * with the builder's context.
     */
    public static class IntentBuilder {
        private final Context context;
        private final Intent intent;

        public IntentBuilder sid(String sid) {
            intent.putExtra(SID_EXTRA, sid);
            return this;
        }

        public IntentBuilder uid(String uid) {
            intent.putExtra(UID_EXTRA, uid);
            return this;
        }

        public IntentBuilder name(String name) {
            intent.putExtra(NAME_EXTRA, name);
            return this;
        }

        public IntentBuilder appkey(String appkey) {
            intent.putExtra(FAPP_EXTRA, appkey);
            return this;
        }

        public Intent get() {
            return intent;
        }

        public void start() {
            context.startActivity(intent);
        }

        /**
         * Private, so builders come only from V5ChatSettingActivity.intent.
         */
        private IntentBuilder(Context context) {
            this.context = context;
            this.intent = new Intent(context, V5ChatSettingActivity.class);
        }
    }
}
