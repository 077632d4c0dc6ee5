/*
 * Exercises the organisation database through the DAOs that OrgDaoFactory hands out and through
 * the app's organisation content provider. The helper is closed after each test. Users come from
 * user(), which sets the uid, app key "app", a name built from the uid, a department and whether
 * that position is the main one. The tests cover how rows per position replace one another, which
 * row a lookup by uid returns, a signature update read back after the cache is cleared, the
 * department tree and its user count, a keyword search that skips invisible departments, and a
 * provider query whose selection stays within the uid in its path.
 */
package com.branoro.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.branoro.database.dao.DepartmentDao;
import com.branoro.database.dao.UserDao;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrgDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        // Closes the helper that getHelper returns, so the next test does not reuse a connection
        // opened for this test's application.
        OrgDatabaseHelper.getHelper(context).close();
    }

    private static OrganizationUser user(String uid, String deptId, boolean main) {
        OrganizationUser user = new OrganizationUser();
        user.setUid(uid);
        // Every user gets app key "app", so a lookup under any other key, such as "other" below,
        // finds no row.
        user.setAppkey("app");
        // The name is derived from the uid, giving "Name u1" for u1; the tree test and the
        // provider's selection match these exact strings.
        user.setCn("Name " + uid);
        user.setDeptId(deptId);
        user.setMainPosition(main);
        user.setVisible(true);
        return user;
    }

    @Test
    public void savesAndReadsOrganisationUsers() throws Exception {
        UserDao users = OrgDaoFactory.getUserDao(context);
        DepartmentDao departments = OrgDaoFactory.getDepartmentDao(context);
        OrganizationDepart dept = new OrganizationDepart();
        dept.setDeptId("10");
        dept.setParentId("1");
        dept.setDepartmentName("Sales");
        dept.setVisible(true);
        // Department 10 is saved so that queryChildrenForId can later return u1's row in it.
        departments.updateOrInsertDepartment(dept);
        users.updateOrInsertUser(user("u1", "10", false));
        // Same uid as the line above but department 20 and the main position: a second row, not a
        // replacement.
        users.updateOrInsertUser(user("u1", "20", true));
        // Repeats the row just saved, so the count stays at 2 rather than 3.
        users.updateOrInsertUser(user("u1", "20", true));

        // One row a position: saving the same position again replaces it.
        assertEquals(2, users.getDao().countOf());
        // Without a department the main position is read; with one, that department's row.
        assertEquals("20", users.searchUserByUid("u1", "app").getDeptId());
        // Naming department "10" selects the non-main row, although the main position is in 20.
        assertEquals("10", users.searchUserByUid("u1", "app", "10", null).getDeptId());
        // Same uid under another app key: no row matches, so null is returned.
        assertNull(users.searchUserByUid("u1", "other"));

        users.updateUserSignature("u1", "app", "it's me");
        // Clearing the cache makes getUserFromCache reload the user, so the signature read back is
        // the stored one.
        users.clearCache();
        assertEquals("it's me", users.getUserFromCache("u1", "app").getSignature());

        // The tree reads the department's users through the cursor mapping.
        List<OrganizationNode> children = departments.queryChildrenForId(dept);
        assertEquals(1, children.size());
        assertTrue(children.get(0) instanceof OrganizationUser);
        assertEquals("Name u1", children.get(0).getName());
        // The child's parent equals the department object passed to the query.
        assertEquals(dept, children.get(0).getParent());
        // Only u1's row in department 10 counts; its row in department 20 is not included.
        assertEquals(1, departments.getDeptUserCountByDeptId("10"));
    }

    @Test
    public void findsVisibleDepartmentsByKeyword() throws Exception {
        DepartmentDao departments = OrgDaoFactory.getDepartmentDao(context);
        OrganizationDepart sales = new OrganizationDepart();
        sales.setDeptId("10");
        sales.setDepartmentName("Sales");
        sales.setVisible(true);
        departments.updateOrInsertDepartment(sales);
        OrganizationDepart hidden = new OrganizationDepart();
        hidden.setDeptId("11");
        hidden.setDepartmentName("Sales abroad");
        // The hidden department's name also contains "ale", so only its visibility flag keeps it
        // out of the result.
        hidden.setVisible(false);
        departments.updateOrInsertDepartment(hidden);

        // The local search, which the department search falls back on, finds the visible one.
        List<OrganizationDepart> found = departments.queryListByKeyword("ale", 20, 0);
        // "ale" sits inside "Sales", so the search matches part of a name, not just its start.
        assertEquals(1, found.size());
        assertEquals("10", found.get(0).getDeptId());
    }

    @Test
    public void theProvidersUserByUidKeepsToThatUser() throws Exception {
        UserDao users = OrgDaoFactory.getUserDao(context);
        users.updateOrInsertUser(user("u1", "10", true));
        // Both users are in department 10, so the selection on its own would match both of their
        // names.
        users.updateOrInsertUser(user("u2", "10", true));

        // The caller's OR stays inside the uid's restriction.
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://" + context.getPackageName() + ".provider.organization/user/u1"),
                null, "cn = ? OR cn = ?", new String[]{"Name u1", "Name u2"}, null)) {
            // One row despite the OR, which matches u2 too: the uid u1 in the path still limits
            // the result.
            assertEquals(1, cursor.getCount());
        }
    }
}
