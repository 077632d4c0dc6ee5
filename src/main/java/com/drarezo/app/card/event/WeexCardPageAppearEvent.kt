package com.drarezo.app.card.event

/**
 * The workplace page with Weex cards appeared (isVisible) or disappeared.
 */
class WeexCardPageAppearEvent(val isVisible: Boolean)
