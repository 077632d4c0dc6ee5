/*
 * Declares the organisation operations used across the app: user and department lookups, contact
 * groups, paged and cursor-based child listings, user and department searches, user counts, the
 * access filter and closing the database. Every call except redirect, version, getOrgClient and
 * getOrgContext returns an RxJava Observable, so results arrive when the caller subscribes. Many
 * calls take an OrgRequestHeaderBuilder for their request headers, and many come as overload pairs
 * where the longer form adds an int customSize.
 */
package com.branoro.core;

import android.database.Cursor;

import com.drarezo.http.result.Result;
import com.branoro.IOrgContext;
import com.branoro.model.ContactGroup;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.model.PagerUserData;
import com.branoro.model.SearchPage;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.OrgRestClient;

import java.util.List;

import io.reactivex.Observable;

/**
 * The organisation: users and departments from the local store or the organisation server,
 * search, the user's contact groups, and the access filter.
 */
public interface OrganizationCore {

    /** Closes the organisation's database, to be opened again for another user. */
    void redirect();

    /** Builds the access filter again from the user's access list. */
    Observable<Boolean> accessFilter();

    /**
     * Looks one user up by employee id, app key and department id, with headers from the builder.
     */
    Observable<OrganizationUser> getUser5(OrgRequestHeaderBuilder builder, String empId, String appKey, String deptId);

    /**
     * Takes three id arrays (uids, department ids and employee ids) and, unlike the next overload,
     * no header builder.
     */
    Observable<List<OrganizationUser>> getUsers(String[] uids, String[] deptIds, String[] empIds);

    Observable<List<OrganizationUser>> getUsers(OrgRequestHeaderBuilder builder, String[] uids);

    Observable<List<OrganizationUser>> getUsersByEmpIds(OrgRequestHeaderBuilder builder, String[] empIds);

    /**
     * Identifies the user by uid and app key. The overload below also passes a department id.
     */
    Observable<OrganizationUser> getUser(OrgRequestHeaderBuilder builder, String uid, String appKey);

    Observable<OrganizationUser> getUser(OrgRequestHeaderBuilder builder, String uid, String appKey, String deptId);

    /**
     * The groups arrive wrapped in a Result, unlike the bare lists most other lookups return.
     */
    Observable<Result<List<ContactGroup>>> getListContactsGroup(OrgRequestHeaderBuilder builder);

    Observable<List<OrganizationDepart>> getDepartments(String deptId);

    Observable<List<OrganizationDepart>> getDepartments(String deptId, int customSize);

    /**
     * Reads a department's children into a Cursor, pageSize at a time, with the given
     * PagerUserData.Storage passed along. The caller owns and must close the Cursor it receives.
     */
    Observable<Cursor> getChildrenCursorByPage(PagerUserData.Storage storage, OrgRequestHeaderBuilder builder,
                                               OrganizationDepart depart, int pageSize);

    Observable<Cursor> getChildrenCursorByPage(PagerUserData.Storage storage, OrgRequestHeaderBuilder builder,
                                               OrganizationDepart depart, int pageSize, int customSize);

    Observable<Cursor> getChildrenCursor(OrgRequestHeaderBuilder builder, OrganizationDepart depart);

    Observable<Cursor> getChildrenCursor(OrgRequestHeaderBuilder builder, OrganizationDepart depart, int customSize);

    /**
     * The overload below adds a page number to the same call.
     */
    Observable<List<OrganizationDepart>> deptsAndEmpsInit(OrgRequestHeaderBuilder builder, OrganizationUser user);

    Observable<List<OrganizationDepart>> deptsAndEmpsInit(OrgRequestHeaderBuilder builder, OrganizationUser user, int page);

    Observable<List<OrganizationUser>> getUsersByDepart(OrgRequestHeaderBuilder builder, String deptId);

    Observable<List<OrganizationNode>> getChildren(OrgRequestHeaderBuilder builder, OrganizationDepart depart);

    Observable<List<OrganizationNode>> getChildren(OrgRequestHeaderBuilder builder, OrganizationDepart depart, int customSize);

    /** 1: the organisation is read from the server page by page; otherwise it is synced whole. */
    int version();

    OrgRestClient getOrgClient();

    IOrgContext getOrgContext();

    /**
     * pageSize and offset select one page of matches, and deptIdPath is passed with the keyword.
     */
    Observable<List<OrganizationUser>> searchUser(OrgRequestHeaderBuilder builder, String keyword, String deptIdPath,
                                                  long pageSize, long offset);

    Observable<List<OrganizationUser>> searchUser(OrgRequestHeaderBuilder builder, String keyword, String deptIdPath,
                                                  long pageSize, long offset, int customSize);

    /**
     * Same arguments as searchUser, but the result is a SearchPage instead of a plain list.
     */
    Observable<SearchPage<OrganizationUser>> searchUserCursor(OrgRequestHeaderBuilder builder, String keyword,
                                                              String deptIdPath, long pageSize, long offset);

    Observable<SearchPage<OrganizationUser>> searchUserCursor(OrgRequestHeaderBuilder builder, String keyword,
                                                              String deptIdPath, long pageSize, long offset, int customSize);

    /**
     * Takes no header builder, as with getChildrenDept and getChildrenDeptCursor below.
     */
    Observable<List<OrganizationDepart>> searchDept(String keyword, long pageSize, long offset, int customSize);

    Observable<List<OrganizationDepart>> searchDept(String keyword, long pageSize, long offset);

    Observable<List<OrganizationNode>> getChildrenDept(OrganizationDepart depart);

    Observable<List<OrganizationNode>> getChildrenDept(OrganizationDepart depart, int customSize);

    Observable<Cursor> getChildrenDeptCursor(OrganizationDepart depart);

    Observable<Cursor> getChildrenDeptCursor(OrganizationDepart depart, int customSize);

    /**
     * The count arrives wrapped in a Result.
     */
    Observable<Result<Integer>> userCount(String deptId);
}
