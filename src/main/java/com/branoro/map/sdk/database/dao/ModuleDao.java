/*
 * Reads and writes ModuleTable rows through ORMLite, with one shared instance from getInstance
 * whose database handle getDao looks up again on every call for the current MamSdk.empId(). Raw
 * SQL joins with CategoryTable use RawRowMapper callbacks that copy columns by name onto
 * ModuleInfo, while simpler filters use QueryBuilder and UpdateBuilder. Most reads skip deprecated
 * rows. deprecate and deprecateAll set that flag, and insertOrUpdate clears it while carrying over
 * state, taskCount and the previous version pair. addFavorite and removeFavorite move a module
 * between displayType 2 and 3, which the displayType < 3 filters rely on, and
 * queryForFavoriteWithCategory builds a flat list of modules with a CategoryInfo placed before
 * each group.
 */
package com.branoro.map.sdk.database.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.branoro.map.sdk.database.MamOpenHelper;
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ORMLite data access for ModuleInfo rows keyed by a String id; it meets the BaseDao contract by
 * overriding getDao and queryAll.
 */
public class ModuleDao extends BaseDao<ModuleInfo, String> {

    /**
     * When the object comes from getInstance this is the application context; only getDao reads
     * it, to open the helper for the current id.
     */
    private Context context;
    /**
     * Shared instance, created lazily; after the first call, getInstance returns it whatever
     * context is passed.
     */
    private static ModuleDao instance;

    public ModuleDao(Context context) {
        this.context = context;
    }

