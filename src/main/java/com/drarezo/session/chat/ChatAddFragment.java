/*
 * Builds the grid of extra actions shown beside a chat (file, favorites, location, video, tasks,
 * group mail and others) and runs the one the user taps. getExtList picks the entries from the
 * chat type and the user's access flags, sorts them and sets the page indicator. show hands them
 * to a ChatExtAdapter whose click listener dispatches on the icon resource. Actions that open
 * another screen use startActivityForResult, and onActivityResult sends the returned file,
 * location, video or picture into the chat. All chat data comes from the host activity through
 * getChatEnv.
 */
package com.drarezo.session.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.aop.MeetingAspect;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.coco.CocoHelperKt;
import com.drarezo.coco.TaskType;
import com.drarezo.favorites.FavoritesActivity;
import com.drarezo.im.api.exception.ImExceptionConsumer;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.biz.TeamFileHelper;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.activity.MapActivity;
import com.drarezo.session.bean.MemberUserLiveDataKt;
import com.drarezo.session.widget.pagermanager.PagerGridLayoutManager;
import com.drarezo.session.widget.pagermanager.PagerGridSnapHelper;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.indicator.PageIndicatorView;
import com.branoro.bean.ChatBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.commonui.util.ClassUtil;
import com.branoro.core.impl.Organization;
import com.branoro.filepicker.activity.FilePickerActivity;
import com.branoro.fragment.McBaseFragment;
import com.branoro.fragment.PermissionSettingDialog;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.MailUtil;
import com.branoro.videorecord.record.CameraActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.im.core.SidTypeResolver;
import app.im.core.TeamManager;

import app.bundle.BundleHandler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paged action panel; the host activity must implement ChatEnv, since getChatEnv casts the context
 * to it.
 */
public class ChatAddFragment extends McBaseFragment implements IChatFragment{
    /**
     * The grid has 2 rows of 4 columns, so each page holds 8 entries; getExtList and onViewCreated
     * both rely on these values.
     */
    private static final int COLUMN = 4, ROWS = 2;
    /**
     * Entries are static, built once in the static block and shared by every instance; getExtList
     * removes them by object reference, so each must stay a single shared object.
     */
    public static ChatExt FILE;
    public static ChatExt FAVORITE;
    public static ChatExt LOCATION;
    public static ChatExt TENCENT_MEETING;
    public static ChatExt AUDIO_VIDEO;

