/*
 * Shows lists of mail addresses on one screen, started through either of two static helpers that
 * pack Address arrays into the Intent. onCreate reads every extra back. If the single titled list
 * is present, it alone is shown. Otherwise sender, to, cc and bcc sections are each built as an
 * AddressListAdapter and joined through a MergeAdapter into one scrolling list.
 */
package com.drarezo.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melletix.k9.mail.Address;
import com.drarezo.mail.R;
import com.drarezo.mail.adapter.AddressListAdapter;
import com.drarezo.widget.adapter.MergeAdapter;

public class AddressListActivity extends BaseMailActivity {

  /**
   * Extras for the single-list form; EXTRA_ADDRESS takes precedence over the four per-field keys
   * below when both are present.
   */
  private static final String EXTRA_TITLE = "extra_title";
  private static final String EXTRA_ADDRESS = "extra_address";

  private static final String EXTRA_FROM_ADDRESS = "extra_from_address";
  private static final String EXTRA_TO_ADDRESS = "extra_to_address";
  private static final String EXTRA_CC_ADDRESS = "extra_cc_address";
  private static final String EXTRA_BCC_ADDRESS = "extra_bcc_address";

  @BindView(R.id.recycler_view)
  public RecyclerView recyclerView;

  /**
   * Varargs let callers pass one address or several; passing none still stores a non-null empty
   * array, which takes the single-list path with no address rows.
   */
  public static void start(Context context, String title, Address... addresses) {
    Intent intent = new Intent(context, AddressListActivity.class);
    intent.putExtra(EXTRA_TITLE, title);
    intent.putExtra(EXTRA_ADDRESS, addresses);
    context.startActivity(intent);
  }

  /**
   * Any of these arrays may be null; onCreate leaves out only the cc and bcc sections when they
   * are null or empty.
   */
  public static void start(Context context, Address[] fromAddresses, Address[] toAddresses, Address[] ccAddresses, Address[] bccAddresses) {
    Intent intent = new Intent(context, AddressListActivity.class);
    intent.putExtra(EXTRA_FROM_ADDRESS, fromAddresses);
    intent.putExtra(EXTRA_TO_ADDRESS, toAddresses);
    intent.putExtra(EXTRA_CC_ADDRESS, ccAddresses);
    intent.putExtra(EXTRA_BCC_ADDRESS, bccAddresses);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_address_list);
    setToolbarTitle(R.string.mail_receiver_sender_detail);
    ButterKnife.bind(this);
    // The title and single-list extras from the other start() overload are read first; when the
    // single list is absent, the four per-field extras are used.
    String title = getIntent().getStringExtra(EXTRA_TITLE);
    Address[] addresses = (Address[]) getIntent().getSerializableExtra(EXTRA_ADDRESS);
    Address[] fromAddresses = (Address[]) getIntent().getSerializableExtra(EXTRA_FROM_ADDRESS);
    Address[] toAddresses = (Address[]) getIntent().getSerializableExtra(EXTRA_TO_ADDRESS);
    Address[] ccAddresses = (Address[]) getIntent().getSerializableExtra(EXTRA_CC_ADDRESS);
    Address[] bccAddresses = (Address[]) getIntent().getSerializableExtra(EXTRA_BCC_ADDRESS);

    // Set before the branch so both paths share the same vertical list layout.
    LinearLayoutManager layoutManager = new LinearLayoutManager(AddressListActivity.this);
    recyclerView.setLayoutManager(layoutManager);

    if (addresses != null) {
      recyclerView.setAdapter(new AddressListAdapter(title, addresses, false));
      return;
    }

    // The sender and to sections are built even when their arrays are null or empty, unlike cc and
    // bcc below; only the sender section passes false as the third argument.
    AddressListAdapter fromAddressAdapter = new AddressListAdapter(getString(R.string.font_size_message_view_sender), fromAddresses, false);
    AddressListAdapter toAddressAdapter = new AddressListAdapter(getString(R.string.font_size_message_view_to), toAddresses, true);
    AddressListAdapter ccAddressAdapter = null;
    if (ccAddresses != null && ccAddresses.length > 0) {
      ccAddressAdapter = new AddressListAdapter(getString(R.string.font_size_message_view_cc), ccAddresses, true);
    }
    AddressListAdapter bccAddressAdapter = null;
    if (bccAddresses != null && bccAddresses.length > 0) {
      bccAddressAdapter = new AddressListAdapter(getString(R.string.font_size_message_view_bcc), bccAddresses, true);
    }
    // cc and bcc stay null when empty, so MergeAdapter receives null entries in their places.
    MergeAdapter mergeAdapter = new MergeAdapter(fromAddressAdapter, toAddressAdapter, ccAddressAdapter, bccAddressAdapter);
    recyclerView.setAdapter(mergeAdapter);
  }
}
