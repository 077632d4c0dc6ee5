package com.branoro.bean;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import com.drarezo.base.AppManager;
import com.drarezo.log.MLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The phone's NFC for the web apps: whether it can be used, and scanned tags and their NDEF
 * messages as JSON (byte fields as arrays of numbers).
 */
public final class NfcBean {

    public enum Status {
        NFC_OK, NO_NFC, NFC_DISABLED;

        public String value() {
            return name();
        }
    }

    private NfcBean() {
    }

    public static Status getStatus() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(AppManager.getContext());
        if (adapter == null) {
            return Status.NO_NFC;
        }
        return adapter.isEnabled() ? Status.NFC_OK : Status.NFC_DISABLED;
    }

    /** The tag's kind (as the plugin names it), id and technologies. */
    public static JSONObject tagToJSON(String type, Tag tag) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            if (tag != null) {
                json.put("id", bytes(tag.getId()));
                json.put("techTypes", new JSONArray(tag.getTechList()));
            }
        } catch (JSONException e) {
            MLog.e(e);
        }
        return json;
    }

    /** An NDEF tag with its message; empty for none. */
    public static JSONObject ndefToJSON(Ndef ndef) {
        JSONObject json = new JSONObject();
        if (ndef == null) {
            return json;
        }
        try {
            json = tagToJSON(ndef.getType(), ndef.getTag());
            json.put("maxSize", ndef.getMaxSize());
            json.put("isWritable", ndef.isWritable());
            json.put("ndefMessage", messageToJSON(ndef.getCachedNdefMessage()));
        } catch (JSONException e) {
            MLog.e(e);
        }
        return json;
    }

    /** The message's records: each with its tnf, type, id and payload. */
    public static JSONArray messageToJSON(NdefMessage message) {
        JSONArray records = new JSONArray();
        if (message == null) {
            return records;
        }
        for (NdefRecord record : message.getRecords()) {
            JSONObject json = new JSONObject();
            try {
                json.put("tnf", record.getTnf());
                json.put("type", bytes(record.getType()));
                json.put("id", bytes(record.getId()));
                json.put("payload", bytes(record.getPayload()));
            } catch (JSONException e) {
                MLog.e(e);
            }
            records.put(json);
        }
        return records;
    }

    private static JSONArray bytes(byte[] bytes) {
        JSONArray array = new JSONArray();
        if (bytes != null) {
            for (byte b : bytes) {
                array.put(b);
            }
        }
        return array;
    }
}
