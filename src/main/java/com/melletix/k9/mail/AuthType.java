/*
 * Login mechanisms a server account can use; only PLAIN exists.
 */
package com.melletix.k9.mail;

public enum AuthType {
    PLAIN
}
