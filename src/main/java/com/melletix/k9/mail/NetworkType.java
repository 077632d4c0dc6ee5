/*
 * Kinds of network connection: Wi-Fi, mobile, or any other.
 */
package com.melletix.k9.mail;

public enum NetworkType {
    WIFI,
    MOBILE,
    OTHER
}
