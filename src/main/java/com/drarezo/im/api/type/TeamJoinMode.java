/*
 * Three group join policies, which getType parses from text.
 */
package com.drarezo.im.api.type;

public enum TeamJoinMode {
    NO_VERIFY,//允许任何人加入群组
    NEED_VERIFY,//需要身份验证
    REJECT_ALL,//不允许任何人申请
    ;
    /**
     * noverify，needverify，rejectall
     * @param join
     */
    public static  TeamJoinMode getType(String join) {
        // Lowercasing makes the match case-insensitive, and a null argument throws here. The
        // checks use contains in this order, and any unmatched text falls back to NEED_VERIFY.
        join = join.toLowerCase();
        if (join.contains("noverify")) {
            return NO_VERIFY;
        }
        if (join.contains("needverify")) {
            return NEED_VERIFY;
        }

        if (join.contains("rejectall")) {
            return REJECT_ALL;
        }
        return NEED_VERIFY;
    }
}
