/*
 * Defines a request code and an array holding only the camera permission.
 */
package com.drarezo.camerax.fragments

import android.Manifest

const val permissionRequestCode = 10
val permissions = arrayOf(Manifest.permission.CAMERA)
