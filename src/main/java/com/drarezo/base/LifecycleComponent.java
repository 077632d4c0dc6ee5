package com.drarezo.base;

/**
 * What the base activities and fragments implement: a LifecycleProvider under every name the
 * app uses for one.
 */
public interface LifecycleComponent extends McLifecycleProvider {
}
