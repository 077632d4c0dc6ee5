/*
 * An in-memory mail server on loopback HTTP, where mailboxes, bearer tokens and attachments live
 * in maps shared by every request and by the public setup and inspection methods, all under the
 * instance's lock. url() needs start() to have run first, and addMailbox() gives each mailbox five
 * fixed folders. A form POST to a path ending in /token/v2 checks the password and issues a random
 * token. Every other request needs that token, from an "Authorization: Bearer" header or an
 * access_token query pair; without a known one, dispatch() returns null and handle() answers 401.
 * Otherwise dispatch() routes by the path after /API/Email/, and handle() turns NotFound into 404
 * and any other exception into 500. Multipart requests go to send(): saveMail files the mail in
 * Drafts, replacing the earlier draft; any other op files it in Sent and delivers unread copies,
 * with bcc cleared, to the Inbox of each recipient that has a mailbox here.
 */
package stubs.mail;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import okio.Buffer;
import okio.Okio;

/**
 * Stand-in for the company's Exchange mail gateway, which can't be had: a small working mail
 * server on loopback that answers the HTTP/JSON requests of com.melletix.k9.mail.store.exchange
 * (token, folder tree and counts, message search and fetch, read and flag marks, move, copy,
 * delete, send, save, reply, forward, attachment download). Mailboxes live in memory; mail sent
 * to an address that has a mailbox here is delivered to its Inbox.
 */
public class ExchangeServer {
    static final String INBOX = "Inbox";
    static final String DRAFTS = "Drafts";
    static final String SENT = "Sent Items";
    static final String DELETED = "Deleted Items";
    static final String JUNK = "Junk E-mail";

