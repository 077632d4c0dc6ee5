/*
 * Translation response data holding only the translated text.
 */
package com.drarezo.tanslate

data class TranslateResult(val translated: String)
