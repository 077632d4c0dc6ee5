package com.melletix.k9.mail.store.exchange;

import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.K9MailLib;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.helper.UrlEncodingHelper;
import com.melletix.k9.mail.store.RemoteStore;
import com.melletix.k9.mail.store.StoreConfig;
import com.melletix.k9.mail.store.exchange.model.ExAttachment;
import com.melletix.k9.mail.store.exchange.model.ExFolder;
import com.melletix.k9.mail.store.exchange.model.ExResult;
import com.melletix.k9.mail.store.exchange.request.DeleteMessageRequest;
import com.melletix.k9.mail.store.exchange.request.FetchMessageRequest;
import com.melletix.k9.mail.store.exchange.request.FolderUnreadRequest;
import com.melletix.k9.mail.store.exchange.request.ForwardMessageRequest;
import com.melletix.k9.mail.store.exchange.request.GetFolderListRequest;
import com.melletix.k9.mail.store.exchange.request.GetFolderRequest;
import com.melletix.k9.mail.store.exchange.request.MarkMessagesReadOrFlaggedRequest;
import com.melletix.k9.mail.store.exchange.request.MoveOrCopyMessagesRequest;
import com.melletix.k9.mail.store.exchange.request.ReplyMessageRequest;
import com.melletix.k9.mail.store.exchange.request.SearchMessageRequest;
import com.melletix.k9.mail.store.exchange.request.SendMessageRequest;
import com.melletix.k9.mail.store.webdav.CookiesManager;
import com.melletix.k9.mail.store.webdav.PersistentCookieStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarezo.log.MLog;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.R;
import com.drarezo.util.MMKVExtension;
import com.drarezo.util.ToastUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import crypto.PasswordCipher;

public class ExchangeStore extends RemoteStore {
    private String mHost;
    private String mPath;
    private int mPort;
    private ConnectionSecurity mConnectionSecurity;
    private String mUsername;
    private String mPassword;

    private String mUrl;
    private String mToken;

    private Gson mGson = new Gson();
    private ExchangeHttpClient mHttpClient = null;
    private Folder mSendFolder = null;

    private final ExchangeHttpClient.ExchangeHttpClientFactory mHttpClientFactory;

    public ExchangeStore(StoreConfig storeConfig, ExchangeHttpClient.ExchangeHttpClientFactory httpClientFactory)
            throws MessagingException {
        super(storeConfig, null);
        mHttpClientFactory = httpClientFactory;
        ServerSettings settings;
        try {
            settings = decodeUri(storeConfig.getStoreUri());
        } catch (IllegalArgumentException e) {
            throw new MessagingException("Error while decoding store URI", e);
        }
        mHost = settings.host;
        mPath = settings.path;
        mPort = settings.port;
        mConnectionSecurity = settings.connectionSecurity;
        mUsername = settings.username;
        mPassword = settings.password;
        mUrl = getRoot();
    }

    public static String createUri(ServerSettings server) {
        String userEnc = UrlEncodingHelper.encodeUtf8(server.username);
        String passwordEnc = (server.password != null) ?
                UrlEncodingHelper.encodeUtf8(server.password) : "";

        String scheme;
        switch (server.connectionSecurity) {
            case SSL_TLS_REQUIRED:
                scheme = "exchange+ssl+";
                break;
            case NONE:
            default:
                scheme = "exchange";
                break;
        }
        String userInfo = userEnc + ":" + passwordEnc;
        try {
            return new URI(scheme, userInfo, server.host, server.port, server.path, null, null).toString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Can't create Exchange URI", e);
        }
    }

    public static ExchangeStoreSettings decodeUri(String uri) {
        URI exchangeUri;
        try {
            exchangeUri = new URI(uri);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Invalid Exchange URI", e);
        }
        ConnectionSecurity connectionSecurity;
        String scheme = exchangeUri.getScheme();
        if (scheme.equals("exchange")) {
            connectionSecurity = ConnectionSecurity.NONE;
        } else if (scheme.startsWith("exchange+")) {
            connectionSecurity = ConnectionSecurity.SSL_TLS_REQUIRED;
        } else {
            throw new IllegalArgumentException("Unsupported protocol (" + scheme + ")");
        }

        String host = exchangeUri.getHost();
        String path = exchangeUri.getPath();
        int port = exchangeUri.getPort();

        String userInfo = exchangeUri.getUserInfo();
        String username = null;
        String password = null;

        if (userInfo != null) {
            String[] userInfoParts = userInfo.split(":");
            username = UrlEncodingHelper.decodeUtf8(userInfoParts[0]);
            if (userInfoParts.length > 1) {
                password = UrlEncodingHelper.decodeUtf8(userInfoParts[1]);
            }
        }

        return new ExchangeStoreSettings(
                host,
                path,
                port,
                connectionSecurity,
                null,
                username,
                password,
                null
        );
    }

