package com.drarezo.contacts.model;

import java.util.List;

/**
 * The fields of a person's card. base selects the short list shown before "more".
 */
public interface VCardModel {
    List<VCardField> getFields(boolean base);

    VCardField getItem(boolean base, int position);

    /** The field's layout, used as the view type. */
    int getViewType(boolean base, int position);

    List<VCardField> getPhoneItem();

    List<VCardField> getMailItem();
}
