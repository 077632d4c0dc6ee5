/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.uicommon.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/** Base of the SDK screens. */
public class ZMActivity extends AppCompatActivity {
    public void disableFinishActivityByGesture(boolean disable) {
    }

    public void zm_requestPermissions(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }
}
