package com.drarezo.contacts.choose.handler;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.drarezo.contacts.choose.ChooseEnv;

/**
 * The chooser for a caller that names no known action: the chosen uids go back as the result.
 */
public class DefaultSelectHandler extends SelectHandler {

    public DefaultSelectHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    @Override
    public int requestCode() {
        return 0;
    }

    @Override
    public void handleResult(Bundle bundle) {
        handleActivityResult();
    }
}
