/*
 * Turns query rows into organization tree nodes by mapping each column, by name, onto a department
 * or user model. parse chooses the model for each row by checking for a "uid" column, then hands
 * off to parseAsDepart or parseAsUser. parseAsList walks a whole cursor through parse, attaches
 * each node to an optional parent, and closes the cursor. merge joins several cursors so that
 * department and user results can be read through one list call.
 */
package com.branoro.database;

import android.database.Cursor;
import android.database.MergeCursor;

import androidx.annotation.NonNull;

import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;

import java.util.ArrayList;
import java.util.List;

public class CursorUtils {


  /**
   * The returned cursor reads the given cursors one after another in argument order. Because parse
   * decides per row, merging a department cursor and a user cursor yields the departments first,
   * then the users.
   */
  public static MergeCursor merge(Cursor... cursors) {
    return new MergeCursor(cursors);
  }

  /**
   * The cast is unchecked, since T is whatever the caller asks for. Requesting OrganizationUser
   * for a row without "uid" fails with ClassCastException at the caller's assignment, not here.
   */
  @NonNull
  public static <T extends OrganizationNode> T parse(@NonNull Cursor cursor) {
    // Only user rows carry a "uid" column
    if (cursor.getColumnIndex("uid") == -1) {
      return (T) parseAsDepart(cursor);
    }

    return (T) parseAsUser(cursor);
  }

  @NonNull
  public static OrganizationDepart parseAsDepart(@NonNull Cursor cursor) {
    OrganizationDepart depart = new OrganizationDepart();

    // Columns are matched by exact name, case included. Any column not listed is skipped and its
    // field keeps the model's default, so a query may select only a subset of columns.
    for (int i = 0; i < cursor.getColumnCount(); i++) {
      switch (cursor.getColumnName(i)) {
        // In department rows "id" is the department's own id, while user rows map "id" to the
        // employee id and "departmentId" to the department.
        case "id": {
          depart.setDeptId(cursor.getString(i));
          break;
        }

        case "departmentName": {
          depart.setDepartmentName(cursor.getString(i));
          break;
        }

        case "departmentNameEn": {
          depart.setDepartmentNameEn(cursor.getString(i));
          break;
        }

        case "departmentNumber": {
          depart.setDepartmentNumber(cursor.getString(i));
          break;
        }

        case "parentId": {
          depart.setParentId(cursor.getString(i));
          break;
        }

        case "parentName": {
          depart.setParentName(cursor.getString(i));
          break;
        }

        case "displayName": {
          depart.setDisplayName(cursor.getString(i));
          break;
        }

        case "displayNameEn": {
          depart.setDisplayNameEn(cursor.getString(i));
          break;
        }

        case "displayId": {
          depart.setDisplayId(cursor.getString(i));
          break;
        }

        case "multiLang": {
          depart.setMultiLang(cursor.getString(i));
          break;
        }

        case "modifyTimestamp": {
          depart.setModifytimestamp(cursor.getString(i));
          break;
        }

        case "ostyle": {
          depart.setOstyle(cursor.getString(i));
          break;
        }

        case "isRoot": {
          depart.setIsRoot(cursor.getString(i));
          break;
        }

        case "departmentPathNameEn": {
          depart.setDepartmentPathNameEn(cursor.getString(i));
          break;
        }

        // Department rows carry their id path in "code", while user rows use "codeDept" for the
        // same model field.
        case "code": {
          depart.setDeptIdPath(cursor.getString(i));
          break;
        }

        case "mail": {
          depart.setMail(cursor.getString(i));
          break;
        }

        case "departmentPathName": {
          depart.setDepartmentPathName(cursor.getString(i));
          break;
        }

        case "queryUserTimestamp": {
          depart.setQueryUserTimestamp(cursor.getLong(i));
          break;
        }

        case "queryDeptTimestamp": {
          depart.setQueryDeptTimestamp(cursor.getLong(i));
          break;
        }

        case "hasSubs": {
          depart.setHasSubs(cursor.getInt(i));
          break;
        }

        case "empCount": {
          depart.setEmpCount(cursor.getInt(i));
          break;
        }

        // Only the stored integer 1 counts as visible; 0, 2 or any other value gives false.
        case "visible": {
          depart.setVisible(cursor.getInt(i) == 1);
        }

      }
    }

    return depart;
  }

  @NonNull
  public static <T extends OrganizationNode> List<T> parseAsList(@NonNull Cursor cursor) {
    // Passes a null parent, so the nodes come back unattached; the cursor is still closed.
    return parseAsList(cursor, null);
  }

