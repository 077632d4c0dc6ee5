/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.sdk;

public class ZoomSDKInitParams {
    public boolean enableLog;
    public boolean enableGenerateDump;
    public int logSize;
    public String domain;
    public String appKey;
    public String appSecret;
    public ZoomSDKRawDataMemoryMode videoRawDataMemoryMode;
}
