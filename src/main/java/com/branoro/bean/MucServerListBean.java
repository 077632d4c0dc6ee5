/*
 * Keeps a process-wide map of server entries keyed by code, plus a set of known file server
 * addresses used to check file task messages. storeMucServersFromApi first restores the map from
 * the "sys_muc_servers" config entry. It then fetches the list over Retrofit on the io scheduler,
 * replaces the map, writes it back to config and posts a sticky MucServerListOkEvent. Each map
 * value is JSON text, and getValueUrl extracts its "url" field. putFileServerToMessage stamps the
 * current file server into task message bodies, and isVaild accepts such a body only when that
 * server is in the known set or the set is empty.
 */
package com.branoro.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.drarezo.http.core.RetrofitRegistry;
import com.drarezo.http.interceptor.McLanguageInterceptor;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.log.MLog;
import com.drarezo.util.BuildConfigHelper;
import com.branoro.commonui.CommonApplication;
import com.branoro.event.MucServerListOkEvent;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.branoro.rest.MucServerClient;
import com.branoro.rest.result.MucServerResult;

import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * muc服务列表
 */
public class MucServerListBean {

    /**
     * Filled from the "file_server" entry; addresses accumulate across loads until
     * clearFileServerStore empties the set.
     */
    public static Set<String> fileServers = new HashSet<String>();
    public static final String KEY_WORKER_APPKEY = "worker_appkey";
    public static final String KEY_SIGE = "sige_api";
    public static final String KEY_TALK_BAR = "talkbar_api_host";
    public static final String KEY_WEATHER = "weather_api_host";

    /**
     * Null until a cache or network load succeeds; volatile so a map published on the io thread is
     * seen by readers on other threads.
     */
    public static volatile Map<String, String> serverMap = null;
    public static boolean hasInit = false;

    public static Map getServerMap() {
        return serverMap;
    }

    /**
     * Replaces the whole map reference rather than merging into it.
     */
    public static Map setServerMap(Map serverMap) {
        MucServerListBean.serverMap = serverMap;
        return MucServerListBean.serverMap;
    }

    public static void addServerUrl(String url) {
        addFileServer(url);
    }

    public static void clearFileServerStore() {
        fileServers.clear();
    }

    /**
     * 加载服务器列表完毕事件
     */
    public static void notifyServersLoaded() {
        markInitialized();
    }


    public static void addFileServer(String fileServer) {
        // Empty strings and any address containing "localhost" are ignored, so they never make a
        // message valid.
        if (!TextUtils.isEmpty(fileServer) && !fileServer.contains("localhost")) {
            fileServers.add(fileServer);
        }
    }

    public static void markInitialized() {
        hasInit = true;
        // Sticky, so a subscriber that registers after the load still receives the event; it is
        // posted again after each successful load.
        EventBus.getDefault().postSticky(new MucServerListOkEvent());
    }

    public static void loadServersFromConfig() {
        String sysServers = ConfigBean.getInstance().get("sys_muc_servers");
        if (!TextUtils.isEmpty(sysServers)) {
            // The cache only seeds an empty map. Once the map is set, later calls do not overwrite
            // it from config; only the network path replaces it.
            if (serverMap == null) {
                serverMap = new Gson().fromJson(sysServers, Map.class);
                markInitialized();
            }

        }
    }

    public static MucServerClient getMucServerClient(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addNetworkInterceptor(new MapRestInterceptor())
                .addNetworkInterceptor(new McLanguageInterceptor(context));
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // Requests go to the sysconfig base URL plus "sysconfig/v5/", with both network
        // interceptors applied and a lenient Gson parser.
        return new RetrofitRegistry.ServiceBuilder()
                .setClient(builder)
                .setBaseUrl(BuildConfigHelper.sysconfigApi() + "sysconfig/v5/")
                .setGson(gson)
                .create(MucServerClient.class);
    }

    public static String getServiceInfo() {
        // With no map loaded, Gson produces the text "null".
        return new Gson().toJson(serverMap);
    }

    /**
     * Returns the "url" field of the entry's JSON. The result is an empty string when the entry
     * has no such field, and null when the key is missing or the value is not a JSON object.
     */
    public static String getValueUrl(String key) {
        if (serverMap != null && serverMap.get(key) != null) {
            try {

                String json = serverMap.get(key);
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.optString("url");
            } catch (Exception e) {
                MLog.e(e);
            }
        }
        return null;

    }

