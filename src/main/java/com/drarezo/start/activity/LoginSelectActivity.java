/*
 * Offers the ways to sign in again for the last user: password login, login with another account,
 * face login through a live-detection activity, and a language switch. onCreate binds the views,
 * hooks up the four click targets and fills the header from stored data. It also registers a
 * LoginStatusListener tied to the lifecycle, whose status calls come back through dispatchStatus
 * into onStatusChanged. Face login takes two steps: faceLogin asks for the camera, starts the
 * detection activity with START_LIVEDETECT and shows loading, and onActivityResult then parses the
 * returned JSON. Status failures and detection failures both call hideTipsDialog and, in most
 * cases, show an error dialog that cannot be cancelled.
 */
package com.drarezo.start.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.log.MLog;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.start.widget.LanguageOptionAdapter;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.DiffBean;
import com.branoro.bean.ErrorTipBean;
import com.branoro.commonui.event.FinanceEvent;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.glide.GlideUtil;
import com.branoro.model.OrganizationUser;
import com.branoro.type.MainFromType;
import com.branoro.utils.OrgUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for choosing how to sign in; the bound view fields below stay null until ButterKnife.bind
 * runs in onCreate.
 */
@Deprecated
public class LoginSelectActivity extends McBaseActivity implements View.OnClickListener {

    /**
     * Equal to the default that onActivityResult uses for a missing errCode, so a failed detection
     * with code -1000, or with no code at all, shows no error dialog.
     */
    public static final int FACE_BACK = -1000;
    public static final int LOGIN_REQUEST_FOR_RECOGNIZE = 101;
    /**
     * Request code for the live-detection activity; onActivityResult ignores results with any
     * other code.
     */
    private static final int START_LIVEDETECT = 100;
    private static final String PREF_HEAD_PHOTO = "photo";
    /**
     * Name of the per-user preferences file: last uid "u1" gives "u1_personal_pref", and
     * initHeaderName reads the PREF_HEAD_PHOTO entry from it.
     */
    private static final String PREF_NAME_FORMAT = "%s_personal_pref";

    @BindView(R.id.tv_pwdLogin)
    public TextView tvPwdLogin;

    @BindView(R.id.tv_faceLogin)
    public TextView tvFaceLogin;

    @BindView(R.id.iv_logo)
    public ImageView ivLogo;
    @BindView(R.id.tv_username)
    public TextView tvUsername;
    @BindView(R.id.tv_version)
    public TextView tvVersion;
    @BindView(R.id.tv_language)
    public TextView tvLanguage;
    @BindView(R.id.sv_loginSelect)
    public ScrollView svLoginSelect;

    @BindView(R.id.tv_other_login)
    public TextView tvOtherLogin;

    private void afterViews() {
        // Shows a fixed version string with a "V" prefix; initHeaderName runs after this and may
        // replace the logo set on the next line with the stored head photo.
        tvVersion.setText(String.format("V%s", "1.0.1.240105001"));
        ivLogo.setImageResource(DiffBean.getInstance().getLoginLogo());
        // All four click targets share this activity's onClick, which dispatches on the view id.
        tvPwdLogin.setOnClickListener(this);
        tvFaceLogin.setOnClickListener(this);
        tvLanguage.setOnClickListener(this);
        tvOtherLogin.setOnClickListener(this);
    }

    private void clickChangeLanguage() {
        LanguageOptionAdapter languageOptionAdapter = new LanguageOptionAdapter(getContext());
        // The adapter passes back three values and only the third is used, as the locale given to
        // LocaleHelper on the application context. This activity then finishes rather than
        // reloading its own text, and the Kotlin function type requires Unit as the return value.
        languageOptionAdapter.setLanguageListener((s, k, v) -> {

            LocaleHelper.setLocale(getContext().getApplicationContext(), v);
            finish();

            return Unit.INSTANCE;
        });

        new McActionSheet.Builder()
                .setAdapter(languageOptionAdapter)
                .build()
                .show(getSupportFragmentManager());
    }

    /**
     * Turns login status updates into UI. Success opens MainActivity in a new task with from =
     * MainFromType.LOGIN and finishes this screen. Failures, kicks and network problems first hide
     * the progress dialog and then show a message, and any status not listed is ignored.
     */
    private void onStatusChanged(StatusCode status) {
        switch (status) {
            case LOGIN_SUCCESS:
                hideTipsDialog();
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", MainFromType.LOGIN);
                startActivity(intent);
                finish();
                break;
            case LOGIN_FAILED:
            case KICKED:
                hideTipsDialog();
                //判断登陆失败原因
                if (TextUtils.equals(status.code, "61008")) {
                    // Code 61008 shows the username-error text and 61003 the password-error text,
                    // for LOGIN_FAILED and KICKED alike.
                    showErrorDialog(getString(R.string.p_start_username_error));
                } else if (TextUtils.equals(status.code, "61003")) {
                    showErrorDialog(getString(R.string.p_start_password_error));
                } else {
                    // Any other code takes its message from ErrorTipBean.
                    showErrorDialog(ErrorTipBean.getErrMsg(getContext(), status));
                }
                break;
            case NETWORK_ERROR:
                hideTipsDialog();
                showErrorDialog(getString(R.string.mc_tip_net_unavailable));
                break;
            case CONNECT_FAILED:
                hideTipsDialog();
                // Only this case disconnects MIMClient before the message is shown.
                MIMClient.disconnect();
                showErrorDialog(getString(R.string.mc_tip_net_connect_server_error));
                break;
            default:
                break;
        }
    }

