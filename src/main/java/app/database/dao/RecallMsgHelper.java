package app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.drarezo.im.api.model.RecallMsg;

import java.sql.SQLException;

/**
 * The mids of recalled messages, kept in recall_msg with when they were recalled.
 */
public class RecallMsgHelper {
    private final Dao<RecallMsg, String> dao;

    public RecallMsgHelper(Dao<RecallMsg, String> dao) {
        this.dao = dao;
    }

    public void save(String mid, long timestamp) throws SQLException {
        dao.createOrUpdate(new RecallMsg(mid, timestamp));
    }
}
