/*
 * Parcelable configuration parameter with a configId, a name/value pair, an integer seq used for
 * ordering, and a list of per-language entries. Each Lang holds a language string and a list of
 * Unit name/value pairs, so the data nests three levels deep. Each level parcels its own strings
 * and hands its typed list to the next level's CREATOR. compareTo orders parameters by ascending
 * seq, so Collections.sort on a list of them arranges them by that field.
 */
package com.drarezo.biz.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * @类描述: 系统配置参数信息
 */

public class SysConfigParam implements Parcelable, Comparable<SysConfigParam> {

    private String configId;
    private String entryName;
    private String id;
    private String paramName;
    private String paramValue;
    /**
     * Sort key for compareTo; lower values sort first.
     */
    private int seq;

    private List<Lang> langs;

    public String getConfigId() {
        return configId;
    }

    public String getEntryName() {
        return entryName;
    }

    public String getId() {
        return id;
    }

    public String getParamName() {
        return paramName;
    }

    public String getParamValue() {
        return paramValue;
    }

    public int getSeq() {
        return seq;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public List<Lang> getLangs() {
        return langs;
    }

    public void setLangs(List<Lang> langs) {
        this.langs = langs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.configId);
        dest.writeString(this.entryName);
        dest.writeString(this.id);
        dest.writeString(this.paramName);
        dest.writeString(this.paramValue);
        dest.writeInt(this.seq);
        // The langs list is written last and read last in the Parcel constructor; the two orders
        // must stay identical.
        dest.writeTypedList(this.langs);
    }

    public SysConfigParam() {
    }

    public SysConfigParam(Parcel in) {
        this.configId = in.readString();
        this.entryName = in.readString();
        this.id = in.readString();
        this.paramName = in.readString();
        this.paramValue = in.readString();
        this.seq = in.readInt();
        // Each element is rebuilt by Lang.CREATOR, which in turn rebuilds its units through
        // Unit.CREATOR.
        this.langs = in.createTypedArrayList(Lang.CREATOR);
    }

    /**
     * Used by SysConfig's Parcel constructor to rebuild its paramList.
     */
    public static final Parcelable.Creator<SysConfigParam> CREATOR = new Parcelable.Creator<SysConfigParam>() {
        @Override
        public SysConfigParam createFromParcel(Parcel source) {
            return new SysConfigParam(source);
        }

        @Override
        public SysConfigParam[] newArray(int size) {
            return new SysConfigParam[size];
        }
    };

    /**
     * Subtraction gives the sign of the difference: for example, seq 2 against seq 5 returns -3,
     * so the first sorts earlier. Equal seq returns 0, and the stable Collections.sort then keeps
     * such entries in their existing order.
     */
    @Override
    public int compareTo(@NonNull SysConfigParam o) {
        return this.seq - o.seq;
    }


    /**
     * Middle level of the nesting: one lang string with its list of Unit pairs, parceled lang
     * first and then units.
     */
    public static class Lang implements Parcelable {

        private String lang;
        private List<Unit> units;

        public String getLang() {
            return lang;
        }

        public List<Unit> getUnits() {
            return units;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public void setUnits(List<Unit> units) {
            this.units = units;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.lang);
            // As with the outer lists, a null units list is written as -1 and read back as null.
            dest.writeTypedList(this.units);
        }

        public Lang() {
        }

        public Lang(Parcel in) {
            this.lang = in.readString();
            this.units = in.createTypedArrayList(Unit.CREATOR);
        }

        /**
         * Used by SysConfigParam's Parcel constructor to rebuild the langs list element by
         * element.
         */
        public static final Parcelable.Creator<Lang> CREATOR = new Parcelable.Creator<Lang>() {
            @Override
            public Lang createFromParcel(Parcel source) {
                return new Lang(source);
            }

            @Override
            public Lang[] newArray(int size) {
                return new Lang[size];
            }
        };

        /**
         * Innermost level: one name/value string pair, parceled name first and then value, with no
         * nested list.
         */
        public static class Unit implements Parcelable {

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

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.name);
                dest.writeString(this.value);
            }

            public Unit() {
            }

            public Unit(Parcel in) {
                this.name = in.readString();
                this.value = in.readString();
            }

            /**
             * Used by Lang's Parcel constructor to rebuild the units list.
             */
            public static final Parcelable.Creator<Unit> CREATOR = new Parcelable.Creator<Unit>() {
                @Override
                public Unit createFromParcel(Parcel source) {
                    return new Unit(source);
                }

                @Override
                public Unit[] newArray(int size) {
                    return new Unit[size];
                }
            };
        }
    }
}
