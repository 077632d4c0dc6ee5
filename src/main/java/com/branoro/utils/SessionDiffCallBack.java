/*
 * Tells DiffUtil how two lists of IMSession differ, so a RecyclerView adapter can update only the
 * rows that changed. Items are matched by sid, contents are compared with IMSession.equals, and a
 * changed row gets the new session as its payload. A null list counts as empty, and any position
 * outside a list gives a null session that never matches.
 */
package com.branoro.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.drarezo.im.api.model.IMSession;

import java.util.List;

public class SessionDiffCallBack extends DiffUtil.Callback {
    /**
     * Holds the given list references. Changing either list while a diff runs changes its result.
     */
    public List<IMSession> oldDatas , newDatas;

    public SessionDiffCallBack(List<IMSession> mOldDatas, List<IMSession> mNewDatas) {
        oldDatas = mOldDatas;
        newDatas = mNewDatas;
    }

    @Override
    public int getOldListSize() {
        return oldDatas != null ? oldDatas.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newDatas != null ? newDatas.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // TextUtils.equals treats two null sids as equal, so two sessions that both lack a sid
        // count as the same item.
        IMSession oldSession = getSession(oldDatas, oldItemPosition);
        IMSession newSession = getSession(newDatas, newItemPosition);
        // A missing session makes the pair count as different, so DiffUtil treats it as a removal
        // and an insertion.
        if(oldSession == null || newSession == null){
            return false;
        }
        //判断两个数据是否是相同的item
        return TextUtils.equals(oldSession.getSid(), newSession.getSid());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        IMSession oldSession = getSession(oldDatas, oldItemPosition);
        IMSession newSession = getSession(newDatas, newItemPosition);
        if(oldSession == null || newSession == null){
            return false;
        }
        //判断两个数据是否是相同数据
        return oldSession.equals(newSession);
    }

    /**
     * DiffUtil calls this only for pairs that are the same item with changed contents, so
     * newItemPosition points into newDatas.
     */
    @Nullable
    @Override
    public IMSession getChangePayload(int oldItemPosition, int newItemPosition) {
        //返回新的会话作为payload
        return newDatas.get(newItemPosition);
    }

    /**
     * Returns null for a null list, an empty list or an out-of-range position, so the callers
     * above never throw on bad positions.
     */
    public final IMSession getSession(List<IMSession> data, int position){
        if (data != null && !data.isEmpty() && position >= 0 && position < data.size()){
            return data.get(position);
        }
        return null;
    }
}
