/*
 * Gson type token for the nested OnlineDocList.OnlineDocListItem model type.
 */
package com.drarezo.plugin

import com.google.gson.reflect.TypeToken

internal class OnlineDocListItemType : TypeToken<OnlineDocList.OnlineDocListItem>()
