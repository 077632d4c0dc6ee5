/*
 * Wires the mail compose screen's To, Cc and Bcc address inputs, subject, body and crypto status
 * indicator to a RecipientPresenter. The constructor looks up every view from the MessageCompose
 * activity and registers this object and method references as listeners. Clicks, focus changes and
 * add-contact requests are passed to the presenter, which must be set through setPresenter before
 * any of them fire. The Cc/Bcc area is expanded from the expand view and collapsed again when To,
 * subject or body gain focus, but only while Cc and Bcc are both empty. setupLayoutTransition must
 * run before initAnimations, which tunes the transition it creates.
 */
package com.drarezo.mail.activity.compose;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.PendingIntent;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Message;
import com.drarezo.mail.R;
import com.drarezo.mail.activity.MessageCompose;
import com.drarezo.mail.activity.compose.RecipientPresenter.CryptoMode;
import com.drarezo.mail.CryptoKey;
import com.drarezo.mail.view.MailComposeAddressInputView;
import com.drarezo.mail.view.RecipientSelectView.Recipient;
import com.drarezo.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the passive view: it reads and fills the input widgets, shows toasts and dialogs through
 * the activity, and leaves every decision about focus or crypto events to the presenter.
 */
public class RecipientMvpView implements View.OnClickListener, View.OnFocusChangeListener{
    /**
     * Child indexes passed to the crypto ViewAnimator's setDisplayedChild; CHILD_HIDDEN (-1) is
     * not a valid index and makes showCryptoStatus hide the view instead.
     */
    public static final int CHILD_HIDDEN = -1;
    public static final int CHILD_FIRST = 0;
    public static final int CHILD_SECOND = 1;
    public static final int CHILD_THIRD = 2;
    public static final int CHILD_FOURTH = 3;
    public static final int CHILD_FIFTH = 4;
    public static final int CHILD_SIXTH = 5;
    public static final int CHILD_SEVENTH = 6;

    /**
     * Value accepted by focusField that puts the cursor in the message body.
     */
    public static final int FOCUS_NONE = 0;

    public static final int MODE_NONE = 0;
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_FIRST = 1;

    public final MessageCompose messageCompose;
    public final MailComposeAddressInputView toView;
    public final MailComposeAddressInputView ccView;
    public final MailComposeAddressInputView bccView;
    public final EditText messageContentView;
    public final EditText subjectView;
    public final ViewAnimator cryptoStatusView;
    /**
     * Null until setupLayoutTransition creates it and installs it on the container.
     */
    public LayoutTransition layoutTransition;



    /**
     * Every listener callback below dereferences this field, so an event delivered before
     * setPresenter would throw a NullPointerException.
     */
    public RecipientPresenter presenter;

    /**
     * expandLayout and expandView are kept in opposite states: expandRecipients shows the layout
     * and hides the view, collapseRecipients does the reverse.
     */
    public final View expandLayout;
    public final View expandView;
    public LinearLayout container;


    /**
     * The casts assume the activity's layout holds views of these exact types under these ids; a
     * missing id yields null and fails at the listener registration that follows.
     */
    public RecipientMvpView(MessageCompose messageCompose) {
        this.messageCompose = messageCompose;
        toView = (MailComposeAddressInputView) messageCompose.findViewById(R.id.to);
        ccView = (MailComposeAddressInputView) messageCompose.findViewById(R.id.cc);
        bccView = (MailComposeAddressInputView) messageCompose.findViewById(R.id.bcc);

        messageContentView = (EditText) messageCompose.findViewById(R.id.message_content);
        subjectView = (EditText) messageCompose.findViewById(R.id.subject);
        cryptoStatusView = (ViewAnimator) messageCompose.findViewById(R.id.crypto_status);
        expandLayout = messageCompose.findViewById(R.id.view_expand_layout);
        expandView = messageCompose.findViewById(R.id.view_expand);
        container = (LinearLayout) messageCompose.findViewById(R.id.container);


        // The same object serves as focus listener for five views and as click listener for the
        // crypto status view; onFocusChange and onClick tell them apart by view id.
        cryptoStatusView.setOnClickListener(this);
        toView.setOnFocusChangeListener(this);
        ccView.setOnFocusChangeListener(this);
        bccView.setOnFocusChangeListener(this);
        messageContentView.setOnFocusChangeListener(this);
        subjectView.setOnFocusChangeListener(this);

        expandView.setOnClickListener(this::onExpandClick);

        // toView gets both the plain focus listener above and this edit-focus listener, so gaining
        // focus can call collapseRecipients twice; the second call changes nothing.
        toView.setOnEditFocusChangeListener(this::onToFocusChange);
        toView.setOnAddContactListener(this::onToAddContactClick);
        toView.setOnListFooterClickListener(this::onToListFooterClick);

        ccView.setOnAddContactListener(this::onCcAddContactClick);
        ccView.setOnListFooterClickListener(this::onCcListFooterClick);

        bccView.setOnAddContactListener(this::onBccAddContactClick);
        bccView.setOnListFooterClickListener(this::onBccListFooterClick);
    }

