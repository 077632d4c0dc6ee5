/*
 * Persists the SDK's account state as string key-value rows through the MucDbHelper DAO, one
 * MucInfo per key. query, save and remove are the primitives; the public methods serialize models
 * with Gson and catch exceptions, mostly logging them and returning null. lastLoginInfo instead
 * throws when nothing usable is stored. The manual password is kept encrypted with MdCipher and
 * decrypted on read, while the token password and IDM info are stored as given.
 */
package com.drarezo.muc.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.drarezo.ExceptionReporter;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.error.MucAuthException;
import com.drarezo.muc.api.model.IdmInfo;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.muc.api.model.UserDetail;
import com.drarezo.muc.core.db.MucDbHelper;
import com.drarezo.muc.core.db.MucInfo;
import com.drarezo.util.AlgorithmUtils;

import java.sql.SQLException;

/**
 * @hide
 * 存储该sdk数据相关数据
 */
public class MucStore {
    private final static String SP_USER_KEY = "loginUser";
    /**
     * 登陆成功后会得到用户信息，保存
     * <p>
     * 相关接口：
     *
     * @see #storeLoginInfo(LoginInfo)
     * @see #clearLoginInfo()
     */
    private static final String LAST_LOGIN_INFO = "last_login_info";

    /**
     * 登陆用户信息
     * <p>
     * 相关接口:
     *
     * @see #storeUserInfo(UserDetail) #userInfo()
     * @see #clearLoginInfo()
     */
    private static final String LAST_USER_DETAIL = "last_user_detail";

    /**
     * 记住密码的功能，保存上次登录的用户名
     * <p>
     * 相关接口：
     *
     * @see #storeLastAccount(String) #lastAccount()
     */
    private static final String LAST_ACCOUNT = "last_account";

    /**
     * 记住密码的功能，保存上次登录的用户密码
     * <p>
     * 相关接口：
     *
     * @see #storePassword(String) #lassPassword()
     * @see #clearPW()
     */
    private static final String LAST_PW = "last_pw";

    /**
     * 自动登录的密码，需要调用Api获取
     * <p>
     * 相关接口：
     *
     * @see #storeAutoPassword(String) #lastW()
     * @see #clearPW()
     */
    private static final String LAST_AUTO_PW = "last_auto_pw";

    /**
     * Holds the IDM info as Gson JSON; logout writes an empty string here, which lastIdmInfo reads
     * as absent.
     */
    private static final String LAST_IDM = "last_idm";
    /**
     * 清空帐号用户数据
     */
    public static void clearLoginInfo() {
        try {
            // Leaves LAST_ACCOUNT and LAST_IDM in place. Failures are swallowed without logging,
            // and an exception on one key skips the keys after it.
            remove(LAST_LOGIN_INFO, LAST_USER_DETAIL,LAST_PW, LAST_AUTO_PW);
        } catch (Exception e) {
        }
    }

    /**
     * 清空密码
     */
    public static void clearPW() {
        try {
			// Keeps the account and login info; only the two password rows are removed.
			remove(LAST_PW,LAST_AUTO_PW);
		} catch (Exception e) {
            MLog.e(e);
		}
    }

    /**
     * Requires a non-empty uid and empId; without them storeLoginInfo saves nothing.
     */
    private static boolean isValidLoginInfo(LoginInfo loginInfo) {
        return loginInfo != null && loginInfo.getUserInfo() != null
                && !TextUtils.isEmpty(loginInfo.getUserInfo().getUid())
                && !TextUtils.isEmpty(loginInfo.getUserInfo().getEmpId());
    }

    /**
     * 查询最后的密码
     */
    public static String lassPassword() {
        try {
			// Reverses the encryption applied by storePassword; any exception is logged and yields
			// null.
			return AlgorithmUtils.MdCipher.decryptString(query(LAST_PW));
		} catch (Exception e) {
            MLog.e(e);
		}
        return null;
    }

    /**
     * 上次登陆的帐号
     */
    @Nullable
    public static String lastAccount() {
        try {
			return query(LAST_ACCOUNT);
		} catch (Exception e) {
			MLog.e(e);
		}
        return null;
    }

