/*
 * Declares the name constant for the sticker database.
 */
package com.drarezo.sticker.database

const val DATABASE_NAME = "mc_sticker"
