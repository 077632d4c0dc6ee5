/*
 * Reads the List-Post headers of a message and collects the mailto: addresses found inside angle
 * brackets.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mailing list headers (RFC 2369).
 */
public class ListHeaders {
    /**
     * Group 1 is the text after "mailto:" up to the first "?" or ">". Any query such as
     * "?subject=..." is skipped by the trailing [^>]*, and a header with no "<mailto:" yields no
     * match.
     */
    private static final Pattern MAILTO = Pattern.compile("<mailto:([^>?]+)[^>]*>", Pattern.CASE_INSENSITIVE);

    /**
     * The mailto: addresses of the List-Post headers; "List-Post: NO" gives none.
     */
    public static Address[] getListPostAddresses(Message message) {
        List<Address> addresses = new ArrayList<>();
        try {
            for (String header : message.getHeader("List-Post")) {
                Matcher matcher = MAILTO.matcher(header);
                while (matcher.find()) {
                    addresses.add(new Address(matcher.group(1).trim()));
                }
            }
        } catch (Exception e) {
            return new Address[0];
        }
        return addresses.toArray(new Address[0]);
    }
}