    private final Gson gson = new Gson();
    private final Map<String, Mailbox> mailboxes = new LinkedHashMap<>();
    private final Map<String, Mailbox> tokens = new LinkedHashMap<>();
    private final Map<String, Attachment> attachments = new LinkedHashMap<>();
    private HttpServer server;

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * The address accounts are set up with, e.g. "http://127.0.0.1:41234/ews".
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ews";
    }

    public synchronized void addMailbox(String email, String password, String displayName) {
        Mailbox box = new Mailbox(email, password, displayName);
        for (String name : new String[]{INBOX, DRAFTS, SENT, DELETED, JUNK}) {
            box.folders.put(name, new Folder(UUID.randomUUID().toString(), name));
        }
        mailboxes.put(email.toLowerCase(Locale.ROOT), box);
    }

    /**
     * Delivers a mail from the outside to the mailbox's Inbox, with attachments given as
     * name/bytes pairs; returns its item id.
     */
    public synchronized String deliver(String toEmail, String fromEmail, String fromName, String subject,
                                       String htmlBody, Object... nameAndBytes) {
        Mailbox box = mailbox(toEmail);
        Mail mail = new Mail();
        mail.sender = new Addr(fromEmail, fromName);
        mail.to.add(new Addr(box.email, box.displayName));
        mail.subject = subject;
        mail.body = htmlBody;
        for (int i = 0; i + 1 < nameAndBytes.length; i += 2) {
            mail.attachments.add(storeAttachment((String) nameAndBytes[i], (byte[]) nameAndBytes[i + 1]));
        }
        return box.put(INBOX, mail).itemId;
    }

    /**
     * Moves a mail to another folder of its mailbox, as a rule of the mailbox files it.
     */
    public synchronized void move(String email, String itemId, String folderName) {
        Mailbox box = mailbox(email);
        box.mails.get(itemId).folderId = box.folders.get(folderName).id;
    }

    /**
     * The mails of a mailbox folder, newest first, as the server holds them.
     */
    public synchronized List<Mail> mails(String email, String folderName) {
        Mailbox box = mailbox(email);
        String folderId = box.folders.get(folderName).id;
        List<Mail> result = new ArrayList<>();
        for (Mail mail : box.mails.values()) {
            if (mail.folderId.equals(folderId)) {
                result.add(mail);
            }
        }
        result.sort(Comparator.comparingLong((Mail m) -> m.received).reversed());
        return result;
    }

    public synchronized byte[] attachmentData(String attachmentName) {
        for (Attachment attachment : attachments.values()) {
            if (attachment.name.equals(attachmentName)) {
                return attachment.data;
            }
        }
        return null;
    }

    private Mailbox mailbox(String email) {
        return mailboxes.get(email.toLowerCase(Locale.ROOT));
    }

    private Attachment storeAttachment(String name, byte[] data) {
        Attachment attachment = new Attachment(UUID.randomUUID().toString(), name, data);
        attachments.put(attachment.id, attachment);
        return attachment;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] request = readAll(exchange.getRequestBody());
        int status = 200;
        byte[] response;
        try {
            synchronized (this) {
                response = dispatch(exchange, request);
            }
            if (response == null) {
                status = 401;
                response = "{\"code\":401,\"msg\":\"Unauthorized\"}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (NotFound e) {
            status = 404;
            response = ("{\"code\":404,\"msg\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            response = ("{\"code\":500,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, response.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response);
        }
    }

    /**
     * Answers one request; null means the caller is not logged in.
     */
    private byte[] dispatch(HttpExchange exchange, byte[] request) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/token/v2")) {
            return json(token(new String(request, StandardCharsets.UTF_8)));
        }
        Mailbox box = authorize(exchange);
        if (box == null) {
            return null;
        }
        if (path.contains("/API/Email/attachment/")) {
            String id = path.substring(path.lastIndexOf('/') + 1);
            Attachment attachment = attachments.get(id);
            if (attachment == null) {
                throw new NotFound("No attachment " + id);
            }
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + attachment.name + "\"");
            return attachment.data;
        }
        String op = path.substring(path.indexOf("/API/Email/") + "/API/Email/".length());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/")) {
            return json(send(box, op, request, contentType));
        }
        JsonObject body = request.length == 0 ? new JsonObject()
                : JsonParser.parseString(new String(request, StandardCharsets.UTF_8)).getAsJsonObject();
        switch (op) {
            case "getFolderTree":
                return json(folderTree(box, string(body, "parentFolderId")));
            case "getFolder": {
                JsonObject counts = ok();
                Folder folder = box.folderById(string(body, "folderId"));
                counts.addProperty("totalCount", box.count(folder.id, false));
                counts.addProperty("unreadCount", box.count(folder.id, true));
                return json(counts);
            }
            case "Messages/unread":
                return String.valueOf(box.count(box.folderById(string(body, "folderId")).id, true))
                        .getBytes(StandardCharsets.UTF_8);
            case "searchMessage":
                return json(search(box, body));
            case "getMessage": {
                Mail mail = box.mail(string(body, "itemId"));
                if (integer(body, "isRead") == 1) {
                    mail.read = true;
                }
                return json(toJson(box, mail));
            }
            case "setReadMarks":
                for (Mail mail : box.mails(body)) {
                    mail.read = integer(body, "isRead") == 1;
                }
                return json(ok());
            case "setFlags":
                for (Mail mail : box.mails(body)) {
                    mail.flagged = integer(body, "flag") == 1;
                }
                return json(ok());
            case "moveMessages":
                for (Mail mail : box.mails(body)) {
                    mail.folderId = box.folderById(string(body, "folderId")).id;
                }
                return json(ok());
            case "copyMessages":
                for (Mail mail : box.mails(body)) {
                    Mail copy = mail.copy();
                    copy.folderId = box.folderById(string(body, "folderId")).id;
                    box.mails.put(copy.itemId, copy);
                }
                return json(ok());
            case "deleteMessages":
                for (Mail mail : box.mails(body)) {
                    box.mails.remove(mail.itemId);
                }
                return json(ok());
            default:
                throw new NotFound("Unknown request " + op);
        }
    }

    private JsonObject token(String form) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        Mailbox box = mailbox(String.valueOf(fields.get("username")));
        JsonObject result = new JsonObject();
        if (box == null || !box.password.equals(fields.get("password"))) {
            result.addProperty("code", 10001);
            result.addProperty("msg", "Wrong user name or password");
            return result;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, box);
        result.addProperty("code", 0);
        result.addProperty("msg", "ok");
        result.addProperty("access_token", token);
        result.addProperty("mainMail", box.email);
        return result;
    }

    private Mailbox authorize(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("Bearer ") && tokens.containsKey(header.substring(7))) {
            return tokens.get(header.substring(7));
        }
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("access_token=") && tokens.containsKey(pair.substring(13))) {
                    return tokens.get(pair.substring(13));
                }
            }
        }
        return null;
    }

    private JsonArray folderTree(Mailbox box, String parentId) {
        JsonArray array = new JsonArray();
        for (Folder folder : box.folders.values()) {
            if (parentId == null ? folder.parentId == null : parentId.equals(folder.parentId)) {
                JsonObject o = new JsonObject();
                o.addProperty("folderId", folder.id);
                o.addProperty("displayName", folder.name);
                int children = 0;
                for (Folder other : box.folders.values()) {
                    if (folder.id.equals(other.parentId)) {
                        children++;
                    }
                }
                o.addProperty("childFolderCount", children);
                array.add(o);
            }
        }
        return array;
    }

    /**
     * Pages (pageNo from 0) through the folder's mails, newest first, that fall in [start, end]
     * and match every criterion given. body matches subject, text and addresses.
     */
    private JsonArray search(Mailbox box, JsonObject query) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long start = query.has("start") ? format.parse(string(query, "start")).getTime() : Long.MIN_VALUE;
        long end = query.has("end") ? format.parse(string(query, "end")).getTime() + 999 : Long.MAX_VALUE;
        String folderId = string(query, "folderId");
        List<Mail> found = new ArrayList<>();
        for (Mail mail : box.mails.values()) {
            if ((folderId == null || mail.folderId.equals(folderId)) && mail.received >= start && mail.received <= end
                    && contains(mail.subject, string(query, "subject"))
                    && contains(mail.sender.toString(), string(query, "sender"))
                    && contains(Addr.join(mail.to), string(query, "toRecipients"))
                    && contains(mail.subject + " " + mail.body + " " + mail.sender + " " + Addr.join(mail.to)
                    + " " + Addr.join(mail.cc), string(query, "body"))
                    && (!query.has("isRead") || mail.read == (integer(query, "isRead") == 1))
                    && (!query.has("flag") || mail.flagged == (integer(query, "flag") == 1))
                    && (!query.has("hasAttachments") || mail.attachments.isEmpty() == (integer(query, "hasAttachments") == 0))) {
                found.add(mail);
            }
        }
        found.sort(Comparator.comparingLong((Mail m) -> m.received).reversed());
        int pageSize = integer(query, "pageSize") > 0 ? integer(query, "pageSize") : found.size();
        int from = Math.min(found.size(), integer(query, "pageNo") * pageSize);
        JsonArray array = new JsonArray();
        for (Mail mail : found.subList(from, Math.min(found.size(), from + pageSize))) {
            array.add(toJson(box, mail));
        }
        return array;
    }

    private static boolean contains(String text, String wanted) {
        return wanted == null || wanted.isEmpty()
                || (text != null && text.toLowerCase(Locale.ROOT).contains(wanted.toLowerCase(Locale.ROOT)));
    }

    /**
     * sendMail, saveMail, replyMail and forwardMail: a "mailInfo" JSON part and one "file" part
     * per new attachment; attachments already on the server are named by link.
     */
    private JsonObject send(Mailbox box, String op, byte[] request, String contentType) throws IOException {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        JsonObject info = null;
        List<Attachment> files = new ArrayList<>();
        try (okhttp3.MultipartReader reader = new okhttp3.MultipartReader(new Buffer().write(request), boundary)) {
            okhttp3.MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = part.headers().get("Content-Disposition");
                byte[] data = Okio.buffer(part.body()).readByteArray();
                if (disposition != null && disposition.contains("name=\"mailInfo\"")) {
                    info = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
                } else {
                    String name = disposition == null ? "file" : disposition.replaceAll(".*filename=\"([^\"]*)\".*", "$1");
                    files.add(storeAttachment(name, data));
                }
            }
        }
        if (info == null) {
            throw new NotFound("No mailInfo");
        }
        Mail mail = new Mail();
        mail.sender = new Addr(box.email, box.displayName);
        mail.subject = string(info, "subject");
        mail.body = string(info, "body") == null ? "" : string(info, "body");
        mail.to.addAll(Addr.parse(string(info, "toRecipients")));
        mail.cc.addAll(Addr.parse(string(info, "ccRecipients")));
        mail.bcc.addAll(Addr.parse(string(info, "bccRecipients")));
        if (info.has("attachments") && info.get("attachments").isJsonArray()) {
            for (JsonElement element : info.getAsJsonArray("attachments")) {
                String link = string(element.getAsJsonObject(), "link");
                if (link != null && attachments.containsKey(link.substring(link.lastIndexOf('/') + 1))) {
                    mail.attachments.add(attachments.get(link.substring(link.lastIndexOf('/') + 1)));
                }
            }
        }
        mail.attachments.addAll(files);
        Mail original = string(info, "itemId") == null ? null : box.mails.get(string(info, "itemId"));
        if (op.startsWith("saveMail")) {
            mail.read = true;
            if (original != null && original.folderId.equals(box.folders.get(DRAFTS).id)) {
                box.mails.remove(original.itemId);
            }
            JsonObject result = ok();
            result.addProperty("itemId", box.put(DRAFTS, mail).itemId);
            return result;
        }
        if (original != null && original.folderId.equals(box.folders.get(DRAFTS).id)) {
            box.mails.remove(original.itemId);
        }
        mail.read = true;
        box.put(SENT, mail);
        List<Addr> recipients = new ArrayList<>(mail.to);
        recipients.addAll(mail.cc);
        recipients.addAll(mail.bcc);
        for (Addr recipient : recipients) {
            Mailbox target = mailbox(recipient.mail);
            if (target != null) {
                Mail delivered = mail.copy();
                delivered.read = false;
                delivered.bcc.clear();
                target.put(INBOX, delivered);
            }
        }
        return ok();
    }

    private JsonObject toJson(Mailbox box, Mail mail) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'UTC'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject o = new JsonObject();
        o.addProperty("itemId", mail.itemId);
        o.addProperty("folderId", mail.folderId);
        o.addProperty("subject", mail.subject);
        o.addProperty("body", mail.body);
        o.addProperty("sender", mail.sender.mail);
        o.add("mailSender", mail.sender.toJson());
        o.add("mailAddress", mail.sender.toJson());
        o.addProperty("toRecipients", Addr.join(mail.to));
        o.add("mailToRecipients", Addr.toJson(mail.to));
        o.addProperty("ccRecipients", Addr.join(mail.cc));
        o.add("mailCcRecipients", Addr.toJson(mail.cc));
        o.addProperty("bccRecipients", Addr.join(mail.bcc));
        o.add("mailBccRecipients", Addr.toJson(mail.bcc));
        o.addProperty("dateTimeReceived", utc.format(mail.received));
        o.addProperty("dateTimeSent", utc.format(mail.received));
        o.addProperty("dateReceivedTimeStamp", mail.received);
        o.addProperty("dateSentTimeStamp", mail.received);
        o.addProperty("isRead", mail.read ? 1 : 0);
        o.addProperty("flag", mail.flagged ? 1 : 0);
        o.addProperty("hasAttachments", mail.attachments.isEmpty() ? 0 : 1);
        JsonArray list = new JsonArray();
        for (Attachment attachment : mail.attachments) {
            JsonObject a = new JsonObject();
            a.addProperty("name", attachment.name);
            a.addProperty("size", attachment.data.length);
            a.addProperty("inline", false);
            a.addProperty("link", url() + "/API/Email/attachment/" + attachment.id);
            list.add(a);
        }
        o.add("attachments", list);
        return o;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        return o;
    }

    private byte[] json(JsonElement element) {
        return gson.toJson(element).getBytes(StandardCharsets.UTF_8);
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static int integer(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsInt() : 0;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return Okio.buffer(Okio.source(in)).readByteArray();
    }

    private static class NotFound extends RuntimeException {
        NotFound(String message) {
            super(message);
        }
    }

    private static class Mailbox {
        final String email;
        final String password;
        final String displayName;
        final Map<String, Folder> folders = new LinkedHashMap<>();
        final Map<String, Mail> mails = new LinkedHashMap<>();

        Mailbox(String email, String password, String displayName) {
            this.email = email;
            this.password = password;
            this.displayName = displayName;
        }

        Folder folderById(String id) {
            for (Folder folder : folders.values()) {
                if (folder.id.equals(id)) {
                    return folder;
                }
            }
            throw new NotFound("No folder " + id);
        }

        Mail mail(String itemId) {
            Mail mail = mails.get(itemId);
            if (mail == null) {
                throw new NotFound("No message " + itemId);
            }
            return mail;
        }

        List<Mail> mails(JsonObject body) {
            List<Mail> list = new ArrayList<>();
            for (JsonElement id : body.getAsJsonArray("itemIds")) {
                list.add(mail(id.getAsString()));
            }
            return list;
        }

        int count(String folderId, boolean unreadOnly) {
            int count = 0;
            for (Mail mail : mails.values()) {
                if (mail.folderId.equals(folderId) && (!unreadOnly || !mail.read)) {
                    count++;
                }
            }
            return count;
        }

        Mail put(String folderName, Mail mail) {
            mail.folderId = folders.get(folderName).id;
            mails.put(mail.itemId, mail);
            return mail;
        }
    }

    private static class Folder {
        final String id;
        final String name;
        String parentId;

        Folder(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * One mail as the server keeps it; received is when it arrived, in epoch milliseconds.
     */
    public static class Mail {
        public String itemId = UUID.randomUUID().toString();
        public String folderId;
        public String subject;
        public String body;
        public Addr sender;
        public final List<Addr> to = new ArrayList<>();
        public final List<Addr> cc = new ArrayList<>();
        public final List<Addr> bcc = new ArrayList<>();
        public long received = System.currentTimeMillis();
        public boolean read;
        public boolean flagged;
        public final List<Attachment> attachments = new ArrayList<>();

        Mail copy() {
            Mail copy = new Mail();
            copy.folderId = folderId;
            copy.subject = subject;
            copy.body = body;
            copy.sender = sender;
            copy.to.addAll(to);
            copy.cc.addAll(cc);
            copy.bcc.addAll(bcc);
            copy.received = received;
            copy.read = read;
            copy.flagged = flagged;
            copy.attachments.addAll(attachments);
            return copy;
        }
    }

    public static class Attachment {
        public final String id;
        public final String name;
        public final byte[] data;

        Attachment(String id, String name, byte[] data) {
            this.id = id;
            this.name = name;
            this.data = data;
        }
    }

    public static class Addr {
        public final String mail;
        public final String displayName;

        public Addr(String mail, String displayName) {
            this.mail = mail;
            this.displayName = displayName;
        }

        /**
         * Splits "a@x;b@y" or "a@x, b@y".
         */
        static List<Addr> parse(String list) {
            List<Addr> result = new ArrayList<>();
            if (list != null) {
                for (String item : list.split("[;,]")) {
                    if (item.trim().contains("@")) {
                        result.add(new Addr(item.trim(), item.trim().split("@")[0]));
                    }
                }
            }
            return result;
        }

        static String join(List<Addr> list) {
            StringBuilder sb = new StringBuilder();
            for (Addr addr : list) {
                sb.append(sb.length() > 0 ? "," : "").append(addr.mail);
            }
            return sb.toString();
        }

        static JsonArray toJson(List<Addr> list) {
            JsonArray array = new JsonArray();
            for (Addr addr : list) {
                array.add(addr.toJson());
            }
            return array;
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("mail", mail);
            o.addProperty("displayName", displayName);
            return o;
        }

        @Override
        public String toString() {
            return displayName + " <" + mail + ">";
        }
    }
}
