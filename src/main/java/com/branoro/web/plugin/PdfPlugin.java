/*
 * Opens viewer screens for PDFs, text files and documents, or hands a local file to another app,
 * on request from the web layer. Each viewer is started by an implicit intent whose action is the
 * app package name plus a screen name. onActivityResult reports plain success for any of the three
 * request codes, whatever the result code. The callback is replaced on every execute call, so a
 * result goes to the context of the most recent call, not necessarily the one that opened the
 * screen.
 */
package com.branoro.web.plugin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.drarezo.log.MLog;

import java.io.File;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import chat.util.MimeTypes;

public class PdfPlugin extends MideaUserPlugin {
    private static final String CHOICE_OTHER_APP = "choiceOtherApp";
    private static final int REQUEST_PDF = 1;
    private static final int REQUEST_TXT = 2;
    private static final int REQUEST_DOCUMENT = 3;
    /**
     * Upper bound on the number of pages passed to the PDF pager; with 600 entries only the first
     * 500 are used.
     */
    private static final int MAX_PAGE_SIZE = 500;
    private CallbackContext mCallbackContext;

    /**
     * 调用手机里其它软件打开附件.
     */
    private void openFile(String filePath) {
        try {
            Uri path = Uri.fromFile(new File(filePath));
            Intent res = new Intent();
            res.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            res.setAction("android.intent.action.VIEW");
            String type = MimeTypes.getMimeType(filePath);
            res.setDataAndType(path, type);
            cordova.getActivity().startActivity(Intent.createChooser(res, "请选择对应的软件打开该附件！"));
            // Success is reported as soon as the chooser is shown, not after a file has been
            // opened.
            mCallbackContext.success();
        } catch (ActivityNotFoundException e) {
            mCallbackContext.error(e.getMessage());
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Stored before dispatch so that openFile and onActivityResult answer this call.
        mCallbackContext = callbackContext;
        if (action.equals("showPdf")) {
            String title = null;
            String url = null;
            if (args != null) {
                try {
                    final ArrayList<String> titles = new ArrayList<>(args.length());
                    final ArrayList<String> urls = new ArrayList<>(args.length());
                    // Each argument is one page object; a missing "title" or "url" becomes an
                    // empty string, and the two lists stay index-aligned.
                    for (int i = 0; i < args.length() && i < MAX_PAGE_SIZE; i++) {
                        JSONObject jsonObject = args.getJSONObject(i);
                        title = jsonObject.optString("title");
                        url = jsonObject.optString("url");
                        titles.add(title);
                        urls.add(url);
                    }
                    Intent intent = new Intent(cordova.getActivity().getPackageName() + ".PdfPagerActivity");
                    intent.putExtra("titleArray", titles.toArray(new String[]{}));
                    intent.putExtra("urlArray", urls.toArray(new String[]{}));
                    cordova.startActivityForResult(PdfPlugin.this, intent, REQUEST_PDF);
                } catch (Exception e) {
                    MLog.e(e);
                    JSONObject resultObject = new JSONObject();
                    resultObject.put("result", false);
                    resultObject.put("msg", e);
                    callbackContext.error(resultObject);
                }

            } else {
                return false;
            }
            return true;
        } else if (action.equals("showTxt")) {
            String title = null;
            String url = null;
            if (args != null) {
                try {
                    // Only the first argument is read; an empty array throws here and is reported
                    // through the same error object as showPdf.
                    JSONObject jsonObject = args.getJSONObject(0);
                    url = jsonObject.optString("url");
                    title = jsonObject.optString("title");
                    String identifier = jsonObject.optString("identifier");
                    cordova.setActivityResultCallback(this);
                    Intent intent = new Intent(cordova.getActivity().getPackageName() + ".TxtDisplayActivity");
                    intent.putExtra("txt_identifier", identifier);
                    intent.putExtra("txt_title", title);
                    intent.putExtra("txt_url", url);
                    cordova.startActivityForResult(PdfPlugin.this, intent, REQUEST_TXT);
                } catch (Exception e) {
                    JSONObject resultObject = new JSONObject();
                    resultObject.put("result", false);
                    resultObject.put("msg", e);
                    callbackContext.error(resultObject);
                }

            }
            return true;
        } else if (action.equals(CHOICE_OTHER_APP)) {
            // getString throws JSONException when no argument is given, and that propagates out of
            // execute.
            String filePath = args.getString(0);
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    openFile(filePath);
                } else {
                    // An existing path is required before a viewer is offered; otherwise the error
                    // text is returned.
                    mCallbackContext.error("file is not exists");
                }
            } else {
                mCallbackContext.error("filePath can not be null");
            }
            return true;
        } else if (action.equals("showDocuments")) {
            if (args != null) {
                Intent intent = new Intent(cordova.getActivity().getPackageName() + ".DocumentDetailActivity");
                intent.putExtra("docId", args.getString(0));
                // "security" is added only when a second argument is present and not JSON null,
                // while "forceHide" is always set to true.
                if (!args.isNull(1)) {
                    intent.putExtra("security", args.optInt(1));
                }

                intent.putExtra("forceHide", true);
                cordova.startActivityForResult(PdfPlugin.this, intent, REQUEST_DOCUMENT);
            }
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The three viewer request codes share one branch, and other request codes are ignored.
        switch (requestCode) {
            case REQUEST_PDF:
            case REQUEST_TXT:
            case REQUEST_DOCUMENT:
                if (mCallbackContext != null) {
                    mCallbackContext.success();
                }
                break;
        }
    }

}
