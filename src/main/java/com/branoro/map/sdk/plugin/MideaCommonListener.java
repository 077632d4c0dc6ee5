package com.branoro.map.sdk.plugin;

/**
 * What a web app's page may ask of the screen that shows it: its title bar, menu, floating
 * button, going back, leaving and logging out.
 */
public interface MideaCommonListener {
    void showMenu();

    void showTitle();

    void hideTitle();

    /** fromWebView: the page, not the app, decides on the title bar. */
    void setFrom(boolean fromWebView);

    void goBack();

    void exit();

    void logout();

    void showFloat();

    void hideFloat();
}
