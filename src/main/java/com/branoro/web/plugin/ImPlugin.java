/*
 * Bridges JavaScript calls from a Cordova web page to native instant-messaging features. Most
 * actions move to the UI thread and get an ImPluginImpl for the activity's support fragment
 * manager. They hand it either the first argument object or the whole argument array, plus a
 * PluginCallbackSender wrapping the Cordova callback, so replies come later through that sender.
 * The selectIMGroup action instead launches a chooser screen for a result. onActivityResult turns
 * the chosen groups into a JSON array and answers the callback saved in a static field, which is
 * then cleared.
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.goertek.im.R;
import com.google.gson.Gson;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.plugin.ImPluginImpl;
import com.drarezo.plugin.PluginCallbackSender;
import com.drarezo.util.MainThreadUtils;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class ImPlugin extends PermissionPlugin {
    /**
     * Request code that ties the chooser result in onActivityResult back to selectIMGroup; results
     * with other request codes are ignored there.
     */
    private static final int REQUEST_CODE_SELECT_GROUP = 1000;
    /**
     * Static, so one pending selection is shared by every instance of this plugin; a second
     * selectIMGroup before the chooser returns replaces the stored context, and the first caller
     * never gets a reply.
     */
    private static CallbackContext selectImGroupContext;
    /**
     * Returns true for each known action as soon as the work is queued, which tells Cordova the
     * action exists; the real reply arrives later through the callback. Unknown names reach
     * default and return false, which Cordova reports to the page as an invalid action.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {

        // Action names must match the JavaScript calls exactly, spelling included; for example
        // "faverateFile" routes to favouriteFile and "getIMAuthority" routes to getImAppAccess.
        switch (action) {
            case "watchImEvent": {
                // The call runs inside the posted lambda, so the fragment manager is used on the
                // UI thread rather than on Cordova's calling thread; this action reads no
                // arguments.
                MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).watchImEvent(new PluginCallbackSender(callbackContext)));
                return true;
            }
            case "transformToNetDisk": {
                MainThreadUtils.runOnUiThread(() -> {
                    // optJSONObject returns null when the first argument is missing or is not an
                    // object, and that null is passed on unchanged.
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).transformToNetDisk(obj, new PluginCallbackSender(callbackContext));
                });
                return true;
            }
            case "forwardMsg": {
                MainThreadUtils.runOnUiThread(() -> {
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).forwardMsg(obj, new PluginCallbackSender(callbackContext));
                });
                return true;
            }
            case "openNetDisk": {
                MainThreadUtils.runOnUiThread(() -> {
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).openNetDisk(obj, new PluginCallbackSender(callbackContext));
                });
                return true;
            }
            case "deleteFile": {
                MainThreadUtils.runOnUiThread(() -> {
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).deleteMsgFile(obj, new PluginCallbackSender(callbackContext));
                });
                return true;
            }
            case "getGroupShareFileList": {
                MainThreadUtils.runOnUiThread(() -> {
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).getGroupShareFileList(obj, new PluginCallbackSender(callbackContext));
                });
                return true;
            }
            case "transformGroupShareFile": {
                MainThreadUtils.runOnUiThread(() -> {
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).transformGroupShareFile(obj, new PluginCallbackSender(callbackContext));
                });
                return true;
            }
            case "removeGroupShareFile": {
                MainThreadUtils.runOnUiThread(() -> {
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).removeGroupShareFile(obj, new PluginCallbackSender(callbackContext));
                });
                return true;
            }
            case "queryMsg": {
                MainThreadUtils.runOnUiThread(() -> {
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).queryMsg(obj, new PluginCallbackSender(callbackContext));
                });
                return true;
            }
            case "faverateFile": {
                MainThreadUtils.runOnUiThread(() -> {
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).favouriteFile(obj, new PluginCallbackSender(callbackContext));
                });
                return true;
            }
            case "sendMessageToChat": {
                MainThreadUtils.runOnUiThread(() -> {
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).sendMessageToChat(obj, new PluginCallbackSender(callbackContext));
                });
                return true;
            }
            case "showSystemOtherAppMenu": {
                MainThreadUtils.runOnUiThread(() -> {
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).showSystemOtherAppMenu(obj, new PluginCallbackSender(callbackContext));
                });
                return true;
            }
            case "openImFile": {
                MainThreadUtils.runOnUiThread(() -> {
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).openImFile(obj, new PluginCallbackSender(callbackContext));
                });
                return true;
            }
            case "openFilePickerSendChat": {
                MainThreadUtils.runOnUiThread(() -> {
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).openFilePickerSendChat(obj, new PluginCallbackSender(callbackContext));
                });
                return true;

            }
            case "openFilePickerUpLoad": {
                MainThreadUtils.runOnUiThread(() -> {
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).openFilePickerUpLoad(obj, new PluginCallbackSender(callbackContext));
                });
                return true;
            }
            case "getListGroupId": {
                MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).getListGroupId(new PluginCallbackSender(callbackContext)));
                return true;
            }
            case "queryEmployeeNamesWithUids": {
                // Unlike most actions, this one and the other array-taking actions below pass the
                // whole args array, so the callee reads its own entries.
                MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).queryEmployeeNamesWithUids(args, new PluginCallbackSender(callbackContext)));
                return true;
            }
            case "queryGroupNamesWithGroupIds": {
                MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).queryGroupNamesWithGroupIds(args, new PluginCallbackSender(callbackContext)));
                return true;
            }
            case "go2ChatAndScrolltoTargetMsg": {
                MainThreadUtils.runOnUiThread(() -> {
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).go2ChatAndScrollToTargetMsg(obj, new PluginCallbackSender(callbackContext));
                });
                return true;
            }
            case "getIMAuthority": {
                MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).getImAppAccess(args, new PluginCallbackSender(callbackContext)));
                return true;
            }
            case "getOnlineEditUrl": {
                // Reads no arguments, like watchImEvent and getListGroupId.
                MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).getOnlineEditUrl(new PluginCallbackSender(callbackContext)));
                return true;
            }
            case "onlineEditCreate": {
                MainThreadUtils.runOnUiThread(() -> {
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).onlineEditCreate(obj, new PluginCallbackSender(callbackContext));
                });
                return true;
            }

            case "onlineEditTransfer": {
                MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).onlineEditTransfer(args, new PluginCallbackSender(callbackContext)));
                return true;
            }
            case "onlineEditForward": {
                MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).onlineEditForward(args, new PluginCallbackSender(callbackContext)));
                return true;
            }
            case "onlineEditFileInfo": {
                MainThreadUtils.runOnUiThread(() -> {
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).getOnlineEditFileInfo(obj, new PluginCallbackSender(callbackContext));
                });
                return true;
            }
            case "onlineEditFetchUrl": {
                MainThreadUtils.runOnUiThread(() -> {
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).getOnlineEditFetchUrl(obj, new PluginCallbackSender(callbackContext));
                });
                return true;
            }
            case "onlineEditFetchPreviewUrl": {
                MainThreadUtils.runOnUiThread(() -> {
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).getOnlinePreviewFetchUrl(obj, new PluginCallbackSender(callbackContext));
                });
                return true;
            }
            case "transformOnlineDoc": {
                MainThreadUtils.runOnUiThread(() -> {
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).transformOnlineDoc(obj, new PluginCallbackSender(callbackContext));
                });
                return true;
            }
            case "fetchUserOnlineEditHistory": {
                MainThreadUtils.runOnUiThread(() -> {
                    JSONObject obj = args.optJSONObject(0);
                    ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).fetchUserOnlineEditHistory(obj, new PluginCallbackSender(callbackContext));
                });
                return true;
            }
            case "selectIMGroup": {
                // Saved so onActivityResult can answer this call later; unlike the other actions,
                // this setup runs on the calling thread without posting to the UI thread.
                selectImGroupContext = callbackContext;
                Context activity = cordova.getActivity();
                // The chooser is reached through an implicit action built from the package name; a
                // package "x.y" gives the action "x.y.ChooseActivity".
                Intent intent = new Intent(activity.getPackageName() + ".ChooseActivity");
                intent.putExtra("actionType", 9);
                // Multi-select is on when no argument is passed. A first argument replaces it with
                // its isMutiSelect flag, which defaults to false, so [{}] turns multi-select off
                // while [] keeps it on.
                intent.putExtra("forceMulti", true);
                //多选
                if (args.length() > 0) {
                    JSONObject obj = args.optJSONObject(0);
                    boolean isMutiSelect = obj.optBoolean("isMutiSelect", false);
                    intent.putExtra("forceMulti", isMutiSelect);
                }
                intent.putExtra("cancelAble", true);
                String title = activity.getString(R.string.p_contacts_select_from_groups);
                intent.putExtra("title", title);
                intent.putExtra("canChooseGroup", true);
                intent.putExtra("chooseGroup", true);
                // Passing this plugin as the receiver makes Cordova route the chooser result to
                // onActivityResult below with REQUEST_CODE_SELECT_GROUP.
                cordova.startActivityForResult(this, intent, REQUEST_CODE_SELECT_GROUP);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Handles only results for the group chooser while a context is pending; every other result is
     * dropped without a reply.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On success each selected group's team info is serialized with Gson and reparsed into a
        // JSONObject, so two chosen groups give a two-element array; a missing extra gives an
        // empty array.
        if (selectImGroupContext != null && resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_GROUP) {
            List<GroupSelectedItem> groups = (List<GroupSelectedItem>) intent.getSerializableExtra("chooseGroup");
            try {
                JSONArray result = new JSONArray();
                if (groups != null) {
                    for (GroupSelectedItem item : groups) {
                        Gson gson = new Gson();
                        String json = gson.toJson(item.getTeamInfo());
                        result.put(new JSONObject(json));
                    }
                }
                selectImGroupContext.success(result);
            } catch (Exception e) {
                e.printStackTrace();
                // A serialization or parse failure reports the exception message instead of a
                // partial array.
                selectImGroupContext.error(e.getMessage());
            } finally {
                // Cleared in finally so the context is answered at most once and a later result
                // cannot reach it.
                selectImGroupContext = null;
            }
        } else if (selectImGroupContext != null && requestCode == REQUEST_CODE_SELECT_GROUP) {
            // Any non-OK result for the chooser, such as backing out of it, reports the string
            // "cancel".
            selectImGroupContext.error("cancel");
            selectImGroupContext = null;
        }
    }
}
