/*
 * Stand-in for the HMS Scan Kit's HmsScanAnalyzerOptions (served by no registry that this build
 * reaches): which kinds of code to look for; the stand-in looks for all.
 */
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {

    public static class Creator {
        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions();
        }
    }
}
