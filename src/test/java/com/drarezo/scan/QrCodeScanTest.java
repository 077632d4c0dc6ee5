/*
 * Exercises scanning, from decoded text to the app's action. One test renders a vCard intent as a
 * 400-pixel code bitmap, decodes it with HmsScanFragment.decodeBitmap and parses the result with
 * PbMessageHandler. Another parses plain strings to see how JSON commands, links and text are
 * typed. Two tests run MideaScanCallback.handleRawText on a bare activity and read the intent it
 * starts. The first test expects decodeBitmap to report through its callback before it returns,
 * since it asserts the result right after the call.
 */
package com.drarezo.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.branoro.brcode.activity.ScanFragment;
import com.branoro.brcode.result.AnalyzeCallback;
import com.branoro.brcode.result.MideaAddressBookParsedResult;
import com.branoro.brcode.result.MideaParsedResult;
import com.branoro.brcode.result.ParsedResultType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.utils.VCardUtil;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.hms.scan.HmsScanFragment;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scanhandler.PbMessageHandler;

/** Scanning a code from a picture: the scanner reads it and the app tells what it holds. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScanTest {

    @Test
    public void myQrCodeCardReadsAsChatContact() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Only the name and the last field are filled; that last field must come back as
        // getXIdentify after the round trip through the image.
        Intent card = VCardUtil.createVcardData("alice", "", "", "", "", "", "com.goertek.im#chat#u1#k1");
        Bitmap code = VCardUtil.createVcard2DCode(context, card, 400);
        // The one-element array lets the anonymous callback hand its result back to the test
        // method.
        Result[] read = new Result[1];
        HmsScanFragment scanner = new HmsScanFragment();
        scanner.setAnalyzeCallback(new AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(@Nullable Bitmap bitmap, @NonNull Result result) {
                read[0] = result;
            }

            @Override
            public void onAnalyzeFailed(@Nullable Bitmap bitmap) {
            }

            @Override
            public boolean onActivityResult(@NonNull ScanFragment scanFragment, int requestCode, int resultCode, @Nullable Intent data) {
                return false;
            }
        });
        scanner.decodeBitmap(context, code);

        assertNotNull(read[0]);
        MideaAddressBookParsedResult contact = (MideaAddressBookParsedResult) PbMessageHandler.parseResult(read[0]);
        assertEquals("com.goertek.im#chat#u1#k1", contact.getXIdentify());
        assertEquals("alice", contact.getNames()[0]);
    }

    @Test
    public void codesOfTheAppsCommandsAreToldApart() {
        // Both JSON strings carry an action; the ServiceNumber key gives MXP, while target with
        // action gives MIDEA_JSON, so the keys decide the type.
        assertEquals(ParsedResultType.MXP, parse("{\"action\":\"open_detail\",\"ServiceNumber\":1}").getType());
        assertEquals(ParsedResultType.MIDEA_JSON, parse("{\"target\":\"t\",\"action\":\"open_h5\"}").getType());
        assertEquals(ParsedResultType.URI, parse("https://example.org/a").getType());
        assertEquals(ParsedResultType.TEXT, parse("hello").getType());
        // For an mc link, the host becomes getOption and each query parameter fills the getValue
        // map.
        MideaParsedResult link = (MideaParsedResult) parse("mc://ow?w_id=com.x.app");
        assertEquals("ow", link.getOption());
        assertEquals("com.x.app", link.getValue().get("w_id"));
    }

    @Test
    public void scannedCardKeepsItsEmailTypeOnTheNewContact() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The TYPE parameter on the EMAIL line must carry over as EMAIL_TYPE on the contact-insert
        // intent, beside the address itself.
        new MideaScanCallback(activity).handleRawText(
                "BEGIN:VCARD\nVERSION:3.0\nN:Bob\nEMAIL;TYPE=WORK:bob@example.org\nEND:VCARD");

        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals("bob@example.org", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals("WORK", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL_TYPE));
    }

    @Test
    public void aScanLoginCodeGetsTheUsersTokenOnlyForTheAppsOwnHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The own host's URL already has a query, so the user's parameters are expected after an
        // ampersand, starting with uid-mip.
        String own = BuildConfigHelper.baseHost() + "/qr?c=1";
        new MideaScanCallback(activity).handleRawText("{\"target\":\"t\",\"action\":\"scan_login\",\"param\":{\"url\":\"" + own + "\"}}");
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(WebHelper.URL_EXTRA).startsWith(own + "&uid-mip="));

        // A login code for any other host opens its URL unchanged, with nothing about the user
        // appended.
        String other = "https://login.other.example/qr?c=1";
        new MideaScanCallback(activity).handleRawText("{\"target\":\"t\",\"action\":\"scan_login\",\"param\":{\"url\":\"" + other + "\"}}");
        assertEquals(other, shadowOf(activity).getNextStartedActivity().getStringExtra(WebHelper.URL_EXTRA));
    }

    private static com.branoro.brcode.result.ParsedResult parse(String text) {
        // The text is wrapped in a zxing Result with no raw bytes, points or format, so the parser
        // sees nothing but the text.
        return PbMessageHandler.parseResult(new Result(text, null, null, null));
    }
}
