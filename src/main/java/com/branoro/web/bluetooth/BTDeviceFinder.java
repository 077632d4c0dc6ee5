/*
 * Wraps Bluetooth Low Energy scanning and adapter state for callers that want JSON. One shared
 * instance from getFinder holds the listener. scanNew and stopNewScan both use the single
 * scanCallback field, so a scan started by one is stopped by the other. Each scan result becomes a
 * JSON object holding the address, cached UUIDs, name, bond state and raw advertisement bytes in
 * hex, and is handed to the listener set with setScanListener.
 */
package com.branoro.web.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("MissingPermission")
public class BTDeviceFinder {
    private static BTDeviceFinder instance;
    private ScanListener scanListener;
    public final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Writes each byte as two uppercase hex digits, high nibble first; masking with 0xFF makes a
     * negative byte such as -1 read as 255, so {0x0A, 0xFF} gives "0AFF".
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Lists each service UUID as its string form, or gives null when none are cached.
     */
    private static JSONArray uuidsToJson(ParcelUuid[] uuids) {
        if (uuids == null) {
            return null;
        }
        JSONArray arr = new JSONArray();
        for (ParcelUuid u : uuids) {
            arr.put(u.toString());
        }
        return arr;
    }



    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static BTDeviceFinder getFinder() {
        if (instance == null) {
            instance = new BTDeviceFinder();
        }
        return instance;
    }

    /**
     * Gives Unsupported when the device has no adapter, PoweredOn when it is enabled, and
     * PoweredOff otherwise.
     */
    public String getBlueToothState() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return "BlueToothStateUnsupported";
        } else {
            if (mBluetoothAdapter.isEnabled()) {
                return "BlueToothStatePoweredOn";
            }
        }
        return "BlueToothStatePoweredOff";
    }

    public void openBTAdapter(Activity mContext) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Asks the system to enable Bluetooth only when an adapter exists and is off; otherwise
        // nothing happens.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            mContext.startActivity(enableBtIntent);
        }
    }

    public void scanNew(final Context context) {
        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Stopping the same callback first keeps a repeated call from leaving an earlier scan
        // running; the empty filter list reports every advertiser, in low-latency mode.
        bluetoothManager.getAdapter().getBluetoothLeScanner().stopScan(scanCallback);
        ScanSettings setting = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        ArrayList<ScanFilter> filters = new ArrayList<>();

        bluetoothManager.getAdapter().getBluetoothLeScanner().startScan(filters, setting, scanCallback);
    }


    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            try {
                JSONObject ret = new JSONObject();
                 final BluetoothDevice btDevice = result.getDevice();
                ret.put("mac", btDevice.getAddress());
                ret.put("uuid", uuidsToJson(btDevice.getUuids()));
                ret.put("name", btDevice.getName());
                // Bond states NONE, BONDING and BONDED are 10, 11 and 12, so subtracting 10 sends
                // 0, 1 or 2.
                ret.put("state", btDevice.getBondState() - 10);
                ret.put("adData",bytesToHex(result.getScanRecord().getBytes()));
                // Results that arrive before a listener is set are built and then dropped.
                if (scanListener != null) {
                    scanListener.onResult(ret);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
                }
    };

    public void setScanListener(ScanListener listener) {
        this.scanListener = listener;
    }

    public void stopNewScan(Context context) {
        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothManager.getAdapter().getBluetoothLeScanner().stopScan(scanCallback);
    }

    public interface ScanListener {
        void onResult(JSONObject result);

    }

}
