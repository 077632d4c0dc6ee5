/*
 * Builds the shortcut option lists for the plus button on the message and contacts pages. It shows
 * a chosen list in a popup near the toolbar and routes each picked option to a screen, a camera
 * scan or a meeting entry. The two public list getters, clickCreateZoom and clickNeMeeting go
 * through MeetingAspect, each handing it a join point made from the static parts prepared at class
 * load. The list getters also pass a closure whose run calls the matching aroundBody method. show
 * wires a SessionShortcutAdapter into a PopupWindow; its click handler reports a tracking bundle
 * through BundleHandler, opens the target and then dismisses the popup, which fires the listener's
 * onViewDismiss.
 */
package com.drarezo.session.widget.sessionshortcut;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.drarezo.aop.MeetingAspect;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.fragment.ContactsFragment;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.GroupTypeInfo;
import com.drarezo.meeting.MeetingTool;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.session.activity.DepartGroupActivity;
import com.drarezo.session.activity.GroupTypeActivity;
import com.drarezo.session.activity.PrivateGroupActivity;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.fragment.V5SessionsFragment;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.RotateUtil;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.ConnectApplication;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.utils.AppUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.bundle.BundleHandler;

/**
 * 消息页("+"符号)的快捷选项视图
 */
public class SessionShortCutView {

    // AspectJ join point static parts for the woven methods
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Static parts by index: 0 for getSessionActionList, 1 for getContactsActionList, 2 for
     * clickNeMeeting and 3 for clickCreateZoom. Each makeJP call pairs one of them with the
     * runtime arguments.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;

    static {
        // Runs once when the class loads, so every static part is set before any getter or click
        // method builds a join point from it.
        ajc$preClinit();
    }

    /**
     * Each static part describes a method-execution join point for one method: its name, declaring
     * type, parameter type and name, and return type.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("SessionShortCutView.java", SessionShortCutView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "getSessionActionList",
                "com.drarezo.session.widget.sessionshortcut.SessionShortCutView", "", "", "", "java.util.List"), 58);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "getContactsActionList",
                "com.drarezo.session.widget.sessionshortcut.SessionShortCutView", "", "", "", "java.util.List"), 102);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("a", "clickNeMeeting",
                "com.drarezo.session.widget.sessionshortcut.SessionShortCutView", "android.app.Activity", "activity",
                "", "void"), 236);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "clickCreateZoom",
                "com.drarezo.session.widget.sessionshortcut.SessionShortCutView", "android.app.Activity", "activity",
                "", "void"), 405);
    }

    /**
     * 回调接口
     * ----onViewShow（显示回调）
     * ----onViewDismiss（隐藏回调）
     */
    public interface ViewListener {
        void onViewShow();

        void onViewDismiss();
    }

    /**
     * @return 消息页面([+]号)的选项数据
     */
    public static List<SessionShortcutType> getSessionActionList() {
        // The join point has no this or target because the method is static. It is wrapped in a
        // closure so the aspect can run the list-building body, and the method returns whatever
        // the aspect's getSessionActionList gives back.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, null, null);
        MeetingAspect aspect = MeetingAspect.aspectOf();
        Object[] state = {joinPoint};
        return aspect.getSessionActionList(new SessionShortCutView$AjcClosure1(state).linkClosureAndJoinPoint(65536));
    }

    /**
     * Options are added in a fixed order, which the popup shows from top to bottom: GROUP_CHAT,
     * SCAN, FILE_TRAN, ZOOM_VIDEO. Each option sits behind its own access checks.
     */
    public static final List getSessionActionList_aroundBody0(JoinPoint joinPoint) {
        List<SessionShortcutType> list = new ArrayList<>();
        if (UserAppAccess.hasGroupAccess()) {
            list.add(SessionShortcutType.GROUP_CHAT);
        }
        if (UserAppAccess.hasIM_SCAN_CODE() && DifferentBean.getInstance().showScan()) {
            list.add(SessionShortcutType.SCAN);
        }
        if (UserAppAccess.showMyPc()) {
            list.add(SessionShortcutType.FILE_TRAN);
        }
        if (BuildConfigHelper.fZoom() && UserAppAccess.hasIM_UMEET_MEETING()) {
            list.add(SessionShortcutType.ZOOM_VIDEO);
        }
        // This runs after the adds, so a disabled IM client drops group chat and video even when
        // access allows them; removing an absent entry changes nothing. With every check true this
        // leaves [SCAN, FILE_TRAN].
        if (MIMClient.disable()) {
            list.remove(SessionShortcutType.GROUP_CHAT);
            list.remove(SessionShortcutType.ZOOM_VIDEO);
        }
        return list;
    }

