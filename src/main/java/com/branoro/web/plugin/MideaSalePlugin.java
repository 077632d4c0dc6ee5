/*
 * Serves sales-related page actions: reading files or content URIs as Base64, opening a feedback
 * screen by intent action, and keeping a local list of location check-ins. savePunchData asks for
 * location permission and takes one fix. It then appends a PunchData with coordinates, user id,
 * local timestamp and device model to the PunchDataList stored under a single key, and writes the
 * whole list back. readPunchData returns that list as JSON produced by Gson, and deletePunchData
 * removes the key. Both record types implement Parcelable so that the preferences store can hold
 * them through getParcelable and putParcelable.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.drarezo.location.LocationManager;
import com.drarezo.location.LocationRequest;
import com.drarezo.log.MLog;
import com.drarezo.util.McPreferences;
import com.drarezo.util.PreferencesHelper;
import com.branoro.web.WebAidlManger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MideaSalePlugin extends PermissionPlugin {


    @SuppressLint("MissingPermission")
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // args is a list of paths or URIs, and the reply is {base64: [...]} in the same order. An
        // IOException on any entry fails the whole call with its message.
        if ("getBase64s".equals(action)) {
            if (args != null) {
                JSONObject object = new JSONObject();

                try {
                    object.put("base64", getBase64s(args));
                    callbackContext.success(object);
                } catch (IOException e) {
                    callbackContext.error(e.getMessage());
                }
            }
            return true;
        } else if ("showFeedback".equals(action)) {
            // The intent action is the app's package name followed by ".FeedbackActiviy". If no
            // activity handles that action, startActivity throws and the exception leaves execute.
            Intent intent = new Intent(cordova.getActivity().getPackageName() + ".FeedbackActiviy");
            cordova.getActivity().startActivity(intent);
            return true;
        } else if ("savePunchData".equals(action)) {
            requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(aBoolean -> {
                        if (Boolean.TRUE.equals(aBoolean)) {
                            LocationManager.getInstance()
                                    .requestSingleUpdate(new LocationRequest.Builder().setSingleShot2(true).build(), location -> {
                                        McPreferences preferences = PreferencesHelper.newPreferences(PunchData.STORE_NAME, 2);
                                        PunchDataList punchDataList = preferences.getParcelable(PunchData.STORE_KEY, PunchDataList.class);
                                        if (punchDataList == null) {
                                            punchDataList = new PunchDataList();
                                        }
                                        PunchData data = new PunchData();
                                        data.setLatitude(location.getLatitude());
                                        data.setLongitude(location.getLongitude());
                                        try {
                                            // If the remote uid lookup fails, the record is still
                                            // saved with a null uid.
                                            data.setUid(WebAidlManger.getInterface().getIApplication().getLastUid());
                                        } catch (RemoteException e) {
                                            MLog.e(e);
                                        }
                                        // The time is formatted in the device's default time zone,
                                        // in the pattern year-month-day hour:minute:second.
                                        data.setPunchTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                                        data.setModel(Build.MODEL);
                                        punchDataList.add(data);
                                        preferences.putParcelable(PunchData.STORE_KEY, punchDataList);
                                        callbackContext.success();
                                    });
                        } else {
                            callbackContext.error("Location permission denied");
                        }
                    }, throwable -> {
                        callbackContext.error(throwable.getMessage());
                    });
            return true;
        } else if ("readPunchData".equals(action)) {
            McPreferences preferences = PreferencesHelper.newPreferences(PunchData.STORE_NAME, 2);
            PunchDataList punchDataList = preferences.getParcelable(PunchData.STORE_KEY, PunchDataList.class);
            // With nothing stored, the call succeeds with no payload rather than with an empty
            // array.
            if (punchDataList != null) {
                callbackContext.success(new JSONArray(punchDataList.toString()));
            } else {
                callbackContext.success();
            }
            return true;
        } else if ("deletePunchData".equals(action)) {
            McPreferences preferences = PreferencesHelper.newPreferences(PunchData.STORE_NAME, 2);
            // Removes the whole list at once; there is no way to delete a single record.
            preferences.remove(PunchData.STORE_KEY);
            callbackContext.success();
            return true;
        }

        return false;
    }

    /**
     * Reads each entry through readFile in order. A null result from readFile is placed in the
     * array at that position.
     */
    private JSONArray getBase64s(JSONArray array) throws IOException {
        int length = array.length();
        JSONArray array1 = new JSONArray();
        for (int i = 0; i < length; i++) {
            String path = array.optString(i);
            String base64 = readFile(cordova.getActivity(), path);
            array1.put(base64);
        }

        return array1;
    }

    @Nullable
    private static String readFile(Context context, String uriString) throws IOException {
        File file = new File(uriString);
        if (!file.exists()) {
            Uri uri = Uri.parse(uriString);
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                if (inputStream == null) {
                    throw new IOException("open InputStream error:inputStream is null");
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // A content stream has no known length, so it is copied in 8192-byte chunks until
                // read returns -1.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                byte[] data = out.toByteArray();
                if (data.length > 0) {
                    return Base64.encodeToString(data, Base64.NO_WRAP);
                }
                return null;
            }
        }
        try (InputStream inputStream = new FileInputStream(file)) {
            // The buffer is sized from the file length cast to int, and read is called once to
            // fill it. A result of 0 or -1, as for an empty file, returns null.
            byte[] data = new byte[(int) file.length()];
            if (inputStream.read(data) > 0) {
                return Base64.encodeToString(data, Base64.NO_WRAP);
            }
            return null;
        }
    }

    /**
     * One check-in record. STORE_NAME names the preferences store and STORE_KEY the entry that
     * holds the whole list.
     */
    public static class PunchData implements Parcelable {

        public static final String STORE_KEY = "punchData";
        public static final String STORE_NAME = "Punch";

        /**
         * Latitude and longitude are saved exactly as the location fix returns them, with no
         * coordinate conversion.
         */
        private double latitude;

        private double longitude;

        private String uid;

        private String punchTime;

        private String remark;

        private String photo;

        private String model;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getModel() {
            return model;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPunchTime() {
            return punchTime;
        }

        public String getRemark() {
            return remark;
        }

        public String getUid() {
            return uid;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setPunchTime(String punchTime) {
            this.punchTime = punchTime;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
            dest.writeString(uid);
            dest.writeString(punchTime);
            dest.writeString(remark);
            dest.writeString(photo);
            dest.writeString(model);
        }

        public static final Creator<PunchData> CREATOR = new Creator<PunchData>() {
            @Override
            public PunchData createFromParcel(Parcel parcel) {
                return new PunchData(parcel);
            }

            @Override
            public PunchData[] newArray(int i) {
                return new PunchData[i];
            }
        };

        public PunchData() {

        }

        /**
         * Reads the fields back in the same order writeToParcel wrote them.
         */
        public PunchData(Parcel parcel) {
            latitude = parcel.readDouble();
            longitude = parcel.readDouble();
            uid = parcel.readString();
            punchTime = parcel.readString();
            remark = parcel.readString();
            photo = parcel.readString();
            model = parcel.readString();
        }
    }

    /**
     * Stored as one value in preferences, so every save rewrites the whole list.
     */
    public static class PunchDataList extends ArrayList<PunchData> implements Parcelable {
        @NonNull
        @Override
        public String toString() {
            // Gson writes each PunchData field by name and leaves out null fields by default, so a
            // record saved without a uid has no "uid" key.
            return new Gson().toJson(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeList writes each element together with its class, so that readList can rebuild
            // PunchData objects through their CREATOR.
            dest.writeList(this);
        }

        public PunchDataList() {
            super();
        }

        public PunchDataList(Parcel in) {
            // The class loader given here is used to find PunchData while reading the list back.
            in.readList(this, PunchDataList.class.getClassLoader());
        }

        public static final Creator<PunchDataList> CREATOR = new Creator<PunchDataList>() {
            @Override
            public PunchDataList createFromParcel(Parcel parcel) {
                return new PunchDataList(parcel);
            }

            @Override
            public PunchDataList[] newArray(int i) {
                return new PunchDataList[i];
            }
        };


    }
}
