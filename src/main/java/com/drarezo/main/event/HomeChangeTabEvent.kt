package com.drarezo.main.event

import androidx.annotation.IdRes

/**
 * Asks the home screen to switch to the tab of the given bottom navigation menu item.
 */
class HomeChangeTabEvent(@IdRes val menuId: Int)
