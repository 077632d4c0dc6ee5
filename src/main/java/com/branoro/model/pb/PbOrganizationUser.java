/*
 * Parses the user messages of an organisation package file from a stream, one message per user.
 * User extends UserDept, so fields 2 to 15 describe the user's own post and department. The same
 * numbers inside each OTHER_POSITIONS entry describe the user's other posts, which stay raw bytes
 * until getOtherPositionsList parses them as UserDept. toBuilder copies a user into a Builder
 * whose setters change only those post fields, and clone forks a builder, so several Users, one
 * per position, can be made from one parsed user.
 */
package com.branoro.model.pb;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The users of an organisation package file (MideaUser): one message a user, with the other
 * positions the user holds.
 */
public final class PbOrganizationUser {

    /**
     * A position of a user: the department and the post in it.
     */
    public static class UserDept extends PbMessage {
        /**
         * Numbering starts at 2; User adds field 1 and fields 16 to 35 on top of these.
         */
        static final int DEPARTMENT_ID = 2, DEPARTMENT_ID_PATH = 3, DEPARTMENT_NAME = 4, DEPARTMENT_NAME_EN = 5,
                DEPARTMENT_NUMBER = 6, DEPARTMENT_PATH_NAME = 7, DEPARTMENT_PATH_NAME_EN = 8, DISPLAY_ID = 9,
                MAIN_POSITION = 10, MULTI_LANG = 11, POSITION = 12, POSITION_IDX = 13, POSITION_NAME = 14,
                POSITION_TYPE = 15;

        @Override
        PbMessage create() {
            return new UserDept();
        }

        public long getDepartmentId() { return number(DEPARTMENT_ID); }
        public String getDepartmentIdPath() { return string(DEPARTMENT_ID_PATH); }
        public String getDepartmentName() { return string(DEPARTMENT_NAME); }
        public String getDepartmentNameEn() { return string(DEPARTMENT_NAME_EN); }
        public String getDepartmentNumber() { return string(DEPARTMENT_NUMBER); }
        public String getDepartmentPathName() { return string(DEPARTMENT_PATH_NAME); }
        public String getDepartmentPathNameEn() { return string(DEPARTMENT_PATH_NAME_EN); }
        public String getDisplayId() { return string(DISPLAY_ID); }
        /**
         * Any nonzero varint reads as true; an absent field reads as false.
         */
        public boolean getMainPosition() { return number(MAIN_POSITION) != 0; }
        public String getMultiLang() { return string(MULTI_LANG); }
        public String getPosition() { return string(POSITION); }
        /**
         * The stored long is cast to int, so values beyond the int range wrap.
         */
        public int getPositionIdx() { return (int) number(POSITION_IDX); }
        public String getPositionName() { return string(POSITION_NAME); }
        public String getPositionType() { return string(POSITION_TYPE); }
    }

    public static final class User extends UserDept {
        static final int UID = 1, OTHER_POSITIONS = 16, ID = 17, CN = 18, EN = 19, EMPLOYEE_NUMBER = 20, MAIL = 21,
                MOBILE = 22, TELEPHONE_NUMBER = 23, COMPANY_NAME = 24, COMPANY_NUMBER = 25, GENDER = 26, PHOTO = 27,
                PY = 28, EMP_STATUS = 29, SOURCE_ID = 30, MANAGER = 31, RANK = 32, EXTRAS = 33, POSITION_NAME_EN = 34,
                MODIFY_TIMESTAMP = 35;

        @Override
        PbMessage create() {
            return new User();
        }

        @Override
        boolean repeated(int field) {
            // Only OTHER_POSITIONS gathers into a list; every other length-delimited field keeps
            // its last occurrence.
            return field == OTHER_POSITIONS;
        }

        /**
         * Returns null at the end of the stream.
         */
        public static User parseDelimitedFrom(InputStream input) throws IOException {
            return (User) new User().readDelimited(input);
        }

        public Builder toBuilder() {
            // The copy gives the builder its own list of other positions, so setters on the
            // builder leave this user unchanged.
            return new Builder((User) copy(new User()));
        }

