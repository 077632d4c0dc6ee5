package orm;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * An ORMLite table's access: subclasses hand in the table's Dao, and the common calls go to it.
 */
public abstract class BaseDao<T, ID> {

    public abstract Dao<T, ID> getDao();

    public void createOrUpdate(T data) throws SQLException {
        getDao().createOrUpdate(data);
    }

    public List<T> queryAll() throws SQLException {
        return getDao().queryForAll();
    }
}
