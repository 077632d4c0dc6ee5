package com.branoro.serviceno.constants;

/**
 * Names shared by the service accounts and the session list.
 */
public class ServiceNoConstants {
    /** Prefix of a service account's session sid, e.g. service_no_123. */
    public static final String SESSION_SID_PREFIX = "service_no_";

    /**
     * The session sid of a service account; a sid that already has the prefix stays as it is.
     */
    public static String getSessionSid(String serviceId) {
        if (serviceId != null && serviceId.startsWith(SESSION_SID_PREFIX)) {
            return serviceId;
        }
        return SESSION_SID_PREFIX + serviceId;
    }
}