    /**
     * @return 通讯录页面([+]号)的选项数据
     */
    public static List<SessionShortcutType> getContactsActionList() {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, null, null);
        MeetingAspect aspect = MeetingAspect.aspectOf();
        Object[] state = {joinPoint};
        return aspect.getContactsActionList(new SessionShortCutView$AjcClosure3(state).linkClosureAndJoinPoint(65536));
    }

    /**
     * Unlike the session list, this list has no video entry and no check for a disabled IM client.
     */
    public static final List getContactsActionList_aroundBody2(JoinPoint joinPoint) {
        List<SessionShortcutType> list = new ArrayList<>();
        if (UserAppAccess.hasGroupAccess()) {
            list.add(SessionShortcutType.GROUP_CHAT);
        }
        // searchGroup always returns SEARCH_GROUP, so the entry always appears: right after
        // GROUP_CHAT when group access is on, otherwise first.
        if (searchGroup() != null) {
            list.add(searchGroup());
        }
        // Same SCAN rule as the session list with the operands swapped. Because && short-circuits,
        // showScan is evaluated first here, and the access check runs only when it passes.
        if (DifferentBean.getInstance().showScan() && UserAppAccess.hasIM_SCAN_CODE()) {
            list.add(SessionShortcutType.SCAN);
        }
        if (UserAppAccess.showMyPc()) {
            list.add(SessionShortcutType.FILE_TRAN);
        }
        return list;
    }

    /**
     * 显示([+]号)的快捷选项弹窗，并处理选项的点击事件
     */
    public static void show(Fragment fragment, View actionView, ViewListener onDismissListener, List<SessionShortcutType> sessionShortcutTypeList) {
        Activity activity = fragment.getActivity();
        // Nothing is shown, and onViewShow is not called, when the fragment has no live activity
        // or the list is null or empty.
        if (activity == null || activity.isFinishing()) return;
        if (sessionShortcutTypeList == null || sessionShortcutTypeList.isEmpty()) return;
        // A null listener is replaced by one that turns actionView 45 degrees on show and back to
        // 0 on dismiss.
        if (onDismissListener == null) {
            onDismissListener = new ViewListener() {
                @Override
                public void onViewShow() {
                    RotateUtil.rotate(actionView, 0f, 45f);
                }

                @Override
                public void onViewDismiss() {
                    RotateUtil.rotate(actionView, 45f, 0f);
                }
            };
        }

        // Inflated with no parent because the PopupWindow becomes its container; the vertical
        // LinearLayoutManager stacks the rows in list order.
        View popView = LayoutInflater.from(activity).inflate(R.layout.view_session_shortcut_layout, null);
        RecyclerView recyclerView = popView.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new SessionShortcutDecoration(activity));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        SessionShortcutAdapter adapter = new SessionShortcutAdapter(sessionShortcutTypeList);
        recyclerView.setAdapter(adapter);
        final PopupWindow pop = new PopupWindow(popView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popView.setFocusable(true);
        popView.setFocusableInTouchMode(true);
        // Copied into a final local because the lambda can only capture effectively final
        // variables, and onDismissListener may have been reassigned above.
        ViewListener finalOnDismissListener = onDismissListener;
        pop.setOnDismissListener(() -> finalOnDismissListener.onViewDismiss());

        // A focusable, outside-touchable popup closes on a tap outside it or on the back key, and
        // that close goes through the dismiss listener.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);

        int margin = (int) actionView.getContext().getResources().getDimension(R.dimen.mc_px_155);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The popup hangs from the toolbar when the activity has one, otherwise from actionView.
        View anchor = toolbar == null ? actionView : toolbar;

        // With END|BOTTOM the popup lines up with the anchor's end edge, then the negative offsets
        // move it left by margin plus 15dp and up by 5dp. For example, a margin of 120 at density
        // 2 gives an x offset of -(120 + 30) = -150 and a y offset of -10.
        pop.showAsDropDown(anchor, -margin - SizeUtils.dp2px(actionView.getContext(), 15f), -SizeUtils.dp2px(actionView.getContext(), 5f), Gravity.END | Gravity.BOTTOM);

        // Setting the listener after showing works because the adapter reads its listener field at
        // click time, not at bind time.
        adapter.setOnItemClickListener(type -> {
            // Every click fills the shared tracking keys, but only the cases that add card_content
            // report a card_click event; PRIVATE_GROUP, VIDEO_AUDIO and NE_MEETING report nothing
            // here.
            Bundle bundle = new Bundle();
            bundle.putString("module", "消息频道");
            bundle.putString("sub_module", "会话列表");
            bundle.putString("page_name", "消息频道_会话列表");

            switch (type) {
                case GROUP_CHAT: {
                    clickGroupChat(fragment);

                    bundle.putString("card_content", "选择联系人建群");
                    BundleHandler.handleBundle("card_click", bundle);
                    break;

                }

                case PRIVATE_GROUP:
                    clickPrivateGroup(activity);
                    break;

                case SEARCH_GROUP: {
                    clickSearchGroup(activity);

                    bundle.putString("card_content", "搜索加群");
                    BundleHandler.handleBundle("card_click", bundle);
                    break;

                }

                case SCAN: {
                    clickScan(fragment);

                    bundle.putString("card_content", "扫一扫");
                    BundleHandler.handleBundle("card_click", bundle);
                    break;

                }

                case FILE_TRAN: {
                    clickMyPc(fragment);

                    bundle.putString("card_content", "文件传输");
                    BundleHandler.handleBundle("card_click", bundle);
                    break;

                }

                case DEPARTMENT_GROUP: {
                    clickCreateDepartGroup(activity);

                    bundle.putString("card_content", "创建所在部门群");
                    BundleHandler.handleBundle("card_click", bundle);
                    break;

                }

                case VIDEO_AUDIO:
                    clickVideoAudio(activity);
                    break;

                case ZOOM_VIDEO: {
                    clickCreateZoom(activity);

                    bundle.putString("card_content", "发起视频会议");
                    BundleHandler.handleBundle("card_click", bundle);
                    break;

                }

                case NE_MEETING:
                    clickNeMeeting(activity);
                    break;
            }
            // Runs for every type, including any the switch does not handle, so the popup closes
            // and onViewDismiss fires after each pick.
            pop.dismiss();
        });
        // Called last, once the popup is on screen and the click handler is in place.
        onDismissListener.onViewShow();
    }

    private static SessionShortcutType searchGroup() {
        return SessionShortcutType.SEARCH_GROUP;
    }


    public static void clickGroupChat(Fragment fragment) {
        // When fGroupType is on and onlyCommonGroup is false, the user first goes to
        // GroupTypeActivity; otherwise the contact chooser opens directly.
        if (BuildConfigHelper.fGroupType() && !GroupMarkHelper.onlyCommonGroup()) {
            GroupTypeActivity.start(fragment.getActivity(), true);
        } else {
            // The chooser forces multi-select and needs at least two selected contacts.
            Intent intent = ChooseActivity.intent(fragment.getActivity())
                    .actionType(4)
                    .supportCustomerTitle(true)
                    .minSelectedCount(2)
                    .forceMulti(true)
                    .get();
            GroupTypeInfo info = GroupMarkHelper.commonGroupTypeInfo();
            // The title, business type and type id extras are added only when commonGroupTypeInfo
            // returns a value; otherwise the chooser starts with just its builder settings.
            if (info != null) {
                intent.putExtra("group_title", fragment.getString(R.string.p_session_group_type_create_text, info.getName()));
                intent.putExtra("group_business_type", info.getType());
                intent.putExtra("group_type_id", info.getId());
            }
            fragment.startActivity(intent);
        }
    }


    private static void clickPrivateGroup(Activity activity) {
        activity.startActivity(new Intent(activity, PrivateGroupActivity.class));
    }

    private static void clickSearchGroup(Activity activity) {
        V5SearchActivity.searchRemoteGroup(activity);
    }

    private static void clickScan(final Fragment fragment) {
        // Reports which page opened the scanner; a fragment of any other type reports nothing but
        // still goes on to the permission request.
        if (fragment instanceof V5SessionsFragment) {
            BundleHandler.handleBundle("message_enter_scan", null);

        } else if (fragment instanceof ContactsFragment) {
            BundleHandler.handleBundle("contacts_enter_scan", null);
        }

        RxPermissions rxPermissions = new RxPermissions(fragment.getActivity());
        // doOnTerminate runs when the request stream ends, whatever the answer, so CaptureActivity
        // is started in both cases after the camera check. subscribe adds its own toast when the
        // result is false.
        rxPermissions.request(Manifest.permission.CAMERA).doOnTerminate(() -> {
            if (!AppUtil.hasCameraPermission(fragment.getActivity())) {
                ToastUtils.showShort(fragment.getActivity(), R.string.permission_camera_failed);
            }
            Intent intent = new Intent();
            intent.setClass(fragment.getActivity(), CaptureActivity.class);
            fragment.startActivity(intent);
        }).subscribe(granted -> {
            if (!granted) {
                ToastUtils.showShort(fragment.getActivity(), R.string.permission_camera_failed);
            }
        });
    }

    private static void clickMyPc(Fragment fragment) {
        // Reports which page opened file transfer; any other fragment type skips the report and
        // still opens the chat.
        if (fragment instanceof V5SessionsFragment) {
            BundleHandler.handleBundle("message_enter_fileTransfer", null);

        } else if (fragment instanceof ContactsFragment) {
            BundleHandler.handleBundle("contacts_enter_fileTransfer", null);
        }

        // The sid is the user's own uid on both sides of the delimiter, for example "u1" and "|"
        // give "u1|u1". This opens a chat with oneself.
        String sid = ConnectApplication.getInstance().getLastUid() + BuildConfigHelper.sidDelimiter() + ConnectApplication.getInstance().getLastUid();
        // Opens the chat with the self-chat sid and the user's own uid, titled with the file
        // transfer string.
        V5ChatActivity.intent(fragment.getContext())
                .sid(sid)
                .name(fragment.getActivity().getString(R.string.p_contacts_file_transfer))
                .uid(ConnectApplication.getInstance().getLastUid())
                .appkey("YOUR_APP_KEY")
                .start();
    }

    @McAspect
    private static void clickVideoAudio(Activity activity) {
    }

    private static void clickCreateDepartGroup(Activity activity) {
        // Reports the entry event before starting DepartGroupActivity.
        BundleHandler.handleBundle("message_enter_creatDepartmentalGroup", null);
        activity.startActivity(new Intent(activity, DepartGroupActivity.class));
    }

    @McAspect
    public static void clickCreateZoom(Activity activity) {
        // Reports a button_click tracking event first, then passes the aspect's clickCreateZoom a
        // join point whose only argument is activity.
        Bundle bundle = new Bundle();
        bundle.putString("module", "视频会议");
        bundle.putString("sub_module", "会议发起");
        bundle.putString("detail_module", "首页发起");
        bundle.putString("page_name", "Nimbus首页");
        bundle.putString("page_path", "Nimbus-消息");
        bundle.putString("element_content", "首页-视频会议发起入口");

        BundleHandler.handleBundle("button_click", bundle);
        MeetingAspect.aspectOf().clickCreateZoom(Factory.makeJP(ajc$tjp_3, null, null, activity));
    }

    private static void clickNeMeeting(Activity activity) {
        // The activity is the join point's only argument, so getArgs()[0] in the helper is this
        // same activity. The join point is passed twice, the second time cast to
        // ProceedingJoinPoint.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, null, null, activity);
        clickNeMeeting_aroundBody5$advice(activity, joinPoint, MeetingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void clickNeMeeting_aroundBody4(Activity activity, JoinPoint joinPoint) {
    }

    // Around advice inlined by the weaver: opens the meeting with the join point's first argument
    private static final void clickNeMeeting_aroundBody5$advice(Activity activity, JoinPoint joinPoint,
            MeetingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        MeetingTool.clickShortCutViewMeeting((Context) proceedingJoinPoint.getArgs()[0]);
    }

    private static void clickGroupAssistant(Activity activity) {
    }
}
