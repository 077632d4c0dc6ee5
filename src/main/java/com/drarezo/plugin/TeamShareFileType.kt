/*
 * Gson type token describing TeamShareFile for reflective JSON deserialization.
 */
package com.drarezo.plugin

import com.google.gson.reflect.TypeToken
import com.drarezo.im.api.model.TeamShareFile

internal class TeamShareFileType : TypeToken<TeamShareFile>()
