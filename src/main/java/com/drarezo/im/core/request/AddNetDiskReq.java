package com.drarezo.im.core.request;

import java.io.Serializable;

/**
 * The body of ExtClient.tranNetDiskFile (a file stored to a person's net disk).
 */
public class AddNetDiskReq implements Serializable {
}
