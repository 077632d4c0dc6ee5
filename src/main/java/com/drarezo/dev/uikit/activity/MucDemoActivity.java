/*
 * Demo screen whose click handlers write service data into one text view or a toast.
 * getServiceInfo shows a fixed JSON list, getToken toasts the token read from MucSdk, and
 * getUserInfo asks the SDK for the user's details and shows them serialized to JSON. The text view
 * is looked up in onCreate, so the handlers depend on onCreate having run first.
 */
package com.drarezo.dev.uikit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.goertek.im.R;
import com.google.gson.Gson;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.callback.MucUserInfoCallback;
import com.drarezo.muc.api.model.UserDetail;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;

public class MucDemoActivity extends McBaseActivity {


    private TextView text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muc_demo);

        // Both getServiceInfo and getUserInfo write into this view; if the layout lacks this id,
        // those handlers throw NullPointerException.
        text = findViewById(R.id.text);
    }

    public void getServiceInfo(View view) {
        // The JSON is a hard-coded string and nothing is fetched; each entry pairs a code with a
        // value holding a url, and the last entry's value is an array of two url objects.
        text.setText("[\n" +
                "    {\n" +
                "      \"code\": \"imm_api_host\",\n" +
                "      \"value\": {\n" +
                "        \"url\": \"https://im-test.example/imm-api\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"code\": \"mam_api_host\",\n" +
                "      \"value\": {\n" +
                "        \"url\": \"https://im-test.example/mam-api\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"code\": \"mpm_api_host\",\n" +
                "      \"value\": {\n" +
                "        \"url\": \"https://apps-test.example/mpm-api\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"code\": \"im_server\",\n" +
                "      \"value\": {\n" +
                "        \"url\": \"im-test.example:8152\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"code\": \"vncrepeaters\",\n" +
                "      \"value\": {\n" +
                "        \"url\": \"203.0.113.48:80\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"code\": \"filter_imfile_server\",\n" +
                "      \"value\": [\n" +
                "        {\n" +
                "          \"url\": \"im-test.example:6101\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"url\": \"im-test.example:6102\"\n" +
                "        }\n" +
                "      ]\n" +
                "    }\n" +
                "  ]");
    }

    public void getToken(View view) {
        // The token is read synchronously from the static accessor and toasted exactly as
        // returned.
        String accessToken = MucSdk.accessToken();

        ToastUtils.showShort(this, accessToken);
    }

    public void getUserInfo(View view) {
        // The result comes back through the callback, not a return value; success replaces the
        // text view's content, while error only toasts the message and leaves the text as it was.
        MucSdk.getInstance().getUserInfo(new MucUserInfoCallback() {
            @Override
            public void success(UserDetail userDetail) {
                // Gson turns the UserDetail's fields into one JSON string for display.
                text.setText(new Gson().toJson(userDetail));
            }

            @Override
            public void error(Throwable e) {
                // The qualified this is needed because a plain this here is the anonymous
                // callback, which is not a Context.
                ToastUtils.showShort(MucDemoActivity.this, e.getMessage());
            }
        });
    }
}
