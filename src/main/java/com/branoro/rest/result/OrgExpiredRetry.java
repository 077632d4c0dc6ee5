package com.branoro.rest.result;

import com.drarezo.http.result.Result;
import com.drarezo.http.rx.ExpiredRetry;
import com.branoro.IOrgContext;
import com.branoro.commonui.CommonApplication;

/**
 * Repeats an organisation request once after the app has logged in again, when the server says
 * the access token has expired; the app (the organisation context) says how it logs in again.
 */
public class OrgExpiredRetry<T extends Result<?>> extends ExpiredRetry<T> {

    public OrgExpiredRetry(IOrgContext orgContext) {
        super(((CommonApplication) orgContext.getApplicationContext()).getReLoginFunction());
    }
}
