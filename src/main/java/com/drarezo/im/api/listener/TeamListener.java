/*
 * Team event callback whose methods all default to doing nothing, so an implementer overrides only
 * the events it handles. Some events carry a full TeamInfo: creation, info change, joining through
 * a one-to-one chat (with its message), and adding or removing a star group. The others carry
 * plain ids and names: creator change, dismissal, quit, a member leaving and members being added.
 */
package com.drarezo.im.api.listener;

import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;

import java.util.List;

/**
 * 群组相关回调
 */
public interface TeamListener extends ImListener {

    default void created(TeamInfo info) {
    }

    default void infoChange(TeamInfo info) {
    }

    default void creatorChange(String operator, String newCreator, String teamId) {
    }

    default void dismissed(String operator, String operatorApp, String teamId, String teamName) {
    }

    default void quit(String teamId, String account, String teamName, String nickName) {
    }

    default void memberLeaved(String account, String teamId, String teamName, String appKey, String nickName) {
    }

    default void membersAdded(List<String> accounts, String teamId, String teamName, List<String> appKeys, List<String> nickNames) {
    }

    default void p2pJoined(TeamInfo info, IMMessage message) {
    }

    default void addStarGroup(TeamInfo info) {
    }

    default void removeStarGroup(TeamInfo info) {
    }
}
