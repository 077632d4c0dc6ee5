/*
 * Defines the intent-extra keys for opening a web page or local H5 module, and a fluent Builder
 * that fills them in. Code gets a Builder from intent(context), chains setters that write into one
 * shared Intent, then finishes with start, startDirectly, startDirectlyForResult,
 * startDirectlyIntent or get. start sends only the extras Bundle to the app's content provider.
 * The direct paths instead launch the module web activity by action. The extra object never goes
 * into the intent: each launch path passes it to the application's createH5Extra with the
 * identifier and sets HAS_EXTRAS. getWebType, getExtraByUrl and getIdentifierByUrl decide by
 * whether a URL contains IDENTIFIER_KEY.
 */
package com.branoro.commonui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.model.H5WalletInfo;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 跳转配置基础配置方法，以及各模块独立的配置方法
 */
public class WebHelper {
    public static final String URL_EXTRA = "url";
    public static final String TITLE_EXTRA = "title";
    // 使用Toolbar配置的界面是否需要控制阴影elevation, true:不需要地面阴影elevation，
    public static final String DISABLE_TOOLBAR_ELEVATION = "disableToolbarElevation";
    public static final String UPDATE_CHECK = "updateCheck";
    //是否强制隐藏标题，true: 隐藏， false:不隐藏，默认不隐藏。如需设置true客户端需要和ios沟通
    public static final String FORCE_HIDE_TITLE = "forceHideTitle";
    //启动H5页面时直接从assets中获取本地的html或zip文件路径
    public static final String H5FILE_EXTRA = "h5File";
    public static final String H5_WALLET_INFO_EXTRA = "h5WalletInfo";

    /**
     * Extra key under which identifier(...) stores the module id. It differs from IDENTIFIER_KEY,
     * which is the name looked for inside URLs and JSON.
     */
    public static final String IDENTIFIER_EXTRA = "identifier";
    public static final String EXTRA_APP_NAME = "name";

    /**
     * 是否显示分享按钮， true：显示， 默认不显示 false
     */
    public static final String SHARE_FLAG_EXTRA = "shareFlag";
    /**
     * 分享页面数据, type分享的按钮类型(自定义分享数据)
     */
    public static final String SHARE_PAGE_TITLE_EXTRA = "sharePageTitle";

    /**
     * 分享范围
     */
    public static final String SHARE_RANGE_EXTRA = "shareRange";

    /**
     * 用于网盘webview页面预览
     */
    public static final String EXTRA_NETDISK_PREVIEW = "netDiskPreview";

    /**
     * 安装包操作弹窗开关,默认false开启.true的时候跳过安装弹窗
     */
    public static final String SKIP_INSTALL_DIALOG_EXTRA = "skipInstallDialog";

    public static final String FROM_EXTRA = "from";

    /**
     * 登录回调
     */
    public static final String EXTRA_H5_CALLBACK_FUNCTION = "H5CallBackFunction";

    public static final String IMAGE_URL_EXTRA = "imageUrl";

    /**
     * Appearing anywhere in a string, this text makes isH5Module true and isWebUrl false, whether
     * it is a key, a value or part of a path.
     */
    public static final String IDENTIFIER_KEY = "mc_widget_identifier";

    /**
     * Set to true only by the launch methods, and only when an extra object was given.
     */
    public static final String HAS_EXTRAS = "hasExtra";

    // 存放公共平台的认证信息
    public static final String SID_EXTRA = "sid";
    // 存放web代码的内容，类似ios
    public static final String CONTENT_EXTRA = "content";

    public static final String AGENT_EXTRA = "userAgent";
    // 缺省标题 & 发生error的时候使用这个标题
    public static final String DEF_TITLE_EXTRA = "defTitle";

    public static final String IS_FROM_CHAIN_WORK_EXTRA ="isFromChainWork";

    // 筋斗云应用ID
    public static final String IDENTIFIER_MAIL = "com.branoro.mideaemail";
    //我的任务
    public static final String IDENTIFIER_TODO = "com.branoro.mip.todo";

    public static final String IDENTIFIER_TASK = "com.branoro.msd.taskManagerNew";
    //我的日程
    public static final String IDENTIFIER_SCHEDULE = "com.branoro.mip.schedule";

    /**
     * Every setter writes straight into the Intent passed to the constructor and returns this. A
     * later call with the same key overwrites an earlier one. identify and extra are kept in
     * fields because they are used only when launching.
     */
    public static class Builder {
        private final Context context;
        private final Intent intent;
        /**
         * Set only by the identifier overloads. If extra() is used without identifier,
         * createH5Extra receives a null identifier.
         */
        private String identify;
        private Object extra;

