/*
 * Declares PluginHelper, an empty singleton object with no members or state.
 */
package com.drarezo.lenovo.utils

object PluginHelper
