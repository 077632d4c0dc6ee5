/*
 * Maps a message row's preview kind to the string in its preview_type column and back.
 * fromDatabaseValue scans the constants and throws AssertionError for any unknown string, null
 * included.
 */
package com.drarezo.mail.mailstore;

/**
 * What the preview column of a message row holds.
 */
public enum DatabasePreviewType {
    NONE("none"),
    TEXT("text"),
    ENCRYPTED("encrypted");

    private final String databaseValue;

    DatabasePreviewType(String databaseValue) {
        this.databaseValue = databaseValue;
    }

    public static DatabasePreviewType fromDatabaseValue(String databaseValue) {
        for (DatabasePreviewType type : values()) {
            if (type.databaseValue.equals(databaseValue)) {
                return type;
            }
        }
        throw new AssertionError("Unknown database value: " + databaseValue);
    }

    public String getDatabaseValue() {
        return databaseValue;
    }
}
