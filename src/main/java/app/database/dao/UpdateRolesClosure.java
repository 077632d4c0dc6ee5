package app.database.dao;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Runs GroupMemberDao.updateRolesInTransaction inside MainAspect's advice.
public class UpdateRolesClosure extends AroundClosure {
    public UpdateRolesClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // state is the args array built in updateRolesSingleThread, in the order dao, team id,
        // accounts, role, join point.
        GroupMemberDao.updateRolesInTransaction((GroupMemberDao) this.state[0], (String) this.state[1],
                (String[]) this.state[2], (String) this.state[3], (JoinPoint) this.state[4]);
        return null;
    }
}
