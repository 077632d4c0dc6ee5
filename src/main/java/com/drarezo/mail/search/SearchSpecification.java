/*
 * Declares the vocabulary of message searches: which field is compared, how it is compared, and
 * with what text. A condition is immutable and can be written to and read from a Parcel.
 */
package com.drarezo.mail.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parts of a message search: conditions on fields, joined into a tree.
 */
public interface SearchSpecification {

    /**
     * Constants of both enums are parcelled by ordinal, so reordering or inserting them changes
     * how already-written parcels are read.
     */
    enum Attribute {
        CONTAINS, EQUALS, NOT_EQUALS
    }

    enum SearchField {
        SUBJECT, SENDER, TO, CC, FOLDER, FLAGGED, READ, MESSAGE_CONTENTS
    }

    /**
     * One field compared with one value.
     */
    class SearchCondition implements Parcelable {
        public final SearchField field;
        public final Attribute attribute;
        public final String value;

        /**
         * The value is kept as text for every field, for example "1" for FLAGGED or a folder name
         * for FOLDER.
         */
        public SearchCondition(SearchField field, Attribute attribute, String value) {
            this.field = field;
            this.attribute = attribute;
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as field ordinal, attribute ordinal, then value, and the Creator reads them
            // in this order.
            dest.writeInt(field.ordinal());
            dest.writeInt(attribute.ordinal());
            dest.writeString(value);
        }

        public static final Creator<SearchCondition> CREATOR = new Creator<SearchCondition>() {
            @Override
            public SearchCondition createFromParcel(Parcel in) {
                return new SearchCondition(SearchField.values()[in.readInt()], Attribute.values()[in.readInt()],
                        in.readString());
            }

            @Override
            public SearchCondition[] newArray(int size) {
                return new SearchCondition[size];
            }
        };
    }
}
