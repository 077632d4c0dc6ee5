/*
 * Read-only view of an access token and its expire, refresh and issue times.
 */
package app.auth;

public interface TokenInfo {

    String getAccessToken();

    long getExpireTime();

    long getRefreshTime();

    long getIssueTime();
}
