package com.drarezo.app.model

/**
 * The tag editor's request for the workplace's tags, sent as JSON: every tag when all is true,
 * each marked with whether the user has it.
 */
data class EditTagsRequestBody(val appKey: String, val all: Boolean, val configId: String?)
