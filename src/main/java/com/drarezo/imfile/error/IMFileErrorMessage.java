package com.drarezo.imfile.error;

/**
 * The message of a file server result code, as IMFileRemoteException shows it; "" for a code the
 * app does not name.
 */
public class IMFileErrorMessage {
    public static String of(int code) {
        switch (code) {
            case 18008:
            case 18018:
            case 18023:
                return "文件已过期或不存在";
            case 18009:
                return "文件存储桶错误";
            default:
                return "";
        }
    }
}
