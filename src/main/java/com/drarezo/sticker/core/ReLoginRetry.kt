/*
 * Makes ExpiredRetry use the re-login function held by StickerCore.
 */
package com.drarezo.sticker.core

import com.drarezo.http.result.Result
import com.drarezo.http.rx.ExpiredRetry

class ReLoginRetry<T : Result<*>?> : ExpiredRetry<T>(StickerCore.getInstance().requestReLoginFunction)
