/*
 * Wraps one row of an ORMLite raw query as parallel lists of column names and values, and reads a
 * value by column name. getObject finds the value by a case-insensitive name match. The typed
 * getters convert through getString, so numbers are parsed from text.
 */
package com.drarezo.im.api.model;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * ormlite 原生查询结果包装封装对象
 */
public class IMRawColumn {
    private List<String>  columnNames;
    private Object[]      resultColumns;

    public IMRawColumn(String[] columnNames, Object[] resultColumns) {
        // Arrays.asList gives a fixed-size view backed by the caller's array. Values are matched
        // to names by index, so both arrays must have the same length and order.
        this.columnNames = Arrays.asList(columnNames);
        this.resultColumns = resultColumns;
    }

    public byte[] getBlob(String columnName) {
        Object object = getObject(columnName);
        if (object instanceof byte[]) {
            return ((byte[]) object);
        }
        // A value that is not a byte array becomes the bytes of its string form, in the platform
        // default charset.
        return object.toString().getBytes();
    }

    public boolean getBoolean(String columnName) {
        String string = getString(columnName);
        // Only "true", in any letter case, parses as true; null and any other text give false.
        return Boolean.parseBoolean(string);
    }


    public int getInt(String columnName) {
        String string = getString(columnName);
        // A null column fails here with NullPointerException. Text that is not a whole number,
        // such as 1.5, fails with NumberFormatException.
        Objects.requireNonNull(string);
        return Integer.valueOf(string);
    }

    public long getLong(String columnName) {
        String string = getString(columnName);
        Objects.requireNonNull(string);
        return Long.valueOf(string);
    }

    public Object getObject(String columnName) {
        for (int i = 0; i < columnNames.size(); i++) {
            // The first name that matches, ignoring case, wins, so a repeated name hides the later
            // columns with that name.
            if (columnNames.get(i).equalsIgnoreCase(columnName)) {
                return resultColumns[i];
            }
        }
        throw new IllegalArgumentException("Can not find columnName");
    }

    public short getShort(String columnName) {
        String string = getString(columnName);
        Objects.requireNonNull(string);
        return Short.parseShort(string);
    }

    @Nullable
    public String getString(String columnName) {
        Object object = getObject(columnName);
        return object == null ? null : object.toString();
    }
}
