package filedb;

import com.drarezo.imfile.db.IMFileStateInfo;

import java.sql.SQLException;

/**
 * Where the file SDK keeps the state of its transfers, by file key.
 */
public interface FileDbHelper {

    void createOrUpdate(IMFileStateInfo imFileStateInfo) throws SQLException;

    void createIfNotExists(IMFileStateInfo imFileStateInfo) throws SQLException;

    IMFileStateInfo queryForId(String fileKey) throws SQLException;

    void update(IMFileStateInfo imFileStateInfo) throws SQLException;
}
