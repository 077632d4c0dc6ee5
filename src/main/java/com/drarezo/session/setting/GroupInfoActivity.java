/*
 * Shows a group's name, id and head image and lets the user rename the group, open its bulletin
 * and QR code, save the current head image to the gallery, or pick a new one to upload. onCreate
 * reads the group id and an optional member from the intent and loads the team through
 * TeamManager. It also registers a lifecycle-bound team listener that closes the screen when the
 * group is dismissed or the user quits it, and redraws the screen on info changes. The loaded
 * TeamInfo is kept in a field that the click handlers read, so the QR code handler does nothing
 * until the first load has delivered it. A picked image comes back through onActivityResult to the
 * picker helper, which hands the path to uploadGroupHead.
 */
package com.drarezo.session.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.log.MLog;
import com.drarezo.me.bean.PhotoPickerHelper;
import com.drarezo.session.widget.SettingOptionTextView;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.McUri;
import com.branoro.utils.GalleryUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import registry.ListenerRemover;
import listeners.TeamListenerDefaults;

import app.im.core.TeamManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class GroupInfoActivity extends McBaseActivity{

    /**
     * These are the extra keys this screen reads. sid is the group id used for every TeamManager
     * call here, and member is read back as a serialized Member.
     */
    public static final String SID_EXTRA = "sid";
    public static final String MEMBER_EXTRA = "member";

    @BindView(R.id.group_info_name_tv)
    public SettingOptionTextView nameTV;
    @BindView(R.id.group_info_id)
    public AppCompatTextView idTV;
    @BindView(R.id.group_info_icon)
    public AppCompatImageView incoIV;

    private String sid;
    private Member member;
    /**
     * Set by refreshGroupUI. It stays null until the first load or an infoChange event delivers
     * the team.
     */
    private TeamInfo teamInfo;
    private PhotoPickerHelper photoPickerHelper;
    @Override
    public int getActionBarTitle() {
        return R.string.p_session_group_edit_info;
    }

    /**
     * Fetches the team by sid inside fromCallable and delivers it to refreshGroupUI on the main
     * thread. A failed fetch is only logged, and the views keep their layout defaults.
     */
    private void getGroupInfo(){
        Observable.fromCallable(() -> TeamManager.getInstance().getTeam(sid))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshGroupUI, MLog::e);
    }


    private void refreshGroupUI(TeamInfo teamInfo){
        this.teamInfo=teamInfo;
        nameTV.setText(teamInfo.getName());
        idTV.setText(teamInfo.getTeam_id());
        // The head is loaded only when the team has a top app key; otherwise the image view keeps
        // whatever it showed before.
        if(teamInfo.getTopAppkey() != null)
            GlideUtil.loadGroupHead(incoIV,teamInfo);

        // Depart groups can't be renamed here because clickGroupName returns early for them, so
        // the arrow hint is hidden.
        if(teamInfo.isDepartGroup()){
            nameTV.showArrow(false);
        }
    }

    /**
     * Uploads the picked file for this group, then passes the string the upload emits to
     * updateTeamHead along with the current user name. Any error in either step is only logged,
     * and the work is bound to the activity lifecycle.
     */
    private void uploadGroupHead(String path){
        TeamManager.getInstance().uploadHead(sid,path)
                .compose(bindToLifecycle())
                .subscribe(s-> TeamManager.getInstance().updateTeamHead(sid,s, MIMClient.getUsername()),MLog::e);
    }

    public void clickGroupBulletin(View view){
        // Without a member from the intent the bulletin screen is not opened. When it is opened,
        // all of this screen's extras, sid and member included, are forwarded to it.
        if(member!=null){
            Intent intent=new Intent(getContext(),GroupBulletinActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
        }
    }

    public void clickGroupID(View view){

    }

    @SuppressLint("MissingPermission")
    public void clickGroupIcon(View view){
        // The callback given to the picker saves the group's current head image to the gallery. It
        // asks for storage permission, then does the blocking download off the main thread.
        photoPickerHelper.showPicker(this,null,() -> {
            new RxPermissions(getActivity())
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .observeOn(Schedulers.io())
                    .concatMap(aBoolean -> {
                        if (aBoolean) {
                            // submit().get() blocks until Glide has the file, which is why the
                            // chain switches to Schedulers.io() first. The call reads teamInfo, so
                            // it depends on the team having been loaded.
                            File file = GlideApp.with(getContext())
                                    .download(McUri.toGroupUri(teamInfo).build())
                                    .submit()
                                    .get();
                            String url = GalleryUtil.saveImageToGallery(getContext(), file.getAbsolutePath());
                            // An empty path from the gallery save becomes an error, just like a
                            // denied permission, and the subscriber only logs it. The success
                            // toast therefore appears only after a save that returned a path.
                            if(!TextUtils.isEmpty(url)) {
                                return Observable.just(url);
                            }else {
                                return Observable.error(new Exception("Download image failed"));
                            }
                        } else {
                            return Observable.error(new Exception("WRITE_EXTERNAL_STORAGE permission denied"));
                        }
                    })
                    .compose(bindToLifecycle())
                    .subscribe(s -> ToastUtils.showShort(getContext(), R.string.p_session_group_setting_save_success), MLog::e);
        });
    }

    public void clickGroupName(View view){
        // A depart group blocks renaming. If the team has not loaded yet, the check passes and the
        // name screen opens anyway.
        if(teamInfo != null && teamInfo.isDepartGroup()) {
            return;
        }
        Intent nameIntent=new Intent(getContext(),GroupNameActivity.class);
        nameIntent.putExtra(SID_EXTRA,sid);
        startActivity(nameIntent);
    }

    public void clickGroupQrcode(View view) {
        if(teamInfo!=null) {
            Intent intent = new Intent(getContext(), GroupQrCodeActivity.class);
            intent.putExtra("sid", sid);
            intent.putExtra("nameStr", teamInfo.getName());
            intent.putExtra("headInfo", teamInfo.getHeadinfo());
            // The whole TeamInfo travels as a Serializable extra, alongside the separate name and
            // head info extras.
            intent.putExtra("teamInfo", (Serializable) teamInfo);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the picker helper, which calls back with a picked path that is then
        // uploaded.
        photoPickerHelper.onActivityResult(this,requestCode, resultCode, data, path -> uploadGroupHead(path));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // Both extras are optional. A missing sid stays null, and getGroupInfo then asks
        // TeamManager for a null id.
        if(bundle != null) {
            if(bundle.containsKey(SID_EXTRA)) {
                sid = bundle.getString(SID_EXTRA);
            }
            if(bundle.containsKey(MEMBER_EXTRA)) {
                member = (Member) bundle.getSerializable(MEMBER_EXTRA);
            }
        }

        disableToolbarElevation();
        getGroupInfo();

        // The listener is tied to the activity lifecycle. Only dismissed, quit and infoChange
        // react to this group; the remaining events go to TeamListenerDefaults, and remove goes to
        // ListenerRemover.
        MIMClient.listener(new TeamListener() {
            @Override
            public void dismissed(String operator, String operatorName, String teamId, String extra) {
                if(TextUtils.equals(teamId,sid)){
                    finish();
                }
            }

            @Override
            public void quit(final String tid, final String account, String operator,String extra) {
                // Finishes only when the current user is the one who quit this group; another
                // member quitting leaves the screen open.
                if (TextUtils.equals(sid, tid) && TextUtils.equals(account, MIMClient.getUsername())) {
                    finish();
                }
            }

            @Override
            public void infoChange(TeamInfo info) {
                if(info!=null&&TextUtils.equals(info.getTeam_id(),sid)){
                    refreshGroupUI(info);
                }
            }

            @Override
            public void addStarGroup(TeamInfo info) {
                TeamListenerDefaults.addStarGroup(this, info);
            }

            @Override
            public void created(TeamInfo info) {
                TeamListenerDefaults.created(this, info);
            }

            @Override
            public void creatorChange(String oldOwner, String newOwner, String teamId) {
                TeamListenerDefaults.creatorChange(this, oldOwner, newOwner, teamId);
            }

            @Override
            public void memberLeaved(String teamId, String account, String operator, String name, String extra) {
                TeamListenerDefaults.memberLeaved(this, teamId, account, operator, name, extra);
            }

            @Override
            public void membersAdded(List<String> accounts, String teamId, String operator, List<String> members, List<String> details) {
                TeamListenerDefaults.membersAdded(this, accounts, teamId, operator, members, details);
            }

            @Override
            public void p2pJoined(TeamInfo info, IMMessage message) {
                TeamListenerDefaults.p2pJoined(this, info, message);
            }

            @Override
            public void remove() {
                ListenerRemover.remove(this);
            }

            @Override
            public void removeStarGroup(TeamInfo info) {
                TeamListenerDefaults.removeStarGroup(this, info);
            }
        }).lifecycle(getLifecycle()).register();

        // Created after the load and the listener registration. It is only used from clicks and
        // activity results, which come after onCreate returns.
        photoPickerHelper = PhotoPickerHelper.newInstance(getContext(),false);
    }
}
