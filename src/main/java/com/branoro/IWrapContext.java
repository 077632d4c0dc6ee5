package com.branoro;

/**
 * The logged-in user, as the app's shared code reads it (the Application implements it).
 */
public interface IWrapContext {
    String getUid();

    String getLastName();

    String getBaseAppKey();
}