  @NonNull
  public static OrganizationUser parseAsUser(@NonNull Cursor cursor) {
    OrganizationUser user = new OrganizationUser();

    // Uses the same name-driven loop as parseAsDepart, so columns the switch does not know are
    // ignored and their fields stay at defaults.
    for (int i = 0; i < cursor.getColumnCount(); i++) {
      switch (cursor.getColumnName(i)) {
        case "departmentId": {
          user.setDeptId(cursor.getString(i));
          break;
        }

        case "departmentName": {
          user.setDepartmentname(cursor.getString(i));
          break;
        }

        case "departmentNumber": {
          user.setDepartmentnumber(cursor.getString(i));
          break;
        }

        case "companyNumber": {
          user.setCompanynumber(cursor.getString(i));
          break;
        }

        case "companyName": {
          user.setCompanyname(cursor.getString(i));
          break;
        }

        case "cn": {
          user.setCn(cursor.getString(i));
          break;
        }

        case "en": {
          user.setEn(cursor.getString(i));
          break;
        }

        case "multiLang": {
          user.setMultiLang(cursor.getString(i));
          break;
        }

        case "employeeNumber": {
          user.setEmployeenumber(cursor.getString(i));
          break;
        }

        case "position": {
          user.setPosition(cursor.getString(i));
          break;
        }

        case "manager": {
          user.setManager(cursor.getString(i));
          break;
        }

        case "positionType": {
          user.setPositiontype(cursor.getString(i));
          break;
        }

        case "rank": {
          user.setRank(cursor.getString(i));
          break;
        }

        case "telephoneNumber": {
          user.setTelephonenumber(cursor.getString(i));
          break;
        }

        case "mail": {
          user.setMail(cursor.getString(i));
          break;
        }

        case "appkey": {
          user.setAppkey(cursor.getString(i));
          break;
        }

        case "mobile": {
          user.setMobile(cursor.getString(i));
          break;
        }

        case "extras": {
          user.setExtras(cursor.getString(i));
          break;
        }

        // Flags follow the same rule as the other booleans: only 1 maps to true.
        case "mainPosition": {
          user.setMainPosition(cursor.getInt(i) == 1);
          break;
        }

        case "positionIdx": {
          user.setPositionIdx(cursor.getInt(i));
          break;
        }

        case "positionName": {
          user.setPositionname(cursor.getString(i));
          break;
        }

        case "positionnameEn": {
          user.setPositionNameEn(cursor.getString(i));
          break;
        }

        case "departmentnameEn": {
          user.setDepartmentnameEn(cursor.getString(i));
          break;
        }

        case "codeDept": {
          user.setDeptIdPath(cursor.getString(i));
          break;
        }

        case "departmentPathName": {
          user.setDepartmentPathName(cursor.getString(i));
          break;
        }

        case "departmentPathNameEn": {
          user.setDepartmentPathNameEn(cursor.getString(i));
          break;
        }

        case "photo": {
          user.setPhoto(cursor.getString(i));
          break;
        }

        case "py": {
          user.setPy(cursor.getString(i));
          break;
        }

        case "gender": {
          user.setGender(cursor.getString(i));
          break;
        }

        case "empStatus": {
          user.setEmpstatus(cursor.getString(i));
          break;
        }

        case "sourceId": {
          user.setSourceId(cursor.getString(i));
          break;
        }

        case "modifyTimestamp": {
          user.setModifytimestamp(cursor.getString(i));
          break;
        }

        case "contactExtras": {
          user.setContactExtras(cursor.getString(i));
          break;
        }

        case "isLocalRoot": {
          user.setLocalRoot(cursor.getInt(i) == 1);
          break;
        }

        case "visible": {
          user.setVisible(cursor.getInt(i) == 1);
          break;
        }

        case "uid": {
          user.setUid(cursor.getString(i));
          break;
        }

        case "id": {
          user.setEmpId(cursor.getString(i));
          break;
        }

      }
    }

    return user;
  }

  /**
   * Takes ownership of the cursor: it is closed in finally even when parsing throws, so callers
   * must not use it afterwards. An empty cursor fails moveToFirst and gives an empty list.
   */
  @NonNull
  public static <T extends OrganizationNode> List<T> parseAsList(
    @NonNull Cursor cursor,
    OrganizationNode parent) {
    List<T> result = new ArrayList<>();

    try {
      if (cursor.moveToFirst()) {
        do {
          // Each row is parsed at the cursor's current position. For a merged department-plus-user
          // cursor, the result can mix both node types.
          T child = parse(cursor);
          // Every node gets the same parent; a null parent leaves the nodes unattached.
          child.setParent(parent);
          result.add(child);
        } while (cursor.moveToNext());
      }
    } finally {
      cursor.close();
    }

    return result;
  }
}
