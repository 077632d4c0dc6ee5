/*
 * Describes one menu button as a name, an int type and a list of MenuAction entries, each a type
 * and a value string. Child buttons sit in sub_button_list, so the same class forms a tree of any
 * depth.
 */
package com.branoro.serviceno.info;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * @Description: 服务号menu定义
 */


public class ServiceMenuInfo {

    //menu类型
    public static final int URL = 1;
    /**
     * The menu types run in sequence from URL = 1 to VIDEO = 6; setType accepts any int and does
     * not check it against this range.
     */
    public static final int IMG_TEXT = 2;
    public static final int TEXT = 3;
    public static final int IMG = 4;
    public static final int AUDIO = 5;
    public static final int VIDEO = 6;

    public List<ServiceMenuInfo> getSub_button_list() {
        return sub_button_list;
    }

    public void setSub_button_list(List<ServiceMenuInfo> sub_button_list) {
        this.sub_button_list = sub_button_list;
    }


    @Expose
    private List<ServiceMenuInfo> sub_button_list;

    private String name;


    private List<MenuAction> act_list;

    private int type;

    public List<MenuAction> getAct_list() {
        return act_list;
    }

    public String getName() {
        return name;
    }


    public int getType() {
        return type;
    }

    public void setAct_list(List<MenuAction> act_list) {
        this.act_list = act_list;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setType(int type) {
        this.type = type;
    }

    /**
     * One action of a button: an int type paired with a value string, both set through setters.
     */
    public static class MenuAction {
        private int type;
        private String value;

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }


        public void setType(int type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}
