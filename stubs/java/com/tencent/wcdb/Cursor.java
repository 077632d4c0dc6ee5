/*
 * Stand-in for WCDB's Cursor (com.tencent.wcdb:wcdb-android). WCDB's native library is built for
 * Android's own C library and does not load on the JVM that Robolectric runs, so this folder
 * hands on to android.database.sqlite instead. Only what the app calls is here.
 */
package com.tencent.wcdb;

/**
 * A query result; the same as Android's cursor.
 */
public interface Cursor extends android.database.Cursor {
}
