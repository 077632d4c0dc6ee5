package com.drarezo.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class URLParser {

    /**
     * Builder left by the last edit; updateParams and updateParamsWithOutEncode keep appending to
     * the one that removeParams has just assigned.
     */
    private Uri.Builder mUriBuilder;
    private Uri mUri;
    /**
     * Parser for the fragment text, null when the fragment is empty or absent.
     */
    private URLParser mFragmentParser;
    /**
     * Set only by the private constructor after this(url) runs, so it forces the manual query
     * split in getQueryParameters even when the fragment text parses as hierarchical.
     */
    private boolean isFragment = false;

    public URLParser(@NonNull String url) {
        mUri = Uri.parse(url);
        if (!TextUtils.isEmpty(mUri.getFragment())) {
            mFragmentParser = new URLParser(mUri.getFragment(), true);
        }
    }

    private URLParser(@NonNull String url, boolean isFragment) {
        this(url);
        this.isFragment = isFragment;
    }

    /**
     * Hierarchical outer URLs use Uri's own query parsing; fragments and opaque URIs fall back to
     * splitting the decoded string by hand. Returns a fresh mutable list, empty when nothing
     * matches.
     */
    private List<String> getQueryParameters(@NonNull String key) {
        List<String> values = new ArrayList<>();
        if (mUri.isHierarchical() && !isFragment) {
            values.addAll(mUri.getQueryParameters(key));
        } else {
            // Example: fragment "/page?x=1&x=2&xy=3" with key "x" splits the text after the first
            // "?" into three pairs; "xy=3" fails the "x=" prefix test, so the result is ["1","2"].
            // Without a "?" nothing is returned.
            String url = Uri.decode(mUri.toString());
            if (url.contains(key + "=") && url.contains("?")) {
                next:
                for (String param : url.substring(url.indexOf("?") + 1).split("&")) {
                    if (param.startsWith(key + "=")) {
                        //第一个等于号的位置
                        int indexOf = param.indexOf("=");
                        if (indexOf <= -1) {
                            continue next;
                        }
                        values.add(param.substring(indexOf + 1));
                    }
                }
            }
        }
        return values;
    }

    /**
     * 向URL中增加一个参数
     *
     * @param key
     * @param value
     */
    public void addParam(@NonNull String key, @NonNull String value) {
        addParams(key, Collections.singletonList(value));
    }

    /**
     * 向URL中增加多个参数（key相同，多个值）
     *
     * @param key
     * @param values
     */
    public void addParams(@NonNull String key, @NonNull List<String> values) {
        // When a fragment exists, new parameters go only into the fragment's query, and the outer
        // query is left untouched.
        if (mFragmentParser != null) {
            mFragmentParser.addParams(key, values);
        } else {
            mUriBuilder = mUri.buildUpon();
            for (String value : values) {
                mUriBuilder.appendQueryParameter(key, value);
            }
            mUri = mUriBuilder.build();
        }
    }

    public String getCharset() {
        return StandardCharsets.UTF_8.toString();
    }

    public String getHost() {
        return mUri.getHost();
    }

    public String getParam(String name) {
        String rawParam = getRawParam(name);
        if (rawParam == null) {
            return null;
        }
        return rawParam;
    }

    /**
     * Outer values come first, followed by the fragment's values, which come from getRawParams on
     * the nested parser.
     */
    public List<String> getParams(String name) {
        List<String> strings = getQueryParameters(name);

        List<String> list = new ArrayList<>();
        for (String param : strings) {
            list.add(param);
        }
        if (mFragmentParser != null) {
            list.addAll(mFragmentParser.getRawParams(name));
        }
        return list;
    }

    public String getPath() {
        return mUri.getPath();
    }

    /**
     * Uri.getPort returns -1 when the URL names no port.
     */
    public Integer getPort() {
        return mUri.getPort();
    }

    public String getProtocol() {
        return mUri.getScheme();
    }

    public String getQuery() {
        return mUri.getQuery();
    }

    public String getRawParam(String name) {
        List<String> rawParams = getRawParams(name);
        if (rawParams == null || rawParams.isEmpty()) {
            return null;
        } else {
            return rawParams.get(0);
        }
    }

    /**
     * The list is wrapped as unmodifiable so callers cannot change it; getParams instead returns a
     * list they may edit.
     */
    public List<String> getRawParams(@NonNull String name) {
        List<String> string = getQueryParameters(name);
        if (mFragmentParser != null) {
            string.addAll(mFragmentParser.getParams(name));
        }
        return Collections.unmodifiableList(string);
    }

    /**
     * Each name maps to its first value only; fragment entries are copied last, so they replace
     * outer entries with the same name.
     */
    public Map<String, String> getSimple() {
        Map<String, String> stringStringMap = new HashMap<>();
        Set<String> queryParameterNames = mUri.getQueryParameterNames();
        for (String param : queryParameterNames) {
            if (!stringStringMap.containsKey(param)) {
                stringStringMap.put(param, mUri.getQueryParameter(param));
            }
        }
        if (mFragmentParser != null) {
            stringStringMap.putAll(mFragmentParser.getSimple());
        }
        return stringStringMap;
    }

    public String getUserInfo() {
        return mUri.getUserInfo();
    }

    /**
     * 删除某个key相关的参数
     *
     * @param name
     */
    public void removeParams(@NonNull String name) {
        // Rebuilds the query from scratch, re-adding every name except the removed one. The
        // builder is kept in mUriBuilder for the update methods that follow.
        mUriBuilder = mUri.buildUpon();
        Set<String> queryParameterNames = mUri.getQueryParameterNames();
        mUriBuilder.clearQuery();
        for (String key : queryParameterNames) {
            if (!key.equals(name)) {
                mUriBuilder.appendQueryParameter(key, mUri.getQueryParameter(key));
            }
        }
        mUri = mUriBuilder.build();
        if (mFragmentParser != null) {
            mFragmentParser.removeParams(name);
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Writes the fragment parser's current text back into mUri so edits made there appear in
        // the result.
        if (mFragmentParser != null) {
            mUri = mUri.buildUpon().fragment(mFragmentParser.toString()).build();
        }
        return mUri.toString();
    }

    public String toStringWithOutEncode() {
        if (mFragmentParser != null) {
            mUri = mUri.buildUpon().encodedFragment(mFragmentParser.toStringWithOutEncode()).build();
        }
        return Uri.decode(mUri.toString());
    }

    /**
     * 更新参数，如果相同Key的参数存在先删除
     *
     * @param key
     * @param values
     */
    public void updateParams(@NonNull String key, String... values) {
        // Only an outer URL with an empty query sends the update into the fragment; otherwise the
        // outer query is changed, even if the fragment also holds the key.
        if (TextUtils.isEmpty(mUri.getQuery()) && mFragmentParser != null) {
            mFragmentParser.removeParams(key);
            mFragmentParser.updateParams(key, values);
        } else {
            // removeParams must run first because it assigns mUriBuilder, and the appends below
            // depend on it.
            removeParams(key);
            for (String value : values) {
                mUriBuilder.appendQueryParameter(key, value);
            }
            mUri = mUriBuilder.build();
        }
    }

    /**
     * 更新参数，不进行编码
     *
     * @param key
     * @param values
     */
    public void updateParamsWithOutEncode(@NonNull String key, String... values) {
        if (TextUtils.isEmpty(mUri.getQuery()) && mFragmentParser != null) {
            mFragmentParser.removeParams(key);
            mFragmentParser.updateParamsWithOutEncode(key, values);
        } else {
            removeParams(key);
            // Values are joined raw onto the already-encoded query, so they are not
            // percent-encoded. For example, query "a=1" with key "b" and values "x","y" gives
            // "a=1&b=x&b=y".
            String query = mUri.getEncodedQuery();
            StringBuilder result = new StringBuilder();
            if (!TextUtils.isEmpty(query)) {
                result.append(query);
            }
            for (String value : values) {
                String param = key + "=" + value;
                if (result.length() > 0) {
                    result.append("&");
                }
                result.append(param);
            }
            mUriBuilder.clearQuery();
            mUriBuilder.encodedQuery(result.toString());
            mUri = mUriBuilder.build();
        }
    }
}
