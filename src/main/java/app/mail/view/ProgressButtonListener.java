/*
 * Reports attachment download progress to one progress button. Its tag is the attachment part's
 * Content-Disposition, which AttachmentOutputStream compares with stream tags to bind it. Byte
 * counts become percentages applied on the button's thread. At 100 percent the button switches to
 * state 3 with the view-action text, and the listener removes itself from the shared list.
 */
package app.mail.view;

import android.text.TextUtils;

import com.drarezo.mail.R;
import com.branoro.commonui.widget.ProgressButton;

import java.lang.ref.WeakReference;

public class ProgressButtonListener implements ProgressListener
{

    public final AttachmentInfo info;

    /**
     * A weak reference, so a listener left in the static list does not keep the button alive; once
     * the button is collected, progress is ignored.
     */
    public final WeakReference<ProgressButton> buttonRef;

    public ProgressButtonListener(AttachmentInfo info, ProgressButton button) {
        this.info = info;
        buttonRef = new WeakReference<ProgressButton>(button);
    }

    @Override
    public boolean equals(Object o) {

        if (o instanceof ProgressButtonListener) {
            // Listeners compare equal by disposition, so removeListener with any listener for the
            // same part removes the first match from the list.
            return TextUtils.equals(info.part.getDisposition(), ((ProgressButtonListener) o).info.part.getDisposition());
        }

        return false;
    }

    @Override
    public String getTag() {
        return info.part.getDisposition();
    }

    @Override
    public void onProgress(long progress) {

        final ProgressButton button = buttonRef.get();
        if (button == null) {
            return;
        }
        // For example, 512 of 1024 bytes gives 50. With a size of 0, float division gives Infinity
        // (cast to Integer.MAX_VALUE, which counts as done) or NaN for 0 bytes (cast to 0).
        final int percent = (int) (progress * 100f / info.size);
        button.post(new Runnable() {
            @Override
            public void run() {
                if (percent < 100) {
                    button.setProgress(percent);
                } else {
                    button.setState(3);
                    button.setCurrentText(R.string.message_view_attachment_view_action);
                    AttachmentOutputStream.removeListener(ProgressButtonListener.this);
                }
            }
        });
    }
}
