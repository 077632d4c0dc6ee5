/*
 * Serializable holder for one sortable entry: a name with its letters and pinyin strings, a
 * number, and a deprecated position name, all set and read through plain accessors that do no
 * checks.
 */
package com.branoro.model;

import java.io.Serializable;

public class SortModel implements Serializable {
    private String name;   //姓名
    private String letters;
    private String pinyin;
    /**
     * Still read and written through getPositionName and setPositionName despite the deprecation.
     */
    @Deprecated
    private String positionName;
    private int num;

    public String getLetters() {
        return letters;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }
}
