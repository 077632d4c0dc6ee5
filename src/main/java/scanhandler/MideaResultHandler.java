package scanhandler;

import android.app.Activity;

import com.branoro.brcode.result.ParsedResult;

/**
 * The handler of a scanned code that holds a link or JSON command of the app.
 */
public class MideaResultHandler extends ClientRegistry {

    public MideaResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
