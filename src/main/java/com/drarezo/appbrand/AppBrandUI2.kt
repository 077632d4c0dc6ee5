package com.drarezo.appbrand

/**
 * Mini-app slot 2: each slot is its own task, so up to five mini-apps stay open side by side.
 */
class AppBrandUI2 : AppBrandUI()
