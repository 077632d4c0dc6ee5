// Stand-in for the Weex SDK (com.taobao.weex, served by no registry): the adapters the engine uses.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

/**
 * Of the two adapters it keeps, only the http adapter is read, by WXSDKInstance.renderByUrl.
 */
public class InitConfig {
    final IWXImgLoaderAdapter imgAdapter;
    final IWXHttpAdapter httpAdapter;

    private InitConfig(Builder builder) {
        imgAdapter = builder.imgAdapter;
        httpAdapter = builder.httpAdapter;
    }

    public static class Builder {
        private IWXImgLoaderAdapter imgAdapter;
        private IWXHttpAdapter httpAdapter;

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            imgAdapter = adapter;
            return this;
        }

        public Builder setHttpAdapter(IWXHttpAdapter adapter) {
            httpAdapter = adapter;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
