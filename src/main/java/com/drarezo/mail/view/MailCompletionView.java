/*
 * Shows each Address token of an autocomplete field as an inflated TextView. Through its base
 * class, typed text that wasn't picked from the suggestions becomes a token via the listener's
 * convertObject.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melletix.k9.mail.Address;
import com.drarezo.mail.R;
import com.drarezo.mail.tokenautocomplete.TokenCompleteTextView;

/**
 * The address tokens of a compose field: each shows its name, or its address when it has none.
 */
public class MailCompletionView extends TokenCompleteTextView<Address> {

    public MailCompletionView(Context context) {
        super(context);
    }

    public MailCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getViewForObject(Address address) {
        // The layout's root must be a TextView for this cast. It is inflated without a parent, so
        // its own root layout parameters aren't applied.
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.mail_address_token, null);
        // An empty or null display name falls back to the bare address.
        view.setText(TextUtils.isEmpty(address.getPersonal()) ? address.getAddress() : address.getPersonal());
        return view;
    }
}
