/*
 * Gson type token capturing IMMessage for generic deserialisation.
 */
package com.drarezo.plugin

import com.google.gson.reflect.TypeToken
import com.drarezo.im.api.model.IMMessage

class GroupShareMessageTypeToken : TypeToken<IMMessage>()
