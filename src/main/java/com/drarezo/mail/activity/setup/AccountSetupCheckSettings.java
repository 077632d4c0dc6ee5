package com.drarezo.mail.activity.setup;

/**
 * Which server of an account a settings check tries.
 */
public class AccountSetupCheckSettings {
    public enum CheckDirection {
        INCOMING, OUTGOING
    }
}
