/*
 * Stand-in for Huawei AppGallery Connect's TokenSnapshot (the state of a sign-in token when it
 * changes), whose SDK no registry that the build reaches serves. app.auth.TokenListener receives
 * it; nothing in the app reads it.
 */
package com.huawei.agconnect.core.service.auth;

public interface TokenSnapshot {
}
