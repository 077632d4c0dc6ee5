/*
 * Keeps TeamInfo rows in an ORMLite Dao keyed by team_id, in front of an LruCache sized 200 that
 * most reads check first and most writes refresh. Writes cache the object written or a row read
 * back afterward; deletes remove the key. createTeamInfoCollection, like
 * GroupMemberDao.updateRolesSingleThread, hands MainAspect a CreateTeamInfosClosure whose run
 * calls createTeamInfos. syncTeamInfos reconciles the table with a given list: it upserts every
 * given team and deletes each stored team missing from it, together with that team's members and
 * messages. updateTeamInfo builds its update through addUpdateColumn, which skips null values.
 */
package app.database.dao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.drarezo.aop.MainAspect;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.utils.LruCache;
import com.drarezo.im.utils.IMTransactionSingleThread;

import app.db.ImDbManager;
import app.im.util.GroupMemberCache;
import app.im.core.Logger;
import app.im.core.MessageDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class TeamInfoDao {
	/**
	 * The static part of the join point for createTeamInfoCollection, set by initJoinPoints from
	 * the static block.
	 */
	public static JoinPoint.StaticPart createPoint = null;

	public final LruCache<String, TeamInfo> cache = new LruCache<>(200);

	public final Dao<TeamInfo, String> dao;

	static {
		initJoinPoints();
	}

	public TeamInfoDao(Dao<TeamInfo, String> teamInfoDao) {
		this.dao = teamInfoDao;
	}

	public static void initJoinPoints() {
		Factory factory = new Factory("TeamInfoDao.java", TeamInfoDao.class);
		createPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "create", "com.drarezo.im.database.dao.TeamInfoDao", "java.util.Collection",
						"teamInfoCollection", "java.sql.SQLException", "int"), 53);
	}

	// Body of createTeamInfoCollection, run by MainAspect through CreateTeamInfosClosure.
	final static public int createTeamInfos(TeamInfoDao teamInfoDao, final Collection teamInfoCollection, JoinPoint joinPoint) {
		try {
			// The cache is filled before the insert, so if create throws, the cache already holds
			// these teams. create on a collection returns the number of rows inserted.
			for (Object item : teamInfoCollection){
				TeamInfo info = (TeamInfo) item;
				teamInfoDao.cache.put(info.getTeam_id(), info);
			}
			return teamInfoDao.getDao().create(teamInfoCollection);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Adds a column only for a non-null value. The check asks whether the value's runtime class is
	 * a supertype of each listed class, so a value matches only its exact class. Integer, Long,
	 * Boolean and String are written, and an ArrayList is written only when not empty. Any other
	 * class adds nothing. As a result, updateTeamInfo never sets a column to null.
	 */
	public final void addUpdateColumn(UpdateBuilder<TeamInfo, String> builder, String column,
								 Object value) throws SQLException {
		if (value != null) {
			if (value.getClass().isAssignableFrom(String.class)) {
				builder.updateColumnValue(column, value);
			} else if (value.getClass().isAssignableFrom(Integer.class)) {
				builder.updateColumnValue(column, value);
			} else if (value.getClass().isAssignableFrom(Long.class)) {
				builder.updateColumnValue(column, value);
			} else if (value.getClass().isAssignableFrom(Boolean.class)) {
				builder.updateColumnValue(column, value);
			} else if (value.getClass().isAssignableFrom(List.class)) {
				List list = (List) value;
				if (!list.isEmpty()) {
					builder.updateColumnValue(column, value);
				}
			} else if (value.getClass().isAssignableFrom(ArrayList.class)) {
				ArrayList arrayList = (ArrayList) value;
				if (!arrayList.isEmpty()) {
					builder.updateColumnValue(column, value);
				}
			}
		}
	}

	/**
	 * valid and modifyTime are set before the insert, so the stored row and the cached object
	 * agree. The object is cached only after create succeeds.
	 */
	public int createTeamInfo(@NonNull TeamInfo teamInfo) throws SQLException {
		teamInfo.setValid(true);
		teamInfo.modifyTime();
		int result = getDao().create(teamInfo);
		cache.put(teamInfo.getTeam_id(), teamInfo);
		return result;
	}

	@IMTransactionSingleThread
	public int createTeamInfoCollection(@NonNull Collection<TeamInfo> teamInfoCollection) throws SQLException {
		try {
			// The join point carries the collection as its single argument. args lists this, the
			// collection and the join point in the order CreateTeamInfosClosure.run reads its
			// state; the advice's result is unboxed to int.
			JoinPoint joinPoint = Factory.makeJP(createPoint, this, this, teamInfoCollection);
			MainAspect aspect = MainAspect.aspectOf();
			Object[] args = {this, teamInfoCollection, joinPoint};
			return Conversions.intValue(aspect.weaveIMTransactionSingleThread(
					new CreateTeamInfosClosure(args).linkClosureAndJoinPoint(69648)));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Synchronized on this DAO, so two callers of this method cannot both see no row and both
	 * create it; direct calls to createTeamInfo or updateTeamInfo are not covered.
	 */
	public synchronized int createOrUpdate(@NonNull TeamInfo teamInfo) throws SQLException {
		TeamInfo info = queryTeamInfo(teamInfo.getTeam_id());
		if (info != null) {
			return updateTeamInfo(teamInfo);
		} else {
			return createTeamInfo(teamInfo);
		}
	}

	/**
	 * Deletes by the object's id. The cache entry is dropped only when a row was actually removed.
	 */
	public int deleteTeamInfo(@NonNull TeamInfo teamInfo) throws SQLException {
		int count = getDao().delete(teamInfo);
		if (count > 0) {
			cache.remove(teamInfo.getTeam_id());
		}
		return count;
	}

	public int deleteByTeamId(@NonNull String teamId) throws SQLException {
		cache.remove(teamId);
		DeleteBuilder<TeamInfo, String> builder = getDao().deleteBuilder();
		builder.where().eq("team_id", teamId);
		return builder.delete();
	}

	public int deleteAll() throws SQLException {
		cache.evictAll();
		DeleteBuilder<TeamInfo, String> builder = dao.deleteBuilder();
		return builder.delete();
	}

	public final Dao<TeamInfo, String> getDao() {
		return dao;
	}

	/**
	 * A null result leaves the cache alone. With updateCache, each returned team replaces its
	 * cached entry.
	 */
	public List<TeamInfo> queryTeamInfos(@NonNull QueryBuilder<TeamInfo, String> queryBuilder,
										  boolean updateCache)
			throws SQLException {
		List<TeamInfo> result = queryBuilder.query();
		if (result != null) {
			if (updateCache) {
				for (TeamInfo teamInfo : result) {
					cache.put(teamInfo.getTeam_id(), teamInfo);
				}
			}
		}
		return result;
	}

	/**
	 * Checks the cache, then the database. A database hit is cached but a miss is not, so an
	 * unknown id queries the database on every call.
	 */
	public TeamInfo queryTeamInfo(@NonNull String teamId) throws SQLException {
		TeamInfo info = cache.get(teamId);
		if (info == null) {
			QueryBuilder<TeamInfo, String> builder = getDao().queryBuilder();
			builder.where().eq("team_id", teamId);
			info = builder.queryForFirst();
			if (info != null) {
				cache.put(teamId, info);
			}
		}
		return info;
	}

	@Nullable
	public TeamInfo getCachedTeamInfo(@NonNull String teamId) {
		return cache.get(teamId);
	}

	public List<TeamInfo> queryGroupTeamInfos() throws SQLException {
		QueryBuilder<TeamInfo, String> builder = getDao().queryBuilder();
		builder.where().eq("type", "group");
		List<TeamInfo> teamInfos = queryTeamInfos(builder, true);
		return teamInfos;
	}

	/**
	 * Returns the sum of upserted and deleted row counts. An empty input returns 0 and deletes
	 * nothing. Stored teams are matched against the input through TeamInfo.equals, and the HashSet
	 * merges duplicates the same way. Failures are logged and the loops go on. For example, stored
	 * A, B, C and input B, D: B is updated, D is created, and A and C lose their members, messages
	 * and row.
	 */
	public int syncTeamInfos(@NonNull Collection<TeamInfo> teamInfos) throws SQLException {
		if (teamInfos.isEmpty()) {
			return 0;
		}
		int result = 0;
		List<TeamInfo> nonSyncList = dao.queryBuilder().query();
		Set<TeamInfo> teamInfoSet = new HashSet<>(teamInfos);
		nonSyncList.removeAll(teamInfos);
		for (TeamInfo teamInfo : teamInfoSet) {
			try {
				result += createOrUpdate(teamInfo);
			} catch (Exception e) {
				Logger.getInstance().error(e);
			}
		}
		for (TeamInfo info : nonSyncList) {
			try {
				// Members and messages are cleared before the team row. If this step fails,
				// deleteTeamInfo still runs.
				ImDbManager.getImDb().getMemberHelper().deleteByTeamId(info.getTeam_id());
				MessageDao.getInstance().clear(info.getTeam_id());
			} catch (Exception e) {
				Logger.getInstance().error(e);
			}
			try {
				result += deleteTeamInfo(info);
			} catch (Exception e) {
				Logger.getInstance().error(e);
			}
		}
		return result;
	}

	/**
	 * When given, args are read as limit then offset; with fewer than two values there is no
	 * paging. For example, limit 20 and offset 40 return at most 20 rows after skipping 40. key
	 * goes to SQL LIKE as given, so any wildcards must be in it.
	 */
	public List<TeamInfo> searchTeamInfos(String key, long... args) throws SQLException {
		QueryBuilder<TeamInfo, String> builder = getDao().queryBuilder();
		if (args != null && args.length >= 2) {
			long limit = args[0];
			long index = args[1];
			builder.limit(limit).offset(index).where().like("name", key);
		} else {
			builder.where().like("name", key).query();
		}
		List<TeamInfo> result = queryTeamInfos(builder, false);
		return result;
	}

	/**
	 * Writes every non-null field through addUpdateColumn, so null fields keep their stored
	 * values. The cache then gets the row read back from the database, not the argument, so it
	 * holds the merged result.
	 */
	public int updateTeamInfo(@NonNull TeamInfo teamInfo) throws SQLException {
		teamInfo.modifyTime();

		UpdateBuilder<TeamInfo, String> builder = getDao().updateBuilder();
		builder.where().eq("team_id", teamInfo.getTeam_id());
		addUpdateColumn(builder, "team_id", teamInfo.getTeam_id());
		addUpdateColumn(builder, "type", teamInfo.getType());
		addUpdateColumn(builder, "name", teamInfo.getName());
		addUpdateColumn(builder, "intro", teamInfo.getIntro());
		addUpdateColumn(builder, "announcement", teamInfo.getAnnouncement());
		addUpdateColumn(builder, "join_mode", teamInfo.getJoin_mode());
		addUpdateColumn(builder, "owner", teamInfo.getOwner());
		addUpdateColumn(builder, "level", teamInfo.getLevel());
		addUpdateColumn(builder, "member_num", teamInfo.getMember_num());
		addUpdateColumn(builder, "headinfo", teamInfo.getHeadinfo());
		addUpdateColumn(builder, "custom", teamInfo.getCustom());
		addUpdateColumn(builder, "server_sustom", teamInfo.getServer_custom());
		addUpdateColumn(builder, "created_at", teamInfo.getCreated_at());
		addUpdateColumn(builder, "inviterule", teamInfo.getInviterule());
		addUpdateColumn(builder, "member_updated_at", teamInfo.getMember_updated_at());
		addUpdateColumn(builder, "updated_at", teamInfo.getUpdated_at());
		addUpdateColumn(builder, "valid", teamInfo.isValid());
		addUpdateColumn(builder, "enable_member_invite", teamInfo.isEnable_member_invite());
		addUpdateColumn(builder, "max_admin_count", teamInfo.getMax_admin_count());
		addUpdateColumn(builder, "taskmng_id", teamInfo.getTaskmng_id());
		addUpdateColumn(builder, "hideTeamTips", teamInfo.isHideTeamTips());
		addUpdateColumn(builder, "ownerApp", teamInfo.getOwnerApp());
		addUpdateColumn(builder, "queryMembersTimestamp", teamInfo.getQueryMembersTimestamp());
		addUpdateColumn(builder, "topAccount", teamInfo.getTopAccount());
		addUpdateColumn(builder, "topAppkey", teamInfo.getTopAppkey());
		addUpdateColumn(builder, "client_custom", teamInfo.getClientCustom());
		int result = builder.update();

		cache.put(teamInfo.getTeam_id(), getDao().queryBuilder().where().eq("team_id", teamInfo.getTeam_id()).queryForFirst());
		return result;
	}

	/**
	 * updated_at is stored as a string of whole seconds, e.g. 12345678 ms becomes "12345".
	 */
	public int updateHeadUrl(String teamId, String url) throws SQLException {
		UpdateBuilder<TeamInfo, String> builder = getDao().updateBuilder();
		builder.updateColumnValue("headinfo", url);
		builder.updateColumnValue("updated_at", String.valueOf(System.currentTimeMillis() / 1000L));
		builder.where().eq("team_id", teamId);
		int result = builder.update();

		cache.put(teamId, getDao().queryBuilder().where().eq("team_id", teamId).queryForFirst());
		return result;
	}

	/**
	 * The team's members were just stored on the device: queryMembersTimestamp records when, in
	 * the server's seconds, so that GroupMemberCache lets them be read locally until they change.
	 */
	public int markMembersSynced(@Nonnull String teamId) throws SQLException {
		UpdateBuilder<TeamInfo, String> builder = getDao().updateBuilder();
		builder.updateColumnValue("queryMembersTimestamp", System.currentTimeMillis() / 1000L);
		builder.where().eq("team_id", teamId);
		int result = builder.update();
		refreshTeamInfo(teamId);
		return result;
	}

	/**
	 * Always returns 0. When the row exists, its member_updated_at goes to GroupMemberCache and
	 * the row replaces the cached entry. When the row is missing, neither is touched.
	 */
	public int refreshTeamInfo(@Nonnull String teamId) throws SQLException {
		TeamInfo info = getDao().queryBuilder().where().eq("team_id", teamId).queryForFirst();
		if (info != null) {
			//强制更新缓存
			GroupMemberCache.updateMemberTime(teamId, info.getMember_updated_at());
			cache.put(teamId, info);
		}
		return 0;
	}

	/**
	 * Both lists are stored even when empty, unlike updateTeamInfo, which skips empty lists. The
	 * cache then gets the row read back from the database.
	 */
	public int updateTopAccounts(@Nonnull String teamId, @Nonnull List<String> topAccount, @Nonnull List<String> topAppkey) throws SQLException {
		UpdateBuilder<TeamInfo, String> builder = getDao().updateBuilder();
		builder.updateColumnValue("topAccount", topAccount);
		builder.updateColumnValue("topAppkey", topAppkey);
		builder.where().eq("team_id", teamId);
		int res = builder.update();
		cache.put(teamId, getDao().queryBuilder().where().eq("team_id", teamId).queryForFirst());
		return res;
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