    /**
     * Creates the shared instance from the application context on first use, so the cached object
     * never holds an Activity or Service context.
     */
    public static ModuleDao getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new ModuleDao(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Runs the given raw SQL and maps each row by column name onto a new ModuleInfo, returning all
     * rows at once. Columns with no matching case, such as the c-prefixed aliases of
     * queryForEffectiveByCategory, are ignored, so a query's extra columns only shape filtering
     * and order.
     */
    private List<ModuleInfo> handleEffective(String sql) throws SQLException {
        GenericRawResults<ModuleInfo> rawResults = getDao()
                .queryRaw(sql, new RawRowMapper<ModuleInfo>() {
                    @Override
                    public ModuleInfo mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                        ModuleInfo moduleInfo = new ModuleInfo();
                        // Dispatch is by column name, not position, so SELECT order does not
                        // matter; if a name appears twice, the later column's value is the one
                        // kept.
                        for (int i = 0; i < columnNames.length; i++) {
                            boolean value;
                            switch (columnNames[i]) {
                                case "seqShopping":
                                    moduleInfo.setSeqShopping(Integer.parseInt(resultColumns[i]));
                                    break;
                                case "identifier":
                                    moduleInfo.setIdentifier(resultColumns[i]);
                                    break;
                                case "deprecated":
                                    // Boolean columns are stored as integers and any nonzero value
                                    // maps to true, e.g. "1" gives true and "0" gives false.
                                    value = Integer.parseInt(resultColumns[i]) != 0;
                                    moduleInfo.setDeprecated(value);
                                    break;
                                case "size":
                                    moduleInfo.setSize(Integer.parseInt(resultColumns[i]));
                                    break;
                                case "icon":
                                    moduleInfo.setIcon(resultColumns[i]);
                                    break;
                                case "h5GuideUrl":
                                    moduleInfo.setH5GuideUrl(resultColumns[i]);
                                    break;
                                case "sort":
                                    moduleInfo.setOrder(Integer.parseInt(resultColumns[i]));
                                    break;
                                case "state":
                                    moduleInfo.setState(Integer.parseInt(resultColumns[i]));
                                    break;
                                case "frequent":
                                    value = Integer.parseInt(resultColumns[i]) != 0;
                                    moduleInfo.setFrequent(value);
                                    break;
                                case "modifiedTime":
                                    moduleInfo.setModifiedTime(resultColumns[i]);
                                    break;
                                case "cornerPic":
                                    moduleInfo.setCornerPic(resultColumns[i]);
                                    break;
                                case "releaseNote":
                                    moduleInfo.setReleaseNote(resultColumns[i]);
                                    break;
                                case "cornerPicAvailable":
                                    value = Integer.parseInt(resultColumns[i]) != 0;
                                    moduleInfo.setCornerPicAvailable(value);
                                    break;
                                case "categoryName":
                                    moduleInfo.setCategoryName(resultColumns[i]);
                                    break;
                                case "summary":
                                    moduleInfo.setSummary(resultColumns[i]);
                                    break;
                                case "bundle":
                                    moduleInfo.setBundle(resultColumns[i]);
                                    break;
                                case "autoDownload":
                                    value = Integer.parseInt(resultColumns[i]) != 0;
                                    moduleInfo.setAutoDownload(value);
                                    break;
                                case "seq":
                                    moduleInfo.setSeq(Integer.parseInt(resultColumns[i]));
                                    break;
                                case "taskCount":
                                    moduleInfo.setTaskCount(Integer.parseInt(resultColumns[i]));
                                    break;
                                case "upgrade":
                                    value = Integer.parseInt(resultColumns[i]) != 0;
                                    moduleInfo.setUpgrade(value);
                                    break;
                                case "platform":
                                    // Only platform, widgetType and modType are checked with
                                    // isDigitsOnly first and keep the model's default when the
                                    // check fails; the other integer cases parse without a check,
                                    // and a non-numeric value throws NumberFormatException out of
                                    // the whole query.
                                    if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                        moduleInfo.setPlatform(Integer.parseInt(resultColumns[i]));
                                    }
                                    break;
                                case "widgetId":
                                    moduleInfo.setWidgetId(Long.parseLong(resultColumns[i]));
                                    break;
                                case "androidPackage":
                                    moduleInfo.setAndroidPackage(resultColumns[i]);
                                    break;
                                case "alias":
                                    moduleInfo.setAlias(resultColumns[i]);
                                    break;
                                case "categoryAlias":
                                    // The category alias arrives under the name categoryAlias, set
                                    // in queryForEffective's SELECT, and is stored in arg2; the
                                    // module's own alias column goes to setAlias.
                                    moduleInfo.setArg2(resultColumns[i]);
                                    break;
                                case "hidden":
                                    value = Integer.parseInt(resultColumns[i]) != 0;
                                    moduleInfo.setHidden(value);
                                    break;
                                case "autoUpdate":
                                    value = Integer.parseInt(resultColumns[i]) != 0;
                                    moduleInfo.setAutoUpdate(value);
                                    break;
                                case "name":
                                    moduleInfo.setName(resultColumns[i]);
                                    break;
                                case "taskCountUrl":
                                    moduleInfo.setTaskCountUrl(resultColumns[i]);
                                    break;
                                case "buildNo":
                                    moduleInfo.setBuildNo(resultColumns[i]);
                                    break;
                                case "version":
                                    moduleInfo.setVersion(resultColumns[i]);
                                    break;
                                case "isFavorite":
                                    value = Integer.parseInt(resultColumns[i]) != 0;
                                    moduleInfo.setFavorite(value);
                                    break;
                                case "deletable":
                                    moduleInfo.setDeletable(Integer.parseInt(resultColumns[i]) != 0);
                                    break;
                                case "favCard":
                                    moduleInfo.setFavCard(Integer.parseInt(resultColumns[i]) != 0);
                                    break;
                                case "displayType":
                                    moduleInfo.setDisplayType(Integer.parseInt(resultColumns[i]));
                                    break;
                                case "oldVersion":
                                    moduleInfo.setOldVersion(resultColumns[i]);
                                    break;
                                case "oldBuildNo":
                                    moduleInfo.setOldBuildNo(resultColumns[i]);
                                    break;
                                case "cardStatus":
                                    moduleInfo.setCardStatus(Integer.parseInt(resultColumns[i]));
                                    break;
                                case "cardSeq":
                                    moduleInfo.setCardSeq(Integer.parseInt(resultColumns[i]));
                                    break;
                                case "showCard":
                                    value = Integer.parseInt(resultColumns[i]) != 0;
                                    moduleInfo.setShowCard(value);
                                    break;
                                case "foreignUrl":
                                    moduleInfo.setForeignUrl(resultColumns[i]);
                                    break;
                                case "widgetType":
                                    if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                        moduleInfo.setWidgetType(Integer.parseInt(resultColumns[i]));
                                    }
                                    break;
                                case "modType":
                                    if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                        moduleInfo.setModType(Integer.parseInt(resultColumns[i]));
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        return moduleInfo;
                    }
                });
        // getResults turns every mapped row into one list before returning, so the whole result
        // set is held in memory.
        return rawResults.getResults();
    }

