/*
 * Shows a long-press popup menu for a message in the search result list, offering copy, forward
 * and favorite. showRoamChatMenu stores the chat name in the static sName and builds a fresh
 * ordered map of the three actions, keyed by their string resource id. It then hands McPopupMenu a
 * creator that adds only the actions whose suit accepts the message. When an item is picked, its
 * id is looked up in that same map and the matching action runs against the activity and message.
 * The forward and favorite actions read sName at that moment, so it must be set before the menu is
 * shown.
 */
package com.drarezo.search.searchUtils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.goertek.im.R;
import com.drarezo.base.BaseActivity;
import com.drarezo.favorites.Favorites;
import com.drarezo.im.api.manager.MiXinManagerKt;
import com.drarezo.im.api.manager.NonTraceManagerKt;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.onlinewps.OnLineWpsHelper;
import com.drarezo.session.chat.ChatEnv;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.session.model.ChatPopupMenuAction;
import com.drarezo.widget.menu.McPopupMenu;
import com.branoro.bean.UserAppAccess;
import com.branoro.utils.FileUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import tracker.EventTracker;

/**
 * 微搜 搜索结果列表长按 弹窗布局
 */
public class RoamPopMenuHelper {
    /**
     * Created lazily on the first getInstance call; the helper keeps no per-instance state of its
     * own.
     */
    public static RoamPopMenuHelper instance;
    /**
     * Chat name from the latest showRoamChatMenu call, shared by every action. It is read only
     * when forward or favorite runs, so a later call replaces it for all menus.
     */
    public static String sName = "";

    private RoamPopMenuHelper() {
    }

    public static RoamPopMenuHelper getInstance() {
        if (instance == null) {
            instance = new RoamPopMenuHelper();
        }
        return instance;
    }

    /**
     * The LinkedHashMap keeps insertion order (copy, forward, favorite), which becomes the menu
     * order. Keys are each action's id(), so a selected item's id maps straight back to its
     * action.
     */
    private Map<Integer, RoamPopupMenuAction> getPopupMenuActions(Context context) {
        Map<Integer, RoamPopupMenuAction> actionMap = new LinkedHashMap<>();
        RoamPopupMenuAction copy = new CopyAction(context);
        RoamPopupMenuAction forward = new TransferAction(context);
        RoamPopupMenuAction fav = new FavoriteAction(context);
        actionMap.put(copy.id(), copy);
        actionMap.put(forward.id(), forward);
        actionMap.put(fav.id(), fav);
        return actionMap;
    }

    /**
     * Returns true for the to-person, common and rich-text chat subtypes only. TransferAction uses
     * it to allow forwarding before its stricter checks.
     */
    public static boolean isTextMsg(IMMessage momsg) {
        if (momsg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_TOMAN) {
            return true;
        }
        if (momsg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_COMMON) {
            return true;
        }
        if (momsg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
            return true;
        }
        return false;
    }


    /**
     * Base for the three actions, holding the context used to load icons and titles. The hash is
     * the action's id, one string resource per action type.
     */
    public abstract static class BaseAction implements RoamPopupMenuAction {
        public Context context;

        public BaseAction(Context context) {
            this.context = context;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ChatPopupMenuAction) {
                ChatPopupMenuAction action = (ChatPopupMenuAction) obj;
                return this.id() == action.id();
            }
            return false;
        }

