/*
 * Builds a reply message builder from an original message and the user's HTML content. The subject
 * gets a reply prefix, In-Reply-To and References come from the original's Message-ID, and the
 * account's first identity supplies the signature. Quoting the original HTML body runs last,
 * inside a try block, so a failure there loses only the quote and the reply builder is still
 * returned.
 */
package app.mail.compose;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.melletix.k9.mail.Message;
import com.drarezo.log.MLog;
import com.drarezo.mail.Account;
import com.drarezo.mail.Identity;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.activity.misc.Attachment;
import com.drarezo.mail.message.InsertableHtmlContent;
import com.drarezo.mail.message.QuotedTextMode;
import com.drarezo.mail.message.SimpleMessageFormat;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import ka.MessageBuilderFactory;
import ka.ReplyMessageBuilder;

/**
 *
 *@description:回复邮件信息处理
 */

public class ReplyComposer {
    /**
     * Matches a leading "AW" followed by a colon or whitespace, in any letter case, so it can be
     * stripped before the local reply prefix is added.
     */
    public static final Pattern replyPrefixPattern = Pattern.compile("^AW[:\\s]\\s*", Pattern.CASE_INSENSITIVE);
    public static ReplyMessageBuilder buildReply(Message message, String content,Account mAccount, Resources resources,List<Attachment> mAttachments){
        ReplyMessageBuilder builder = MessageBuilderFactory.create();
        String subject = "";
        if (message.getSubject() != null) {
            // Example: "aw: Hello" becomes "Hello", then "回复: Hello"; a subject already starting
            // with "回复:" is kept as is, and a null subject stays empty with no prefix.
            subject = replyPrefixPattern.matcher(message.getSubject()).replaceFirst("");
            if(subject.toLowerCase(Locale.US).startsWith("回复:")){
            }else{
                subject = "回复: " + subject;
            }
        }
        String inReplyTo = "";
        String references = "";
        if (message.getMessageId() != null && message.getMessageId().length() > 0) {
            inReplyTo = message.getMessageId();
            String[] mrefs = message.getReferences();
            if (mrefs != null && mrefs.length > 0) {
                // The stored references are concatenated with no separator, then a space and this
                // Message-ID follow, e.g. ["<a>", "<b>"] with "<c>" gives "<a><b> <c>".
                references = TextUtils.join("", mrefs) + " " + inReplyTo;
            } else {
                references = inReplyTo;
            }
        } else {
            if (MailSDK.DEBUG) {
                Log.d("MailSDK", "could not get Message-ID.");
            }
        }
        Identity identity = mAccount.getIdentity(0);
        ReplyMessageBuilder replyMessageBuilder= builder.setSubject(MailTextUtils.sanitize(subject)).setSentDate(new Date()).setHideTimeZone(MailSDK.hideTimeZone()).setInReplyTo(inReplyTo).setReferences(references).setRequestReadReceipt(mAccount.isMessageReadReceiptAlways()).setIdentity(identity);
        // The cursor is placed one past the end of the given content.
        replyMessageBuilder.setMessageFormat(SimpleMessageFormat.HTML).setText(content).setAttachments(mAttachments).setSignature(identity.getSignature()).setSignatureBeforeQuotedText(mAccount.isSignatureBeforeQuotedText()).setIdentityChanged(false).setSignatureChanged(false).setCursorPosition(content.length()+1).setDraft(false).setPgpInlineEnabled(false);
        try {
            Identity identity1 = mAccount.getIdentity(0);
            String signature = "";
            if (identity1.getSignatureUse()) {
                signature = identity1.getSignature();
            }
            InsertableHtmlContent quotedHtmlContent1 = QuotedMessageHelper.quoteOriginalHtmlMessage(resources,message, QuotedMessageHelper.getBodyText(message, SimpleMessageFormat.HTML), mAccount.getQuoteStyle());
            builder.setQuoteStyle(mAccount.getQuoteStyle()).setActiveSignature(signature).setQuotedTextMode(QuotedTextMode.SHOW).setQuotedHtmlContent(quotedHtmlContent1).setReplyAfterQuote(mAccount.isReplyAfterQuote());
        } catch (Exception e) {
            MLog.e(e);
        }
        return builder;
    }
}
