package com.drarezo.search.searchUtils;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.drarezo.base.BaseActivity;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.session.chat.ChatEnv;

/**
 * Description: 微搜 聊天消息界面 长按菜单项
 */
public interface RoamPopupMenuAction {
    /**
     * 是否匹配激活
     *
     * @param env      env
     * @param momsg    message
     * @param position index
     * @return 是否匹配菜单项是否激活
     */
    boolean suit(ChatEnv env, IMMessage momsg, int position);

    /**
     * 图标
     *
     * @return drawable
     */
    Drawable getDrawable();

    /**
     * action
     *
     * @param activity activity
     * @param momsg    message
     */
    void action(@NonNull BaseActivity<?> activity, @NonNull IMMessage momsg);

    /**
     * id
     *
     * @return id
     */
    int id();
}
