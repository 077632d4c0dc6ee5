/*
 * Forwards department reads to the process-wide DepartmentDao and UserDao that OrgDaoFactory hands
 * out for AppContextHolder.appContext, so callers need no Context of their own. Each call asks the
 * factory again, which returns the same instance after the first.
 */
package com.branoro.database.dao;

import com.branoro.AppContextHolder;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;

import java.sql.SQLException;
import java.util.List;

/**
 * The organisation's departments for code without a context: the app's DepartmentDao and
 * UserDao.
 */
public class OrganizationDepartDao {
    /**
     * Holds no state; every call reads through the factory's shared DAOs.
     */
    private static final OrganizationDepartDao INSTANCE = new OrganizationDepartDao();

    public static OrganizationDepartDao getInstance() {
        return INSTANCE;
    }

    public OrganizationDepart queryForId(String deptId) throws SQLException {
        return OrgDaoFactory.getDepartmentDao(AppContextHolder.appContext).getDao().queryForId(deptId);
    }

    /**
     * The visible sub-departments of the department.
     */
    public List<OrganizationNode> queryChildrenDepart2(OrganizationDepart depart) {
        return OrgDaoFactory.getDepartmentDao(AppContextHolder.appContext).queryChildrenDepart((OrganizationNode) depart);
    }

    public List<OrganizationUser> queryDepartmentUsers(OrganizationDepart depart) throws SQLException {
        // Only the department's visible users come back, ordered by positionIdx, as UserDao reads
        // them.
        return OrgDaoFactory.getUserDao(AppContextHolder.appContext).queryDepartmentUsers(depart);
    }
}
