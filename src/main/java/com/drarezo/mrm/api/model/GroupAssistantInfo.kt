package com.drarezo.mrm.api.model

import java.io.Serializable

/**
 * An assistant (bot) that a team can add; groupStatus 1 means it is in the team.
 */
class GroupAssistantInfo : Serializable {
    var id: String? = null
    var name: String? = null
    var icon: String? = null
    var description: String? = null
    var status: Int = 0
    var groupStatus: Int = 0
    var isRemind: Boolean = false
}
