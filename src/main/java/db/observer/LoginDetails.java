package db.observer;

import login.LoginInfo;

/**
 * The "details" of a login answer: facts about this account's previous login.
 */
public class LoginDetails {
    private LoginInfo info;

    public LoginInfo getInfo() {
        return info;
    }
}
