package com.drarezo.mrm.api.model

import java.io.Serializable

/**
 * A business assistant that acts for a person.
 */
class PersonAssistantSettingInfo : Serializable {
    var id: String? = null
    var name: String? = null
    var description: String? = null
    var instructions: String? = null
    /** 1: the person is reminded of the assistant's messages. */
    var isRemind: Int = 0
    /** 1: on (alarm), else muted. */
    var status: Int = 0
}