    /**
     * The LEFT OUTER JOIN keeps modules whose categoryName matches no CategoryTable row. Groups
     * come by category seq descending, then category name descending, and within a group by
     * seqShopping ascending. In SQLite, NULL sorts last in descending order, so uncategorised
     * modules come at the end.
     */
    public List<ModuleInfo> queryForEffectiveByCategory() throws SQLException {
        // LEFT OUTER JOIN 以左表为准，左表数据执行查询并筛选
        return handleEffective("SELECT m.* ,c.alias AS calias, c.icon AS cicon , c.name AS cname," +
                "c.seq AS cseq, c.summary AS csummary FROM ModuleTable m LEFT OUTER JOIN " +
                "CategoryTable c ON m.categoryName = c.name WHERE hidden = 0 AND deprecated = 0" +
                " ORDER BY cseq DESC, cname DESC, seqShopping ASC");
    }

    public List<ModuleInfo> queryForEffective() throws SQLException {
        // The inner join returns only modules whose categoryName matches a CategoryTable row,
        // ordered by category seq ascending, then categoryName, then seqShopping. The category's
        // alias is exposed as categoryAlias so the mapper stores it in arg2.
        return handleEffective("SELECT ModuleTable.*, CategoryTable.alias AS categoryAlias , " +
                "h5GuideUrl ,ModuleTable.summary FROM ModuleTable INNER JOIN CategoryTable WHERE " +
                "ModuleTable.categoryName = CategoryTable.name AND ModuleTable.deprecated == 0 AND" +
                " ModuleTable.hidden == 0 ORDER BY CategoryTable.seq ASC,ModuleTable.categoryName" +
                " ASC, ModuleTable.seqShopping ASC");
    }

    public List<ModuleInfo> queryForAutoUpdate() throws SQLException {
        // Selects non-deprecated modules with autoUpdate set, state equal to 5 or displayType
        // below 3, which covers rows that addFavorite set to 2. where.and(a, b) joins the OR chain
        // and the deprecated check, giving (autoUpdate OR state = 5 OR displayType < 3) AND NOT
        // deprecated. where.query() runs the owning builder, so both orderBy calls apply:
        // non-hidden rows first, since false sorts below true, then seq descending.
        QueryBuilder<ModuleInfo, String> moduleBuilder = getDao().queryBuilder();
        Where<ModuleInfo, String> where = moduleBuilder.where();
        where.and(where.eq("autoUpdate", Boolean.TRUE).or().eq("state", 5)
                        .or().lt("displayType", 3),
                where.eq("deprecated", Boolean.FALSE));
        moduleBuilder.orderBy("hidden", true);
        moduleBuilder.orderBy("seq", false);
        return where.query();
    }

    public List<ModuleInfo> queryForAutoDownload() throws SQLException {
        // Non-deprecated modules flagged autoDownload, highest seq first; hidden rows are
        // included.
        QueryBuilder<ModuleInfo, String> builder = getDao().queryBuilder();
        Where<ModuleInfo, String> where = builder.where();
        where.eq("deprecated", Boolean.FALSE).and().eq("autoDownload", Boolean.TRUE);
        builder.orderBy("seq", false);
        return builder.query();
    }

    public ModuleInfo queryForWidgetId(String widgetId) throws SQLException {
        // Returns the first row whose widgetId equals the given value, or null when none matches;
        // deprecated and hidden rows are not excluded.
        QueryBuilder<ModuleInfo, String> moduleBuilder = getDao().queryBuilder();
        Where<ModuleInfo, String> where = moduleBuilder.where();
        where.eq("widgetId", widgetId);
        return moduleBuilder.queryForFirst();
    }

