/*
 * Deprecated data holder for a list of users' online states. Each UsersBean carries an app, a user
 * id and separate mobile and PC status integers. The three predicates split these states: mobile
 * only is 1/0, PC only is 0/1 and both is 1/1. At most one predicate is true, and any other pair,
 * such as 0/0 or a value of 2, makes all three false.
 */
package com.drarezo.im.api.model;

import java.util.List;

/**
 * 用来获取设备在线信息
 */
@Deprecated
public class OnlineStatusUser {

    /**
     * Null until set; no empty list is created.
     */
    private List<UsersBean> users;

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    public static class UsersBean {
        private String app;
        private int mobile_online_status;
        private int pc_online_status;
        private String user_id;

        public String getApp() {
            return app;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public int getMobile_online_status() {
            return mobile_online_status;
        }

        public void setMobile_online_status(int mobile_online_status) {
            this.mobile_online_status = mobile_online_status;
        }

        public int getPc_online_status() {
            return pc_online_status;
        }

        public void setPc_online_status(int pc_online_status) {
            this.pc_online_status = pc_online_status;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        /**
         * Requires PC status exactly 0, so a user online on both devices is reported by
         * isAllOnline instead.
         */
        public boolean isMobileOnline(){
            return mobile_online_status == 1 && pc_online_status == 0;
        }

        public boolean isPcOnline(){
            return mobile_online_status == 0 && pc_online_status == 1;
        }

        public boolean isAllOnline(){
            return mobile_online_status == 1 && pc_online_status == 1;
        }

        @Override
        public String toString() {
            return "UsersBean{" +
                    "app='" + app + '\'' +
                    ", mobile_online_status=" + mobile_online_status +
                    ", pc_online_status=" + pc_online_status +
                    ", user_id='" + user_id + '\'' +
                    '}';
        }
    }
}
