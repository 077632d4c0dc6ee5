/*
 * Stand-in for the IM server, which can't be had: the socket protocol of
 * com.drarezo.im.network (ImSocketClient, ImByteArrayDecoder, ImResponse) on loopback. Frames are
 * [type:1][length:4, big-endian][payload][CRC-16/MODBUS of the payload, high byte first]; JSON
 * payloads are {sid, cid, sq, data} or {..., err:{code, msg}}; the app's frames may come encrypted
 * (type 7: gzipped, zero-filled, AES/CBC with the app's frame key), answers go plain. It logs users in with the access
 * tokens that the user centre issued, answers heartbeats, relays messages between users and teams,
 * keeps what a user has not acknowledged (by tid) and hands it over as offline messages
 * (cid offMsg) after the next login, and keeps teams, their members and managers, applications
 * to join and bulletins, and finds the teams a user owns or manages by name; applications to
 * join a team that needs approval go to its owner and managers, who pass or reject them; users who
 * enter the same private-group number gather in one team; departments' teams are made on request;
 * owners dismiss their teams or hand them to a member; the files sent in a session are its shared
 * files; users' online status is told, and a login tells the user's phone of the user's desktop
 * clients that are logged in (loginPorts); each user's settings cache is kept and given back at the
 * end of a login's sync when the app's copy is older; a command it doesn't know is refused.
 */
