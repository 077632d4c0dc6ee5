/*
 * Click handler for a chat cell. It captures an adapter, a fastjson array, a Gson element, a key
 * and the cell holder when it is built. On every click it passes these, together with the clicked
 * view, to V5ChatAdapter's static net-disk handler.
 */
package com.drarezo.session.chat;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.JsonElement;

public final class V5ChatCellClickListener implements View.OnClickListener {
    public final V5ChatAdapter adapter;
    public final JSONArray jsonArray;
    public final JsonElement jsonElement;
    public final String key;
    public final V5ChatCellHolder holder;

    public V5ChatCellClickListener(V5ChatAdapter adapter, JSONArray jsonArray, JsonElement jsonElement, String key, V5ChatCellHolder holder) {
        this.adapter = adapter;
        this.jsonArray = jsonArray;
        this.jsonElement = jsonElement;
        this.key = key;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // All fields are final, so each click uses the array, element and key captured at
        // construction, not whatever the holder shows later.
        V5ChatAdapter.handleNetDiskLeftClick(this.adapter, this.jsonArray, this.jsonElement, this.key, this.holder, view);
    }
}
