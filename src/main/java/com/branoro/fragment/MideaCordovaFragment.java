/*
 * Hosts a Cordova web view inside a fragment. onCreate builds the Cordova interface so that
 * activities started by plugins return their results to this fragment, which forwards them in
 * onActivityResult. init parses config.xml, applies the intent extras to the preferences, builds
 * the web view and hands the plugin manager to the interface. loadUrl runs init on first use.
 * Resume, pause and destroy reach the web view only once it exists.
 */
package com.branoro.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.drarezo.webcore.McWebViewEngine;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;

import java.util.ArrayList;

/**
 * A fragment that hosts a Cordova web view over the app's McWebView, with the plugins and
 * preferences of the app's config.xml; a subclass calls init() and places appView.getView().
 */
public class MideaCordovaFragment extends McBaseFragment {

    protected CordovaWebView appView;
    protected CordovaInterfaceImpl cordovaInterface;
    protected CordovaPreferences preferences;
    protected ArrayList<PluginEntry> pluginEntries;
    protected String launchUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be an AppCompatActivity.
        cordovaInterface = new CordovaInterfaceImpl((AppCompatActivity) requireActivity()) {
            @Override
            public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
                // Records the requesting plugin, so that the interface's onActivityResult can
                // deliver the result to it.
                setActivityResultCallback(command);
                // Started through the fragment, so the result comes back to this fragment's
                // onActivityResult.
                MideaCordovaFragment.this.startActivityForResult(intent, requestCode);
            }
        };
        if (savedInstanceState != null) {
            // Brings back the interface state saved in onSaveInstanceState.
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
    }

    /** Reads config.xml and makes the web view with its plugins. */
    protected void init() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(requireActivity());
        preferences = parser.getPreferences();
        // The launching intent's extras are set on the preferences read from config.xml.
        preferences.setPreferencesBundle(requireActivity().getIntent().getExtras());
        launchUrl = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();
        appView = new CordovaWebViewImpl(new McWebViewEngine(requireActivity(), preferences));
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        // Gives the interface the plugin manager it needs to reach the plugins.
        cordovaInterface.onCordovaInit(appView.getPluginManager());
    }

    public void loadUrl(String url) {
        // The first call builds the view; later calls reuse it.
        if (appView == null) {
            init();
        }
        appView.loadUrlIntoView(url, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cordovaInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super, so the interface's state is in the bundle the fragment saves.
        cordovaInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appView != null) {
            appView.handleResume(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appView != null) {
            appView.handlePause(true);
        }
    }

    @Override
    public void onDestroy() {
        // The web view is torn down before the fragment's own teardown.
        if (appView != null) {
            appView.handleDestroy();
        }
        super.onDestroy();
    }
}
