/*
 * Converts fastjson arrays and objects to org.json equivalents by reserializing them through JSON
 * text.
 */
package com.drarezo.plugin

import org.json.JSONArray
import org.json.JSONObject

fun com.alibaba.fastjson.JSONArray.toJSONArray():JSONArray{

   return JSONArray(this.toJSONString())
}

fun com.alibaba.fastjson.JSONObject.toJSONObject():JSONObject{

   return JSONObject(this.toJSONString())
}
