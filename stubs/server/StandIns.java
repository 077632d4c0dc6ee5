/*
 * The stand-in back ends of one run of the app, which can't be had here: one server on loopback for
 * each back-end setting of the app (com.drarezo.util.BuildConfigHelper), all of them sharing one set
 * of accounts. settings() gives each setting its address, as the "config.<name>" system properties
 * take it; a run or a test sets them before the app starts, so that the app's own start reaches
 * these servers.
 */
package stubs;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.apps.AppCentreServer;
import stubs.calendar.CalendarServer;
import stubs.contacts.ContactsServer;
import stubs.contacts.FavoritesServer;
import stubs.core.DevServer;
import stubs.core.MdmServer;
import stubs.core.OrgServer;
import stubs.core.SysConfigServer;
import stubs.files.FileServer;
import stubs.files.FileStore;
import stubs.files.NetDiskServer;
import stubs.files.OnlineEditServer;
import stubs.im.Accounts;
import stubs.im.ImRestServer;
import stubs.im.ImServer;
import stubs.im.MucServer;
import stubs.mail.ExchangeServer;
import stubs.mail.MailAccountServer;
import stubs.media.MeetingServer;
import stubs.serviceno.ServiceNoServer;
import stubs.translate.TranslateServer;

public final class StandIns {
    /** The app key that the app's settings give and the servers take. */
    public static final String APP_KEY = "imtestkey";
    private static StandIns instance;

    public final Accounts accounts = new Accounts();
    /** muc_api: the user centre. */
    public final MucServer muc;
    /** im_msg_host, im_msg_port: the IM socket. */
    public final ImServer im;
    public final FileStore files = new FileStore();
    /** im_file_v5_host, im_file_v5_port: the IM file socket. */
    public final FileServer fileSocket;
    /** imm_api: the IM REST host, with the sticker store. */
    public final ImRestServer imRest;
    /** contacts_api: the organisation server. */
    public final OrgServer org;
    /** mpm_api: the service accounts. */
    public final ServiceNoServer serviceNo;
    /** mrm_api: the person and group assistants. */
    public final ContactsServer mrm;
    /** mip_api: the calendar sync. */
    public final CalendarServer calendar;
    /** mam_api: the app centre, with the app's own updates, the feedback and the pages of the company's web apps. */
    public final AppCentreServer apps;
    /** On mam_api: the favourites. */
    public final FavoritesServer favorites;
    /** On mam_api: the users' mail accounts. */
    public final MailAccountServer mail;
    /** api: the gateway's online documents and screenshots, with the IM REST host's message search. */
    public final OnlineEditServer api;
    /** mdm_api: the device management server. */
    public final MdmServer mdm;
    /** translate_api: the translation service. */
    public final TranslateServer translate;
    /** sysconfig_api: the configuration server (server list, face photos). */
    public final SysConfigServer sysconfig;
    /** dev_host and log_host: the developers' server (log uploads, test pages). */
    public final DevServer dev;
    /**
     * base_host: the meetings, with the contacts service's remarks (mrm), the app's scope
     * configuration (sysconfig), the file keys (mdm), the message centre (imRest) and the pages of
     * the file centre, the device binding and the group bulletins (apps) on the same host.
     */
    public final MeetingServer base;
    /** mnd_api: the cloud disk. */
    public final NetDiskServer netDisk;
    /** The company's Exchange mail server, which the app centre offers: a mailbox for each account. */
    public final ExchangeServer exchange = new ExchangeServer();