    public static ChatExt AUDIO_VIDEO_CHAT_WY;
    public static ChatExt AUDIO_VIDEO_CHAT_MEETING_SDK;
    public static ChatExt COCO_SCHEDULE;
    public static ChatExt COCO_TASK;
    public static ChatExt SMALL_VIDEO;
    public static ChatExt COCO_MEETING;
    public static ChatExt COCO_TODO;
    public static ChatExt NON_TRACE;
    // 群邮
    public static ChatExt GROUP_MAIL;
    public static ChatExt MI_XIN;
    public static ChatExt RED_PACKET;
    @BindView(R.id.chat_add_recycler)
    public RecyclerView chatAddList;
    @BindView(R.id.pageIndicatorView)
    public PageIndicatorView indicatorView;
    /**
     * Static join point describing startTencentMeeting, passed to MeetingAspect each time that
     * method runs.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        // The Factory records the method signature for the join point; it is set up before the
        // ChatExt entries in the same static block.
        Factory factory = new Factory("ChatAddFragment.java", ChatAddFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "startTencentMeeting",
                "com.drarezo.session.chat.ChatAddFragment", "com.drarezo.session.chat.ChatEnv:com.branoro.fragment.McBaseFragment",
                "chatEnv:fragment", "", "void"), 556);
        // Each entry pairs a name string, an icon and an integer; the icon also serves as the
        // click key in show, so no two actions may share one.
        FILE = new ChatExt(R.string.chat_activity_file, R.drawable.p_session_chat_ext_file_icon, 0);
        FAVORITE = new ChatExt(R.string.p_favorites_title, R.drawable.p_session_chat_ext_fav_icon, 1);
        // The NetEase and meeting SDK video entries share a name and the value 2 but use different
        // icons; both open the same video menu on click.
        AUDIO_VIDEO_CHAT_WY = new ChatExt(R.string.p_session_menu_audio_video, R.drawable.p_session_chat_wy_avchat_icon, 2);
        AUDIO_VIDEO_CHAT_MEETING_SDK = new ChatExt(R.string.p_session_menu_audio_video, R.drawable.p_session_chat_meetingsdk_avchat_icon, 2);
        LOCATION = new ChatExt(R.string.chat_activity_position, R.drawable.p_session_chat_ext_location_icon, 3);
        TENCENT_MEETING = new ChatExt(R.string.chat_activity_tencent_meeting, R.drawable.p_session_chat_ext_tencent_meeting_icon, 5);
        AUDIO_VIDEO = new ChatExt(R.string.meeting_video_conferences, R.drawable.p_session_chat_ext_avchat_icon, 5);
        COCO_SCHEDULE = new ChatExt(R.string.chat_activity_coco_schedule, R.drawable.p_session_chat_ext_coco_schedule_icon, 6);
        COCO_TASK = new ChatExt(R.string.chat_activity_coco_task, R.drawable.p_session_chat_ext_coco_task_icon, 7);
        SMALL_VIDEO = new ChatExt(R.string.chat_activity_small_video, R.drawable.p_session_chat_ext_video_icon, 8);
        COCO_MEETING = new ChatExt(R.string.chat_activity_coco_metting, R.drawable.p_session_chat_ext_coco_meeting_icon, 9);
        COCO_TODO = new ChatExt(R.string.chat_activity_coco_todo, R.drawable.p_session_chat_ext_wait_do_icon, 10);
        NON_TRACE = new ChatExt(R.string.chat_activity_non_trace, R.drawable.p_session_chat_ext_non_trace, 11);
        GROUP_MAIL = new ChatExt(R.string.p_session_group_mail, R.drawable.p_session_chat_ext_group_mail, 12);
        // GROUP_MAIL and MI_XIN share the value 12, but only group chats get GROUP_MAIL and only
        // one-to-one chats get MI_XIN, so they never appear together.
        MI_XIN = new ChatExt(R.string.p_session_mi_xin, R.drawable.p_session_chat_ext_mi_xin, 12);
        RED_PACKET = new ChatExt(R.string.chat_activity_red_packets, R.drawable.p_session_chat_ext_red_packet_icon, 20);
    }

    /**
     * Starts a task of the given type for the current sid; only Schedule and Mission pass an event
     * key to BundleHandler first, Meeting goes straight to startTask.
     */
    private void clickCoco(TaskType taskType) {
        if (taskType == TaskType.Schedule) {
            BundleHandler.handleBundle("message_enter_messageMenu_schedule", null);
        } else if (taskType == TaskType.Mission) {
            BundleHandler.handleBundle("message_enter_messageMenu_task", null);
        }
        // requireActivity is cast to BaseActivity, so the host must be one.
        CocoHelperKt.startTask((BaseActivity) requireActivity(), getChatEnv().getSid(), null, taskType);
    }

