/*
 * Lays out one TextView per address and rebuilds them all each time the addresses are set. It
 * keeps the array it was given.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletix.k9.mail.Address;

/**
 * A row of addresses, each shown by its name, or its address when it has none.
 */
public class MultiAddressLayout extends LinearLayout {
    private Address[] addresses = new Address[0];

    public MultiAddressLayout(Context context) {
        super(context);
    }

    public MultiAddressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAddresses(Address[] addresses) {
        // Null is stored as an empty array, so getAddresses never returns null.
        this.addresses = addresses == null ? new Address[0] : addresses;
        removeAllViews();
        for (Address address : this.addresses) {
            TextView view = new TextView(getContext());
            view.setText(TextUtils.isEmpty(address.getPersonal()) ? address.getAddress() : address.getPersonal());
            // Sets 16 pixels of right padding to separate the names.
            view.setPadding(0, 0, 16, 0);
            addView(view);
        }
    }

    public Address[] getAddresses() {
        // Returns the array that was passed in, so a caller's later changes to it show here but
        // don't rebuild the views.
        return addresses;
    }
}