        public Builder(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        /**
         * H5页面启动 必要参数
         *
         * @param url url
         * @return WebHelper.Builder
         */
        public Builder url(String url) {
            intent.putExtra(URL_EXTRA, url);
            return this;
        }

        /**
         * 应用名字
         *
         * @param name name
         * @return WebHelper.Builder
         */
        public Builder name(String name) {
            intent.putExtra(EXTRA_APP_NAME, name);
            return this;
        }

        /**
         * 显示页面的标题
         *
         * @param title 标题
         * @return WebHelper.Builder
         */
        public Builder title(String title) {
            intent.putExtra(TITLE_EXTRA, title);
            return this;
        }

        /**
         * Only ever puts true. There is no setter that writes false.
         */
        public Builder disableToolbarElevation() {
            intent.putExtra(DISABLE_TOOLBAR_ELEVATION, true);
            return this;
        }

        /**
         * 支持版本更新，对比manifest中的versionName判定更新
         *
         * @param updateCheck true 版本判定
         * @return WebHelper.Builder
         */
        public Builder updateCheck(boolean updateCheck) {
            intent.putExtra(WebHelper.UPDATE_CHECK, updateCheck);
            return this;
        }

        /**
         * 是否显示分享按钮
         * @param shareFlag true:显示 false:不显示 默认不显示
         * @return WebHelper.Builder
         */
        public Builder shareFlag(boolean shareFlag){
            intent.putExtra(SHARE_FLAG_EXTRA, shareFlag);
            return this;
        }

        /**
         * 分享的标题
         * @param sharePageTitle 分享标题
         * @return WebHelper.Builder
         */
        public Builder sharePageTitle(String sharePageTitle){
            intent.putExtra(SHARE_PAGE_TITLE_EXTRA,sharePageTitle);
            return this;
        }

        /**
         * 分享的范围
         * @param range 1：个人分享  2： 新域名分享
         * @return WebHelper.Builder
         */
        public Builder shareRange(int range){
            // Stored as an int extra. The documented values are 1 and 2, and no other value is
            // rejected.
            intent.putExtra(SHARE_RANGE_EXTRA, range);
            return this;
        }

        /**
         * h5页面预览
         *
         * @param url url
         * @return WebHelper.Builder
         */
        public Builder netDiskUrl(String url) {
            intent.putExtra(EXTRA_NETDISK_PREVIEW, url);
            return this;
        }

        // 本地H5模块化Region
        //  region

        /**
         * 自定义UA，开发者增加UA
         * appstore 使用agent  MissonWebKit/cuid/sid/param(AppStore)
         * IM-push使用agent  MissonWebKit/cuid/sid/param(IMPush)
         * 服务号使用agent  MissonWebKit/cuid/sid/param(ServiceNO)
         *
         * Intent增加的参数{@link WebHelper#AGENT_EXTRA}
         *
         * @param agent agent
         * @return WebHelper.Builder
         */
        public Builder userAgent(UserAgentType agent) {
            // The enum constant is stored as a Serializable extra, and its pattern is not
            // formatted here.
            intent.putExtra(WebHelper.AGENT_EXTRA, agent);
            return this;
        }

        /**
         * 缺省标题、可以用于error等场景下的标题使用
         *
         * @param title title
         * @return WebHelper.Builder
         */
        public Builder defTitle(String title) {
            intent.putExtra(WebHelper.DEF_TITLE_EXTRA, title);
            return this;
        }

        /**
         * @param isSkipInstall 安装包跳过安装，true:跳过，false: 显示操作弹窗(默认false)
         * @return WebHelper.Builder
         */
        public Builder skipInstallDialog(boolean isSkipInstall) {
            intent.putExtra(WebHelper.SKIP_INSTALL_DIALOG_EXTRA, isSkipInstall);
            return this;
        }

        /**
         * 返回地址，用于标识跳转的来源
         *
         * @param from 跳转来源
         * @return WebHelper.Builder
         */
        public Builder from(From from) {
            intent.putExtra(WebHelper.FROM_EXTRA, from);
            return this;
        }

        public Builder h5WalletInfo(H5WalletInfo info) {
            intent.putExtra(WebHelper.H5_WALLET_INFO_EXTRA, info);
            return this;
        }

        public Builder h5WalletInfo(JSONObject info) {
            // Wraps the JSON in H5WalletInfo, so both overloads store the same type under the same
            // key.
            intent.putExtra(WebHelper.H5_WALLET_INFO_EXTRA, new H5WalletInfo(info));
            return this;
        }

        public Builder sid(String sid) {
            intent.putExtra(WebHelper.SID_EXTRA, sid);
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            intent.putExtra(WebHelper.IMAGE_URL_EXTRA, imageUrl);
            return this;
        }

        /**
         * In-jsonObject.mc_widget_identifier 控制加载哪个模块的内容
         *
         * @param identify 模块Id
         * @return WebHelper.Builder
         */
        public Builder identifier(String identify) {
            this.identify = identify;
            intent.putExtra(WebHelper.IDENTIFIER_EXTRA, identify);
            return this;
        }

        /**
         * 指定模块Id，同时附带额外数据
         *
         * @param identify 模块Id
         * @param extra    额外数据
         * @return WebHelper.Builder
         */
        public Builder identifier(String identify, Object extra) {
            // Keeps the id and the extra together, so createH5Extra later receives both of them.
            this.identify = identify;
            intent.putExtra(WebHelper.IDENTIFIER_EXTRA, identify);
            this.extra = extra;
            return this;
        }

        public Builder isFromChainWork(boolean isFromChainWork) {
            intent.putExtra(WebHelper.IS_FROM_CHAIN_WORK_EXTRA, isFromChainWork);
            return this;
        }

        /**
         * 额外数据：通过webview的接口返回作为json提供使用
         *
         * @param extra Object 类型, 稳固的情况下考虑用Json 格式
         * @return WebHelper.Builder
         */
        @Deprecated
        public Builder extra(Object extra) {
            // Leaves identify untouched, so the extra is paired with whatever identifier was set
            // before, or null.
            this.extra = extra;
            return this;
        }

        /**
         * 主要是可以加载一个离线包URL
         * 不是web格式、需要为离线包格式zip的内容文件
         *
         * @param content 离线包的加密内容，加密格式和服务器传递进行匹配
         * @return WebHelper.Builder
         */
        public Builder content(String content) {
            intent.putExtra(WebHelper.CONTENT_EXTRA, content);
            return this;
        }
        // endRegion

        /**
         * 设置Intent的flags
         *
         * @param action flags
         * @return WebHelper.Builder
         */
        public Builder flags(int action) {
            // setFlags replaces all flags rather than adding to them, so a second call discards
            // the first.
            intent.setFlags(action);
            return this;
        }

        public Builder  forceHideTitle(boolean isForceHide){
            intent.putExtra(WebHelper.FORCE_HIDE_TITLE, isForceHide);
            return this;
        }

        public Builder  h5File(String filePath){
            intent.putExtra(WebHelper.H5FILE_EXTRA, filePath);
            return this;
        }

        /**
         * Returns the live intent without passing the extra to createH5Extra, setting HAS_EXTRAS
         * or setting an action.
         */
        public Intent get() {
            return intent;
        }

        /**
         * 通过ContentProvider打开webview
         * 推荐使用这种
         */
        @CheckWebHelperStart
        public void start() {
            // The extra is handed to the application before the extras are read below, so
            // HAS_EXTRAS is included in the Bundle that is sent.
            if (extra != null) {
                CommonApplication.getApp().createH5Extra(identify, extra);
                intent.putExtra(WebHelper.HAS_EXTRAS, true);
            }
            // The authority is the running app's package name plus .AppBrandContentProvider, so
            // the call goes to a provider declared under that package.
            Uri uri = Uri.parse("content://" + context.getPackageName() + ".AppBrandContentProvider");

            // Sets the class loader used to unmarshal the extras, such as the Serializable
            // UserAgentType and From values, when the Bundle is read.
            if (intent.getExtras() != null){
                intent.setExtrasClassLoader(getClass().getClassLoader());
            }

            if (context instanceof Activity){
                // Only an Activity context has a task id, so for any other context appTaskId is
                // left out.
                intent.putExtra("appTaskId", ((Activity) context).getTaskId());
            }

            // Only the extras Bundle is sent. The action and any flags set through flags() are not
            // part of it. If nothing was ever put into the intent, the Bundle argument is null.
            context.getContentResolver().call(uri, "openWebview",
                    null, intent.getExtras());
        }

        /**
         * 直接启动请慎重使用，这种你会失去所有的回调函数
         * 而且不能进行requestCode的定位和处理
         *
         * @param activity A activity
         */
        public void startDirectly(Activity activity) {
            if (extra != null) {
                CommonApplication.getApp().createH5Extra(identify, extra);
                intent.putExtra(WebHelper.HAS_EXTRAS, true);
            }
            // The activity is resolved implicitly by an action built from the package name.
            // context supplies only that name, while the activity argument does the launch.
            intent.setAction(context.getPackageName() + ".ModuleWebActivity");
            activity.startActivity(intent);
        }

        /**
         * 考虑可以设定requestCode的情况下，适当使用这种
         * 优点是可以得到startActivityForResult回调方法
         *
         * @param activity    A activity
         * @param requestCode requestCode
         */
        public void startDirectlyForResult(Activity activity, int requestCode) {
            // Delegates to startDirectlyIntent, so the extra handling and the action are the same
            // as in startDirectly.
            activity.startActivityForResult(startDirectlyIntent(), requestCode);
        }

        /**
         * Each call passes the extra to createH5Extra again, so building the intent twice repeats
         * that call.
         */
        public Intent startDirectlyIntent() {
            if (extra != null) {
                CommonApplication.getApp().createH5Extra(identify, extra);
                intent.putExtra(WebHelper.HAS_EXTRAS, true);
            }
            intent.setAction(context.getPackageName() + ".ModuleWebActivity");
            return intent;
        }
    }

