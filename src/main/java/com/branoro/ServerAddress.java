package com.branoro;

/**
 * The IM server's addresses, set by the app's start from its build configuration.
 */
public class ServerAddress {
    private static String immApi;
    private static String sidDelimiter;

    public static void setImmApi(String immApi) {
        ServerAddress.immApi = immApi;
    }

    public static void setSidDelimiter(String sidDelimiter) {
        ServerAddress.sidDelimiter = sidDelimiter;
    }

    /**
     * The IM REST server that contact calls go to unless one was stored.
     */
    public static String getDefaultUrl() {
        return immApi;
    }

    /**
     * What joins the two uids of a one-to-one chat's sid.
     */
    public static String getLocalP2pDomain() {
        return sidDelimiter;
    }
}
