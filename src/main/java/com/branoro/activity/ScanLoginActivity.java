package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.goertek.im.R;
import com.branoro.connect.databinding.ActivityMasScanLoginBinding;

/**
 * Asks the user to confirm a log-in that a scanned code asks for on another device: the code's
 * "uuid" or its whole text ("MobileScanResult"). The sign-in server's side is not in the project:
 * confirming hands the code back as the screen's result (RESULT_OK), cancelling closes the screen.
 */
public class ScanLoginActivity extends McBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMasScanLoginBinding binding = ActivityMasScanLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setToolbarTitle(R.string.scan_login_title);
        binding.scanLoginButton.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("uuid", getIntent().getStringExtra("uuid"));
            data.putExtra("MobileScanResult", getIntent().getStringExtra("MobileScanResult"));
            setResult(RESULT_OK, data);
            finish();
        });
        binding.scanLoginCancelButton.setOnClickListener(v -> finish());
    }
}
