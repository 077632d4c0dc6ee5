package scanhandler;

import android.app.Activity;

import com.branoro.brcode.result.ParsedResult;

/**
 * The handler of a scanned code that holds a contact card.
 */
public class AddressBookHandler extends ClientRegistry {

    public AddressBookHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
