package login;

/**
 * Where the account's previous login came from: the device's Android id and the app's package.
 */
public class LoginInfo {
    private String androidId;
    private String packageName;

    public String getAndroidId() {
        return androidId;
    }

    public String getPackageName() {
        return packageName;
    }
}
