/*
 * Butter Knife binding for AccountValidateActivity that fills its thirteen view fields. They cover
 * the mail address, URL, user name, password and its visibility toggle, the incoming and outgoing
 * server, port and security type, the configuration scroll area and a focus view. Each lookup is
 * required, so a missing id or wrong type throws during binding. Unbind nulls the same fields and
 * refuses a second call.
 */
package com.drarezo.mail.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.drarezo.mail.R;

import butterknife.internal.Utils;

public class AccountValidateActivity_ViewBinding implements Unbinder {

    public AccountValidateActivity target;

    /**
     * Binding from the decor view needs the content view to be set first.
     */
    @UiThread
    public AccountValidateActivity_ViewBinding(AccountValidateActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public AccountValidateActivity_ViewBinding(AccountValidateActivity target, View source) {
        this.target = target;
        target.mailUsername = Utils.findRequiredViewAsType(source, R.id.mail_username, "field 'mailUsername'", EditText.class);
        target.mailPassword = Utils.findRequiredViewAsType(source, R.id.mail_password, "field 'mailPassword'", EditText.class);
        target.mailReceiveServer = Utils.findRequiredViewAsType(source, R.id.mail_receive_server, "field 'mailReceiveServer'", EditText.class);
        target.mailReceivePort = Utils.findRequiredViewAsType(source, R.id.mail_receive_port, "field 'mailReceivePort'", EditText.class);
        // The security types are bound as TextViews, not as edit fields.
        target.incomingSecurityType = Utils.findRequiredViewAsType(source, R.id.incoming_security_type, "field 'incomingSecurityType'", TextView.class);
        target.mailSendServer = Utils.findRequiredViewAsType(source, R.id.mail_send_server, "field 'mailSendServer'", EditText.class);
        target.mailSendPort = Utils.findRequiredViewAsType(source, R.id.mail_send_port, "field 'mailSendPort'", EditText.class);
        target.outgoingSecurityType = Utils.findRequiredViewAsType(source, R.id.outgoing_security_type, "field 'outgoingSecurityType'", TextView.class);
        target.configLayout = Utils.findRequiredViewAsType(source, R.id.config_layout, "field 'configLayout'", ScrollView.class);
        target.mailAddress = Utils.findRequiredViewAsType(source, R.id.mail_address, "field 'mailAddress'", EditText.class);
        // focusView is looked up with no type check and kept as a plain View.
        target.focusView = Utils.findRequiredView(source, R.id.focusView, "field 'focusView'");
        target.pwdVisibleIV = Utils.findRequiredViewAsType(source, R.id.mail_password_visible, "field 'pwdVisibleIV'", AppCompatImageView.class);
        target.mailUrl = Utils.findRequiredViewAsType(source, R.id.mail_url, "field 'mailUrl'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountValidateActivity target = this.target;
        // Nulling target before the fields means any later unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mailUsername = null;
        target.mailPassword = null;
        target.mailReceiveServer = null;
        target.mailReceivePort = null;
        target.incomingSecurityType = null;
        target.mailSendServer = null;
        target.mailSendPort = null;
        target.outgoingSecurityType = null;
        target.configLayout = null;
        target.mailAddress = null;
        target.focusView = null;
        target.pwdVisibleIV = null;
        target.mailUrl = null;
    }
}
