/*
 * Exposes a list of OrganizationUser records as a read-only Android Cursor with a fixed set of
 * twelve columns, so cursor-based consumers can read them row by row. Movement methods share one
 * position in mPos, and every typed getter goes through get(), which checks the column and the
 * position and then maps the column name to the matching getter of the current user. Observers
 * registered here hear of changes from requery() and of invalidation from deactivate() and
 * close(). The nested Storage class separately gathers one department's users across pages, under
 * a lock on Storage.class, and signals its own observers when that list changes.
 */
package com.branoro.model;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class PagerUserData implements Cursor{

    public static final int PAGE_SIZE = 20;
    /**
     * Column order defines the indexes: 0 is "uid", 11 is "appkey", and getColumnCount() is 12.
     * get() switches on these same names, so a name added here without a matching case there makes
     * get() throw for that column.
     */
    private static final String[] USER_PROJECTION = new String[]{
            "uid",//用户id
            "id",//员工编号
            "cn",//显示姓名(中文)
            "employeeNumber",//员工工号
            "mail",//电子邮件
            "mobile",//手机
            "en",//显示姓名(英文)
            "photo",//用户头像
            "departmentId",//部门id
            "positionName",//职位全称
            "positionnameEn",//职位名称(英文）
            "appkey"

    };
    private static final String TAG = "PagerUserData";
    /**
     * Holds the DataSetObservers added through registerDataSetObserver; requery() notifies them of
     * a change, and deactivate() and close() notify them of invalidation.
     */
    private final DataSetObservable mDataSetObservable = new DataSetObservable();
    /**
     * Never null, because setExtras replaces null with Bundle.EMPTY.
     */
    private Bundle mExtras = Bundle.EMPTY;
    /**
     * Page number set from outside through setPage; it starts at -1, so hasNextPage() is false
     * until a positive page is set.
     */
    private int mPage = -1;
    /**
     * Current row: -1 means before the first row and getCount() means after the last, the two
     * values moveToPosition clamps to.
     */
    private int mPos = -1;
    /**
     * The list passed to the constructor is used as is, not copied, so later changes to it change
     * getCount() and the rows that are read.
     */
    private List<OrganizationUser> mData;

    /**
     * 是否已经关闭
     */
    private boolean mClosed;

    /**
     * A null list becomes an empty one, so the cursor has zero rows instead of failing later.
     */
    public PagerUserData(@Nullable List<OrganizationUser> data) {
        mData = data == null ? new ArrayList<OrganizationUser>() : data;
    }

    /**
     * Returns the raw value of one column for the current row; the typed getters, isNull and
     * getType all build on it. It throws CursorIndexOutOfBoundsException when the column is
     * outside 0..11 or the position is off the rows, for example right after construction while
     * mPos is still -1.
     */
    private Object get(int columnIndex) {
        if (columnIndex < 0 || columnIndex >= getColumnCount()) {
            throw new CursorIndexOutOfBoundsException("Requested column: "
                    + columnIndex + ", # of columns: " + getColumnCount());
        }
        if (mPos < 0) {
            throw new CursorIndexOutOfBoundsException("Before first row.");
        }
        if (mPos >= getCount()) {
            throw new CursorIndexOutOfBoundsException("After last row.");
        }

        // Dispatch is by column name, not index, so USER_PROJECTION only decides the numbering;
        // note that "id" reads getEmpId and "positionName" reads getPositionnameOriginal.
        switch (getColumnName(columnIndex)) {
            case "uid":
                return mData.get(mPos).getUid();
            case "id":
                return mData.get(mPos).getEmpId();
            case "cn":
                return mData.get(mPos).getCn();
            case "employeeNumber":
                return mData.get(mPos).getEmployeenumber();
            case "mail":
                return mData.get(mPos).getMail();
            case "mobile":
                return mData.get(mPos).getMobile();
            case "en":
                return mData.get(mPos).getEn();
            case "photo":
                return mData.get(mPos).getPhoto();
            case "departmentId":
                return mData.get(mPos).getDeptId();
            case "positionName":
                return mData.get(mPos).getPositionnameOriginal();
            case "positionnameEn":
                return mData.get(mPos).getPositionNameEn();
            case "appkey":
                return mData.get(mPos).getAppkey();
        }
        // Reached only for a column name that has no case above.
        throw new CursorIndexOutOfBoundsException("Requested column: "
                + columnIndex + ", # of columns: " + getColumnCount());
    }

    /**
     * Maps a value's runtime class to a Cursor FIELD_TYPE constant; any non-null value that is not
     * a byte array or one of the listed number types, a String for example, is reported as
     * FIELD_TYPE_STRING.
     */
    private int getTypeOfObject(Object obj) {
        if (obj == null) {
            return FIELD_TYPE_NULL;
        } else if (obj instanceof byte[]) {
            return FIELD_TYPE_BLOB;
        } else if (obj instanceof Float || obj instanceof Double) {
            return FIELD_TYPE_FLOAT;
        } else if (obj instanceof Long || obj instanceof Integer
                || obj instanceof Short || obj instanceof Byte) {
            return FIELD_TYPE_INTEGER;
        } else {
            return FIELD_TYPE_STRING;
        }
    }

    /**
     * Sets the closed flag and notifies observers of invalidation; only isClosed() reads the flag.
     */
    @Override
    public void close() {
        mClosed = true;
        deactivate();
    }

    @Override
    public void copyStringToBuffer(int columnIndex,
                                   CharArrayBuffer charArrayBuffer) {
        throw new UnsupportedOperationException("copyStringToBuffer is not supported");
    }

    @Override
    public void deactivate() {
        mDataSetObservable.notifyInvalidated();
    }

    /**
     * Returns null for every column without calling get(), so no column or position check is made.
     */
    @Override
    public byte[] getBlob(int columnIndex) {
        return null;
    }

    @Override
    public int getColumnCount() {
        return getColumnNames().length;
    }

    /**
     * Compares names ignoring case, so "UID" and "uid" both give 0; an unknown name gives -1.
     */
    @Override
    public int getColumnIndex(String columnName) {
        final String[] columnNames = getColumnNames();
        final int length = columnNames.length;
        for (int i = 0; i < length; i++) {
            if (columnNames[i].equalsIgnoreCase(columnName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Wraps getColumnIndex and throws IllegalArgumentException listing every column name when the
     * name is unknown; a failure while building that list is only logged, and the exception is
     * still thrown.
     */
    @Override
    public int getColumnIndexOrThrow(String columnName)
            throws IllegalArgumentException {
        final int index = getColumnIndex(columnName);
        if (index < 0) {
            String availableColumns = "";
            try {
                availableColumns = Arrays.toString(getColumnNames());
            } catch (Exception e) {
                Log.d(TAG,
                        "Cannot collect column names for debug purposes", e);
            }
            throw new IllegalArgumentException("column '" + columnName
                    + "' does not exist. Available columns: " + availableColumns);
        }
        return index;
    }

    /**
     * Indexes the array directly, so an index outside 0..11 throws ArrayIndexOutOfBoundsException
     * rather than the cursor exception get() uses.
     */
    @Override
    public String getColumnName(int columnIndex) {
        return getColumnNames()[columnIndex];
    }

    /**
     * Returns the shared static array itself, so a caller writing into it changes the column names
     * for every instance.
     */
    @Override
    public String[] getColumnNames() {
        return USER_PROJECTION;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * The numeric getters here and below share one pattern: null gives 0, a Number is converted,
     * and anything else is parsed from toString(), so the String "42" gives 42 and a non-numeric
     * string throws NumberFormatException.
     */
    @Override
    public double getDouble(int columnIndex) {
        Object value = get(columnIndex);
        if (value == null) {
            return 0.0;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else {
            return Double.parseDouble(value.toString());
        }
    }

    @Override
    public Bundle getExtras() {
        return mExtras;
    }

    @Override
    public float getFloat(int columnIndex) {
        Object value = get(columnIndex);
        if (value == null) {
            return 0.0f;
        } else if (value instanceof Number) {
            return ((Number) value).floatValue();
        } else {
            return Float.parseFloat(value.toString());
        }
    }

    /**
     * A Long beyond int range is narrowed by intValue(), so its high bits are dropped.
     */
    @Override
    public int getInt(int columnIndex) {
        Object value = get(columnIndex);
        if (value == null) {
            return 0;
        } else if (value instanceof Number) {
            return ((Number) value).intValue();
        } else {
            return Integer.parseInt(value.toString());
        }
    }

    @Override
    public long getLong(int columnIndex) {
        Object value = get(columnIndex);
        if (value == null) {
            return 0;
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else {
            return Long.parseLong(value.toString());
        }
    }

    @Override
    public Uri getNotificationUri() {
        throw new UnsupportedOperationException("getNotificationUri is not supported");
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        return false;
    }

    @Override
    public final int getPosition() {
        return mPos;
    }

    @Override
    public short getShort(int columnIndex) {
        Object value = get(columnIndex);
        if (value == null) {
            return 0;
        } else if (value instanceof Number) {
            return ((Number) value).shortValue();
        } else {
            return Short.parseShort(value.toString());
        }
    }

    /**
     * Returns null for a null value and toString() of any other value, numbers included.
     */
    @Override
    public String getString(int columnIndex) {
        Object value = get(columnIndex);
        return value == null ? null : value.toString();
    }

    @Override
    public int getType(int columnIndex) {
        return getTypeOfObject(get(columnIndex));
    }

    /**
     * True once setPage has stored a positive page; the initial -1 and a 0 both give false.
     */
    public boolean hasNextPage() {
        return mPage > 0;
    }

    /**
     * An empty cursor reports both before-first and after-last, whatever mPos holds.
     */
    @Override
    public final boolean isAfterLast() {
        return getCount() == 0 ? true : mPos == getCount();
    }

    @Override
    public final boolean isBeforeFirst() {
        return getCount() == 0 ? true : mPos == -1;
    }

    @Override
    public boolean isClosed() {
        return this.mClosed;
    }

    @Override
    public final boolean isFirst() {
        return mPos == 0 && getCount() != 0;
    }

    @Override
    public final boolean isLast() {
        final int cnt = getCount();
        return mPos == cnt - 1 && cnt != 0;
    }

    @Override
    public boolean isNull(int columnIndex) {
        return get(columnIndex) == null;
    }

    /**
     * All relative moves go through moveToPosition; with 20 rows, move(5) at position 18 leaves
     * mPos at 20 and returns false.
     */
    @Override
    public final boolean move(int offset) {
        return moveToPosition(mPos + offset);
    }

    @Override
    public final boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public final boolean moveToLast() {
        return moveToPosition(getCount() - 1);
    }

    @Override
    public final boolean moveToNext() {
        return moveToPosition(mPos + 1);
    }

    /**
     * Clamps out-of-range targets: a position at or past the count sets mPos to the count, a
     * negative one sets -1, and both return false; with 3 rows, moveToPosition(7) leaves mPos at
     * 3, so isAfterLast() is true.
     */
    @Override
    public final boolean moveToPosition(int position) {
        final int count = getCount();
        if (position >= count) {
            mPos = count;
            return false;
        }
        if (position < 0) {
            mPos = -1;
            return false;
        }
        if (position == mPos) {
            return true;
        }
        mPos = position;
        return true;
    }

    @Override
    public final boolean moveToPrevious() {
        return moveToPosition(mPos - 1);
    }

    /**
     * Content observers, notification URIs and copyStringToBuffer all throw
     * UnsupportedOperationException, so this cursor cannot be tied to a ContentResolver for
     * automatic refresh.
     */
    @Override
    public void registerContentObserver(ContentObserver observer) {
        throw new UnsupportedOperationException("registerContentObserver is not supported");
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    /**
     * Reloads nothing; it only tells data set observers that the data changed and always returns
     * true.
     */
    @Override
    public boolean requery() {
        mDataSetObservable.notifyChanged();
        return true;
    }

    /**
     * Ignores the request and returns an empty Bundle.
     */
    @Override
    public Bundle respond(Bundle extras) {
        return Bundle.EMPTY;
    }

    @Override
    public void setExtras(Bundle extras) {
        mExtras = extras == null ? Bundle.EMPTY : extras;
    }

    @Override
    public void setNotificationUri(ContentResolver cr, Uri notifyUri) {
        throw new UnsupportedOperationException("setNotificationUri is not supported");
    }

    /**
     * Stores the page number read by hasNextPage(); it does not change which rows are shown.
     */
    public void setPage(int page) {
        this.mPage = page;
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        throw new UnsupportedOperationException("unregisterContentObserver is not supported");
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    /**
     * Accumulates the users of one department across successive page loads. setDeptId selects the
     * department and arms a clear, and add only accepts data tagged with the current id, so
     * results that arrive for a department no longer selected are dropped. Writes lock on
     * Storage.class, one lock shared by all Storage instances. Example: after setDeptId("A"),
     * add("A", 20 users) clears and holds 20, a second add("A", 20 users) holds 40, and add("B",
     * …) is ignored.
     */
    public static class Storage {
        /**
         * Page counter; setDeptId with a new id and destroy both reset it to 0.
         */
        private int mPage = 0;

        private String mDeptId = null;
        private ArrayList<OrganizationUser> mValue = new ArrayList<>();
        private final DataSetObservable mDataSetObservable = new DataSetObservable();
        /**
         * Set when the department changes, so the next accepted add empties the previous
         * department's users before appending.
         */
        private boolean mClearFlag = false;
        /**
         * This flag and mThrowable are only stored here for callers to set and read.
         */
        private boolean mThrowException = false;

        private Exception mThrowable;

        public Storage() {}

        /**
         * Observers are notified on every accepted call, even when value is null, in which case
         * only the pending clear takes effect.
         */
        public void add(String deptId, Collection<OrganizationUser> value) {
            synchronized (Storage.class) {
                if (TextUtils.equals(mDeptId, deptId)) {
                    if (mClearFlag) {
                        mClearFlag = false;
                        mValue.clear();
                    }
                    if (value!=null)
                        mValue.addAll(value);
                    mDataSetObservable.notifyChanged();
                }
            }
        }

        /**
         * Drops the department, page and users and notifies observers of invalidation; afterwards
         * add only accepts a null department id until setDeptId is called.
         */
        public void destroy() {
            synchronized (Storage.class) {
                mDeptId = null;
                mPage = 0;
                mValue.clear();
                mDataSetObservable.notifyInvalidated();
            }
        }

        public String getDeptId() {
            return mDeptId;
        }

        @Nullable
        public Exception getException() {
            return mThrowable;
        }

        public int getPage() {
            return mPage;
        }


        /**
         * Returns a copy made under the lock, so callers can iterate it while more pages are
         * added.
         */
        public List<OrganizationUser> getValue() {
            synchronized (Storage.class) {
                return new ArrayList<>(mValue);
            }
        }

        public boolean isThrowException() {
            return mThrowException;
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            mDataSetObservable.registerObserver(observer);
        }

        /**
         * Setting the same id again changes nothing and keeps the loaded users and page; a
         * different id resets the page to 0 and arms the clear, but the old users stay until the
         * next add for the new id.
         */
        public final void setDeptId(String deptId) {
            synchronized (Storage.class) {
                if (!TextUtils.equals(mDeptId, deptId)) {
                    mDeptId = deptId;
                    mPage = 0;
                    mClearFlag = true;
                }
            }
        }

        public void setException(Exception exception) {
            mThrowable = exception;
        }

        public void setPage(int page) {
            synchronized (Storage.class) {
                mPage = page;
            }
        }

        public void setThrowException(boolean throwException) {
            mThrowException = throwException;
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            mDataSetObservable.unregisterObserver(observer);
        }
    }

}
