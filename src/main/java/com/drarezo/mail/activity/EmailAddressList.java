/*
 * Lists the email addresses of a contact passed in the launching intent, under the contact's
 * display name. When an address is tapped, it shows the address in a short toast and returns it to
 * the caller as an activity result.
 */
package com.drarezo.mail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drarezo.mail.R;
import com.drarezo.mail.helper.ContactItem;
import com.drarezo.util.ToastUtils;

public class EmailAddressList extends K9ListActivity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_CONTACT_ITEM = "contact";
    public static final String EXTRA_EMAIL_ADDRESS = "emailAddress";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_address_list);

        Intent intent = getIntent();
        ContactItem contactItem = (ContactItem) intent.getSerializableExtra(EXTRA_CONTACT_ITEM);
        // Without a contact there is nothing to show, so the activity closes without setting a
        // result, which leaves the caller with RESULT_CANCELED.
        if (contactItem == null) {
            finish();
            return;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, R.layout.email_address_list_item, contactItem.emailAddresses);

        ListView listView = getListView();
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        setTitle(contactItem.displayName);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The items are the contact's address strings, since the adapter is an ArrayAdapter of
        // String.
        String address = (String) parent.getItemAtPosition(position);
        ToastUtils.showShort(this,address);

        Intent result = new Intent();
        result.putExtra(EXTRA_EMAIL_ADDRESS, address);
        setResult(RESULT_OK, result);

        finish();
    }
}