    /**
     * 删除模块的新版本标识
     *
     * @param moduleInfo 模块信息
     */
    public void convertVersion(ModuleInfo moduleInfo) {
        // Copies the passed object's version and buildNo into oldVersion and oldBuildNo of the
        // rows with its identifier, so the stored pairs agree afterwards if the object held the
        // stored values. An unknown identifier updates nothing, and any failure is logged and
        // swallowed, leaving the row unchanged.
        try {
            UpdateBuilder<ModuleInfo, String> updateBuilder = getDao().updateBuilder();
            updateBuilder.where().eq("identifier", moduleInfo.getIdentifier());
            updateBuilder.updateColumnValue("oldVersion", moduleInfo.getVersion());
            updateBuilder.updateColumnValue("oldBuildNo", moduleInfo.getBuildNo());
            updateBuilder.update();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public List<ModuleInfo> queryForFavorite() throws SQLException {
        // Visible, non-deprecated modules whose displayType is below 3, highest seq first.
        // addFavorite stores a negative seq, so favorites added that way sort after any row with a
        // non-negative seq.
        QueryBuilder<ModuleInfo, String> moduleBuilder = getDao().queryBuilder();
        Where<ModuleInfo, String> where = moduleBuilder.where();
        where.eq("hidden", Boolean.FALSE).and().lt("displayType", 3);
        where.and().eq("deprecated", Boolean.FALSE);
        moduleBuilder.orderBy("seq", false);
        return moduleBuilder.query();
    }

    /**
     * Runs the left-join query of queryForEffectiveByCategory restricted to displayType < 3 and
     * gives each module its CategoryInfo as a tag. It returns a flat list where each group is
     * preceded by its CategoryInfo, and every group after the first also by a null. Elements are
     * therefore ModuleInfo, CategoryInfo or null, and an empty query yields an empty list.
     */
    public List<Object> queryForFavoriteWithCategory() throws SQLException {
        final Map<Long, CategoryInfo> categoryHashTable = new HashMap<>();
        // closeableIterator streams the rows, so the mapper runs lazily inside the loop below, and
        // the iterator has to be closed in the finally block to release the database cursor.
        CloseableIterator<ModuleInfo> iterator = getDao()
                .queryRaw("SELECT m.* ,c.alias AS calias, c.icon AS cicon , c.name AS cname," +
                                "c.seq AS cseq, c.summary AS csummary FROM ModuleTable m LEFT OUTER JOIN " +
                                "CategoryTable c ON m.categoryName = c.name WHERE hidden = 0 AND displayType < 3 AND " +
                                "deprecated = 0 ORDER BY cseq DESC, cname DESC, seqShopping ASC",
                        new RawRowMapper<ModuleInfo>() {
                            @Override
                            public ModuleInfo mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                                int count = columnNames.length;
                                ModuleInfo moduleInfo = new ModuleInfo();
                                CategoryInfo category = new CategoryInfo();
                                // Unlike handleEffective, integers here are parsed only when
                                // isDigitsOnly passes, and booleans are true only for the exact
                                // text "1", so a stored "2" maps to false.
                                for (int i = 0; i < count; i++) {
                                    switch (columnNames[i]) {
                                        case "seqShopping":
                                            if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                                moduleInfo.setSeqShopping(Integer.valueOf(resultColumns[i]));
                                            }
                                            break;
                                        case "identifier":
                                            moduleInfo.setIdentifier(resultColumns[i]);
                                            break;
                                        case "deprecated":
                                            moduleInfo.setDeprecated(TextUtils.equals(resultColumns[i], "1"));
                                            break;
                                        case "size":
                                            if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                                moduleInfo.setSize(Integer.valueOf(resultColumns[i]));
                                            }
                                            break;
                                        case "icon":
                                            moduleInfo.setIcon(resultColumns[i]);
                                            break;
                                        case "h5GuideUrl":
                                            moduleInfo.setH5GuideUrl(resultColumns[i]);
                                            break;
                                        case "sort":
                                            if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                                moduleInfo.setOrder(Integer.valueOf(resultColumns[i]));
                                            }
                                            break;
                                        case "state":
                                            if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                                moduleInfo.setState(Integer.valueOf(resultColumns[i]));
                                            }
                                            break;
                                        case "frequent":
                                            moduleInfo.setFrequent(TextUtils.equals(resultColumns[i], "1"));
                                            break;
                                        case "modifiedTime":
                                            moduleInfo.setModifiedTime(resultColumns[i]);
                                            break;
                                        case "cornerPic":
                                            moduleInfo.setCornerPic(resultColumns[i]);
                                            break;
                                        case "releaseNote":
                                            moduleInfo.setReleaseNote(resultColumns[i]);
                                            break;
                                        case "categoryName":
                                            moduleInfo.setCategoryName(resultColumns[i]);
                                            break;
                                        case "bundle":
                                            moduleInfo.setBundle(resultColumns[i]);
                                            break;
                                        case "autoDownload":
                                            moduleInfo.setAutoDownload(TextUtils.equals(resultColumns[i], "1"));
                                            break;
                                        case "seq":
                                            if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                                moduleInfo.setSeq(Integer.valueOf(resultColumns[i]));
                                            }
                                            break;
                                        case "taskCount":
                                            if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                                moduleInfo.setTaskCount(Integer.valueOf(resultColumns[i]));
                                            }
                                            break;
                                        case "platform":
                                            // platform also catches and logs any parse failure, so
                                            // a bad value leaves the default without aborting the
                                            // row.
                                            try {
                                                if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                                    moduleInfo.setPlatform(Integer.valueOf(resultColumns[i]));
                                                }
                                            } catch (Exception e) {
                                                MLog.e(e);
                                            }
                                            break;
                                        case "androidPackage":
                                            moduleInfo.setAndroidPackage(resultColumns[i]);
                                            break;
                                        case "alias":
                                            moduleInfo.setAlias(resultColumns[i]);
                                            break;
                                        case "hidden":
                                            moduleInfo.setHidden(TextUtils.equals(resultColumns[i], "1"));
                                            break;
                                        case "autoUpdate":
                                            moduleInfo.setAutoUpdate(TextUtils.equals(resultColumns[i], "1"));
                                            break;
                                        case "name":
                                            moduleInfo.setName(resultColumns[i]);
                                            break;
                                        case "taskCountUrl":
                                            moduleInfo.setTaskCountUrl(resultColumns[i]);
                                            break;
                                        case "buildNo":
                                            moduleInfo.setBuildNo(resultColumns[i]);
                                            break;
                                        case "version":
                                            moduleInfo.setVersion(resultColumns[i]);
                                            break;
                                        case "isFavorite":
                                            moduleInfo.setFavorite(TextUtils.equals(resultColumns[i], "1"));
                                            break;
                                        case "deletable":
                                            moduleInfo.setDeletable(TextUtils.equals(resultColumns[i], "1"));
                                            break;
                                        case "favCard":
                                            moduleInfo.setFavCard(TextUtils.equals(resultColumns[i], "1"));
                                            break;
                                        case "displayType":
                                            if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                                moduleInfo.setDisplayType(Integer.valueOf(resultColumns[i]));
                                            }
                                            break;
                                        case "oldVersion":
                                            moduleInfo.setOldVersion(resultColumns[i]);
                                            break;
                                        case "oldBuildNo":
                                            moduleInfo.setOldBuildNo(resultColumns[i]);
                                            break;
                                        case "widgetType":
                                            if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                                moduleInfo.setWidgetType(Integer.valueOf(resultColumns[i]));
                                            }
                                            break;
                                        case "foreignUrl":
                                            moduleInfo.setForeignUrl(resultColumns[i]);
                                            break;
                                        case "modType":
                                            if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                                moduleInfo.setModType(Integer.valueOf(resultColumns[i]));
                                            }
                                            break;
                                        // The c-prefixed join aliases fill the CategoryInfo
                                        // instead of the module. A module with no matching
                                        // category gets a CategoryInfo whose fields stay unset.
                                        case "cname":
                                            category.setName(resultColumns[i]);
                                            break;
                                        case "csummary":
                                            category.setSummary(resultColumns[i]);
                                            break;
                                        case "calias":
                                            category.setAlias(resultColumns[i]);
                                            break;
                                        case "cicon":
                                            category.setIcon(resultColumns[i]);
                                            break;
                                        case "cseq":
                                            // The null check is there because the left join
                                            // returns NULL for modules with no matching category;
                                            // in that case seq keeps its default.
                                            if (resultColumns[i] != null && TextUtils.isDigitsOnly(resultColumns[i])) {
                                                category.setSeq(Integer.valueOf(resultColumns[i]));
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                // The category travels with the module as its tag, and the
                                // grouping loop reads it back with a cast, so the tag must stay a
                                // CategoryInfo.
                                moduleInfo.setTag(category);
                                // Only the first CategoryInfo seen for a given seq is stored;
                                // later rows with the same seq, even from a category with another
                                // name, do not replace it.
                                if (!categoryHashTable.containsKey(category.getSeq())) {
                                    categoryHashTable.put(category.getSeq(), category);
                                }
                                return moduleInfo;
                            }
                        }).closeableIterator();

        List<Object> result = new ArrayList<>();

        // index counts positions in the final list: one per module, plus one for every header or
        // null slot reserved so far. categoryCache maps those positions to what will be inserted
        // there.
        int index = 0;
        SparseArray<CategoryInfo> categoryCache = new SparseArray<>();
        // Category of the group currently being read; null only before the first row.
        CategoryInfo cursor = null;
        try {
        while (iterator.hasNext()) {
            // 在下一个分类插入前，在前面插入null，用于空出header位置
            ModuleInfo moduleInfo = iterator.next();
            result.add(moduleInfo);
            // The first module opens the first group, so its category is reserved at position 0
            // with no null before it.
            if (cursor == null) {
                CategoryInfo moduleCategoryInfo = (CategoryInfo) moduleInfo.getTag();
                cursor = moduleCategoryInfo;
                categoryCache.put(index, moduleCategoryInfo);
                index++;
            } else {
                CategoryInfo moduleCategoryInfo = (CategoryInfo) moduleInfo.getTag();
                // 判断前一个循环处理的module的category和当前module的Category是否相同
                // 如果不相同则先保存CategoryInfo到SparseArray中，key为index
                boolean equals = TextUtils.equals(cursor.getName(), moduleCategoryInfo.getName());
                // On a name change, a null slot and then the new header slot are reserved ahead of
                // this module's own slot.
                if (!equals) {
                    categoryCache.put(index, null);
                    index++;
                    categoryCache.put(index, moduleCategoryInfo);
                    index ++;
                    cursor = moduleCategoryInfo;
                }
            }
            // Every module takes one slot, counted after any slots reserved for it. Trace: A1 and
            // A2 of category A, then B1 of category B, reserve 0 for A, 3 for null and 4 for B,
            // ending with index 6.
            index++;
        }
        } finally {
            // Closes the database cursor even when mapping throws part-way.
            iterator.closeQuietly();
        }

        // SparseArray keys are visited in ascending order, so each insertion goes left to right
        // into a list that already holds every slot counted before it. Continuing the trace, [A1,
        // A2, B1] becomes [A, A1, A2, null, B, B1].
        for (int i = 0; i < categoryCache.size(); i++) {
            int key = categoryCache.keyAt(i);
            result.add(categoryCache.keyAt(i), categoryCache.get(key));
        }
        return result;
    }

    public List<ModuleInfo> queryByKeyword(String keyword, long limit, long offset) throws SQLException {
        // The keyword is bound through SelectArg and used as the whole LIKE pattern with '/' as
        // escape character. Callers add any % or _ wildcards themselves and write /%, /_ or // for
        // literal ones. Deprecated and hidden rows are excluded, and there is no ORDER BY, so the
        // order across limit and offset pages is not fixed by SQL.
        QueryBuilder<ModuleInfo, String> builder = getDao().queryBuilder();
        Where<ModuleInfo, String> where = builder.where();
        where.raw("name LIKE ? ESCAPE '/'", new SelectArg("name", keyword)).and().eq("deprecated", Boolean.FALSE).and().eq("hidden", Boolean.FALSE);

        builder.limit(limit);
        builder.offset(offset);
        return builder.query();
    }

    public List<ModuleInfo> queryForCategoryName(String categoryName) throws SQLException {
        // Visible, non-deprecated modules of one category, highest seq first; categoryName must
        // match exactly.
        QueryBuilder<ModuleInfo, String> moduleBuilder = getDao().queryBuilder();
        Where<ModuleInfo, String> where = moduleBuilder.where();
        where.eq("categoryName", categoryName).and().eq("deprecated", Boolean.FALSE).and().eq("hidden", Boolean.FALSE);
        moduleBuilder.orderBy("seq", false);
        return moduleBuilder.query();
    }

    /**
     * 添加喜爱功能
     *
     * @param moduleInfo 模块信息
     */
    public void addFavorite(ModuleInfo moduleInfo) throws SQLException {
        // Updates the rows with this identifier: displayType becomes 2, which the displayType < 3
        // filters include, isFavorite becomes true and seq is taken from the current time.
        UpdateBuilder<ModuleInfo, String> moduleUpdateBuilder = getDao().updateBuilder();
        moduleUpdateBuilder.where().eq("identifier", moduleInfo.getIdentifier());
        moduleUpdateBuilder.updateColumnValue("displayType", 2);
        moduleUpdateBuilder.updateColumnValue("isFavorite", true);
        // Negating before % keeps the value in (-100000000, 0], because Java's remainder takes the
        // sign of the dividend; at 123456789012 ms this stores -56789012. Within one 100000000 ms
        // window a later call stores a smaller value, so under seq-descending order newer
        // favorites come after older ones, until the window wraps.
        moduleUpdateBuilder.updateColumnValue("seq", (System.currentTimeMillis() * -1) % 100000000);
        moduleUpdateBuilder.update();
    }

    /**
     * 移除喜爱功能
     *
     * @param moduleInfo 模块信息
     */
    public void removeFavorite(ModuleInfo moduleInfo) throws SQLException {
        // displayType 3 falls outside the displayType < 3 filters. Resetting state to 0 also keeps
        // queryForAutoUpdate from picking the row through state 5, though it still can through
        // autoUpdate. seq is left unchanged.
        UpdateBuilder<ModuleInfo, String> moduleUpdateBuilder = getDao().updateBuilder();
        moduleUpdateBuilder.where().eq("identifier", moduleInfo.getIdentifier());
        moduleUpdateBuilder.updateColumnValue("displayType", 3);
        moduleUpdateBuilder.updateColumnValue("isFavorite", false);
        moduleUpdateBuilder.updateColumnValue("state", 0);
        moduleUpdateBuilder.update();
    }

    public void deprecateAll() {
        // No where clause, so every row is flagged. insertOrUpdate clears the flag for each module
        // it writes afterwards, so rows not rewritten stay deprecated and drop out of the queries
        // that filter on it. SQL errors are logged and swallowed.
        try {
            UpdateBuilder<ModuleInfo, String> deprecatedBuilder = getDao().updateBuilder();
            deprecatedBuilder.updateColumnValue("deprecated", Boolean.TRUE);
            deprecatedBuilder.update();
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    public void deprecate(String identifier) {
        // Flags the rows with one identifier; an unknown identifier updates nothing, and errors
        // are only logged.
        try {
            UpdateBuilder<ModuleInfo, String> deprecatedBuilder = getDao().updateBuilder();
            deprecatedBuilder.updateColumnValue("deprecated", Boolean.TRUE);
            deprecatedBuilder.where().eq("identifier", identifier);
            deprecatedBuilder.update();
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    /**
     * Overrides the inherited query to leave out deprecated rows; hidden rows are still returned,
     * in no set order.
     */
    @Override
    public List<ModuleInfo> queryAll() throws SQLException {
        QueryBuilder<ModuleInfo, String> builder = getDao().queryBuilder();
        builder.where().eq("deprecated", Boolean.FALSE);
        return builder.query();
    }

    /**
     * Looks up the stored row by identifier. When there is none, it inserts the module as
     * non-deprecated; otherwise it writes a full update that keeps the stored state and taskCount
     * and works out the old version pair again. The passed object is changed in place, and the
     * result is ORMLite's count of affected rows.
     */
    public int insertOrUpdate(ModuleInfo moduleInfo) throws SQLException {
        QueryBuilder<ModuleInfo, String> builder = getDao().queryBuilder();
        builder.where().eq("identifier", moduleInfo.getIdentifier());
        ModuleInfo old = builder.queryForFirst();
        if (old == null) {
            moduleInfo.setDisplayType(moduleInfo.getDisplayType());
            moduleInfo.setDeprecated(false);
            moduleInfo.setHidden(moduleInfo.isHidden());
            return getDao().create(moduleInfo);
        }
        // When the build number changes, the stored build and version become the old pair: stored
        // buildNo "10" with version "1.0" and an incoming buildNo "11" give oldBuildNo "10" and
        // oldVersion "1.0". With an equal buildNo the stored old pair is kept, so a repeated sync
        // does not erase it. TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(old.getBuildNo(), moduleInfo.getBuildNo())) {
            moduleInfo.setOldBuildNo(old.getBuildNo());
            moduleInfo.setOldVersion(old.getVersion());
        } else {
            moduleInfo.setOldBuildNo(old.getOldBuildNo());
            moduleInfo.setOldVersion(old.getOldVersion());
        }
        // setState, updateBadgeCount and removeFavorite write state and taskCount, so incoming
        // values are replaced by the stored ones to survive a metadata refresh.
        moduleInfo.setState(old.getState());
        moduleInfo.setTaskCount(old.getTaskCount());
        // Clears any flag left by deprecateAll or deprecate.
        moduleInfo.setDeprecated(false);
        moduleInfo.setHidden(moduleInfo.isHidden());
        moduleInfo.setUpgrade(moduleInfo.isUpgrade());
        // Writes every column of moduleInfo to the row with the same id, so any field not copied
        // above takes the incoming object's value, even if unset.
        return getDao().update(moduleInfo);
    }


    /**
     * 保存模块
     *
     * @param moduleInfo 模块信息
     */
    public int create(ModuleInfo moduleInfo) throws SQLException {
        // Plain insert without insertOrUpdate's lookup, so deprecated, state, taskCount and the
        // old version pair are written exactly as the object holds them.
        return getDao().create(moduleInfo);
    }

    /**
     * 保存模块
     *
     * @param moduleInfo 模块信息
     */
    public int update(ModuleInfo moduleInfo) throws SQLException {
        // Full-row update by id, without insertOrUpdate's carry-over of state, taskCount or the
        // old version pair.
        return getDao().update(moduleInfo);
    }

    /**
     * 更新版本信息
     *
     * @param moduleInfo 模块信息
     */
    public int updateVersion(ModuleInfo moduleInfo) throws SQLException {
        // Changes only buildNo and version on the stored row and leaves oldBuildNo and oldVersion
        // alone, unlike insertOrUpdate. The row must exist: otherwise queryForFirst returns null
        // and the next line throws NullPointerException.
        QueryBuilder<ModuleInfo, String> builder = getDao().queryBuilder();
        builder.where().eq("identifier", moduleInfo.getIdentifier());
        ModuleInfo moduleInfoDb = builder.queryForFirst();
        moduleInfoDb.setBuildNo(moduleInfo.getBuildNo());
        moduleInfoDb.setVersion(moduleInfo.getVersion());
        return getDao().update(moduleInfoDb);
    }

    /**
     * 更新下载状态
     *
     * @param identifier 模块唯一标示
     */
    public void setState(String identifier, int state) {
        // Writes state for the rows with this identifier. Errors are logged and not rethrown, so a
        // caller sees a failed or zero-row update the same as a success.
        try {
            UpdateBuilder<ModuleInfo, String> updateBuilder = getDao().updateBuilder();
            updateBuilder.where().eq("identifier", identifier);
            updateBuilder.updateColumnValue("state", state);
            updateBuilder.update();
        } catch (SQLException e) {
            MLog.e(e);
        }
    }


    /**
     * Stores badgeCount in the taskCount column, which insertOrUpdate keeps across refreshes. Any
     * Exception, not only SQLException, is caught and logged.
     */
    public void updateBadgeCount(String identifier, int badgeCount) {
        try {
            UpdateBuilder<ModuleInfo, String> updateBuilder = getDao().updateBuilder();
            updateBuilder.where().eq("identifier", identifier);
            updateBuilder.updateColumnValue("taskCount", badgeCount);
            updateBuilder.update();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Primary-key lookup that returns null when nothing matches; unlike most queries here, it does
     * not skip deprecated or hidden rows.
     */
    public ModuleInfo queryForIdentifier(String identifier) throws SQLException {
        return getDao().queryForId(identifier);
    }

    /**
     * Resolves the DAO on every call from the helper for the current MamSdk.empId(). Each
     * operation runs against the database that id selects at that moment, and a change of id takes
     * effect without a new ModuleDao.
     */
    @Override
    public Dao<ModuleInfo, String> getDao() throws SQLException {
        return MamOpenHelper.getByEmpId(context, MamSdk.empId()).getNewModuleDao();
    }
}
