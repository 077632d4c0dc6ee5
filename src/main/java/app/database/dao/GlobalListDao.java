package app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.drarezo.im.api.model.IMMessage;

import java.sql.SQLException;

/**
 * The lists that gather messages from all sessions: the to-do list (flag 0x10) and the messages
 * that mention the user.
 */
public class GlobalListDao {
    private static final int FLAG_TODO = 0x10;
    private final Dao<IMMessage, Integer> dao;

    public GlobalListDao(Dao<IMMessage, Integer> dao) {
        this.dao = dao;
    }

    /**
     * A message recalled at the given time leaves both lists.
     */
    public void removeByMid(String mid, long recalledAt) throws SQLException {
        UpdateBuilder<IMMessage, Integer> builder = dao.updateBuilder();
        builder.updateColumnExpression("flags", "`flags` & ~" + FLAG_TODO)
                .updateColumnValue("isAtMe", 0)
                .where().eq("mid", mid).and().le("timestamp", recalledAt);
        builder.update();
    }
}
