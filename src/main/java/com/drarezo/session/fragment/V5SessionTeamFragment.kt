/*
 * Session-list fragment for teams. It returns 1 from getAidType. Once the view exists, it
 * registers two team listeners bound to the fragment lifecycle, so they stop when the fragment
 * does. A finished team load refreshes the session list through SessionManager2. A team info
 * change first renames the matching session by team id in V5SessionBean, then refreshes.
 */
package com.drarezo.session.fragment

import android.os.Bundle
import android.view.View
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.TeamListener
import com.drarezo.im.api.listener.TeamLoadedListener
import com.drarezo.im.api.model.TeamInfo
import com.drarezo.session.bean.V5SessionBean
import app.im.core.SessionManager2

class V5SessionTeamFragment : V5SessionFragment() {

    override fun getAidType(): Int {
        return 1
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        MIMClient.listener(object : TeamLoadedListener {
            override fun success(list: MutableList<TeamInfo>?) {
                SessionManager2.getInstance().notifyChanged()
            }
        }).lifecycle(lifecycle).register()
        MIMClient.listener(object : TeamListener {
            override fun infoChange(info: TeamInfo?) {
                // A null change carries no team id or name, so it is dropped without a refresh.
                if (info == null) return
                V5SessionBean.instance.updateSessionNameBySid(info.team_id, info.name)
                SessionManager2.getInstance().notifyChanged()
            }

        }).lifecycle(lifecycle).register()
    }


}
