package managers

import app.im.core.TeamManager
import com.drarezo.im.api.manager.GroupManager

/**
 * The IM managers, named by what they manage.
 */
object ImManagers {
    @JvmStatic
    fun groupManager(): GroupManager = TeamManager.get()
}
