/*
 * Hands out the current user's database and tells whether a helper exists yet.
 */
package app.db;

public final class ImDbManager {

    public static ImDb getImDb() {
        return ImDbHelper.getInstance();
    }

    public static boolean isImDbNull(){
        return ImDbHelper.isInstanceNull();
    }
}
