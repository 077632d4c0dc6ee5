/*
 * Builds a labelled recipient field from a title, a token-style address input that suggests
 * addresses from ContactHelper, and an optional add-contact icon. init inflates the layout and
 * builds a filtering adapter that also carries a sentinel footer address. It then wires click,
 * focus and token callbacks and applies the XML title, hint and icon attributes. While filtering,
 * the adapter stores the typed keyword so getView can colour the matching text in each suggestion
 * row. Footer clicks, add-contact clicks and focus changes go to optional listeners, and each is
 * skipped while its listener is null.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.melletix.k9.mail.Address;
import com.drarezo.mail.R;
import com.drarezo.mail.tokenautocomplete.FilteredArrayAdapter;
import com.drarezo.mail.tokenautocomplete.TokenCompleteTextView;
import com.drarezo.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens for focus changes on its own edit field and receives token callbacks from that field.
 */
public class MailComposeAddressInputView extends RelativeLayout implements View.OnFocusChangeListener, TokenCompleteTextView.TokenListener<Address> {



    public static String TAG = MailComposeAddressInputView.class.getSimpleName();


    /**
     * Filled from XML in init; the title and hint stay null when their attributes are absent, and
     * def_isShow defaults to false.
     */
    public boolean def_isShow;
    public String def_hint;
    public String def_title;

    public TextView title;
    public MailCompletionView content;
    public ArrayAdapter<Address> addressAdapter;
    public ImageView add_contact;

    public MailComposeAddressInputView(Context context) {
        super(context);
        init(context, null);
    }


