/*
 * Parses the department messages of an organisation package file one at a time from a stream and
 * exposes each one by its protocol buffers field number, 1 to 19. No field is repeated, so each
 * getter sees a single value; an absent string field reads as the empty string and an absent
 * number as 0.
 */
package com.branoro.model.pb;

import java.io.IOException;
import java.io.InputStream;

/**
 * The departments of an organisation package file (MideaDept).
 */
public final class PbOrganizationDept {

    public static final class Dept extends PbMessage {
        static final int ID = 1, DEPT_ID_PATH = 2, DEPARTMENT_NAME = 3, DEPARTMENT_NAME_EN = 4, DEPARTMENT_NUMBER = 5,
                PARENT_ID = 6, PARENT_NAME = 7, DISPLAY_NAME = 8, DISPLAY_NAME_EN = 9, DISPLAY_ID = 10, MULTI_LANG = 11,
                DEPARTMENT_PATH_NAME = 12, DEPARTMENT_PATH_NAME_EN = 13, MAIL = 14, OSTYLE = 15, IS_ROOT = 16,
                HAS_SUBS = 17, EMP_COUNT = 18, MODIFY_TIMESTAMP = 19;

        @Override
        PbMessage create() {
            return new Dept();
        }

        /**
         * Returns null once the stream ends, so a caller reads in a loop until null; a cut-off
         * message throws IOException.
         */
        public static Dept parseDelimitedFrom(InputStream input) throws IOException {
            return (Dept) new Dept().readDelimited(input);
        }

        public long getId() { return number(ID); }
        public String getDeptIdPath() { return string(DEPT_ID_PATH); }
        public String getDepartmentName() { return string(DEPARTMENT_NAME); }
        public String getDepartmentNameEn() { return string(DEPARTMENT_NAME_EN); }
        public String getDepartmentNumber() { return string(DEPARTMENT_NUMBER); }
        public long getParentId() { return number(PARENT_ID); }
        public String getParentName() { return string(PARENT_NAME); }
        public String getDisplayName() { return string(DISPLAY_NAME); }
        public String getDisplayNameEn() { return string(DISPLAY_NAME_EN); }
        public String getDisplayId() { return string(DISPLAY_ID); }
        public String getMultiLang() { return string(MULTI_LANG); }
        public String getDepartmentPathName() { return string(DEPARTMENT_PATH_NAME); }
        public String getDepartmentPathNameEn() { return string(DEPARTMENT_PATH_NAME_EN); }
        public String getMail() { return string(MAIL); }
        public String getOstyle() { return string(OSTYLE); }
        /**
         * IS_ROOT is read as text, while HAS_SUBS and EMP_COUNT are read as varints.
         */
        public String getIsRoot() { return string(IS_ROOT); }
        public long getHasSubs() { return number(HAS_SUBS); }
        public long getEmpCount() { return number(EMP_COUNT); }
        public String getModifyTimestamp() { return string(MODIFY_TIMESTAMP); }
    }
}
