// Stand-in for the Weex SDK (com.taobao.weex, served by no registry): an http adapter's response.
package com.taobao.weex.common;

public class WXResponse {
    public String statusCode;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
}
