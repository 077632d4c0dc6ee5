/*
 * Hands out the shared database through its interface and tells whether the helper exists yet.
 */
package app.db;

public final class CommonDbManager {
    public static CommonDb getCommonDb() {
        return CommonDbHelper.getInstance();
    }

    public static boolean isCommonDbNull(){
        return CommonDbHelper.isInstanceNull();
    }
}
