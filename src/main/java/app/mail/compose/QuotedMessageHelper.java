/*
 * Builds the quoted part of a reply. getBodyText collects the earlier message's viewable text
 * parts in the requested format, and quoteOriginalHtmlMessage wraps that body in a blockquote,
 * with an optional sender and date line above it.
 */
package app.mail.compose;

import android.content.res.Resources;
import android.text.TextUtils;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.internet.MessageExtractor;
import com.melletix.k9.mail.internet.Viewable;
import com.drarezo.mail.Account;
import com.drarezo.mail.R;
import com.drarezo.mail.message.InsertableHtmlContent;
import com.drarezo.mail.message.SimpleMessageFormat;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The earlier message as it is quoted in a reply.
 */
public final class QuotedMessageHelper {
    private QuotedMessageHelper() {
    }

    /**
     * The message's text as HTML, or as plain text with HTML parts reduced to their text.
     */
    public static String getBodyText(Message message, SimpleMessageFormat format) {
        List<Viewable> viewables = new ArrayList<>();
        // The attachment list is thrown away, so only the viewables are used.
        MessageExtractor.findViewablesAndAttachments(message, viewables, new ArrayList<>());
        StringBuilder sb = new StringBuilder();
        for (Viewable viewable : viewables) {
            List<Viewable> parts = new ArrayList<>();
            if (viewable instanceof Viewable.Alternative) {
                Viewable.Alternative alternative = (Viewable.Alternative) viewable;
                // An alternative gives its HTML parts, and its text parts are used only when it
                // has no HTML parts.
                parts.addAll(alternative.getHtml().isEmpty() ? alternative.getText() : alternative.getHtml());
            } else {
                parts.add(viewable);
            }
            for (Viewable part : parts) {
                // Viewables that are not textual add nothing to the output.
                if (!(part instanceof Viewable.Textual)) {
                    continue;
                }
                String text = MessageExtractor.getTextFromPart(((Viewable.Textual) part).getPart());
                // A part whose text can't be extracted is skipped, so one bad part does not stop
                // the rest.
                if (text == null) {
                    continue;
                }
                boolean html = part instanceof Viewable.Html;
                if (format == SimpleMessageFormat.HTML) {
                    // For HTML output, a plain text part is escaped and its newlines become <br>,
                    // e.g. "a<b\nc" becomes "a&lt;b<br>c", while HTML parts are appended as they
                    // are.
                    sb.append(html ? text : TextUtils.htmlEncode(text).replace("\n", "<br>"));
                } else {
                    // This is the fully qualified utils.HtmlUtils, not app.mail.view.HtmlUtils,
                    // and it reduces an HTML part to plain text.
                    sb.append(html ? utils.HtmlUtils.toPlainText(text) : text);
                }
            }
        }
        return sb.toString();
    }

    /**
     * The body in a block quote under a line naming its sender and date; with the PREFIX style
     * the line is left out.
     */
    public static InsertableHtmlContent quoteOriginalHtmlMessage(Resources resources, Message message, String body,
                                                                 Account.QuoteStyle quoteStyle) {
        String header = "";
        // Any quote style other than HEADER leaves the header empty.
        if (quoteStyle == Account.QuoteStyle.HEADER) {
            Address[] from = message.getFrom();
            // A message with no From address gets an empty sender in the header line.
            String sender = from.length > 0 ? from[0].toString() : "";
            // The date uses the default locale's long date and short time, and a missing sent date
            // leaves it empty.
            String date = message.getSentDate() == null ? ""
                    : DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(message.getSentDate());
            // The format string gets the date first and the sender second, and the formatted line
            // is HTML-escaped before it is wrapped.
            header = "<div>" + TextUtils.htmlEncode(resources.getString(R.string.message_compose_reply_header_fmt, date, sender))
                    + "</div>";
        }
        // The body goes into the blockquote unescaped, so callers must pass HTML, such as
        // getBodyText output in HTML format.
        return new InsertableHtmlContent("<br>" + header,
                "<blockquote style=\"margin: 0 0 0 .8ex; border-left: 1px solid #ccc; padding-left: 1ex\">"
                        + body + "</blockquote>");
    }
}
