/*
 * Stand-in for the HMS Scan Kit's HmsScanBase (served by no registry that this build reaches):
 * the kinds of code a scan can find.
 */
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    public static final int ALL_SCAN_TYPE = 0;
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int OTHER_SCAN_TYPE = 2;
}
