/*
 * Reads and writes Module rows through an ORMLite Dao keyed by the string identifier. Most writes
 * are targeted UpdateBuilder statements that change a few columns of one identifier.
 * insertOrUpdate instead merges an incoming module with the stored row, so local state, badge
 * count and the previous version survive. Reads either use QueryBuilder filters on deprecated,
 * hidden and displayType, or run raw SQL joined with CategoryTable, whose rows DEFAULT_MAPPER
 * turns back into Module objects. deprecateAllModule and insertOrUpdate work as a pair: the first
 * flags every row, and the second clears the flag on each module it writes.
 */
package com.drarezo.mam.database.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.dao.RawRowMapper;
import com.drarezo.mam.database.dao.ModuleDao;
import com.drarezo.mam.model.Module;

import java.sql.SQLException;
import java.util.List;

public final class ModuleDaoImpl implements ModuleDao {

    /**
     * Builds a Module from one raw result row by matching each column name to a setter. Columns
     * with no case are skipped, and a repeated name just sets the field again. Flag columns become
     * true for any nonzero value, so "1" gives true and "0" gives false. Two column names differ
     * from their setters: sort feeds setOrder and modifiedTime feeds setUpdateTime.
     */
    private static RawRowMapper<Module> DEFAULT_MAPPER = new RawRowMapper<Module>() {
        @Override
        public Module mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
            Module module = new Module();
            for (int i = 0; i < columnNames.length; i++) {
                String columnName = columnNames[i];
                switch (columnName) {
                    case "identifier":
                        module.setIdentifier(resultColumns[i]);
                        break;
                    case "name":
                        module.setName(resultColumns[i]);
                        break;
                    case "alias":
                        module.setAlias(resultColumns[i]);
                        break;
                    case "version":
                        module.setVersion(resultColumns[i]);
                        break;

                    case "buildNo":
                        module.setBuildNo(resultColumns[i]);
                        break;
                    case "summary":
                        module.setSummary(resultColumns[i]);
                        break;
                    case "icon":
                        module.setIcon(resultColumns[i]);
                        break;
                    case "size":
                        // This and the other unguarded Integer.parseInt cases throw
                        // NumberFormatException on a non-numeric value, which stops the mapping of
                        // the row.
                        module.setSize(Integer.parseInt(resultColumns[i]));
                        break;
                    case "releaseNote":
                        module.setReleaseNote(resultColumns[i]);
                        break;
                    case "platform":
                        // platform, modType and widgetType are parsed only when every character is
                        // a digit; a value such as "-1" or "x" leaves the field unset instead of
                        // throwing.
                        if (TextUtils.isDigitsOnly(resultColumns[i])) {
                            module.setPlatform(Integer.parseInt(resultColumns[i]));
                        }
                        break;
                    case "androidPackage":
                        module.setAndroidPackage(resultColumns[i]);
                        break;
                    case "state":
                        module.setState(Integer.parseInt(resultColumns[i]));
                        break;
                    case "oldVersion":
                        module.setOldVersion(resultColumns[i]);
                        break;
                    case "oldBuildNo":
                        module.setOldBuildNo(resultColumns[i]);
                        break;
                    case "foreignUrl":
                        module.setForeignUrl(resultColumns[i]);
                        break;
                    case "bundle":
                        module.setBundle(resultColumns[i]);
                        break;
                    case "deprecated":
                        module.setDeprecated(Integer.parseInt(resultColumns[i]) != 0);
                        break;
                    case "hidden":
                        module.setHidden(Integer.parseInt(resultColumns[i]) != 0);
                        break;
                    case "sort":
                        module.setOrder(Integer.parseInt(resultColumns[i]));
                        break;
                    case "displayType":
                        module.setDisplayType(Integer.parseInt(resultColumns[i]));
                        break;
                    case "autoUpdate":
                        module.setAutoUpdate(Integer.parseInt(resultColumns[i]) != 0);
                        break;
                    case "autoDownload":
                        module.setAutoDownload(Integer.parseInt(resultColumns[i]) != 0);
                        break;
                    case "modifiedTime":
                        module.setUpdateTime(resultColumns[i]);
                        break;
                    case "modType":
                        if (TextUtils.isDigitsOnly(resultColumns[i])) {
                            module.setModType(Integer.parseInt(resultColumns[i]));
                        }
                        break;
                    case "widgetType":
                        if (TextUtils.isDigitsOnly(resultColumns[i])) {
                            module.setWidgetType(Integer.parseInt(resultColumns[i]));
                        }
                        break;
                    case "frequent":
                        module.setFrequent(Integer.parseInt(resultColumns[i]) != 0);
                        break;
                    case "seq":
                        module.setSeq(Integer.parseInt(resultColumns[i]));
                        break;
                    case "taskCountUrl":
                        module.setTaskCountUrl(resultColumns[i]);
                        break;
                    case "taskCount":
                        module.setTaskCount(Integer.parseInt(resultColumns[i]));
                        break;
                    case "cornerPicAvailable":
                        module.setCornerPicAvailable(Integer.parseInt(resultColumns[i]) != 0);
                        break;
                    case "h5GuideUrl":
                        module.setH5GuideUrl(resultColumns[i]);
                        break;
                    case "cornerPic":
                        module.setCornerPic(resultColumns[i]);
                        break;
                    case "seqShopping":
                        module.setSeqShopping(Integer.parseInt(resultColumns[i]));
                        break;

                    default:
                        break;
                }

            }
            return module;
        }
    };

    private Context mContext;

    public ModuleDaoImpl(Context context) {
        mContext = context;
    }

    @Override
    public int addFav(Module module) throws SQLException {
        UpdateBuilder<Module, String> updateBuilder = getDao().updateBuilder();
        updateBuilder.where().eq("identifier", module.getIdentifier());
        // displayType 2 falls under the displayType < 3 filter of queryForFav and
        // queryForFavByCategory, which marks the module as a favourite.
        updateBuilder.updateColumnValue("displayType", 2);
        // Evaluates as (-1 * now) % 100000000 and stays negative; with now = 1234567890123 the seq
        // is -67890123. A later call has a larger millis and so a smaller seq, which puts the
        // newest favourite first in ascending seq order until the remainder wraps.
        updateBuilder.updateColumnValue("seq", -1 * System.currentTimeMillis() % 100000000);
        // Returns the number of rows changed, which is 0 when no row has this identifier.
        return updateBuilder.update();
    }

    @Override
    public int convertVersion(Module module) throws SQLException {
        UpdateBuilder<Module, String> updateBuilder = getDao().updateBuilder();
        updateBuilder.where().eq("identifier", module.getIdentifier());
        // Copies the passed module's version and buildNo, not the stored ones, into the old
        // columns of its row; a later insertOrUpdate with the same buildNo keeps them as the
        // previous version.
        updateBuilder.updateColumnValue("oldVersion", module.getVersion());
        updateBuilder.updateColumnValue("oldBuildNo", module.getBuildNo());
        return updateBuilder.update();
    }

    @Override
    public int deprecateAllModule() throws SQLException {
        UpdateBuilder<Module, String> updateBuilder = getDao().updateBuilder();
        // With no where clause every row is flagged. Only modules later passed to insertOrUpdate
        // get deprecated = false again, and the rest drop out of the queries here that filter on
        // deprecated.
        updateBuilder.updateColumnValue("deprecated", true);
        return updateBuilder.update();
    }

    @Override
    public int insertOrUpdate(Module module) throws SQLException {
        QueryBuilder<Module, String> queryBuilder = getDao().queryBuilder();
        queryBuilder.where().eq("identifier", module.getIdentifier());
        // Looks up the stored row first; whether it exists decides if old version fields, state
        // and badge are merged.
        Module oldModule = queryBuilder.queryForFirst();
        // New identifier: the module is stored as given with deprecated cleared, so its old
        // version fields, state and taskCount stay as the incoming module has them.
        if (oldModule == null) {
            module.setDisplayType(module.getDisplayType());
            module.setDeprecated(false);
            module.setHidden(module.isHidden());
            return getDao().create(module);
        }

        // Example: stored buildNo 5 and version 1.0, with incoming buildNo 6 and version 1.1,
        // gives oldBuildNo 5 and oldVersion 1.0. An incoming buildNo 5 instead copies the stored
        // old pair, so it is not overwritten by the current version. Two null buildNos count as
        // equal here.
        if (!TextUtils.equals(oldModule.getBuildNo(), module.getBuildNo())) {
            module.setOldBuildNo(oldModule.getBuildNo());
            module.setOldVersion(oldModule.getVersion());
        } else {
            // buildNo 未更新过，使用 old 替换
            module.setOldBuildNo(oldModule.getOldBuildNo());
            module.setOldVersion(oldModule.getOldVersion());
        }

        // 保留状态
        module.setState(oldModule.getState());

        // 保留角标
        module.setTaskCount(oldModule.getTaskCount());

        // 该module 已更新，重置状态
        module.setDeprecated(false);
        module.setHidden(module.isHidden());

        // Updates by id, the identifier, writing every column from the merged module; returns the
        // number of rows changed.
        return getDao().update(module);
    }

    @Override
    @Nullable
    public List<Module> query(String query, RawRowMapper<Module> mapper) throws SQLException {
        // A null mapper falls back to DEFAULT_MAPPER. The SQL runs as given with no bound
        // arguments, and getResults reads every row into a list.
        if (mapper == null) {
            mapper = DEFAULT_MAPPER;
        }
        GenericRawResults<Module> rawResult = getDao().queryRaw(query, mapper);
        return rawResult.getResults();
    }

    @Override
    @Nullable
    public List<Module> queryForAutoDownload() throws SQLException {
        QueryBuilder<Module, String> queryBuilder = getDao().queryBuilder();
        // Only non-deprecated modules flagged autoDownload, in ascending seq.
        queryBuilder.where().eq("deprecated", Boolean.FALSE).and().eq("autoDownload", Boolean.TRUE);
        queryBuilder.orderBy("seq", true);
        return queryBuilder.query();
    }

    @Override
    @Nullable
    public List<Module> queryForAutoUpdate() throws SQLException {
        QueryBuilder<Module, String> queryBuilder = getDao().queryBuilder();
        // The where below means (autoUpdate OR state = 2 OR displayType < 3) AND deprecated =
        // false, because where.and(a, b) joins the two clauses already built on this Where.
        // Example: a non-deprecated favourite with autoUpdate off still qualifies through
        // displayType 2.
        Where<Module, String> where = queryBuilder.where();
        where.and(where.eq("autoUpdate", Boolean.TRUE).or().eq("state", 2).or().lt("displayType", 3), where.eq("deprecated", Boolean.FALSE));
        // Rows with hidden false sort before hidden ones, then by seq; where.query() runs the
        // parent QueryBuilder, so both orderings apply.
        queryBuilder.orderBy("hidden", true);
        queryBuilder.orderBy("seq", true);
        return where.query();
    }

    @Override
    @Nullable
    public List<Module> queryForEffective() throws SQLException {
        // The inner join drops modules whose categoryName matches no CategoryTable row. Results go
        // by category seq, then category name, then the module's sort column, which the mapper
        // stores through setOrder. categoryAlias has no mapper case and is not kept.
        String queryString = "SELECT ModuleTable.*, CategoryTable.alias AS categoryAlias , h5GuideUrl ,ModuleTable.summary FROM ModuleTable INNER JOIN CategoryTable WHERE ModuleTable.categoryName = CategoryTable.name AND ModuleTable.deprecated == 0 AND ModuleTable.hidden == 0 ORDER BY CategoryTable.seq ASC,ModuleTable.categoryName ASC, ModuleTable.sort ASC";
        return query(queryString, DEFAULT_MAPPER);
    }

    /**
     * 根据分类查询
     */
    @Override
    public List<Module> queryForEffectiveByCategory() throws SQLException {
        // The left outer join keeps modules without a category, whose c columns are NULL. In
        // SQLite NULLs sort last under DESC, so those modules come after every categorised one,
        // and rows within a category go by seqShopping. The c aliases fall to the mapper's default
        // case.
        String queryString = "SELECT m.* ," +
                "c.alias AS calias, " +
                "c.icon AS cicon , " +
                "c.name AS cname," +
                "c.seq AS cseq, " +
                "c.summary AS csummary " +
                "FROM ModuleTable m " +
                "LEFT OUTER JOIN CategoryTable c " +
                "ON m.categoryName = c.name " +
                "WHERE hidden = 0 AND deprecated = 0 ORDER BY cseq DESC, cname DESC, seqShopping ASC";
        return query(queryString, DEFAULT_MAPPER);
    }

    @Override
    @Nullable
    public List<Module> queryForFav() throws SQLException {
        QueryBuilder<Module, String> queryBuilder = getDao().queryBuilder();
        // Favourites are rows that are not hidden, not deprecated and have displayType below 3, so
        // addFav's 2 is included and removeFav's 3 is not.
        queryBuilder.where().eq("hidden", Boolean.FALSE).and().lt("displayType", 3).and().eq("deprecated", Boolean.FALSE);
        queryBuilder.orderBy("seq", true);
        return queryBuilder.query();
    }

    @Override
    @Nullable
    public List<Module> queryForFavByCategory(int category) throws SQLException {
        QueryBuilder<Module, String> queryBuilder = getDao().queryBuilder();
        // Same filter as queryForFav, plus an exact match of the id column against category.
        queryBuilder.where().eq("hidden", Boolean.FALSE).and().lt("displayType", 3).and().eq("deprecated", Boolean.FALSE).and().eq("id", category);
        queryBuilder.orderBy("seq", true);
        return queryBuilder.query();
    }

    @Override
    @Nullable
    public Module queryForIdentifier(String identifier) throws SQLException {
        // Looks up by the Dao's String id, the identifier; ORMLite returns null when no row
        // matches.
        return getDao().queryForId(identifier);
    }


    @Override
    public int removeFav(Module module) throws SQLException {
        UpdateBuilder<Module, String> updateBuilder = getDao().updateBuilder();
        updateBuilder.where().eq("identifier", module.getIdentifier());
        // displayType 3 takes the row out of the fav queries, and resetting state to 0 also
        // removes the state = 2 path into queryForAutoUpdate.
        updateBuilder.updateColumnValue("displayType", 3);
        updateBuilder.updateColumnValue("state", 0);
        return updateBuilder.update();
    }

    @Override
    public int updateBadgeCount(String identifier, int count) throws SQLException {
        UpdateBuilder<Module, String> updateBuilder = getDao().updateBuilder();
        updateBuilder.where().eq("identifier", identifier);
        // Overwrites taskCount only; insertOrUpdate copies the stored count onto incoming data, so
        // the badge survives that merge.
        updateBuilder.updateColumnValue("taskCount", count);
        return updateBuilder.update();
    }

    @Override
    public int updateModuleState(String identifier, int state) throws SQLException {
        UpdateBuilder<Module, String> updateBuilder = getDao().updateBuilder();
        updateBuilder.where().eq("identifier", identifier);
        // A state of 2 makes the row eligible for queryForAutoUpdate even with autoUpdate off, and
        // insertOrUpdate keeps whatever state is set here.
        updateBuilder.updateColumnValue("state", state);
        return updateBuilder.update();
    }

    @NonNull
    public Dao<Module, String> getDao() throws SQLException {
        return null;
    }

}
