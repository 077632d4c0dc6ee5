/*
 * Wraps an organization department as a selectable item so it can sit in one selection list with
 * users, teams and sessions. Label and count come from the department, and subtitle, sort key and
 * ordering are delegated to SelectedItemUtil. equals and hashCode use only uniqueKey(), so any
 * SelectedItem with the same key is the same entry in a set.
 */
package com.drarezo.contacts.choose.item;

import androidx.annotation.NonNull;

import com.branoro.model.OrganizationDepart;

import java.util.Locale;

import app.contact.select.SelectedItemUtil;

public class DeptSelectedItem implements SelectedItem {
    private OrganizationDepart dept;

    public DeptSelectedItem(OrganizationDepart dept) {
        this.dept = dept;
    }

    /**
     * Builds an item from just an id and a name; the employee count is never set here, so name()
     * shows whatever OrganizationDepart holds by default.
     */
    public static DeptSelectedItem compact(String deptId,String deptName){
        OrganizationDepart depart=new OrganizationDepart();
        depart.setDeptId(deptId);
        depart.setDepartmentName(deptName);
        return new DeptSelectedItem(depart);
    }

    @Override
    public String name() {
        // Appends the employee count, e.g. name "Sales" with 12 employees gives "Sales(12)"; the
        // default locale decides how the digits are written.
        return String.format(Locale.getDefault(), "%s(%d)", dept.getDepartmentName(), dept.getEmpCount());
    }

    @Override
    public String appkey() {
        return SelectedItemUtil.getSubtitle(this);
    }

    @Override
    public int count() {
        return dept.getEmpCount();
    }

    @NonNull
    @Override
    public String uniqueKey() {
        return dept.getUniqueKey();
    }

    @Override
    public Object avatarKey() {
        return dept.getUniqueKey();
    }

    @Override
    public int getGroupType() {
        // Departments report group type 1, against 0 for user and member items and 2 for team
        // items in this package.
        return 1;
    }

    @Override
    public boolean isUser() {
        return false;
    }

    @Override
    public String sortId() {
        return SelectedItemUtil.getItemName(this);
    }

    @Override
    public int compareTo(SelectedItem o) {
        return SelectedItemUtil.compareGroupType(this,o);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SelectedItem) {
            return uniqueKey().equals(((SelectedItem) obj).uniqueKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return uniqueKey().hashCode();
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return SelectedItemUtil.compare(this,o);
    }

    public OrganizationDepart getDept() {
        return dept;
    }

    public void setDept(OrganizationDepart dept) {
        this.dept = dept;
    }
}