    private StandIns() throws IOException {
        accounts.addUser("alice", "1001", "Alice", "alice-pw");
        accounts.addUser("bob", "1002", "Bob", "bob-pw");
        accounts.addUser("carol", "1003", "Carol", "carol-pw");
        muc = new MucServer(accounts, APP_KEY);
        im = new ImServer(accounts, APP_KEY);
        fileSocket = new FileServer(files);
        imRest = new ImRestServer(accounts, im, files);
        // The company's grants to its users: pictures, video, files of up to 1 MB, the location, new
        // groups of up to 500 people (the private and the department's kinds too), scanning, and tasks
        // made from messages.
        imRest.grant(Map.of("IMAGE_ACCESS", "1", "VIDEO_ACCESS", "1", "FILE_ACCESS", "1", "FILE_LIMIT", "1",
                "SEND_LOCATION_IN_MAP", "1", "GROUP_ACCESS", "1", "GROUP_WITH_DEPART_ACCESS", "1", "GROUP_LIMIT", "500",
                "IM_SCAN_CODE", "1", "COCO_TO_TASK", "1"));
        // The rest of the entries' grants: translation, calls and meetings, online documents, saving
        // images, the group's shared files, mail, following service accounts, secret chats, voice to
        // text, files in other apps and the disk's downloads; the "+" menus' file transfer; tasks,
        // schedules and meetings sent from a chat or made from a message (a schedule grant hides the
        // meeting entries: a user without it is given them).
        imRest.grant(Map.ofEntries(Map.entry("MX_IM_TRANSLATE", "1"), Map.entry("IM_ZOOM_VIDEO", "1"),
                Map.entry("IM_AV_CALL_USE_VIDEO", "1"), Map.entry("IM_AV_CALL", "1"), Map.entry("IM_TENCENT_VIDEO", "1"),
                Map.entry("IM_UMEET_MEETING", "1"), Map.entry("MX_IM_ONLINE_EDIT", "1"), Map.entry("IMAGE_SAVE_ACCESS", "1"),
                Map.entry("MX_IM_GROUP_SHAREFILE", "1"), Map.entry("IM_MY_MAIL", "1"), Map.entry("IM_MPM_SUBSCRIBE", "1"),
                Map.entry("IM_MIXIN", "1"), Map.entry("IM_AUDIO_TEXT_TRANSFER", "1"),
                Map.entry("IM_CHAT_FILE_SUPPORT_THIRD_PARTY", "1"), Map.entry("MX_IM_ALLOW_DWONLOAD_NETDISC_FILE", "1"),
                Map.entry("MY_PC", "1"), Map.entry("COCO_SEND_TASK", "1"), Map.entry("COCO_SEND_SCHEDULE", "1"),
                Map.entry("COCO_SEND_MEETING", "1"), Map.entry("COCO_TO_SCHEDULE", "1"), Map.entry("COCO_TO_MEETING", "1")));
        org = new OrgServer(accounts, APP_KEY);
        serviceNo = new ServiceNoServer(accounts);
        mrm = new ContactsServer();
        // The company's group assistant, which a group's owner or managers add from its assistants.
        mrm.publishGroupAssistant("standup", "Stand-up");
        calendar = new CalendarServer(accounts);
        apps = new AppCentreServer().start();
        // The company's tasks app, which a task made from a message opens.
        apps.publish(new AppCentreServer.Module("com.drarezo.mx.coco", "Tasks", "Office", "1.0", "1",
                Map.of("index.html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Tasks</title></head>"
                        + "<body><h1>Tasks</h1></body></html>")));
        // Its schedules and meetings apps, which a schedule or a meeting made in a chat opens.
        for (String[] module : new String[][]{{"com.drarezo.staff.schedule", "Schedules"}, {"com.drarezo.resourcesMeeting", "Meetings"}}) {
            apps.publish(new AppCentreServer.Module(module[0], module[1], "Office", "1.0", "1", Map.of("index.html",
                    "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + module[1] + "</title></head><body></body></html>")));
        }
        favorites = new FavoritesServer(accounts);
        apps.route("/mam/v5/app/favorite/", favorites.handler());
        mail = new MailAccountServer();
        apps.route("/mail/config/", mail.handler());
        // The company's feedback page, whose form posts to the app centre's feedback.
        apps.page("/mam/v5/feedback/form.html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Feedback</title></head>"
                + "<body><form method=\"post\" enctype=\"multipart/form-data\" action=\"/mam/v5/feedback\">"
                + "<textarea name=\"advise\"></textarea><input type=\"file\" name=\"file0\" accept=\"image/*\">"
                + "<button type=\"submit\">Send</button></form></body></html>");
        apps.page("/file-center/index.html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Files</title></head>"
                + "<body><h1>Files</h1></body></html>");
        apps.page("/device/bind/manage", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Devices</title></head>"
                + "<body><h1>Devices</h1></body></html>");
        apps.page("/group/bulletin", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Bulletins</title></head>"
                + "<body><h1>Bulletins</h1></body></html>");
        // The meetings' page (meeting_api), whose script starts and joins meetings through the app's meeting plug-in.
        apps.page("/meetings/index.html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Meetings</title></head>"
                + "<body><h1>Meetings</h1></body></html>");
        api = new OnlineEditServer(files, im);
        api.route("/imm/v5/app/messages/search", imRest.handler());
        mdm = new MdmServer(accounts);
        translate = new TranslateServer();
        sysconfig = new SysConfigServer(accounts);
        dev = new DevServer();
        sysconfig.putScope("pc_feedback", "{\"url\":\"" + apps.url() + "/mam/v5/feedback/form.html\"}");
        sysconfig.putScope("maxEmailCount", "{\"maxCount\":\"3\"}");
        // The company lets its users search the server's message history (the chat-record tab's roaming bar).
        sysconfig.putScope("RoamingSearchSwitch", "{\"roamingSearchSwitch_onoroff\":\"on\"}");
        // The company's cloud disk: the main screen's disk tab and a chat file's "save to disk".
        sysconfig.putScope("lenovo_online_disk", "{\"open\":\"1\"}");
        base = new MeetingServer(accounts, im);
        base.route("/contacts/v5/app/contacts/updateMemo", mrm::updateMemo);
        base.route("/mc/v5/sys/config/scope", sysconfig::scope);
        for (String page : new String[]{"/file-center/", "/device/bind/manage", "/group/bulletin", "/meetings/"}) {
            base.route(page, apps.handler());
        }
        base.route("/msm/v5/app/secret/key", mdm::secretKey);
        base.route("/msm/v5/app/open/encorate/ground", mdm::localEncryption);
        base.route("/mc/v5/app/messagecenter/getMessage", imRest.handler());
        netDisk = new NetDiskServer(accounts, files, api);
        // The user centre gives each account its mail address, whose mailbox takes the account's password.
        exchange.start();
        for (Accounts.User user : accounts.users()) {
            user.email = user.uid + "@corp.example";
            exchange.addMailbox(user.email, user.uid + "-pw", user.name);
        }
        apps.offerMail("Corp", "Exchange", exchange.url());
        // The company's mail module, by which the app knows that mail may be written from a card.
        apps.publish(new AppCentreServer.Module("com.branoro.mission.mail", "Mail", "Office", "1.0", "1", Map.of()));
    }

    /** The stand-ins of this run, started on first use. */
    public static synchronized StandIns get() {
        if (instance == null) {
            try {
                instance = new StandIns();
            } catch (IOException e) {
                throw new IllegalStateException("stand-ins can't start", e);
            }
        }
        return instance;
    }

    /** Each setting of the app that a stand-in serves, with its value. */
    public Map<String, String> settings() {
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("app_key", APP_KEY);
        settings.put("muc_api", muc.baseUrl());
        settings.put("imm_api", imRest.baseUrl());
        settings.put("contacts_api", org.baseUrl());
        settings.put("mpm_api", serviceNo.baseUrl());
        settings.put("mrm_api", mrm.baseUrl());
        settings.put("mip_api", calendar.baseUrl());
        settings.put("mam_api", apps.url() + "/");
        settings.put("api", api.url());
        settings.put("im_msg_host", "127.0.0.1");
        settings.put("im_msg_port", String.valueOf(im.port()));
        settings.put("im_file_v5_host", "127.0.0.1");
        settings.put("im_file_v5_port", String.valueOf(fileSocket.port()));
        settings.put("mdm_api", mdm.baseUrl());
        settings.put("translate_api", translate.baseUrl());
        settings.put("sysconfig_api", sysconfig.baseUrl());
        settings.put("dev_host", dev.baseUrl());
        settings.put("log_host", dev.baseUrl());
        settings.put("base_host", base.url());
        settings.put("meeting_api", base.url() + "/meetings/index.html");
        settings.put("mnd_api", netDisk.url());
        return settings;
    }
}
