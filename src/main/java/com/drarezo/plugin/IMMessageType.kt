/*
 * Gson type token for one IMMessage, exposing the parameterized type for parsing.
 */
package com.drarezo.plugin

import com.google.gson.reflect.TypeToken
import com.drarezo.im.api.model.IMMessage

internal class IMMessageType : TypeToken<IMMessage>()
