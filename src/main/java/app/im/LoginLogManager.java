/*
 * Sends log calls to AppLogger and keeps a login history table through CommonDbManager. The format
 * variants build the text with String.format and drop the message if formatting throws. The
 * history methods look up rows by username, read the row with the newest time, or refresh or add a
 * row for an account and employee pair. A SQLException is printed and the method returns false, ""
 * or nothing.
 */
package app.im;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.drarezo.im.api.manager.LogManager;
import com.drarezo.im.api.utils.ImTextUtils;

import java.sql.SQLException;

import app.db.CommonDbManager;
import db.observer.LoginHistory;
import logging.AppLogger;

public class LoginLogManager implements LogManager {
    @Override
    public void d(String msg) {
        AppLogger.getInstance().d(msg);
    }

    /**
     * A bad format or mismatched arguments makes String.format throw, so the message is lost and
     * only the stack trace is printed; the other format overloads behave the same way.
     */
    @Override
    public void d(String msg, Object... obj) {
        try {
            AppLogger.getInstance().d(String.format(msg, obj));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void e(String msg) {
        AppLogger.getInstance().e(msg);
    }

    @Override
    public void e(String msg, Object... obj) {
        try {
            AppLogger.getInstance().e(String.format(msg, obj));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts rows whose username equals accountId; a database error also returns false, so it
     * cannot be told apart from no match.
     */
    @Override
    public boolean existsLoginUser(String accountId) {
        try {
            QueryBuilder<LoginHistory, Integer> builder = CommonDbManager.getCommonDb().getLoginHistoryDao().queryBuilder();
            Where<LoginHistory, Integer> where = builder.where();
            where.eq("username", accountId);
            return builder.countOf() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void i(String msg) {
        AppLogger.getInstance().i(msg);
    }

    @Override
    public void i(String msg, Object... obj) {
        try {
            AppLogger.getInstance().i(String.format(msg, obj));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the newest row by time; if its empId is empty the result is "" even when older
     * rows have one.
     */
    @Override
    public String lastLoginEmpId() {
        try {
            QueryBuilder<LoginHistory, Integer> builder = CommonDbManager.getCommonDb().getLoginHistoryDao().queryBuilder();
            builder.orderBy("time", false);
            LoginHistory user = builder.queryForFirst();
            if (user != null && !ImTextUtils.isEmpty(user.getEmpId())) {
                return user.getEmpId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same newest-row rule as lastLoginEmpId, applied to the username.
     */
    @Override
    public String lastLoginUser() {
        try {
            QueryBuilder<LoginHistory, Integer> builder = CommonDbManager.getCommonDb().getLoginHistoryDao().queryBuilder();
            builder.orderBy("time", false);
            LoginHistory user = builder.queryForFirst();
            if (user != null && !ImTextUtils.isEmpty(user.getUsername())) {
                return user.getUsername();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Refreshes the time on the newest row that matches both accountId and empId; otherwise it
     * builds a new row. createOrUpdate writes either case, so repeat logins keep one row for each
     * pair.
     */
    @Override
    public void saveLoginHistory(String accountId, String empId) {
        try {
            QueryBuilder<LoginHistory, Integer> builder = CommonDbManager.getCommonDb().getLoginHistoryDao().queryBuilder();
            Where<LoginHistory, Integer> where = builder.where();
            where.eq("username", accountId).and().eq("empId", empId);
            builder.orderBy("time", false);
            LoginHistory history = builder.queryForFirst();
            if (history != null) {
                history.setTime(System.currentTimeMillis());
            } else {
                history = new LoginHistory(accountId, empId);
            }
            CommonDbManager.getCommonDb().getLoginHistoryDao().createOrUpdate(history);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void v(String msg) {
        AppLogger.getInstance().v(msg);
    }

    @Override
    public void v(String msg, Object... obj) {
        try {
            AppLogger.getInstance().v(String.format(msg, obj));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void w(String msg) {
        AppLogger.getInstance().w(msg);
    }

    @Override
    public void w(String msg, Object... obj) {
        try {
            AppLogger.getInstance().w(String.format(msg, obj));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs only the message, so the stack trace is dropped and the text may be null; an Exception
     * argument binds to e(Exception) below as the more specific overload.
     */
    @Override
    public void e(Throwable e) {
        AppLogger.getInstance().e(e.getMessage());
    }

    @Override
    public void e(Exception e) {
        AppLogger.getInstance().e(e);
    }
}
