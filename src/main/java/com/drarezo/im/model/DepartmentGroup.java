/*
 * A plain Java-serializable bean for one department and its chat group: the department id and
 * name, each also held as a path, a member count, whether a group exists, and the group's id. It
 * holds no logic; each getter returns its field unchanged and each setter overwrites it. With no
 * SerializedName annotations, any JSON mapping uses the field names as they stand.
 */
package com.drarezo.im.model;

import java.io.Serializable;

public class DepartmentGroup implements Serializable {

    private String deptId;
    private String deptIdPath;
    /**
     * The count is held as a String, so callers must parse it before doing any arithmetic.
     */
    private String deptMemberCount;
    private String deptName;
    private String deptNamePath;
    /**
     * A primitive boolean, false until set; nothing here ties it to groupId.
     */
    private boolean existGroup;
    private String groupId;

    public String getDeptId(){
        return this.deptId;
    }

    public String getDeptIdPath(){
        return this.deptIdPath;
    }

    public String getDeptMemberCount(){
        return this.deptMemberCount;
    }

    public String getDeptName(){
        return this.deptName;
    }

    public String getDeptNamePath(){
        return this.deptNamePath;
    }

    public String getGroupId(){
        return this.groupId;
    }

    public boolean isExistGroup(){
        return this.existGroup;
    }

    public void setDeptId(String deptId){
        this.deptId = deptId;
    }

    public void setDeptIdPath(String deptIdPath){
        this.deptIdPath = deptIdPath;
    }

    public void setDeptMemberCount(String deptMemberCount){
        this.deptMemberCount = deptMemberCount;
    }

    public void setDeptName(String deptName){
        this.deptName = deptName;
    }

    public void setDeptNamePath(String deptNamePath){
        this.deptNamePath = deptNamePath;
    }

    public void setExistGroup(boolean existGroup){
        this.existGroup = existGroup;
    }

    public void setGroupId(String groupId){
        this.groupId = groupId;
    }

}
