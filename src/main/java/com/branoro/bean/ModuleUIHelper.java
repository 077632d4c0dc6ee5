/*
 * Routes a user's tap on an app-store module to the right action. Depending on its type, a module
 * opens in the web container through WebHelper, launches an installed Android app, opens a service
 * chat, or is downloaded or updated through ModuleBean. Confirmation and update prompts are built
 * as AlertDialogs and mostly shown through McDialogFragment, with each button handler written as
 * its own static method. Both filter overloads run through AspectJ join points into CustomAspect
 * advice. The ModuleInfo filter calls the String filter first, which starts schedule, mail or news
 * natively and returns false so callers stop. The fH5QuickEnter build flag decides whether web
 * modules skip the local install check.
 */
package com.branoro.bean;

import mop.H5Reporter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.goertek.im.R;
import com.drarezo.aop.CustomAspect;
import com.drarezo.app.activity.ModuleDetailActivity;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.log.MLog;
import com.drarezo.mop.api.model.H5ActionMsg;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.AlgorithmUtils;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.FileUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.commonui.widget.ProgressButton2;
import com.branoro.events.ModuleClickEvent;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.database.dao.ModuleHistoryDao;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.serviceno.ServiceChatActivity;
import com.branoro.utils.AESUtil;
import com.branoro.utils.MailUtil;
import com.branoro.web.WebAidlManger;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.SoftException;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ModuleUIHelper {
    /**
     * Intent extra key that carries the autoAdd flag into the web screen when openModule takes the
     * quick-enter path.
     */
    public static final String EXTRA_AUTO_ADD = "autoAdd";

    //邮箱
    public static final String MODULE_MAIL = "com.branoro.mission.mail";
    //新闻
    public static final String MODULE_NEWS = "com.branoro.mideaNews";

    //到这个页面的模块（原待办）
    public static final String MODULE_NEW_TO_DO = "com.production.todo";

    /**
     * 打开模块
     */
    public static void openModule(@NonNull final FragmentActivity activity, @NonNull final ModuleInfo moduleInfo) {
        // Both flags default to false: no update check and no auto-add.
        openModule(activity, moduleInfo, false, false);
    }

    /**
     * The third boolean here is autoAdd, not updateCheck. Callers such as handleShortcutModule and
     * openModuleDismissAndFinish pass true into this overload, which still leaves updateCheck
     * false.
     */
    public static void openModule(@NonNull final FragmentActivity activity, @NonNull final ModuleInfo moduleInfo, boolean autoAdd) {
        openModule(activity, moduleInfo, false, autoAdd);
    }

    /**
     * In quick-enter mode, types 0 and 1 go straight to the web container with the caller's
     * updateCheck and autoAdd. Every other case falls through to a local install check. An
     * installed module is dispatched by type: 0/1 go to the web container, 2 goes to the
     * foreign-app prompt, and anything else shows a toast. A missing module is either updated at
     * once or, when directUpdate is false, offered for download in a dialog.
     */
    public static void openModule(@NonNull final FragmentActivity activity, @NonNull final ModuleInfo moduleInfo, boolean updateCheck, boolean autoAdd) {
        // Types 2 and 3 are not handled here even in quick-enter mode, so they reach the isExits
        // check below.
        if (BuildConfigHelper.fH5QuickEnter() && (moduleInfo.getModType() == 0 || moduleInfo.getModType() == 1)) {
            Intent intent = WebHelper.intent(activity)
                    .identifier(moduleInfo.getIdentifier())
                    .name(moduleInfo.getName())
                    .from(From.MAIN)
                    .userAgent(UserAgentType.AppStore)
                    .updateCheck(updateCheck).get();
            // The flag is put on the finished intent after get(), so it is present when
            // WebHelper.Builder starts it.
            intent.putExtra(EXTRA_AUTO_ADD, autoAdd);
            new WebHelper.Builder(activity, intent).start();
            // Without this return the code would also run the install check and could start the
            // module a second time.
            return;
        }
        //已安装此模块
        if (ModuleBean.getInstance(activity).isExits(moduleInfo)) {
            // Same type dispatch as the installed branch of handleShortcutModuleClick; keep the
            // two in step when adding a module type.
            if (moduleInfo.getModType() == 0 || moduleInfo.getModType() == 1) {
                WebHelper.intent(activity)
                        .identifier(moduleInfo.getIdentifier())
                        .name(moduleInfo.getName())
                        .from(From.MAIN)
                        .userAgent(UserAgentType.AppStore)
                        .start();
            } else if (moduleInfo.getModType() == 2) {
                callForeignApp(activity, moduleInfo);
            } else {
                ToastUtils.showShort(activity, R.string.unknown_module);
            }
        } else {
            // As written, directUpdate yields true, so a missing module is handed to
            // ModuleBean.update without asking.
            if (directUpdate(activity)) {
                ModuleBean.getInstance(activity).update(moduleInfo);
            } else {
                // Download calls updateModule. Cancel has a null listener, so it only dismisses
                // the dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setTitle(android.R.string.dialog_alert_title)
                        .setMessage(R.string.module_not_exits_tips)
                        .setPositiveButton(R.string.download, (dialog, which) -> updateModule(activity, moduleInfo, dialog, which))
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();
                McDialogFragment mcDialogFragment = McDialogFragment.newInstance(alertDialog);
                mcDialogFragment.show(activity.getSupportFragmentManager());
            }
        }
    }

    /**
     * The shown body returns true. Callers branch on the result to choose between updating or
     * opening directly and showing a prompt first.
     */
    @McAspect
    public static boolean directUpdate(Context context) {
        return true;
    }

    //调用第三方APP
    public static void callForeignApp(@NonNull FragmentActivity activity, @NonNull ModuleInfo module) {
        // Launching the app is deferred until the user confirms. Unlike most dialogs here, this
        // one is shown directly with AlertDialog.show rather than through McDialogFragment.
        DialogInterface.OnClickListener okListener = (dialog, which) -> launchForeignApp(activity, module, dialog, which);

        new AlertDialog.Builder(activity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.p_app_download_foreign_app)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Older variant that removes the favorite itself as soon as Delete is pressed.
     */
    @Deprecated
    public static void showDeleteConfirmDialog(@NonNull FragmentActivity activity, ModuleInfo moduleInfo) {
        // Cancel takes its label from the us.zoom.core resources, not the app's own R.
        McDialogFragment mcDialogFragment = McDialogFragment.newInstance(
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.delete_app_confirm_tips)
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ModuleBean.getInstance(activity).removeFavorite(moduleInfo);
                            }
                        })
                        .setNegativeButton(us.zoom.core.R.string.cancel, null)
                        .create());
        mcDialogFragment.show(activity.getSupportFragmentManager());
    }

    /**
     * Leaves the actual removal to the caller. With a null callback, Delete just closes the
     * dialog.
     */
    public static void showDeleteConfirmDialog(@NonNull FragmentActivity activity, ModuleInfo moduleInfo, DeleteCallback deleteCallback) {
        McDialogFragment mcDialogFragment = McDialogFragment.newInstance(
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.delete_app_confirm_tips)
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (deleteCallback != null) {
                                    deleteCallback.onResult(moduleInfo);
                                }
                            }
                        })
                        .setNegativeButton(us.zoom.core.R.string.cancel, null)
                        .create());
        mcDialogFragment.show(activity.getSupportFragmentManager());
    }

    /**
     * Receives the module the user confirmed for deletion.
     */
    public interface DeleteCallback {
        void onResult(ModuleInfo moduleInfo);
    }

    /**
     * The custom layout has only an OK button, so the dialog is closed through that button.
     */
    public static void showAppStoreTipsDialog(@NonNull FragmentActivity activity) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.view_app_tips_dialog, null);
        Button okBtn = layout.findViewById(R.id.ok_btn);
        McDialogFragment mcDialogFragment = McDialogFragment.newInstance(new AlertDialog.Builder(activity, R.style.AppUpdateDialog)
                .setView(layout)
                .create());
        // The lambda captures mcDialogFragment, so the fragment must exist before this listener is
        // set.
        okBtn.setOnClickListener(v -> {
            mcDialogFragment.dismiss();
        });
        mcDialogFragment.show(activity.getSupportFragmentManager());
    }

    /**
     * In quick-enter mode filter runs here and then again inside handleModuleClick. The shown
     * filter bodies only launch something when they return false, so a passing module is not
     * started twice. Outside quick-enter mode, an installed module with no upgrade pending is
     * filtered and dispatched by type; anything else opens the detail page.
     */
    public static void handleShortcutModuleClick(@NonNull FragmentActivity activity, @NonNull ModuleInfo moduleInfo) {
        if (BuildConfigHelper.fH5QuickEnter()) {
            if (filter(activity, moduleInfo)) {
                handleModuleClick(activity, moduleInfo);
            }
        } else if (ModuleBean.getInstance(activity).isExits(moduleInfo) && !moduleInfo.isUpgrade()) {
            if (filter(activity, moduleInfo)) {
                if (moduleInfo.getModType() == 0 || moduleInfo.getModType() == 1) {
                    WebHelper.intent(activity)
                            .identifier(moduleInfo.getIdentifier())
                            .name(moduleInfo.getName())
                            .from(From.MAIN)
                            .userAgent(UserAgentType.AppStore)
                            .start();
                } else if (moduleInfo.getModType() == 2) {
                    callForeignApp(activity, moduleInfo);
                } else {
                    ToastUtils.showShort(activity, R.string.unknown_module);
                }
            }
        } else {
            ModuleDetailActivity.start(activity, moduleInfo);
        }
    }

    /**
     * Search results always ask for auto-add, so a module that the filter handles is still added
     * to favorites.
     */
    public static void handleSearchAppResultClick(@NonNull FragmentActivity activity, @NonNull ModuleInfo moduleInfo) {
        handleModuleClick(activity, moduleInfo, true);
    }

    /**
     * Shortcut entry point, meant for an activity that closes itself afterwards. On the
     * direct-update path the activity finishes even when filter returns false, because a false
     * filter means the module was already handled elsewhere.
     */
    public static void handleShortcutModule(@NonNull FragmentActivity activity, @NonNull ModuleInfo moduleInfo) {
        if (directUpdate(activity)) {
            if (ModuleUIHelper.filter(activity, moduleInfo)) {
                openModule(activity, moduleInfo, true);
            }
            activity.finish();
        } else {
            //已安装此模块 且不升级
            if (ModuleBean.getInstance(activity).isExits(moduleInfo)
                    && !moduleInfo.isUpdatable()) {
                // Passes autoAdd as true through the three-argument overload.
                openModule(activity, moduleInfo, true);
                activity.finish();
            } else {
                // The activity stays open here. Every button of showUpdateDialog finishes it.
                showUpdateDialog(activity, moduleInfo);
            }
        }
    }

    //这里过滤 module
    public static void handleModuleClick(@NonNull final FragmentActivity activity, @NonNull ModuleInfo moduleInfo) {
        handleModuleClick(activity, moduleInfo, false);
    }

    /**
     * Main click flow. A busy module only gets a toast. A module rejected by filter is optionally
     * added to favorites. In quick-enter mode the module opens with updateCheck set, or, when
     * directUpdate is false and it is missing or updatable, the rocket update dialog is shown.
     * Otherwise a missing module is installed, an updatable one gets the rocket dialog, and the
     * rest are opened.
     */
    public static void handleModuleClick(@NonNull final FragmentActivity activity, @NonNull ModuleInfo moduleInfo, boolean autoAdd) {
        if (moduleInfo.isBusy()) {
            ToastUtils.showShort(activity, R.string.app_installing);
            return;
        }

        // A false filter means the module was handled natively or blocked, so nothing is opened
        // here.
        if (!filter(activity, moduleInfo)) {
            if (autoAdd) {
                // The favorites add still happens for modules handled by filter, such as mail or a
                // service chat.
                ModuleBean.getInstance(activity).addFavorite(Collections.singletonList(moduleInfo), false);
            }
            return;
        }

        if (BuildConfigHelper.fH5QuickEnter()) {
            if (directUpdate(activity)) {
                // updateCheck is true so the web container checks for a newer version itself.
                openModule(activity, moduleInfo, true, autoAdd);
            } else {
                //已安装且不需要升级直接打开，否则弹出更新对话框
                if (ModuleBean.getInstance(activity).isExits(moduleInfo)
                        && !moduleInfo.isUpdatable()) {
                    openModule(activity, moduleInfo, true, autoAdd);
                } else {
                    showRocketUpdateDialog(activity, moduleInfo);
                }
            }
        } else {
            if (!ModuleBean.getInstance(activity).isExits(moduleInfo)) {
                //安装
                ModuleBean.getInstance(activity).update(moduleInfo);
            } else {
                //已安装 需要升级则弹出更新对话框 其他直接打开
                if (moduleInfo.isUpdatable()) {
                    // The return value is not used here, and the dialog is shown either way.
                    directUpdate(activity);
                    showRocketUpdateDialog(activity, moduleInfo);
                } else {
                    // The three-argument overload treats this flag as autoAdd.
                    openModule(activity, moduleInfo, autoAdd);
                }
            }
        }
    }

    /**
     * 判断是否需要更新此模块
     *
     * @param moduleInfo
     * @return
     */
    public static boolean needUpdate(@NonNull Context context, @NonNull ModuleInfo moduleInfo) {
        // True only for a module that needs no download, is flagged updatable and has state 3.
        // Example: state 3, installed and updatable gives true; state 0 makes needDownload true
        // and so gives false.
        if (!needDownload(context, moduleInfo) && moduleInfo.isUpdatable() && moduleInfo.getState() == 3) {
            return true;
        }
        return false;
    }

    //需要下载
    public static boolean needDownload(@NonNull Context context, @NonNull ModuleInfo moduleInfo) {
        // True for states 0, 1 or 4, or whenever ModuleBean reports the module as not installed,
        // whatever its state.
        if (moduleInfo.getState() == 0 ||
                moduleInfo.getState() == 4 ||
                moduleInfo.getState() == 1 ||
                !ModuleBean.getInstance(context).isExits(moduleInfo)
                ) {
            return true;
        }

        return false;
    }

    /**
     * Check order matters. States 6, 5 and 2 come first, so progress shows even for a non-favorite
     * module. Then a non-favorite gets the add text, then a pending update gets the update text,
     * and then state 3 or widget type 1 can show open. Example: state 3, favorite, installed and
     * not updatable skips the first five branches and ends on open_app with button state 3.
     */
    public static void updateProgressButton(ModuleInfo moduleInfo, ProgressButton2 progress) {
        if (moduleInfo.getState() == 6) {
            progress.setProgress(0);
            progress.setCurrentText(R.string.waiting);
        } else if (moduleInfo.getState() == 5) {
            progress.setCurrentText(R.string.downloading);
            int p = 0;
            // The tag must hold an Integer percent. A null tag shows 0, and any other type fails
            // the unboxing cast.
            if (moduleInfo.getTag() != null) {
                p = (int) moduleInfo.getTag();
            }
            progress.setProgress(p);
        } else if (moduleInfo.getState() == 2) {
            progress.setProgress(99);
            progress.setCurrentText(R.string.install_app);
        } else if (!moduleInfo.isFavorite()) {
            progress.setState(0);
            progress.setCurrentText(R.string.add_app);
        } else if (needUpdate(progress.getContext(), moduleInfo)) {
            progress.setState(0);
            progress.setCurrentText(R.string.to_update);
        } else if (moduleInfo.getState() == 3) {
            // Widget type 1 shows open even when the module is not installed locally.
            if (ModuleBean.getInstance(progress.getContext()).isExits(moduleInfo) ||
                    moduleInfo.getWidgetType() == 1) {
                progress.setState(3);
                progress.setCurrentText(R.string.open_app);
            } else {
                progress.setState(0);
                progress.setCurrentText(R.string.download);
            }
        } else {
            if (moduleInfo.getWidgetType() == 1) {
                progress.setState(3);
                progress.setCurrentText(R.string.open_app);
            } else {
                progress.setState(0);
                progress.setCurrentText(R.string.download);
            }
        }
    }


    /**
     * Update prompt for shortcut entry. Every button finishes the activity after acting. OK opens
     * the module with autoAdd; close just exits. If the module is installed with no forced
     * upgrade, cancel becomes an enter button that opens the current version.
     */
    public static void showUpdateDialog(@NonNull FragmentActivity activity, @NonNull ModuleInfo moduleInfo) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.view_app_update_dialog, null);
        Button okBtn = layout.findViewById(R.id.ok_btn);
        Button cancelBtn = layout.findViewById(R.id.cancel_btn);
        View closeBtn = layout.findViewById(R.id.close_btn);
        TextView appSize = layout.findViewById(R.id.app_size);
        TextView title = layout.findViewById(butterknife.R.id.title);
        TextView content = layout.findViewById(R.id.content);
        TextView version = layout.findViewById(R.id.version);
        McDialogFragment mcDialogFragment = McDialogFragment.newInstance(new AlertDialog.Builder(activity, R.style.AppUpdateDialog)
                .setView(layout)
                .create());
        title.setText(activity.getString(R.string.app_update_title_format, moduleInfo.getName()));
        version.setText(activity.getString(R.string.app_new_version_format, moduleInfo.getVersion()));
        // The size is multiplied by 1024 as a long before byte formatting, so 2048 becomes 2097152
        // bytes. Int arithmetic would overflow once the value reaches 2097152, since 2097152 times
        // 1024 is 2^31.
        appSize.setText(activity.getString(R.string.app_size_format, FileUtils.byte2FitMemorySize(moduleInfo.getSize() * 1024L)));
        content.setText(moduleInfo.getReleaseNote());
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        okBtn.setOnClickListener(v -> {
            openModuleDismissAndFinish(activity, moduleInfo, mcDialogFragment, v);
        });
        closeBtn.setOnClickListener(v -> dismissAndFinish(mcDialogFragment, activity, v));
        // Offering enter only makes sense when a usable local copy exists and no upgrade is
        // forced.
        if (ModuleBean.getInstance(activity).isExits(moduleInfo) && !moduleInfo.isUpgrade()) {
            cancelBtn.setText(R.string.app_update_dialog_enter);
            cancelBtn.setOnClickListener(v -> dismissOpenModuleAndFinish(mcDialogFragment, activity, moduleInfo, v));
        } else {
            cancelBtn.setText(R.string.app_update_dialog_cancel);
            cancelBtn.setOnClickListener(v -> dismissAndFinishOnCancel(mcDialogFragment, activity, v));
        }
        mcDialogFragment.show(activity.getSupportFragmentManager());
    }

    /**
     * Same layout as showUpdateDialog, but no button finishes the activity. OK either reopens
     * through the quick-enter path with updateCheck or runs ModuleBean.update; close and cancel
     * only dismiss.
     */
    public static void showRocketUpdateDialog(@NonNull FragmentActivity activity, @NonNull ModuleInfo moduleInfo) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.view_app_update_dialog, null);
        Button okBtn = layout.findViewById(R.id.ok_btn);
        Button cancelBtn = layout.findViewById(R.id.cancel_btn);
        View closeBtn = layout.findViewById(R.id.close_btn);
        TextView appSize = layout.findViewById(R.id.app_size);
        TextView title = layout.findViewById(butterknife.R.id.title);
        TextView content = layout.findViewById(R.id.content);
        TextView version = layout.findViewById(R.id.version);
        McDialogFragment mcDialogFragment = McDialogFragment.newInstance(new AlertDialog.Builder(activity, R.style.AppUpdateDialog)
                .setView(layout)
                .create());
        title.setText(activity.getString(R.string.app_update_title_format, moduleInfo.getName()));
        version.setText(activity.getString(R.string.app_new_version_format, moduleInfo.getVersion()));
        appSize.setText(activity.getString(R.string.app_size_format, FileUtils.byte2FitMemorySize(moduleInfo.getSize() * 1024L)));
        content.setText(moduleInfo.getReleaseNote());
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        okBtn.setOnClickListener(v -> {
            openOrUpdateAndDismiss(activity, moduleInfo, mcDialogFragment, v);
        });
        closeBtn.setOnClickListener(v -> dismissDialogOnClose(mcDialogFragment, v));
        if (ModuleBean.getInstance(activity).isExits(moduleInfo) && !moduleInfo.isUpgrade()) {
            cancelBtn.setText(R.string.app_update_dialog_enter);
            cancelBtn.setOnClickListener(v -> openModuleAndDismiss(activity, moduleInfo, mcDialogFragment, v));
        } else {
            cancelBtn.setText(R.string.app_update_dialog_cancel);
            cancelBtn.setOnClickListener(v -> dismissDialogOnCancel(mcDialogFragment, v));
        }
        mcDialogFragment.show(activity.getSupportFragmentManager());
    }

    /**
     * 判断本地是否需要添加此模块到桌面
     *
     * @param moduleInfo
     * @return
     */
    public static boolean needAddModule(ModuleInfo moduleInfo) {
        // A non-favorite needs adding straight away. For a favorite, the web module interface is
        // asked whether it exists. If that call throws, the error is logged and exits keeps false,
        // so the method returns false.
        boolean exits = !moduleInfo.isFavorite();
        if (exits) {
            return true;
        }
        try {
            exits = !WebAidlManger.getInterface().getIModule().isExits(moduleInfo);
        } catch (Exception e) {
            MLog.e(e);
        }
        return exits;
    }

    public static final boolean enabledFlag = false;

    /**
     * Static join point descriptors for the two filter overloads. They are filled by the static
     * block before any filter call can use them.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Records the name, declaring class, parameter types and names, and return type of each
        // filter overload for the join points.
        Factory factory = new Factory("ModuleUIHelper.java", ModuleUIHelper.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "filter",
                "com.branoro.bean.ModuleUIHelper", "androidx.fragment.app.FragmentActivity:com.branoro.map.sdk.model.ModuleInfo",
                "context:module", "", "boolean"), 433);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "filter",
                "com.branoro.bean.ModuleUIHelper", "android.content.Context:java.lang.String", "context:identifier", "",
                "boolean"), 653);
    }

    /** Both filters run through CustomAspect's advice, which answers for (Context, String) itself. */
    private static boolean filter_advice(ProceedingJoinPoint joinPoint) {
        try {
            // The advice receives the closure and decides the result. The matching aroundBody
            // method only runs if the advice proceeds.
            return CustomAspect.aspectOf().moduleUIHelperFilter(joinPoint);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new SoftException(t);
        }
    }

    /**
     * The real checks live in filter_aroundBody0. This overload only packs the arguments and the
     * join point into AjcClosure1 for the advice.
     */
    public static boolean filter(@NonNull FragmentActivity context, @NonNull ModuleInfo module) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, null, null, context, module);
        return filter_advice(new AjcClosure1(new Object[]{context, module, joinPoint}).linkClosureAndJoinPoint(65536));
    }

    /**
     * Unpacks the state array in the order it was built in filter: activity, module, join point.
     */
    private static class AjcClosure1 extends AroundClosure {
        AjcClosure1(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            return filter_aroundBody0((FragmentActivity) state[0], (ModuleInfo) state[1], (JoinPoint) state[2]);
        }
    }

    /**
     * Counterpart of AjcClosure1 for the String overload: context, identifier, join point.
     */
    private static class AjcClosure3 extends AroundClosure {
        AjcClosure3(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            return filter_aroundBody2((Context) state[0], (String) state[1], (JoinPoint) state[2]);
        }
    }

    /**
     * Runs the identifier filter first, which may already have launched schedule, mail or news.
     * Service-number modules (type 3) open a chat, and type 2 is handed to openModule. Both of
     * those return false so callers do not open the module again; only other types return true.
     */
    private static boolean filter_aroundBody0(FragmentActivity context, ModuleInfo module, JoinPoint joinPoint) {
        if (!filter(context, module.getIdentifier())) {
            return false;
        }
        //服务号模块和第三方应用在这里直接处理
        if (module.getModType() == 3) {
            handleServiceNoModule(context, module);
            return false;
        }
        if (module.getModType() == 2) {
            // openModule does not call filter, so this does not loop back here.
            openModule(context, module);
            return false;
        }
        return true;
    }

    /**
     * 处理服务号的模块
     *
     * @param context
     * @param moduleInfo
     */
    public static void handleServiceNoModule(FragmentActivity context, ModuleInfo moduleInfo) {
        // Expects foreignUrl to be a JSON object, and only the type "ServiceNO" is acted on.
        // Example: {"type":"ServiceNO","number":"12"} opens a chat with sid 12. Other types do
        // nothing. A missing or malformed string, or a non-numeric number, is caught and logged.
        try {
            String foreignUrl = moduleInfo.getForeignUrl();
            JSONObject object = new JSONObject(foreignUrl);
            String type = object.optString("type");
            switch (type) {
                case "ServiceNO":
                    String number = object.optString("number");
                    openServiceChat(context, Integer.parseInt(number));
                    break;
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public static void openServiceChat(FragmentActivity context, Integer sid) {
        Intent intent = new Intent(context, ServiceChatActivity.class);
        // The id is stored as an int extra under the key "sid".
        intent.putExtra("sid", sid);
        context.startActivity(intent);
    }

    /**
     * The dialog and which parameters only match the click-listener shape and are not used.
     */
    public static void updateModule(FragmentActivity activity, ModuleInfo moduleInfo, DialogInterface dialog, int which) {
        ModuleBean.getInstance(activity).update(moduleInfo);
    }

    /**
     * OK handler of the rocket dialog. It picks the same path as the click flow: quick-enter
     * reopens with updateCheck, otherwise the module is updated. The dialog is dismissed in both
     * cases.
     */
    public static void openOrUpdateAndDismiss(FragmentActivity activity, ModuleInfo moduleInfo, McDialogFragment mcDialogFragment, View v) {
        if (BuildConfigHelper.fH5QuickEnter()) {
            openModule(activity, moduleInfo, true, false);
        } else {
            ModuleBean.getInstance(activity).update(moduleInfo);
        }
        mcDialogFragment.dismiss();
    }

    public static void dismissDialogOnClose(McDialogFragment mcDialogFragment, View v) {
        mcDialogFragment.dismiss();
    }

    public static void openModuleAndDismiss(FragmentActivity activity, ModuleInfo moduleInfo, McDialogFragment mcDialogFragment, View v) {
        // Opens the installed version without auto-add, then closes the dialog; the activity
        // stays.
        openModule(activity, moduleInfo);
        mcDialogFragment.dismiss();
    }

    public static void dismissDialogOnCancel(McDialogFragment mcDialogFragment, View v) {
        mcDialogFragment.dismiss();
    }

    public static void openModuleDismissAndFinish(FragmentActivity activity, ModuleInfo moduleInfo, McDialogFragment mcDialogFragment, View v) {
        // Opens before dismissing and finishing, and passes true as autoAdd.
        openModule(activity, moduleInfo, true);
        mcDialogFragment.dismiss();
        activity.finish();
    }

    /**
     * Close-button handler for the shortcut update dialog.
     */
    public static void dismissAndFinish(McDialogFragment mcDialogFragment, FragmentActivity activity, View v) {
        mcDialogFragment.dismiss();
        activity.finish();
    }

    public static void dismissOpenModuleAndFinish(McDialogFragment mcDialogFragment, FragmentActivity activity, ModuleInfo moduleInfo, View v) {
        // Dismisses first, then opens without auto-add, then finishes the activity.
        mcDialogFragment.dismiss();
        openModule(activity, moduleInfo, false);
        activity.finish();
    }

    public static void dismissAndFinishOnCancel(McDialogFragment mcDialogFragment, FragmentActivity activity, View v) {
        mcDialogFragment.dismiss();
        activity.finish();
    }

    //调起邮箱
    public static boolean openMail(@NonNull Context context) {
        // Mail opens only when the current user info is available. Otherwise a toast shows and
        // false lets filter continue with the normal flow.
        if (MucSdk.curUserInfo() != null) {
            MailUtil.openMail(context);
            return true;
        } else {
            ToastUtils.showShort(context, R.string.mc_get_user_info_error);
            return false;
        }
    }

    public static boolean openSchedule(@NonNull Context context) {
        try {
            Intent intent = new Intent();
            // Implicit action built from the app package name plus ".ScheduleActivity", resolved
            // by intent filter.
            intent.setAction(URL.APP_PACKAGE_NAME + ".ScheduleActivity");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // A missing target activity lands here. The false result makes filter return true, so
            // the module opens the normal way.
            ToastUtils.showShort(context, R.string.module_not_exist);
        }
        return false;
    }

    //调起新闻
    public static boolean openNews(@NonNull Context context) {
        try {
            Intent intent = new Intent();
            // Explicit component inside this app's own package, given as a class-name string. If
            // that class is absent, startActivity throws and the catch below shows a toast.
            intent.setComponent(new ComponentName(context.getPackageName(), "com.branoro.news.activity.NewsMainActivity"));
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtils.showShort(context, R.string.module_not_exist);
        }
        return false;
    }


    /**
     * 上报打开模块的用户信息
     */
    public static void monitor(final Context context, final String identifier) {
        // The database query, count increment and event post run on the io scheduler. With no
        // observeOn, reportLogin also runs there. Any error goes to logMonitorError instead of
        // reaching the caller.
        Observable.fromCallable(() -> queryAndRecordClick(context, identifier))//
                .subscribeOn(Schedulers.io())//
                .subscribe(pair -> {
                    reportLogin(pair);
                }, throwable -> {
                    logMonitorError(throwable);
                });
    }

    /**
     * Negative-button handler for the add-to-desktop prompt. It closes the dialog and finishes the
     * activity only when the caller asked for that.
     */
    public static void dismissAndFinishIf(final boolean finishActivity, final FragmentActivity activity, final DialogInterface dialog, final int which) {
        dialog.dismiss();
        if (finishActivity) {
            activity.finish();
        }
    }

    /**
     * OK handler for the banned-module prompt. The dialog closes on its own after the click, so
     * only the optional finish is done here.
     */
    public static void finishOnOkIf(final boolean finishActivity, final FragmentActivity activity, final DialogInterface dialog, final int which) {
        if (finishActivity) {
            activity.finish();
        }
    }

    public static void openDetailAndFinish(final FragmentActivity activity, final ModuleInfo moduleInfo, final boolean finishActivity, final DialogInterface dialog, final int which) {
        // Opens the detail page before dismissing, so the user can add the module from there.
        ModuleDetailActivity.start(activity, moduleInfo);
        dialog.dismiss();
        if (finishActivity) {
            activity.finish();
        }
    }


    /**
     * 校验
     *
     * @param context
     * @param moduleInfo
     * @param finishActivity
     * @return false : 不可见，不需要调打开此对象,否则应该做类似于调起webActivity的事情
     */
    public static boolean checkModule(@NonNull final FragmentActivity context, @NonNull final ModuleInfo moduleInfo, final boolean finishActivity) {
        //已经被屏蔽了,此模块不再可用
        if (moduleInfo.isDeprecated()) {
            // A deprecated module is stopped here: the prompt returns false and does nothing but
            // optionally finish the activity.
            McDialogFragment mcDialogFragment = McDialogFragment.newInstance(new AlertDialog.Builder(context)
                    .setTitle(R.string.warmprompt)
                    .setMessage(R.string.module_is_ban)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> finishOnOkIf(finishActivity, context, dialog, which))
                    .create());
            // Not cancelable, so the user must press OK and the finish choice always runs.
            mcDialogFragment.setCancelable(false);
            mcDialogFragment.show(context.getSupportFragmentManager());
            return false;
        }
        //要求添加桌面提示
        if (!moduleInfo.isHidden() && ModuleUIHelper.needAddModule(moduleInfo) && !BuildConfigHelper.fH5QuickEnter()) {
            // Shown only for visible modules that are missing from the desktop and only outside
            // quick-enter mode.
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.module_add_tips)
                    .setPositiveButton(R.string.module_goto_add, (dialog, which) -> {
                        openDetailAndFinish(context, moduleInfo, finishActivity, dialog, which);
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dismissAndFinishIf(finishActivity, context, dialog, which))
                    .create();
            McDialogFragment mcDialogFragment = McDialogFragment.newInstance(alertDialog);
            mcDialogFragment.setCancelable(false);
            mcDialogFragment.show(context.getSupportFragmentManager());
            return false;
        }

        // Unlike the dialog branches, a false filter finishes the activity whatever finishActivity
        // says, because the module has already been handled elsewhere.
        boolean filter = filter(context, moduleInfo);
        if (!filter) {
            context.finish();
        }
        return filter;
    }

    /**
     * 通用逻辑模块
     *
     * @param identifier
     * @return true-->显示、继续打开界面
     */
    public static boolean filter(@NonNull Context context, @NonNull String identifier) {
        // The identifier checks live in filter_aroundBody2; this overload only packs the arguments
        // and join point into AjcClosure3 for the advice.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, null, null, context, identifier);
        return filter_advice(new AjcClosure3(new Object[]{context, identifier, joinPoint}).linkClosureAndJoinPoint(65536));
    }

    private static boolean filter_aroundBody2(Context context, String identifier, JoinPoint joinPoint) {
        // The three built-in identifiers are launched natively and return false only when the
        // launch succeeds. A failed launch falls through to true. Example: mail with no current
        // user info shows a toast, openMail returns false, and filter returns true, so the module
        // opens normally.
        if (TextUtils.equals(identifier, MODULE_SCHEDULE)) {
            if (openSchedule(context)) {
                // The application context is used because the io task may outlive the calling
                // activity.
                monitor(context.getApplicationContext(), identifier);
                return false;
            }
        } else if (TextUtils.equals(identifier, MODULE_MAIL)) {
            if (openMail(context)) {
                monitor(context.getApplicationContext(), identifier);
                return false;
            }
        } else if (TextUtils.equals(identifier, MODULE_NEWS)) {
            if (openNews(context)) {
                monitor(context.getApplicationContext(), identifier);
                return false;
            }
        }
        return true;
    }

    /**
     * 打开聊天模块
     *
     * @param context
     */
    public static void openMideaChat(@NonNull Context context) {
        // Opens the chat module by fixed identifier in the web container, with no display name
        // set.
        WebHelper.intent(context).identifier("com.branoro.msd.mideaChat").from(From.MAIN).userAgent(UserAgentType.AppStore).start();
    }

    public static final String MODULE_MIP4_SCHEDULE = "com.drarezo.staff.schedule";
    /**
     * Holds the same value as MODULE_MIP4_SCHEDULE, so the schedule check in filter matches either
     * constant.
     */
    public static final String MODULE_SCHEDULE = "com.drarezo.staff.schedule";

    /**
     * Scans the launcher activities for the first one whose package equals the module's Android
     * package. A match gives an explicit MAIN intent with NEW_TASK and RESET_TASK_IF_NEEDED flags.
     * No match gives a VIEW intent on the download URL, whose component is null.
     */
    public static Intent buildLaunchIntent(@NonNull Context context, @NonNull ModuleInfo moduleInfo) {
        //query start activity
        PackageManager mPm = context.getPackageManager();
        Intent mIntent = new Intent(Intent.ACTION_MAIN);
        mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> apps = mPm.queryIntentActivities(mIntent, 0);
        String targetClassName = null;
        for (int i = 0; i < apps.size(); ++i) {
            ResolveInfo ri = apps.get(i);
            if (ri.activityInfo.packageName.equals(moduleInfo.getAndroidPackage())) {
                targetClassName = ri.activityInfo.name;
                break;
            }
        }
        // An empty or null class name means the app is not installed, so the download link is used
        // instead.
        if (!TextUtils.isEmpty(targetClassName)) {
            mIntent.setComponent(new ComponentName(moduleInfo.getAndroidPackage(), targetClassName));
            return mIntent;
        } else {
            Uri uri = Uri.parse(moduleInfo.getAppDownloadUrl());
            return new Intent(Intent.ACTION_VIEW, uri);
        }
    }

    /**
     * Exact match against two fixed package names; null or any other value gives false.
     */
    public static boolean isTestPackage(String androidPackage) {
        return TextUtils.equals(androidPackage, "com.tcl.cloud.client") ||
                TextUtils.equals(androidPackage, "com.branoro.mission.test");
    }

    public static void launchForeignApp(FragmentActivity activity, ModuleInfo module, DialogInterface dialog, int which) {
        try {
            Intent intent = buildLaunchIntent(activity, module);
            ComponentName target = intent.getComponent();
            // The extra is added only for the listed packages and only when the intent targets
            // that package, not for the download fallback with its null component.
            if (isTestPackage(module.getAndroidPackage())
                    && target != null
                    && TextUtils.equals(target.getPackageName(), module.getAndroidPackage())) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user", MucSdk.uid());
                jsonObject.put("pwd", AlgorithmUtils.MdCipher.decryptString(MucSdk.getInstance().lastPassword()));

                if (intent != null && !TextUtils.isEmpty(jsonObject.toString())) {
                    intent.putExtra("drarezoData", AESUtil.encryptString(jsonObject.toString()));
                }
            }

            // Any failure, such as no matching app or nothing able to open the download URL, is
            // caught and shown as a toast.
            activity.startActivity(intent);

        } catch (Exception e) {
            ToastUtils.showShort(activity, R.string.mc_no_install_associate_app);
        }
    }

    public static void reportLogin(Pair<ModuleInfo, Integer> pair) throws Exception {
        // Reports a login action for the module. It counts as a new user when the recorded click
        // count is 1 or less, so a count of 1 marks new and 2 does not.
        H5Reporter.getInstance().onH5Report(new H5ActionMsg.Builder("login")
                .setIdentifier(pair.first.getIdentifier())
                .setNewUser(pair.second <= 1)
                .setWidgetName(pair.first.getName())
                .setWidgetVersion(pair.first.getVersion()));
    }

    public static void logMonitorError(Throwable throwable) throws Exception {
        // Only the message text is logged, not the stack trace.
        MLog.e("monitor error:" + throwable.getMessage());
    }

    /**
     * Looks up the module by identifier, bumps its click history, posts ModuleClickEvent on the
     * default EventBus, and returns the module with the count from increaseCount. Any failure is
     * rethrown to the observable's error handler.
     */
    public static Pair<ModuleInfo, Integer> queryAndRecordClick(Context context, String identifier) throws Exception {
        try {
            ModuleInfo moduleInfo = ModuleDao.getInstance(context).queryForIdentifier(identifier);
            int i = ModuleHistoryDao.getInstance(context).increaseCount(moduleInfo);
            EventBus.getDefault().post(new ModuleClickEvent(moduleInfo));
            return new Pair<>(moduleInfo, i);
        } catch (Exception e) {
            throw e;
        }
    }

}
