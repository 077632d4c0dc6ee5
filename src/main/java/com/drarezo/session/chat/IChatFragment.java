package com.drarezo.session.chat;

/**
 * A fragment of the chat screen: it reads the chat it belongs to from its host.
 */
public interface IChatFragment {

    ChatEnv getChatEnv();
}
