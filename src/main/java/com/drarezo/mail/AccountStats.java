package com.drarezo.mail;

/**
 * Statistics of an account, handed to listeners of searchStats and accountStatusChanged.
 */
public class AccountStats {
}