package stubs.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ImServer {
    public static final byte HEARTBEAT_REQ = 1;
    public static final byte HEARTBEAT_RSP = 2;
    public static final byte NEGOTIATE_REQ = 3;
    public static final byte NEGOTIATE_RSP = 4;
    public static final byte JSON = 6;
    /** JSON gzipped, zero-filled to whole blocks and AES/CBC-encrypted with the app's frame key. */
    public static final byte JSON_ENCRYPT = 7;
    /** The IM server's code for a token it did not issue (or issued to someone else). */
    public static final String INVALID_TOKEN = "60004";
    /** The stand-in's code for asking after a member that the team does not hold. */
    public static final String NOT_A_MEMBER = "19002";
    /** The IM server's code for a team that is dismissed (or never was), which the app's screens take so. */
    public static final String NO_SUCH_TEAM = "19005";
    /** The stand-in's code for a command that only the team's owner may give. */
    public static final String NOT_THE_OWNER = "19003";
    /** The stand-in's code for a command it doesn't know. */
    public static final String UNKNOWN_COMMAND = "10404";

    private final Accounts accounts;
    private volatile String frameKey;
    private final String appKey;
    private final ServerSocket serverSocket;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    /** Messages each user was sent and has not acknowledged, by tid (the message's mid). */
    private final Map<String, Map<String, JsonObject>> unacked = new ConcurrentHashMap<>();
    /** Every message a user sent, in order. */
    private final Map<String, List<JsonObject>> sent = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> teams = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JsonObject>> members = new ConcurrentHashMap<>();
    /** Each team's bulletins, newest last. */
    private final Map<String, List<JsonObject>> bulletins = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> heartbeats = new ConcurrentHashMap<>();
    /** The login ports of each user's desktop clients ({host, os}), by uid. */
    private final Map<String, JsonArray> desktops = new ConcurrentHashMap<>();
    /** Each user's settings cache as the app last set it, stamped with the time in seconds, by uid. */
    private final Map<String, JsonObject> caches = new ConcurrentHashMap<>();
    private final AtomicInteger sq = new AtomicInteger(10000);
    private final AtomicLong teamIds = new AtomicLong(10000000000000000L);

    public ImServer(Accounts accounts, String appKey) throws IOException {
        this.accounts = accounts;
        this.appKey = appKey;
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "ImServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The frame key the app encrypts its JSON frames with (its AndroidManager.emk()). */
    public void frameKey(String key) {
        frameKey = key;
    }

    private byte[] decrypt(byte[] data) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(frameKey.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
            try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(cipher.doFinal(data)))) {
                return gzip.readAllBytes();
            }
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        dropConnections();
    }

    /** Closes every connection, as a network drop would. */
    public void dropConnections() {
        for (Connection connection : connections) {
            connection.close();
        }
    }

    public boolean isOnline(String uid) {
        return connection(uid) != null;
    }

    /** Sends a heartbeat request to every logged-in user. */
    public void sendHeartbeat() {
        for (Connection connection : connections) {
            if (connection.uid != null) {
                connection.write(new byte[]{HEARTBEAT_REQ, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xFF});
            }
        }
    }

    /** How many heartbeat requests the user has answered. */
    public int heartbeatsAnswered(String uid) {
        AtomicInteger count = heartbeats.get(uid);
        return count == null ? 0 : count.get();
    }

    /** The messages the user sent, in order. */
    public List<JsonObject> sentBy(String uid) {
        return sent.getOrDefault(uid, new ArrayList<>());
    }

    /** How many messages the user was sent and has not acknowledged. */
    public int unacknowledged(String uid) {
        return unacked.getOrDefault(uid.toLowerCase(), new LinkedHashMap<>()).size();
    }

    /** Every message of a session (a team's id or a p2p sid), oldest first. */
    public List<JsonObject> history(String sid) {
        List<JsonObject> list = new ArrayList<>();
        for (List<JsonObject> messages : sent.values()) {
            for (JsonObject msg : messages) {
                if (sid.equals(msg.get("sId").getAsString())) {
                    list.add(msg);
                }
            }
        }
        list.sort(Comparator.comparingLong((JsonObject m) -> m.get("timestamp").getAsLong()).thenComparingLong(m -> m.get("timestamp_u").getAsLong()));
        return list;
    }

    /** Every message the user sent or was sent, to them or to a team they are in, oldest first. */
    public List<JsonObject> historyOf(String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> messages : sent.entrySet()) {
            for (JsonObject msg : messages.getValue()) {
                String to = msg.has("toId") ? msg.get("toId").getAsString() : "";
                if (msg.has("sId") && (uid.equalsIgnoreCase(messages.getKey()) || uid.equalsIgnoreCase(to) || memberAccounts(to).contains(uid))) {
                    list.add(msg);
                }
            }
        }
        list.sort(Comparator.comparingLong((JsonObject m) -> m.get("timestamp").getAsLong()).thenComparingLong(m -> m.get("timestamp_u").getAsLong()));
        return list;
    }

    public JsonObject team(String teamId) {
        return teams.get(teamId);
    }

    /** The bulletins published in a team, oldest first. */
    public List<JsonObject> bulletins(String teamId) {
        return bulletins.getOrDefault(teamId, new ArrayList<>());
    }

    public List<String> memberAccounts(String teamId) {
        return new ArrayList<>(members.getOrDefault(teamId, new LinkedHashMap<>()).keySet());
    }

    /**
     * A text message from a user who is not on this device, as that user's client would send it:
     * to another user (p2p) or to a team.
     */
    public JsonObject sendText(String from, String to, String text) {
        return sendText(from, appKey, accounts.user(from) == null ? from : accounts.user(from).name, to, text);
    }

    /**
     * A text from a sender of its own app (a person assistant, under its appkey) with its name, as
     * its client would send it.
     */
    public JsonObject sendText(String from, String fromApp, String fromName, String to, String text) {
        JsonObject msg = new JsonObject();
        boolean team = teams.containsKey(to);
        msg.addProperty("sId", team ? to : p2pSid(from, to));
        msg.addProperty("scene", team ? "team" : "p2p");
        msg.addProperty("fId", from);
        msg.addProperty("fApp", fromApp);
        msg.addProperty("fName", fromName);
        msg.addProperty("toId", to);
        msg.addProperty("type", 1);
        msg.addProperty("subType", 1);
        msg.addProperty("body", text);
        return relay(from, msg);
    }

    /**
     * Any message from a user not on this device, with the given type, subType and body; a secret
     * chat's (type 12) goes in the pair's secret session ("secret|" and the p2p sid), as the
     * user's client sends it.
     */
    public JsonObject send(String from, String to, int type, int subType, JsonElement body) {
        JsonObject msg = new JsonObject();
        msg.addProperty("sId", teams.containsKey(to) ? to : (type == 12 ? "secret|" : "") + p2pSid(from, to));
        msg.addProperty("scene", teams.containsKey(to) ? "team" : "p2p");
        msg.addProperty("fId", from);
        msg.addProperty("toId", to);
        msg.addProperty("type", type);
        msg.addProperty("subType", subType);
        msg.add("body", body);
        return relay(from, msg);
    }

    /**
     * A message that a service (the online document service) sends in a user's name: as send, and
     * to the sender too, whose phone keeps no copy of its own.
     */
    public JsonObject sendForUser(String from, String to, int type, int subType, JsonElement body) {
        JsonObject msg = send(from, to, type, subType, body);
        deliver(from, msg);
        return msg;
    }

    /**
     * A notice (type 3) that a service sends in a user's name, with the user's app and name, to a
     * chat (a team, or the user's p2p chat with to): to everyone in it, the user too.
     */
    public JsonObject noticeForUser(String from, String fromApp, String fromName, String to, int subType, JsonElement body) {
        JsonObject msg = new JsonObject();
        msg.addProperty("sId", teams.containsKey(to) ? to : p2pSid(from, to));
        msg.addProperty("scene", teams.containsKey(to) ? "team" : "p2p");
        msg.addProperty("fId", from);
        msg.addProperty("fApp", fromApp);
        msg.addProperty("fName", fromName);
        msg.addProperty("toId", to);
        msg.addProperty("type", 3);
        msg.addProperty("subType", subType);
        msg.add("body", body);
        relay(from, msg);
        deliver(from, msg);
        return msg;
    }

    /** A text from a user not on this device that mentions (@) the given users, as atIds. */
    public JsonObject sendMention(String from, String to, String text, String... at) {
        return sendMention(System.currentTimeMillis(), from, to, text, at);
    }

    /** The same, sent at the time given (in milliseconds): for a user away since then, it waits as an offline message. */
    public JsonObject sendMention(long sentAt, String from, String to, String text, String... at) {
        JsonObject msg = new JsonObject();
        msg.addProperty("sId", teams.containsKey(to) ? to : p2pSid(from, to));
        msg.addProperty("scene", teams.containsKey(to) ? "team" : "p2p");
        msg.addProperty("fId", from);
        msg.addProperty("toId", to);
        msg.addProperty("type", 1);
        msg.addProperty("subType", 1);
        msg.addProperty("body", text);
        JsonArray ids = new JsonArray();
        JsonArray apps = new JsonArray();
        for (String uid : at) {
            ids.add(uid);
            apps.add(appKey);
        }
        msg.add("atIds", ids);
        msg.add("atAppkeys", apps);
        return relay(from, msg, sentAt);
    }

    /**
     * A service account's text push (type 7, subType 1) to a user, in the session "service_no_"
     * and the account's sid, as the service platform sends it: its title, the account's name
     * (sid_info), and as data its content and the time it was pushed ("yyyy-MM-dd HH:mm:ss").
     */
    public JsonObject pushService(String serviceSid, String serviceName, String to, String text) {
        JsonObject data = new JsonObject();
        data.addProperty("content", text);
        data.addProperty("pushTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        JsonObject push = new JsonObject();
        push.addProperty("sid", serviceSid);
        push.addProperty("title", text);
        push.addProperty("msgType", "text");
        push.addProperty("pushId", UUID.randomUUID().toString());
        push.add("data", data);
        JsonObject name = new JsonObject();
        name.addProperty("text", serviceName);
        name.addProperty("value", "en_US");
        JsonArray titles = new JsonArray();
        titles.add(name);
        JsonObject sidInfo = new JsonObject();
        sidInfo.add("titleAll", titles);
        push.add("sid_info", sidInfo);
        JsonObject msg = new JsonObject();
        msg.addProperty("sId", "service_no_" + serviceSid);
        msg.addProperty("scene", "p2p");
        msg.addProperty("fId", serviceSid);
        msg.addProperty("toId", to);
        msg.addProperty("type", 7);
        msg.addProperty("subType", 1);
        msg.add("body", push);
        return relay(serviceSid, msg);
    }

    public static String p2pSid(String a, String b) {
        return a.compareTo(b) <= 0 ? a + "|" + b : b + "|" + a;
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Connection connection = new Connection(serverSocket.accept());
                connections.add(connection);
                Thread reader = new Thread(connection::read, "ImServer-read");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private Connection connection(String uid) {
        for (Connection connection : connections) {
            if (uid != null && uid.equalsIgnoreCase(connection.uid)) {
                return connection;
            }
        }
        return null;
    }

    /**
     * The microseconds within the second of a time in milliseconds, six digits (the app takes the
     * first three after the seconds as the milliseconds).
     */
    private static String micros(long millis) {
        return String.format(Locale.ROOT, "%06d", millis % 1000 * 1000);
    }

    /** The time of the last message relayed now: each gets a later one, as a server orders them. */
    private long lastRelayed;

    private synchronized JsonObject relay(String from, JsonObject msg) {
        lastRelayed = Math.max(System.currentTimeMillis(), lastRelayed + 1);
        return relay(from, msg, lastRelayed);
    }

    /** Stores a message, gives it a mid and the time, and delivers it to everyone it is for. */
    private synchronized JsonObject relay(String from, JsonObject msg, long now) {
        msg.addProperty("mid", UUID.randomUUID().toString().replace("-", ""));
        msg.addProperty("timestamp", now / 1000);
        msg.addProperty("timestamp_u", micros(now));
        // A sender of another app gives its own, and so does the app writing to one.
        if (!msg.has("fApp")) {
            msg.addProperty("fApp", appKey);
        }
        if (!msg.has("app_key")) {
            msg.addProperty("app_key", appKey);
        }
        sent.computeIfAbsent(from, k -> new CopyOnWriteArrayList<>()).add(msg);
        // A notice without a session (a to-do mark, sent to oneself) goes to its toId.
        String sid = msg.has("sId") ? msg.get("sId").getAsString() : "";
        List<String> to = new ArrayList<>();
        if (teams.containsKey(sid)) {
            to.addAll(memberAccounts(sid));
        } else {
            to.add(msg.get("toId").getAsString());
        }
        for (String uid : to) {
            if (!uid.equalsIgnoreCase(from)) {
                deliver(uid, msg);
            }
        }
        return msg;
    }

    private synchronized void deliver(String uid, JsonObject msg) {
        unacked.computeIfAbsent(uid.toLowerCase(), k -> new LinkedHashMap<>()).put(msg.get("mid").getAsString(), msg);
        Connection connection = connection(uid);
        if (connection != null && connection.synced) {
            JsonArray msgs = new JsonArray();
            msgs.add(msg);
            JsonArray tids = new JsonArray();
            tids.add(msg.get("mid").getAsString());
            JsonObject data = new JsonObject();
            data.add("msgs", msgs);
            data.add("tids", tids);
            connection.send("talk", "msg", sq.incrementAndGet(), data);
        }
    }

    /** A group notice (type 2) about a team, to every member and to those named in extra. */
    private void teamNotice(String teamId, int subType, JsonObject body, List<String> extra) {
        teamNotice(body.has("from") ? body.get("from").getAsString() : "", teamId, subType, body, extra);
    }

    /** A group notice sent in the name of fId (the member who acted). */
    private void teamNotice(String fId, String teamId, int subType, JsonObject body, List<String> extra) {
        JsonObject msg = new JsonObject();
        msg.addProperty("sId", teamId);
        msg.addProperty("scene", "team");
        msg.addProperty("fId", fId);
        msg.addProperty("toId", teamId);
        msg.addProperty("type", 2);
        msg.addProperty("subType", subType);
        msg.add("body", body);
        long now = System.currentTimeMillis();
        msg.addProperty("mid", UUID.randomUUID().toString().replace("-", ""));
        msg.addProperty("timestamp", now / 1000);
        msg.addProperty("timestamp_u", micros(now));
        List<String> to = memberAccounts(teamId);
        for (String uid : extra) {
            if (!to.contains(uid)) {
                to.add(uid);
            }
        }
        for (String uid : to) {
            deliver(uid, msg);
        }
    }

    private JsonObject handle(Connection connection, String cid, JsonObject data) {
        switch (cid) {
            case "sendMsg": {
                JsonObject msg = data.getAsJsonObject("msg");
                JsonObject reply = new JsonObject();
                reply.add("msg", relay(connection.uid, msg));
                return reply;
            }
            case "msg":
                if (data != null && data.has("tids")) {
                    Map<String, JsonObject> queue = unacked.get(connection.uid.toLowerCase());
                    for (JsonElement tid : data.getAsJsonArray("tids")) {
                        if (queue != null) {
                            queue.remove(tid.getAsString());
                        }
                    }
                }
                return null;
            case "create_team":
                return createTeam(connection.uid, data);
            case "get_teams": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonObject> team : teams.entrySet()) {
                    if (members.getOrDefault(team.getKey(), new LinkedHashMap<>()).containsKey(connection.uid)) {
                        list.add(team.getValue());
                    }
                }
                JsonObject reply = new JsonObject();
                reply.add("teams", list);
                return reply;
            }
            case "get_team":
                return knownTeam(data.get("id").getAsString());
            case "get_team_members": {
                JsonArray list = new JsonArray();
                members.getOrDefault(data.get("id").getAsString(), new LinkedHashMap<>()).values().forEach(list::add);
                JsonObject reply = new JsonObject();
                reply.add("memberlist", list);
                return reply;
            }
            case "add_team_members":
                return addMembers(connection.uid, data.get("id").getAsString(), data.getAsJsonArray("accounts"));
            case "remove_team_members":
                return removeMembers(connection.uid, data.get("id").getAsString(), data.getAsJsonArray("accounts"));
            case "leave_team": {
                JsonArray self = new JsonArray();
                self.add(connection.uid);
                return removeMembers(connection.uid, data.get("id").getAsString(), self);
            }
            case "setCache": {
                // Kept as the user set it, stamped with the time (the app takes the answer as its cache).
                JsonObject cache = data.deepCopy();
                cache.addProperty("timestamp", System.currentTimeMillis() / 1000);
                caches.put(connection.uid.toLowerCase(), cache);
                return cache;
            }
            case "update_team":
                return updateTeam(connection.uid, data.getAsJsonObject("team"));
            case "search_own_teams": {
                // The ids of the teams the user owns (role 1) or manages (role 2) whose name holds
                // the keyword.
                JsonObject reply = new JsonObject();
                reply.add("owner", new JsonArray());
                reply.add("manager", new JsonArray());
                String keyword = data.get("keyword").getAsString();
                for (Map.Entry<String, JsonObject> team : teams.entrySet()) {
                    JsonObject member = members.getOrDefault(team.getKey(), new LinkedHashMap<>()).get(connection.uid);
                    if (member != null && team.getValue().get("name").getAsString().contains(keyword)) {
                        String role = member.get("role").getAsString();
                        if (role.equals("1") || role.equals("2")) {
                            reply.getAsJsonArray(role.equals("1") ? "owner" : "manager").add(team.getKey());
                        }
                    }
                }
                return reply;
            }
            case "add_team_managers":
                return setRole(connection.uid, data.get("id").getAsString(), data.getAsJsonArray("accounts"), "2", 7);
            case "remove_team_managers":
                return setRole(connection.uid, data.get("id").getAsString(), data.getAsJsonArray("accounts"), "3", 8);
            case "get_team_memberinfo": {
                JsonObject member = members.getOrDefault(data.get("id").getAsString(), new LinkedHashMap<>()).get(data.get("from").getAsString());
                if (member == null) {
                    throw new Refused(NOT_A_MEMBER, "not a member of the team");
                }
                return member;
            }
            case "apply_team": {
                // A team that needs no approval takes the applicant at once; others keep it out.
                String teamId = data.get("id").getAsString();
                if ("noVerify".equals(teams.get(teamId).get("join_mode").getAsString())) {
                    JsonArray self = new JsonArray();
                    self.add(data.get("from").getAsString());
                    addMembers(data.get("from").getAsString(), teamId, self);
                } else {
                    applyNotice(data.get("from").getAsString(), teamId, data.has("ps") ? data.get("ps").getAsString() : "");
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("team_id", teamId);
                return reply;
            }
            case "add_team_bulletin": {
                JsonObject bulletin = data.getAsJsonObject("team_bulletin").deepCopy();
                long now = System.currentTimeMillis() / 1000;
                bulletin.addProperty("created_at", now);
                bulletin.addProperty("updated_at", now);
                bulletins.computeIfAbsent(data.get("id").getAsString(), k -> new CopyOnWriteArrayList<>()).add(bulletin);
                return bulletin;
            }
            case "get_team_bulletin_list": {
                List<JsonObject> list = bulletins.getOrDefault(data.get("id").getAsString(), new ArrayList<>());
                JsonArray page = new JsonArray();
                if (!list.isEmpty()) {
                    page.add(list.get(list.size() - 1));
                }
                JsonObject reply = new JsonObject();
                reply.add("bulletinlist", page);
                return reply;
            }
            // Group notice: an owner or manager passes or rejects an application to join.
            case "pass_team_apply":
            case "reject_team_apply": {
                String teamId = data.get("id").getAsString();
                String applicant = data.get("to").getAsString();
                boolean pass = "pass_team_apply".equals(cid);
                if (pass) {
                    JsonArray added = new JsonArray();
                    added.add(applicant);
                    addMembers(connection.uid, teamId, added);
                }
                JsonObject body = new JsonObject();
                body.addProperty("from", applicant);
                body.addProperty("fApp", appKey);
                body.addProperty("operator", connection.uid);
                body.addProperty("team_id", teamId);
                body.addProperty("teamname", teams.get(teamId).get("name").getAsString());
                List<String> to = new ArrayList<>();
                to.add(applicant);
                // The app takes the one who rejected from the notice's sender.
                teamNotice(pass ? applicant : connection.uid, teamId, pass ? 19 : 3, body, to);
                return new JsonObject();
            }
            // Private groups: users who enter the same number gather in one group.
            case "create_private_group":
                return gatherPrivate(connection.uid, data);
            case "apply_private_group":
                return joinPrivate(connection.uid, data);
            case "dismiss_team":
                return dismissTeam(connection.uid, data.get("id").getAsString());
            case "transfer_managers":
                return transferOwner(connection.uid, data);
            case "update_team_head": {
                JsonObject changed = new JsonObject();
                changed.add("team_id", data.get("id"));
                changed.add("headinfo", data.get("headinfo"));
                updateTeam(connection.uid, changed);
                return new JsonObject();
            }
            case "search_teams": {
                // The teams whose name holds the keyword, or whose id it is, a page at a time.
                String keyword = data.get("keyword").getAsString();
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject team : teams.values()) {
                    if (team.get("name").getAsString().contains(keyword) || team.get("team_id").getAsString().equals(keyword)) {
                        found.add(team);
                    }
                }
                JsonObject reply = new JsonObject();
                reply.add("teamlist", page(found, data.get("pageNo").getAsInt(), data.get("pageSize").getAsInt()));
                return reply;
            }
            case "refreshOnlineStatus": {
                // Every client here is a phone's.
                JsonArray users = new JsonArray();
                for (JsonElement uid : data.getAsJsonArray("users")) {
                    JsonObject user = new JsonObject();
                    user.add("user_id", uid);
                    user.addProperty("app", appKey);
                    user.addProperty("mobile_online_status", isOnline(uid.getAsString()) ? 1 : 0);
                    user.addProperty("pc_online_status", 0);
                    users.add(user);
                }
                JsonObject reply = new JsonObject();
                reply.add("users", users);
                return reply;
            }
            // The stand-in keeps no list of a user's sessions, and a recall reaches the other side
            // as a message, offline ones with the rest: nothing to delete or to hand over here.
            case "delSession":
            case "syncWithdraws":
                return new JsonObject();
            case "check_team_sharefile_exist": {
                boolean found = false;
                for (JsonObject file : shareFiles(data.get("team_id").getAsString())) {
                    found |= file.get("task_id").getAsString().equals(data.get("task_id").getAsString());
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("result", found);
                return reply;
            }
            case "get_team_sharefile_list":
            case "get_team_sharefile_list_m": {
                // A team's files, or a chat's with the user named in "to"; filtered by the words
                // of their names (filename, clientKeyword) and by their endings (filesuffix).
                String sid = present(data, "id") ? data.get("id").getAsString() : p2pSid(connection.uid, data.get("to").getAsString());
                List<String> words = strings(data.get("filename"));
                if (present(data, "clientKeyword")) {
                    words.add(data.get("clientKeyword").getAsString());
                }
                List<String> suffixes = strings(data.get("filesuffix"));
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject file : shareFiles(sid)) {
                    String name = file.get("file_name").getAsString();
                    if (words.stream().allMatch(name::contains) && (suffixes.isEmpty() || suffixes.stream().anyMatch(name::endsWith))) {
                        found.add(file);
                    }
                }
                JsonObject reply = new JsonObject();
                reply.add("sharefilelist", page(found, data.get("pageno").getAsInt(), data.get("pagesize").getAsInt()));
                return reply;
            }
            default:
                throw new Refused(UNKNOWN_COMMAND, "unknown command " + cid);
        }
    }

    /** The team, which the server refuses to act on once it is dismissed. */
    private JsonObject knownTeam(String teamId) {
        JsonObject team = teams.get(teamId);
        if (team == null) {
            throw new Refused(NO_SUCH_TEAM, "no such team");
        }
        return team;
    }

    private void checkOwner(String uid, String teamId) {
        JsonObject member = members.get(teamId).get(uid);
        if (member == null || !"1".equals(member.get("role").getAsString())) {
            throw new Refused(NOT_THE_OWNER, "only the owner may do this");
        }
    }

    /** The owner dismisses a team: every member is told (type 2, subType 11), and the team is gone. */
    private JsonObject dismissTeam(String from, String teamId) {
        JsonObject team = knownTeam(teamId);
        checkOwner(from, teamId);
        JsonObject body = new JsonObject();
        body.addProperty("from", from);
        body.addProperty("fApp", appKey);
        body.addProperty("team_id", teamId);
        body.addProperty("teamname", team.get("name").getAsString());
        teamNotice(teamId, 11, body, new ArrayList<>());
        teams.remove(teamId);
        members.remove(teamId);
        bulletins.remove(teamId);
        JsonObject reply = new JsonObject();
        reply.addProperty("team_id", teamId);
        return reply;
    }

    /**
     * The owner hands the team to a member, who becomes its owner (role 1) while the old owner
     * becomes a member (3), with the notice of subType 6; with "leave" the old owner then leaves.
     */
    private JsonObject transferOwner(String from, JsonObject data) {
        String teamId = data.get("id").getAsString();
        String to = data.get("to").getAsString();
        JsonObject team = knownTeam(teamId);
        checkOwner(from, teamId);
        JsonObject heir = members.get(teamId).get(to);
        if (heir == null) {
            throw new Refused(NOT_A_MEMBER, "not a member of the team");
        }
        members.get(teamId).get(from).addProperty("role", "3");
        heir.addProperty("role", "1");
        team.addProperty("owner", to);
        team.addProperty("updated_at", System.currentTimeMillis() / 1000);
        JsonObject body = new JsonObject();
        body.addProperty("from", from);
        body.addProperty("fApp", appKey);
        body.addProperty("to", to);
        body.addProperty("nick_in_team", heir.get("nick_in_team").getAsString());
        body.addProperty("team_id", teamId);
        teamNotice(teamId, 6, body, new ArrayList<>());
        if (data.has("leave") && data.get("leave").getAsBoolean()) {
            JsonArray self = new JsonArray();
            self.add(from);
            removeMembers(from, teamId, self);
        }
        return new JsonObject();
    }

    /** The files shared in a session: the file messages (subType 7) sent in it, newest first. */
    private List<JsonObject> shareFiles(String sid) {
        List<JsonObject> files = new ArrayList<>();
        for (JsonObject msg : history(sid)) {
            if (msg.get("subType").getAsInt() != 7) {
                continue;
            }
            JsonElement content = msg.get("body");
            JsonObject body = content.isJsonObject() ? content.getAsJsonObject() : JsonParser.parseString(content.getAsString()).getAsJsonObject();
            JsonObject file = new JsonObject();
            file.addProperty("sharefile_id", files.size() + 1);
            file.addProperty("team_id", sid);
            file.add("task_id", body.has("fileKey") ? body.get("fileKey") : body.get("taskId"));
            file.add("file_name", body.get("fName"));
            file.add("file_size", body.get("fSize"));
            file.add("account", msg.get("fId"));
            file.addProperty("accountApp", appKey);
            Accounts.User user = accounts.user(msg.get("fId").getAsString());
            file.addProperty("accountName", user == null ? msg.get("fId").getAsString() : user.name);
            file.add("created_at", msg.get("timestamp"));
            files.add(0, file);
        }
        return files;
    }

    private static JsonArray page(List<JsonObject> list, int pageNo, int pageSize) {
        JsonArray page = new JsonArray();
        list.stream().skip((long) Math.max(pageNo - 1, 0) * pageSize).limit(pageSize).forEach(page::add);
        return page;
    }

    private static boolean present(JsonObject data, String name) {
        return data.has(name) && !data.get(name).isJsonNull();
    }

    private static List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            array.getAsJsonArray().forEach(e -> list.add(e.getAsString()));
        }
        return list;
    }

    /** The user's desktop client logs in from the host: the user's phone learns of it at its login (loginPorts). */
    public void desktopLogin(String uid, String host) {
        JsonObject port = new JsonObject();
        port.addProperty("host", host);
        port.addProperty("os", "windows");
        desktops.computeIfAbsent(uid.toLowerCase(), k -> new JsonArray()).add(port);
    }

    /**
     * Someone applies to join a team that needs approval: each owner and manager gets the
     * application (type 2, subType 2) in their group-notice session, team|uid.
     */
    public synchronized void applyNotice(String from, String teamId, String ps) {
        JsonObject body = new JsonObject();
        body.addProperty("from", from);
        body.addProperty("fApp", appKey);
        body.addProperty("team_id", teamId);
        body.addProperty("teamname", teams.get(teamId).get("name").getAsString());
        body.addProperty("nick_in_team", accounts.user(from) == null ? from : accounts.user(from).name);
        body.addProperty("ps", ps);
        for (JsonObject member : members.get(teamId).values()) {
            String role = member.get("role").getAsString();
            if (role.equals("1") || role.equals("2")) {
                String uid = member.get("account").getAsString();
                JsonObject msg = new JsonObject();
                msg.addProperty("sId", "team|" + uid);
                msg.addProperty("scene", "team");
                msg.addProperty("fId", from);
                msg.addProperty("fApp", appKey);
                msg.addProperty("toId", uid);
                msg.addProperty("type", 2);
                msg.addProperty("subType", 2);
                msg.addProperty("body", body.toString());
                long now = System.currentTimeMillis();
                msg.addProperty("mid", UUID.randomUUID().toString().replace("-", ""));
                msg.addProperty("timestamp", now / 1000);
                msg.addProperty("timestamp_u", micros(now));
                deliver(uid, msg);
            }
        }
    }

    /** Private groups by their number: the group's id, who has entered it, and its team once made. */
    private final Map<String, JsonObject> privateGroups = new ConcurrentHashMap<>();

    /**
     * A user enters a private group's number: the user joins those gathered under it, who are
     * told (type 2, subType 20); the answer names the group and everyone gathered so far.
     */
    private JsonObject gatherPrivate(String from, JsonObject data) {
        String number = data.get("id").getAsString();
        JsonObject group = privateGroups.computeIfAbsent(number, k -> {
            JsonObject made = new JsonObject();
            made.addProperty("id", k);
            made.addProperty("group_id", UUID.randomUUID().toString().replace("-", ""));
            made.add("account", new JsonArray());
            made.add("app_key", new JsonArray());
            return made;
        });
        JsonArray gathered = group.getAsJsonArray("account");
        if (!gathered.contains(new com.google.gson.JsonPrimitive(from))) {
            for (JsonElement other : gathered) {
                JsonObject body = new JsonObject();
                body.addProperty("id", number);
                body.addProperty("account", from);
                body.addProperty("app_key", appKey);
                JsonObject msg = new JsonObject();
                msg.addProperty("sId", "team|" + other.getAsString());
                msg.addProperty("fId", from);
                msg.addProperty("toId", other.getAsString());
                msg.addProperty("type", 2);
                msg.addProperty("subType", 20);
                msg.add("body", body);
                msg.addProperty("mid", UUID.randomUUID().toString().replace("-", ""));
                msg.addProperty("timestamp", System.currentTimeMillis() / 1000);
                msg.addProperty("timestamp_u", micros(0));
                deliver(other.getAsString(), msg);
            }
            gathered.add(from);
            group.getAsJsonArray("app_key").add(appKey);
        }
        return group.deepCopy();
    }

    /** A gathered user enters the private group: its team is made with everyone gathered, or joined. */
    private JsonObject joinPrivate(String from, JsonObject data) {
        JsonObject group = null;
        for (JsonObject candidate : privateGroups.values()) {
            if (candidate.get("group_id").getAsString().equals(data.get("group_id").getAsString())) {
                group = candidate;
            }
        }
        if (group == null) {
            throw new Refused("19200", "no such private group");
        }
        JsonObject team;
        if (group.has("team_id")) {
            team = teams.get(group.get("team_id").getAsString());
            JsonArray self = new JsonArray();
            self.add(from);
            addMembers(from, team.get("team_id").getAsString(), self);
        } else {
            List<String> gathered = new ArrayList<>();
            group.getAsJsonArray("account").forEach(account -> gathered.add(account.getAsString()));
            team = createTeam(from, group.get("id").getAsString(), gathered);
            group.addProperty("team_id", team.get("team_id").getAsString());
        }
        JsonObject reply = new JsonObject();
        reply.add("team", team);
        return reply;
    }

    /** A team made by the server itself (a department's or a private group's), owned by owner. */
    public synchronized JsonObject createTeam(String owner, String name, List<String> accounts) {
        JsonObject data = new JsonObject();
        JsonObject team = new JsonObject();
        team.addProperty("name", name);
        team.addProperty("type", "group");
        team.addProperty("app_key", appKey);
        team.addProperty("join_mode", "noVerify");
        data.add("team", team);
        JsonArray list = new JsonArray();
        accounts.forEach(list::add);
        data.add("accounts", list);
        return teams.get(JsonParser.parseString(createTeam(owner, data).get("team").getAsString()).getAsJsonObject().get("team_id").getAsString());
    }

    private JsonObject createTeam(String owner, JsonObject data) {
        JsonObject team = data.getAsJsonObject("team").deepCopy();
        String teamId = String.valueOf(teamIds.incrementAndGet());
        long now = System.currentTimeMillis() / 1000;
        team.addProperty("team_id", teamId);
        team.addProperty("owner", owner);
        team.addProperty("created_at", now);
        team.addProperty("updated_at", now);
        team.addProperty("member_updated_at", now);
        teams.put(teamId, team);
        Map<String, JsonObject> list = new LinkedHashMap<>();
        members.put(teamId, list);
        list.put(owner, member(teamId, owner, "1"));
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            if (!list.containsKey(account.getAsString())) {
                list.put(account.getAsString(), member(teamId, account.getAsString(), "3"));
            }
        }
        team.addProperty("member_num", list.size());
        JsonObject reply = new JsonObject();
        reply.addProperty("team", team.toString());
        return reply;
    }

    private JsonObject member(String teamId, String account, String role) {
        JsonObject member = new JsonObject();
        member.addProperty("team_id", teamId);
        member.addProperty("account", account);
        member.addProperty("accountApp", appKey);
        member.addProperty("role", role);
        Accounts.User user = accounts.user(account);
        member.addProperty("nick_in_team", user == null ? account : user.name);
        return member;
    }

    /** A member (from) adds users to a team, as the server takes it: every member is told (subType 4). */
    public synchronized void addMembers(String from, String teamId, List<String> accounts) {
        JsonArray list = new JsonArray();
        accounts.forEach(list::add);
        addMembers(from, teamId, list);
    }

    private JsonObject addMembers(String from, String teamId, JsonArray accounts) {
        Map<String, JsonObject> list = members.get(teamId);
        JsonArray added = new JsonArray();
        JsonArray apps = new JsonArray();
        JsonArray nicks = new JsonArray();
        for (JsonElement account : accounts) {
            if (!list.containsKey(account.getAsString())) {
                JsonObject member = member(teamId, account.getAsString(), "3");
                list.put(account.getAsString(), member);
                added.add(account.getAsString());
                apps.add(appKey);
                nicks.add(member.get("nick_in_team").getAsString());
            }
        }
        // An add of no one new (the chooser's OK on a full group) adds nobody and tells no one.
        if (added.size() == 0) {
            return new JsonObject();
        }
        touch(teamId);
        JsonObject body = new JsonObject();
        body.addProperty("from", from);
        body.addProperty("team_id", teamId);
        body.addProperty("teamname", teams.get(teamId).get("name").getAsString());
        body.add("fromArr", added);
        body.add("fAppArr", apps);
        body.add("nick_in_teamArr", nicks);
        teamNotice(teamId, 4, body, new ArrayList<>());
        return new JsonObject();
    }

    /**
     * One notice per member who leaves: from is that member, targets the one who removed them
     * (the member itself when it left on its own), reason 1 when another removed them, else 0.
     */
    private JsonObject removeMembers(String operator, String teamId, JsonArray accounts) {
        Map<String, JsonObject> list = members.get(teamId);
        for (JsonElement account : accounts) {
            JsonObject member = list.remove(account.getAsString());
            if (member == null) {
                continue;
            }
            touch(teamId);
            JsonObject body = new JsonObject();
            body.addProperty("from", account.getAsString());
            body.addProperty("fApp", appKey);
            body.addProperty("team_id", teamId);
            body.addProperty("teamname", teams.get(teamId).get("name").getAsString());
            body.addProperty("nick_in_team", member.get("nick_in_team").getAsString());
            body.addProperty("reason", operator.equals(account.getAsString()) ? 0 : 1);
            JsonArray targets = new JsonArray();
            targets.add(operator);
            body.add("targets", targets);
            List<String> removed = new ArrayList<>();
            removed.add(account.getAsString());
            teamNotice(teamId, 5, body, removed);
        }
        return new JsonObject();
    }

    private JsonObject updateTeam(String from, JsonObject changed) {
        JsonObject team = teams.get(changed.get("team_id").getAsString());
        if (changed.has("name")) {
            team.add("name", changed.get("name"));
        }
        for (String field : new String[]{"intro", "join_mode", "enable_member_invite", "headinfo"}) {
            if (changed.has(field)) {
                team.add(field, changed.get(field));
            }
        }
        team.addProperty("updated_at", System.currentTimeMillis() / 1000);
        JsonObject body = new JsonObject();
        body.addProperty("from", from);
        body.addProperty("teaminfo", team.toString());
        teamNotice(team.get("team_id").getAsString(), 9, body, new ArrayList<>());
        return team;
    }

    /** Makes members managers (role 2) or plain members (3), with the notice of that subType. */
    private JsonObject setRole(String from, String teamId, JsonArray accounts, String role, int subType) {
        JsonArray apps = new JsonArray();
        JsonArray nicks = new JsonArray();
        for (JsonElement account : accounts) {
            JsonObject member = members.get(teamId).get(account.getAsString());
            member.addProperty("role", role);
            apps.add(appKey);
            nicks.add(member.get("nick_in_team").getAsString());
        }
        JsonObject body = new JsonObject();
        body.addProperty("from", from);
        body.addProperty("team_id", teamId);
        body.add("accounts", accounts);
        body.add("account_appkeys", apps);
        body.add("account_nicknames", nicks);
        teamNotice(teamId, subType, body, new ArrayList<>());
        return new JsonObject();
    }

    /** A member's record: account, role ("1" owner, "2" manager, "3" member) and nick. */
    public JsonObject member(String teamId, String account) {
        return members.getOrDefault(teamId, new LinkedHashMap<>()).get(account);
    }

    private void touch(String teamId) {
        JsonObject team = teams.get(teamId);
        team.addProperty("member_num", members.get(teamId).size());
        team.addProperty("member_updated_at", System.currentTimeMillis() / 1000);
    }

    /** A request the server turns down with an error code. */
    private static class Refused extends RuntimeException {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static byte[] frame(byte type, byte[] payload) {
        byte[] frame = new byte[payload.length + 7];
        frame[0] = type;
        frame[1] = (byte) (payload.length >> 24);
        frame[2] = (byte) (payload.length >> 16);
        frame[3] = (byte) (payload.length >> 8);
        frame[4] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 5, payload.length);
        int crc = 0xFFFF;
        for (byte b : payload) {
            crc ^= b & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        frame[frame.length - 2] = (byte) (crc >>> 8);
        frame[frame.length - 1] = (byte) crc;
        return frame;
    }

    private class Connection {
        final Socket socket;
        volatile String uid;
        volatile boolean synced;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void read() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    byte type = in.readByte();
                    if (type == HEARTBEAT_REQ || type == HEARTBEAT_RSP) {
                        in.readFully(new byte[6]);
                        if (type == HEARTBEAT_RSP && uid != null) {
                            heartbeats.computeIfAbsent(uid, k -> new AtomicInteger()).incrementAndGet();
                        }
                        continue;
                    }
                    if (type == NEGOTIATE_REQ || type == NEGOTIATE_RSP) {
                        in.readFully(new byte[7]);
                        continue;
                    }
                    byte[] payload = new byte[in.readInt()];
                    in.readFully(payload);
                    in.readFully(new byte[2]);
                    if (type == JSON_ENCRYPT) {
                        payload = decrypt(payload);
                    }
                    request(JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            } catch (IOException | RuntimeException e) {
                close();
            }
        }

        void request(JsonObject request) {
            String cid = request.get("cid").getAsString();
            String sid = request.has("sid") ? request.get("sid").getAsString() : "";
            int requestSq = request.has("sq") ? request.get("sq").getAsInt() : 0;
            JsonObject data = request.has("data") && request.get("data").isJsonObject() ? request.getAsJsonObject("data") : new JsonObject();
            if ("login".equals(cid)) {
                JsonObject params = data.getAsJsonObject("params");
                Accounts.User user = accounts.byToken(params.get("accessToken").getAsString());
                if (user == null || !user.uid.equalsIgnoreCase(params.get("username").getAsString())) {
                    error(sid, cid, requestSq, INVALID_TOKEN, "invalid access token");
                    return;
                }
                Connection earlier = connection(user.uid);
                uid = user.uid;
                if (earlier != null) {
                    earlier.close();
                }
                JsonObject reply = new JsonObject();
                reply.add("loginPorts", desktops.getOrDefault(uid.toLowerCase(), new JsonArray()).deepCopy());
                send(sid, cid, requestSq, reply);
                return;
            }
            if (uid == null) {
                error(sid, cid, requestSq, INVALID_TOKEN, "not logged in");
                return;
            }
            if ("syncDone".equals(cid)) {
                send(sid, cid, requestSq, new JsonObject());
                // The kept settings cache, where the app's (setCacheTimestamp) is older.
                JsonObject cache = caches.get(uid.toLowerCase());
                if (cache != null && (!data.has("setCacheTimestamp") || data.get("setCacheTimestamp").getAsLong() < cache.get("timestamp").getAsLong())) {
                    send("user", "setCache", sq.incrementAndGet(), cache);
                }
                // Held with the deliveries, so that a message relayed meanwhile is either in the
                // offline batch or delivered live, never left held until the next login.
                synchronized (ImServer.this) {
                    sendOffline();
                    synced = true;
                }
                return;
            }
            JsonObject reply;
            try {
                synchronized (ImServer.this) {
                    reply = handle(this, cid, data);
                }
            } catch (Refused refused) {
                error(sid, cid, requestSq, refused.code, refused.getMessage());
                return;
            }
            if (reply != null) {
                send(sid, cid, requestSq, reply);
            }
        }

        /** Everything not yet acknowledged, then an offMsg without msgs that ends the sync. */
        void sendOffline() {
            Map<String, JsonObject> queue = unacked.getOrDefault(uid.toLowerCase(), new LinkedHashMap<>());
            if (!queue.isEmpty()) {
                JsonArray msgs = new JsonArray();
                JsonArray tids = new JsonArray();
                for (Map.Entry<String, JsonObject> entry : new ArrayList<>(queue.entrySet())) {
                    msgs.add(entry.getValue());
                    tids.add(entry.getKey());
                }
                JsonObject data = new JsonObject();
                data.add("msgs", msgs);
                data.add("tids", tids);
                send("talk", "offMsg", sq.incrementAndGet(), data);
            }
            send("talk", "offMsg", sq.incrementAndGet(), new JsonObject());
        }

        void send(String sid, String cid, int sq, JsonObject data) {
            JsonObject answer = new JsonObject();
            answer.addProperty("sid", sid);
            answer.addProperty("cid", cid);
            answer.addProperty("sq", sq);
            answer.add("data", data);
            write(frame(JSON, answer.toString().getBytes(StandardCharsets.UTF_8)));
        }

        void error(String sid, String cid, int sq, String code, String msg) {
            JsonObject err = new JsonObject();
            err.addProperty("code", code);
            err.addProperty("msg", msg);
            JsonObject answer = new JsonObject();
            answer.addProperty("sid", sid);
            answer.addProperty("cid", cid);
            answer.addProperty("sq", sq);
            answer.add("err", err);
            write(frame(JSON, answer.toString().getBytes(StandardCharsets.UTF_8)));
        }

        synchronized void write(byte[] bytes) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            connections.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
