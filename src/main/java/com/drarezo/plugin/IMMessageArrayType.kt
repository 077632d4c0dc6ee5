/*
 * Gson type token for Array<IMMessage>, used when parsing the "msgs" argument.
 */
package com.drarezo.plugin

import com.google.gson.reflect.TypeToken
import com.drarezo.im.api.model.IMMessage

internal class IMMessageArrayType : TypeToken<Array<IMMessage>>()
