/*
 * Base of the scan result handlers: it keeps the activity and the parsed result it was built with,
 * reports the result's type and display text, and builds a contacts insert intent from a contact
 * card's fields. addContact writes a value as an extra only when it is non-empty and folds the
 * fields the insert screen has no key for into the notes.
 */
package scanhandler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.branoro.brcode.result.ParsedResult;
import com.branoro.brcode.result.ParsedResultType;
import com.drarezo.log.MLog;

/**
 * Acts on a scanned code's parsed result for the scanner's screen: its kind, the text shown, and
 * adding a contact card to the phone's contacts.
 */
public class ClientRegistry {

    /**
     * Parallel arrays: key i pairs with type key i, so at most three phones and three emails reach
     * the contact screen, and any further entries are dropped.
     */
    private static final String[] PHONE_KEYS = {ContactsContract.Intents.Insert.PHONE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE, ContactsContract.Intents.Insert.TERTIARY_PHONE};
    private static final String[] PHONE_TYPE_KEYS = {ContactsContract.Intents.Insert.PHONE_TYPE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE};
    private static final String[] EMAIL_KEYS = {ContactsContract.Intents.Insert.EMAIL,
            ContactsContract.Intents.Insert.SECONDARY_EMAIL, ContactsContract.Intents.Insert.TERTIARY_EMAIL};
    private static final String[] EMAIL_TYPE_KEYS = {ContactsContract.Intents.Insert.EMAIL_TYPE,
            ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE, ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE};

    /**
     * Protected so that subclasses can start activities of their own.
     */
    protected final Activity activity;
    private final ParsedResult result;

    public ClientRegistry(Activity activity, ParsedResult result) {
        this.activity = activity;
        this.result = result;
    }

    public ParsedResult getResult() {
        return result;
    }

    public ParsedResultType getType() {
        return result.getType();
    }

    public CharSequence getDisplayContents() {
        return result.getDisplayResult();
    }

    /** Opens the phone's "new contact" screen filled with the card's fields. */
    public final void addContact(String[] names, String[] nicknames, String pronunciation,
                                 String[] phoneNumbers, String[] phoneTypes, String[] emails, String[] emailTypes,
                                 String note, String instantMessenger, String address, String addressType,
                                 String org, String title, String[] urls, String birthday, String[] geo) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);
        // Only the first name is used; a null or empty array leaves the name out.
        putExtra(intent, ContactsContract.Intents.Insert.NAME, names != null && names.length > 0 ? names[0] : null);
        putExtra(intent, ContactsContract.Intents.Insert.PHONETIC_NAME, pronunciation);
        // The bound is the shorter of the input and the key table: five numbers with two types
        // give phone keys 0 to 2 and type keys 0 and 1.
        for (int i = 0; phoneNumbers != null && i < Math.min(phoneNumbers.length, PHONE_KEYS.length); i++) {
            putExtra(intent, PHONE_KEYS[i], phoneNumbers[i]);
            // A type goes with the number of the same index; a missing type skips only that extra.
            if (phoneTypes != null && i < phoneTypes.length) {
                putExtra(intent, PHONE_TYPE_KEYS[i], phoneTypes[i]);
            }
        }
        for (int i = 0; emails != null && i < Math.min(emails.length, EMAIL_KEYS.length); i++) {
            putExtra(intent, EMAIL_KEYS[i], emails[i]);
            if (emailTypes != null && i < emailTypes.length) {
                putExtra(intent, EMAIL_TYPE_KEYS[i], emailTypes[i]);
            }
        }
        putExtra(intent, ContactsContract.Intents.Insert.IM_HANDLE, instantMessenger);
        putExtra(intent, ContactsContract.Intents.Insert.POSTAL, address);
        putExtra(intent, ContactsContract.Intents.Insert.POSTAL_TYPE, addressType);
        putExtra(intent, ContactsContract.Intents.Insert.COMPANY, org);
        putExtra(intent, ContactsContract.Intents.Insert.JOB_TITLE, title);
        // Notes collect, one per line and in this order: the note, the nicknames joined with ", ",
        // the urls one per line, the birthday, and geo joined with ",".
        StringBuilder notes = new StringBuilder();
        appendNote(notes, note);
        appendNote(notes, nicknames == null ? null : TextUtils.join(", ", nicknames));
        appendNote(notes, urls == null ? null : TextUtils.join("\n", urls));
        appendNote(notes, birthday);
        appendNote(notes, geo == null ? null : TextUtils.join(",", geo));
        // If every part was empty, the builder holds "", which putExtra skips, so no notes extra
        // is set.
        putExtra(intent, ContactsContract.Intents.Insert.NOTES, notes.toString());
        try {
            // Without an app that handles the insert action, the exception is only logged and
            // nothing opens.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MLog.e(e);
        }
    }

    /**
     * Null and empty values never become extras, so the form leaves those fields blank.
     */
    private static void putExtra(Intent intent, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
    }

    /**
     * The newline goes only between non-empty parts: note "a", empty urls, birthday "b" give
     * "a\nb", with no leading or trailing newline.
     */
    private static void appendNote(StringBuilder notes, String value) {
        if (!TextUtils.isEmpty(value)) {
            notes.append(notes.length() > 0 ? "\n" : "").append(value);
        }
    }
}
