/*
 * Builds a QR code image from the contact fields in an intent's bundle. encode writes the fields
 * as a vCard 3.0 or a MECARD, depending on useVCard, and asks ZXing's QRCodeWriter for a bit
 * matrix. It then paints the matrix black on white into an ARGB bitmap. Each field is added only
 * when its value is non-empty. A card with no fields gives no text, and encode then returns null
 * without calling the writer.
 */
package com.branoro.brcode.encode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

/**
 * Makes the QR code of a contact card from an intent: ENCODE_DATA holds the contact as
 * ContactsContract.Intents.Insert fields (and X-IDENTITY, the user's id), written as a vCard, or
 * as a MECARD when useVCard is false.
 */
public class ContactBarcodeEncoder {

    /**
     * Never null: a missing ENCODE_DATA bundle becomes an empty one, which leads encode to return
     * null.
     */
    private final Bundle data;
    /**
     * The width and height asked of the writer. The bitmap takes the matrix's own width and
     * height.
     */
    private final int dimension;
    private final boolean useVCard;

    public ContactBarcodeEncoder(Context context, Intent intent, int dimension, boolean useVCard) {
        Bundle bundle = intent.getBundleExtra("ENCODE_DATA");
        this.data = bundle == null ? new Bundle() : bundle;
        this.dimension = dimension;
        this.useVCard = useVCard;
    }

    /** The code's picture; null when the card has nothing to encode. */
    public Bitmap encode() throws WriterException {
        String contents = useVCard ? vCard() : meCard();
        if (TextUtils.isEmpty(contents)) {
            return null;
        }
        // The UTF-8 hint lets names and company fields outside Latin-1 be encoded.
        BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, dimension, dimension,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // The pixels are laid out row by row. Example: with width 200, module (x=3, y=2) lands at
        // index 2*200+3 = 403.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private String vCard() {
        StringBuilder card = new StringBuilder("BEGIN:VCARD\nVERSION:3.0\n");
        line(card, "N:", ContactsContract.Intents.Insert.NAME);
        line(card, "ORG:", ContactsContract.Intents.Insert.COMPANY);
        line(card, "TITLE:", ContactsContract.Intents.Insert.JOB_TITLE);
        line(card, "TEL;TYPE=WORK:", ContactsContract.Intents.Insert.PHONE);
        line(card, "TEL;TYPE=CELL:", ContactsContract.Intents.Insert.SECONDARY_PHONE);
        line(card, "EMAIL:", ContactsContract.Intents.Insert.EMAIL);
        // This field is read from the literal bundle key "X-IDENTITY", not from an Insert
        // constant. Only the vCard carries it.
        line(card, "X-IDENTITY:", "X-IDENTITY");
        // If the length has not grown past the header, no field was written, so no card is made.
        if (card.length() == "BEGIN:VCARD\nVERSION:3.0\n".length()) {
            return "";
        }
        return card.append("END:VCARD\n").toString();
    }

    private String meCard() {
        StringBuilder card = new StringBuilder("MECARD:");
        line(card, "N:", ContactsContract.Intents.Insert.NAME);
        line(card, "ORG:", ContactsContract.Intents.Insert.COMPANY);
        line(card, "TEL:", ContactsContract.Intents.Insert.PHONE);
        line(card, "TEL:", ContactsContract.Intents.Insert.SECONDARY_PHONE);
        line(card, "EMAIL:", ContactsContract.Intents.Insert.EMAIL);
        if (card.length() == "MECARD:".length()) {
            return "";
        }
        // Each field already ends in ';', so this extra one closes the card with the ";;" that
        // MECARD ends with.
        return card.append(';').toString();
    }

    private void line(StringBuilder card, String field, String key) {
        String value = data.getString(key);
        if (!TextUtils.isEmpty(value)) {
            // The value is trimmed before it is written. Fields end in a newline for the vCard or
            // a ';' for the MECARD, matching whichever builder calls this, since each one runs
            // only for its own useVCard value.
            card.append(field).append(value.trim()).append(useVCard ? "\n" : ";");
        }
    }
}
