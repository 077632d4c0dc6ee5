/*
 * Serializable wrapper around a response code and a nested TaskData, whose count is kept as a
 * string.
 */
package com.branoro.rest.result;

import java.io.Serializable;

public class TaskCountResult implements Serializable {

    private int code;
    private TaskData data;

    public int getCode() {
        return code;
    }

    public TaskData getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(TaskData data) {
        this.data = data;
    }

    public class TaskData implements Serializable{
        /**
         * The count stays a string, so callers must parse it before doing arithmetic.
         */
        private String count;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
