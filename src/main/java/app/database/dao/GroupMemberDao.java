/*
 * Stores and edits group Member rows through an ORMLite Dao, matching a member by team_id, account
 * and, in most queries, accountApp. batchCreateOrUpdate runs createOrUpdateBatchTasks as one
 * ORMLite batch: it can first wipe a team's rows, then it upserts each member through queryMember
 * and then updateMember or createMember. updateRoles updates up to 512 accounts one statement at a
 * time. Above that it goes through updateRolesSingleThread, which hands MainAspect an
 * UpdateRolesClosure so that updateRolesInTransaction applies all updates under one commit. The
 * static block fills updateRolesPoint before any instance can build a join point.
 */
package app.database.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;
import com.drarezo.aop.MainAspect;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.utils.IMTransactionSingleThread;

import app.im.core.Logger;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GroupMemberDao {

	/**
	 * The static part of the join point that updateRolesSingleThread builds on each call. It stays
	 * null until initJoinPoints runs from the static block.
	 */
	public static JoinPoint.StaticPart updateRolesPoint = null;

	public Dao<Member, Integer> dao;

	static {
		initJoinPoints();
	}

	public GroupMemberDao(Dao<Member, Integer> dao) {
		this.dao = dao;
	}

	/**
	 * makeMethodSig takes modifiers, name, declaring type, parameter types, parameter names,
	 * exceptions and return type, each as a string. makeSJP adds the join point kind and a source
	 * line.
	 */
	public static void initJoinPoints() {
		Factory factory = new Factory("GroupMemberDao.java", GroupMemberDao.class);
		updateRolesPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "updateRoles", "com.drarezo.im.database.dao.GroupMemberDao",
						"java.lang.String:[Ljava.lang.String;:java.lang.String", "teamId:uids:role",
						"java.sql.SQLException", "void"), 165);
	}

	public int createMember(Member member) throws SQLException {
		Dao<Member, Integer> dao = getDao();
		return dao.create(member);
	}

	public int createMembers(List<Member> memberList) throws SQLException {
		return getDao().create(memberList);
	}

	/**
	 * The lookup and the write are two separate statements. An existing row is updated in place,
	 * otherwise the member is inserted; either way the affected row count is returned.
	 */
	public int createOrUpdate(Member member) throws SQLException {
		Member item = queryMember(member.getTeam_id(), member.getAccount(), member.getAccountApp());
		if (item != null) {
			return updateMember(member);
		} else {
			return createMember(member);
		}
	}

	/**
	 * A null or empty list does nothing. Exceptions from the batch other than SQLException are
	 * logged and not rethrown, so the method returns normally.
	 */
	public void batchCreateOrUpdate(final String teamId, final List<Member> members) throws SQLException {
		if (members == null || members.isEmpty()) return;
		final Dao<Member, Integer> dao = getDao();
        try {
            // ORMLite's callBatchTasks runs the whole callable as one batch on this Dao, so the
            // delete and every upsert are grouped together.
            dao.callBatchTasks(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return createOrUpdateBatchTasks(teamId, dao, members);
                }
            });
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                Logger.getInstance().error(e);
            }
        }
	}

	/**
	 * A non-empty teamId first deletes every row of that team, so each later createOrUpdate finds
	 * no row and inserts; the list then replaces the team's members. A null or empty teamId keeps
	 * existing rows. The result is the larger count, e.g. 5 deleted and 3 written returns 5.
	 */
	private Integer createOrUpdateBatchTasks(final String teamId, final Dao<Member, Integer> dao, final List<Member> members)
			throws Exception {

		Logger.getInstance().info("Member createOrUpdate batch tasks");
		int count = 0;
		int otherCount = 0;
		if (!TextUtils.isEmpty(teamId)){
			DeleteBuilder<Member, Integer> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.where().eq("team_id", teamId);
			count = deleteBuilder.delete();
		}
		for (Member member : members) {
			otherCount += createOrUpdate(member);
		}

		return Math.max(otherCount,count);
	}

	/**
	 * No rows are deleted first because teamId is null.
	 */
	public void createOrUpdateAll(List<Member> members) throws SQLException{
		batchCreateOrUpdate(null,members);
	}

	public int deleteByTeamId(String teamId) throws SQLException {
		DeleteBuilder<Member, Integer> builder = getDao().deleteBuilder();
		builder.where().eq("team_id", teamId);
		return builder.delete();
	}

	/**
	 * When ImTextUtils reports appKey empty, only account and team_id are matched, so that
	 * account's rows under any accountApp in the team are deleted.
	 */
	public int deleteMember(String teamId, String appuId, String appKey) throws SQLException {
		DeleteBuilder<Member, Integer> builder = getDao().deleteBuilder();
		if(!ImTextUtils.isEmpty(appKey)) {
			builder.where().eq("accountApp", appKey).and().eq("account", appuId)
					.and().eq("team_id", teamId);
		}else{
			builder.where().eq("account",appuId)
					.and().eq("team_id", teamId);
		}
		return builder.delete();
	}

	public Dao<Member, Integer> getDao() {
		return dao;
	}

	public Member queryMember(String teamId, String account, String accountApp) throws SQLException {
		QueryBuilder<Member, Integer> queryBuilder = getDao().queryBuilder();
		Where<Member, Integer> where = queryBuilder.where();
		where.eq("accountApp", accountApp).and().eq("account", account).and().eq("team_id", teamId);
		return queryBuilder.queryForFirst();
	}

	public List<Member> queryMembersByTeamId(String teamId) throws SQLException {
		QueryBuilder<Member, Integer> queryBuilder = getDao().queryBuilder();
		queryBuilder.where().eq("team_id", teamId);
		return queryBuilder.query();
	}

	/**
	 * Writes only these five columns, on rows matching the member's accountApp, account and
	 * team_id; other fields are ignored. It returns 0 when no row matches.
	 */
	public int updateMember(Member member) throws SQLException {
		UpdateBuilder<Member, Integer> builder = getDao().updateBuilder();
		builder.where().eq("accountApp", member.getAccountApp()).and().eq("account",
				member.getAccount()).and().eq("team_id", member.getTeam_id());
		builder.updateColumnValue("joined_at", member.getJoined_at());
		builder.updateColumnValue("nick_in_team", member.getNick_in_team());
		builder.updateColumnValue("role", member.getRole());
		builder.updateColumnValue("status", member.getStatus());
		builder.updateColumnValue("updated_at", member.getUpdated_at());
		return builder.update();
	}

	public int updateRole(String teamId, String accountApp, String account, String role) throws SQLException {
		UpdateBuilder<Member, Integer> builder = getDao().updateBuilder();
		builder.where().eq("accountApp", accountApp).and().eq("account", account).and().eq("team_id", teamId);
		builder.updateColumnValue("role", role);
		return builder.update();
	}

    /**
     * Returns account.length, not rows changed, and 0 for a null or empty array. For example, 600
     * accounts exceed 512 and go through updateRolesSingleThread as one transaction, while 10
     * accounts are updated one by one.
     */
    public int updateRoles(String teamId, String[] account, String role) throws SQLException {
	    if (account != null && account.length > 0){
            if (account.length > 512) {
               updateRolesSingleThread(teamId, account, role);
            } else {
                for (String acc : account) {
                    updateRoleOfMember(acc, teamId, role);
                }
            }
            return account.length;
        }
        return 0;
    }

    /**
     * Matches by account and team_id only, so the role is set under every accountApp of that
     * account; the update count is dropped.
     */
    public final void updateRoleOfMember(String account, String teamId, String role) throws SQLException {
        UpdateBuilder<Member, Integer> builder = getDao().updateBuilder();
        builder.where().eq("account", account).and().eq("team_id", teamId);
        builder.updateColumnValue("role", role);
        builder.update();
    }

    // Body of updateRolesSingleThread, run by MainAspect through UpdateRolesClosure.
    public static final void updateRolesInTransaction(GroupMemberDao groupMemberDao, String teamId, String[] account,
            String role, JoinPoint joinPoint) {
        try {
            final Dao<Member, Integer> dao = groupMemberDao.getDao();
            // The updates, commit and rollback all run on the connection from
            // startThreadConnection. The finally block releases it on success and on failure.
            final DatabaseConnection connection = dao.startThreadConnection();
            try {
                Logger.getInstance().info("update role createOrUpdate transaction");
                // Autocommit is off so that all role updates commit together. On SQLException
                // everything rolls back and the error is passed on.
                dao.setAutoCommit(connection, false);
                for (String acc : account)
                    groupMemberDao.updateRoleOfMember(acc, teamId, role);
                dao.commit(connection);
            } catch (SQLException e) {
                dao.rollBack(connection);
                throw e;
            } finally {
                dao.endThreadConnection(connection);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @IMTransactionSingleThread
    public final void updateRolesSingleThread(String teamId, String[] account, String role) throws SQLException {
        try {
            // args holds this, then the three arguments, then the join point, in that order.
            JoinPoint joinPoint = Factory.makeJP(updateRolesPoint, this, this, new Object[]{teamId, account, role});
            MainAspect aspect = MainAspect.aspectOf();
            Object[] args = {this, teamId, account, role, joinPoint};
            aspect.weaveIMTransactionSingleThread(new UpdateRolesClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
