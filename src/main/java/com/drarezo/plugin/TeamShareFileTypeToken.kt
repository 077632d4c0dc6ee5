/*
 * Gson type token capturing TeamShareFile for generic deserialisation.
 */
package com.drarezo.plugin

import com.google.gson.reflect.TypeToken
import com.drarezo.im.api.model.TeamShareFile

class TeamShareFileTypeToken : TypeToken<TeamShareFile>()
