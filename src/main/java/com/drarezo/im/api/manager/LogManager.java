/*
 * Contract for the IM core's log, with d, i, e, v and w levels in plain and format-argument forms.
 * It also keeps a record of which accounts and employee ids have logged in on this device.
 */
package com.drarezo.im.api.manager;

/**
 * The IM core's log, and the history of users who logged in on this device.
 */
public interface LogManager {

    void d(String msg);

    void d(String msg, Object... obj);

    void e(String msg);

    void e(String msg, Object... obj);

    void e(Throwable e);

    void e(Exception e);

    void i(String msg);

    void i(String msg, Object... obj);

    void v(String msg);

    void v(String msg, Object... obj);

    void w(String msg);

    void w(String msg, Object... obj);

    /**
     * debug, info and error only forward to d, i and e, so an implementer needs to supply just the
     * short methods.
     */
    default void debug(String msg) {
        d(msg);
    }

    default void info(String msg) {
        i(msg);
    }

    default void info(String msg, Object... obj) {
        i(msg, obj);
    }

    /**
     * Because the parameter's static type is Throwable, this always calls e(Throwable), even when
     * an Exception is passed; e(Exception) is never reached from here.
     */
    default void error(Throwable e) {
        e(e);
    }

    default void error(String msg) {
        e(msg);
    }

    boolean existsLoginUser(String accountId);

    String lastLoginEmpId();

    String lastLoginUser();

    void saveLoginHistory(String accountId, String empId);
}
