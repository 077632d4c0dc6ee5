package com.drarezo.favorites

/**
 * A favourite's image could not be fetched again to be sent on.
 */
class ImageDownloadError : RuntimeException()