        public String getUid() { return string(UID); }
        public List<UserDept> getOtherPositionsList() { return messages(OTHER_POSITIONS, new UserDept()); }
        /**
         * Parses every other position just to count them, so it costs as much as
         * getOtherPositionsList.
         */
        public int getOtherPositionsCount() { return getOtherPositionsList().size(); }
        public long getId() { return number(ID); }
        public String getCn() { return string(CN); }
        public String getEn() { return string(EN); }
        public String getEmployeeNumber() { return string(EMPLOYEE_NUMBER); }
        public String getMail() { return string(MAIL); }
        public String getMobile() { return string(MOBILE); }
        public String getTelephoneNumber() { return string(TELEPHONE_NUMBER); }
        public String getCompanyName() { return string(COMPANY_NAME); }
        public String getCompanyNumber() { return string(COMPANY_NUMBER); }
        public String getGender() { return string(GENDER); }
        public String getPhoto() { return string(PHOTO); }
        public String getPy() { return string(PY); }
        public String getEmpStatus() { return string(EMP_STATUS); }
        public String getSourceId() { return string(SOURCE_ID); }
        public String getManager() { return string(MANAGER); }
        public String getRank() { return string(RANK); }
        public String getExtras() { return string(EXTRAS); }
        public String getPositionNameEn() { return string(POSITION_NAME_EN); }
        public String getModifyTimestamp() { return string(MODIFY_TIMESTAMP); }

        /**
         * Sets the fields of a copy of a user, for a user's other positions.
         */
        public static final class Builder implements Cloneable {
            /**
             * The user that the setters change in place; build returns this same object.
             */
            private User user;

            Builder(User user) {
                this.user = user;
            }

            @Override
            public Builder clone() {
                // Copies the current user, so two builders made this way set fields independently,
                // for example one builder per other position.
                return new Builder((User) user.copy(new User()));
            }

            public User build() {
                // Returns the held user, not a copy, so setter calls after build still change the
                // built user.
                return user;
            }

            private Builder put(int field, Object value) {
                // A Boolean becomes 1L or 0L and an Integer becomes a long, so number can cast it
                // to Long and toByteArray writes it as a varint: setMainPosition(true) stores 1L
                // and setPositionIdx(3) stores 3L. Strings are stored as they are, and any value
                // replaces an earlier one.
                user.set(field, value instanceof Boolean ? ((Boolean) value ? 1L : 0L) : value instanceof Integer ? ((Integer) value).longValue() : value);
                return this;
            }

            /**
             * The setters cover fields 2 to 15 only; the uid, the names and the other fields of
             * User stay as they were copied.
             */
            public Builder setDepartmentId(long value) { return put(DEPARTMENT_ID, value); }
            public Builder setDepartmentIdPath(String value) { return put(DEPARTMENT_ID_PATH, value); }
            public Builder setDepartmentName(String value) { return put(DEPARTMENT_NAME, value); }
            public Builder setDepartmentNameEn(String value) { return put(DEPARTMENT_NAME_EN, value); }
            public Builder setDepartmentNumber(String value) { return put(DEPARTMENT_NUMBER, value); }
            public Builder setDepartmentPathName(String value) { return put(DEPARTMENT_PATH_NAME, value); }
            public Builder setDepartmentPathNameEn(String value) { return put(DEPARTMENT_PATH_NAME_EN, value); }
            public Builder setDisplayId(String value) { return put(DISPLAY_ID, value); }
            public Builder setMainPosition(boolean value) { return put(MAIN_POSITION, value); }
            public Builder setMultiLang(String value) { return put(MULTI_LANG, value); }
            public Builder setPosition(String value) { return put(POSITION, value); }
            public Builder setPositionIdx(int value) { return put(POSITION_IDX, value); }
            public Builder setPositionName(String value) { return put(POSITION_NAME, value); }
            public Builder setPositionType(String value) { return put(POSITION_TYPE, value); }
        }
    }
}