    private List<ExchangeFolder> getChildFolderList(ExFolder exFolder) throws MessagingException {
        List<ExchangeFolder> list = new ArrayList<>();
        try {
            getHttpClient();
            GetFolderListRequest request = new GetFolderListRequest();
            request.setParentFolderId(exFolder.getFolderId());
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
            String response = this.sendRequest(mUrl + "API/Email/getFolderTree", "POST", body, null, true);
            Type childType = new TypeToken<List<ExFolder>>() {
            }.getType();
            List<ExFolder> childFolderList = new Gson().fromJson(response, childType);
            for (ExFolder folder : childFolderList) {
                ExchangeFolder exFolders = this.getFolder(folder.getDisplayName() + "\u0005@" + folder.getFolderId());
                exFolders.setParent(exFolder.getFolderId());
                list.add(exFolders);
                if (folder.getChildFolderCount() > 0) {
                    list.addAll(this.getChildFolderList(folder));
                }
            }
        } catch (AuthenticationFailedException e) {
            throw e;
        } catch (Exception e) {
            MLog.e(e);
        }
        return list;
    }

    private String getRoot() {
        String scheme = mConnectionSecurity == ConnectionSecurity.SSL_TLS_REQUIRED ? "https" : "http";
        String root = scheme + "://" + mHost + ":" + mPort;
        if (!TextUtils.isEmpty(mPath)) {
            root += mPath;
        }
        return root + "/";
    }

    public boolean authenticate() throws MessagingException {
        try {
            String password = mPassword;
            if (MailSDK.isPasswordEncrypted()) {
                password = PasswordCipher.encrypt(password);
            }
            String pwd = URLEncoder.encode(password, "UTF-8");
            String user = URLEncoder.encode(mUsername, "UTF-8");
            String body = String.format("grant_type=password&username=%s&password=%s", user, pwd);
            Request.Builder request = new Request.Builder()
                    .url(mUrl + "token/v2")
                    .post(RequestBody.create(MediaType.parse("text/plain"), body));
            Response response = getHttpClient().executeOverride(request);
            int responseCode = response.code();
            if (responseCode < 200 || responseCode >= 300) {
                response.close();
                ExResult result = new ExResult();
                result.code = responseCode;
                result.msg = MailSDK.getContext().getString(R.string.server_exception);
                throw new AuthenticationFailedException(result);
            } else {
                String serviceResponse = response.body().string();
                ExResult result = new Gson().fromJson(serviceResponse, ExResult.class);
                if (result.code != 0) {
                    throw new AuthenticationFailedException(result);
                } else {
                    //登录获取access_token
                    mToken = new JSONObject(serviceResponse).getString("access_token");
                    String mainMail = new JSONObject(serviceResponse).getString("mainMail");
                    MMKVExtension.defaultMMKV().putString("auth_mail_token" ,mToken).apply();
                    if(!TextUtils.isEmpty(mainMail)){
                        MMKVExtension.defaultMMKV().putString("auth_login_mail" ,mainMail).apply();
                    }
                }
            }
        } catch (IOException | JSONException e) {
            ExResult result = new ExResult();
            result.code = -1;
            if (e instanceof java.net.UnknownHostException) {
                result.msg = MailSDK.getContext().getString(R.string.network_error);
            } else {
                result.msg = MailSDK.getContext().getString(R.string.server_exception);
            }
            throw new AuthenticationFailedException(result);
        }
        return true;
    }

    @Override
    public void checkSettings() throws MessagingException {
        this.authenticate();
    }