    public MailComposeAddressInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public MailComposeAddressInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The views must be looked up before any listener or adapter is attached, because each later
     * step dereferences them.
     */
    private void init(Context context, AttributeSet attrs) {
        int rootLayout = R.layout.view_compose_address_input;
        View view = LayoutInflater.from(context).inflate(rootLayout, this);
        title = view.findViewById(R.id.title);
        content = view.findViewById(R.id.content);
        add_contact = view.findViewById(R.id.add_contact);

        //设置联系人查询开始值
        content.setThreshold(1);
        //设置是否允许重复
        content.allowDuplicates(false);

        // Both getView and the item-click handler recognise this row by comparing getAddress()
        // with "footer_hint", so any address with that exact text is handled as the footer.
        final Address footerAddress = new Address("footer_hint", "");
        // Suggestions are drawn from the list ContactHelper.getAddresses returns when the view is
        // built.
        addressAdapter = new FilteredArrayAdapter<Address>(getContext(), R.layout.item_compose_search_address,
                com.drarezo.mail.ContactHelper.getAddresses(getContext(), null, null)) {


            // Lower-cased filter text from the latest keepObject call; getView reads it, so
            // highlighting follows the most recent filter.
            private String keyword;

            // Hides the soft keyboard whenever the suggestion list changes scroll state, for
            // example when a drag starts.
            private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    KeyboardUtils.hideSoftInput(content);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            };

            @Override
            public Address getFooterItem() {
                return footerAddress;
            }

            // Case-insensitive substring test on both the name and the address; keyword "Li" keeps
            // a contact named "Alice" because "alice" contains "li".
            @Override
            public boolean keepObject(Address address, String keyword) {
                String keywordText = keyword.toLowerCase();
                this.keyword = keywordText;
                return address.getPersonal().toLowerCase().contains(keywordText)
                        || address.getAddress().toLowerCase().contains(keywordText);
            }


            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // The drop-down parent must be a ListView for the cast to succeed; setting the
                // listener on every call simply replaces the previous one.
                ListView listView = (ListView) parent;
                listView.setOnScrollListener(scrollListener);

                // A recycled row is reused as is, so every branch below must reset both visibility
                // and text.
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(getContext());
                    convertView = mInflater.inflate(R.layout.item_compose_search_address, parent, false);
                }
                Address address = getItem(position);
                TextView name = convertView.findViewById(R.id.name);
                TextView addressv = convertView.findViewById(R.id.address);
                View org = convertView.findViewById(R.id.org_choose);
                if (address != null) {
                    // The footer row shows only the org_choose view and hides the name and address
                    // lines.
                    if (TextUtils.equals(address.getAddress(), "footer_hint")) {
                        org.setVisibility(VISIBLE);

                        name.setVisibility(GONE);
                        addressv.setVisibility(GONE);
                    } else {

                        org.setVisibility(GONE);

                        name.setVisibility(VISIBLE);
                        addressv.setVisibility(VISIBLE);

                        // Each line is coloured separately, so a keyword can be highlighted in the
                        // name, in the address, or in both.
                        name.setText(setKeywordColor(getContext(), address.getPersonal(), keyword,R.color.color_a1));
                        addressv.setText(setKeywordColor(getContext(), address.getAddress(), keyword,R.color.color_a1));
                    }
                }
                return convertView;
            }

        };

        content.setAdapter(addressAdapter);
        content.setTokenListener(this);
        content.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.SelectDeselect);
        // Only the footer row triggers a callback here; choosing an ordinary contact is handled by
        // the token view itself.
        content.setOnItemClickListener((parent, view1, position, id) -> {
            Address address = addressAdapter.getItem(position);
            if (address != null) {
                if (TextUtils.equals(address.getAddress(), "footer_hint") && onListFooterClickListener != null) {
                    onListFooterClickListener.onClick();
                }
            }
        });
        // With the one-argument constructor attrs is null, so only the defaults given below apply.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MailComposeAddressInputView);
        try {
            def_title = typedArray.getString(R.styleable.MailComposeAddressInputView_address_title);
            def_isShow = typedArray.getBoolean(R.styleable.MailComposeAddressInputView_show_add_contact, false);
            def_hint = typedArray.getString(R.styleable.MailComposeAddressInputView_address_hint);
            // recycle sits inside the try, so an exception thrown while reading attributes skips
            // it and is only logged.
            typedArray.recycle();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }


        // From the first focus change on, icon visibility follows focus and overrides the
        // show_add_contact attribute.
        content.setOnFocusChangeListener(this);
        add_contact.setOnClickListener(v -> {
            if (onAddContactListener != null) {
                onAddContactListener.onAddContactClick(v);
            }
        });

        title.setOnClickListener(v -> {

        });

        // These calls apply the attribute values as the initial state.
        content.setHint(def_hint);
        setAddressTitle(def_title);
        setAddIConShow(def_isShow);


    }


    private boolean isEamilAddress(String email) {
        return EMAIL_PATTERN.matcher(email).matches();
    }

    @NonNull
    private CharSequence setKeywordColor(@NonNull Context context, @NonNull String content, @NonNull String searchWord, @ColorRes int color) {
        if (TextUtils.isEmpty(searchWord) || TextUtils.isEmpty(content)) {
            return content;
        }
        SpannableString hightText = new SpannableString(content);
        // the search word is matched literally, not as a regular expression
        Pattern pattern = Pattern.compile(Pattern.quote(searchWord), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(hightText);
        // find continues after the previous match, so adjacent occurrences each get their own
        // span.
        while (matcher.find()) {
            int startPos = matcher.start();
            int endPos = matcher.end();
            hightText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), startPos, endPos,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return hightText;
    }



    public void addAddress(Address address) {
        content.addObject(address);
    }

    /**
     * Copies the tokens into a new list, so adding or removing entries on the result leaves the
     * view's tokens unchanged.
     */
    public List<Address> getAddresses() {
        List<Address> list = new ArrayList<>();
        list.addAll(content.getObjects());
        return list;
    }


    @Override
    public Address convertObject(String text) {
        // Wraps raw text in an Address, passing the text as the first argument and an empty string
        // as the second; no format check is made here.
        return new Address(text,"");
    }


    private OnEditFocusChangeListener mListener;

    private static final Pattern EMAIL_PATTERN = Pattern.compile("^(\\w+((-\\w+)|(\\.\\w+))*)\\+\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$ "
    );


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The icon is shown only while the input has focus, and the external listener is told
        // afterwards.
        setAddIConShow(hasFocus);
        if (mListener != null) {
            mListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onTokenAdded(Address token) {
        Log.d(TAG, "Added: " + token);
    }

    @Override
    public void onTokenRemoved(Address token) {
        Log.d(TAG, "Removed: " + token);
    }

    public interface OnEditFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }


    public interface OnAddContactListener {
        void onAddContactClick(View view);
    }



    public void setAddressTitle(String addressTitle) {
        title.setText(addressTitle);
    }

    /**
     * Focus listeners run only if this call actually moves focus to the input.
     */
    public void requestEditFocus() {
        content.requestFocus();
    }

    public void setOnEditFocusChangeListener(OnEditFocusChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden icon takes no space in the layout.
     */
    public void setAddIConShow(boolean isShow){
        add_contact.setVisibility(isShow ? VISIBLE : GONE);
    }
    private OnAddContactListener onAddContactListener;

    public void setOnAddContactListener(OnAddContactListener onAddContactListener) {
        this.onAddContactListener = onAddContactListener;
    }
    private OnListFooterClickListener onListFooterClickListener;
    public void setOnListFooterClickListener(OnListFooterClickListener onListFooterClickListener) {
        this.onListFooterClickListener = onListFooterClickListener;
    }


    public interface OnListFooterClickListener {
        void onClick();
    }



}
