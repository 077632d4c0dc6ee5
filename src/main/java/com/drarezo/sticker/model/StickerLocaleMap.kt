/*
 * Named HashMap type mapping String keys to String values, adding nothing.
 */
package com.drarezo.sticker.model

class StickerLocaleMap : HashMap<String, String>()