    /**
     * 解析链接中的参数  "?" 之后
     *
     * @param url "https://www.host.example?a=1&b="
     * @return map
     */
    private static Map<String, String> getQueryParam(String url) {
        Map<String, String> params = new HashMap<>();
        String param = truncateUrlPage(url);
        if (TextUtils.isEmpty(param)) {
            return params;
        }
        String[] strings = param.split("[&]");
        for (String string : strings) {
            // Split at the first "=" only, so a value may hold "=" itself; "x=" gives an empty
            // value. An empty piece, as from "&&", is skipped.
            String[] split = string.split("[=]", 2);
            if (split.length > 1) {
                params.put(split[0], split[1]);
            } else {
                if (!"".equals(split[0])) {
                    params.put(split[0], "");
                }
            }
        }
        return params;
    }

    /**
     * Returns only the text between the first "?" and the next one. For example, "h?a=1?b=2" gives
     * "a=1". It returns null when there is no "?" or nothing after it, because split drops
     * trailing empty strings. A null URL throws at trim, and getExtraByUrl calls it only after a
     * non-null check.
     */
    private static String truncateUrlPage(String strURL) {
        String strAllParam = null;
        //先将前后的空格去除，不然后面的处理就会出现异常或者错误
        strURL = strURL.trim();
        String[] arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }

