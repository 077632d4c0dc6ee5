/*
 * Maps one login to the LoginHistory table through ORMLite annotations: a generated id, the
 * username, the empId and the login time in epoch milliseconds.
 */
package db.observer;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user who logged in on this device, and when, in the common database.
 */
@DatabaseTable(tableName = "LoginHistory")
public class LoginHistory {
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    @DatabaseField(columnName = "username")
    private String username;
    @DatabaseField(columnName = "empId")
    private String empId;
    @DatabaseField(columnName = "time")
    private long time;

    /**
     * ORMLite needs this no-argument constructor to build objects from rows it reads.
     */
    LoginHistory() {
    }

    public LoginHistory(String username, String empId) {
        this.username = username;
        this.empId = empId;
        // The time is stamped at construction; setTime can overwrite it later.
        this.time = System.currentTimeMillis();
    }

    public String getUsername() {
        return username;
    }

    public String getEmpId() {
        return empId;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
