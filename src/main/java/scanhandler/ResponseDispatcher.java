package scanhandler;

import android.app.Activity;

import com.branoro.brcode.result.ParsedResult;

/**
 * The handler of a scanned code that holds a sign-in code (SIGE).
 */
public class ResponseDispatcher extends ClientRegistry {

    public ResponseDispatcher(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
