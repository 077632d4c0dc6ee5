package com.drarezo.app.card

/**
 * A card that holds other cards in its own view (the workplace's card pager).
 */
interface CardViewGroup : CardView
