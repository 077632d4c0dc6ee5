/*
 * Static feature queries keyed by a ChatEnv. The argument is never read, so any environment,
 * including null, gets the same answer, and clearing changes nothing.
 */
package com.drarezo.session.chat;

/**
 * Every check here answers false.
 */
public final class ChatFeatureFlags {

    public static boolean isEnvFeatureEnabled(ChatEnv env) {
        return false;
    }

    public static boolean isEnvFeatureAvailable(ChatEnv env) {
        return false;
    }

    public static boolean isEnvFeatureActive(ChatEnv env) {
        return false;
    }

    public static void clearEnvFeatures(ChatEnv env) {
    }
}
