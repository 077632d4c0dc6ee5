/*
 * Gson type token capturing OnlineDocList.OnlineDocListItem for generic deserialisation.
 */
package com.drarezo.plugin

import com.google.gson.reflect.TypeToken

class OnlineDocListItemTypeToken: TypeToken<OnlineDocList.OnlineDocListItem>()
