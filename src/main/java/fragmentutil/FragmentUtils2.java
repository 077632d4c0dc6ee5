package fragmentutil;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class FragmentUtils2 {
    private FragmentUtils2() {
    }

    /**
     * Puts the fragment in the container, replacing what was there.
     */
    public static void addFragment(FragmentManager manager, Fragment fragment, @IdRes int containerId) {
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
