/*
 * Captures the adapter, a fastjson JSONArray, a Gson JsonElement, a NO_UPLOAD string and the cell
 * holder at construction. On each click it forwards them, with the clicked View, to the static
 * RoamDetailChatAdapter.bindNetDiskLeftClick. The fields are final, so every click passes the
 * values captured when the listener was built.
 */
package com.drarezo.search.adapter;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.JsonElement;
import com.drarezo.session.chat.V5ChatCellHolder;

public final class RoamDetailClickListener implements View.OnClickListener {
    public final RoamDetailChatAdapter adapter;
    public final JSONArray array;
    public final JsonElement element;
    public final String NO_UPLOAD;
    public final V5ChatCellHolder holder;

    public RoamDetailClickListener(RoamDetailChatAdapter adapter, JSONArray array, JsonElement element, String NO_UPLOAD, V5ChatCellHolder holder) {
        this.adapter = adapter;
        this.array = array;
        this.element = element;
        this.NO_UPLOAD = NO_UPLOAD;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // The argument order must match bindNetDiskLeftClick's parameters, with the clicked view
        // appended last.
        RoamDetailChatAdapter.bindNetDiskLeftClick(this.adapter, this.array, this.element, this.NO_UPLOAD, this.holder, view);
    }
}