    /**
     * Handler for the expand view; opens the Cc/Bcc area.
     */
    private void onExpandClick(View v) {
        expandRecipients();
    }

    /**
     * Losing focus is ignored; only gaining it may collapse the Cc/Bcc area.
     */
    private void onToFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            collapseRecipients();
        }

    }

    // 101 / 102 / 103: request codes for picking To / Cc / Bcc contacts
    private void onToAddContactClick(View v) {
        presenter.onAddContactClick(101);
    }

    private void onToListFooterClick() {
        presenter.onAddContactClick(101);
    }

    private void onCcAddContactClick(View v) {
        presenter.onAddContactClick(102);
    }

    private void onCcListFooterClick() {
        presenter.onAddContactClick(102);
    }

    private void onBccAddContactClick(View v) {
        presenter.onAddContactClick(103);
    }

    private void onBccListFooterClick() {
        presenter.onAddContactClick(103);
    }

    /**
     * Must be called before the user can interact with the screen, since every handler forwards to
     * the presenter.
     */
    public void setPresenter(RecipientPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 初始化动画
     */
    public final void initAnimations() {
        // Set up a custom layout transition for appearing/disappearing views
        {
            // Requires setupLayoutTransition() to have run first, since layoutTransition is null
            // until then. The null target is allowed because LayoutTransition sets each animated
            // child as the target. APPEARING goes 90 → 0 on translationY, and DISAPPEARING goes
            // 0 → 90 → 0 on Y.
            ObjectAnimator animator = ObjectAnimator.ofFloat(null, "translationY", 90.f, 0.f)
                    .setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING));
            layoutTransition.setAnimator(LayoutTransition.APPEARING, animator);
        }

        {
            ObjectAnimator animator = ObjectAnimator.ofFloat(null, "Y", 0.f, 90.f, 0.f)
                    .setDuration(layoutTransition.getDuration(LayoutTransition.DISAPPEARING));
            layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, animator);
        }

        // Children that shift because another child appears or disappears start 30 ms after one
        // another instead of all together.
        layoutTransition.setStagger(LayoutTransition.CHANGE_APPEARING, 30);
        layoutTransition.setStagger(LayoutTransition.CHANGE_DISAPPEARING, 30);


    }


    /**
     * Ids other than these two are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.crypto_status){
            presenter.onClickCryptoStatus();
        }else if(id == R.id.crypto_special_mode){
            presenter.onClickCryptoSpecialModeIndicator();
        }
    }

    /**
     * Only focus gains are handled. To and Cc/Bcc notify the presenter; To, subject and body also
     * try to collapse, while Cc and Bcc leave the area open because the user is working in it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus){
            return;
        }
        int id = v.getId();
        if(id == R.id.to){
            presenter.onToFocused();
            collapseRecipients();
        }else if(id == R.id.cc){

            presenter.onCcFocused();
        }else if(id == R.id.bcc){
            presenter.onBccFocused();
        }else if(id == R.id.subject){
            collapseRecipients();
        }else if(id == R.id.message_content){
            collapseRecipients();
        }
    }
    /**
     * Moving focus to the body first fires onFocusChange for the body, which collapses an empty
     * Cc/Bcc area. An empty To list fails with a toast; otherwise each address is checked and the
     * first invalid one stops the loop with a format-error toast.
     */
    public boolean validateTo() {
        messageContentView.requestFocus();
        List<Address> addresses = getToAddresses();
        // 未选择地址
        if (addresses.size() == 0) {
            ToastUtils.showShort(messageCompose, R.string.mail_send_to_empty);
            return false;
        }

        for (Address address : addresses) {

            String emailAddress = address.getAddress();
            if (!isValidEmail(emailAddress)) {
                ToastUtils.showShort(messageCompose, R.string.mail_format_error);
                return false;
            }
        }
        return true;
    }
    public List<Address> getToAddresses() {
        return toView.getAddresses();
    }

    /**
     * Returns a new list wrapping each address in a Recipient, so changing the list does not touch
     * the To input.
     */
    public List<Recipient> getToRecipients() {
        List<Recipient> recipients = new ArrayList<>();
        List<Address> addresses = getToAddresses();
        for (Address address : addresses) {
            recipients.add(new Recipient(address));
        }
        return recipients;
    }

    /**
     * Unlike validateTo, an empty Cc list passes: the loop runs zero times and true is returned.
     */
    public boolean validateCc() {
        messageContentView.requestFocus();
        for (Address address : getCcAddresses()) {
            if (!isValidEmail(address.getAddress())) {
                ToastUtils.showShort(messageCompose, R.string.mail_format_error);
                return false;
            }
        }
        return true;
    }

    /**
     * Same rules as validateCc: empty is valid, the first bad address toasts and returns false.
     */
    public boolean validateBcc() {
        messageContentView.requestFocus();
        List<Address> addresses = getBccAddresses();
        for (Address address : addresses) {
            if (!isValidEmail(address.getAddress())) {
                ToastUtils.showShort(messageCompose, R.string.mail_format_error);
                return false;
            }
        }
        return true;
    }

    public List<Address> getCcAddresses() {
        return ccView.getAddresses();
    }

    public List<Recipient> getCcRecipients() {
        List<Recipient> recipients = new ArrayList<>();
        List<Address> addresses = getCcAddresses();
        for (Address address : addresses) {
            recipients.add(new Recipient(address));
        }
        return recipients;
    }

    public List<Address> getBccAddresses() {
        return bccView.getAddresses();
    }

    public List<Recipient> getBccRecipients() {
        List<Recipient> recipients = new ArrayList<>();
        List<Address> addresses = getBccAddresses();
        for (Address address : addresses) {
            recipients.add(new Recipient(address));
        }
        return recipients;
    }
    public void requestToFocus() {
        toView.requestFocus();
    }
    public void requestCcFocus() {
        ccView.requestFocus();
    }
    public void requestBccFocus() {
        bccView.requestFocus();
    }
    /**
     * Each incoming address is checked with contains against the Cc list fetched before the loop,
     * so an address already in Cc is not added twice.
     */
    public void addCcAddresses(List<Address> addresses) {
        List<Address> ccAddresses = getCcAddresses();
        for (Address address : addresses) {
            if (!ccAddresses.contains(address)) {
                ccView.addAddress(address);
            }
        }
    }

    /**
     * Same duplicate check as addCcAddresses, against the To list.
     */
    public void addToAddresses(List<Address> addresses) {
        List<Address> toAddresses = this.getToAddresses();
        for (Address address : addresses) {
            if (!toAddresses.contains(address)) {
                toView.addAddress(address);
            }
        }
    }

    /**
     * Same duplicate check as addCcAddresses, against the Bcc list.
     */
    public void addBccAddresses(List<Address> addresses) {
        List<Address> bccAddresses = this.getBccAddresses();
        for (Address address : addresses) {
            if (!bccAddresses.contains(address)) {
                bccView.addAddress(address);
            }
        }
    }

    public boolean isExpandLayoutVisible() {
        return expandLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the Cc/Bcc area, hides the button that opened it and puts the cursor in the Cc input.
     */
    public void expandRecipients() {
        expandView.setVisibility(View.GONE);
        expandLayout.setVisibility(View.VISIBLE);
        ccView.requestEditFocus();
    }

    /**
     * Collapses only when both Cc and Bcc hold zero addresses; with one Bcc address, focusing the
     * subject leaves the area open so the address stays visible.
     */
    public void collapseRecipients() {
        if (ccView.getAddresses().size() <= 0 && bccView.getAddresses().size() <= 0) {
            expandLayout.setVisibility(View.GONE);
            expandView.setVisibility(View.VISIBLE);
        }
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public void addTextChangedListener(TextWatcher watcher) {
    }

    /**
     * Recipient types other than TO, CC and BCC match no case and add nothing.
     */
    public void addRecipients(Message.RecipientType type, Recipient... recipients) {

        switch (type) {
            case TO:
                addRecipientsToView(toView, recipients);
                break;
            case CC:
                addRecipientsToView(ccView, recipients);
                break;
            case BCC:
                addRecipientsToView(bccView, recipients);
                break;
        }
    }

    /**
     * Copies each recipient's address and personal name into a new Address; unlike the
     * addXAddresses methods, no duplicate check is made here.
     */
    public final void addRecipientsToView(MailComposeAddressInputView view, Recipient[] recipients) {
        for (Recipient recipient : recipients) {
            view.addAddress(new Address(recipient.address.getAddress(), recipient.address.getPersonal()));
        }
    }

    /**
     * A null subject leaves any existing text in place instead of clearing it.
     */
    public void setSubject(String subject) {
        if (subjectView != null && subject != null) {
            subjectView.setText(subject);
        }
    }

    /**
     * A null body leaves the current content unchanged.
     */
    public void setMessageContent(String messageContent) {
        if (messageContentView != null && messageContent != null) {
            messageContentView.setText(messageContent);
        }
    }

    public void setSignature(String signature) {

    }

    public void setCryptoKey(CryptoKey emailPrivateKey, int keySelectionType) {

    }

    public void setSendEnabled(boolean enabled) {
    }

    public void hideProgress() {
    }

    /**
     * Shows the given text as a short toast on the compose activity.
     */
    public void showToast(String message) {
        ToastUtils.showShort(messageCompose, message);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public boolean isEncryptionEnabled() {
        return false;
    }
    public boolean isSignOnlyEnabled() {
        return false;
    }

    public boolean isPgpInlineEnabled() {
        return false;
    }

    /**
     * Creates the transition that initAnimations configures, so it must be called first; the
     * container then animates children added or removed inside it.
     */
    public final void setupLayoutTransition() {
        layoutTransition = new LayoutTransition();
        container.setLayoutTransition(layoutTransition);
    }

    /**
     * Delegates to the activity, which receives the request code back with the picker result.
     */
    public void showContactPicker(int requestCode) {
        messageCompose.showContactPicker(requestCode);
    }

    /**
     * The activity launches the pending intent and gets the request code back with its result.
     */
    public void launchPendingIntent(PendingIntent pendingIntent, int requestCode) {
        messageCompose.launchUserInteractionPendingIntent(pendingIntent, requestCode);
    }

    /**
     * The fragment manager keeps the dialog under the given tag; the crypto special-mode view id
     * is passed to the dialog.
     */
    public void showPgpSignOnlyDialog(boolean isEncryptSubject) {
        PgpSignOnlyDialog dialog = PgpSignOnlyDialog.newInstance(isEncryptSubject, R.id.crypto_special_mode);
        dialog.show(messageCompose.getSupportFragmentManager(), "openpgp_signonly");
    }

    public void showPgpInlineDialog(boolean isFirstTimeModeChange) {
        PgpInlineDialog dialog = PgpInlineDialog.newInstance(isFirstTimeModeChange, R.id.crypto_special_mode);
        dialog.show(messageCompose.getSupportFragmentManager(), "openpgp_inline");
    }

    /**
     * Opens the crypto settings dialog for the given mode under the tag "crypto_settings".
     */
    public void showCryptoSettings(CryptoMode cryptoEnablePgpInline) {
        CryptoSettingsDialog dialog = CryptoSettingsDialog.newInstance(cryptoEnablePgpInline);
        dialog.show(messageCompose.getSupportFragmentManager(), "crypto_settings");
    }
    public void showContactNotFoundError() {
        ToastUtils.showShort(messageCompose, R.string.error_contact_address_not_found);
    }

    public void showInlineAttachError() {
        ToastUtils.showShort(messageCompose, R.string.error_crypto_inline_attach);
    }

    public void showNoSigningKeyError() {
        ToastUtils.showShort(messageCompose, R.string.compose_error_no_signing_key);
    }

    public void showProviderConnectError() {
        ToastUtils.showShort(messageCompose, R.string.error_crypto_provider_connect);
    }

    public void showProviderUiRequiredError() {
        ToastUtils.showShort(messageCompose, R.string.error_crypto_provider_ui_required);
    }

    public void showMissingKeysError() {
        ToastUtils.showShort(messageCompose, R.string.compose_error_private_missing_keys);
    }

    /**
     * Maps field numbers to views: 1 To, 2 Cc, 3 Bcc, 4 subject, and FOCUS_NONE, 5 or any other
     * value the body. The address inputs use requestEditFocus so the text entry inside them takes
     * the cursor.
     */
    public void focusField(int mFocusedField) {
        switch (mFocusedField) {
            case FOCUS_NONE:
                messageContentView.requestFocus();
                break;
            case 5:
                messageContentView.requestFocus();
                break;
            case 4:
                subjectView.requestFocus();
                break;
            case 3:
                bccView.requestEditFocus();
                break;
            case 2:
                ccView.requestEditFocus();
                break;
            case 1:
                toView.requestEditFocus();
                break;
            default:
                messageContentView.requestFocus();
                break;
        }
    }

    /**
     * A CHILD_HIDDEN index hides the view and leaves its displayed child as it was; otherwise the
     * view is shown and switched, e.g. PRIVATE_NOKEY gives CHILD_FOURTH, which is index 3.
     */
    public void showCryptoStatus(CryptoStatusDisplayType displayType) {

        boolean gone = displayType.childToDisplay == CHILD_HIDDEN;
        if (gone) {
            cryptoStatusView.setVisibility(View.GONE);
        } else {
            cryptoStatusView.setVisibility(View.VISIBLE);
            cryptoStatusView.setDisplayedChild(displayType.childToDisplay);
        }
    }

    /**
     * Several states share one child, such as DISABLED and SIGN_ONLY both showing index 0, or the
     * two TRUSTED states both showing index 6.
     */
    public enum CryptoStatusDisplayType {
        UNCONFIGURED(CHILD_HIDDEN),
        UNINITIALIZED(CHILD_HIDDEN),
        DISABLED(CHILD_FIRST),
        SIGN_ONLY(CHILD_FIRST),
        OPPORTUNISTIC_EMPTY(CHILD_THIRD),
        OPPORTUNISTIC_NOKEY(CHILD_FIFTH),
        OPPORTUNISTIC_UNTRUSTED(CHILD_SIXTH),
        OPPORTUNISTIC_TRUSTED(CHILD_SEVENTH),
        PRIVATE_EMPTY(CHILD_THIRD),
        PRIVATE_NOKEY(CHILD_FOURTH),
        PRIVATE_UNTRUSTED(CHILD_SIXTH),
        PRIVATE_TRUSTED(CHILD_SEVENTH),
        ERROR(CHILD_SECOND);
        public final int childToDisplay;


        CryptoStatusDisplayType(int childToDisplay) {
            this.childToDisplay = childToDisplay;
        }
    }

    /**
     * Uses the same child-index convention as CryptoStatusDisplayType, with NONE mapped to
     * CHILD_HIDDEN.
     */
    public enum CryptoSpecialModeDisplayType {
        NONE(CHILD_HIDDEN),
        PGP_INLINE(CHILD_FIRST),
        SIGN_ONLY(CHILD_SECOND),
        SIGN_ONLY_PGP_INLINE(CHILD_THIRD);

        public final int childToDisplay;

        CryptoSpecialModeDisplayType(int childToDisplay) {
            this.childToDisplay = childToDisplay;
        }
    }

    public void onToFocused() {

    }
}
