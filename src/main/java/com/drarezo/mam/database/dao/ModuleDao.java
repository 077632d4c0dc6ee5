/*
 * Declares the app centre's module-table operations over ORMLite. Each one may throw SQLException.
 * Writes take a Module or an identifier, and reads return Module lists or a single Module.
 */
package com.drarezo.mam.database.dao;

import com.drarezo.mam.model.Module;
import com.j256.ormlite.dao.RawRowMapper;

import java.sql.SQLException;
import java.util.List;

/**
 * The app centre's modules in the module table: favourites, versions, states and badges.
 */
public interface ModuleDao {

    int addFav(Module module) throws SQLException;

    int convertVersion(Module module) throws SQLException;

    int deprecateAllModule() throws SQLException;

    int insertOrUpdate(Module module) throws SQLException;

    /**
     * Runs the given raw SQL, and the RawRowMapper turns each result row into a Module.
     */
    List<Module> query(String query, RawRowMapper<Module> mapper) throws SQLException;

    List<Module> queryForAutoDownload() throws SQLException;

    List<Module> queryForAutoUpdate() throws SQLException;

    List<Module> queryForEffective() throws SQLException;

    /**
     * Takes no category, unlike queryForFavByCategory, which filters by an int category.
     */
    List<Module> queryForEffectiveByCategory() throws SQLException;

    List<Module> queryForFav() throws SQLException;

    List<Module> queryForFavByCategory(int category) throws SQLException;

    /**
     * Looks up one module by its identifier.
     */
    Module queryForIdentifier(String identifier) throws SQLException;

    int removeFav(Module module) throws SQLException;

    /**
     * Badge count and state are changed by identifier, without loading the Module first.
     */
    int updateBadgeCount(String identifier, int count) throws SQLException;

    int updateModuleState(String identifier, int state) throws SQLException;
}
