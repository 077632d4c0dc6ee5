package com.drarezo.start.bean

/**
 * Marks where the start screens hand over to the login or the main screen, for the app's aspects.
 */
object PwCompat4Aspect {

    /**
     * Marks the method that routes an account that can log in automatically to the main screen
     * and any other to the login screen.
     */
    @Retention(AnnotationRetention.BINARY)
    @Target(AnnotationTarget.FUNCTION)
    annotation class AutoLoginAspect
}
