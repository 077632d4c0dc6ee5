/*
 * Renames messages whose fId equals "imconsole" to a localized string resource, editing the
 * message in place.
 */
package app.im.filter

import com.drarezo.im.R
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.utils.ImTextUtils

class ImConsoleNameFilter : MessageFilter {
    override fun accept(message: IMMessage): Boolean {
        if (ImTextUtils.equals(message.fId, "imconsole")) {
            message.fName = MIMClient.getContext().getString(R.string.im_manager)
        }
        // Returns false for every message.
        return false
    }
}