    /**
     * Requests the camera permission. Once it is granted, this starts the detection activity by
     * class name with the option bundle under "comprehensive_set", then shows loading, which
     * onActivityResult hides later. A refusal only shows a toast.
     */
    public void faceLogin() {
        String[] permission = new String[]{Manifest.permission.CAMERA};
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permission)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            Intent executeCompositeAction = new Intent();
                            Bundle bundle = new Bundle();
                            //是否随机
                            bundle.putBoolean("isRandomable", true);

                            bundle.putString("actions", "09");
                            bundle.putString("selectActionsNum", "1");
                            // 检测单个动作的时间
                            bundle.putString("singleActionDectTime", "5");
                            //是否开启声音
                            bundle.putBoolean("openSound", false);
                            executeCompositeAction.putExtra("comprehensive_set", bundle);
                            // A ComponentName built from a Context takes that context's package,
                            // so the detection class must be in this app.
                            executeCompositeAction.setComponent(new ComponentName(LoginSelectActivity.this.getContext(), "com.livedetect.LiveDetectActivity"));
                            startActivityForResult(executeCompositeAction, START_LIVEDETECT);
                            showLoading();
                        } else {
                            ToastUtils.showShort(LoginSelectActivity.this,R.string.permission_camera_failed);
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_select);
        try {
            // The status bar color needs API 21; if anything here throws, the error is logged and
            // the screen still loads.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                int color = getResources().getColor(R.color.login_status_bar_bg);
                window.setStatusBarColor(color);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        // Binding has to come before afterViews and initHeaderName, because both read the view
        // fields.
        ButterKnife.bind(this);
        afterViews();
        initHeaderName();

        // Registered against this activity's lifecycle; each status change is routed back through
        // dispatchStatus.
        MIMClient.registerListener(getLifecycle(), new LoginStatusListener(this));
    }

    /**
     * Shows the last user's stored head photo and display name, both looked up by getLastUid. An
     * empty photo keeps the logo set in afterViews, and a user not found in the database leaves
     * the name view unchanged.
     */
    public void initHeaderName() {

        String photo = getContext().getSharedPreferences(String.format(PREF_NAME_FORMAT, getAppContext().getLastUid()), Context.MODE_PRIVATE).getString(PREF_HEAD_PHOTO, null);
        if (!TextUtils.isEmpty(photo)) {
            GlideUtil.loadHeadFromUrl(ivLogo, photo);
        }

        OrganizationUser user = OrgDaoFactory.getUserDao(getContext()).searchUserByUid(getAppContext().getLastUid(), getAppContext().getBaseAppKey());
        if (user != null) {
            String showName = OrgUtils.getShowName(user);
            tvUsername.setText(showName);
        }
    }

    /**
     * Handles only the detection result. A result other than OK just hides the dialog, while an OK
     * result with null data changes nothing. The data becomes a JSON string through
     * FinanceEvent.handleResult, where an absent isSuccess reads as false and an absent errCode as
     * -1000.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == START_LIVEDETECT) {
            //如果activity结果返回不正常，则验证失败
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String liveResults = FinanceEvent.handleResult(data);
                    try {
                        JSONObject json = new JSONObject(liveResults);
                        boolean isSuccess = json.optBoolean("isSuccess", false);
                        int errcode = json.optInt("errCode", -1000);
                        if (isSuccess) {
                            String headImagePath = json.optString("imgUrl", "");

                        } else {
                            hideTipsDialog();
                            // Code -1000, which is also what a missing errCode reads as, closes
                            // without a message; any other code shows the face-failure text.
                            if (errcode != FACE_BACK) {
                                showErrorDialog(getString(R.string.login_select_face_faile_text));
                            }
                        }
                    } catch (JSONException e) {
                        MLog.e(e);
                        // Result text that is not valid JSON shows the general face-error message.
                        hideTipsDialog();
                        showErrorDialog(getString(R.string.login_select_face_error_text));
                    }
                }
            } else {
                hideTipsDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Password login pre-fills the last uid, while other-account login passes a single space
        // as the user name.
        switch (v.getId()) {
            case R.id.tv_pwdLogin:
                otherLogin(true);
                break;
            case R.id.tv_faceLogin:
                faceLogin();
                break;
            case R.id.tv_language:
                clickChangeLanguage();
                break;
            case R.id.tv_other_login:
                otherLogin(false);
                break;
            default:
                break;
        }
    }

    /**
     * Opens LoginActivity with either the last uid or " " as the user and a null password. The
     * right-in/right-out transition is applied after the start call, which is the order it needs
     * to take effect.
     */
    public void otherLogin(boolean needName) {
        String accountName = needName ? getAppContext().getLastUid() : " ";
        LoginActivity.intent(getContext())
                .user(accountName)
                .password(null)
                .start();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * Shows errMsg in a dialog fragment that neither the back key nor a tap outside can dismiss;
     * only the OK button, which has no listener, closes it.
     */
    public void showErrorDialog(String errMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(errMsg)
                .setPositiveButton(us.zoom.core.R.string.ok, null)
                .setCancelable(false);
        McDialogFragment dialogFragment = McDialogFragment.newInstance(builder.create());
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager());
    }

    /**
     * Static entry that LoginStatusListener uses to reach the private onStatusChanged.
     */
    public static void dispatchStatus(LoginSelectActivity target, StatusCode status) {
        target.onStatusChanged(status);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and does nothing, so this screen cannot be left with it; every
        // other key returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
