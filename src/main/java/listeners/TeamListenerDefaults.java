/*
 * A listener's callback hands itself and its own arguments to the matching method here, which
 * returns at once; since no body reads anything, null or empty arguments are accepted and nothing
 * is thrown.
 */
package listeners;

import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;

import java.util.List;

/**
 * The default bodies of {@link TeamListener} as static calls, for a listener that hands a callback
 * on to the default: like those bodies, each does nothing.
 */
public final class TeamListenerDefaults {

    /**
     * The private constructor keeps the class from being instantiated, so it is reached only
     * through its static methods.
     */
    private TeamListenerDefaults() {
    }

    public static void created(TeamListener listener, TeamInfo info) {
    }

    public static void infoChange(TeamListener listener, TeamInfo info) {
    }

    public static void creatorChange(TeamListener listener, String operator, String newCreator, String teamId) {
    }

    public static void dismissed(TeamListener listener, String operator, String operatorApp, String teamId, String teamName) {
    }

    public static void quit(TeamListener listener, String teamId, String account, String teamName, String nickName) {
    }

    public static void memberLeaved(TeamListener listener, String account, String teamId, String teamName, String appKey, String nickName) {
    }

    /**
     * None of the three lists is read, so their lengths need not match and any of them may be
     * null.
     */
    public static void membersAdded(TeamListener listener, List<String> accounts, String teamId, String teamName, List<String> appKeys, List<String> nickNames) {
    }

    public static void p2pJoined(TeamListener listener, TeamInfo info, IMMessage message) {
    }

    public static void addStarGroup(TeamListener listener, TeamInfo info) {
    }

    public static void removeStarGroup(TeamListener listener, TeamInfo info) {
    }
}