        return strAllParam;
    }

    /**
     * 返回加载方式
     *
     * WebView 使用 {@link Builder#url(String)}
     *
     * @param url   Web页面的URL
     * @return WebType(决策是否从外部浏览器加载或者webview加载)
     */
    @NonNull
    public static WebType getWebType(@Nullable String url) {
        if (isH5Module(url)) {
            return WebType.H5;
        } else if (isWebUrl(url)) {
            return WebType.WEB;
        } else {
            return WebType.UNKNOWN;
        }
    }


    public static boolean isH5Module(@Nullable String url) {
        return url != null && url.contains(IDENTIFIER_KEY);
    }

    public static boolean isWebUrl(@Nullable String url) {
        // startsWith("http") matches both http and https, and any other string beginning with
        // those four letters.
        return url != null && url.startsWith("http") && !url.contains(IDENTIFIER_KEY);
    }

    public static JSONObject getExtraByUrl(String url) {
        JSONObject mJsonObject = null;

        if (!isH5Module(url)) {
            return null;
        }
        try {
            if (url.startsWith("http")) {
                Map<String, String> urlMap = getQueryParam(url);
                // All values from the query map are strings, so numbers such as a=1 come back as
                // "1".
                JSONObject jsonObject = new JSONObject(urlMap);
                mJsonObject = jsonObject;
            } else {
                mJsonObject = new JSONObject(url);
            }
        } catch (Exception e) {
            // A parse failure is only printed, and the method then returns null, just as for a
            // non-module URL.
            e.printStackTrace();
        }
        return mJsonObject;
    }

    /**
     * Webview 启动智能适配启动方式
     *
     * @param context 上下文
     * @return WebHelper.Builder
     */
    public static Builder intent(Context context) {
        return new WebHelper.Builder(context, new Intent());
    }

    /**
     * 通过Url中带着的mc_widget_identifier来确定加载模块
     * @param url 加载模块的URL
     * @return 模块的identifier，没有时返回null
     */
    public static String getIdentifierByUrl(String url) {
        JSONObject extraByUrl = getExtraByUrl(url);
        if (extraByUrl != null) {
            // If the key is absent, the null fallback is returned. For an http URL the key counts
            // only when it is a query parameter name. If it appears only in the path or in a
            // value, this returns null even though isH5Module was true.
            return extraByUrl.optString(WebHelper.IDENTIFIER_KEY, null);
        }
        return null;
    }
}
