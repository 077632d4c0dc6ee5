/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.deeplink.DeepLinkViewModel;

public class DeepLinkViewModelFactory implements ViewModelProvider.Factory {
    private final ChatNavigator navigator;
    private final ChatSettings messengerInst;

    public DeepLinkViewModelFactory(ChatNavigator navigator, ChatSettings messengerInst) {
        this.navigator = navigator;
        this.messengerInst = messengerInst;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new DeepLinkViewModel(navigator, messengerInst);
    }
}
