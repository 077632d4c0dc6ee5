/*
 * Translation request body: the text and target language, both mutable.
 */
package com.drarezo.tanslate

data class TranslateParams(
        var body: String,
        var targetLanguage: String
)