    /**
     * Anything other than a file task message is accepted. The result is true when no file servers
     * are known, the body is empty, or the body names no server or a known one. Otherwise,
     * including when the body is not JSON, only a body containing both "taskId" and "fileKey" is
     * rejected.
     */
    public static boolean isVaild(IMMessage message) {
        String body = message.getBody();
        if (fileServers.isEmpty()) {
            return true;
        }
        if (TextUtils.isEmpty(body)) {
            return true;
        }
        try {
            JSONObject jsonObject = new JSONObject(body);
            String fileKey = jsonObject.optString("server");
            if (TextUtils.isEmpty(fileKey) || fileServers.contains(fileKey)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body.contains("taskId") && body.contains("fileKey") ? false : true;
    }

    public static void putFileServerToMessage(IMMessage message) {
        String body = message.getBody();
        // Only bodies containing both "taskId" and "fileKey" are changed. The server is written as
        // host and port joined by a colon, the form isVaild later looks up in fileServers.
        boolean isTaskMsg = body.contains("taskId") && body.contains("fileKey");
        if (isTaskMsg) {
            try {
                String fileServerIp = MIMClient.getBuilder().fileServer;
                int fileServerPort = MIMClient.getBuilder().filePort;
                JSONObject jsonObject = new JSONObject(body);
                jsonObject.put("server", fileServerIp + ":" + fileServerPort);
                message.setBody(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void storeMucServersFromApi() {
        // Loading the cache first lets readers use the previous map while the request is pending.
        loadServersFromConfig();
        MucServerListBean.getMucServerClient(CommonApplication.getAppContext()).getServers().subscribeOn(Schedulers.io()).subscribe(new McObserver<Result<List<MucServerResult>>>(CommonApplication.getAppContext()) {

            @Override
            public void onSuccess(Result<List<MucServerResult>> result) throws Exception {
                if (result.isSuccess()) {
                    Map<String, String> loadedMap = new HashMap<String, String>();
                    List<MucServerResult> resultList = result.getData();
                    for (MucServerResult serverResult : resultList) {
                        // Every code is stored, including file_server, before its value is parsed;
                        // the continue only skips parsing an empty value.
                        loadedMap.put(serverResult.getCode(), serverResult.getValue());
                        if ("file_server".equals(serverResult.getCode())) {
                            String value = serverResult.getValue();
                            if (TextUtils.isEmpty(value)) {
                                continue;
                            }

                            // The file_server value may be an array of objects that each have a
                            // "url", or a single such object; other shapes add nothing.
                            if (value.trim().startsWith("[")) {
                                JSONArray fileServers = new JSONArray(value);
                                for (int i = 0; i < fileServers.length(); i++) {
                                    JSONObject fileServer = fileServers.getJSONObject(i);
                                    String fileServerUrl = fileServer.optString("url");
                                    MucServerListBean.addServerUrl(fileServerUrl);
                                }
                            } else if (value.trim().startsWith("{")) {
                                JSONObject fileServer = new JSONObject(value);
                                String fileServerUrl = fileServer.optString("url");
                                MucServerListBean.addServerUrl(fileServerUrl);
                            }

                        }
                    }
                    // The map is replaced and persisted only when the result reports success;
                    // otherwise the cached map and the file server set stay as they were.
                    MucServerListBean.setServerMap(loadedMap);
                    ConfigBean.getInstance().config("sys_muc_servers", new Gson().toJson(MucServerListBean.getServerMap()));
                    MucServerListBean.notifyServersLoaded();
                }

            }

            @Override
            public void onFailed(Throwable throwable) {

            }

            @Override
            public void report(Context context, Throwable e) {

            }
        });
    }

    /**
     * Builds a MucServerResult from each element and keeps "value" as JSON text, so objects and
     * arrays reach the parsing above as raw JSON.
     */
    public static class FileServerResultJsonDeserializer implements JsonDeserializer<MucServerResult>, Serializable {

        @Override
        public MucServerResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            String code = jsonObject.get("code").getAsString();
            String value = null;
            try {
                // A missing "value" makes get return null and toString throw; the exception is
                // caught and value stays null. A JSON string value keeps its quotes in this form.
                value = jsonObject.get("value").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            MucServerResult fileUrlResult = new MucServerResult();
            fileUrlResult.setCode(code);
            fileUrlResult.setValue(value);
            return fileUrlResult;
        }
    }
}
