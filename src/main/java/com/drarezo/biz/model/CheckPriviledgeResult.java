package com.drarezo.biz.model;

/**
 * The reply of ExtClient.checkPriviledge (whether the privacy agreement must be signed). Nothing
 * reads its fields yet.
 */
public class CheckPriviledgeResult {
}
