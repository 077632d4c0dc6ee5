/*
 * Shows a list of mail addresses in a RecyclerView as a header row, one row per address and a
 * closing divider row. getItemCount and getItemViewType share one layout of positions: 0 is the
 * header, the last position is the divider, and everything between maps to addresses[position -
 * 1]. onCreateViewHolder picks a holder for each view type, and onBindViewHolder fills it from
 * headerText, showCount and the addresses array. Position 0 is also reported as sticky through
 * StickyHeaders.
 */
package com.drarezo.mail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melletix.k9.mail.Address;
import com.drarezo.mail.R;
import com.drarezo.util.SizeUtils;
import com.drarezo.widget.sticky.layoutmanager.StickyHeaders;

public class AddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaders {

    public static final int TYPE_HEADER = 0;
    /**
     * TYPE_FOOTER is 2, and getItemCount also uses it as the number of extra rows added to the
     * address count.
     */
    public static final int TYPE_ITEM = TYPE_HEADER+1;
    public static final int TYPE_FOOTER = TYPE_HEADER+2;
    public String headerText;
    public Address[] addresses;
    public boolean showCount;


    public AddressListAdapter(String headerText, Address[] addresses,boolean showCount) {
        this.headerText = headerText;
        this.addresses = addresses;
        this.showCount = showCount;
    }

    /**
     * Builds the divider row in code rather than from a layout: a full-width view whose 10dp
     * height is converted to pixels by SizeUtils, filled with the mail_divider color.
     */
    public final View createDivisionView(Context context) {
        View view = new View(context);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.mail_divider));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(context, 10.0F)));
        return view;
    }

    /**
     * Example: 3 addresses give 5 rows, positions 0 to 4. A null array gives no rows, so nothing
     * is bound and addresses is never read.
     */
    @Override
    public int getItemCount() {
        // one header row plus one divider row around the addresses
        return addresses == null ? 0 : addresses.length + TYPE_FOOTER;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty array the count is 2, so position 0 is the header and position 1 the
        // divider.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == getItemCount()-1){
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The count is appended after three spaces only when showCount is set; otherwise the title
        // ends in those spaces.
        if (holder instanceof AddressListHeaderHolder){
            ((AddressListHeaderHolder) holder).titleView.setText(headerText+"   "+(showCount?addresses.length:""));
        }else if (holder instanceof AddressChildItemHolder){
            // Shifts by one to skip the header; for 3 addresses, positions 1 to 3 read indexes 0
            // to 2.
            Address address = addresses[position-1];
            // Falls back to the bare address when the personal name is null or empty, so both
            // lines show the address in that case.
            String nick = TextUtils.isEmpty(address.getPersonal()) ? address.getAddress() : address.getPersonal();
            AddressChildItemHolder addressChildHolder = (AddressChildItemHolder) holder;
            addressChildHolder.name.setText(nick);
            addressChildHolder.address.setText(address.getAddress());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER){
            return new AddressListHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_address_list_header, parent, false));
        } else if (viewType == TYPE_FOOTER){
            return new DivideHolder(createDivisionView(parent.getContext()));
        }else {
            return new AddressChildItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_list, parent, false));
        }
    }

    /**
     * Only the header row sticks, and it is always at position 0.
     */
    @Override
    public boolean isStickyHeader(int position) {
        return position == 0;
    }

    public class AddressListHeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public AddressListHeaderHolder(View itemView) {
            super(itemView);
            // The header view is looked up directly by R.id.index instead of through ButterKnife.
            titleView = (TextView) itemView.findViewById(R.id.index);
        }
    }

    public class AddressChildItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.address)
        public TextView address;

        public AddressChildItemHolder(View itemView) {
            super(itemView);
            // Fills name and address through
            // AddressListAdapter$AddressChildItemHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds only the divider view and has nothing to bind.
     */
    public class DivideHolder extends RecyclerView.ViewHolder {

        public DivideHolder(View itemView) {
            super(itemView);
        }
    }
}
