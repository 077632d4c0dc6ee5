package com.branoro.map.sdk.rest.result;

import com.google.gson.Gson;

/**
 * A mail provider's settings as the app centre's system service sends them: the mail module's
 * MailConfig, whose text form is its JSON, which the mail SDK reads back as its own config.
 */
public class MailConfig extends com.drarezo.mail.MailConfig {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
