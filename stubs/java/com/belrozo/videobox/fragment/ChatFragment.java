/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package com.belrozo.videobox.fragment;

import androidx.fragment.app.Fragment;

/** A chat; its arguments name the group or buddy. */
public class ChatFragment extends Fragment {
    public boolean handleBackPressed() {
        return false;
    }
}
