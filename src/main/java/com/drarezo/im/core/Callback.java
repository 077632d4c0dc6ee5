/*
 * Single-method callback that receives one typed result value.
 */
package com.drarezo.im.core;

public interface Callback<T> {

    void onResult(T result);
}
