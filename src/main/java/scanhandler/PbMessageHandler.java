/*
 * Picks the kind of a scanned code's text by trying, in order, JSON commands, the app's "mc" links
 * and then ZXing's parsers. The first match returns, and every result keeps the untrimmed text.
 */
package scanhandler;

import android.net.Uri;

import com.branoro.brcode.result.MideaAddressBookParsedResult;
import com.branoro.brcode.result.MideaParsedResult;
import com.branoro.brcode.result.ParsedResult;
import com.branoro.brcode.result.ParsedResultType;
import com.branoro.utils.PluginUtil;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ResultParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells what a scanned code holds: the app's JSON commands (a service account's, with
 * "ServiceNumber", or one with target/action), links of the app's "mc" scheme, and what ZXing
 * reads (contact cards, web addresses); anything else is text.
 */
public class PbMessageHandler {

    /**
     * MULTILINE lets ^ and $ match at each line, so the X-IDENTITY line is found anywhere in a
     * vCard.
     */
    private static final Pattern X_IDENTITY = Pattern.compile("^X-IDENTITY:(.*)$", Pattern.MULTILINE);

    public static ParsedResult parseResult(Result rawResult) {
        // A null text counts as empty and so ends as TEXT.
        String text = rawResult.getText() == null ? "" : rawResult.getText();
        String trimmed = text.trim();
        if (trimmed.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(trimmed);
                // The check is on the raw text, so the key anywhere in it, even inside a value,
                // makes it MXP.
                if (trimmed.contains("ServiceNumber")) {
                    return new ParsedResult(ParsedResultType.MXP, text);
                }
                // Valid JSON with neither key falls through to the link and ZXing checks below.
                if (json.has("target") || json.has("action")) {
                    return new ParsedResult(ParsedResultType.MIDEA_JSON, text);
                }
            } catch (JSONException e) {
                // not JSON: read on as text
            }
        }
        Uri uri = Uri.parse(trimmed);
        if ("mc".equals(uri.getScheme()) && uri.getHost() != null) {
            return new MideaParsedResult(text, uri.getHost(), PluginUtil.parseQueryParams(trimmed));
        }
        com.google.zxing.client.result.ParsedResult parsed = ResultParser.parseResult(rawResult);
        switch (parsed.getType()) {
            case ADDRESSBOOK:
                // Carriage returns are dropped so that $ also matches before "\r\n" line ends; the
                // first X-IDENTITY value is trimmed, and it is null when there is none.
                Matcher identity = X_IDENTITY.matcher(text.replace("\r", ""));
                return new MideaAddressBookParsedResult(text, (AddressBookParsedResult) parsed,
                        identity.find() ? identity.group(1).trim() : null);
            case URI:
                return new ParsedResult(ParsedResultType.URI, text);
            default:
                // Every other ZXing type, such as a phone number or wifi, ends up as plain text
                // here.
                return new ParsedResult(ParsedResultType.TEXT, text);
        }
    }
}
