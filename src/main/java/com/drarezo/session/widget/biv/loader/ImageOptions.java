package com.drarezo.session.widget.biv.loader;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.request.RequestOptions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Options handed with an image to the loader, such as the message whose file the image is.
 */
public class ImageOptions {

    private final Map<Option<?>, Object> mValues = new LinkedHashMap<>();

    public <T> ImageOptions set(Option<T> option, T value) {
        mValues.put(option, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public RequestOptions applyTo(RequestOptions requestOptions) {
        for (Map.Entry<Option<?>, Object> entry : mValues.entrySet()) {
            requestOptions = requestOptions.set((Option<Object>) entry.getKey(), entry.getValue());
        }
        return requestOptions;
    }
}
