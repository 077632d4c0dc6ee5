package com.drarezo.base;

/**
 * The LifecycleProvider that mail and the app's aspects take.
 */
public interface McLifecycleProvider extends LifecycleProvider {
}