    public RequestBody getDeleteMessageBody(String[] items) {
        DeleteMessageRequest request = new DeleteMessageRequest();
        request.setItemIds(items);
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public RequestBody getFetchMessageBody(String itemId, int isRead) {
        FetchMessageRequest request = new FetchMessageRequest();
        request.setItemId(itemId);
        request.setIsRead(isRead);
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public RequestBody getFolderBody(String folderId) {
        GetFolderRequest request = new GetFolderRequest();
        request.setFolderId(folderId);
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public Map<String, ExchangeFolder> getFolderList() {
        return mFolderList;
    }

    public RequestBody getForwardMailBody(String itemId, String body, String toRecipient, String ccRecipient,
                                          String bcc, List<ExAttachment> attachments, String sender, String subject) {
        ForwardMessageRequest request = new ForwardMessageRequest();
        request.setItemId(itemId);
        request.setBody(body);
        request.setToRecipients(toRecipient);
        request.setCcRecipients(ccRecipient);
        request.setBccRecipients(bcc);
        request.setHasAttachments((attachments != null && attachments.size() > 0) ? 1 : 0);
        request.setAttachments(attachments);
        request.setSender(sender);
        request.setSubject(subject);
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public ExchangeHttpClient getHttpClient() throws MessagingException {
        if (mHttpClient == null) {
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
            okBuilder.followRedirects(false);
            PersistentCookieStore cookieStore = new PersistentCookieStore(K9MailLib.getContext());
            okBuilder.cookieJar(new CookiesManager(cookieStore));
            okBuilder.addInterceptor(new TokenInterceptor(this));
            okBuilder.addNetworkInterceptor(new StethoInterceptor());
            okBuilder.connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS);
            mHttpClient = mHttpClientFactory.create(okBuilder);
        }
        return mHttpClient;
    }

    public RequestBody getMarkMessagesFlaggedBody(String[] items, boolean flag) {
        MarkMessagesReadOrFlaggedRequest request = new MarkMessagesReadOrFlaggedRequest();
        request.setItemIds(items);
        request.setFlag((flag ? 1 : 0));
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public RequestBody getMarkMessagesReadBody(String[] items, boolean isRead) {
        MarkMessagesReadOrFlaggedRequest request = new MarkMessagesReadOrFlaggedRequest();
        request.setItemIds(items);
        request.setIsRead(isRead ? 1 : 0);
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public RequestBody getMoveOrCopyMessagesBody(String[] itemIds, String folderId) {
        MoveOrCopyMessagesRequest request = new MoveOrCopyMessagesRequest();
        request.setItemIds(itemIds);
        request.setFolderId(folderId);
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    @Override
    public List<? extends Folder> getPersonalNamespaces(boolean forceListAll) throws MessagingException {
        List<ExchangeFolder> folderList = new LinkedList<>();
        getHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{}");
        String response = this.sendRequest(mUrl + "API/Email/getFolderTree",  "POST", body, null, true);
        Type type = new TypeToken<List<ExFolder>>() {
        }.getType();
        List<ExFolder> serverFolderList = new Gson().fromJson(response, type);
        Account account = AccountManager.getInstance(K9MailLib.getContext()).getCurrentAccount();
        for (ExFolder exFolder : serverFolderList) {
            String displayName = exFolder.getDisplayName();
            String folderName = displayName + "\u0005@" + exFolder.getFolderId();
            if ("INBOX".equalsIgnoreCase(displayName)) {
                account.setAutoExpandFolderName(folderName);
                account.setInboxFolderName(folderName);
            } else if ("Drafts".equalsIgnoreCase(displayName)) {
                account.setDraftsFolderName(folderName);
            } else if ("Trash".equalsIgnoreCase(displayName) || "Deleted Items".equalsIgnoreCase(displayName)) {
                account.setTrashFolderName(folderName);
            } else if ("Junk E-mail".equalsIgnoreCase(displayName)) {
                account.setSpamFolderName(folderName);
            } else if ("Sent Items".equalsIgnoreCase(displayName)) {
                account.setSentFolderName(folderName);
            }
            account.save(AccountManager.getInstance(K9MailLib.getContext()));
            ExchangeFolder ef = this.getFolder(folderName);
            folderList.add(ef);
            //有子目录
            if (exFolder.getChildFolderCount() > 0) {
                folderList.addAll(getChildFolderList(exFolder));
            }
        }
        return folderList;
    }

    public RequestBody getReplyMailBody(String itemId, String body, boolean replyAll, String toRecipients,
                                        String ccRecipients, String bcc, List<ExAttachment> attachments, String subject) {
        ReplyMessageRequest request = new ReplyMessageRequest();
        request.setItemId(itemId);
        request.setBody(body);
        request.setReplyAll(replyAll ? 1 : 0);
        request.setHasAttachments((attachments != null && attachments.size() > 0) ? 1 : 0);
        request.setAttachments(attachments);
        request.setToRecipients(toRecipients);
        request.setCcRecipients(ccRecipients);
        request.setBccRecipients(bcc);
        request.setSubject(subject);
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public RequestBody getSearchFolderUnreadBody(FolderUnreadRequest request) {
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public RequestBody getSearchMessagesBody(SearchMessageRequest request) {
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public RequestBody getSendMessageBody(String subject, String body,
                                          List<ExAttachment> attachments,
                                          String to, String cc, String bcc
    ) {
        SendMessageRequest request = new SendMessageRequest();
        request.setSubject(subject);
        request.setBody(body);
        request.setHasAttachments((attachments != null && attachments.size() > 0) ? 1 : 0);
        request.setAttachments(attachments);
        request.setToRecipients(to);
        request.setCcRecipients(cc);
        request.setBccRecipients(bcc);
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public Folder getSendSpoolFolder() throws MessagingException {
        if (mSendFolder == null) {
            mSendFolder = getFolder("Sent Items");
        }
        return mSendFolder;
    }

    public String getToken() {
        return mToken;
    }

    public String getUrl() {
        return mUrl;
    }

    public interface Callback {
        /**
         * @param statusCode
         *            Http status code
         * @param response
         *            Response body. Can be null
         */
        void onResponse(int statusCode, String response);
    }

    private Map<String, ExchangeFolder> mFolderList = new HashMap<>();

    @Override
    public boolean isMoveCapable() {
        return true;
    }

    @Override
    public boolean isCopyCapable() {
        return true;
    }

    @Override
    public ExchangeFolder getFolder(String name) {
        ExchangeFolder folder = mFolderList.get(name);
        if (folder == null) {
            folder = new ExchangeFolder(this, name);
            folder.setFolderUrl(mUrl);
            mFolderList.put(name, folder);
        }
        return folder;
    }

    public final String sendRequest(String url, String method, RequestBody body,
                               Map<String, String> headers, boolean needAuthentication) throws MessagingException {
        return sendRequest(url, method, body, headers, needAuthentication, null);
    }

    public final String sendRequest(String url, String method, RequestBody body,
                               Map<String, String> headers, boolean needAuthentication, Callback callback)
            throws MessagingException {

        if (url == null || method == null) {
            return null;
        }

        String response = null;

        ExchangeHttpClient httpClient = getHttpClient();

        try {

            Request.Builder request = new Request.Builder();
            request.url(url);

            if (body != null) {
                request.method(method, body);
            }

            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    request.addHeader(header.getKey(), header.getValue());
                }
            }

            boolean canSendRequest;

            if (TextUtils.isEmpty(getToken())) {
                canSendRequest = needAuthentication && authenticate();
            } else {
                canSendRequest = true;
            }

            if (canSendRequest) {
                request.addHeader("Authorization", "Bearer " + getToken());
                Response httpResponse = httpClient.executeOverride(request);
                int responseCode = httpResponse.code();
                if (responseCode == 200) {
                    response = httpResponse.body().string();
                    if (callback != null) {
                        callback.onResponse(responseCode, response);
                    }
                    try {
                        JSONObject main = new JSONObject(response);
                        String code = main.getString("code");
                        if (!TextUtils.isEmpty(code)) {
                            switch (code) {
                                case "10002":
                                    throw new MessagingException(new JSONObject(response).getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    httpResponse.close();
                    if (callback != null) {
                        callback.onResponse(responseCode, null);
                    }
                    if (responseCode == 401) { // Unauthorized.
                        if (needAuthentication) {
                            // Try with a new token.

                            canSendRequest = authenticate();

                            if (canSendRequest) {
                                return sendRequest(url, method, body, headers, false, callback);
                            } else {
                                throw new MessagingException(
                                        "Invalid username or password for Basic authentication.");
                            }
                        } else {
                            throw new MessagingException("Invalid token for authentication.");
                        }
                    } else {
                        ToastUtils.showShort(K9MailLib.getContext().getApplicationContext(), "邮箱异常" + httpResponse.message());
                        throw new MessagingException("Error with code " + responseCode + " during request processing: "
                                + httpResponse.message());
                    }
                }
            } else {
                throw new MessagingException("Unable to authenticate in sendRequest().");
            }
        } catch (UnsupportedEncodingException uee) {
            android.util.Log.e("k9", "UnsupportedEncodingException: " + uee + "\nTrace: "
                    + ExchangeUtils.processException(uee));
            throw new MessagingException("UnsupportedEncodingException", uee);
        } catch (IOException ioe) {
            ToastUtils.showShort(K9MailLib.getContext().getApplicationContext(), "邮箱异常" + ioe.getMessage());
            android.util.Log.e("k9", "IOException: " + ioe + "\nTrace: "
                    + ExchangeUtils.processException(ioe));
            throw new MessagingException("IOException", ioe);
        }

        return response;
    }
}
