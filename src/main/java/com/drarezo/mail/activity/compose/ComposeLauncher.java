/*
 * Builds explicit intents for MessageCompose and starts them, with one static helper per compose
 * mode: a new message, a message to one or more addresses, editing a draft, forwarding, replying
 * and replying to all. Each helper fills string-keyed extras and sets a custom action string that
 * tells the compose screen which mode to open in. A null account is replaced by the default
 * account's UUID. Messages travel as the identity string from MessageReference.toIdentity. The
 * reply helpers only build intents, so callers can start them later; startReplyOrReplyAll
 * delegates to createReplyOrReplyAllIntent.
 */
package com.drarezo.mail.activity.compose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.melletix.k9.mail.Address;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.activity.MessageCompose;
import com.drarezo.mail.activity.MessageReference;

import java.util.ArrayList;

public class ComposeLauncher {

    public static void startCompose(Context context, Account account) {
        String accountUuid = (account == null) ?
                AccountManager.getInstance(context).getDefaultAccount().getUuid() :
                account.getUuid();

        Intent i = new Intent(context, MessageCompose.class);
        i.putExtra("account", accountUuid);
        i.setAction("com.melletix.k9.intent.action.COMPOSE");
        // An Activity context starts compose for a result with request code 10001, so that
        // activity's onActivityResult is called when compose finishes. Other contexts have no
        // activity stack, so FLAG_ACTIVITY_NEW_TASK is needed before startActivity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(i, 10001);
        } else {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    public static void startComposeToAddress(Context context, Account account, Address addressBookSelectedContact) {
        String accountUuid = (account == null) ?
                AccountManager.getInstance(context).getDefaultAccount().getUuid() :
                account.getUuid();

        Intent i = new Intent(context, MessageCompose.class);
        i.putExtra("account", accountUuid);
        i.putExtra("address", addressBookSelectedContact);
        i.setAction("com.melletix.k9.intent.action.COMPOSE");
        // No FLAG_ACTIVITY_NEW_TASK is added here, so the context passed in must be an Activity.
        context.startActivity(i);
    }

    public static void startComposeToAddresses(Context context, Account account, ArrayList<Address> leftSelectedContacts) {
        // Delegates with a null uri, so the "uri" extra is put with a null value.
        startComposeWithAddressesAndUri(context, account, leftSelectedContacts, null);
    }

    public static void startComposeWithAddressesAndUri(Context context, Account account, ArrayList<Address> leftSelectedContacts,
                                                       Uri uri) {
        String accountUuid = (account == null) ?
                AccountManager.getInstance(context).getDefaultAccount().getUuid() :
                account.getUuid();

        Intent i = new Intent(context, MessageCompose.class);
        i.putExtra("account", accountUuid);
        // An ArrayList passed to putExtra resolves to the Serializable overload, so the recipient
        // list is serialized into the intent.
        i.putExtra("addresses", leftSelectedContacts);
        i.putExtra("focus_position", 4);
        i.putExtra("enter_mail_list", true);
        i.putExtra("uri", uri);
        i.setAction("com.melletix.k9.intent.action.COMPOSE");

        context.startActivity(i);
    }


    public static void editDraft(Context context, MessageReference messageReference) {
        Intent i = new Intent(context, MessageCompose.class);
        // The draft is identified by its identity string, so messageReference must be non-null or
        // this throws a NullPointerException.
        i.putExtra("message_reference", messageReference.toIdentity());
        i.setAction("com.melletix.k9.intent.action.EDIT_DRAFT");
        // Unlike startCompose, draft editing never asks for a result. The task flag is added only
        // when there is no calling Activity.
        if ( !(context instanceof Activity) ) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    public static void startEditDraftWithAddresses(Context context, MessageReference messageReference, ArrayList<Address> sendAddresses) {
        Intent i = new Intent(context, MessageCompose.class);
        i.putExtra("message_reference", messageReference.toIdentity());
        // The recipient list uses the same "addresses" key as startComposeWithAddressesAndUri.
        i.putExtra("addresses", sendAddresses);
        i.setAction("com.melletix.k9.intent.action.EDIT_DRAFT");
        if ( !(context instanceof Activity) ) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    public static void startForward(Context context, MessageReference messageReference, Parcelable decryptionResult) {
        Intent i = new Intent(context, MessageCompose.class);
        i.putExtra("message_reference", messageReference.toIdentity());
        // The decryption result is passed through unchanged as a Parcelable. No task flag is
        // added, so an Activity context is required.
        i.putExtra("message_decryption_result", decryptionResult);
        i.putExtra("focus_position", 1);
        i.setAction("com.melletix.k9.intent.action.FORWARD");
        context.startActivity(i);
    }

    public static void startReplyOrReplyAll(Context context, MessageReference messageReference, boolean replyAll, Parcelable decryptionResult){
        Intent i = createReplyOrReplyAllIntent(context, messageReference, replyAll, decryptionResult);
        context.startActivity(i);
    }

    /**
     * Unlike createReplyOrReplyAllIntent, this intent carries no decryption result and always has
     * FLAG_ACTIVITY_NEW_TASK, so it can be started from any context.
     */
    public static Intent createReplyIntent(Context context, MessageReference messageReference) {
        Intent intent = new Intent(context, MessageCompose.class);
        intent.setAction("com.melletix.k9.intent.action.REPLY");
        intent.putExtra("message_reference", messageReference.toIdentity());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createReplyOrReplyAllIntent(Context context, MessageReference messageReference, boolean replyAll, Parcelable decryptionResult) {
        Intent intent = new Intent(context, MessageCompose.class);
        intent.putExtra("message_decryption_result", decryptionResult);
        intent.putExtra("message_reference", messageReference.toIdentity());
        // Only the action differs between reply and reply-all; both carry the same two extras.
        if (replyAll) {
            intent.setAction("com.melletix.k9.intent.action.REPLY_ALL");
        } else {
            intent.setAction("com.melletix.k9.intent.action.REPLY");
        }
        return intent;
    }
}
