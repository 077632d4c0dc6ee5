/*
 * Stand-in for the company's account store behind the user centre (muc) and the IM server, which
 * can't be had: the users, their passwords and the access tokens and token passwords the user
 * centre issued, each good until it expires. Tests start the stand-in servers on loopback with one
 * Accounts between them.
 */
package stubs.im;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

    /** A user of the company. */
    public static class User {
        public final String uid;
        public final String empId;
        public final String name;
        final String password;
        /** The user's mail address, as the user centre's user info gives it; none unless set. */
        public String email;
        /** The user's signature ("my state"), as the user centre and the IM REST host keep it. */
        public volatile String signature;

        User(String uid, String empId, String name, String password) {
            this.uid = uid;
            this.empId = empId;
            this.name = name;
            this.password = password;
        }
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    /** The token passwords the user centre gave for logging in again without the password. */
    private final Map<String, User> tokenPasswords = new ConcurrentHashMap<>();
    /** When each token password expires, in ms since the epoch. */
    private final Map<String, Long> tokenPasswordExpiries = new ConcurrentHashMap<>();

    public User addUser(String uid, String empId, String name, String password) {
        User user = new User(uid, empId, name, password);
        users.put(uid.toLowerCase(), user);
        return user;
    }

    /** Every user of the company. */
    public Collection<User> users() {
        return users.values();
    }

    public User user(String uid) {
        return uid == null ? null : users.get(uid.toLowerCase());
    }

    /** The user whose password this is, or null. */
    public User check(String uid, String password) {
        User user = user(uid);
        return user != null && user.password.equals(password) ? user : null;
    }

    /**
     * A new access token for the user, good until it expires (expireToken); the ones given before
     * stay good, so that requests repeated after two logins at once both go through.
     */
    public String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    /**
     * A new token password for the user, good until the expiry (ms since the epoch) that the login
     * gives with it; the ones given before stay good until theirs.
     */
    public String issueTokenPassword(User user, long expiry) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenPasswordExpiries.put(token, expiry);
        tokenPasswords.put(token, user);
        return token;
    }

    /** The user of this account whose unexpired token password this is, or null. */
    public User checkTokenPassword(String uid, String tokenPassword) {
        User user = tokenPassword == null ? null : tokenPasswords.get(tokenPassword);
        return user != null && user == user(uid) && System.currentTimeMillis() < tokenPasswordExpiries.get(tokenPassword) ? user : null;
    }

    /** Ends the user's access token, as its expiry does. */
    public void expireToken(User user) {
        tokens.values().removeIf(u -> u == user);
    }

    /** The user an access token was issued to, or null. */
    public User byToken(String token) {
        return token == null ? null : tokens.get(token);
    }
}
