package com.drarezo.mrm.api.model

import java.io.Serializable

/**
 * A business assistant that acts for a person.
 */
class PersonAssistantSettingInfo : Serializable {
    var id: String? = null
    var name: String? = null
}
