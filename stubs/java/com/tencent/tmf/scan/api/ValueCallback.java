package com.tencent.tmf.scan.api;

/**
 * Stand-in for the TMF scan SDK's result callback (no registry serves the SDK): receives one
 * decoded value, or null when nothing was found.
 */
public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
