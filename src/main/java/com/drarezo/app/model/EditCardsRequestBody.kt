package com.drarezo.app.model

/**
 * The card editor's request for a tag's cards, sent as JSON: every card of the tag when all is
 * true, each marked with whether the user has it.
 */
data class EditCardsRequestBody(val appKey: String, val all: Boolean, val configId: String?, val tagIdentifier: String?)