        @Override
        public int hashCode() {
            return id();
        }
    }

    public static class CopyAction extends BaseAction {

        public CopyAction(Context context) {
            super(context);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage momsg, int position) {
            // Rich-text messages get no copy item here, although isTextMsg counts them as text.
            return momsg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_TOMAN || momsg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_COMMON;
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_copy);
        }

        @Override
        public void action(@NonNull BaseActivity<?> activity, @NonNull IMMessage momsg) {
            // 复制
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // If no clipboard service is returned, copying is skipped without any feedback.
            if (null != cmb) {
                ClipData clip = android.content.ClipData.newPlainText(null, getText(momsg));
                cmb.setPrimaryClip(clip);
            }
        }

        /**
         * Uses the context the action was built with, not the activity passed to action.
         */
        public String getText(IMMessage momsg) {
            return ChatMessageHelper.getCommonText(context, momsg);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_cop;
        }

        @Override
        public String toString() {
            return context.getString(id());
        }
    }

    public static class FavoriteAction extends BaseAction {

        public FavoriteAction(Context context) {
            super(context);
        }


        @Override
        public boolean suit(ChatEnv env, IMMessage momsg, int position) {
            return Favorites.canFav(momsg.getMessageSubType());
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_collection);
        }

        @Override
        public void action(@NonNull BaseActivity<?> activity, @NonNull IMMessage momsg) {
            // 微搜收藏
            EventTracker.track("message_click_messageOptions_favourites", null);
            // Saves the message under the chat name held in sName, with a null third argument.
            Favorites.getInstance(activity).addFavorite(activity, sName, null, momsg);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_favorite;
        }

        @Override
        public String toString() {
            return context.getString(id());
        }
    }


    public static class TransferAction extends BaseAction {

        public TransferAction(Context context) {
            super(context);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage momsg, int position) {
            // The checks run in order and the first match decides. Non-trace and MiXin messages
            // are never forwardable. Text subtypes then return true without consulting canForward.
            // Vibrate is refused, images need image access, and anything else that passed
            // canForward is allowed. Example: a common chat message that is neither non-trace nor
            // MiXin returns true at the isTextMsg check.
            if (NonTraceManagerKt.isNonTrackMsg(momsg)) {
                return false;
            }
            if (MiXinManagerKt.isMiXinMsg(momsg)) {
                return false;
            }

            if (isTextMsg(momsg)) {
                return true;
            }

            if (!ChatMessageHelper.canForward(momsg)) {
                return false;
            }
            if (momsg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIBRATE) {
                return false;
            }
            if (momsg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE) {
                if (UserAppAccess.hasImageAccess()) {
                    return true;
                } else {
                    return false;
                }

            }
            return true;
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_forward);
        }

        @Override
        public void action(@NonNull BaseActivity<?> activity, @NonNull IMMessage momsg) {
            IMElementFile file = ImMessageFileHelper.elementFile(momsg);
            // The && short-circuits, so file.fName is read only for file messages. Files whose
            // extension supports online WPS go through forwardOnLineWpsMsg; every other message
            // uses forwardMessage.
            if (momsg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE && OnLineWpsHelper.Companion.isSupportOnLineWps(FileUtil.getExtFromFilename(file.fName))) {
                ChatMessageHelper.forwardOnLineWpsMsg(activity, momsg, sName);
            } else {
                ChatMessageHelper.forwardMessage(activity, momsg, sName);
            }
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_transfer;
        }

        @Override
        public String toString() {
            return context.getString(id());
        }
    }

    /**
     * Each call rebuilds the action map and captures it, the activity and the message in the
     * anonymous creator. A menu therefore always acts on the message it was opened for.
     */
    public void showRoamChatMenu(BaseActivity activity, String name, @NonNull IMMessage message, View anchor) {
        sName = name;
        Map<Integer, RoamPopupMenuAction> actionMap = getPopupMenuActions(activity);
        McPopupMenu.MenuCreator menuCreator = new McPopupMenu.DefaultMenuCreator() {
            // White background and wrap-content width, so the popup sizes itself to its longest
            // item.
            @Override
            public int getBackgroundColor(@NotNull Context context) {
                return Color.WHITE;
            }

            @Override
            public int getWidth(@NotNull Context context, @NotNull Menu menu) {
                return FrameLayout.LayoutParams.WRAP_CONTENT;
            }

            @NotNull
            @Override
            public McPopupMenu.ListAdapter getAdapter(@NonNull @NotNull Menu menu) {
                return new McPopupMenu.ListAdapter(menu, getOrientation(menu)) {


                    @Override
                    public void onBindViewHolder(@NotNull McPopupMenu.OptionViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        // After the default binding, each row's text view is recolored to a fixed
                        // grey.
                        TextView textView = holder.itemView.findViewById(butterknife.R.id.text);
                        int colorGray = Color.parseColor("#FF666666");
                        textView.setTextColor(colorGray);
                    }
                };
            }

            @Override
            public void onCreateOptionMenu(@NotNull MenuInflater menuInflater, @NotNull Menu menu) {
                Iterator<Map.Entry<Integer, RoamPopupMenuAction>> it = actionMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, RoamPopupMenuAction> popupMenuAction = it.next();
                    // suit is given a null env and position 0; none of the three actions here
                    // reads either.
                    RoamPopupMenuAction action = popupMenuAction.getValue();
                    // The item id and the title are both the action's string resource id. Using
                    // menu.size() as the order keeps the map's insertion order. Every action in
                    // the map whose suit accepts the message is added.
                    if (!action.suit(null, message, 0)) {
                        continue;
                    }
                    MenuItem item = menu.add(0, action.id(), menu.size(), action.id());
                    // mutate gives this icon its own state, so the black tint does not spread to
                    // other users of the same drawable resource.
                    Drawable icon = action.getDrawable().mutate();
                    DrawableCompat.setTint(icon, Color.BLACK);
                    item.setIcon(icon);
                }
            }

            @Override
            public void onOptionsItemSelected(@NotNull MenuItem menuItem, int i) {
                // Item ids equal the action ids, which are the map keys; an id with no entry does
                // nothing.
                RoamPopupMenuAction action = actionMap.get(menuItem.getItemId());
                if (action != null) {
                    action.action(activity, message);
                }
            }
        };
        // Shows the popup anchored to the pressed view.
        McPopupMenu.show(anchor, menuCreator);
    }

}
