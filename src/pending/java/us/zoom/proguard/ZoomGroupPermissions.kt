/*
 * Answers group permission checks from the messenger held by ChatSettings. A missing messenger,
 * current user or group means no permission. Managing a group needs the current user's JID to
 * match the owner or to appear in the admin list.
 */
package us.zoom.proguard

public class ZoomGroupPermissions(private val sdk: ChatSettings) : ZoomGroupPermissionsApi {

    public override fun isShareInviteEnabled(): Boolean {
        return sdk.getZoomMessenger()?.isEnableShareInviteLink ?: false
    }

    public override fun canManageGroup(groupId: String): Boolean {
        val messenger = sdk.getZoomMessenger() ?: return false
        val myself = messenger.myself ?: return false
        val group = messenger.getGroupById(groupId) ?: return false
        val admins = group.groupAdmins
        val isOwner = JidUtils.isSameJid(group.groupOwner, myself.jid)
        val isAdmin = ListUtils.isEmpty(admins).not() && admins.contains(myself.jid)
        return isOwner || isAdmin
    }
}
