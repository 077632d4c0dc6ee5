package com.melletix.k9.mail;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A message or one part of one: headers and a body.
 */
public interface Part {
    void addHeader(String name, String value) throws MessagingException;

    void setHeader(String name, String value) throws MessagingException;

    void removeHeader(String name) throws MessagingException;

    /**
     * Every value of the header, or an empty array when it is absent.
     */
    String[] getHeader(String name) throws MessagingException;

    Body getBody();

    void setBody(Body body) throws MessagingException;

    String getContentType() throws MessagingException;

    String getDisposition();

    String getContentId();

    String getMimeType();

    boolean isMimeType(String mimeType);

    void setEncoding(String encoding) throws MessagingException;

    void writeTo(OutputStream out) throws IOException, MessagingException;

    /**
     * Server-side data kept with the part, such as an attachment's download link or a message's
     * body as the server takes it.
     */
    String getServerExtra();

    void setServerExtra(String serverExtra);
}
