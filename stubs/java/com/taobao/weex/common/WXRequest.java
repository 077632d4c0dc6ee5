// Stand-in for the Weex SDK (com.taobao.weex, served by no registry): an http adapter's request.
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {
    public Map<String, String> paramMap;
    public String url;
    public String method;
    public String body;
}
