/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package com.belrozo.videobox.view.mm;

import androidx.fragment.app.Fragment;

/** The comments of one thread; its arguments name the chat and the thread. */
public class CommentsFragment extends Fragment {
    public boolean handleBackPressed() {
        return false;
    }
}
