/*
 * Gson type token describing a single IMMessage, read through its type property.
 */
package com.drarezo.plugin

import com.google.gson.reflect.TypeToken
import com.drarezo.im.api.model.IMMessage

internal class ForwardMsgIMMessageType : TypeToken<IMMessage>()