    /**
     * Sends a file into the chat, either through the file center or the local file picker,
     * depending on the coco switch.
     */
    public void clickFile() {
        BundleHandler.handleBundle("message_enter_messageMenu_files", null);
        // With coco enabled the file center handles the whole flow, so no storage permission is
        // asked for and onActivityResult is not involved.
        if(CocoHelperKt.isCocoEnabled()){
            TeamFileHelper.openFileCenterAsync((BaseActivity) requireActivity(),getChatEnv().getSid(),getChatEnv().getUid(),getChatEnv().getName(),getChatEnv().getToAppkey(),"send-file");
        }else{
            // requestEachCombined emits one combined result for all listed permissions; the picker
            // result comes back to onActivityResult under request code 1.
            new RxPermissions(requireActivity())
                    .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(permission -> {
                        // Returning here keeps the denied-permission handling below from running
                        // after a grant.
                        if (permission.granted) {
                            Intent intent = new Intent(mActivity, FilePickerActivity.class);
                            startActivityForResult(intent, 1);
                            return;
                        }
                        // The combined result lists its permission names joined by ", ", so
                        // splitting gives the single names back to check one by one.
                        final String[] permissionName = permission.name.split(", ");
                        for (String name : permissionName) {
                            // A settings dialog is shown only for a permission that is denied and
                            // whose rationale can no longer be shown (permanently denied); a plain
                            // denial does nothing, and at most one dialog opens.
                            if (ContextCompat.checkSelfPermission(requireActivity(), name) == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), name)) {
                                PermissionSettingDialog settingDialog = new PermissionSettingDialog();
                                settingDialog.showDialog(requireFragmentManager(), name);
                                return;
                            }
                        }
                    });
        }


    }

    /**
     * Opens the camera screen to record a video or take a picture, after camera, microphone and
     * storage permissions are granted.
     */
    private void clickSmallVideo() {
        BundleHandler.handleBundle("message_enter_messageMenu_video", null);
        // All four permissions must be granted together; the result returns under request code
        // 18232.
        new RxPermissions(requireActivity())
                .requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.granted) {
                        Intent intent = new Intent(requireActivity(), CameraActivity.class);
                        // The recording time limit comes from the user's access settings and is
                        // passed to CameraActivity as an extra.
                        intent.putExtra("record_time_limit", UserAppAccess.getVideoMaxLength());
                        startActivityForResult(intent, 18232);
                    } else {
                        final String[] permissionName = permission.name.split(", ");
                        for (String name : permissionName) {
                            if (ContextCompat.checkSelfPermission(requireActivity(), name) == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), name)) {
                                PermissionSettingDialog settingDialog = new PermissionSettingDialog();
                                settingDialog.showDialog(requireFragmentManager(), name);
                                return;
                            }
                        }
                    }
                });
    }

    /**
     * Builds the visible entry list: start from a base set for the chat type, remove what access
     * flags or chat mode forbid, add optional entries, sort, then size the page indicator.
     */
    private ArrayList<ChatExt> getExtList() {
        ArrayList<ChatExt> interactItemSet = new ArrayList<>();
        // Group chats get the same base set as one-to-one chats plus GROUP_MAIL.
        if (getChatEnv().isGroupChat()) {
            interactItemSet.add(SMALL_VIDEO);
            interactItemSet.add(AUDIO_VIDEO);
            interactItemSet.add(FAVORITE);
            interactItemSet.add(FILE);
            interactItemSet.add(TENCENT_MEETING);
            interactItemSet.add(COCO_TASK);
            interactItemSet.add(COCO_SCHEDULE);
            interactItemSet.add(COCO_MEETING);
            interactItemSet.add(GROUP_MAIL);
            interactItemSet.add(LOCATION);
            interactItemSet.add(RED_PACKET);
            interactItemSet.add(AUDIO_VIDEO_CHAT_WY);
            interactItemSet.add(AUDIO_VIDEO_CHAT_MEETING_SDK);
        } else {
            interactItemSet.add(SMALL_VIDEO);
            interactItemSet.add(AUDIO_VIDEO);
            interactItemSet.add(FAVORITE);
            interactItemSet.add(FILE);
            interactItemSet.add(TENCENT_MEETING);
            interactItemSet.add(COCO_TASK);
            interactItemSet.add(COCO_SCHEDULE);
            interactItemSet.add(COCO_MEETING);
            interactItemSet.add(LOCATION);
            interactItemSet.add(RED_PACKET);
            interactItemSet.add(AUDIO_VIDEO_CHAT_WY);
            interactItemSet.add(AUDIO_VIDEO_CHAT_MEETING_SDK);
        }

        // Entries tied to the conversation (Tencent meeting, red packet, video) are also dropped
        // in file-transfer chats.
        if (!UserAppAccess.hasIM_TENCENT_VIDEO() || getChatEnv().isFileTransfer()) {
            interactItemSet.remove(TENCENT_MEETING);
        }
        if (!UserAppAccess.hasFileAccess()) {
//            文件传输权限
            interactItemSet.remove(FILE);
        }
        if (!UserAppAccess.hasRedPackageAccess() || getChatEnv().isFileTransfer()) {
            interactItemSet.remove(RED_PACKET);
        }
        if (!UserAppAccess.hasSmallVideoAccess()) {
//            短视频权限
            interactItemSet.remove(SMALL_VIDEO);
        }
        if (!UserAppAccess.hasSEND_LOCATION_IN_MAP()) {
//            发送地图
            interactItemSet.remove(LOCATION);
        }
        if (!showVideo()) {
//            系统视频会议
            interactItemSet.remove(AUDIO_VIDEO);
        }
        // NetEase video needs the access flag and a chat that is not file transfer.
        if (!UserAppAccess.hasWY_AVCHAT() || getChatEnv().isFileTransfer()) {
//            网易视频
            interactItemSet.remove(AUDIO_VIDEO_CHAT_WY);
        }

        // The meeting SDK entry survives only in one-to-one chats that are not file transfer and
        // when the user has that access.
        if (!UserAppAccess.hasMEETINGSDK_AVCHAT() || getChatEnv().isFileTransfer() || getChatEnv().isGroupChat()) {
            interactItemSet.remove(AUDIO_VIDEO_CHAT_MEETING_SDK);
        }

        // In a one-to-one chat where both meeting SDK access and showVideo hold, the generic
        // AUDIO_VIDEO entry is removed, leaving the meeting SDK entry.
        if (UserAppAccess.hasMEETINGSDK_AVCHAT() && showVideo() && !getChatEnv().isGroupChat()) {
            interactItemSet.remove(AUDIO_VIDEO);
        }

        //     coco开关
        if(!CocoHelperKt.isCocoEnabled()) {
            // With coco switched off, all three coco entries go regardless of the per-entry access
            // flags checked in the else branch.
            interactItemSet.remove(COCO_TASK);
            interactItemSet.remove(COCO_SCHEDULE);
            interactItemSet.remove(COCO_MEETING);
        }else{
            if (!UserAppAccess.hasCOCO_SEND_TASK()) {
//             coco任务
                interactItemSet.remove(COCO_TASK);
            }
            if (!UserAppAccess.hasCOCO_SEND_SCHEDULE()) {
//             coco智能日程
                interactItemSet.remove(COCO_SCHEDULE);
            }
            if (!UserAppAccess.hasCOCO_SEND_MEETING() || UserAppAccess.hasCOCO_SEND_SCHEDULE()) {
//             coco视频会议
                interactItemSet.remove(COCO_MEETING);
            }
        }
        // Group mail needs email access, the build flag and the mail module present; this removal
        // only applies to group chats because other chats never add it.
        if (getChatEnv().isGroupChat() && (!UserAppAccess.hasEmailAccess() || !BuildConfigHelper.fGroupMail() || !ClassUtil.isMailPresent())) {
//            群邮
            interactItemSet.remove(GROUP_MAIL);
        }

        // Non-trace and MI_XIN are added rather than removed, so they bypass the base lists and
        // depend only on these conditions.
        if (BuildConfigHelper.fShowNonTrace() && !getChatEnv().isFileTransfer()) {
            interactItemSet.add(NON_TRACE);
        }

        if (!getChatEnv().isFileTransfer() && !getChatEnv().isGroupChat() && UserAppAccess.hasMiXinAccess()) {
            interactItemSet.add(MI_XIN);
        }

        // Sorts by ChatExt's natural ordering; the sort is stable, so entries that compare equal
        // keep the insertion order above.
        Collections.sort(interactItemSet);
        int count = interactItemSet.size();
        // Page count is the ceiling of count divided by 8: for 10 entries, 10 / 8 = 1 with
        // remainder 2, so pages becomes 2; for exactly 8, remainder 0 leaves 1 page.
        int remain = count % (ROWS * COLUMN);
        int pages = count / (ROWS * COLUMN);
        if (remain != 0) {
            pages++;
        }
        // indicatorView must already be bound, which is why this list is built in onViewCreated
        // after onCreateView's ButterKnife.bind.
        indicatorView.setCount(pages);
        return interactItemSet;
    }

    /**
     * Takes no arguments; all chat data is read later from the host activity.
     */
    public static ChatAddFragment newInstance() {

        return new ChatAddFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.fragment_chat_add, container, false);
        // Binding here fills chatAddList and indicatorView before onViewCreated uses them.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pages of ROWS by COLUMN cells; the snap helper below makes scrolling stop on whole
        // pages.
        PagerGridLayoutManager manager = new PagerGridLayoutManager(ROWS, COLUMN, 1);
        chatAddList.setLayoutManager(manager);
        // Only page selection is used: it moves the indicator's highlighted dot to the current
        // page index.
        manager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSizeChanged(int pageSize) {
            }

            @Override
            public void onPageSelect(int pageIndex) {
                indicatorView.setSelection(pageIndex);
            }
        });
        PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
        pageSnapHelper.attachToRecyclerView(chatAddList);
        // Runs last, after the layout manager and snap helper are attached, so the adapter fills
        // an already configured list.
        show(getExtList());
    }

    @SuppressLint("NonConstantResourceId")
    private void show(ArrayList<ChatExt> chatExtArrayList) {
        // The adapter gets a snapshot array, so later changes to the list do not reach it.
        ChatExtAdapter adapter = new ChatExtAdapter(chatExtArrayList.toArray(new ChatExt[0]));
        adapter.setOnItemClickListener(chatExt -> {
            // Dispatch keys on the icon resource, so changing an entry's icon in the static block
            // also changes which action runs; entries whose icon matches no case only send the
            // click event below.
            switch (chatExt.getIconRes()) {
                case R.drawable.p_session_chat_ext_file_icon:
                    clickFile();
                    break;
                case R.drawable.p_session_chat_ext_fav_icon:
                    FavoritesActivity.Companion.startForChat(requireActivity(), requireActivity().getIntent());
                    break;
                // Both video entries open the host's video menu; getActivity is cast to
                // V5ChatActivity.
                case R.drawable.p_session_chat_wy_avchat_icon:
                case R.drawable.p_session_chat_meetingsdk_avchat_icon:
                    ((V5ChatActivity) getActivity()).showVideoMenu(true);
                    break;

                case R.drawable.p_session_chat_ext_location_icon:
                    clickLocation();
                    break;
                case R.drawable.p_session_chat_ext_avchat_icon:
                    startMeeting();
                    break;

                case R.drawable.p_session_chat_ext_tencent_meeting_icon:
                    startTencentMeeting(getChatEnv(), ChatAddFragment.this);
                    break;
                case R.drawable.p_session_chat_ext_coco_task_icon:
                    clickCoco(TaskType.Mission);
                    break;
                case R.drawable.p_session_chat_ext_coco_schedule_icon:
                    clickCoco(TaskType.Schedule);
                    break;
                case R.drawable.p_session_chat_ext_video_icon:
                    clickSmallVideo();
                    break;
                case R.drawable.p_session_chat_ext_coco_meeting_icon:
                    clickCoco(TaskType.Meeting);
                    break;
                case R.drawable.p_session_chat_ext_non_trace:
                    clickNonTrace();
                    break;
                case R.drawable.p_session_chat_ext_group_mail:
                    clickGroupMail();
                    break;
                case R.drawable.p_session_chat_ext_red_packet_icon:
                    clickLuckyMoney();
                    break;
                case R.drawable.p_session_chat_ext_mi_xin:
                    clickMiXin();
                    break;
            }
            // After any tap, whichever case ran, a button_click bundle with module, page and the
            // entry's localized name is passed to BundleHandler.
            Bundle bundle = new Bundle();
            bundle.putString("module","消息频道");
            bundle.putString("sub_module","会话窗口");
            bundle.putString("page_name", "消息频道_会话窗口");
            // getString resolves the entry's name resource, so the value follows the current
            // locale.
            bundle.putString("element_content",getString(chatExt.getNameRes()));
            BundleHandler.handleBundle("button_click", bundle);
        });
        chatAddList.setAdapter(adapter);
    }

    public void clickMiXin() {
        // Derives a separate MI_XIN conversation sid from the user's own uid and the peer uid,
        // then opens a new V5ChatActivity for it with the same peer uid, name and appkey.
        String sid=SidTypeResolver.getInstance().getMiXinChatSid(MucSdk.uid(), getChatEnv().getUid());
        V5ChatActivity.intent(getContext()).sid(sid).uid(getChatEnv().getUid()).rollback(2).name(getChatEnv().getName()).appkey(getChatEnv().getAppkey()).start();

    }

    public void clickNonTrace() {
        // Only flips the mode on the host; the picture branch of onActivityResult later reads
        // isNonTraceMode.
        getChatEnv().toggleNonTraceMode();
    }

    public void clickLocation() {
        BundleHandler.handleBundle("message_enter_messageMenu_location",null);
        // Either location permission set is asked for together; the map screen returns under
        // request code 15.
        new RxPermissions(requireActivity())
                .requestEachCombined(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(permission -> {
                    if (permission.granted) {
                        Intent intent = new Intent(getContext(), MapActivity.class);
                        startActivityForResult(intent, 15);
                        return;
                    }
                    // Same permanently-denied check as in clickFile: at most one settings dialog,
                    // nothing for a plain denial.
                    final String[] permissionName = permission.name.split(", ");
                    for (String name : permissionName) {
                        if (ContextCompat.checkSelfPermission(requireActivity(), name) == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), name)) {
                            PermissionSettingDialog settingDialog = new PermissionSettingDialog();
                            settingDialog.showDialog(requireFragmentManager(), name);
                            return;
                        }
                    }
                });

    }

    public void clickLuckyMoney() {

        // Only passes the red packet event key to BundleHandler; nothing else happens here.
        BundleHandler.handleBundle("message_enter_messageMenu_redPacket",null);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match the callers: 1 from clickFile, 15 from clickLocation, 18232 from
        // clickSmallVideo; other codes fall through to super.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    final ArrayList<String> paths = data.getStringArrayListExtra("data");
                    if (paths != null) {
                        for (String p : paths) {
                            ChatBean.getInstance().sendFile(requireContext(), getChatEnv().getSid(), getChatEnv().getUid(), p, SidTypeResolver.getInstance().getCrossDomainAppkey(getChatEnv().getSid()));
                        }
                    }
                }
                break;
            case 15:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Missing extras read as 0, which is why the check below treats a 0,0 pair as
                    // no location.
                    final double latitude = data.getDoubleExtra("latitude", 0);
                    final double longitude = data.getDoubleExtra("longitude", 0);
                    final String address = data.getStringExtra("address");
                    // A location is sent only if at least one coordinate is non-zero and the
                    // address is not empty; for example latitude 0, longitude 0 shows the error
                    // toast instead.
                    if ((latitude != 0 || longitude != 0) && !TextUtils.isEmpty(address)) {
                        MLog.d("latitude=" + latitude + " longitude=" + longitude + " address=" + address);
                        ChatBean.getInstance().chatLocationMessage(requireContext(), getChatEnv().getName(), getChatEnv().getSid(), getChatEnv().getUid(), latitude, longitude, address,SidTypeResolver.getInstance().getCrossDomainAppkey(getChatEnv().getSid()));
                    } else {
                        ToastUtils.showShort(requireContext(), R.string.tips_send_location_error);
                    }
                }
                break;
            case 18232:
                // The camera screen reports what it captured through resultCode: 101 for a
                // recorded video, 102 for a taken picture; any other code sends nothing.
                switch (resultCode) {
                    // recorded video
                    case 101:
                        if (data != null) {
                            String videoImagePath = data.getStringExtra("data_picture");
                            String videoPath = data.getStringExtra("data_video");
                            int duration = data.getIntExtra("data_duration", 0);
                            String appKey = SidTypeResolver.getInstance().getCrossDomainAppkey(getChatEnv().getSid());
                            // The video message carries the thumbnail path, video path and
                            // duration (default 0), plus the cross-domain appkey and the MI_XIN
                            // flag of the host.
                            ChatBean.getInstance().chatVideo(requireContext(), getChatEnv().getSid(), getChatEnv().getUid(), videoImagePath, videoPath, duration, appKey, getChatEnv().isMiXinChat());
                        }
                        break;
                    // taken picture
                    case 102:
                        if (data != null) {
                            String filePath = data.getStringExtra("data_picture");
                            String appKey = SidTypeResolver.getInstance().getCrossDomainAppkey(getChatEnv().getSid());
                            // The picture message also carries the host's non-trace mode and
                            // MI_XIN flag.
                            ChatBean.getInstance().chatImage(requireContext(), getChatEnv().getSid(), getChatEnv().getUid(), filePath, appKey, getChatEnv().isNonTraceMode(), getChatEnv().isMiXinChat());
                        }
                        break;
                }
                break;
        }
        // super runs after handling, for every request code, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public ChatEnv getChatEnv() {
        // Casts the host context; if it is not a ChatEnv this throws, and before attach getContext
        // is null.
        return (ChatEnv) getContext();
    }

    @McAspect
    public boolean showVideo() {
        // As written this returns false; getExtList uses the result to decide whether AUDIO_VIDEO
        // stays and whether the meeting SDK entry replaces it.
        return false;
    }

    @McAspect
    public void startMeeting() {
        // Only passes the video meeting event key to BundleHandler.
        BundleHandler.handleBundle("message_enter_messageMenu_videoMeeting",null);
    }

    @McAspect
    private void startTencentMeeting(ChatEnv chatEnv, McBaseFragment fragment) {
        // Delegates the whole body to MeetingAspect with a join point built from the static part,
        // this fragment and both arguments.
        MeetingAspect.aspectOf().startTencentMeeting(Factory.makeJP(ajc$tjp_0, this, this, chatEnv, fragment));
    }

    /**
     * Resolves chat members to organization users off the main thread and opens the mail composer
     * with their addresses; clickGroupMail calls it with its loading dialog still showing.
     */
    public void sendMail(List<Member> members) {
        final List<String> accounts = new ArrayList<>();
        for (Member member : members) {
            accounts.add(member.getAccount());
        }
        // The lookup runs on the io scheduler, results come back on the main thread, and
        // bindToLifecycle drops them if the fragment's lifecycle ends first.
        Observable.fromCallable(() -> Organization.getInstance(getActivity()).getUsersByIds(accounts.toArray(new String[accounts.size()])))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(users -> {
                    // Hides the loading dialog shown by clickGroupMail and again on subscribe
                    // here; an empty or null user list ends here without a toast.
                    hideTipsDialog();
                    if (users != null && users.size() > 0) {
                        JSONArray jsonArray = new JSONArray();
                        for (OrganizationUser u : users) {
                            // Users without a mail address are skipped, so the JSON array may be
                            // shorter than the member list.
                            if (!TextUtils.isEmpty(u.getMail())) {
                                JSONObject object = new JSONObject();
                                object.put("mAddress", u.getMail());
                                object.put("mPersonal", u.getName());
                                jsonArray.put(object);
                            }
                        }
                        // Each element has mAddress and mPersonal keys; if no user had a mail
                        // address, a toast appears instead of the composer.
                        if (jsonArray.length() > 0) {
                            final String body = jsonArray.toString();
                            MailUtil.sendMail(requireContext(), body);
                        } else {
                            ToastUtils.showShort(requireContext(), "群成员邮箱信息有误");
                        }
                    }
                }, e -> {
                    hideTipsDialog();
                    MLog.e(e);
                });
    }

    public void clickGroupMail() {
        // Loads the group's members locally and remotely on the io thread, excludes the group
        // assistant, then hands them to sendMail on the main thread.
        Observable.fromCallable(() -> MemberUserLiveDataKt.excludeGroupAssistant(TeamManager.getInstance().getMembers(getChatEnv().getSid(), DataFetchType.LOCAL_REMOTE)))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable1 -> showLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(members -> {
                    // With members found, the loading dialog stays up and sendMail hides it; with
                    // none, it is hidden here.
                    if (members != null && members.size() > 0) {
                        sendMail(members);
                    } else {
                        hideTipsDialog();
                    }
                }, new ImExceptionConsumer() {
                    // Errors arrive as an error code and message; the dialog is hidden and both
                    // are logged.
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        hideTipsDialog();
                        MLog.e("errorCode:" + errorCode + " errorMsg:" + errorMsg);
                    }
                });
    }
}
