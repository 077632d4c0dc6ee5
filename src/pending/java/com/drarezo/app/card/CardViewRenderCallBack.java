package com.drarezo.app.card;

/**
 * Told when a workplace card has rendered its view.
 */
public interface CardViewRenderCallBack {
    void onRenderSuccess(WPlaceCardView cardView);
}
