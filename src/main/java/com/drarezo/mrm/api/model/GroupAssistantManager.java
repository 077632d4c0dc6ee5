/*
 * Serializable summary of one group assistant as it appears in a list: an auth flag, id, name,
 * icon, description, two status ints and texts grouped by language. It has no constructor with
 * arguments, so the setters fill it, and it does no checking.
 */
package com.drarezo.mrm.api.model;

import java.io.Serializable;
import java.util.List;

public class GroupAssistantManager implements Serializable {
    /**
     * Raw auth flag with no logic of its own; it is false until setAuth(true) is called.
     */
    private boolean auth;

    /**
     * 描述
     */
    private String description;
    /**
     * Kept apart from status below; the two ints are set and read on their own and the class never
     * links one to the other.
     */
    private int groupStatus;//组状态
    private String icon;
    private String id;
    /**
     * Holds the nested LangsBean of this class. That type has the same shape as
     * GroupAssistantDetailInfo.LangsBean but is a different class, so a list of one cannot be
     * assigned to the other without copying.
     */
    private List<LangsBean> langs;

    /**
     * 名称
     */
    private String name;
    private int status;

    /**
     * One language entry with a lang string and its name/value units. It has only getters and
     * setters and no validation.
     */
    public static class LangsBean implements Serializable {
        private String lang;
        private List<UnitsBean> units;

        public String getLang() {
            return lang;
        }

        public List<UnitsBean> getUnits() {
            return units;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public void setUnits(List<UnitsBean> units) {
            this.units = units;
        }

        public static class UnitsBean implements Serializable {
            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }

    public String getDescription() {
        return description;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public List<LangsBean> getLangs() {
        return langs;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLangs(List<LangsBean> langs) {
        this.langs = langs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
