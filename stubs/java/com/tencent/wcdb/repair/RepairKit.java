/*
 * Stand-in for WCDB's RepairKit (com.tencent.wcdb:wcdb-android). WCDB keeps an encrypted copy of
 * the schema to rebuild a corrupted file; the stand-in writes the schema as plain SQL text.
 */
package com.tencent.wcdb.repair;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class RepairKit {

    /**
     * The schema backup of a database.
     */
    public static class MasterInfo {

        /**
         * Writes the CREATE statements of the database's tables and indexes to path; false when
         * the file can't be written.
         */
        public static boolean save(SQLiteDatabase db, String path, byte[] key) {
            StringBuilder schema = new StringBuilder();
            try (Cursor cursor = db.rawQuery("SELECT sql FROM sqlite_master WHERE sql IS NOT NULL", null)) {
                while (cursor.moveToNext()) {
                    schema.append(cursor.getString(0)).append(";\n");
                }
            }
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(schema.toString().getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
