/*
 * Wraps one immutable string, fileKey, in a data class, so equality, hashing and toString follow
 * that string.
 */
package com.drarezo.onlinewps

data class UploadWpsBean(val fileKey:String)
