package com.drarezo.imfile.api.request;

/**
 * The business a file belongs to; FileSDK.init registers one bucket for each.
 */
public enum From {
    IM, MPM, MAM, IMM, MUC, CONTACT
}
