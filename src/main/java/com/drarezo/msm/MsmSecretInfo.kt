/*
 * Pairs an optional secret key with a flag that defaults to false.
 */
package com.drarezo.msm

data class MsmSecretInfo(var msmAppSecret: MsmSecretKey?, var openEncoreate: Boolean = false)
