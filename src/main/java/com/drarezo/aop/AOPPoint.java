/*
 * Holds AspectJ execution pointcut strings that name hook methods, and provides static hook
 * methods that those strings match. loginOut and loginSuccess each wrap a prebuilt static join
 * point record in a JoinPoint and pass it straight to the matching MainAspect advice. The other
 * hooks have empty bodies and exist only to be matched. The records are built once in the static
 * initializer, before any hook can run.
 */
package com.drarezo.aop;

import android.app.Activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AOPPoint {
    /**
     * 首页显示
     */
    public static final String ON_SHOW_MAIN = "execution(* com.drarezo.aop.AOPPoint.showInMain(..))";

    /**
     * 聊天界面显示
     */
    public static final String ON_SHOW_IN_CHAT = "execution(* com.drarezo.aop.AOPPoint.showInChat(..))";

    /**
     * 发现切换显示
     */
    public static final String ON_FOUND_VISIBLE = "execution(* com.drarezo.found.fragment.FoundListFragment.setUserVisibleHint(..))";

    /**
     * 插件调用登录成功之后的处理
     *
     */
    public static final String ON_LOGIN_SUCCESS = "execution(* com.drarezo.aop.AOPPoint.loginSuccess(..))";
    public static final String GET_USER_INFO_SUCCESS = "execution(* com.drarezo.aop.AOPPoint.getUserInfoSuccess(..))";
    public static final String ON_LOGIN_OUT = "execution(* com.drarezo.aop.AOPPoint.loginOut(..))";
    /**
     * app启动
     */
    public static final String ON_APP_CREATE = "execution(* com.branoro.ConnectApplication.onCreate(..))";

    private AOPPoint() {

    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AOPPoint.java", AOPPoint.class);
        // The modifier string "9" is PUBLIC (1) plus STATIC (8), which matches the public static
        // declaration of loginOut below.
        loginOutJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "loginOut", "com.drarezo.aop.AOPPoint", "", "", "", "void"), 63);
        loginSuccessJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "loginSuccess", "com.drarezo.aop.AOPPoint", "", "", "", "void"), 67);
    }

    /**
     * These fields have no initializer because the static block above runs first; adding "= null"
     * here would overwrite the value that block stored.
     */
    private static JoinPoint.StaticPart loginOutJoinPoint;
    private static JoinPoint.StaticPart loginSuccessJoinPoint;

    public static void loginOut() {
        // Both the this and target arguments are null because the hooked method is static.
        JoinPoint point = Factory.makeJP(loginOutJoinPoint, null, null);
        MainAspect.aspectOf().waveToLoginOut(point);
    }

    public static void loginSuccess() {
        JoinPoint point = Factory.makeJP(loginSuccessJoinPoint, null, null);
        MainAspect.aspectOf().waveToLoginSuccess(point);
    }


    /**
     * The body is empty; GET_USER_INFO_SUCCESS names this method so that advice can attach to its
     * execution.
     */
    public static void getUserInfoSuccess(AOPUserInfo userInfo) {
    }

    public static void showInMain(Activity context) {
    }

    public static void showInChat(Activity context) {
    }
}
