/*
 * Response payload of the create call: file key, size as text, and URL.
 */
package com.drarezo.onlinewps

data class CreateWpsBean(val fileKey: String, val fileSize: String, val url: String)
