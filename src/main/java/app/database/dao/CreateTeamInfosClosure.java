/*
 * Wraps TeamInfoDao.createTeamInfos as an AspectJ AroundClosure: the constructor keeps the
 * arguments as state, and run unpacks them and boxes the int row count.
 */
package app.database.dao;

import java.util.Collection;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Runs TeamInfoDao.createTeamInfos inside MainAspect's advice.
public class CreateTeamInfosClosure extends AroundClosure {
    public CreateTeamInfosClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The slot order must match the array built in createTeamInfoCollection, or these casts
        // fail.
        TeamInfoDao teamInfoDao = (TeamInfoDao) this.state[0];
        Collection teamInfoCollection = (Collection) this.state[1];
        JoinPoint joinPoint = (JoinPoint) this.state[2];
        return Conversions.intObject(TeamInfoDao.createTeamInfos(teamInfoDao, teamInfoCollection, joinPoint));
    }
}