    public static IdmInfo lastIdmInfo(){
        try {
            final String result = query(LAST_IDM);
            // Empty or missing rows, such as the empty string logout stores, return null without
            // parsing.
            if(!TextUtils.isEmpty(result)){
                return new Gson().fromJson(result, IdmInfo.class);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return null;
    }

    /**
     * 返回上一次登录成功的用户信息
     *
     * @return 用户信息
     */
    @NonNull
    public static LoginInfo lastLoginInfo() {
        LoginInfo login = null;
        try {
            String data = query(LAST_LOGIN_INFO);
            // Gson returns null for a null string, so a missing row ends in the MucAuthException
            // below rather than a null return.
            login = new Gson().fromJson(data, LoginInfo.class);
        } catch (Exception e) {
            MLog.e(e);
        }
        if (login == null) {
            MLog.e("lastLoginInfo login == null");
            throw new MucAuthException();
        }

        return login;
    }

    @Nullable
    public static String lastW() {
        try {
            return query(LAST_AUTO_PW);
        } catch (Exception e) {
            MLog.e(e);
        }
        return null;
    }
    /**
     * Returns null when no row has the key; DAO errors propagate as SQLException.
     */
    private static String query(String key) throws SQLException {
        MucInfo mucInfo = MucDbHelper.getHelper().getMucDao().queryForId(key);
        if (mucInfo != null) {
            return mucInfo.getValue();
        }
        return null;
    }

    private static void remove(String... keys) throws SQLException {
        for (String keey : keys) {
            MucDbHelper.getHelper().getMucDao().deleteById(keey);
        }
    }

    private static boolean save(String key, String value) throws SQLException {
        MucInfo mucInfo = new MucInfo(key, value);
        // createOrUpdate inserts or overwrites the row for key; the result is true when at least
        // one row changed.
        return MucDbHelper.getHelper().getMucDao().createOrUpdate(mucInfo).getNumLinesChanged() > 0;
    }

    /**
     * 存储自动登录的密码
     */
    private static void storeAutoPassword(String pw) {
        try {
            // An empty or null token password is ignored, keeping any earlier one.
            if(!TextUtils.isEmpty(pw)) {
                MLog.i("storeAutoPassword");
                save(LAST_AUTO_PW, pw);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public static void storeIdmInfo(String idm) {
        try {
            save(LAST_IDM, idm);
        } catch (Exception e) {
        }
    }

    public static void storeLastAccount(String account) {
        try {
            save(LAST_ACCOUNT, account);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 存储登录信息
     *
     * @param loginUser 用户信息
     */
    public static void storeLoginInfo(LoginInfo loginUser) {
        try {
            // Invalid info is never saved; instead, if the SDK context implements
            // ExceptionReporter, it receives an exception recording which parts were present.
            if(isValidLoginInfo(loginUser)) {
                MLog.i("storeLoginInfo");
                final String user = new Gson().toJson(loginUser);
                save(LAST_LOGIN_INFO, user);
                // The server-issued token password becomes the credential packAutoParams sends for
                // auto-login.
                if(loginUser.getTokenPwdInfo() != null){
                    storeAutoPassword(loginUser.getTokenPwdInfo().getTokenPwd());
                }
            }else if(MucSdk.getInstance().getContext() instanceof ExceptionReporter){
                ((ExceptionReporter) MucSdk.getInstance().getContext()).reportException(new IllegalArgumentException("Invalid login info : loginInfo=" + (loginUser != null) + ", userInfo=" + (loginUser != null && loginUser.getUserInfo() != null)));
            }
            // Logs whether a login-info row now exists, whichever branch ran.
            MLog.i("testMucStore:"+(query(LAST_LOGIN_INFO) != null));
        } catch (Exception e) {
            MLog.e("storeLoginInfo fail");
            MLog.e(e);
        }
    }

    /**
     * 存储上一个登录的用户密码
     */
    public static void storePassword(String pw) {
        try {
            MLog.i("storePassword");
            // Stored only in MdCipher-encrypted form; lassPassword reverses it.
            final String p = AlgorithmUtils.MdCipher.encryptString(pw);
            save(LAST_PW, p);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public static void storeUserInfo(UserDetail detail) {
        try {
            MLog.i("storeUserInfo");
            save(LAST_USER_DETAIL, new Gson().toJson(detail));
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 用户的个人信息
     */
    @Nullable
    public static UserDetail userInfo() {
        try {
            // A missing row yields null through Gson, as does any caught exception.
            return new Gson().fromJson(query(LAST_USER_DETAIL), UserDetail.class);
        } catch (Exception e) {
            MLog.e(e);
        }
        return null;
    }
}
