/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package com.belrozo.videobox.deeplink;

import androidx.lifecycle.ViewModel;

import us.zoom.proguard.ChatNavigator;
import us.zoom.proguard.ChatSettings;

/** Opens the chat links that a chat screen is handed. */
public class DeepLinkViewModel extends ViewModel {
    private final ChatNavigator navigator;
    private final ChatSettings messengerInst;

    public DeepLinkViewModel(ChatNavigator navigator, ChatSettings messengerInst) {
        this.navigator = navigator;
        this.messengerInst = messengerInst;
    }
}
