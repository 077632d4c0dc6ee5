package com.drarezo.app.card.event

/**
 * The user pulled to refresh the workplace's Weex cards.
 */
class WeexRefreshByUserEvent
